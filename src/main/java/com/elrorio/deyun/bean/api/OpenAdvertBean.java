/*
 * Holds an ad image address and a local path. The local path can only be set here, and only cover
 * is readable.
 */
package com.elrorio.deyun.bean.api;

/**
 * 开屏广告，cover 为图片地址，localPath 为下载到本地后的路径
 */
public class OpenAdvertBean {

    private String cover;
    private String localPath;

    public String getCover() {
        return cover;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
