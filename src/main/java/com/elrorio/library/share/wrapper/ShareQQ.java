/*
 * Builds QQ share requests as Bundles of key/value extras and hands them to ShareQQActivity
 * through an Intent; it also checks whether the QQ client package is installed. shareVideo and
 * sharePicture fill different keys, but both end in the private share method, and their cflag
 * value comes from Type.
 */
package com.elrorio.library.share.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.List;

public class ShareQQ {
    public class Type {
        /**
         * 空间
         */
        public static final int QZONE = 1;

        /**
         * QQ 消息
         */
        public static final int QQ_MESSAGE = 2;
    }

    /**
     * type
     * #Type.QQ_MESSAGE QQ
     * #Type.QZONE QZONE
     */
    public void shareVideo(Context context, int type, String cover, String videoUrl, String title, String des) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1); // 设置分享类型，图文分享
        bundle.putString("title", title); // 标题
        bundle.putString("summary", des); // 摘要
        bundle.putString("targetUrl", videoUrl); // 内容地址
        bundle.putString("imageUrl", cover); // 网络图片地址
        bundle.putString("appName", "吱声"); // 应用名称
        // type goes straight into cflag without any check, so callers should pass one of the Type
        // constants.
        bundle.putInt("cflag", type); // 分享类型
        share(context, bundle);
    }

    /**
     * 分享图片
     */
    public void sharePicture(Context context, int type, String imagePath) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", "吱声");
        params.putInt("cflag", type);
        share(context, params);
    }

    private void share(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareQQActivity.class);
        intent.putExtras(bundle);
        // NEW_TASK lets the activity start when context is not an Activity, such as an application
        // context; without this flag Android refuses that start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断 qq 是否可用
     *
     * @param context 上下文
     * @return true：已安装qq客户端
     */
    public boolean isInstalled(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        // A null list gives false; otherwise the scan stops at the first exact package name match.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
