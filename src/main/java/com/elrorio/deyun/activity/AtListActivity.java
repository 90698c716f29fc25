/*
 * Lets the user pick one followed user to mention. It loads the followed list on start and reloads
 * it after every edit of the search field. Tapping a row returns "@" plus the nickname, or plus
 * the stage name when the nickname is empty, as the "name" extra with RESULT_OK. requestSeq tags
 * each request so that only the newest reply touches the list.
 */
package com.elrorio.deyun.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.AtListAdapter;
import com.elrorio.deyun.bean.api.FollowUserListBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.GetFollowUserRequest;
import com.elrorio.deyun.view.EditTextWithClear;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class AtListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private EditTextWithClear search;

    private AtListAdapter adapter;
    /**
     * Incremented on every getData call, and each callback compares its own number with it. For
     * example, typing "a" and then "ab" quickly drops the "a" reply if it arrives last.
     */
    private int requestSeq;

    @Override
    protected int getContentView() {
        return R.layout.activity_at_list;
    }

    @Override
    protected void onFindView() {
        recyclerView = findViewById(R.id.recycle_view);
        search = findViewById(R.id.edit_name);
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onInitView() {
        adapter = new AtListAdapter(R.layout.item_at);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void onSetListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            // This adapter is the click callback's parameter, which shadows the field; the row's
            // UserBean is read from it.
            UserBean userBean = (UserBean) adapter.getData().get(position);
            if (TextUtils.isEmpty(userBean.getNickname())) {
                intent.putExtra("name", "@" + userBean.getStage_name());
            } else {
                intent.putExtra("name", "@" + userBean.getNickname());
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getData(s.toString());
            }
        });
    }

    @Override
    protected void onRequestData() {
        getData("");
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void getData(String keyword) {
        final int seq = ++requestSeq;
        // Every edit sends a fresh request, and the initial load is the same call with an empty
        // keyword.
        new GetFollowUserRequest(0,
                1,
                "0",
                keyword).execute(new RequestCallback<FollowUserListBean>() {

            @Override
            public void onSuccess(int requestId, FollowUserListBean result) {
                super.onSuccess(requestId, result);
                if (seq != requestSeq) {
                    return;
                }
                adapter.getData().clear();
                // A null list is treated as error code 1, so the list stays cleared and the empty
                // layout is set.
                if (result.getList() == null) {
                    onError(1, "");
                } else {
                    adapter.addData(result.getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                if (seq != requestSeq) {
                    return;
                }
                // Code -1002 shows the error layout; every other code, including the 1 used for a
                // null list, shows the empty layout.
                if (errorCode == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
            }
        });
    }
}
