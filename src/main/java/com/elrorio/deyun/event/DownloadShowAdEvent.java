/*
 * Carries one int download type. The constants 1 to 4 name the known values, but the constructor
 * and setter accept any int.
 */
package com.elrorio.deyun.event;

public class DownloadShowAdEvent {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_VIDEO_DETAIL = 3;
    public static final int TYPE_DOWNLOADED = 4;

    private int downLoadType;

    public DownloadShowAdEvent(int downLoadType) {
        this.downLoadType = downLoadType;
    }

    public int getDownLoadType() {
        return downLoadType;
    }

    public void setDownLoadType(int downLoadType) {
        this.downLoadType = downLoadType;
    }
}
