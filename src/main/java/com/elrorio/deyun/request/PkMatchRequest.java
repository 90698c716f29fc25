/*
 * Asks for a quick room match without putting any keys, and reads the reply as a String.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

public class PkMatchRequest extends BaseApiRequest<String> {

    @Override
    protected String getPath() {
        return "/dy/pk_question/quick_room";
    }
}
