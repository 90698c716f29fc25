/*
 * A pushed message with its text and the sender's id, stage name and avatar. All are strings
 * exposed through getters only.
 */
package com.elrorio.deyun.bean;

public class PushMessageBean {

    private String message;
    private String uid;
    private String stage_name;
    private String avatar;

    public String getMessage() {
        return message;
    }

    public String getUid() {
        return uid;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
