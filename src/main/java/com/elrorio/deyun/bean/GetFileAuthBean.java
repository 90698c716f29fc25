/*
 * Upload credentials parsed from the API: a video id, an upload auth token and an upload address.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;
import com.google.gson.annotations.SerializedName;

/**
 * 阿里云点播上传凭证
 */
public class GetFileAuthBean extends BaseApiBean {

    /**
     * Each field accepts three key spellings: camel-case, capitalized, and snake-case.
     */
    @SerializedName(value = "videoId", alternate = {"VideoId", "video_id"})
    private String videoId;
    @SerializedName(value = "uploadAuth", alternate = {"UploadAuth", "upload_auth"})
    private String uploadAuth;
    @SerializedName(value = "uploadAddress", alternate = {"UploadAddress", "upload_address"})
    private String uploadAddress;

    public String getVideoId() {
        return videoId;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }
}
