/*
 * Uploads a file to the image upload endpoint directly with OkHttp, reports byte progress through
 * the listener and returns the raw response body as text. It rebuilds most of the common
 * parameters from BaseApiRequest but packs them into a single _tokendata form field through
 * EncryptionManager instead of sending them as separate fields. The call blocks until the response
 * arrives, so it has to run off the main thread.
 */
package com.elrorio.deyun.base.http;

import android.os.Build;

import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.http.EncryptionManager;
import com.elrorio.library.http.ProgressListener;
import com.elrorio.library.http.ProgressRequestBody;
import com.elrorio.library.utils.AppContext;
import com.elrorio.library.utils.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传工具类
 *
 */
public class UploadFileUtil {

    public static String postFile(ProgressListener listener, File... files) throws IOException {
        String host = SystemDefaults.getInstance().
                getValue("BOOLEAN_TEST", false) ?
                RequestConstants.HOST_DEV : RequestConstants.HOST_RELEASE;
        // Unlike BaseApiRequest, the scheme here is https even when the test flag selects the dev
        // host.
        String url = "https://" + host + RequestConstants.UPLOAD_IMAGE;

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Only files[0] is sent, and calling with no files throws ArrayIndexOutOfBoundsException.
        builder.addFormDataPart("imgFile", files[0].getName(), RequestBody.create(MediaType.parse("application/octet-stream"), files[0]));
        //添加公共请求参数
        Map<String, String> params = new HashMap<>();
        // This set has no _channel entry, unlike the BaseApiRequest defaults.
        params.put("_appid", "21");
        params.put("_appversion", "1.1.9");
        params.put("_accesstoken", SimpleUser.getSession());
        params.put("_requesttime", String.valueOf(System.currentTimeMillis()));
        params.put("_uid", SimpleUser.getUid());
        params.put("_device", Build.MODEL);
        params.put("_systemver", Build.VERSION.RELEASE);
        params.put("_did", DeviceUtil.getDid(AppContext.getContext()));
        params.put("_device_token", SystemDefaults.getInstance()
                .getValue("UM_TOKEN", ""));
        builder.addFormDataPart("_tokendata", EncryptionManager.buildDefaultParamsStr(params));
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(new ProgressRequestBody(multipartBody, listener))
                .build();
        // A new client with 120-second connect, write and read timeouts is built for every call.
        OkHttpClient client = new OkHttpClient.Builder().
                connectTimeout(120, TimeUnit.SECONDS).
                writeTimeout(120, TimeUnit.SECONDS).
                readTimeout(120, TimeUnit.SECONDS).build();

        Response response = client.newCall(request).execute();
        // The HTTP status is not checked, so the body of an error response is returned as text as
        // well.
        return response.body().string();
    }

}
