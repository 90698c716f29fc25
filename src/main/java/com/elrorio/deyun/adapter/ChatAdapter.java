/*
 * Lists chat messages with two row types. getChildViewType returns MY_MESSAGE for messages flagged
 * as the user's own and OTHER_MESSAGE for all others. onCreateViewHolder maps each type to a
 * holder that wraps a MyMessageView or an OtherMessageView. The constructor turns off the base
 * adapter's loading and empty-state rows.
 */
package com.elrorio.deyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrorio.deyun.base.recyclerview.BasicRecyclerAdapter;
import com.elrorio.deyun.base.recyclerview.BasicViewHolder;
import com.elrorio.deyun.bean.MqttMessageBean;
import com.elrorio.deyun.view.recyclerview.MyMessageView;
import com.elrorio.deyun.view.recyclerview.OtherMessageView;

/**
 * 聊天信息
 */
public class ChatAdapter extends BasicRecyclerAdapter<MqttMessageBean> {
    private final static int MY_MESSAGE = 1000;
    private final static int OTHER_MESSAGE = 2000;

    public ChatAdapter() {
        setCanLoading(false);
        setCanShowNone(false);
    }

    @Override
    protected BasicViewHolder<MqttMessageBean> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case MY_MESSAGE:
                return new MyMessageHolder(parent.getContext());
            case OTHER_MESSAGE:
            // Any view type it does not recognise gets the other-message holder.
            default:
                return new OtherMessageHolder(parent.getContext());
        }
    }

    @Override
    protected int getChildViewType(int position) {
        if (getItem(position).isMySelf()) {
            return MY_MESSAGE;
        } else {
            return OTHER_MESSAGE;
        }
    }

    /**
     * Holders build their message view in code rather than inflating it from a layout resource.
     */
    public static class OtherMessageHolder extends BasicViewHolder<MqttMessageBean> {

        public OtherMessageHolder(Context context) {
            super(new OtherMessageView(context));
        }
    }

    public static class MyMessageHolder extends BasicViewHolder<MqttMessageBean> {

        public MyMessageHolder(Context context) {
            super(new MyMessageView(context));
        }
    }


}
