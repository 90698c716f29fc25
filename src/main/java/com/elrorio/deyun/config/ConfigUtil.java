/*
 * Holds the server config and a forbidden-word list in static fields. saveConfig caches the
 * ConfigBean and stores its JSON under "config". getConfigBean falls back to parsing that JSON
 * when the field is null. The URL getters go through getConfigBean and return "" when no config
 * exists at all.
 */
package com.elrorio.deyun.config;

import android.text.TextUtils;

import com.elrorio.deyun.bean.api.ConfigBean;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtil {

    private static ConfigBean configBean;
    /**
     * Kept only in memory and not persisted, so it stays empty until saveForbidWordList runs in
     * this process.
     */
    private static List<String> forbidWordList = new ArrayList<>();

    public static void saveConfig(ConfigBean configBean) {
        ConfigUtil.configBean = configBean;
        SystemDefaults.getInstance().setValue("config", GsonUtil.createGson().toJson(configBean));
    }

    public static void saveForbidWordList(List<String> wordList) {
        // Refills the same list instead of replacing it, so a reference taken earlier from
        // getForbidWordList sees the new words.
        forbidWordList.clear();
        forbidWordList.addAll(wordList);
    }

    public static ConfigBean getConfigBean() {
        // The parsed result is not stored in the field, so every call parses again until
        // saveConfig is called.
        if (configBean == null) {
            String json = SystemDefaults.getInstance().getValue("config", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                return GsonUtil.createGson().fromJson(json, ConfigBean.class);
            }
        } else {
            return configBean;
        }
    }

    public static String getOrderPolicyUrl() {
        ConfigBean configBean = getConfigBean();
        return configBean != null ? configBean.getOrder_clause() : "";
    }

    public static String getUserAgreement() {
        ConfigBean configBean = getConfigBean();
        return configBean != null ? configBean.getUser_agreement() : "";
    }

    public static String getRankIntroUrl() {
        ConfigBean configBean = getConfigBean();
        return configBean != null ? configBean.getRank_intro() : "";
    }

    public static List<String> getForbidWordList() {
        // Returns the live list, so changes made by the caller change the shared copy.
        return forbidWordList;
    }

}
