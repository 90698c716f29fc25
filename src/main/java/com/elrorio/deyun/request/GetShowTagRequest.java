/*
 * Fetches the performance search type list. The constructor puts no keys, so only the path
 * identifies the request.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.ShowTagBean;

public class GetShowTagRequest extends BaseApiRequest<ShowTagBean> {


    public GetShowTagRequest() {
    }

    @Override
    protected String getPath() {
        return "/dy/perform/search_type";
    }
}
