/*
 * Shows a paged feed of posts in a swipe-to-refresh list and lets the user like, follow, comment
 * on and share each post from its row. getNetDataList loads every page: it sets page back to 0 on
 * refresh and moves it forward after each page that has items. The adapter's data list is the
 * shared state. Click handlers, activity results and EventBus events all change its rows in place
 * and then ask the adapter to redraw. The fragment registers with EventBus in onCreateOnce and
 * unregisters in onDestroy, so follow and download events raised elsewhere reach matching rows.
 * Likes change the list before the server answers and are reversed if the request fails.
 */
package com.elrorio.deyun.fragment.hot;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.adapter.FeedAdapter;
import com.elrorio.deyun.bean.CommentBean;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.GetTicketListRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/* 动态列表页*/
public class TicketFragment extends BaseFragment {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recycleView;

    private FeedAdapter adapter;
    /**
     * Zero-based index of the next page to request, sent as a string; only a page that returns
     * items moves it on.
     */
    private int page;


    @Override
    protected void onCreateOnce() {
        // Pairs with the unregister in onDestroy; without it onFollow and onDownload receive no
        // events.
        EventBus.getDefault().register(this);
        adapter = new FeedAdapter();
    }

    @Override
    protected void onFindView(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        recycleView = (RecyclerView) view.findViewById(R.id.recycle_view);
    }

