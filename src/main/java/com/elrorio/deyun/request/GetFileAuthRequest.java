/*
 * Requests upload authorization info for a file. Both constructor arguments go into mParams
 * unchanged, and the reply is read as a GetFileAuthBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.GetFileAuthBean;

public class GetFileAuthRequest extends BaseApiRequest<GetFileAuthBean> {

    /**
     * 文件标题
     *
     * @param title    磁盘名称|目录结构|文件名称
     * @param filename 文件后缀
     */
    public GetFileAuthRequest(String title, String filename) {
        mParams.put("title", title);
        mParams.put("filename", filename);
    }

    @Override
    protected String getPath() {
        return "/common/file/upload_auth_info";
    }
}
