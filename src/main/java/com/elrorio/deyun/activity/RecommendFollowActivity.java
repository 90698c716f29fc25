/*
 * Lets the user pick stars to follow from the first group the server returns, shown as toggleable
 * tags in a flexbox. Tapping a tag flips its selection and adds or removes its user in starList.
 * The activity's click handler then follows the chosen users, or sends a default follow when none
 * were chosen, and closes the screen either way.
 */
package com.elrorio.deyun.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.common.utils.DensityUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.StarsGroupBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.FollowDefaultRequest;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.StarsGroupRequest;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapped users in tap order, kept free of duplicates by the contains check in the tag
     * listener.
     */
    private List<UserBean> starList = new ArrayList<>();
    /**
     * Users of the first group; stays null until the request succeeds, and the click handler uses
     * that to skip the default follow.
     */
    private List<UserBean> allUser;

    private FlexboxLayout flexBoxLayout;

    @Override
    protected void onFindView() {
        flexBoxLayout = findViewById(R.id.flexBoxLayout);
        // The next button starts in its selected state.
        findViewById(R.id.nextTv).setSelected(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_recommend_follow;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onRequestData() {
        getNetData();
    }

    @Override
    protected void onSetListener() {

    }

    @Override
    public void onClick(View v) {
        // Uids are joined with commas and the trailing comma removed, so users 3 and 7 give "3,7".
        if (starList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < starList.size(); i++) {
                sb.append(starList.get(i).getUid());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            new FollowRequest(sb.toString()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object bean) {
                    super.onSuccess(code, bean);
                }
            });
        } else {
            // With nothing selected, the default follow is sent only if the group list loaded.
            if (allUser != null) {
                new FollowDefaultRequest().execute(new RequestCallback() {
                    @Override
                    public void onSuccess(int code, Object bean) {
                        super.onSuccess(code, bean);
                    }
                });
            }
        }
        // The screen closes without waiting for either request's response.
        finish();
    }

    private void getNetData() {
        new StarsGroupRequest().execute(new RequestCallback<BaseApiListBean<StarsGroupBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<StarsGroupBean> starsGroupBeans) {
                super.onSuccess(code, starsGroupBeans);
                // A missing or empty group list closes the screen at once; otherwise only the
                // first group is shown.
                if (starsGroupBeans == null
                        || starsGroupBeans.getList() == null
                        || starsGroupBeans.getList().size() == 0) {
                    finish();
                    return;
                }
                allUser = starsGroupBeans.getList().get(0).getUser();
                for (UserBean userBean : allUser) {
                    addText(userBean);
                }
            }
        });
    }

    private void addText(final UserBean userBean) {
        final TextView textView = new TextView(context);
        textView.setText(userBean.getStage_name());
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);
        // The tag holds the same UserBean instance that goes into starList, so contains and remove
        // in the listener match it.
        textView.setTag(userBean);
        textView.setBackgroundResource(R.drawable.shape_bg_next_flow);
        // Padding is 15dp horizontally and 8dp vertically; the margins below put 16dp to the right
        // of and 20dp above each tag.
        textView.setPadding(DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 8));
        FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.rightMargin = UIUtils.dp2px(context, 16);
        flp.topMargin = UIUtils.dp2px(context, 20);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setSelected(!textView.isSelected());
                if (!starList.contains(v.getTag())) {
                    starList.add((UserBean) v.getTag());
                } else {
                    starList.remove(v.getTag());
                }
            }
        });
        flexBoxLayout.addView(textView, flp);
    }
}
