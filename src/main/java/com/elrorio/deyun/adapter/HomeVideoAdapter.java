/*
 * Binds feed items to full-page video rows, with load-more support from the list library. A full
 * bind goes through the two-argument convert, which fills the holder's data and video container,
 * the avatar, follow button, like, comment and share counts, author name, rich-text content and
 * cover. When the adapter is notified with string payloads, the three-argument convert refreshes
 * only the like, follow or comment views, so one tap does not redo the whole row.
 */
package com.elrorio.deyun.adapter;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.RichTextUtil;
import com.elrorio.deyun.view.HomeVideoViewHolder;

import java.util.List;

public class HomeVideoAdapter extends BaseQuickAdapter<FeedBean, HomeVideoViewHolder> implements LoadMoreModule {


    public HomeVideoAdapter() {
        super(R.layout.item_home_video);
        // Taps on these five child views reach the adapter's child-click listener, so the hosting
        // screen decides what a like, avatar, follow, comment or share tap does.
        addChildClickViewIds(R.id.iv_zan, R.id.iv_avatar, R.id.iv_follow, R.id.iv_comment, R.id.iv_share);
    }

    @Override
    protected void convert(HomeVideoViewHolder holder, FeedBean bean, List<?> payloads) {
        // An empty payload list means a full rebind: notifyItemChanged(pos, "zan") only resets the
        // like selection and count, while notifyItemChanged(pos) redraws everything.
        if (payloads.isEmpty()) {
            convert(holder, bean);
        } else {
            // Each payload is treated as a string name, and an unknown name falls to the default
            // branch and changes nothing.
            for (String payload : (List<String>) payloads) {
                switch (payload) {
                    case "zan":
                        holder.getView(R.id.iv_zan).setSelected(bean.getIs_like());
                        holder.setText(R.id.tv_zan_num, String.valueOf(bean.getLikes()));
                        break;
                    case "follow":
                        holder.setVisible(R.id.iv_follow, !bean.getUser().isIs_follow());
                        break;
                    case "comment":
                        holder.setText(R.id.tv_comment_num, String.valueOf(bean.getComments()));
                        break;
                    default:
                        break;

                }
            }
        }
    }

    @Override
    protected void convert(HomeVideoViewHolder holder, FeedBean bean) {
        // The holder gets the bean and the video_view container on every full bind, so a recycled
        // holder always points at its current item.
        holder.setData(bean);
        holder.setVideoView((FrameLayout) holder.getView(R.id.video_view));
        UserBean user = bean.getUser();
        ImgLoadUtil.loadIntoView((ImageView) holder.getView(R.id.iv_avatar), user.getAvatar(), true);
        // 关注
        holder.setVisible(R.id.iv_follow, !user.isIs_follow());
        // 点赞
        holder.getView(R.id.iv_zan).setSelected(bean.getIs_like());
        holder.setText(R.id.tv_zan_num, String.valueOf(bean.getLikes()));
        // 评论
        holder.setText(R.id.tv_comment_num, String.valueOf(bean.getComments()));
        // 分享
        holder.setText(R.id.tv_share_num, String.valueOf(bean.getShare()));
        // The nickname wins when present, and an empty or null nickname falls back to the stage
        // name; nickname "abc" shows "@abc".
        if (TextUtils.isEmpty(user.getNickname())) {
            holder.setText(R.id.tv_name, "@" + user.getStage_name());
        } else {
            holder.setText(R.id.tv_name, "@" + user.getNickname());
        }

        // 内容
        holder.setGone(R.id.tv_content, TextUtils.isEmpty(bean.getContent()));
        // The content view is gone when the text is empty, but the rich text is still built, and
        // LinkMovementMethod lets clickable spans in it receive taps.
        holder.setText(R.id.tv_content, RichTextUtil.getSpannableStringBuilder(getContext(), bean.getUid(), bean.getContent(), bean.isSubid()));
        ((TextView) holder.getView(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());

        // 封面
        ((ImageView) holder.getView(R.id.iv_cover)).setImageDrawable(null);
        // The cover is cleared first so a recycled row with no images shows no earlier cover; only
        // the first image's URL is loaded, and an empty URL leaves it blank.
        if (bean.getImages() != null && bean.getImages().size() > 0) {
            if (!TextUtils.isEmpty(bean.getImages().get(0).getUrl())) {
                ImgLoadUtil.loadIntoView((ImageView) holder.getView(R.id.iv_cover), bean.getImages().get(0).getUrl());
            }
        }
    }
}
