/*
 * Edits the user's delivery address: a name, a phone number, a region and a street. onInitView
 * fills name, phone and street from SimpleUser.getSelfBean(), and the region label gets its text
 * from a CityPickerView selection. On save, onClick validates the four fields, sends
 * ModifyUserRequest with region and street joined into one address string, updates the stored
 * user, and returns the values to the caller as RESULT_OK extras.
 */
package com.elrorio.deyun.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.SaveUserBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.request.ModifyUserRequest;
import com.elrorio.deyun.view.MineItemView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;

/**
 * 编辑地址
 *
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    private MineItemView layoutName;
    private MineItemView layoutPhone;

    /**
     * onInitView does not set this label, so its text comes only from the layout or from the
     * picker.
     */
    TextView layoutCity;
    private MineItemView layoutAddress;

    private CityPickerView mPicker;

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        layoutName = findViewById(R.id.layout_name);
        layoutPhone = findViewById(R.id.layout_phone);
        layoutAddress = findViewById(R.id.layout_address);
        layoutCity = findViewById(R.id.tv_city);
    }

    @Override
    protected void onInitView() {
        // The picker is set up once here, while onSetListener rebuilds its config and listener on
        // every tap of the region label.
        mPicker = new CityPickerView();
        mPicker.init(this);

        layoutName.setContent(SimpleUser.getSelfBean().getAddressName());
        layoutPhone.setContent(SimpleUser.getSelfBean().getAddressMobile());
        // Addresses are saved as region text followed by street, so this field can begin with a
        // region that the picker handler later strips.
        layoutAddress.setContent(SimpleUser.getSelfBean().getAddress());
    }

    @Override
    protected void onSetListener() {
        layoutCity.setOnClickListener(v -> {
            //弹出选择器
            CityConfig cityConfig = new CityConfig.Builder().build();
            mPicker.setConfig(cityConfig);
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // The three names are joined with no separator; for example "A", "B" and "C"
                    // give "ABC".
                    String region = province.getName() + city.getName() + district.getName();
                    layoutCity.setText(region);
                    // The stored address already carries the region in front of the street, so drop it here.
                    String street = layoutAddress.getEditString();
                    // Example: the street "ABC12号" with region "ABC" becomes "12号". A street that
                    // does not begin with exactly this region text is left unchanged.
                    if (street != null && street.startsWith(region)) {
                        layoutAddress.setContent(street.substring(region.length()));
                    }
                }

                @Override
                public void onCancel() {
                    UIToast.show(EditAddressActivity.this, "已取消");
                }
            });
            mPicker.showCityPicker();
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        // Only btn_back is matched, so every other clicked view is treated as a save.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                if (isInputValid()) {
                    // The address sent to the server is the region label text directly followed by
                    // the street, with no separator.
                    saveData(layoutName.getEditString(), layoutPhone.getEditString(),
                            layoutCity.getText().toString() + layoutAddress.getEditString());
                }
                break;
        }
    }

    /**
     * Checks phone, name, region and street in that order and stops at the first empty one with
     * its toast; for example, if both phone and name are empty, only "请输入电话" is shown.
     * TextUtils.isEmpty also treats null as empty.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(layoutPhone.getEditString())) {
            UIToast.show(context, "请输入电话");
            return false;
        }
        if (TextUtils.isEmpty(layoutName.getEditString())) {
            UIToast.show(context, "请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(layoutCity.getText().toString())) {
            UIToast.show(context, "请输入地区");
            return false;
        }
        if (TextUtils.isEmpty(layoutAddress.getEditString())) {
            UIToast.show(context, "请输入地址");
            return false;
        }
        return true;
    }

    private void saveData(String name, String phone, String address) {
        // Only the last three arguments carry values from this screen.
        ModifyUserRequest request = new ModifyUserRequest(null, null, 0, null, null, name,
                phone, address);
        request.execute(new RequestCallback<SaveUserBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int code, SaveUserBean bean) {
                super.onSuccess(code, bean);
                // The user returned by the server is stored first. Then the three address fields
                // on the self bean are overwritten with the screen's values and it is stored
                // again, so the local copy ends up holding what was entered.
                SimpleUser.updateUserBean(bean.getUserBean());
                Intent intent = new Intent();
                intent.putExtra("addressName", layoutName.getEditString());
                intent.putExtra("addressPhone", layoutPhone.getEditString());
                // The "address" extra holds only the street text, while the self bean below gets
                // region plus street.
                intent.putExtra("address", layoutAddress.getEditString());

                SimpleUser.getSelfBean().setAddressName(layoutName.getEditString());
                SimpleUser.getSelfBean().setAddressMobile(layoutPhone.getEditString());
                SimpleUser.getSelfBean().setAddress(layoutCity.getText().toString() + layoutAddress.getEditString());
                SimpleUser.updateUserBean(SimpleUser.getSelfBean());

                // The caller gets RESULT_OK only after the server accepts the change; on error the
                // screen stays open and shows the message.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                UIToast.show(context, errorMsg);
            }
        });
    }
}
