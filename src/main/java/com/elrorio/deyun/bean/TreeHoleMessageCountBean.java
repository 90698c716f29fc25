/*
 * Carries a single count, which stays 0 unless it is filled.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;

public class TreeHoleMessageCountBean extends BaseApiBean {

    private int count;

    public int getCount() {
        return count;
    }
}
