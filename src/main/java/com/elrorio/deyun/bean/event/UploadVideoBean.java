/*
 * Holds the inputs for one video post: local file path, text, city, an int sync_weibo value and a
 * typeId. All fields can be changed through setters after construction. The two constructors
 * differ only in whether typeId is given.
 */
package com.elrorio.deyun.bean.event;

public class UploadVideoBean {

    /**
     * Named isPost, so the getter is isPost() and the setter is setPost(), following the bean
     * convention for booleans.
     */
    private boolean isPost;
    private String localVideoPath;
    private String content;
    private String city;
    /**
     * Stored as an int rather than a boolean, so callers pass whatever number the receiving code
     * expects.
     */
    private int sync_weibo;
    private int typeId;

    /**
     * Leaves typeId at the int default 0. Use the six-argument constructor or setTypeId when a
     * type is needed.
     */
    public UploadVideoBean(boolean isPost, String localVideoPath, String content, String city, int sync_weibo) {
        this.isPost = isPost;
        this.localVideoPath = localVideoPath;
        this.content = content;
        this.city = city;
        this.sync_weibo = sync_weibo;
    }

    public UploadVideoBean(boolean isPost, String localVideoPath, String content, String city, int sync_weibo, int typeId) {
        this.isPost = isPost;
        this.localVideoPath = localVideoPath;
        this.content = content;
        this.city = city;
        this.sync_weibo = sync_weibo;
        this.typeId = typeId;
    }

    public boolean isPost() {
        return isPost;
    }

    public void setPost(boolean post) {
        isPost = post;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSync_weibo() {
        return sync_weibo;
    }

    public void setSync_weibo(int sync_weibo) {
        this.sync_weibo = sync_weibo;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
