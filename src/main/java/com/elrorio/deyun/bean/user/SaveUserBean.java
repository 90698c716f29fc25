/*
 * Wraps the UserBean that Gson reads from the "userinfo" key of an API response. It is also
 * Parcelable, so it can be written to and rebuilt from a Parcel.
 */
package com.elrorio.deyun.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elrorio.library.http.BaseApiBean;

public class SaveUserBean extends BaseApiBean implements Parcelable {

    @SerializedName("userinfo")
    private UserBean userBean;

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public SaveUserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null marker when userBean is null, and readParcelable then
        // returns null.
        dest.writeParcelable(this.userBean, flags);
    }

    protected SaveUserBean(Parcel in) {
        // Reads the same single value writeToParcel wrote. UserBean's class loader is passed so
        // the nested Parcelable can be created.
        this.userBean = in.readParcelable(UserBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SaveUserBean> CREATOR = new Parcelable.Creator<SaveUserBean>() {
        @Override
        public SaveUserBean createFromParcel(Parcel source) {
            return new SaveUserBean(source);
        }

        @Override
        public SaveUserBean[] newArray(int size) {
            return new SaveUserBean[size];
        }
    };
}
