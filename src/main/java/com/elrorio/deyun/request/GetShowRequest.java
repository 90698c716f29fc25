/*
 * Lists performances for one page, filtered by city, date, category and group, with count fixed at
 * "20".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.ShowBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetShowRequest extends BaseApiRequest<BaseApiListBean<ShowBean>> {


    public GetShowRequest(String cityId, String date_start, int type, String groupId, int page) {
        mParams.put("cityid", cityId);
        mParams.put("date", date_start);
        // String.valueOf turns the int arguments into decimal strings, so type 1 and page 2 are
        // sent as "1" and "2".
        mParams.put("catid", String.valueOf(type));
        mParams.put("groupid", groupId);
        mParams.put("page", String.valueOf(page));
        mParams.put("count", "20");
    }

    @Override
    protected String getPath() {
        return "/dy/perform/get_list";
    }
}
