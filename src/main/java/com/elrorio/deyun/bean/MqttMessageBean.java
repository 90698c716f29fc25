/*
 * A mutable chat or control message made of a sender, a text payload whose meaning depends on
 * messageType, an optional image size, and a flag for local messages. The nested MessageUser
 * carries the sender's id, name and avatar address, each with a getter and setter.
 */
package com.elrorio.deyun.bean;

/**
 * MQTT 消息体。messageType: 1 文字, 2 图片地址; 21-27 为 PK 控制消息
 */
public class MqttMessageBean {

    /**
     * Sender of the message; stays null until setFormUser is called or the object is filled from
     * outside.
     */
    private MessageUser formUser;
    private String message;
    /**
     * Nothing here checks the value, so any int is stored; callers must handle codes outside the
     * documented set themselves.
     */
    private int messageType;
    /**
     * Image width and height, meant for image messages; both stay 0 when never set.
     */
    private int width;
    private int height;
    /**
     * Defaults to false until setMySelf is called.
     */
    private boolean mySelf;

    public MessageUser getFormUser() {
        return formUser;
    }

    public void setFormUser(MessageUser formUser) {
        this.formUser = formUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isMySelf() {
        return mySelf;
    }

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }

    public static class MessageUser {

        private String userId;
        private String name;
        private String headUrl;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }
    }
}
