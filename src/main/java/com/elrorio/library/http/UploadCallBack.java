/*
 * Callback for the result of an upload: onSuccess carries the UploadBean, and onFail carries no
 * detail.
 */
package com.elrorio.library.http;

import com.elrorio.library.bean.UploadBean;

/**
 * 上传回调，在子线程回调
 */
public interface UploadCallBack {
    void onSuccess(UploadBean bean);

    void onFail();
}
