/*
 * Room info reply. Its only field tells whether the user has already answered.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;

public class GetRoomInfo extends BaseApiBean {

    /**
     * 1 表示已答过题，直接显示排行
     */
    private int get_rank_list;

    public int getGet_rank_list() {
        return get_rank_list;
    }
}
