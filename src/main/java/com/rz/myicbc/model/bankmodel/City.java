package com.rz.myicbc.model.bankmodel;

/**
 * The entry type of Citylist.branchlist. Nothing reads an entry, so it has no fields.
 */
public class City {

}
