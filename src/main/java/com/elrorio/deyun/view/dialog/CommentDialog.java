/*
 * Shows a bottom sheet, 450dp tall, that lists the comments handed to the constructor and lets the
 * user post a new comment or a reply. Tapping an item stores a reply target in mReplyUid and
 * mReplyParentId. pushComment then sends the typed text with that target. On success, the server's
 * result is added to the adapter as either a new root or a child of a loaded root. In onFinish,
 * the target goes back to "0" and the input is cleared.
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
import com.elrorio.deyun.adapter.DialogCommentAdapter;
import com.elrorio.deyun.bean.CommentChildBean;
import com.elrorio.deyun.bean.CommentRootBean;
import com.elrorio.deyun.bean.api.CommentApiBean;
import com.elrorio.deyun.request.SendCommentRequest;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.InputMethodUtil;
import com.elrorio.library.utils.UIUtils;

import java.util.List;

public class CommentDialog extends Dialog {

    private TextView mCloseBtn;
    private RecyclerView mRecycleView;
    private EditText mCommentView;
    private TextView mPushBtn;

    private DialogCommentAdapter mCommentAdapter;
    /**
     * The reply target fields are shared between the item click handler, pushComment and onFinish.
     * The value "0" for both means the next post is a top-level comment.
     */
    private String mId, mReplyUid = "0", mReplyParentId = "0";

    public CommentDialog(Context context, String id, String commentNum, List<CommentRootBean> beans) {
        super(context);

        setContentView(R.layout.dialog_comment_layout);
        Window window = getWindow();
        // A transparent window background lets the layout's own background show. Bottom gravity
        // with full width makes the dialog sit as a sheet at the screen's bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        params.dimAmount = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = UIUtils.dp2px(450);
        window.setAttributes(params);

        mCloseBtn = findViewById(R.id.close_btn);
        mRecycleView = findViewById(R.id.recycle_view);
        mCommentView = findViewById(R.id.comment_view);
        mPushBtn = findViewById(R.id.publish_view);

        // commentNum is inserted unchanged in front of the label, so any string the caller passes
        // appears as given.
        mCloseBtn.setText(String.format("%s条评论", commentNum));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCommentAdapter = new DialogCommentAdapter();
        mRecycleView.setAdapter(mCommentAdapter);
        // This schedules the list's layout animation for the next layout pass, which the setList
        // call below triggers.
        mRecycleView.scheduleLayoutAnimation();
        mCommentAdapter.setList(beans);

        mPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post always targets the id given to the constructor, whatever item was
                // tapped.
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
                // For a reply, the parent is that reply's own parent root, so new replies stay one
                // level deep. The addressed user is still the tapped reply's author.
                mReplyParentId = bean.getParentid();
                String commentId = bean.getId();
            }
            InputMethodUtil.showSoftInput(mCommentView);
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void pushComment(String id) {

        // TextUtils.isEmpty only rejects zero-length text, so input made only of spaces is still
        // sent.
        if(mCommentView == null || TextUtils.isEmpty(mCommentView.getText().toString())) return;

        // The parent id is copied at send time because the fields can change before the callback
        // runs. A tap on another item changes them, and onFinish resets them. Matching uses this
        // copy, not the current field.
        final String parentId = mReplyParentId;
        new SendCommentRequest(id, mCommentView.getText().toString(), mReplyUid, parentId)
                .execute(new RequestCallback<CommentApiBean>() {
                    @Override
                    public void onSuccess(int code, CommentApiBean data) {
                        super.onSuccess(code, data);
                        if(mRecycleView == null) return;
                        // A non-empty parent id other than "0" marks the result as a reply.
                        // Anything else is treated as a new root comment.
                        if(!TextUtils.isEmpty(data.getParentid()) && !TextUtils.equals(data.getParentid(), "0")) {
                            // A reply: attach it under its root comment
                            for(BaseNode node: mCommentAdapter.getData()) {
                                // The root is matched by the parent id captured when the post was
                                // sent. If no loaded root matches, the reply is posted but not shown.
                                if(node instanceof CommentRootBean && TextUtils.equals(((CommentRootBean) node).getId(), parentId)) {
                                    // Adapter changes are posted to the RecyclerView's queue, so
                                    // they run on its thread after the current layout work.
                                    mRecycleView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // nodeAddData appends the reply after the root's
                                            // existing children.
                                            mCommentAdapter.nodeAddData(node, new CommentChildBean().buildBean(data));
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
                                    // A new root comment is appended at the end of the list.
                                    mCommentAdapter.addData(root);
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
