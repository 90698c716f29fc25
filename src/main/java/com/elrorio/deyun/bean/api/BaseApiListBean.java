/*
 * Wraps a list of T. Gson can fill the elements as T only when it is given the full parameterized
 * type.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

import java.util.List;

public class BaseApiListBean<T> extends BaseApiBean {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
