/*
 * Lists topics and lets the user pick one, which is returned to the caller as RESULT_OK with the
 * topic wrapped as " #topic# " under "super_talk". Each edit to the search box refetches the list
 * filtered by the current text, and the first load uses an empty query. requestSeq ensures that
 * only the newest request's response replaces the list.
 */
package com.elrorio.deyun.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.SuperTalkAdapter;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.SuperTalkBean;
import com.elrorio.deyun.request.GetSuperTalkListRequest;
import com.elrorio.deyun.view.EditTextWithClear;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

/**
 * 超话列表
 */
public class SuperTalkListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EditTextWithClear search;

    private SuperTalkAdapter adapter;
    /**
     * Incremented per request, and a response is applied only if its captured number still
     * matches. Example: typing "a" sends request 1 and "ab" sends request 2; if response 1 arrives
     * after response 2, it is ignored.
     */
    private int requestSeq;

    @Override
    protected void onFindView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        search = (EditTextWithClear) findViewById(R.id.edit_name);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_super_talk_list;
    }

    @Override
    protected boolean onInitData() {
        // The adapter is created here because onSetListener attaches its click listener.
        adapter = new SuperTalkAdapter(R.layout.item_super_talk);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        return true;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onSetListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent data = new Intent();
            // Example: topic "music" is returned as " #music# ".
            data.putExtra("super_talk", " #" + ((SuperTalkBean) adapter.getData().get(position)).getTopic() + "# ");
            setResult(RESULT_OK, data);
            finish();
        });
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new search; only the response to the latest search clears the
                // list and shows its own results.
                getData(s.toString());
            }
        });

    }

    @Override
    protected void onRequestData() {
        // The initial load uses an empty query.
        getData("");
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    private void getData(String topic) {
        final int seq = ++requestSeq;
        new GetSuperTalkListRequest(topic)
                .execute(new RequestCallback<BaseApiListBean<SuperTalkBean>>() {
                    @Override
                    public void onSuccess(int code, BaseApiListBean<SuperTalkBean> result) {
                        super.onSuccess(code, result);
                        if (seq != requestSeq) {
                            return;
                        }
                        // The list is cleared before the null check, so a null result leaves it
                        // empty with the empty layout shown.
                        adapter.getData().clear();
                        if (result.getList() == null) {
                            onError(1, "");
                        } else {
                            adapter.addData(result.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Errors are not checked against requestSeq, so a failure of any request,
                        // older ones included, sets the empty layout.
                        adapter.setEmptyView(R.layout.layout_empty);

                    }
                });
    }
}
