package com.rz.myicbc.model.bankmodel;

/**
 * The entry type of Citylist.branchlist. Nothing reads its fields.
 */
public class City {

}
