package com.rz.myicbc.utils.request_util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
            String mytoken = token == null ? "" : token;
            String path = strUrlPath + (strUrlPath.contains("?") ? "&" : "?")
                    + "token=" + URLEncoder.encode(mytoken, "UTF-8");
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("HttpHelper", "上传失败" + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return new String(bos.toByteArray(), "UTF-8");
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
