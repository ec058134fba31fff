/*
 * Sends a byte array as the raw body of a POST and returns the reply as UTF-8 text. A non-200
 * status or any exception ends in null, and once the connection is opened the finally block
 * disconnects it.
 */
package com.rz.myicbc.utils.request_util;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import okio.BufferedSource;
import okio.Okio;

/**
 * 上传图像：把字节作为请求体 POST 出去，token 放在地址参数里。
 */
public class HttpHelper {

    /**
     * 返回服务器的应答文本，失败时返回 null。
     */
    public static String submitPostData(String strUrlPath, byte[] data, int timeout, String token) {
        HttpURLConnection conn = null;
        try {
            // A null token is sent as an empty token parameter rather than as the text null.
            String mytoken = token == null ? "" : token;
            // The separator depends on whether a query is already present: up.ashx?type=1 becomes
            // up.ashx?type=1&token=abc, while up.ashx becomes up.ashx?token=abc.
            String path = strUrlPath + (strUrlPath.contains("?") ? "&" : "?")
                    + "token=" + URLEncoder.encode(mytoken, "UTF-8");
            conn = (HttpURLConnection) new URL(path).openConnection();
            // The same timeout, in milliseconds, bounds both connecting and each read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Declares the body length up front, so the body streams with a Content-Length of
            // data.length instead of being buffered first.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("HttpHelper", "上传失败" + conn.getResponseCode());
                return null;
            }
            BufferedSource in = Okio.buffer(Okio.source(conn.getInputStream()));
            String reply = in.readUtf8();
            in.close();
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
