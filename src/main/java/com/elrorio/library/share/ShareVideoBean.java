/*
 * Carries one share request from the caller's thread to the main-thread share call in
 * ShareVideoUtil and ShareWebUtil. It holds the context, cover URL, page URL, title, description,
 * optional audio URL, mini-program id and path, plus the cover bitmap fetched on a pool thread.
 * Each constructor fills the fields that one kind of share uses and leaves the rest null. The
 * bitmap is set only through a setter. getBitmap/setBitmap and getcBitmap/setcBitmap read and
 * write the same field.
 */
package com.elrorio.library.share;

import android.content.Context;
import android.graphics.Bitmap;

class ShareVideoBean {
    private Context context;
    private String cover;
    private Bitmap cBitmap;
    private String shareUrl;
    private String title;
    private String des;
    private String audioUrl;
    /**
     * 小程序原始id
     */
    private String minAppId;
    /**
     * 小程序页面路径
     */
    private String appPath;

    ShareVideoBean(){

    }

    /**
     * Video and web form: audioUrl, minAppId and appPath stay null.
     */
    ShareVideoBean(Context context,String cover,String shareUrl,String title,String des){
        this.context = context;
        this.cover = cover;
        this.shareUrl = shareUrl;
        this.title = title;
        this.des =des;
    }

    ShareVideoBean(Context context,String cover,String shareUrl,String audioUrl,String title,String des){
        this.context = context;
        this.cover = cover;
        this.shareUrl = shareUrl;
        this.audioUrl = audioUrl;
        this.title = title;
        this.des =des;
    }

    /**
     * flag is not stored. It only keeps this signature apart from the audio constructor, which
     * also takes a Context and five Strings. shareUrl stays null.
     */
    ShareVideoBean(Context context,String cover,String title,String des,String minAppId,String appPath,int flag){
        this.context = context;
        this.cover = cover;
        this.title = title;
        this.des =des;
        this.minAppId =minAppId;
        this.appPath =appPath;
    }

    Context getContext() {
        return context;
    }

    String getCover(){
        return cover;
    }

    String getShareUrl(){
        return shareUrl;
    }

    String getTitle(){
        return title;
    }

    String getDes(){
        return des;
    }

    Bitmap getBitmap(){
        return cBitmap;
    }

    /**
     * Called from the pool thread in the share utilities. The value is null when the cover could
     * not be downloaded or decoded.
     */
    void setBitmap(Bitmap cBitmap){
        this.cBitmap = cBitmap;
    }

    String getAudioUrl() {
        return audioUrl;
    }

    void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Bitmap getcBitmap() {
        return cBitmap;
    }

    public void setcBitmap(Bitmap cBitmap) {
        this.cBitmap = cBitmap;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getMinAppId() {
        return minAppId;
    }

    public void setMinAppId(String minAppId) {
        this.minAppId = minAppId;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }
}
