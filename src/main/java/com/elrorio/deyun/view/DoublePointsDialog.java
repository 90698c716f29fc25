/*
 * Shows a non-cancelable reward dialog that displays the bonus points and hands both button taps
 * to a Callback. setPoint stores the number and writes it into the label whenever the label
 * exists, so it works before or after the view is built. onViewCreated looks up the label and
 * repeats the write. onStart widens the window to the screen width minus 80dp and makes its
 * background transparent, so only the layout's own shape shows.
 */
package com.elrorio.deyun.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elrorio.deyun.R;
import com.elrorio.library.utils.UIUtils;

/**
 * 每日答题看完激励视频后的双倍票根弹窗
 * Shows the extra points; both buttons go through the callback, which closes the dialog.
 */
public class DoublePointsDialog extends DialogFragment {

    /**
     * Host hooks for the two buttons; when a callback is set the dialog does not dismiss itself,
     * so each implementation decides whether to close it.
     */
    public interface Callback {
        void cancel();

        void sure();
    }

    private Callback mCallback;
    private int mPoint;
    private TextView mPointsView;

    public DoublePointsDialog() {
        // 只能通过按钮关闭
        setCancelable(false);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * @param point 本次答题得分，双倍时再得同样多的票根
     */
    public void setPoint(int point) {
        mPoint = point;
        showPoint();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_double_points, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPointsView = view.findViewById(R.id.tv_points);
        showPoint();
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.cancel();
            } else {
                // Without a callback the button just closes the dialog.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.sure();
            } else {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width less 80dp converted to pixels; height follows the content.
        lp.width = getResources().getDisplayMetrics().widthPixels - UIUtils.dp2px(80);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Writes "+" plus the number plus 票根, so setPoint(20) shows +20票根; it does nothing while the
     * view is not yet created.
     */
    private void showPoint() {
        if (mPointsView != null) {
            mPointsView.setText("+" + mPoint + "票根");
        }
    }
}
