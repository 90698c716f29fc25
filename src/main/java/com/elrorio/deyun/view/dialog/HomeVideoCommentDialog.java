/*
 * Shows a bottom sheet of comments for the item with the given id, loaded from the server page by
 * page. The first page loads at once, and each load-more asks for the next page using the last
 * loaded item as a cursor. Tapping an item sets the reply target that pushComment sends. A
 * successful post is inserted at the top of the list, or of its root's replies. The post also
 * raises the header count and posts a SendCommentEvent. onFinish resets the reply target and
 * clears the input.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.HomeVideoCommentAdapter;
import com.elrorio.deyun.bean.CommentChildBean;
import com.elrorio.deyun.bean.CommentListBean;
import com.elrorio.deyun.bean.CommentRootBean;
import com.elrorio.deyun.bean.api.CommentApiBean;
import com.elrorio.deyun.event.SendCommentEvent;
import com.elrorio.deyun.request.CommentListRequest;
import com.elrorio.deyun.request.SendCommentRequest;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.InputMethodUtil;
import com.elrorio.library.utils.UIUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeVideoCommentDialog extends Dialog {

    private RecyclerView mRecycleView;
    private EditText mCommentView;
    private TextView mPushBtn,mCommentNum;
    private RefreshLayout mRefreshLayout;
    /**
     * commentCnt starts from the constructor's value and is only raised locally after each post
     * that is shown. It is never re-read from the server.
     */
    private int commentCnt;

    private HomeVideoCommentAdapter mCommentAdapter;
    private String mId, mReplyUid = "0", mReplyParentId = "0";
    /**
     * mNumberSize is the page size, sent as a string. A page with fewer items than this ends
     * paging.
     */
    private int mNumberSize = 10;

    public HomeVideoCommentDialog(Context context, String id, int commentCnt) {
        super(context);

        setContentView(R.layout.dialog_home_video_comment_layout);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = UIUtils.dp2px(450);
        window.setAttributes(params);

        mId = id;
        mRecycleView = findViewById(R.id.recycle_view);
        mCommentView = findViewById(R.id.comment_view);
        mPushBtn = findViewById(R.id.publish_view);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mCommentNum = findViewById(R.id.tv_num);
        this.commentCnt = commentCnt;
        mCommentNum.setText(String.format("%s条评论", commentCnt));

        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCommentAdapter = new HomeVideoCommentAdapter();
        mRecycleView.setAdapter(mCommentAdapter);
        mRecycleView.scheduleLayoutAnimation();

        // The adapter is still empty here, so the first request uses the cursor "0".
        getData();
        mRefreshLayout.setOnLoadMoreListener(layout -> getData());

        mPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushComment(id);
            }
        });

        // Tapping a comment makes the next post a reply to it
        mCommentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object data = ((BaseNodeAdapter)adapter).getItem(position);
            if(data instanceof CommentRootBean) {
                CommentRootBean bean = (CommentRootBean) data;
                mReplyUid = bean.getUid();
                // For a root comment, the parent is the root itself and the reply is addressed to
                // its author.
                mReplyParentId = bean.getId();
                String commentId = bean.getId();
            }else if(data instanceof CommentChildBean) {
                CommentChildBean bean = (CommentChildBean) data;
                mReplyUid = bean.getUid();
                // For a reply, the parent is its own root, so replies stay one level deep. The
                // addressed user is still the tapped reply's author.
                mReplyParentId = bean.getParentid();
                String commentId = bean.getId();
            }
            InputMethodUtil.showSoftInput(mCommentView);
        });
    }

    private void getData() {
        new CommentListRequest(mId, getCid(), mNumberSize + "").execute(new RequestCallback<CommentListBean>() {
            @Override
            public void onSuccess(int code, CommentListBean data) {

                // Each page is appended after the items already shown.
                mCommentAdapter.addData(data.getList());
                mRefreshLayout.finishLoadMore(true);
                // For example, a page of 7 ends paging. A full page of 10 allows another
                // load-more, which stops paging if it returns fewer.
                if(data.getList().size() < mNumberSize) {
                    mRefreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

                // Marking the load as failed lets the user pull to load the same page again, since
                // the cursor has not moved.
                mRefreshLayout.finishLoadMore(false);
            }
        });
    }

    // Paging cursor: id of the root comment of the last loaded item
    private String getCid() {
        // When the last item is a reply, its parent id is used, so the cursor always names a root
        // comment. An empty list, or a last node of another type, yields "0".
        List<BaseNode> data = mCommentAdapter.getData();
        if (data.isEmpty()) return "0";

        BaseNode node = data.get(data.size() - 1);
        if (node instanceof CommentRootBean) {
            return ((CommentRootBean) node).getId();
        } else if (node instanceof CommentChildBean) {
            return ((CommentChildBean) node).getParentid();
        }

        return "0";
    }

    private void pushComment(String id) {

        // TextUtils.isEmpty only rejects zero-length text, so input made only of spaces is still
        // sent.
        if(mCommentView == null || TextUtils.isEmpty(mCommentView.getText().toString())) return;

        // The reply target is read at send time, but the loaded root is matched later by the
        // parent id in the server's response.
        new SendCommentRequest(id, mCommentView.getText().toString(), mReplyUid, mReplyParentId)
                .execute(new RequestCallback<CommentApiBean>() {
                    @Override
                    public void onSuccess(int code, CommentApiBean data) {
                        super.onSuccess(code, data);
                        if(mRecycleView == null) return;
                        // A non-empty parent id other than "0" marks a reply. Anything else
                        // becomes a new root comment.
                        if(!TextUtils.isEmpty(data.getParentid()) && !TextUtils.equals(data.getParentid(), "0")) {
                            // A reply: attach it first under its root comment
                            for(BaseNode node: mCommentAdapter.getData()) {
                                // The root is matched by the parent id returned by the server. If
                                // no loaded root matches, the count and event are skipped as well.
                                if(node instanceof CommentRootBean && TextUtils.equals(((CommentRootBean) node).getId(), data.getParentid())) {
                                    mRecycleView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Index 0 places the new reply first under its root.
                                            mCommentAdapter.nodeAddData(node, 0, new CommentChildBean().buildBean(data));
                                            // The count is pre-incremented, so the header already
                                            // shows the new total. For example, 12 becomes "13".
                                            mCommentNum.setText(String.format("%s条评论",++commentCnt));
                                            EventBus.getDefault().post(new SendCommentEvent());
                                        }
                                    });
                                    break;
                                }
                            }

                        }else {
                            CommentRootBean root = new CommentRootBean();
                            root.buildBean(data);
                            mRecycleView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The new root goes to the top, and the list scrolls there so
                                    // it is visible.
                                    mCommentAdapter.addData(0, root);
                                    mRecycleView.scrollToPosition(0);
                                    mCommentNum.setText(String.format("%s条评论",++commentCnt));
                                    EventBus.getDefault().post(new SendCommentEvent());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // The reply target is reset so the next post is top-level unless another
                        // item is tapped.
                        mReplyUid = "0";
                        mReplyParentId = "0";
                        if(mCommentView != null) {
                            mCommentView.setText("");
                            InputMethodUtil.hideSoftInput(mCommentView);
                        }
                    }
                });
    }
}
