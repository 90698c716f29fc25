/*
 * Shows the outcome of a two-sided score comparison in a full-screen, undimmed dialog and plays a
 * matching sound. The constructor inflates the layout, makes the window transparent and full-size,
 * and wires the clicks: the mask dismisses, the show button calls onShow, and both the again
 * button and the close icon call onAgain. setData parses both scores, picks win, lose or draw
 * artwork and title from the right side's point of view, and starts the sound through
 * playResultBgm. onStop releases the player, so the sound ends when the dialog goes away, and at
 * most one MediaPlayer is held at a time.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.PkResultBean;
import com.elrorio.deyun.utils.ImgLoadUtil;

/**
 * PK结果弹窗
 */

public class PkResultDialog extends Dialog {

    /**
     * Result codes passed from setData to playResultBgm; they only select which raw sound resource
     * is created.
     */
    private final int RESULT_WIN = 1;
    private final int RESULT_LOSE = 2;
    private final int RESULT_DRAW = 3;

    /**
     * Player for the current result sound, owned by this dialog; null when nothing has been
     * created or after stopResultBgm released it.
     */
    private MediaPlayer resultPlayer;

    private ImageView ivFlower;
    private ImageView ivLight;
    private ImageView ivIcon;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvScoreLeft;
    private TextView tvScoreRight;
    private ImageView ivAvatarLeft;
    private ImageView ivAvatarRight;
    private TextView tvNameLeft;
    private TextView tvNameRight;
    private FrameLayout resultView;
    private ImageView ivMask;
    private TextView tvShow;
    private TextView tvAgain;

    private onClickListener listener;

    public PkResultDialog(Context context, onClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_pk_result);
        this.listener = listener;

        Window window = getWindow();
        // With a transparent background, dimAmount 0 and MATCH_PARENT in both directions, the
        // layout's own views cover the whole screen instead of the system dim.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        ivFlower = findViewById(R.id.iv_win_flower);
        ivLight = findViewById(R.id.iv_light);
        ivIcon = findViewById(R.id.iv_icon);
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        tvScoreLeft = findViewById(R.id.tv_score_left);
        tvScoreRight = findViewById(R.id.tv_score_right);
        ivAvatarLeft = findViewById(R.id.iv_avatar_left);
        ivAvatarRight = findViewById(R.id.iv_avatar_right);
        tvNameLeft = findViewById(R.id.tv_name_left);
        tvNameRight = findViewById(R.id.tv_name_right);
        resultView = findViewById(R.id.result_layout);
        ivMask = findViewById(R.id.iv_mask);
        tvShow = findViewById(R.id.tv_show);
        tvAgain = findViewById(R.id.tv_again);

        // Passing null still makes the panel clickable, so taps on it are consumed there and not
        // passed on to views beneath, such as the mask whose click dismisses.
        resultView.setOnClickListener(null);
        ivMask.setOnClickListener(view -> dismiss());
        tvShow.setOnClickListener(view -> {
            if (listener != null)
                listener.onShow();
        });
        tvAgain.setOnClickListener(view -> {
            if (listener != null)
                listener.onAgain();
        });
        // The close icon calls onAgain like the again button, not dismiss, so the listener decides
        // what closing means.
        ivClose.setOnClickListener(view -> {
            if (listener != null)
                listener.onAgain();
        });
    }

    /**
     * Scores arrive as strings and are compared as floats. For example, right "85.5" against left
     * "80" takes the win branch, while "90" and "90.0" parse to the same float and count as a
     * draw.
     */
    public void setData(PkResultBean rightBean, PkResultBean leftBean, boolean showAgain) {

        // Float.valueOf throws NumberFormatException for text that is not a number, before any
        // view is changed.
        float scoreRight = Float.valueOf(rightBean.getScore());
        float scoreLeft = Float.valueOf(leftBean.getScore());

        //判断输赢
        if (scoreRight == scoreLeft) {
            //平局
            ivFlower.setVisibility(View.GONE);
            ivLight.setBackgroundResource(R.drawable.pk_draw_light);
            ivIcon.setBackgroundResource(R.drawable.ic_pk_draw);
            tvTitle.setText("PK平手");
            playResultBgm(RESULT_DRAW);
        } else {
            if (scoreRight > scoreLeft) {
                //胜利
                ivFlower.setVisibility(View.VISIBLE);
                ivLight.setBackgroundResource(R.drawable.pk_win_light);
                ivIcon.setBackgroundResource(R.drawable.ic_pk_win);
                tvTitle.setText("PK胜利");
                playResultBgm(RESULT_WIN);
            } else {
                //失败
                ivFlower.setVisibility(View.GONE);
                ivLight.setBackgroundResource(R.drawable.pk_lose_light);
                ivIcon.setBackgroundResource(R.drawable.ic_pk_lose);
                tvTitle.setText("PK失败");
                playResultBgm(RESULT_LOSE);
            }
        }

        // The raw strings are shown, not the parsed floats, so "90.0" stays "90.0" even when it
        // was judged equal to "90".
        tvScoreLeft.setText(leftBean.getScore());
        tvScoreRight.setText(rightBean.getScore());
        ImgLoadUtil.avatar(ivAvatarLeft, leftBean.getAvatar());
        ImgLoadUtil.avatar(ivAvatarRight, rightBean.getAvatar());
        tvNameLeft.setText(leftBean.getNickname());
        tvNameRight.setText(rightBean.getNickname());

        // Only the again button is hidden; the close icon still reaches onAgain.
        if (showAgain)
            tvAgain.setVisibility(View.VISIBLE);
        else
            tvAgain.setVisibility(View.GONE);
    }

    /**
     * Releases any earlier player first, so repeated setData calls never overlap sounds. Any
     * exception during creation or setup is printed and the player is released rather than
     * propagated to setData.
     */
    private void playResultBgm(int result) {
        stopResultBgm();
        try {
            switch (result) {
                case RESULT_WIN:
                    resultPlayer = MediaPlayer.create(getContext(), R.raw.pk_win);
                    break;

                case RESULT_LOSE:
                    resultPlayer = MediaPlayer.create(getContext(), R.raw.pk_lose);
                    break;

                case RESULT_DRAW:
                    resultPlayer = MediaPlayer.create(getContext(), R.raw.pk_draw);
                    break;

                default:
                    break;
            }

            resultPlayer.setVolume(1f, 1f);
            resultPlayer.setLooping(false);
            // Returning true tells MediaPlayer the error was handled after the player has been
            // released.
            resultPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
                stopResultBgm();
                return true;
            });
            resultPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopResultBgm();
        }
    }

    /**
     * Nulling after release keeps later plays and onStop from touching a released player.
     */
    private void stopResultBgm() {
        if (resultPlayer != null) {
            resultPlayer.release();
            resultPlayer = null;
        }
    }

    /**
     * Runs when the dialog stops, such as on dismiss, so the result sound does not outlive the
     * dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopResultBgm();
    }

    public interface onClickListener {
        void onShow();

        void onAgain();
    }

}
