/*
 * Fetches quick reply entries without putting any keys, and reads them as a list of strings.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

import java.util.List;

public class PkQuickReplyRequest extends BaseApiRequest<List<String>> {

    @Override
    protected String getPath() {
        return "/dy/pk_question/quick_reply";
    }
}
