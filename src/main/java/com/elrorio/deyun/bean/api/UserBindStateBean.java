/*
 * Holds a user's account-binding state on top of BaseApiBean, with Gson @SerializedName mapping
 * each JSON key to a differently named int field; the is... methods turn those ints into booleans.
 */
package com.elrorio.deyun.bean.api;

import com.google.gson.annotations.SerializedName;
import com.elrorio.library.http.BaseApiBean;

public class UserBindStateBean extends BaseApiBean {
    /**
     * Gson reads the key in the annotation, so the Java field can be renamed but the key must
     * stay.
     */
    @SerializedName("is_bind_mobile")
    private int isBindPhone;//是否绑定了手机
    @SerializedName("bind_open_source")
    private int bindOtherType;//绑定了第三方登录的那种
    @SerializedName("is_bind_weixin")
    private int bindWeixin;//微信
    @SerializedName("is_bind_qq")
    private int bindQQ;//QQ
    @SerializedName("is_bind_weibo")
    private int bindWeibo;//微博

    public boolean isBindPhone() {
        return isBindPhone == 1;
    }

    public void setBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public int getBindOtherType() {
        return bindOtherType;
    }

    public void setBindOtherType(int bindOtherType) {
        this.bindOtherType = bindOtherType;
    }

    public int getBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(int bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    /**
     * True only when bindWeixin is 2; a value of 1 gives false here, while the phone, QQ and Weibo
     * checks test for 1.
     */
    public boolean isBindWeixin(){
        return bindWeixin == 2;
    }

    public int getBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(int bindQQ) {
        this.bindQQ = bindQQ;
    }

    public boolean isBindQQ(){
        return bindQQ == 1;
    }
    public int getBindWeibo() {
        return bindWeibo;
    }

    public void setBindWeibo(int bindWeibo) {
        this.bindWeibo = bindWeibo;
    }

    public boolean isBindWeibo(){
        return bindWeibo == 1;
    }
}
