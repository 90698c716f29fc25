/*
 * An immutable carrier for one user id, fixed at construction.
 */
package com.elrorio.deyun.bean.event;

public class CommentEvent {

    private String uid;

    public CommentEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
