/*
 * Holds an uploaded image's URL, width and height as fields with getters only.
 */
package com.elrorio.library.bean;

import com.elrorio.library.http.BaseApiBean;

/**
 * 上传图片的返回
 */
public class UploadBean extends BaseApiBean {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
