/*
 * Lists performances from GetShowRequest, with filter buttons for city, date, team and show type,
 * load-more paging, and a location lookup that names the user's current city. onRequestData starts
 * the location lookup, loads the filter tags and fetches page 1; the filter buttons do nothing
 * until the tags arrive. Each button toggles its own picker into layoutSelect, and showTagPosition
 * records which one is open. A choice in a picker stores the filter, refetches page 1 and clicks
 * the same button again to close the picker. getNetData builds every request from the shared
 * fields cityId, time, catId, groupId and page.
 */
package com.elrorio.deyun.fragment.hot;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.PerformanceDetailsActivity;
import com.elrorio.deyun.adapter.ShowAdapter;
import com.elrorio.deyun.bean.GroupItem;
import com.elrorio.deyun.bean.ShowBean;
import com.elrorio.deyun.bean.ShowTagBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.GetShowRequest;
import com.elrorio.deyun.request.GetShowTagRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.deyun.view.CalendarView;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.SelectCityView;
import com.elrorio.deyun.view.ShowTeamView;
import com.elrorio.deyun.view.ShowTypeView;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.TimeUtils;
import com.elrorio.library.utils.UIToast;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

public class ShowFragment extends BaseFragment implements View.OnClickListener {

    private Button btnCity, btnDate, btnTeam, btnShowType;
    private FrameLayout layoutSelect;
    private RecyclerView recycleView;
    private ShowAdapter adapter;

    //弹出框
    private SelectCityView selectCityView;
    private CalendarView calendarView;
    private ShowTeamView showTeamView;
    private ShowTypeView showTypeView;

    //城市，日期，团队，类型选择状态 -1 初始，0 city 1 date 2 teamView  3 type
    private int showTagPosition = -1;

    //选择城市
    private String localCity = "未知";
    /**
     * Stays empty until a city is picked; after that it holds the picked position as text, so
     * choosing the first entry gives "0", not "".
     */
    private String cityId = "";
    //选择时间
    private long time = 0;
    //选择团队
    private String groupId = "-1";
    //选择类型 catId
    private int catId;

    //分页
    private int page = 1;

    //标签
    private ShowTagBean showTagBean;

    private LocationManager locationManager; //位置管理器，管理系统位置服务，（包括GPS定位和网络定位）
    /**
     * Provider chosen in getLocal, with GPS preferred over network; the city picker shows it,
     * using a fallback label while it is still empty.
     */
    private String locationProvider;

