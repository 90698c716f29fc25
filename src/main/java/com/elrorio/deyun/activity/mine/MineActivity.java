/*
 * Shows and edits the user's profile. It draws the cached user at once, then redraws with fresh
 * data from the network. Name, signature and address open child screens for a result; their
 * returned values only update the temp fields and the row. Gender and birthday use dialogs and
 * save straight away. A new avatar is picked, previewed, uploaded, then saved with its URL. Every
 * save sends all temp fields together, so values edited earlier in this session are sent again
 * with later saves. The upload and save steps share one loading dialog.
 */
package com.elrorio.deyun.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elrorio.deyun.R;
import com.elrorio.deyun.base.http.SimpleUploadUtil;
import com.elrorio.deyun.bean.user.SaveUserBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.imageEngine.GlideEngine;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.deyun.request.ModifyUserRequest;
import com.elrorio.deyun.view.MineItemView;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.deyun.view.dialog.Text;
import com.elrorio.deyun.view.dialog.UIAlertController;
import com.elrorio.deyun.view.dialog.UIDatePickerDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.bean.UploadBean;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.http.UploadCallBack;
import com.elrorio.library.utils.UIToast;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MineActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The permission code is used only with requestPermissions. The other four codes must stay
     * distinct because onActivityResult tells results apart by them.
     */
    private static final int PERMISSIONS_REQUEST_GALLERY = 2;
    private static final int REQUEST_CODE_CHANGE_NAME = 3;
    private static final int REQUEST_CODE_CHANGE_SIGN = 4;
    private static final int REQUEST_CODE_CHANGE_ADDRESS = 5;
    private static final int REQUEST_CODE_CHOOSE_AVATAR = 1;
    private ImageView ivAvatar;
    private MineItemView layoutName, layoutSex, layoutAddress, layoutSign, layoutBirthday;


    /**
     * Local path of the chosen avatar image. If it is empty, uploadImage skips the upload and
     * saves with an empty avatar URL.
     */
    private String avatarFile;
    /**
     * The temp fields hold values edited in this screen and are passed to every saveData call.
     * Until edited they are null, or 0 for gender.
     */
    private String tempName;
    private int tempGender;
    private String tempBirthday;
    private String tempIntro;
    private String tempAddress;
    private String tempAddressName;
    private String tempAddressMobile;
    /**
     * Non-null only while an upload or save is in progress. It is set back to null after dismiss
     * so the next upload creates a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onFindView() {
        ivAvatar = findViewById(R.id.iv_avatar);
        layoutName = findViewById(R.id.layout_name);
        layoutSex = findViewById(R.id.layout_sex);
        layoutBirthday = findViewById(R.id.layout_birthday);
        layoutSign = findViewById(R.id.layout_sign);
        layoutAddress = findViewById(R.id.layout_address);
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine;
    }

    @Override
    protected void onInitView() {
        if (SimpleUser.getSelfBean()!=null){
            // Cached data shows immediately, before onRequestData's network reply arrives.
            setUI(SimpleUser.getSelfBean());
        }
    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {
        // 从网络获取用户信息
        GetUserInfoRequest request = new GetUserInfoRequest();
        // Only success is handled. If the fetch fails, the cached values drawn in onInitView stay
        // on screen.
        request.execute(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean bean) {
                super.onSuccess(code, bean);
                setUI(bean);
            }
        });
    }

    // 界面操作回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no data is ignored, leaving the temp fields and rows
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // The picker allows one image, so index 0 is the whole selection.
                case REQUEST_CODE_CHOOSE_AVATAR:
                    // 头像选择回调
                    List<Uri> uriList = Matisse.obtainResult(data);
                    // 头像文件路径
                    avatarFile = PathUtils.getPath(context, uriList.get(0));
                    // 用Glide显示
                    Glide.with(context)
                            .load(uriList.get(0))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(ivAvatar);
                    // The circular preview appears before the upload, so the user sees the new
                    // avatar even if the upload later fails.
                    uploadImage();
                    break;
                // EditNameActivity has already saved the name. It is kept here so later saves from
                // this screen send it again instead of null.
                case REQUEST_CODE_CHANGE_NAME:
                    // 修改昵称
                    tempName = data.getStringExtra("name");
                    layoutName.setContent(tempName);
                    break;
                case REQUEST_CODE_CHANGE_SIGN:
                    // 修改个性签名
                    tempIntro = data.getStringExtra("sign");
                    layoutSign.setContent(tempIntro);
                    break;
                // EditAddressActivity returns three extras; all are kept for saving, but only the
                // address text is shown in the row.
                case REQUEST_CODE_CHANGE_ADDRESS:
                    // 修改地址
                    tempAddress = data.getStringExtra("address");
                    tempAddressName = data.getStringExtra("addressName");
                    tempAddressMobile = data.getStringExtra("addressPhone");
                    layoutAddress.setContent(tempAddress);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.iv_avatar: {
                // 编辑头像
                changeAvatar();
                break;
            }
            case R.id.layout_name: {
                // 编辑昵称
                changeName();
                break;
            }
            case R.id.layout_sex: {
                // 编辑性别
                changeGender();
                break;
            }
            case R.id.layout_birthday: {
                // 编辑生日
                changeBirthday();
                break;
            }
            case R.id.layout_sign: {
                // 编辑个性签名
                changeSign();
                break;
            }
            case R.id.layout_address: {
                // 编辑地址
                changeAddress();
                break;
            }
        }
    }

    @Override
    public void finish() {
        // The caller always receives RESULT_OK, including when the user only pressed back without
        // changing anything.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void setUI(UserBean bean) {
        // 页面已销毁则不再更新
        if (isDestroyed()) {
            return;
        }
        // 头像
        Glide.with(context).load(bean.getAvatar())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.iv_default_avatar)
                .into(ivAvatar);

        layoutName.setContent(bean.getNickname());
        // Gender codes: 1 shows 男 and 2 shows 女; any other value, including 0, shows 未知.
        // changeGender produces codes with which + 1, matching this mapping.
        switch (bean.getGender()) {
            case 1: {
                layoutSex.setContent("男");
                break;
            }
            case 2: {
                layoutSex.setContent("女");
                break;
            }
            default: {
                layoutSex.setContent("未知");
                break;
            }
        }
        layoutBirthday.setContent(bean.getBirthday());
        layoutSign.setContent(bean.getIntro());
        layoutAddress.setContent(bean.getAddress());
    }

    // 上传头像并保存
    private void uploadImage() {
        // The dialog is created only when none exists, so a repeated call does not stack a second
        // dialog. It is dismissed by saveData's onFinish or by the upload's onFail.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        if (TextUtils.isEmpty(avatarFile)) {
            saveData("");
        } else {
            // On success the uploaded URL is passed into saveData, which dismisses the dialog once
            // the save request finishes.
            SimpleUploadUtil.startUpload("/common/file/image_upload", new File(avatarFile), new UploadCallBack() {
                @Override
                public void onSuccess(UploadBean bean) {
                    saveData(bean.getUrl());
                }

                @Override
                public void onFail() {
                    // The toast is posted through runOnUiThread, while the dialog is dismissed
                    // directly in the callback.
                    runOnUiThread(() -> UIToast.show(context, "头像上传失败"));
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }

    }

    // 保存用户信息
    private void saveData(String avatarUrl) {
        // Arguments in order are name, avatar URL, gender, birthday, intro, address name, address
        // mobile and address. Every save sends all the current temp values.
        ModifyUserRequest request = new ModifyUserRequest(tempName, avatarUrl, tempGender,
                tempBirthday, tempIntro, tempAddressName, tempAddressMobile, tempAddress);
        request.execute(new RequestCallback<SaveUserBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after both success and error. Gender and birthday saves create no
                // dialog, hence the null check.
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onSuccess(int code, SaveUserBean bean) {
                super.onSuccess(code, bean);
                SimpleUser.updateUserBean(bean.getUserBean());
                // The OK result is set here too, although finish() sets it again on exit.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                UIToast.show(context, msg);
            }
        });
    }

    // 编辑头像
    private void changeAvatar() {
        // 打开Matisse
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and above, both camera and storage permissions must be granted. If
            // either is missing, only the permission request is made in this call, and the picker
            // opens on a later tap once both are granted.
            int permission_camera = this.checkSelfPermission(Manifest.permission.CAMERA);
            int permission_storage = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission_camera != PackageManager.PERMISSION_GRANTED || permission_storage != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_GALLERY);
            } else {
                // Picks a single image only; the result comes back to onActivityResult under
                // REQUEST_CODE_CHOOSE_AVATAR.
                Matisse.from(context)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(REQUEST_CODE_CHOOSE_AVATAR);
            }
        } else {
            // Below Android M runtime permission checks do not apply, so the picker opens
            // directly.
            Matisse.from(context)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(REQUEST_CODE_CHOOSE_AVATAR);
        }
    }

    // 编辑昵称
    private void changeName() {
        // The returned "name" extra is handled in onActivityResult.
        startActivityForResult(new Intent(context, EditNameActivity.class),REQUEST_CODE_CHANGE_NAME);
    }

    // 编辑性别
    private void changeGender() {
        // 获取Dialog实例
        UIAlertController.Builder builder = new UIAlertController.Builder(context);
        builder.setCancel(new Text("取消"));
        builder.setMsg(new Text[]{new Text("男"), new Text("女")});
        builder.setOnClickListener((dialog, which) -> {
            // A which value of -1 is skipped. Index 0 maps to 男 and code 1; index 1 maps to 女 and
            // code 2.
            if (which != -1) {
                layoutSex.setContent(which == 0 ? "男" : "女");
                tempGender = which + 1;
                // An empty avatar URL is passed because this save changes the gender only.
                saveData("");
            }
        });
        builder.create().show();
    }

    // 编辑生日
    private void changeBirthday() {
        // The picker covers the 100 years up to the current year and starts on January 1 of the
        // current year.
        int year = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR);
        UIDatePickerDialog.Builder builder = new UIDatePickerDialog.Builder(context);
        builder.setTitle("出生日期");
        builder.setYearRange(year - 100, year);
        builder.setSelected(year, 1, 1);
        builder.setLoop(true);
        builder.setOnOkListener((dialog, year1, month, day) -> {
            dialog.dismiss();
            // The format does not zero-pad, so month 5 and day 3 give "…-5-3".
            tempBirthday = String.format(Locale.CHINA, "%d-%d-%d", year1, month, day);
            layoutBirthday.setContent(tempBirthday);
            tempGender = 0;
            saveData("");
        });
        builder.create().show();
    }

    // 编辑个性签名
    private void changeSign(){
        // The returned "sign" extra lands in tempIntro through onActivityResult.
        startActivityForResult(new Intent(context,EditSignActivity.class),REQUEST_CODE_CHANGE_SIGN);
    }

    // 编辑地址信息
    private void changeAddress(){
        // The address, name and phone extras are read in onActivityResult under
        // REQUEST_CODE_CHANGE_ADDRESS.
        startActivityForResult(new Intent(context, EditAddressActivity.class),REQUEST_CODE_CHANGE_ADDRESS);
    }
}
