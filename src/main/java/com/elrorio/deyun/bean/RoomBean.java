/*
 * Holds one room record and makes it Parcelable so Android can pass it between components. The
 * three time fields are stored exactly as set, but their getters return them multiplied by 1000.
 * writeToParcel and the Parcel constructor copy the raw stored values in one fixed order, so a
 * bean rebuilt from a Parcel gives the same getter results as the one written.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomBean implements Parcelable {

    private String id;
    private int typeid;
    private String title;
    private String notice;
    private String cover;
    private long starttime;
    private long curtime;
    private String uid;
    private String stage_name;
    private String avatar;

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the stored value times 1000, so a stored 5 gives 5000; passing this result back to
     * setCurtime would scale it again, giving 5000000 on the next get.
     */
    public long getCurtime() {
        return curtime*1000;
    }

    public void setCurtime(long curtime) {
        this.curtime = curtime;
    }

    private long endtime;

    /**
     * Scaled by 1000 like getCurtime and getStarttime; the unscaled value is what goes into the
     * Parcel.
     */
    public long getEndtime() {
        return endtime*1000;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getStarttime() {
        return starttime*1000;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Declared after its accessors, but in the Parcel it sits between endtime and uid, so its
     * place there follows writeToParcel, not this declaration.
     */
    private String intro;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a String, int or
        // long.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in RoomBean(Parcel).
        dest.writeString(this.id);
        dest.writeInt(this.typeid);
        dest.writeString(this.title);
        dest.writeString(this.notice);
        dest.writeString(this.cover);
        dest.writeLong(this.starttime);
        dest.writeLong(this.curtime);
        dest.writeLong(this.endtime);
        dest.writeString(this.intro);
        dest.writeString(this.uid);
        dest.writeString(this.stage_name);
        dest.writeString(this.avatar);
    }

    public RoomBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; reading one out of step shifts
     * every later field, for example a String read where a long was written.
     */
    protected RoomBean(Parcel in) {
        this.id = in.readString();
        this.typeid = in.readInt();
        this.title = in.readString();
        this.notice = in.readString();
        this.cover = in.readString();
        this.starttime = in.readLong();
        this.curtime = in.readLong();
        this.endtime = in.readLong();
        this.intro = in.readString();
        this.uid = in.readString();
        this.stage_name = in.readString();
        this.avatar = in.readString();
    }

    /**
     * Android looks up this public static final CREATOR to rebuild RoomBean instances and arrays
     * from a Parcel, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<RoomBean> CREATOR = new Parcelable.Creator<RoomBean>() {
        @Override
        public RoomBean createFromParcel(Parcel source) {
            return new RoomBean(source);
        }

        @Override
        public RoomBean[] newArray(int size) {
            return new RoomBean[size];
        }
    };
}