    @Override
    protected void onInitView(View view) {
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The loading animation fills the list until the first response; onError later swaps it
        // for the error or empty layout.
        adapter.setEmptyView(new LoadingAnimView(context));
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    protected void onSetListener(View view) {
        // Opens the same detail screen as the comment button below; the only difference is the
        // last argument, false here and true there.
        adapter.setOnItemClickListener((a, view1, position) -> {
            FeedBean bean = (FeedBean) a.getItem(position);
            CommentDetailsActivity.start(getActivity(), bean.getItemType(), bean.getTitle(), bean.getId(), false);
        });
        adapter.setOnItemChildClickListener((a, view12, position) -> {
            FeedBean bean = (FeedBean) a.getItem(position);
            switch (view12.getId()) {
                case R.id.heart_view:
                    doLike(position);
                    break;
                case R.id.name_view:
                case R.id.header_view:
                    // Any exception while reading the author, for example a row with no user, is
                    // printed and the tap does nothing.
                    try {
                        UserBean userBean = ((FeedBean) a.getItem(position)).getUser();
                        // Star users open the actor screen; other users open UserDetailActivity
                        // with the uid under "userId".
                        if (userBean.isIs_star()) {
                            ActorDetailsNewActivity.start(context, userBean.getUid());
                        } else {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("userId", userBean.getUid());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.comment_view_bottom:
                    CommentDetailsActivity.start(getActivity(), bean.getItemType(), bean.getTitle(), bean.getId(), true);
                    break;
                case R.id.bottom_comment_add_view:
                    Intent intent = new Intent(context, SendCommentActivity.class);
                    // The row position goes out with the request and comes back as "position" in
                    // onActivityResult, which also checks request code 1000.
                    intent.putExtra("position", position);
                    intent.putExtra("contentId", ((FeedBean) a.getItem(position)).getId());
                    startActivityForResult(intent, 1000);
                    break;
                case R.id.btn_follow:
                    doFollow(position);
                    break;
                case R.id.share_view:
                    // Share data is fetched first, and the dialog is built and shown only when
                    // that request succeeds.
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, bean.getId())
                            .execute(new RequestCallback<ShareInfoBean>() {
                                @Override
                                public void onSuccess(int code, ShareInfoBean data) {
                                    ShareDialog dialog = new ShareDialog(context);
                                    dialog.setContentView(R.layout.dialog_share);
                                    dialog.setShareData(data.getTitle(), data.getTitle(), data.getCover(), data.getUrl(), getActivity());
                                    dialog.setReportData(GetShareInfoRequest.TYPE_POST, ((FeedBean) a.getItem(position)).getId(), ((FeedBean) a.getItem(position)).getItemType());
                                    // The first argument is true when the post's uid equals the
                                    // signed-in user's uid.
                                    dialog.setOther(bean.getUid().equals(SimpleUser.getUid()), bean.getId());
                                    dialog.setListener(() -> {
                                        // Removes the row holding the post the share button was
                                        // tapped on, if it is still in the list.
                                        int index = adapter.getData().indexOf(bean);
                                        if (index >= 0) {
                                            adapter.remove(index);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                    break;
            }
        });

        // get new data when refresh
        swipeLayout.setOnRefreshListener(() -> getNetDataList(true));
        // get new data when load more
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends the next page, using the current value of page.
                getNetDataList(false);
            }
        });
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_hot_recycler;
    }

    @Override
    protected void onRequestData(boolean isInitData) {
        // isInitData is ignored; every call reloads from page 0.
        getNetDataList(true);
        // Records a Umeng analytics event each time data is requested.
        MobclickAgent.onEvent(context, "surplusShow");
    }

    /* 动态评论回调*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            String replyData = data.getStringExtra("content");

            // -1 is the default for a missing "position" extra; then nothing is updated.
            if (position > -1) {
                // The count goes up even when no text came back, for example 4 to 5.
                adapter.getData().get(position).setComments(adapter.getData().get(position).getComments() + 1);

                if (!TextUtils.isEmpty(replyData)) {
                    CommentBean commentBean = new CommentBean();
                    commentBean.setNickname(SimpleUser.getSelfBean().getNickname());
                    commentBean.setContent(replyData);
                    // The new comment goes in at the front under the user's own nickname, so it
                    // shows without reloading the feed.
                    adapter.getData().get(position).getComment().add(0, commentBean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /* 关注数据回调更新*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(FollowEvent event) {
        // Skips the event when the list is empty or the adapter has not been created.
        if (adapter == null || adapter.getData().size() <= 0) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Only the first row whose author matches is updated and redrawn; the loop stops
            // there.
            if (adapter.getData().get(i).getUser() != null && adapter.getData().get(i).getUser().getUid().equals(event.getUid())) {
                adapter.getData().get(i).getUser().setIs_follow(event.isFollow());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /*-----------------------------------------------------------------------------privateMethod--*/
    private void getNetDataList(boolean isRefresh) {
        if (isRefresh) {
            // A refresh starts again at the first page.
            page = 0;
        }
        new GetTicketListRequest(page + "").execute(new RequestCallback<BaseApiListBean<FeedBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner when the request finishes.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<FeedBean> bean) {
                super.onSuccess(code, bean);
                if (isRefresh) {
                    // Old rows are cleared only once the response arrives, so the list stays
                    // filled while the refresh is in flight.
                    adapter.setNewInstance(null);
                }
                // An empty page goes to onError with code 0, which shows the empty layout and ends
                // load-more; page does not advance.
                if (bean.getList().size() == 0) {
                    this.onError(0, "666");
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter.addData(bean.getList());
                adapter.notifyDataSetChanged();
                // Worked example: a refresh fetches "0" and gets 10 items, so page becomes 1 and
                // the next load-more asks for "1".
                page++;
                adapter.getLoadMoreModule().loadMoreComplete();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 shows the error layout; any other code shows the empty layout.
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                // Ends load-more after any error, so scrolling down sends no further page requests
                // until a refresh.
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
        });
    }

    /* api请求关注*/
    private void doFollow(int position) {
        UserBean bean = adapter.getData().get(position).getUser();

        // The current follow flag decides the request: unfollow if followed, follow if not.
        if (bean.isIs_follow()) {
            new UnFollowRequest(bean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    // After the server confirms, every row by the same author is updated, not just
                    // the tapped one; nothing changes before that.
                    for (FeedBean feedBean : adapter.getData()) {
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(bean.getUid())) {
                            feedBean.getUser().setIs_follow(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            new FollowRequest(bean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    for (FeedBean feedBean : adapter.getData()) {
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(bean.getUid())) {
                            feedBean.getUser().setIs_follow(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /* api 赞帖子*/
    private void doLike(int position) {
        FeedBean bean = adapter.getItem(position);
        // The like is applied before the request is sent: is_like false with 7 likes becomes true
        // with 8.
        adapter.getData().get(position).setIs_like(!bean.getIs_like());
        // Reads the flag that was just toggled, so a tap that likes adds one and a tap that
        // unlikes takes one away.
        if (bean.getIs_like()) {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() + 1);
        } else {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() - 1);
        }
        adapter.notifyDataSetChanged();

        new PostLikeRequest(bean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A failed request toggles the flag back and undoes the count: true with 8 becomes
                // false with 7 again.
                bean.setIs_like(!bean.getIs_like());
                if (bean.getIs_like()) {
                    bean.setLikes(bean.getLikes() + 1);
                } else {
                    bean.setLikes(bean.getLikes() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Uses the post-toggle state, so the report below runs only when this tap left the post
        // liked.
        if (!bean.getIs_like()) return;
        // Item types 0, 1, 2 and 3 map to text, weibo, photo and video reports; any other type
        // sends no report.
        switch (bean.getItemType()) {
            case 0:
                ReportRequest.postLike(bean.getId(), ReportRequest.TEXT);
                break;
            case 1:
                ReportRequest.postLike(bean.getId(), ReportRequest.WEIBO);
                break;
            case 3:
                ReportRequest.postLike(bean.getId(), ReportRequest.VIDEO);
                break;
            case 2:
                ReportRequest.postLike(bean.getId(), ReportRequest.PHOTO);
                break;
        }
    }

    /*下载更新*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent bean) {
        // Marks every row with the downloaded id as downloaded; no redraw is requested, so the row
        // shows the change the next time it is bound.
        for (FeedBean feedBean : adapter.getData()) {
            if (feedBean.getId().equals(bean.getId()))
                feedBean.setIs_download(1);
        }
    }

}
