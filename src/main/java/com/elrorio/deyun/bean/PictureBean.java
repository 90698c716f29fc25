/*
 * One slot in a picture grid, either the empty add slot or a chosen image. It can be passed
 * between Android components as a Parcelable.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 发布页选中的图片或视频，type 0 为空位（添加按钮），1 为图片
 */
public class PictureBean implements MultiItemEntity, Parcelable {

    private String url;
    private int type;

    public PictureBean() {
    }

    /**
     * The multi-type adapter picks the slot layout from this value, so type also serves as the
     * view type.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here, url and then type, must match the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.type);
    }

    /**
     * Reads in the same order as writeToParcel; swapping the two lines would read the int where
     * the string is expected.
     */
    protected PictureBean(Parcel in) {
        this.url = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<PictureBean> CREATOR = new Parcelable.Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel source) {
            return new PictureBean(source);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
