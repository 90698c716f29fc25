/*
 * A row in a sectioned list, either a group header or a video entry with id, title and images;
 * isHeader tells the two apart.
 */
package com.elrorio.deyun.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyVideoBean implements SectionEntity {

    private String id;
    private String title;
    private List<ImageBean> images;
    /**
     * Filled from is_header, or isHeader as a fallback key; a missing key leaves false, which
     * marks a normal entry.
     */
    @SerializedName(value = "is_header", alternate = {"isHeader"})
    private boolean header;

    @Override
    public boolean isHeader() {
        return header;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageBean> getImages() {
        return images;
    }
}
