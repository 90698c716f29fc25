package com.elrorio.deyun.bean.event;

/**
 * Pairs a post id with the isZan flag. Both can change after construction.
 */
public class ZanEvent {

    private boolean isZan;
    private String id;

    public ZanEvent(boolean isZan, String id) {
        this.isZan = isZan;
        this.id = id;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
