/*
 * Comment preview shown under a feed item. It is Parcelable so it can travel inside Intents or
 * Bundles with the feed data.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态列表里预览的评论
 */
public class CommentBean implements Parcelable {

    private String nickname;
    private String content;

    /**
     * Empty instance for Gson or for filling through the setters.
     */
    public CommentBean() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nickname then content. The Parcel constructor must read them back in exactly this
     * order or the two strings come out swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.content);
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them.
     */
    protected CommentBean(Parcel in) {
        this.nickname = in.readString();
        this.content = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; the system uses it to rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
