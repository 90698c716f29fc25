/*
 * Each method reads query parameters from a push or link Uri on its own; neither keeps state.
 */
package com.elrorio.deyun.utils.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.event.MainJumpEvent;

/**
 * 推送跳转：推送/外链 Uri 的 position、action 参数转成首页跳转事件，如 ?position=1&action=101；
 * id 参数是一条帖子，如 ?id=12
 */
public class PushHandleUtil {

    /**
     * null when the Uri names no position.
     */
    public static MainJumpEvent parse(Uri uri) {
        // isOpaque is checked first because getQueryParameter throws on opaque Uris such as mailto
        // ones.
        if (uri == null || uri.isOpaque() || uri.getQueryParameter("position") == null) {
            return null;
        }
        try {
            // A non-numeric position or action gives null. A missing action becomes 0, so
            // ?position=2 gives (2, 0).
            int position = Integer.parseInt(uri.getQueryParameter("position"));
            String action = uri.getQueryParameter("action");
            return new MainJumpEvent(position, action == null ? 0 : Integer.parseInt(action));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 打开 Uri 指定的帖子详情；没有 id 时什么也不做
     */
    public static void openItem(Context context, Uri uri) {
        String id = uri == null || uri.isOpaque() ? null : uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(id)) {
            CommentDetailsActivity.start(context, 0, "", id, false);
        }
    }
}
