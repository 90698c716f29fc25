package com.elrorio.deyun.request;

import android.text.TextUtils;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.user.SaveUserBean;

public class ModifyUserRequest extends BaseApiRequest<SaveUserBean> {

    /**
     * Only income_switch is sent; status goes out as its decimal string.
     */
    public ModifyUserRequest(int status) {
        mParams.put("income_switch", String.valueOf(status));
    }

    /**
     * Each value is added only when present: strings when non-null and non-empty, gender only when
     * above zero, so 0 leaves it out.
     */
    public ModifyUserRequest(String nickname, String avatar, int gender, String introduction, String background, String location, String cover, String car_now) {
        if (!TextUtils.isEmpty(nickname)) {
            mParams.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(avatar)) {
            mParams.put("avatar", avatar);
        }
        if (gender > 0) {
            mParams.put("gender", String.valueOf(gender));
        }
        if (!TextUtils.isEmpty(introduction)) {
            mParams.put("birthday", introduction);
        }
        if (!TextUtils.isEmpty(background)) {
            mParams.put("intro", background);
        }
        if (!TextUtils.isEmpty(location)) {
            mParams.put("address_name", location);
        }
        if (!TextUtils.isEmpty(cover)) {
            mParams.put("address_mobile", cover);
        }
        if (!TextUtils.isEmpty(car_now)) {
            mParams.put("address", car_now);
        }
    }

    @Override
    protected String getPath() {
        return "/dy/user/modify_info";
    }
}
