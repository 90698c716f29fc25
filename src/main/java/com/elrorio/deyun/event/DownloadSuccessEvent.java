/*
 * Carries one content id, set only by the constructor, with nothing in the class that changes it
 * afterwards.
 */
package com.elrorio.deyun.event;

/**
 * 内容 id 对应的图片或视频已下载
 */
public class DownloadSuccessEvent {

    private String id;

    public DownloadSuccessEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
