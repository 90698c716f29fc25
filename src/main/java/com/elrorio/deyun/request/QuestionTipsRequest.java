/*
 * Fetches question tips with no parameters and reads the reply as a list of strings.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

import java.util.List;

/**
 * 题目提示
 */

public class QuestionTipsRequest extends BaseApiRequest<List<String>> {


    @Override
    protected String getPath() {
        return "/dy/question/tips";
    }
}
