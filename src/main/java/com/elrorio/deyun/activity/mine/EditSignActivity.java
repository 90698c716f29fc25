/*
 * Lets the user edit their signature (intro) in the same way the nickname screen does. The field
 * is pre-filled from the cached user. A non-back click rejects empty or whitespace-only text and
 * otherwise sends a modify-user request that carries only the intro. On success the cached user is
 * updated and the trimmed text goes back as the "sign" extra with RESULT_OK.
 */
package com.elrorio.deyun.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.SaveUserBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.request.ModifyUserRequest;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;

/**
 * Screen for editing the signature (intro).
 */
public class EditSignActivity extends BaseActivity{

    private EditText editSign;

    //初始化View
    @Override
    protected void onFindView() {
        // The layout activity_edit_sign reuses the view id edit_name for its input field.
        editSign = findViewById(R.id.edit_name);
    }

    //内容区布局
    @Override
    protected int getContentView() {
        return R.layout.activity_edit_sign;
    }

    //初始化数据
    @Override
    protected boolean onInitData() {
        return true;
    }

    //初始化数据
    @Override
    protected void onInitView() {
        if (SimpleUser.getSelfBean()!=null){
            editSign.setText(SimpleUser.getSelfBean().getIntro());
        }
        try {
            // Puts the caret after the pre-filled intro. A failure here is ignored so the screen
            // still opens.
            editSign.setSelection(editSign.getText().length());//光标所在位置
        }catch (Exception ignored){

        }
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else {
            // Only emptiness after trimming is checked; unlike the nickname screen there is no
            // upper length limit.
            if (TextUtils.isEmpty(editSign.getText().toString().trim())) {
                UIToast.show(context, "请输入签名内容");
            } else {
                saveData(editSign.getText().toString().trim());
            }
        }
    }

    private void saveData(String intro) {
        // The intro is the fifth positional argument; the others are null or 0.
        ModifyUserRequest request = new ModifyUserRequest(null,
                null, 0, null,intro,
                null, null, null);
        request.execute(new RequestCallback<SaveUserBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int code, SaveUserBean bean) {
                super.onSuccess(code, bean);
                // Keeps the cached user in step with the server so other screens see the new
                // intro.
                SimpleUser.updateUserBean(bean.getUserBean());

                Intent intent = new Intent();
                // MineActivity reads this "sign" key for REQUEST_CODE_CHANGE_SIGN into tempIntro.
                intent.putExtra("sign",editSign.getText().toString().trim());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // On error the screen stays open with the typed text kept.
                UIToast.show(context, msg);
            }
        });
    }
}
