/*
 * Feed list adapter that picks one of five row layouts by item type (text, Weibo link, images,
 * video, ad) and fills each row from a FeedBean through shared helpers for the header, title,
 * text, media and bottom bar. Full binds go through the two-argument convert. Partial refreshes
 * pass string payloads that touch only the like, follow or comment-count views. Ad rows hold no
 * content: addNativeExpressADView inserts a placeholder bean and stores the ad view in a map keyed
 * by its index, which convert reads back by row position.
 */
package com.elrorio.deyun.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.ImageDetailActivity;
import com.elrorio.deyun.bean.CommentBean;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.ImageBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.RichTextUtil;
import com.elrorio.deyun.view.DisplayMultiPictureWidget;
import com.elrorio.deyun.view.DisplayMultiVideoWidget;
import com.elrorio.deyun.view.FeedViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * feed列表
 */
public class FeedAdapter extends BaseMultiItemQuickAdapter<FeedBean, FeedViewHolder> implements LoadMoreModule {
    public FeedAdapter() {
        // convert switches on these same numbers, so a new type needs both a layout here and a
        // case there.
        addItemType(0, R.layout.layout_item_feed_textcontent);
        addItemType(1, R.layout.layout_item_feed_linkwb);
        addItemType(2, R.layout.layout_item_feed_image);
        addItemType(3, R.layout.layout_item_feed_video);
        addItemType(4, R.layout.layout_item_feed_ad);

        // Taps on these ids go to the adapter's child-click listener; because a view holds a
        // single OnClickListener, the one bindVideo sets on video_view takes the place of any set
        // for this list.
        addChildClickViewIds(
                R.id.share_view,
                R.id.feed_title,
                R.id.text_content_view,
                R.id.comment_view_bottom,
                R.id.heart_view,
                R.id.btn_follow,
                R.id.header_view,
                R.id.name_view,
                R.id.bottom_comment_add_view,
                R.id.video_view);
    }

    /**
     * Read in both the full bind and the "follow" payload path; changing it does not redraw rows
     * already bound.
     */
    private boolean isShowFollow = true;

    public void setShowFollow(boolean showFollow) {
        isShowFollow = showFollow;
    }

