/*
 * Collects the URL, headers, parameter maps and optional files through chained setters, then build
 * turns them into an OkHttp POST request. The common parameters are always packed by
 * EncryptionManager into one _tokendata field. That field is sent even when none were set, and
 * then it encodes an empty JSON object.
 */
package com.elrorio.library.http;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST表单参数生成
 */
public class PostFormBuilder {

    private String url;

    private Map<String, String> headers;

    private Map<String, String> defaultParams;

    private Map<String, String> params;

    private FormFile[] files;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public PostFormBuilder defaultParams(Map<String, String> defaultParams) {
        this.defaultParams = defaultParams;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder files(FormFile[] files) {
        this.files = files;
        return this;
    }

    /**
     * Files make the body multipart; _tokendata always comes after the regular params, as in
     * GetBuilder.
     */
    public Request build() {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                // Keys are added in the map's iteration order; a null or empty map yields no
                // headers.
                builder.add(key, headers.get(key));
            }
        }

        String defaultParamStr = EncryptionManager.buildDefaultParamsStr(defaultParams);
        RequestBody body;
        if (files != null && files.length > 0) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Null params just leaves out the regular fields.
            if (params != null) {
                for (String key : params.keySet()) {
                    multipart.addFormDataPart(key, params.get(key));
                }
            }
            multipart.addFormDataPart("_tokendata", defaultParamStr);
            for (FormFile file : files) {
                // Each file becomes a part named by its formName with octet-stream type, after all
                // text fields.
                multipart.addFormDataPart(file.getFormName(), file.getFileName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getFile()));
            }
            body = multipart.build();
        } else {
            // Without files, the body is URL-encoded form data instead of multipart.
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    form.add(key, params.get(key));
                }
            }
            form.add("_tokendata", defaultParamStr);
            body = form.build();
        }
        // build reads the current fields each time, so the builder can be changed and built again.
        return new Request.Builder().url(url).headers(builder.build()).post(body).build();
    }
}
