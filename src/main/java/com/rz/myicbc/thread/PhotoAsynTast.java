/*
 * Uploads a photo in the background and reports the server's answer. execute must receive at least
 * one argument. params[0] is passed with the photo bytes, the token and a timeout of 10*1000 to
 * HttpHelper.submitPostData off the main thread. onPostExecute then hands the response string to
 * the ReadImage callback on the main thread.
 */
package com.rz.myicbc.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rz.myicbc.utils.ReadImage;
import com.rz.myicbc.utils.request_util.HttpHelper;

public class PhotoAsynTast extends AsyncTask<String, Integer, String> {

    private Context context;
    private byte[] photoByte;
    private ReadImage readImage;
    private String token;
    public PhotoAsynTast(Context context,byte[] photoByte,ReadImage readImage,String token){
        this.context = context;
        this.photoByte = photoByte;
        this.readImage = readImage;
        this.token = token;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first execute argument is read; any further arguments are ignored.
        return HttpHelper.submitPostData(params[0], photoByte, 10*1000, token);
    }

    @Override
    protected void onPostExecute(String result) {
        // Concatenating with "" keeps the log call working when result is null, but readPhoto
        // still receives that null.
        Log.d("PhotoAsynTast",result+"");
        readImage.readPhoto(result);
    }
}
