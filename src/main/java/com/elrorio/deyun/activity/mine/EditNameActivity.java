/*
 * Lets the user edit their nickname and saves it to the server. The field starts with the cached
 * user's nickname. A click on anything but the back button checks that the trimmed text is not
 * empty and has at most 14 characters. It then sends a modify-user request that carries only the
 * nickname. On success the cached user is replaced and the trimmed name goes back to the caller as
 * the "name" extra with RESULT_OK. On error a toast shows the server message and the screen stays
 * open for another try.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNameActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The only input; filled with the current nickname in onInitView and read again when the save
     * succeeds.
     */
    private EditText editName;

    //初始化View
    @Override
    protected void onFindView() {
        editName = findViewById(R.id.edit_name);
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    //内容区布局
    @Override
    protected int getContentView() {
        return R.layout.activity_edit_name;
    }

    //初始化数据
    @Override
    protected void onInitView() {
        if (SimpleUser.getSelfBean()!=null){
            editName.setText(SimpleUser.getSelfBean().getNickname());
        }
        try {
            // Moves the cursor past the last character; for "Tom" the length is 3, so the caret
            // sits after "m". Any exception is swallowed so it cannot stop the screen from
            // opening.
            editName.setSelection(editName.getText().length());//光标所在位置
        }catch (Exception ignored){

        }
    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View view) {
        // Every view other than the back button is treated as the save action.
        if (view.getId() == R.id.btn_back) {
            finish();
        } else {
            // Both checks use the trimmed text, matching the "name" extra sent back.
            if (TextUtils.isEmpty(editName.getText().toString().trim())) {
                UIToast.show(context, "昵称不能为空");
            } else {
                // The length is counted in Java chars of the trimmed text, so "  abcd  " counts as
                // 4; 14 passes and 15 shows the toast.
                if (editName.getText().toString().trim().length() > 14) {
                    UIToast.show(context, "昵称长度不能超过14");
                } else {
                    saveData(editName.getText().toString().trim());
                }
            }
        }
    }

    /**
     * 判断是否含有特殊字符
     * @return true为包含，false为不包含
     */
    private boolean containsSpecialChars(){
        // The pattern matches one character from the bracketed ASCII and full-width punctuation
        // set, including a space, or a newline, carriage return or tab. find() returns true on the
        // first match anywhere in the untrimmed text.
        String regEx = "[ `~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p .matcher(editName.getText().toString());
        return m .find();
    }

    private void saveData(String nickname) {
        // Arguments are positional: the nickname goes first, and every other slot gets null or 0.
        ModifyUserRequest request = new ModifyUserRequest(nickname,
                null, 0, null,null,
                null, null, null);
        request.execute(new RequestCallback<SaveUserBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int code, SaveUserBean bean) {
                super.onSuccess(code, bean);
                // Replaces the cached user with the server's copy, so screens that read SimpleUser
                // later see the new nickname.
                SimpleUser.updateUserBean(bean.getUserBean());

                Intent intent = new Intent();
                // MineActivity reads this "name" key for REQUEST_CODE_CHANGE_NAME and shows it in
                // its name row.
                intent.putExtra("name",editName.getText().toString().trim());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The activity is not finished on error, so the edited text stays and the user can
                // retry.
                UIToast.show(context, msg);
            }
        });
    }
}
