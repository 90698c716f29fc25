/*
 * Shows post search results for a keyword in a paged list with pull-to-refresh, and handles taps
 * on each post. Refresh, load-more and the first data request all call getNetRecommendList, which
 * fills feedAdapter. The like, follow, share and download handlers then change those rows in place
 * and tell the adapter to redraw. setKeyword must be called before the first request, because the
 * keyword is read only when a request is built. Refresh and load-more share the page counter, so
 * their order decides which page is fetched.
 */
package com.elrorio.deyun.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.adapter.FeedAdapter;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.SearchRecommendRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchTieziResultFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last page number requested. Refresh resets it to 1, and each load-more raises it by one
     * before its request is sent.
     */
    private int page;
    private FeedAdapter feedAdapter;
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void onCreateOnce() {

    }

    @Override
    protected void onFindView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void onInitView(View view) {
        feedAdapter = new FeedAdapter();
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The loading animation stays as the empty view until the first response replaces it with
        // the error or empty layout.
        feedAdapter.setEmptyView(new LoadingAnimView(context));
        // Load-more is on from the start. The listener set in onSetListener asks for the next page
        // when the list reaches its end.
        feedAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    protected void onSetListener(View view) {
        feedAdapter.setOnItemClickListener((adapter, view1, position) -> {
            FeedBean feedBean = (FeedBean) adapter.getItem(position);
            // Type 1 opens the post's link in a web page. Type 3 and every other type open comment
            // details with false as the last argument.
            if (feedBean.getItemType() == 3) {
                CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
            } else if (feedBean.getItemType() == 1) {
                WebActivity.start(getContext(), feedBean.getLink(), feedBean.getTitle());
            } else {
                CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);

            }
        });

        feedAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            FeedBean feedBean = (FeedBean) adapter.getItem(position);
            switch (view1.getId()) {
                case R.id.bottom_comment_add_view:
                    // Opens the comment composer for this post. The row position and post id go as
                    // extras, and request code 1000 tags the result.
                    Intent intent = new Intent(context, SendCommentActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("contentId", ((FeedBean) adapter.getItem(position)).getId());
                    startActivityForResult(intent, 1000);
                    break;
                case R.id.btn_follow:
                    doFollow(position);
                    break;
                case R.id.header_view:
                case R.id.name_view:
                    // Any exception while reading the author is printed and the tap is ignored,
                    // for example when getUser returns null and getUid throws.
                    try {
                        UserBean userBean = ((FeedBean) adapter.getItem(position)).getUser();
                        // Star users open the actor page. Everyone else opens the general user
                        // page, keyed by uid.
                        if (userBean.isIs_star()) {
                            ActorDetailsNewActivity.start(context, userBean.getUid());
                        } else {
                            Intent intent1 = new Intent(context, UserDetailActivity.class);
                            intent1.putExtra("userId", userBean.getUid());
                            startActivity(intent1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.comment_view_bottom:
                    // Opens the same screen as a row tap, but passes true as the last argument.
                    CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), true);
                    break;
                case R.id.heart_view:
                    doLike(position);
                    break;
                case R.id.share_view:
                    // Share info is fetched first. The dialog is built only in onSuccess, so it
                    // appears only after a successful response.
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, feedBean.getId()).execute(new RequestCallback<ShareInfoBean>() {
                        @Override
                        public void onSuccess(int code, ShareInfoBean bean) {

                            ShareDialog shareDialog = new ShareDialog(context);
                            shareDialog.setContentView(R.layout.dialog_share);
                            shareDialog.setShareData(bean.getTitle(), bean.getTitle(), bean.getCover(), bean.getUrl(), getActivity());
                            shareDialog.setReportData(GetShareInfoRequest.TYPE_POST, ((FeedBean) adapter.getItem(position)).getId(), ((FeedBean) adapter.getItem(position)).getItemType(), ((FeedBean) adapter.getItem(position)).getUid());
                            // setOther is told whether the post author's uid equals the uid held
                            // by SimpleUser.
                            shareDialog.setOther(feedBean.getUid().equals(SimpleUser.getUid()), feedBean.getId());
                            // This removes the row holding the tapped post, if it is still in the
                            // list, then redraws the whole list.
                            shareDialog.setListener(() -> {
                                // indexOf is used rather than the captured position because rows
                                // may have moved while the dialog was open.
                                int index = adapter.getData().indexOf(feedBean);
                                if (index >= 0) {
                                    adapter.remove(index);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            shareDialog.show();

                        }
                    });
                    break;
            }
        });

        // Pull-to-refresh always restarts from page 1.
        refreshLayout.setOnRefreshListener(() -> {
            getNetRecommendList(true);
        });
        feedAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            getNetRecommendList(false);
        });
    }

    @Override
    protected void onRequestData(boolean isFirstVisible) {
        getNetRecommendList(true);
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_search;
    }

    /**
     * Fetches one page of post results for keyword. With true it restarts at page 1 and clears the
     * list once the response arrives; with false it asks for the next page and appends. Example:
     * after a refresh (page 1) and two load-mores, page is 3, and the next refresh sets it back to
     * 1.
     */
    public void getNetRecommendList(boolean isRefresh) {

        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        new SearchRecommendRequest(keyword, page).execute(new RequestCallback<BaseApiListBean<FeedBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish stops the refresh spinner for both success and error.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<FeedBean> bean) {
                super.onSuccess(code, bean);
                if (isRefresh) {
                    // Clearing only after the response arrives keeps the old rows on screen while
                    // a refresh is in flight.
                    feedAdapter.setNewInstance(null);
                }
                // An empty page is routed through onError with code 0. That branch picks the empty
                // layout and ends load-more, so a page with no rows stops paging.
                if (bean.getList().size() == 0) {
                    onError(0, "666");
                    feedAdapter.notifyDataSetChanged();
                    return;
                }
                feedAdapter.addData(bean.getList());
                feedAdapter.notifyDataSetChanged();
                // loadMoreComplete lets the list ask for another page the next time the user
                // scrolls to the end.
                feedAdapter.getLoadMoreModule().loadMoreComplete();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 selects the error layout. Every other code, including the 0 used for
                // an empty page, selects the empty layout.
                if (code == -1002) {
                    feedAdapter.setEmptyView(R.layout.layout_error);
                } else {
                    feedAdapter.setEmptyView(R.layout.layout_empty);
                }
                // Load-more is ended after any error or empty page.
                feedAdapter.getLoadMoreModule().loadMoreEnd(true);

            }
        });
    }

    /**
     * Follows or unfollows the author of the row at pos, depending on the author's current
     * is_follow flag. Flags change only after the server reports success, and then the list is
     * redrawn. Example: two rows are by uid A and neither is followed. Tapping follow on either
     * sends FollowRequest(A), and on success both rows are marked followed.
     */
    private void doFollow(int pos) {
        UserBean userBean = feedAdapter.getData().get(pos).getUser();

        if (userBean.isIs_follow()) {
            new UnFollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object bean) {
                    super.onSuccess(code, bean);

                    // Every row by the same uid is updated, so all items from one author show the
                    // same follow state. The uid is the one captured when follow was tapped.
                    for (FeedBean feedBean : feedAdapter.getData()) {
                        // The null check skips rows that have no user instead of throwing.
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(userBean.getUid())) {
                            feedBean.getUser().setIs_follow(false);
                        }
                    }
                    feedAdapter.notifyDataSetChanged();

                }
            });
        } else {
            new FollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object bean) {
                    super.onSuccess(code, bean);

                    // Uses the same uid matching as the unfollow branch, but sets the flag to
                    // true.
                    for (FeedBean feedBean : feedAdapter.getData()) {
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(userBean.getUid())) {
                            feedBean.getUser().setIs_follow(true);
                        }
                    }

                    feedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Flips the like flag and moves the count by one straight away, so the tap shows without
     * waiting, then sends PostLikeRequest. On error, the same flip and count step are applied to
     * oldFeedBean again, which undoes the first change.
     */
    private void doLike(int pos) {
        FeedBean oldFeedBean = feedAdapter.getItem(pos);

        feedAdapter.getData().get(pos).setIs_like(!oldFeedBean.getIs_like());
        if (oldFeedBean.getIs_like()) {
            feedAdapter.getData().get(pos).setLikes(feedAdapter.getData().get(pos).getLikes() + 1);
        } else {
            feedAdapter.getData().get(pos).setLikes(feedAdapter.getData().get(pos).getLikes() - 1);
        }

        feedAdapter.notifyDataSetChanged();
        new PostLikeRequest(oldFeedBean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                oldFeedBean.setIs_like(!oldFeedBean.getIs_like());
                if (oldFeedBean.getIs_like()) {
                    oldFeedBean.setLikes(oldFeedBean.getLikes() + 1);
                } else {
                    oldFeedBean.setLikes(oldFeedBean.getLikes() - 1);
                }
                feedAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Runs on the main thread for each DownloadSuccessEvent received. Every loaded row whose id
     * equals the event's id gets is_download set to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent downloadSuccessEvent) {
        for (FeedBean feedBean : feedAdapter.getData()) {
            if (feedBean.getId().equals(downloadSuccessEvent.getId())) {
                feedBean.setIs_download(1);
            }
        }
    }
}
