/*
 * Binds one chat message into a row using the mqtt_message_my layout. Each message is shown either
 * as text or as a size-capped image, and the avatar comes from the sender's head URL. onViewCreate
 * finds the views once and attaches the image tap handler. After that, setData switches between
 * the two forms on each bind. Tapping the image opens ImageDetailActivity with that single image,
 * reading the data bound at the moment of the tap.
 */
package com.elrorio.deyun.view.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ImageDetailActivity;
import com.elrorio.deyun.base.recyclerview.BasicRecyclerViewItem;
import com.elrorio.deyun.bean.ImageBean;
import com.elrorio.deyun.bean.MqttMessageBean;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.util.ArrayList;

public class MyMessageView extends BasicRecyclerViewItem<MqttMessageBean> {

    public MyMessageView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mqtt_message_my;
    }

    private ImageView headerView;
    private TextView textMessageView;
    private ImageView imageMessageView;

    /**
     * This is the widest the image may be drawn, in pixels. It is 230dp converted in onViewCreate.
     */
    private float maxWidth;

    @Override
    public void onViewCreate(View view) {
        maxWidth = SmartUtil.dp2px(230);
        headerView = findViewById(R.id.header_view);
        textMessageView = findViewById(R.id.text_message_view);
        imageMessageView = findViewById(R.id.image_message_view);
        findViewById(R.id.message_layout);
        // The handler reads getViewHolder().getData() when the tap happens, so a recycled view
        // opens the image of its current message.
        imageMessageView.setOnClickListener(v -> {
            ArrayList<ImageBean> imgs = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(getViewHolder().getData().getMessage());
            imageBean.setWidth(getViewHolder().getData().getWidth());
            imageBean.setHeight(getViewHolder().getData().getHeight());
            imgs.add(imageBean);
            // The list holds one entry, and index 0 selects it as the starting image.
            ImageDetailActivity.jump(getContext(), imgs, 0, false, "");
        });
    }

    @Override
    public void setData(MqttMessageBean resultsBean) {
        ImgLoadUtil.loadIntoView(headerView, resultsBean.getFormUser().getHeadUrl(), true);
        // Type 2 means the message text is an image URL. Every other type is shown as plain text.
        if (resultsBean.getMessageType() == 2) {
            textMessageView.setVisibility(GONE);
            imageMessageView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = imageMessageView.getLayoutParams();
            // Wide images are scaled down keeping their aspect ratio. For example, with maxWidth
            // 690px, a 1380x920 image becomes 690 wide and 690*920/1380 = 460 high.
            if (resultsBean.getWidth() > maxWidth) {
                int width = resultsBean.getWidth();
                int height = resultsBean.getHeight();
                int height2 = (int) (maxWidth * height / width);
                params.width = (int) maxWidth;
                params.height = height2;
            } else {
                // Images no wider than maxWidth keep their own pixel size and are not enlarged.
                params.width = resultsBean.getWidth();
                params.height = resultsBean.getHeight();
            }
            imageMessageView.setLayoutParams(params);
            Glide.with(this).load(resultsBean.getMessage())
                    .placeholder(R.drawable.picture_image_placeholder)
                    .into(imageMessageView);
        } else {
            // Both visibilities are set on every bind because a recycled row may have shown an
            // image before.
            textMessageView.setVisibility(VISIBLE);
            imageMessageView.setVisibility(GONE);
            textMessageView.setText(resultsBean.getMessage());
        }
    }

    @Override
    public void onRootClicked() {

    }
}
