/*
 * Fetches the hot banner list without putting any keys, and reads the reply as a list wrapper of
 * BannerBean items.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.BannerBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetHotBannerRequest extends BaseApiRequest<BaseApiListBean<BannerBean>> {

    @Override
    protected String getPath() {
        return "/dy/advert/hot_banner";
    }
}
