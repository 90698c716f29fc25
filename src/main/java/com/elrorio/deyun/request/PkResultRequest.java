/*
 * Fetches results for one round of a PK room. It sends room_id and round_id unchanged and reads a
 * list of PkResultBean back.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PkResultBean;

import java.util.List;

public class PkResultRequest extends BaseApiRequest<List<PkResultBean>> {

    public PkResultRequest(String room_id, String round_id) {
        mParams.put("room_id",room_id);
        mParams.put("round_id",round_id);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/result";
    }
}
