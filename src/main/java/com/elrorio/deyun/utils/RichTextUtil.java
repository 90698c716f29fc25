/*
 * Builds styled display text for a post: words wrapped in '#' become blue, clickable tags with a
 * small icon in place of their opening '#', and '@name' tokens become blue, clickable user
 * mentions. getSpannableStringBuilder first records the start index of every tag and mention in
 * the raw text, then builds the buffer, with an icon prefix when is_ask is positive, and places
 * spans at those recorded indices. Clicks go to TextClick, which opens the tag feed or, after a
 * user lookup by name, a star or user detail screen.
 */
package com.elrorio.deyun.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.SuperTalkFeedActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.library.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtil {
    public static SpannableStringBuilder getSpannableStringBuilder(Context context, String userNickname, String text, int is_ask) {

        Map<Integer, String> tags = new HashMap<>();//标签
        Map<Integer, String> members = new HashMap<>();//@用户
        // Without flags \w matches only ASCII letters, digits and underscore, so "#x1#" is found
        // as a tag but one containing other characters is not.
        Pattern pattern = Pattern.compile("#(\\w+)#");
        Matcher matcher = pattern.matcher(text);
        // For each match, every occurrence of the same string in the whole text is recorded by its
        // start index; a tag written twice is found again on each match but lands under the same
        // keys, so the map holds it once per position.
        while (matcher.find()) {
            int idx = 0;
            do {
                idx = text.indexOf(matcher.group(), idx);
                if (idx != -1) {
                    tags.put(idx, matcher.group());
                    idx += (matcher.group().length());//移动到后边一个位置
                }
            } while (idx != -1);
        }
        // A mention ends at the first character \w does not match, so in "@ab, hi" the token is
        // "@ab".
        Matcher memberMatcher = Pattern.compile("@(\\w+)").matcher(text);
        while (memberMatcher.find()) {
            int idx = 0;
            do {
                idx = text.indexOf(memberMatcher.group(), idx);
                if (idx != -1) {
                    members.put(idx, memberMatcher.group());
                    idx += (memberMatcher.group().length());//移动到后边一个位置
                }
            } while (idx != -1);
        }

        // Replacing each '#' by a space keeps the length, so indices found in the raw text still
        // point at the same characters; only the optional leading space moves them, and shift adds
        // that back.
        SpannableStringBuilder ssb = new SpannableStringBuilder(is_ask > 0 ? " " + text.replace("#", " ") : text.replace("#", " "));
        int shift = is_ask > 0 ? 1 : 0;

        //前缀小图标绘制
        if (is_ask > 0) {
            // An is_ask of 1 picks one icon and any other positive value picks the other; zero or
            // below gives no prefix.
            Drawable drawable = is_ask == 1 ? context.getDrawable(R.drawable.ic_ticketneed) : context.getDrawable(R.drawable.ic_ticketask);
            imgSpan(ssb, Objects.requireNonNull(drawable));
        }
        //标签
        for (Map.Entry<Integer, String> entry : tags.entrySet()) {
            Drawable drawable = context.getDrawable(R.drawable.iv_super_talk);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
            // The icon replaces only the first character, the former leading '#'. Colour and click
            // span the whole tag. For "a #x# b" without is_ask the key is 2, the icon covers 2..3 and
            // the colour covers 2..5.
            ssb.setSpan(verticalImageSpan, shift + entry.getKey(), shift + entry.getKey() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#339AFF")), shift + entry.getKey(), shift + entry.getKey() + entry.getValue().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextClick widget = new TextClick(entry.getValue(), 0);
            ssb.setSpan(widget, shift + entry.getKey(), shift + entry.getKey() + entry.getValue().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //@用户
        for (Map.Entry<Integer, String> entry : members.entrySet()) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#339AFF")), shift + entry.getKey(), shift + entry.getKey() + entry.getValue().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextClick widget = new TextClick(entry.getValue(), 1);
            ssb.setSpan(widget, shift + entry.getKey(), shift + entry.getKey() + entry.getValue().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }


    /**
     * 图片
     */
    private static void imgSpan(SpannableStringBuilder ssb, Drawable drawable) {
        // The icon covers index 0, which is the leading space added when is_ask is positive; one
        // more space is appended at the end of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
        ssb.setSpan(verticalImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(" ", 0, 1);
    }

    /**
     * Click target for one tag or mention: type 0 opens the tag feed with the tag text, '#'
     * characters included, and any other type looks the user up by name first.
     */
    private static class TextClick extends ClickableSpan {

        private String target;
        private int type;//0标签  1@用户

        TextClick(String target, int type) {
            this.target = target;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(target)) {
                if (type == 0) {
                    Intent intent = new Intent(widget.getContext(), SuperTalkFeedActivity.class);
                    intent.putExtra("tag", target);
                    widget.getContext().startActivity(intent);
                } else {
                    // The '@' is stripped before the lookup and target keeps the stripped form, so
                    // a later click sends the same name.
                    this.target = this.target.replaceAll("@", "");
                    new GetUserInfoRequest(target, 0).execute(new RequestCallback<UserBean>() {
                        @Override
                        public void onSuccess(int code, UserBean bean) {
                            super.onSuccess(code, bean);
                            if (bean != null) {
                                // Users flagged as stars open the actor detail screen and everyone
                                // else the user detail screen, both keyed by uid; a null bean
                                // opens nothing.
                                if (bean.isIs_star()) {
                                    ActorDetailsNewActivity.start(widget.getContext(), bean.getUid());
                                } else {
                                    Intent intent = new Intent(widget.getContext(), UserDetailActivity.class);
                                    intent.putExtra("userId", bean.getUid());
                                    widget.getContext().startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //不调用父类，避免默认的链接颜色和下划线
        }
    }


}
