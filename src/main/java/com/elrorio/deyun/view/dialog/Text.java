/*
 * Holds a button or message text for the alert dialogs; the style getters return fixed values
 * (size 0, not bold, color 0), so no style override is ever applied.
 */
package com.elrorio.deyun.view.dialog;

/**
 * UIAlert / UIAlertController 按钮和文字的内容与样式。
 * 只有纯文字构造，所以字号、加粗、颜色都是默认值：对话框沿用各自布局或默认的样式。
 */
public class Text {
    private final CharSequence content;

    public Text(String content) {
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }

    /**
     * 字号（sp），0 表示不改字号
     */
    public float getSize() {
        return 0;
    }

    /**
     * 是否加粗
     */
    public boolean isBold() {
        return false;
    }

    /**
     * 字体颜色，0 表示不改颜色
     */
    public int getColor() {
        return 0;
    }
}
