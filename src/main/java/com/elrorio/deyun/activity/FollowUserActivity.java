/*
 * Lists the users one account follows (type 0 or 1) or its fans (any other type), and lets the
 * viewer open a profile or toggle following from each row. Intent extras read in onInitData choose
 * the title and which request getData sends, and each response replaces the adapter's whole list.
 * Child clicks on a row either open a detail screen or go through doFollow, which sends a follow
 * or unfollow request and flips the follow flag on matching rows once it succeeds. Opened through
 * the Fragment entry point, a plain row tap instead hands that user back to the caller and closes
 * the screen.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.UserListAdapter;
import com.elrorio.deyun.bean.api.FollowUserListBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetFollowUserRequest;
import com.elrorio.deyun.request.GetUserFansRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class FollowUserActivity extends BaseActivity {

    /**
     * Selects both the title and the request: 0 and 1 are passed on to GetFollowUserRequest, and
     * every other value loads fans.
     */
    private int type;
    private String uid;

    private RecyclerView recyclerView;
    private TopNavigationView topNavigationView;

    private UserListAdapter adapter;


    /**
     * Plain browsing entry, with no result returned to the caller.
     */
    public static void start(Context context, int type, String uid) {
        Intent intent = new Intent(context, FollowUserActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Picker entry: it always uses type 1 and puts no "uid" extra, so onInitData reads uid as null
     * for this path.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), FollowUserActivity.class);
        intent.putExtra("isResult", true);
        intent.putExtra("type", 1);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onFindView() {
        recyclerView = findViewById(R.id.recycle_view);
        topNavigationView = findViewById(R.id.title);
    }

    @Override
    protected boolean onInitData() {
        type = getIntent().getIntExtra("type", 0);
        uid = getIntent().getStringExtra("uid");
        return true;
    }

    @Override
    protected void onInitView() {
        adapter = new UserListAdapter(R.layout.item_follow_user);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Title branches match getData's split: type 0 and 1 are follow lists, and anything else,
        // such as 2, is the fans list.
        if (type == 0) {
            topNavigationView.setTitle("Wo关注的人");
        } else if (type == 1) {
            topNavigationView.setTitle("Wo关注的角儿");
        } else {
            topNavigationView.setTitle("Wo的粉丝");
        }
        // The loading view shows only while the list is empty; getData's onError later swaps it
        // for an error or empty layout.
        adapter.setEmptyView(new LoadingAnimView(context));


        // The item click listener is attached only in picker mode, so a plain launch reacts to
        // child clicks alone.
        if (getIntent().getBooleanExtra("isResult", false)) {
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    Object o = adapter.getData().get(position);
                    if (o instanceof UserBean) {
                        Intent intent = new Intent();
                        intent.putExtra("result", (UserBean) o);
                        setResult(RESULT_OK, intent);
                    }
                    // The screen finishes even if the row is not a UserBean; setResult is then
                    // never called and the caller gets Android's default RESULT_CANCELED.
                    finish();
                }
            });
        }

    }

    @Override
    protected void onSetListener() {
        // The avatar or the name opens a detail screen, and any other child view of the row
        // toggles following.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            //跳转到详情页面
            if (view.getId() == R.id.iv_head || view.getId() == R.id.tv_item) {
                UserBean userBean = (UserBean) adapter.getData().get(position);
                // Star users go to the actor page, and all others go to UserDetailActivity with
                // the uid under "userId".
                if (userBean.isIs_star()) {
                    ActorDetailsNewActivity.start(context, ((UserBean) adapter.getData().get(position)).getUid());
                } else {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", userBean.getUid());
                    startActivity(intent);
                }
            } else {
                doFollow(position);
            }
        });
    }

    @Override
    protected void onRequestData() {
        // The first load uses an empty keyword, and only the follow-list request takes the keyword
        // at all.
        getData("");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_follow;
    }

    @Override
    public void onClick(View v) {
        // Any click delivered to this listener closes the screen.
        finish();
    }

    private void getData(String kw) {
        // Fans branch: the keyword is not sent, and the list comes from uid alone.
        if (type != 0 && type != 1) {
            GetUserFansRequest fansRequest = new GetUserFansRequest(0, uid);
            fansRequest.execute(new RequestCallback<FollowUserListBean>() {
                @Override
                public void onSuccess(int code, FollowUserListBean data) {
                    super.onSuccess(code, data);
                    adapter.getData().clear();
                    // An empty result goes through onError with code 1, which is not -1002, so the
                    // empty layout replaces the loading view. addData then adds nothing.
                    if (data.getList().size() == 0) {
                        onError(1, "");
                    }
                    adapter.addData(data.getList());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int errCode, String msg) {
                    super.onError(errCode, msg);
                    // -1002 is the one code that gets the error layout; every other code,
                    // including the local 1 above, shows the empty layout.
                    if (errCode == -1002) {
                        adapter.setEmptyView(R.layout.layout_error);
                    } else {
                        adapter.setEmptyView(R.layout.layout_empty);
                    }
                }
            });
        } else {
            GetFollowUserRequest request = new GetFollowUserRequest(0, type, uid, kw);
            request.execute(new RequestCallback<FollowUserListBean>() {
                @Override
                public void onSuccess(int code, FollowUserListBean data) {
                    super.onSuccess(code, data);
                    // Clearing first makes each response replace the list rather than append to
                    // it.
                    adapter.getData().clear();
                    if (data.getList().size() == 0) {
                        onError(1, "");
                    }
                    adapter.addData(data.getList());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int errCode, String msg) {
                    super.onError(errCode, msg);
                    if (errCode == -1002) {
                        adapter.setEmptyView(R.layout.layout_error);
                    } else {
                        adapter.setEmptyView(R.layout.layout_empty);
                    }
                }
            });
        }
    }

    private void doFollow(int position) {
        UserBean userBean = adapter.getData().get(position);
        // The request is chosen by the row's current flag: a followed user is unfollowed, and any
        // other user is followed.
        if (userBean.isIs_follow()) {
            UnFollowRequest unFollowRequest = new UnFollowRequest(userBean.getUid());
            unFollowRequest.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    // Every row with the same uid is updated, so repeated entries for one user
                    // stay in step. The uid is the one of the row tapped. Null rows are skipped.
                    for (UserBean item : adapter.getData()) {
                        if (item != null && item.getUid().equals(userBean.getUid())) {
                            item.setIs_follow(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // This mirrors the unfollow branch but sets the flag to true. No onError is overridden
            // here, so the row's flag changes only after a successful response.
            FollowRequest followRequest = new FollowRequest(userBean.getUid());
            followRequest.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    for (UserBean item : adapter.getData()) {
                        if (item != null && item.getUid().equals(userBean.getUid())) {
                            item.setIs_follow(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

}
