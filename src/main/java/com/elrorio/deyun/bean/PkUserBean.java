/*
 * One PK participant with avatar, nickname and two flags, one for the local player and one for the
 * room owner. It is parsed from JSON and parceled field by field in a fixed order.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PkUserBean implements Parcelable {

    private String avatar;
    private String nickname;
    /**
     * Filled from mine or is_mine; owner and is_owner below work the same way. A missing key
     * leaves false.
     */
    @SerializedName(value = "mine", alternate = {"is_mine"})
    private boolean mine;
    @SerializedName(value = "owner", alternate = {"is_owner"})
    private boolean owner;

    public PkUserBean() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isOwner() {
        return owner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        // Each boolean goes out as one byte, 1 or 0, and is read back as true for any nonzero
        // byte. The Parcel constructor reads avatar, nickname, mine, owner in this same order.
        dest.writeByte(this.mine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.owner ? (byte) 1 : (byte) 0);
    }

    protected PkUserBean(Parcel in) {
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.mine = in.readByte() != 0;
        this.owner = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PkUserBean> CREATOR = new Parcelable.Creator<PkUserBean>() {
        @Override
        public PkUserBean createFromParcel(Parcel source) {
            return new PkUserBean(source);
        }

        @Override
        public PkUserBean[] newArray(int size) {
            return new PkUserBean[size];
        }
    };
}
