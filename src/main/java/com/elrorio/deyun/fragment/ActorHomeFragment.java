/*
 * Shows one UserBean's profile text and its trip details in a fixed layout. onFindView binds the
 * TextViews and the trip row, and onInitView then fills them from the bean. The bean must already
 * be set at that point. The trip row appears only when a trip with a non-empty location exists.
 * Listeners and data requests are empty here, so nothing updates the views after initialisation.
 */
package com.elrorio.deyun.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.utils.TimeUtils;

public class ActorHomeFragment extends BaseFragment {

    private TextView mStageNameView;
    private TextView mTrueNameView;
    private TextView mBirthdayView;
    private TextView mOriginalView;
    private TextView mPartnerView;
    private TextView mAchieveView;
    private LinearLayout linearLayout;
    private TextView mShowTimeView;
    private TextView mShowPlaceView;
    private TextView mShowTypeView;

    private UserBean mUserBean;

    /**
     * Only stores the bean and touches no views. The data appears only if this is called before
     * onInitView.
     */
    public void setData(UserBean bean) {
        mUserBean = bean;
    }

    @Override
    protected void onCreateOnce() {

    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_actor_home;
    }

    @Override
    protected void onFindView(View view) {
        mStageNameView = (TextView) view.findViewById(R.id.stage_name_view);
        mTrueNameView = (TextView) view.findViewById(R.id.true_name_view);
        mBirthdayView = (TextView) view.findViewById(R.id.birthday_view);
        mOriginalView = (TextView) view.findViewById(R.id.original_view);
        mPartnerView = (TextView) view.findViewById(R.id.partner_view);
        mAchieveView = (TextView) view.findViewById(R.id.achieve_view);
        mShowTimeView = (TextView) view.findViewById(R.id.show_time_view);
        mShowPlaceView = (TextView) view.findViewById(R.id.show_place_view);
        mShowTypeView = (TextView) view.findViewById(R.id.show_type_view);
        linearLayout = view.findViewById(R.id.ll_trip);
    }

    @Override
    protected void onInitView(View view) {
        // With no bean, every view keeps its text from the layout.
        if (mUserBean == null) {
            return;
        }
        mStageNameView.setText(mUserBean.getStage_name());
        mTrueNameView.setText(mUserBean.getTrue_name());
        mBirthdayView.setText(mUserBean.getBirthday());
        mOriginalView.setText(mUserBean.getOriginal());
        mPartnerView.setText(mUserBean.getPartner());
        mAchieveView.setText(mUserBean.getAchieve());
        // Hides the whole trip row when the trip is missing or its location is empty, so no
        // partial trip is shown.
        if (mUserBean.getTrip() == null || TextUtils.isEmpty(mUserBean.getTrip().getLocation())) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mUserBean.getTrip().getLocation())) {
                mShowPlaceView.setText(mUserBean.getTrip().getLocation());
            }
            // Empty content leaves the view's current text as it is rather than clearing it.
            if (!TextUtils.isEmpty(mUserBean.getTrip().getContent())) {
                mShowTypeView.setText(mUserBean.getTrip().getContent());
            }
            // The time is multiplied by 1000 in long arithmetic, because the L suffix makes it
            // long. For example, 1600000000 becomes 1600000000000, which would overflow an int.
            mShowTimeView.setText(TimeUtils.format(mUserBean.getTrip().getTime() * 1000L));
        }
    }

    @Override
    protected void onSetListener(View view) {

    }

    @Override
    protected void onRequestData(boolean isRefresh) {

    }
}
