/*
 * Fetches share info through one endpoint. Its three constructors differ only in the keys they
 * put: catid with id, a fixed catid with url, or catid with id and rid.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.ShareInfoBean;

public class GetShareInfoRequest extends BaseApiRequest<ShareInfoBean> {

    /**
     * No constructor here reads these int codes, so callers must pass the category id themselves.
     */
    public static int TYPE_POST = 0;
    public static int TYPE_APP = 1;
    public static int TYPE_ACTIVE = 2;
    public static int TYPE_SHOW = 3;
    public static int TYPE_PK = 4;
    public static int TYPE_PK_RESULT = 5;
    public static int TYPE_GAME = 6;


    /**
     * 获取普通回复分享
     */
    public GetShareInfoRequest(int argCategoryId, String argId) {
        mParams.put("catid", argCategoryId + "");
        mParams.put("id", argId);
    }

    /**
     * 获取APP分享信息
     */
    public GetShareInfoRequest(String argUrl) {
        // The category is the literal "2" here, so this form never takes a category from the
        // caller.
        mParams.put("catid", "2");
        mParams.put("url", argUrl);
    }

    public GetShareInfoRequest(int argCategoryId, String argId, String rid) {
        mParams.put("catid", argCategoryId + "");
        mParams.put("id", argId);
        mParams.put("rid", rid);
    }

    @Override
    protected String getPath() {
        return "/dy/share/get_info";
    }
}
