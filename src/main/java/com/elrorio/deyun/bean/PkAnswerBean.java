package com.elrorio.deyun.bean;

import com.google.gson.annotations.SerializedName;

/**
 * PK 中一方的当前得分
 */
public class PkAnswerBean {

    private String score;
    @SerializedName(value = "mine", alternate = {"is_mine"})
    private boolean mine;

    public String getScore() {
        return score;
    }

    public boolean isMine() {
        return mine;
    }
}
