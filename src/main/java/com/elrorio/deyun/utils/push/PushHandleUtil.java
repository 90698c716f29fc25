package com.elrorio.deyun.utils.push;

import android.net.Uri;

import com.elrorio.deyun.event.MainJumpEvent;

/**
 * 推送跳转：推送/外链 Uri 的 position、action 参数转成首页跳转事件，如 ?position=1&action=101
 */
public class PushHandleUtil {

    /**
     * null when the Uri names no position.
     */
    public static MainJumpEvent parse(Uri uri) {
        if (uri == null || uri.isOpaque() || uri.getQueryParameter("position") == null) {
            return null;
        }
        try {
            int position = Integer.parseInt(uri.getQueryParameter("position"));
            String action = uri.getQueryParameter("action");
            return new MainJumpEvent(position, action == null ? 0 : Integer.parseInt(action));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
