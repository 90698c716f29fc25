/*
 * Gson model of one activity entry: a title, an image URL and a jump action.
 */
package com.elrorio.deyun.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityBean {

    private String title;
    /**
     * Gson accepts either the snake-case or the camel-case key for this field and for jumpAction.
     */
    @SerializedName(value = "image_url", alternate = {"imageUrl"})
    private String imageUrl;
    @SerializedName(value = "jump_action", alternate = {"jumpAction"})
    private String jumpAction;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpAction() {
        return jumpAction;
    }
}
