/** Stand-in for the Aliyun VOD upload SDK (not served here): one file added to the uploader. */
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
