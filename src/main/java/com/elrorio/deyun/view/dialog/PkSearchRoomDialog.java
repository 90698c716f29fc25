/*
 * Collects a room id in a full-screen, transparent, undimmed dialog and hands it to the caller.
 * Tapping the mask dismisses, and the submit button passes the current EditText text to
 * onSearchListener.onClick.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrorio.deyun.R;

/**
 * PK搜索房间弹窗
 */

public class PkSearchRoomDialog extends Dialog {

    private onSearchListener listener;

    private EditText etRoom;
    private TextView tvSubmit;
    private ImageView ivMask;
    private ConstraintLayout inputView;

    public PkSearchRoomDialog(Context context, onSearchListener listener) {
        super(context);
        setContentView(R.layout.dialog_pk_search_room);
        this.listener = listener;

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        etRoom = findViewById(R.id.et_room);
        tvSubmit = findViewById(R.id.tv_submit);
        ivMask = findViewById(R.id.iv_mask);
        inputView = findViewById(R.id.input_layout);

        // Passing null still makes the input panel clickable, so taps on it are consumed and not
        // passed on to the mask behind it.
        inputView.setOnClickListener(null);

        ivMask.setOnClickListener(view -> {
            dismiss();
        });

        // The text is passed as typed, possibly empty, and the dialog stays open; closing it after
        // a search is left to the listener.
        tvSubmit.setOnClickListener(view -> {
            if (listener != null)
                listener.onClick(etRoom.getText().toString());
        });
    }

    public interface onSearchListener {
        void onClick(String roomId);
    }
}
