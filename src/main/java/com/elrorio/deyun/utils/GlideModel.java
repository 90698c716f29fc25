/*
 * Lets an implementer receive a base image Uri through setBaseImageUrl.
 */
package com.elrorio.deyun.utils;

import android.net.Uri;

public interface GlideModel {
    void setBaseImageUrl(Uri uri);
}
