/*
 * One income record: a type label, a timestamp and an amount.
 */
package com.elrorio.deyun.bean;

import com.google.gson.annotations.SerializedName;

public class IncomeListBean {

    /**
     * The label may arrive as "type_string" or "typeString".
     */
    @SerializedName(value = "type_string", alternate = {"typeString"})
    private String typeString;
    /**
     * 毫秒
     */
    private long createtime;
    /**
     * The amount is kept as the string the server sends.
     */
    private String income;

    public String getTypeString() {
        return typeString;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getIncome() {
        return income;
    }
}
