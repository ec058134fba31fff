/*
 * Callback that receives the upload response string, which PhotoAsynTast passes to readPhoto.
 */
package com.rz.myicbc.utils;

public interface ReadImage {
    public void readPhoto(String data);
}
