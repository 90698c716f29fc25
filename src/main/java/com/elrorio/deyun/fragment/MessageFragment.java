/*
 * Shows a paged, pull-to-refresh list of messages of one type and reacts to taps according to that
 * type. setType stores the type, reloads page 1 and passes the type to the adapter. getData then
 * fetches a page and appends it, or shows an empty or error view. Tapping a row shows its content,
 * opens the sender's profile or opens comment details. Tapping a child view of a row toggles
 * following the sender and updates every row from that sender.
 */
package com.elrorio.deyun.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.adapter.MessageAdapter;
import com.elrorio.deyun.bean.MessageBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetMessageRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class MessageFragment extends BaseFragment {
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout emptyView;
    private int page = 1;
    private MessageAdapter messageAdapter;
    /**
     * Message type, both sent to the server and used to choose the click action; it stays 1 until
     * setType is called.
     */
    private int type = 1;
    @Override
    protected void onCreateOnce() {

    }

    @Override
    protected void onFindView(View view) {
        mRecycleView = view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        emptyView = view.findViewById(R.id.empty_view);

    }

    @Override
    protected void onInitView(View view) {
        messageAdapter = new MessageAdapter(R.layout.item_message);
        mRecycleView.setAdapter(messageAdapter);
        mRecycleView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        messageAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            MessageBean bean = (MessageBean) adapter.getItem(position);
            // Types 1 to 5 each have an action; any other type ignores the click.
            switch (type){
                case 1:
                    ((TextView)itemView.findViewById(R.id.content)).setText(bean.getContent());
                    break;
                case 2:
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", bean.getOuid());
                    startActivity(intent);
                    break;
                case 3:
                    CommentDetailsActivity.start(getActivity(), 0,bean.getTitle(),bean.getContentid(),false);
                    break;
                case 4:
                    CommentDetailsActivity.start(getActivity(), 0,bean.getTitle(),bean.getContentid(),false);
                    break;
                case 5:

                    CommentDetailsActivity.start(getActivity(), 0,bean.getTitle(),bean.getContentid(),false);
                    break;

            }

        });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {

    }

    @Override
    protected void onSetListener(View view) {

        // A pull always reloads from page 1.
        mSwipeRefreshLayout.setOnRefreshListener(() -> getData(true));
        messageAdapter.setOnItemChildClickListener((adapter, childView, position) -> doFollow(position));

    }

    public void setType(int type){
        this.type = type;
        // The list reloads even if the adapter is not built yet; the adapter only learns the type
        // when it exists.
        getData(true);
        if(messageAdapter!=null) messageAdapter.setFragmentType(type);
    }

    private void getData(boolean isRefresh) {
        // Refresh resets to page 1; any other call moves on one page, e.g. from 2 to 3.
        if (isRefresh) page = 1;
        else page++;
        // The type goes out as text, e.g. type 3 becomes "3".
        new GetMessageRequest("" + type, page).execute(new RequestCallback<BaseApiListBean<MessageBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh spinner whether the request succeeded or failed.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<MessageBean> bean) {
                super.onSuccess(code, bean);
                if (isRefresh) {
                    // Clears the old rows only when the reply comes back, so the list stays until
                    // new data arrives.
                    messageAdapter.getData().clear();
                }
                // An empty first page goes through onError with code 0, which shows the empty
                // layout. An empty later page just adds nothing.
                if (bean.getList().size() == 0 && page == 1) {
                    messageAdapter.notifyDataSetChanged();
                    onError(0,"");
                    return;
                }
                messageAdapter.addData(bean.getList());
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 shows the error layout; any other code, including the 0 sent for an
                // empty list, shows the empty layout.
                if(code == -1002){
                    messageAdapter.setEmptyView(R.layout.layout_error);
                }else {
                    messageAdapter.setEmptyView(R.layout.layout_empty);
                }
            }

        });
    }

    private void doFollow(int position) {
        MessageBean bean = messageAdapter.getData().get(position);
        // The current follow state decides the request: followed users are unfollowed, others
        // followed.
        if (bean.getIs_follow()) {
            //已关注，取消关注
            new UnFollowRequest(bean.getOuid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object o) {
                    super.onSuccess(code, o);

                    // Every row from the same sender is updated, not just the tapped one, so e.g.
                    // three messages from one user all switch state together.
                    for (MessageBean item : messageAdapter.getData()) {
                        if (item != null && item.getOuid().equals(bean.getOuid())) {
                            item.setIs_follow(false);
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                }
            });
        } else {
            //未关注，添加关注
            new FollowRequest(bean.getOuid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object o) {
                    super.onSuccess(code, o);

                    for (MessageBean item : messageAdapter.getData()) {
                        if (item != null && item.getOuid().equals(bean.getOuid())) {
                            item.setIs_follow(true);
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    @Override
    public int onCreateView() {
        return R.layout.fragment_message;
    }
}
