/*
 * Sends one form file to a path chosen by the caller, taking the common parameters and host
 * selection from BaseApiRequest.
 */
package com.elrorio.deyun.base.http;

import com.elrorio.library.bean.UploadBean;
import com.elrorio.library.http.FormFile;

/**
 * 普通文件上传
 *
 */
public class UploadFileRequest extends BaseApiRequest<UploadBean> {
    private String mPath;

    public UploadFileRequest(String path, FormFile formFile) {
        mPath = path;
        mFiles = new FormFile[]{formFile};
    }

    @Override
    protected String getPath() {
        return mPath;
    }

}
