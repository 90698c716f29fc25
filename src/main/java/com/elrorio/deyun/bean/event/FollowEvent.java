/*
 * An immutable pair of a follow state and a user id, both fixed in the constructor.
 */
package com.elrorio.deyun.bean.event;

public class FollowEvent {

    private boolean isFollow;
    private String uid;

    public FollowEvent(boolean isFollow, String uid) {
        this.isFollow = isFollow;
        this.uid = uid;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public String getUid() {
        return uid;
    }
}
