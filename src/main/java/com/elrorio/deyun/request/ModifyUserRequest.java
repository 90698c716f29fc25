/*
 * Saves profile changes through one endpoint in two forms. One sends only the income switch; the
 * other sends just the profile fields the caller filled in.
 */
package com.elrorio.deyun.request;

import android.text.TextUtils;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.user.SaveUserBean;

public class ModifyUserRequest extends BaseApiRequest<SaveUserBean> {

    /**
     * The status int is sent as decimal text under "income_switch", so 1 becomes "1".
     */
    public ModifyUserRequest(int status) {
        mParams.put("income_switch", String.valueOf(status));
    }

    /**
     * Each string is put only when TextUtils.isEmpty is false, so null and "" both leave that key
     * out. Passing only a nickname, with gender 0, sends just the nickname key.
     */
    public ModifyUserRequest(String nickname, String avatar, int gender, String birthday, String intro, String addressName, String addressMobile, String address) {
        if (!TextUtils.isEmpty(nickname)) {
            mParams.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(avatar)) {
            mParams.put("avatar", avatar);
        }
        // Zero or a negative gender counts as unset and is not sent, while 2 is sent as "2".
        if (gender > 0) {
            mParams.put("gender", String.valueOf(gender));
        }
        if (!TextUtils.isEmpty(birthday)) {
            mParams.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(intro)) {
            mParams.put("intro", intro);
        }
        if (!TextUtils.isEmpty(addressName)) {
            mParams.put("address_name", addressName);
        }
        if (!TextUtils.isEmpty(addressMobile)) {
            mParams.put("address_mobile", addressMobile);
        }
        if (!TextUtils.isEmpty(address)) {
            mParams.put("address", address);
        }
    }

    @Override
    protected String getPath() {
        return "/dy/user/modify_info";
    }
}