    //定位监听
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle bundle) {
            Log.e(TAG,"onStatusChanged: "+provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG,"onProviderEnabled: "+provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG,"onProviderDisabled: "+provider);
        }

        // 当位置变化的回调函数
        @Override
        public void onLocationChanged(Location location) {
            Log.e(TAG,"onLocationChanged: "+location);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // 使用 android 自带的Geocoder 进行逆地址解析
            Geocoder gc = new Geocoder(requireContext());
            List<Address> addresses = null;
            try {
                // Asks for at most one address; if this throws, addresses stays null and localCity
                // keeps its previous value.
                addresses = gc.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String locality = null;
            if (addresses != null && addresses.size() > 0) {
                // The loop keeps the locality of the last address; with a limit of 1, that is the
                // only one.
                for (int i = 0; i < addresses.size(); i++) {
                    locality = addresses.get(i).getLocality();
                }
            }
            // A null or empty locality leaves localCity unchanged, so it keeps its initial label
            // until a lookup succeeds.
            if (!TextUtils.isEmpty(locality)) {
                localCity = locality;
            }
            // Every update writes the located city onto the city button, replacing whatever label
            // it held; the picker's current-city row is updated only once the picker has been
            // created.
            btnCity.setText(localCity);
            if (selectCityView != null && selectCityView.getCurrentCityView() != null) {
                selectCityView.getCurrentCityView().setText(localCity);
            }
            Log.e(TAG, "onLocationChanged: " + localCity);

        }
    };

    @Override
    protected void onCreateOnce() {
        adapter = new ShowAdapter(R.layout.item_show, R.layout.item_video_head);
    }

    @Override
    protected void onFindView(View rootView) {
        btnCity = rootView.findViewById(R.id.btn_city);
        btnDate = rootView.findViewById(R.id.btn_date);
        btnTeam = rootView.findViewById(R.id.btn_show_team);
        btnShowType = rootView.findViewById(R.id.btn_show_type);
        layoutSelect = rootView.findViewById(R.id.layout_select);
        recycleView = rootView.findViewById(R.id.recycle_view);
    }

    @Override
    protected void onInitView(View rootView) {
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        btnCity.setOnClickListener(this);
        btnDate.setOnClickListener(this);
        btnTeam.setOnClickListener(this);
        btnShowType.setOnClickListener(this);

        // The loading animation shows until the first response either fills the list or swaps in
        // an error or empty layout.
        adapter.setEmptyView(new LoadingAnimView(context));
    }

    @Override
    protected void onSetListener(View rootView) {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ShowBean item = (ShowBean) adapter.getItem(position);
            PerformanceDetailsActivity.start(context, item.getId());
        });

        // This listener closes the open picker by re-clicking its button; while showTagPosition is
        // -1, no case matches and nothing happens.
        if (getView() != null) {
            getView().setOnClickListener(v -> {
                switch (showTagPosition) {
                    case 0:
                        getView().findViewById(R.id.btn_city).callOnClick();
                        break;
                    case 1:
                        getView().findViewById(R.id.btn_date).callOnClick();
                        break;
                    case 2:
                        getView().findViewById(R.id.btn_show_team).callOnClick();
                        break;
                    case 3:
                        getView().findViewById(R.id.btn_show_type).callOnClick();
                        break;
                }
            });
        }

        // Load-more fetches the next page with the current filters; getNetData(false) increments
        // page before sending.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getNetData(false));
    }

    @Override
    protected void onRequestData(boolean isFirst) {
        // Passing false means the permission dialog appears at most once across launches; later
        // calls only start updates if permission is already granted.
        getLocal(false); //尝试获取定位信息

        //预加载标签
        getShowTag();
        // Runs alongside getShowTag: the list loads whether or not the tags have arrived, and only
        // the filter buttons wait for them.
        getNetData(true);

        MobclickAgent.onEvent(context, "programShow"); //友盟统计
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //removeUpdates 移除定位管理器添加的监听
        if (locationManager != null) {
            // Unregisters the periodic updates started in getLocal, so the listener is not called
            // after the fragment is destroyed.
            locationManager.removeUpdates(locationListener); //移除监听器
        }
        selectCityView = null;
        calendarView = null;
    }

    @Override
    public void onClick(View v) {
        if (getContext() == null) {
            return;
        }
        // Clicks that arrive before the tags load are ignored, because every picker is filled from
        // showTagBean.
        if (showTagBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_city: { // 城市选择
                // Clicking the open button closes its picker; clicking another button replaces
                // whatever layoutSelect holds.
                if (showTagPosition == 0) {
                    layoutSelect.removeAllViews();
                    showTagPosition = -1;
                } else {
                    showTagPosition = 0;
                    if (selectCityView == null) {
                        selectCityView = new SelectCityView(getContext());
                        // Created once and reused; tapping its current-city row calls
                        // getLocal(true), which asks for permission again whatever the stored
                        // once-only flag says.
                        selectCityView.getCurrentCityView().setOnClickListener(v1 -> getLocal(true));
                    }
                    selectCityView.setData(localCity, TextUtils.isEmpty(locationProvider) ? "未知" : locationProvider, showTagBean.getCity(), position -> {
                        // Position 0 is the "all" entry added in getShowTag, so the button goes
                        // back to its default label. For example, picking position 2 shows the
                        // city stored at key 2 and sets cityId to "2".
                        if (position != 0) {
                            btnCity.setText(showTagBean.getCity().get(position));
                        } else {
                            btnCity.setText("城市");
                        }
                        cityId = position + "";
                        getNetData(true);
                        // showTagPosition is still 0 here, so this click takes the close branch
                        // and hides the picker.
                        getView().findViewById(R.id.btn_city).performClick();
                    });
                    // Skipped when the view is already attached, so it is never added while it
                    // already has a parent.
                    if (selectCityView.getParent() == null) {
                        layoutSelect.removeAllViews();
                        layoutSelect.addView(selectCityView);
                    }
                }

                break;
            }
            case R.id.btn_date: {//日历选择
                if (showTagPosition == 1) {
                    layoutSelect.removeAllViews();
                    showTagPosition = -1;
                } else {
                    showTagPosition = 1;
                    if (calendarView == null) {
                        calendarView = new CalendarView(context);
                        calendarView.setFragmentManager(getChildFragmentManager());
                    }
                    // The listener is replaced each time the picker opens; a time of 0 means no
                    // date filter and restores the default label.
                    calendarView.setListener(time -> {
                        if (time != 0) {
                            btnDate.setText(TimeUtils.format(time));
                        } else {
                            btnDate.setText("时间");
                        }
                        this.time = time;
                        getNetData(true);
                        getView().findViewById(R.id.btn_date).performClick();
                    });
                    try {
                        layoutSelect.removeAllViews();
                        layoutSelect.addView(calendarView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            case R.id.btn_show_team: { //团队
                if (showTagPosition == 2) {
                    layoutSelect.removeAllViews();
                    showTagPosition = -1;
                } else {
                    showTagPosition = 2;
                    if (showTeamView == null) {
                        showTeamView = new ShowTeamView(context);
                    }
                    // The current button text is passed as the preselected team, or "" while the
                    // button still shows its default label.
                    showTeamView.setData(btnTeam.getText().toString().equals("队伍") ? "" : btnTeam.getText().toString(), showTagBean.getGroupItemList(), item -> {
                        // A null item, or the "all" item with id "-1", clears the team filter and
                        // restores groupId's default.
                        if (item != null && !item.getId().equals("-1")) {
                            btnTeam.setText(item.getTitle());
                            groupId = item.getId();
                        } else {
                            btnTeam.setText("队伍");
                            groupId = "-1";
                        }
                        getNetData(true);
                        getView().findViewById(R.id.btn_show_team).performClick();
                    });
                    layoutSelect.removeAllViews();
                    layoutSelect.addView(showTeamView);

                }

                break;
            }
            case R.id.btn_show_type: { //演出类型
                if (showTagPosition == 3) {
                    layoutSelect.removeAllViews();
                    showTagPosition = -1;
                } else {
                    showTagPosition = 3;
                    if (showTypeView == null) {
                        showTypeView = new ShowTypeView(context);
                    }
                    // catId takes the chosen position directly; position 0 is the "all" entry
                    // added in getShowTag.
                    showTypeView.setData(btnShowType.getText().toString().equals("演出类型") ? "" : btnShowType.getText().toString(), showTagBean.getCategory(), position -> {
                        if (position != 0) {
                            btnShowType.setText(showTagBean.getCategory().get(position));
                        } else {
                            btnShowType.setText("演出类型");
                        }
                        catId = position;
                        getNetData(true);
                        getView().findViewById(R.id.btn_show_type).performClick();
                    });
                    layoutSelect.removeAllViews();
                    layoutSelect.addView(showTypeView);

                }
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // cityId, time and catId go back to their defaults on detach; groupId and page are not
        // reset here.
        cityId = "";
        time = 0;
        catId = 0;
    }

    private void getShowTag() {
        new GetShowTagRequest().execute(new RequestCallback<ShowTagBean>() {
            @Override
            public void onSuccess(int code, ShowTagBean bean) {
                super.onSuccess(code, bean);
                showTagBean = bean;
                // Key 0 gets an "all" entry in both maps, and a group item with id "-1" goes first
                // in the team list, so position 0 in each picker means no filter.
                showTagBean.getCity().put(0, "全部");
                showTagBean.getCategory().put(0, "全部");
                GroupItem groupItem = new GroupItem();
                groupItem.setId("-1");
                groupItem.setTitle("全部");
                showTagBean.getGroupItemList().add(0, groupItem);
            }
        });
    }

    private void getNetData(boolean isRefresh) {
        if (isRefresh) {
            // Page changes before the request is sent: a refresh resets it to 1 and each load-more
            // adds one, so after the first load the next load-more asks for page 2.
            page = 1;
        } else {
            page += 1;
        }
        // Every request carries the current value of every filter, so changing one filter keeps
        // the others in effect.
        new GetShowRequest(cityId, TimeUtils.format(time), catId, groupId, page).execute(new RequestCallback<BaseApiListBean<ShowBean>>() {

            @Override
            public void onSuccess(int code, BaseApiListBean<ShowBean> bean) {
                super.onSuccess(code, bean);
                if (isRefresh) {
                    // Rows are cleared only once a response arrives, so the old rows stay visible
                    // while a refresh is in flight.
                    adapter.setNewInstance(null);
                }
                // A null or empty list goes through onError with code 0, which shows layout_empty
                // when nothing is loaded; on a load-more it keeps the loaded rows and ends paging.
                if (bean.getList() == null || bean.getList().size() == 0) {
                    onError(0, "");
                } else {
                    adapter.addData(bean.getList());
                    adapter.getLoadMoreModule().loadMoreComplete();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 selects layout_error, and any other code selects layout_empty; both
                // cases end load-more.
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                adapter.getLoadMoreModule().loadMoreEnd(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult treats every result
     * the same way whatever its code.
     */
    private static final int LOCATION_CODE = 1;

    /**
     * 获取本地经纬度
     */
    private void getLocal(boolean forceRequest) {
        Log.e(TAG, "getLocal: 获取位置信息");
        // Returns when the fragment is not attached, because requireContext below would otherwise
        // throw.
        if (!isAdded()) {
            return;
        }
        // Without fine location permission, the dialog appears only when forced or when the MMKV
        // flag records no earlier request. The flag is then set, so with forceRequest false the
        // user is asked at most once.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { //先判断是否有权限
            if (getActivity() != null && (forceRequest || !MMKV.defaultMMKV().getBoolean("isRequestShowLocation", false))) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
                MMKV.defaultMMKV().putBoolean("isRequestShowLocation", true);
            }
        } else {
            if (getActivity() != null) {
                //获取位置管理服务
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                List<String> providerList = locationManager.getProviders(true);
                // Uses GPS if enabled, otherwise network; with neither enabled, nothing is
                // registered and locationProvider keeps its previous value.
                if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                    //GPS 定位
                    locationProvider = LocationManager.GPS_PROVIDER;
                } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                    //网络定位
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                } else {
                    return;
                }
                // Updates are registered only while fine or coarse location permission is held.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                //参数 location_provider 位置提供器，minTime 更新最小时间间隔，单位：毫秒
                //参数 minDistance 更新最小距离，单位：米，参数 locationListener 监听
                //requestLocationUpdates 添加一个监听器
                locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG,"onRequestPermissionsResult: 权限请求");
        // Any denial shows a settings hint and stops. If all are granted, or the result array is
        // empty, getLocal(false) runs again and starts updates when permission is present.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                UIToast.show(context,"请去设置页面打开相关权限");
                return;
            }
        }
        getLocal(false);
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_show;
    }

}
