/*
 * A ranking header that shows the top three entries of a ranking list as a podium of avatar, name
 * and popularity score, with a period selector and a help button. setRankList stores the list and
 * fills the three slots in order by taking the head of that list each time. The list passed in
 * therefore shrinks by up to three items, and filling stops at the first missing entry. Tapping an
 * avatar opens an actor details page for entries flagged as stars and a user details page
 * otherwise. Taps on the selector go to the OnClick callback.
 */
package com.elrorio.deyun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.bean.api.RankItemBean;
import com.elrorio.deyun.bean.api.RankListBean;
import com.elrorio.deyun.config.ConfigUtil;
import com.elrorio.deyun.utils.ImgLoadUtil;

public class IndexRankingHeadView extends FrameLayout {


    private TextView mSelectTextView;
    private ImageView mHelpView;
    private int position;
    private RankListBean mRankList;
    private OnClick onClick;

    public IndexRankingHeadView(Context context) {
        this(context,null);
    }

    public IndexRankingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_rank_header,this);
        mHelpView = findViewById(R.id.btn_help);
        mSelectTextView = findViewById(R.id.rank_select_view);
        setClick();
    }

    public void setPosition(int position){

        // Position 3 hides the period selector; INVISIBLE keeps its space so the layout does not
        // shift.
        if (position == 3){
            mSelectTextView.setVisibility(View.INVISIBLE);
        }else{
            mSelectTextView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Each call consumes up to three entries from the bean's list, so passing the same bean again
     * shows the following ones.
     */
    public void setRankList(RankListBean bean){
        this.mRankList = bean;

        initHeaderView();
    }

    public void setOnClick(OnClick onClick){
        this.onClick = onClick;
    }

    /**
     * 0, 1 and 2 map to the monthly, weekly and daily labels; any other value leaves the current
     * text.
     */
    public void setTitle(int pos){
        switch (pos){
            case 0:
                mSelectTextView.setText("月榜");
                break;

            case 1:
                mSelectTextView.setText("周榜");
                break;

            case 2:
                mSelectTextView.setText("日榜");
                break;
        }
    }
    private void setClick(){
        mSelectTextView.setOnClickListener(v->{
            if (onClick != null){
                // Always reports 0, whatever label is showing.
                onClick.onClick(0);
            }
        });

        // Opens the ranking introduction URL in the in-app web page.
        mHelpView.setOnClickListener(v-> WebActivity.start(getContext(), ConfigUtil.getRankIntroUrl(),""));
    }

    @SuppressLint("SetTextI18n")
    private void initHeaderView() {

        RankItemBean firstRankBean = getRankBean();
        // When the list is empty or missing, nothing is touched and earlier content stays; the
        // second and third slots below follow the same rule.
        if (firstRankBean == null) return;

        // The display name is the nickname, or the stage name when the nickname is empty; the
        // score is shown with the 热度 suffix.
        ImgLoadUtil.avatar(findViewById(R.id.rank_first_header_view),firstRankBean.getAvatar());
        ((TextView) findViewById(R.id.rank_first_name_view)).setText(TextUtils.isEmpty(firstRankBean.getNickname())?firstRankBean.getStage_name():firstRankBean.getNickname());
        ((TextView) findViewById(R.id.rank_first_popular_view)).setText(firstRankBean.getScore() + "热度");
        findViewById(R.id.rank_first_header_view).setOnClickListener(v->{
            // Star entries open the actor details page by uid; others open UserDetailActivity with
            // the uid under the "userId" extra. The lambda captures this entry, so later list
            // changes do not affect the click.
            if(firstRankBean.getIs_star()){
                ActorDetailsNewActivity.start(getContext(),firstRankBean.getUid());
            }else{
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("userId",firstRankBean.getUid());
                getContext().startActivity(intent);
            }

        });


        // This second call returns what was the list's second item, because the first was removed.
        RankItemBean secondRankBean = getRankBean();
        if (secondRankBean == null) return;
        ImgLoadUtil.avatar(findViewById(R.id.rank_second_header_view),secondRankBean.getAvatar());
        ((TextView) findViewById(R.id.rank_second_name_view)).setText(TextUtils.isEmpty(secondRankBean.getNickname())?secondRankBean.getStage_name():secondRankBean.getNickname());
        ((TextView) findViewById(R.id.rank_second_popular_view)).setText(secondRankBean.getScore() + "热度");
        findViewById(R.id.rank_second_header_view).setOnClickListener(v->{
            if(secondRankBean.getIs_star()){
                ActorDetailsNewActivity.start(getContext(),secondRankBean.getUid());
            }else{
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("userId",secondRankBean.getUid());
                getContext().startActivity(intent);
            }
        });


        RankItemBean thirdRankBean = getRankBean();
        if (thirdRankBean == null) return;
        ImgLoadUtil.avatar(findViewById(R.id.rank_third_header_view),thirdRankBean.getAvatar());
        ((TextView) findViewById(R.id.rank_third_name_view)).setText(TextUtils.isEmpty(thirdRankBean.getNickname())?thirdRankBean.getStage_name():thirdRankBean.getNickname());
        ((TextView) findViewById(R.id.rank_third_popular_view)).setText(thirdRankBean.getScore() + "热度");
        findViewById(R.id.rank_third_header_view).setOnClickListener(v->{
            if(thirdRankBean.getIs_star()){
                ActorDetailsNewActivity.start(getContext(),thirdRankBean.getUid());
            }else{
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("userId",thirdRankBean.getUid());
                getContext().startActivity(intent);
            }
        });

    }

    private RankItemBean getRankBean(){
        if (mRankList == null || mRankList.getList() == null){
            return null;
        }else{
            if (mRankList.getList().size() == 0) return null;
            // Removing index 0 both returns the current head and advances the list, which is how
            // the three slots receive successive entries.
            return mRankList.getList().remove(0);
        }
    }

    public interface OnClick{
        void onClick(int pos);
    }
}
