/*
 * Carries one public isVideo flag, set by the constructor.
 */
package com.elrorio.deyun.event;

public class ChangeToHomeVieoPage {

    public boolean isVideo = false;

    public ChangeToHomeVieoPage(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
