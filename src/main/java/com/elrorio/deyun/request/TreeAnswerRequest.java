/*
 * Sends a chat question to the tree hole and reads the answer as a String, with the question
 * carried in q.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.HttpMethod;

/**
 * @description 树洞聊天问答，使用 GET 请求
 */

public class TreeAnswerRequest extends BaseApiRequest<String> {
    public TreeAnswerRequest(String question) {
        mParams.put("q", question);
    }

    /**
     * Unlike the other requests here, this one overrides getHttpMethod.
     */
    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return "/dy/treehole/chat";
    }
}
