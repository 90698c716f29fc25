/*
 * Offers two publishing choices in a full-width dialog anchored to the bottom of the screen. The
 * constructor sets the window's animation style, transparency, gravity and size. onCreate, which
 * runs on the first show, binds the views. Each choice starts its activity with the dialog's
 * context and then dismisses, and cancel only dismisses.
 */
package com.elrorio.deyun.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.PublishPostActivity;
import com.elrorio.deyun.activity.PublishTicketActivity;

public class PublishDialog extends AppCompatDialog {

	private ImageView mPostView;
	private ImageView mBillView;
	private TextView mCancelView;

	public PublishDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_pubilsh);
		Window window = getWindow();
		window.setWindowAnimations(R.style.DialogBottom);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Width is MATCH_PARENT and height WRAP_CONTENT, so the sheet spans the screen but is only
		// as tall as its content.
		window.setAttributes(wlp);
	}

	/**
	 * Views are looked up here rather than in the constructor, so the fields stay null until the
	 * dialog is first shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPostView = (ImageView) findViewById(R.id.publish_post_view);
		mBillView = (ImageView) findViewById(R.id.publish_bill_view);
		mCancelView = (TextView) findViewById(R.id.btn_cancel);

		mPostView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The activity is started before dismiss, while the dialog's context is still in
				// use.
				PublishPostActivity.startActivity(getContext());
				dismiss();
			}
		});

		mBillView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				PublishTicketActivity.startActivity(getContext());
				dismiss();
			}
		});

		mCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
