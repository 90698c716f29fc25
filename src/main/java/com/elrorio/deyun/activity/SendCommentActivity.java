/*
 * Shows a comment entry screen for the content whose id arrives in the intent. After a short delay
 * it focuses the box and opens the keyboard, and it closes itself when a click reaches the root
 * view or the keyboard is hidden. A click on this listener with non-blank text sends the comment.
 * On success it returns the caller's position and the comment text as the result, and it also
 * reports a comment event keyed by the intent's content type.
 */
package com.elrorio.deyun.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.CommentApiBean;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.SendCommentRequest;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

public class SendCommentActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    /**
     * The caller's item index, passed back unchanged in the result; it is -1 when the extra is
     * absent.
     */
    private int position;
    private String contentId;

    @Override
    protected int getContentView() {
        return R.layout.activity_send_comment;
    }

    @Override
    protected void onFindView() {
        editText = findViewById(R.id.comment_view);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected boolean onInitData() {
        position = getIntent().getIntExtra("position", -1);
        contentId = getIntent().getStringExtra("contentId");
        return true;
    }

    @Override
    protected void onSetListener() {
        // A click that reaches the root view closes the screen without sending anything.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The visible height from the previous callback, kept between layout passes; 0 means
            // no height has been recorded yet.
            int rootViewVisibleHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // 进行判断当前的可见高度
                int currentRootViewVisibleHeight = r.height();
                // The first layout pass only records the starting height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = currentRootViewVisibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == currentRootViewVisibleHeight) {
                    return;
                }
                // 键盘弹出
                if (rootViewVisibleHeight - currentRootViewVisibleHeight > 200) {
                    // A shrink of more than 200 px is taken as the keyboard opening, and the
                    // smaller height becomes the new baseline. Example: 1800 drops to 1000, a
                    // difference of 800, so the baseline becomes 1000. Changes of 200 or less
                    // leave the baseline as it was.
                    rootViewVisibleHeight = currentRootViewVisibleHeight;
                    return;
                }
                // 键盘收起时关闭页面
                if (currentRootViewVisibleHeight - rootViewVisibleHeight > 200) {
                    rootViewVisibleHeight = currentRootViewVisibleHeight;
                    // With a baseline of 1000, growing back to 1800 is more than 200, so the
                    // screen closes; the check skips finish when the activity is already
                    // finishing, such as after a successful send.
                    if (!isFinishing()) {
                        finish();
                    }
                    return;
                }
            }
        });
        // A 100 ms timer delivered on the main thread focuses the box and opens the keyboard; the
        // subscription is kept in disposables.
        disposables.add(Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    //弹出键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                    // Moves the cursor to the end of any text already in the box.
                    editText.setSelection(editText.getText().length());
                }, Throwable::printStackTrace));
    }


    @Override
    protected boolean autoHideKeyboard() {
        // Turns off the base class's auto-hiding of the keyboard; this screen keeps the keyboard
        // open and closes itself when the keyboard goes away.
        return false;
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input counts as empty here, but the text sent and returned is not
        // trimmed.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            UIToast.show(context, "请输入内容");
            return;
        }
        pushComment();
    }

    private void pushComment() {
        SendCommentRequest request = new SendCommentRequest(contentId, editText.getText().toString(), "0", "0");
        request.execute(new RequestCallback<CommentApiBean>() {
            @Override
            public void onSuccess(int code, CommentApiBean resultBean) {
                super.onSuccess(code, resultBean);
                UIToast.show(context, "评论成功");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // The text is read again when the request succeeds, so any edits made while the
                // request was pending go into the result.
                intent.putExtra("content", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        // The report is sent right after the comment request starts, without waiting for its
        // outcome; a missing type counts as 0, and values outside 0 to 3 send no report.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                ReportRequest.postComment(contentId, ReportRequest.TEXT);
                break;
            case 1:
                ReportRequest.postComment(contentId, ReportRequest.WEIBO);
                break;
            case 2:
                ReportRequest.postComment(contentId, ReportRequest.PHOTO);
                break;
            case 3:
                ReportRequest.postComment(contentId, ReportRequest.VIDEO);
                break;
        }
    }
}
