package com.elrorio.deyun.bean.event;

/**
 * Pairs a uid with the isZan flag. Both can change after construction.
 */
public class ZanEvent {

    private boolean isZan;
    private String uid;

    public ZanEvent(boolean isZan, String uid) {
        this.isZan = isZan;
        this.uid = uid;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
