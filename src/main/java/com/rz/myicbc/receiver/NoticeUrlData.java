package com.rz.myicbc.receiver;

/**
 * The extra payload of an opened notification: {"url": ...}.
 */
public class NoticeUrlData {

    private String url;

    public String getUrl() {
        return url;
    }

}
