/*
 * Keeps the signed-in user's session and UserBean in static fields and mirrors them to
 * SystemDefaults under "session" and "userInfo". Readers use the static copy first. If it is empty
 * they fall back to storage, with the user parsed from JSON by Gson, so the state outlasts the
 * process. logout clears both the fields and storage.
 */
package com.elrorio.deyun.bean.user;

import android.text.TextUtils;

import com.elrorio.library.SystemDefaults;
import com.elrorio.library.gson.GsonUtil;

public class SimpleUser {

    public static String session;
    public static UserBean userBean;
    public static boolean bindPhone;

    public static void saveUser(String session, UserBean userBean) {
        SimpleUser.session = session;
        SimpleUser.userBean = userBean;
        SystemDefaults.getInstance().setValue("session", session);
        SystemDefaults.getInstance().setValue("userInfo", GsonUtil.createGson().toJson(userBean));
    }

    /**
     * The stored value is returned without being put back into the static field, so each call with
     * an empty field reads storage again.
     */
    public static String getSession() {
        if (!TextUtils.isEmpty(session)) {
            return session;
        } else {
            return SystemDefaults.getInstance().getValue("session", "");
        }
    }

    public static String getUid() {
        if (userBean != null)
            return userBean.getUid();

        UserBean temp = getSelfBean();
        return temp != null ? temp.getUid() : "";
    }

    /**
     * A parsed fallback is not cached, so every call while userBean is null parses the stored JSON
     * again. Returns null when nothing is stored.
     */
    public static UserBean getSelfBean() {
        if (null != userBean) {
            return userBean;
        }

        String json = SystemDefaults.getInstance().getValue("userInfo", "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.createGson().fromJson(json, UserBean.class);
    }

    /**
     * Checks storage only and ignores the static field. It still agrees with saveUser and logout,
     * because both of them write storage.
     */
    public static boolean isLogin() {
        String session = SystemDefaults.getInstance().getValue("session", "");
        return !TextUtils.isEmpty(session);
    }

    public static boolean isSelf(String uid) {
        UserBean userBean = SimpleUser.userBean != null ? SimpleUser.userBean : SimpleUser.getSelfBean();
        // Returns false when no user is known. A null uid matches only a user whose own uid is
        // null.
        return userBean != null && TextUtils.equals(uid, userBean.getUid());
    }

    public static void updateUserBean(UserBean userBean) {
        SimpleUser.userBean = userBean;
        SystemDefaults.getInstance().setValue("userInfo", GsonUtil.createGson().toJson(userBean));
    }

    public static void logout() {
        SimpleUser.session = "";
        SimpleUser.userBean = null;
        SystemDefaults.getInstance().remove("session");
        SystemDefaults.getInstance().remove("userInfo");
    }

    /**
     * Reads storage only and returns false when setBindPhone has never been called.
     */
    public static boolean isBindPhone() {
        return SystemDefaults.getInstance().getValue("bindPhone", false);
    }

    public static void setBindPhone(boolean bind) {
        SimpleUser.bindPhone = bind;
        SystemDefaults.getInstance().setValue("bindPhone", bind);
    }
}