    @Override
    protected void convert(FeedViewHolder holder, final FeedBean item, @NonNull List<?> payloads) {
        // An empty payload list means a full rebind. Each payload is cast to String, so any other
        // payload type throws ClassCastException, and unknown strings are ignored.
        if (payloads.isEmpty()) {
            convert(holder, item);
        } else {
            for (Object payload : payloads) {
                String type = (String) payload;
                switch (type) {
                    case "zan":
                        holder.getView(R.id.bottom_heart_view).setSelected(item.getIs_like());
                        holder.setText(R.id.bottom_heart_num_view, String.valueOf(item.getLikes()));
                        break;
                    case "follow":
                        // Mirrors the follow-button logic in bindHeader, so both must change
                        // together; unlike bindHeader, getUser() is not null-checked here.
                        holder.setText(R.id.btn_follow, item.getUser().getIs_follow() ? "已关注" : "关注");
                        holder.setBackgroundResource(R.id.btn_follow, item.getUser().getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button);
                        holder.setTextColor(R.id.btn_follow, item.getUser().getIs_follow() ? Color.GRAY : Color.BLACK);
                        // The button is hidden on the user's own posts (uid equals the logged-in
                        // uid) or when follow buttons are switched off.
                        boolean hideFollow = item.getUid().equals(SimpleUser.getUid()) || !isShowFollow;
                        holder.setGone(R.id.btn_follow, hideFollow);
                        break;
                    case "comment":
                        holder.setText(R.id.bottom_comment_num_view, String.valueOf(item.getComments()));
                        break;
                }
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void convert(FeedViewHolder holder, final FeedBean bean) {
        holder.setData(bean);
        switch (bean.getItemType()) {
            case 0:
                bindHeader(holder, bean);
                bindTitle(holder, bean);
                bindText(holder, bean);
                bindBottom(holder, bean);
                break;
            case 2:
                bindHeader(holder, bean);
                bindTitle(holder, bean);
                bindText(holder, bean);
                bindImage(holder, bean);
                bindBottom(holder, bean);
                break;

            // Link rows skip bindTitle and bindText; text_content_view gets a generated line
            // instead.
            case 1:
                bindHeader(holder, bean);
                if (bean.getItemType() == 1 && bean.getForward() && bean.getUser() != null) {
                    // A forwarded post reads "<stage name>转发了微博"; otherwise it reads "<stage
                    // name>发了微博", or an empty string when there is no user.
                    holder.setText(R.id.text_content_view, bean.getUser().getStage_name() + "转发了微博");
                } else {
                    holder.setText(R.id.text_content_view, bean.getUser() != null ? bean.getUser().getStage_name() + "发了微博" : "");
                }
                bindLink(holder, bean);
                bindBottom(holder, bean);
                break;

            case 3:
                bindHeader(holder, bean);
                bindTitle(holder, bean);
                bindText(holder, bean);
                bindVideo(holder, bean);
                bindBottom(holder, bean);
                break;
            case 4:
                // The absolute position counts the header row, but adViews keys are data indices.
                // With a header, an ad at absolute 3 looks up key 2.
                int position = holder.getAbsoluteAdapterPosition();
                if (hasHeaderLayout()) {
                    position -= 1;
                }
                // A position with no stored ad yields null, which is passed on to showADView.
                NativeExpressADView expressADView = adViews.get(position);
                Log.e("RecommendFragment", "convert: position=" + position + ",view=" + expressADView);
                holder.showADView(expressADView);
                break;
        }
    }

    private void bindHeader(@NonNull BaseViewHolder holder, FeedBean bean) {
        // A null bean or user hides the whole header block rather than binding partial data.
        if (bean != null && bean.getUser() != null) {
            holder.setText(R.id.btn_follow, bean.getUser().getIs_follow() ? "已关注" : "关注");
            holder.setBackgroundResource(R.id.btn_follow, bean.getUser().getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button);
            holder.setTextColor(R.id.btn_follow, bean.getUser().getIs_follow() ? Color.GRAY : Color.BLACK);
            boolean hideFollow = bean.getUid().equals(SimpleUser.getUid()) || !isShowFollow;
            holder.setGone(R.id.btn_follow, hideFollow);
            holder.setGone(R.id.cert_view, !bean.getUser().isIs_star());
            holder.setGone(R.id.layout_user_head, false);

            UserBean user = bean.getUser();
            ImageView headView = (ImageView) holder.getView(R.id.header_view);
            ImgLoadUtil.loadIntoView(headView, user.getAvatar(), true);
            // The nickname is preferred, falling back to the stage name when it is null or empty.
            if (TextUtils.isEmpty(user.getNickname())) {
                holder.setText(R.id.name_view, user.getStage_name());
            } else {
                holder.setText(R.id.name_view, user.getNickname());
            }
            // getFrom() must be non-null. A value of "1" appends " From 微博" to the time, for
            // example "10:30 From 微博".
            if (bean.getFrom().equals("1")) {
                holder.setText(R.id.header_tag_view, bean.getCreatetime() + " From" + " 微博");
            } else {
                holder.setText(R.id.header_tag_view, bean.getCreatetime());
            }
        } else {
            holder.setGone(R.id.layout_user_head, true);
        }

    }

    private void bindTitle(@NonNull BaseViewHolder holder, FeedBean bean) {
        // The title view is hidden for a null or empty title, but the text is set either way.
        holder.setGone(R.id.feed_title, TextUtils.isEmpty(bean.getTitle()));
        holder.setText(R.id.feed_title, bean.getTitle());
    }

    private void bindImage(final BaseViewHolder holder, final FeedBean bean) {
        // The grid is shown only when there is at least one image and the first one has a URL;
        // otherwise multi_pic is hidden.
        if (bean.getImages() != null && bean.getImages().size() > 0 && !TextUtils.isEmpty(bean.getImages().get(0).getUrl())) {
            holder.setGone(R.id.multi_pic, false);
            DisplayMultiPictureWidget multiPictureView = holder.getView(R.id.multi_pic);
            multiPictureView.setImages(bean.getImages());
            multiPictureView.setOnClickEventListener((view, pos) -> {
                // The cast needs getImages() to actually return an ArrayList. A tap opens the
                // viewer at the tapped index, then reports a PHOTO forward for this feed id.
                ImageDetailActivity.jump(getContext(), (ArrayList<ImageBean>) bean.getImages(), pos, bean.getId(), bean.getUser().isIncomeSwitchOpen(), bean.isDownload());
                ReportRequest.postForward(bean.getId(), ReportRequest.PHOTO);
            });
        } else {
            holder.setGone(R.id.multi_pic, true);
        }
    }

    private void bindVideo(final BaseViewHolder holder, final FeedBean bean) {
        // The media area is made visible for every video row; images are set only when the first
        // image has a URL.
        holder.setGone(R.id.multi_pic, false);
        // The video URL rides on the view's tag; a tap opens the detail screen with this item's
        // type, title and id.
        holder.getView(R.id.video_view).setTag(bean.getHttpVideoUrl());
        holder.getView(R.id.video_view).setOnClickListener(view -> CommentDetailsActivity.start(getContext(), bean.getItemType(), bean.getTitle(), bean.getId(), false));
        if (bean.getImages() != null && bean.getImages().size() > 0 && !TextUtils.isEmpty(bean.getImages().get(0).getUrl())) {
            DisplayMultiVideoWidget multiPictureView = holder.getView(R.id.multi_pic);
            multiPictureView.setTag(bean.getImages());
            multiPictureView.setImages(bean.getImages());
        }
    }

    /**
     * Fills the like, comment and share counts and the like state, then up to two comment previews
     * and a "view all" line.
     */
    private void bindBottom(BaseViewHolder holder, FeedBean bean) {
        holder.setText(R.id.bottom_heart_num_view, String.valueOf(bean.getLikes()));
        holder.setText(R.id.bottom_comment_num_view, String.valueOf(bean.getComments()));
        holder.setText(R.id.bottom_share_num_view, String.valueOf(bean.getShare()));
        holder.getView(R.id.bottom_heart_view).setSelected(bean.getIs_like());

        // A null list hides both previews. Otherwise each line is shown only if its index exists
        // and is non-null, so a one-comment list shows just the first line.
        if (bean.getComment() == null) {
            holder.getView(R.id.bottom_comment_first_view).setVisibility(View.GONE);
            holder.getView(R.id.bottom_comment_second_view).setVisibility(View.GONE);
        } else {
            List<CommentBean> commentBeans = bean.getComment();
            if (commentBeans.size() > 0 && commentBeans.get(0) != null) {
                // The preview format is "nickname:content".
                holder.setText(R.id.bottom_comment_first_view, commentBeans.get(0).getNickname() + ":" + commentBeans.get(0).getContent());
                holder.getView(R.id.bottom_comment_first_view).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.bottom_comment_first_view).setVisibility(View.GONE);
            }
            if (commentBeans.size() > 1 && commentBeans.get(1) != null) {
                holder.setText(R.id.bottom_comment_second_view, commentBeans.get(1).getNickname() + ":" + commentBeans.get(1).getContent());
                holder.getView(R.id.bottom_comment_second_view).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.bottom_comment_second_view).setVisibility(View.GONE);
            }

        }

        // For example, 12 comments reads "查看12条评论"; the line is hidden when the count is 0.
        holder.setText(R.id.bottom_comment_look_view, "查看" + bean.getComments() + "条评论");
        holder.setGone(R.id.bottom_comment_look_view, bean.getComments() == 0);
    }

    private void bindLink(BaseViewHolder holder, FeedBean bean) {
        // Same image test as bindImage, but only the first image is shown, as a thumbnail.
        if (bean.getImages() != null && bean.getImages().size() > 0 && !TextUtils.isEmpty(bean.getImages().get(0).getUrl())) {
            ImageView shareImage = holder.getView(R.id.share_image);
            ImgLoadUtil.loadIntoView(shareImage, bean.getImages().get(0).getUrl());
            holder.setGone(R.id.share_image, false);
        } else {
            holder.setGone(R.id.share_image, true);
        }
        holder.setText(R.id.share_content, bean.getContent());
    }

    private void bindText(BaseViewHolder holder, FeedBean bean) {
        // Hidden when the content is empty. The text is built as spannable rich text from the uid,
        // content and subid flag, and LinkMovementMethod is needed so its clickable spans respond
        // to taps.
        holder.setGone(R.id.text_content_view, TextUtils.isEmpty(bean.getContent()));
        holder.setText(R.id.text_content_view, RichTextUtil.getSpannableStringBuilder(getContext(), bean.getUid(), bean.getContent(), bean.isSubid()));
        ((TextView) holder.getView(R.id.text_content_view)).setMovementMethod(LinkMovementMethod.getInstance());
    }


    public void addNativeExpressADView(NativeExpressADView ad) {
        // Ads go at index 2 once getItemCount() is above 2, else at count minus 1: 1 item gives 0,
        // 2 items give 1, 5 items give 2.
        int index = getItemCount() <= 2 ? getItemCount() - 1 : 2;
        FeedBean feedBean = new FeedBean();
        // The bean carries only the ad flag; the actual view is looked up in adViews when the row
        // binds.
        feedBean.setAd(true);
        // Map.put replaces any ad already stored at this index, and rows shifted later by addData
        // keep their old keys.
        adViews.put(index, ad);
        addData(index, feedBean);
        Log.e("RecommendFragment", "addNativeExpressADView: " + adViews);
    }

    /**
     * Maps a data index to the ad view bound at that index by convert.
     */
    private final Map<Integer, NativeExpressADView> adViews = new HashMap<>();

    /**
     * Only the map is cleared; placeholder beans already in the list are not removed by this call.
     */
    public void clearAd() {
        adViews.clear();
    }
}
