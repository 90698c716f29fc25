/*
 * Image entry with its URL and pixel size. It is Parcelable so image lists can travel in Intents
 * or Bundles.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {

    private String url;
    /**
     * Width and height default to 0 when absent from the JSON.
     */
    private int width;
    private int height;

    /**
     * No-arg constructor so Gson or the caller can create an empty instance and fill it through
     * the setters.
     */
    public ImageBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is url, width, height. The Parcel constructor reads in the same order;
        // changing one without the other mixes up the values.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageBean(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Static CREATOR required by Parcelable to rebuild ImageBean objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
