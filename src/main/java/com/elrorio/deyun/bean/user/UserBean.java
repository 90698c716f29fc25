/*
 * A user profile with identity, display names, avatar and cover, personal info, delivery address,
 * relationship flags, counters, income settings, a block flag and an optional Trip. It is parsed
 * from JSON, where most keys equal the field names, and addressName, addressMobile and black also
 * accept alternate keys. It travels between components as a Parcelable. writeToParcel and the
 * Parcel constructor list all 27 fields in the same order, so any new field must be added at the
 * same spot in both.
 */
package com.elrorio.deyun.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserBean implements Parcelable {

    private String uid;
    private String nickname;
    private String stage_name;
    private String true_name;
    private String avatar;
    private String bg_cover;
    /**
     * 1 男, 2 女, 0 未知
     */
    private int gender;
    private String birthday;
    private String intro;
    private String original;
    private String partner;
    private String achieve;
    private String address;
    /**
     * Read from address_name or addressName; address_mobile and addressMobile below work the same
     * way. Both have setters, so they can be changed after parsing.
     */
    @SerializedName(value = "address_name", alternate = {"addressName"})
    private String addressName;
    @SerializedName(value = "address_mobile", alternate = {"addressMobile"})
    private String addressMobile;
    /**
     * The JSON key is the field name itself, is_follow; getIs_follow and isIs_follow both return
     * it.
     */
    private boolean is_follow;
    private boolean is_star;
    /**
     * fans, reads and posts are strings while follows, stars and likes are ints, so only the ints
     * can be used in arithmetic without parsing.
     */
    private String fans;
    private int follows;
    private int stars;
    private int likes;
    private String reads;
    private String posts;
    /**
     * income is an int; income_switch below is kept raw and read through isIncomeSwitchOpen.
     */
    private int income;
    private int income_switch;
    /**
     * Filled from black or is_black; setBlack lets the flag change after parsing.
     */
    @SerializedName(value = "black", alternate = {"is_black"})
    private boolean black;
    /**
     * An optional nested trip that stays null unless present; a null value survives parceling.
     */
    private Trip trip;

    public UserBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBg_cover() {
        return bg_cover;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntro() {
        return intro;
    }

    public String getOriginal() {
        return original;
    }

    public String getPartner() {
        return partner;
    }

    public String getAchieve() {
        return achieve;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressMobile() {
        return addressMobile;
    }

    public void setAddressMobile(String addressMobile) {
        this.addressMobile = addressMobile;
    }

    /**
     * Returns the same value as isIs_follow, so either getter can be used.
     */
    public boolean getIs_follow() {
        return is_follow;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_star() {
        return is_star;
    }

    public String getFans() {
        return fans;
    }

    public int getFollows() {
        return follows;
    }

    public int getStars() {
        return stars;
    }

    public int getLikes() {
        return likes;
    }

    public String getReads() {
        return reads;
    }

    public String getPosts() {
        return posts;
    }

    public int getIncome() {
        return income;
    }

    /**
     * income_switch 为 1 时作者允许下载
     */
    public boolean isIncomeSwitchOpen() {
        // Only exactly 1 counts as open; 0, 2 or a missing key all give false.
        return income_switch == 1;
    }

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public Trip getTrip() {
        return trip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write below has a read at the same position in the Parcel constructor. Strings, ints
     * and bytes carry no field names, so a shifted order reads the wrong values without an error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.stage_name);
        dest.writeString(this.true_name);
        dest.writeString(this.avatar);
        dest.writeString(this.bg_cover);
        dest.writeInt(this.gender);
        dest.writeString(this.birthday);
        dest.writeString(this.intro);
        dest.writeString(this.original);
        dest.writeString(this.partner);
        dest.writeString(this.achieve);
        dest.writeString(this.address);
        dest.writeString(this.addressName);
        dest.writeString(this.addressMobile);
        // Each boolean is written as a byte of 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.is_follow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_star ? (byte) 1 : (byte) 0);
        dest.writeString(this.fans);
        dest.writeInt(this.follows);
        dest.writeInt(this.stars);
        dest.writeInt(this.likes);
        dest.writeString(this.reads);
        dest.writeString(this.posts);
        dest.writeInt(this.income);
        dest.writeInt(this.income_switch);
        dest.writeByte(this.black ? (byte) 1 : (byte) 0);
        // Writes the Trip along with its class name so readParcelable can rebuild it; a null trip
        // is written as null and read back as null.
        dest.writeParcelable(this.trip, flags);
    }

    protected UserBean(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.stage_name = in.readString();
        this.true_name = in.readString();
        this.avatar = in.readString();
        this.bg_cover = in.readString();
        this.gender = in.readInt();
        this.birthday = in.readString();
        this.intro = in.readString();
        this.original = in.readString();
        this.partner = in.readString();
        this.achieve = in.readString();
        this.address = in.readString();
        this.addressName = in.readString();
        this.addressMobile = in.readString();
        this.is_follow = in.readByte() != 0;
        this.is_star = in.readByte() != 0;
        this.fans = in.readString();
        this.follows = in.readInt();
        this.stars = in.readInt();
        this.likes = in.readInt();
        this.reads = in.readString();
        this.posts = in.readString();
        this.income = in.readInt();
        this.income_switch = in.readInt();
        this.black = in.readByte() != 0;
        // Passes Trip's class loader so the nested class can be found when the Parcel is read.
        this.trip = in.readParcelable(Trip.class.getClassLoader());
    }

    /**
     * Parcel readers use this to rebuild a UserBean, for example through
     * createTypedArrayList(UserBean.CREATOR) for a list.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * 演出行程，time 为秒
     */
    public static class Trip implements Parcelable {

        private String location;
        private String content;
        private long time;

        public Trip() {
        }

        public String getLocation() {
            return location;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes location, content, time in that order, matching the Trip Parcel constructor. time
         * uses writeLong and readLong, so the full long value survives.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.location);
            dest.writeString(this.content);
            dest.writeLong(this.time);
        }

        protected Trip(Parcel in) {
            this.location = in.readString();
            this.content = in.readString();
            this.time = in.readLong();
        }

        public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
            @Override
            public Trip createFromParcel(Parcel source) {
                return new Trip(source);
            }

            @Override
            public Trip[] newArray(int size) {
                return new Trip[size];
            }
        };
    }
}
