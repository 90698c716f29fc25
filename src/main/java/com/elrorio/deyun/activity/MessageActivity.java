/*
 * Shows five message categories as MessageTypeView tabs above one shared MessageFragment. Tab
 * order in views (system, fans, comment, praise, at) fixes each index. Tab i selects fragment type
 * i+1, and the unread counts from GetUnreadMessageRequest are written to the tabs in that same
 * order. The screen starts on tab 0 and type 1.
 */
package com.elrorio.deyun.activity;

import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.ReadMessageBean;
import com.elrorio.deyun.fragment.MessageFragment;
import com.elrorio.deyun.request.GetUnreadMessageRequest;
import com.elrorio.deyun.view.MessageTypeView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private MessageFragment messageFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_message;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        // The insertion order must match the count order in onRequestData and the type numbering
        // in onClick.
        views.add(findViewById(R.id.message_system));
        views.add(findViewById(R.id.message_fans));
        views.add(findViewById(R.id.message_comment));
        views.add(findViewById(R.id.message_praise));
        views.add(findViewById(R.id.message_at));
    }

    @Override
    protected void onInitView() {
        select(0);
        messageFragment = new MessageFragment();
        // commitNow attaches the fragment synchronously, so setType runs on an attached fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, messageFragment).commitNow();
        messageFragment.setType(1);
    }

    @Override
    protected void onSetListener() {
        for (MessageTypeView view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void onRequestData() {
        new GetUnreadMessageRequest()
                .execute(new RequestCallback<ReadMessageBean>() {
                    @Override
                    public void onSuccess(int code, ReadMessageBean bean) {
                        super.onSuccess(code, bean);
                        views.get(0).setNum(String.valueOf(bean.getSystem()));
                        views.get(1).setNum(String.valueOf(bean.getFans()));
                        views.get(2).setNum(String.valueOf(bean.getComment()));
                        views.get(3).setNum(String.valueOf(bean.getPraise()));
                        views.get(4).setNum(String.valueOf(bean.getAt()));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else {
            // indexOf gives -1 for a view outside the list, which deselects every tab and passes
            // type 0.
            select(views.indexOf(v));
            messageFragment.setType(views.indexOf(v) + 1);
        }

    }

    /**
     * Initialized when the object is constructed, so the list already exists when onFindView fills
     * it.
     */
    private List<MessageTypeView> views = new ArrayList<>();

    private void select(int index) {
        // Marks exactly the tab at index as selected; any out-of-range index leaves all tabs
        // unselected.
        for (int i = 0; i < views.size(); i++) {
            MessageTypeView view = views.get(i);
            view.setIsSelect(i == index);
        }
    }
}
