/*
 * Runs a single-file upload on a low-priority thread from ThreadUtils and reports the outcome
 * through a callback. The file is sent in the imgFile form field to the given path by
 * UploadFileRequest, which runs synchronously inside that task.
 */
package com.elrorio.deyun.base.http;

import com.elrorio.library.bean.UploadBean;
import com.elrorio.library.http.FormFile;
import com.elrorio.library.http.RequestResponse;
import com.elrorio.library.http.UploadCallBack;
import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;

import java.io.File;

public class SimpleUploadUtil {


    public static void startUpload(final String path, final File file, final UploadCallBack callBack) {
        ThreadUtils.execute(ThreadType.Low, () -> {
            RequestResponse<UploadBean> response = new UploadFileRequest(path, new FormFile(file.getName(), file, "imgFile")).doRequestSync();
            // With no callback, the upload still happens and only its result is dropped.
            if (callBack == null) {
                return;
            }
            if (response.isSuccess()) {
                // The callback runs on the thread executing this task, so any UI work must be
                // posted to the main thread.
                callBack.onSuccess(response.getBean());
            } else {
                callBack.onFail();
            }
        });
    }


}
