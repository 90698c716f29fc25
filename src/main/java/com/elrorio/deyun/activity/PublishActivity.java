/*
 * Abstract base screen for composing a post: a title and body text, up to nine images or a single
 * video shown in a three-column grid, a city label and a share toggle. Media is picked through
 * Matisse after runtime permissions are granted; a picked video first goes to the Aliyun crop
 * screen, and its output comes back through onActivityResult, where its duration is checked before
 * it is added. mPicList and isVideo are the shared state that setPicsData, choosePic and the
 * grid's click handler all read and update. Location is requested from onRequestData, and the
 * listener writes the city into mLocationBtn until onDestroy removes it. Subclasses supply
 * publish(), which onClick calls only when the user has a bound phone.
 */
package com.elrorio.deyun.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.crop.bean.AlivcCropInputParam;
import com.aliyun.svideo.crop.bean.AlivcCropOutputParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.PublishPictureAdapter;
import com.elrorio.deyun.bean.PictureBean;
import com.elrorio.deyun.bean.api.UserBindStateBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.imageEngine.GlideEngine;
import com.elrorio.deyun.request.GetUserBindRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.GridLayoutManager;
import com.elrorio.library.base.recyclerView.GridSpacesDecoration;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.InputMethodUtil;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.UIUtils;
import com.tencent.mmkv.MMKV;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.qiujuer.widget.airpanel.AirPanel;

/**
 * 发布页
 */
public abstract class PublishActivity extends BaseActivity implements View.OnClickListener {

    protected TextView mHeaderView;
    protected Button mShareBtn;
    //选择图片/视频相关
    final static private int REQUEST_CODE_PUBLISH_PIC = 110;
    //编辑
    final static private int REQUEST_CODE_EDIT_VIDEO = 111;
    private static final int PERMISSIONS_REQUEST_GALLERY = 2;
    /**
     * Grid adapter; it is always fed through setPicsData, which decides whether the trailing add
     * tile is present.
     */
    private PublishPictureAdapter mPictureAdapter;
    /**
     * Chosen media, newest first, because every insert uses index 0.
     */
    protected List<PictureBean> mPicList = new ArrayList<>();
    private RecyclerView mRecycleView;
    /**
     * True once a video has been added; it blocks further picking and hides the add tile, and it
     * is cleared only when the list becomes empty again.
     */
    protected boolean isVideo;
    protected LoadingDialog loadingDialog;
    private AirPanel.Boss mAirpanelLayout;
    private ImageView mBackView, mPictureBtn, mVideoBtn, mVipBtn, mAtBtn, mEmojiBtn;
    protected TextView mLocationBtn;
    protected EditText mContentView;
    protected EditText mTitleView;
    /**
     * Main-thread handler used for the delayed keyboard pop-up; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();

    //视频封面
    protected String videoCoverUri;
    /**
     * Kept so onDestroy can unregister locationListener; it stays null when location permission
     * was never granted.
     */
    private LocationManager locationManager;
    private String locationProvider;

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        // title_view may be missing from a subclass layout, which is why only that view is
        // null-checked before its listener is attached.
        mHeaderView = findViewById(R.id.header_title_view);
        mAirpanelLayout = findViewById(R.id.lay_container);
        mBackView = findViewById(R.id.back_btn);
        mTitleView = findViewById(R.id.title_view);
        mContentView = findViewById(R.id.content_view);
        mRecycleView = findViewById(R.id.recycle_view);
        mLocationBtn = findViewById(R.id.location_btn);
        mShareBtn = findViewById(R.id.share_btn);
        mPictureBtn = findViewById(R.id.picture_btn);
        mVideoBtn = findViewById(R.id.video_btn);
        mVipBtn = findViewById(R.id.vip_btn);
        mAtBtn = findViewById(R.id.at_btn);
        mEmojiBtn = findViewById(R.id.emoji_btn);

        mBackView.setOnClickListener(this);
        if (mTitleView != null)
            mTitleView.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        mPictureBtn.setOnClickListener(this);
        mVideoBtn.setOnClickListener(this);
        mVipBtn.setOnClickListener(this);
        mAtBtn.setOnClickListener(this);
        mLocationBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    @Override
    protected void onInitView() {
        mPictureAdapter = new PublishPictureAdapter();
        // Three columns with 4dp gaps between the cells.
        mRecycleView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecycleView.addItemDecoration(new GridSpacesDecoration(3, UIUtils.dp2px(context, 4)));
        mPictureAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //隐藏输入框输入
            InputMethodUtil.hideSoftInput(mContentView);
            // View type 0 is the add tile, so tapping it opens the picker and does not preview
            // anything.
            if (adapter.getItemViewType(position) == 0) {//选择图片/视频 点击
                choosePic();
            } else {
                if (view.getId() == R.id.item_close) {//删除
                    PictureBean model = (PictureBean) adapter.getItem(position);
                    mPicList.remove(model);
                    // Removing the last item clears isVideo, so the picker accepts images or a
                    // video again.
                    if (mPicList.size() == 0) {
                        isVideo = false;
                    }
                    setPicsData(mPicList);
                } else {
                    PictureBean model = (PictureBean) adapter.getItem(position);
                    //预览图片
                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putExtra("images", (ArrayList<PictureBean>) adapter.getData());
                    intent.putExtra("position", position);
                    // The preview screen gets type 1 when the tapped item resolves to a video MIME
                    // type; otherwise it shows the images.
                    String type = getMimeType(Uri.parse(model.getUrl()));
                    if (type != null && type.contains("video")) {
                        intent.putExtra("type", 1);
                    }
                    startActivity(intent);
                }
            }
        });
        mRecycleView.setAdapter(mPictureAdapter);
        setPicsData(mPicList);

        // The keyboard is raised 500 ms after setup so that the layout is in place first;
        // onDestroy removes this runnable if the screen closes sooner.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView != null)
                    showKeyBoard(mContentView);
            }
        }, 500);
    }

    @Override
    protected boolean autoHideKeyboard() {
        return false;
    }

    @Override
    protected void onSetListener() {
        //监听输入框
        mContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onRequestData() {
        // A passive location attempt: it asks for permission only if it has never been asked
        // before, and stays silent otherwise.
        getLocal(false);
    }


    /**
     * Subclasses send the post here; onClick calls it only for users with a bound phone.
     */
    protected abstract void publish();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denial produces the settings toast. If every result is granted, the blocked
        // action runs again; an empty results array also counts as granted, and the re-run
        // re-checks the permissions anyway.
        if (PERMISSIONS_REQUEST_GALLERY == requestCode) {
            boolean denied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }
            if (!denied) {
                choosePic();
            } else {
                UIToast.show(context, "请去设置页面打开相关权限");
            }
        } else if (LOCATION_CODE == requestCode) {
            boolean denied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }
            if (!denied) {
                getLocal(false);
            } else {
                UIToast.show(context, "请去设置页面打开相关权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below reads extras or results from data, so a null data returns early.
        if (data == null)
            return;
        if (requestCode == REQUEST_CODE_PUBLISH_PIC && resultCode == RESULT_OK) {
            List<Uri> result = Matisse.obtainResult(data);
            if (result == null || result.size() == 0)
                return;
            // Only the first URI's type decides the path. A video is sent on to the cropper on its
            // own, and anything else is treated as images.
            String type = getMimeType(result.get(0));
            if (type != null && type.contains("video")) {
                jumpToEditor(PathUtils.getPath(context, result.get(0)));
            } else {
                // Each image is inserted at index 0, so picking B then C while holding [A] gives
                // [C, B, A].
                for (Uri uri : Matisse.obtainResult(data)) {
                    PictureBean model = new PictureBean();
                    model.setType(1);
                    model.setUrl(uri.toString());
                    mPicList.add(0, model);
                }
                setPicsData(mPicList);
            }
        } else if (requestCode == 100) {
            // Result from the super-talk list (request 100): the chosen name is appended after a
            // space, and the whole text is copied into the tag.
            mContentView.setText(String.format(Locale.CHINA, "%s %s ", mContentView.getText().toString(), data.getStringExtra("super_talk")));
            mContentView.setTag(mContentView.getText().toString());
            try {
                // Puts the cursor at the end of the new text; any failure here is ignored.
                mContentView.setSelection(mContentView.getText().length());
            } catch (Exception e) {
            }
        } else if (requestCode == 101) {
            // Result from the @ list (request 101), handled the same way as the super-talk result.
            mContentView.setText(String.format(Locale.CHINA, "%s %s ", mContentView.getText().toString(), data.getStringExtra("name")));
            mContentView.setTag(mContentView.getText().toString());
            try {
                mContentView.setSelection(mContentView.getText().length());
            } catch (Exception e) {
            }
        } else if (requestCode == REQUEST_CODE_EDIT_VIDEO) {
            AlivcCropOutputParam mOutputParam = (AlivcCropOutputParam) data.getSerializableExtra("outputParam");
            if (mOutputParam == null)
                return;
            String outputPath = mOutputParam.getOutputPath();
            long mDuration = mOutputParam.getDuration();
            mOutputParam.getStartTime();
            // The video is accepted only when the cropper reports a non-empty output path and a
            // positive duration.
            if (!TextUtils.isEmpty(outputPath) && mDuration > 0) {
                videoCoverUri = outputPath;
                addVideo(Uri.parse(outputPath));
            }
        }
    }

    private void jumpToEditor(String mPath) {
        // Crops the chosen file with hardware H.264 in fill mode. GPU use comes from the launching
        // intent's crop_use_gpu extra, which defaults to false, and the result returns under
        // REQUEST_CODE_EDIT_VIDEO.
        AlivcCropInputParam mCropParam = new AlivcCropInputParam.Builder()
                .setPath(mPath)
                .setVideoCodecs(VideoCodecs.H264_HARDWARE)
                .setAction(0)
                .setCropMode(VideoDisplayMode.FILL)
                .setUseGPU(getIntent().getBooleanExtra("crop_use_gpu", false))
                .build();
        AliyunVideoCropActivity.startVideoCropForResult(context, mCropParam, REQUEST_CODE_EDIT_VIDEO);
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back_btn) {
            finish();
        } else if (vid == R.id.content_view || vid == R.id.title_view) {
            // Only the two EditTexts route here, so the cast holds.
            showKeyBoard((EditText) v);
        } else if (vid == R.id.picture_btn || vid == R.id.video_btn) {
            choosePic();
            //隐藏输入框输入
            InputMethodUtil.hideSoftInput(mContentView);
        } else if (vid == R.id.at_btn) {
            Intent intent = new Intent(context, AtListActivity.class);
            startActivityForResult(intent, 101);
        } else if (vid == R.id.emoji_btn) {
            UIToast.show(context, "敬请期待");
        } else if (vid == R.id.vip_btn) {
            startActivityForResult(new Intent(context, SuperTalkListActivity.class), 100);
        } else if (vid == R.id.share_btn) {
            // Turning share off is local only, while turning it on waits for getBindState to
            // confirm a binding.
            if (mShareBtn.isSelected()) {
                mShareBtn.setSelected(false);
                mShareBtn.setTextColor(Color.GRAY);
            } else {
                getBindState();
            }
        } else if (vid == R.id.location_btn) {
            String str = mLocationBtn.getText().toString();
            // Only the placeholder text triggers an explicit request, so once a city is shown,
            // taps do nothing.
            if (str.equals("您的位置？"))
                getLocal(true);
        } else if (vid == R.id.publish_btn) {
            // Publishing is refused until SimpleUser reports a bound phone.
            if (SimpleUser.isBindPhone()) {
                publish();
            } else {
                UIToast.show(context, "请先绑定手机号");
            }
            //隐藏输入框输入
            InputMethodUtil.hideSoftInput(mContentView);
        }
    }

    /**
     * Reads the duration in milliseconds and refuses anything over 3 × 60 × 1000 = 180000 ms. A
     * missing duration makes parseLong throw, and that lands in the catch with the zero-length
     * toast.
     */
    private void addVideo(Uri uri) {
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            long duration;
            try {
                metadataRetriever.setDataSource(context, uri);
                duration = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                // The retriever is released even when reading the metadata fails.
                metadataRetriever.release();
            }
            if (duration > 3 * 60 * 1000) {
                UIToast.show(context, "最多可选择三分钟视频");
                return;
            }
            isVideo = true;
            PictureBean model = new PictureBean();
            model.setType(1);
            model.setUrl(uri.toString());
            mPicList.add(0, model);
            setPicsData(mPicList);
        } catch (Exception e) {
            UIToast.show(context, "该视频源时长为0");
        }
    }

    /**
     * 获取Video封面图
     */
    protected File saveBitmap(Uri uri) {
        // Writes a timestamp-named JPEG of a frame from the video into cropVideo under the
        // external cache. The File is returned even when writing failed, so it may be empty.
        File file = new File(getExternalCacheDir() + "/cropVideo/", System.currentTimeMillis() + ".jpg");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(context, uri);
                Bitmap bitmap = media.getFrameAtTime();
                // Full JPEG quality (100).
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
                media.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void showKeyBoard(EditText editText) {
        // Does nothing while the keyboard is already up. Otherwise it closes the AirPanel and
        // hides it so the panel and the keyboard are not shown together.
        if (InputMethodUtil.isSoftShowing(this)) {
            return;
        }
        if (mAirpanelLayout.isOpen()) {
            mAirpanelLayout.closePanel();
            ((View) mAirpanelLayout).setVisibility(View.GONE);
        }
        InputMethodUtil.showSoftInput(editText);
    }


    private void setPicsData(List<PictureBean> mPics) {
        // With nine items or a video, no add tile is appended. Otherwise a copy of the list gets
        // an empty PictureBean at the end as the add tile, so 3 images give 4 grid cells.
        if (mPics.size() >= 9 || isVideo) {
            mPictureAdapter.remove(0);
            mPictureAdapter.setList(mPics);
            return;
        } else {
            List<PictureBean> mlist = new ArrayList<>();
            mlist.addAll(mPics);
            mlist.add(new PictureBean());
            mPictureAdapter.setList(mlist);
        }
    }

    private void choosePic() {
        // Nine is the cap on images, and a chosen video blocks any further picking.
        if (mPicList.size() >= 9) {
            UIToast.show(this, "最多选择9张图片");
            return;
        }
        if (isVideo)
            return;
        // From API 23, if any of camera, read storage or write storage is missing, all three are
        // requested. The answer returns to onRequestPermissionsResult, which calls choosePic
        // again.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_GALLERY);
                return;
            }
        }
        // Videos are offered only while the adapter holds just the add tile, meaning nothing is
        // chosen yet, so a video can only be the first pick. The limit is what remains, e.g. 4
        // chosen allows 5 more.
        Matisse.from(context)
                .choose(mPictureAdapter.getItemCount() == 1 ? MimeType.ofAll() : MimeType.ofImage())
                .countable(true)
                .maxSelectable(9 - mPicList.size())
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_PUBLISH_PIC);
    }

    /**
     * Content URIs are asked of the ContentResolver, and other URIs are mapped from their
     * lowercased extension. Either way the result can be null, which every caller checks.
     */
    private String getMimeType(Uri uri) {
        String type;
        if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            type = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return type;
    }

    //获取绑定信息
    private void getBindState() {
        // The share toggle turns on only when the server reports bindOtherType 0; otherwise it
        // stays off and the user is asked to bind that account first.
        new GetUserBindRequest().execute(new RequestCallback<UserBindStateBean>() {
            @Override
            public void onSuccess(int code, UserBindStateBean bean) {
                super.onSuccess(code, bean);
                if (bean.getBindOtherType() == 0) {
                    mShareBtn.setSelected(true);
                    mShareBtn.setTextColor(Color.BLACK);
                } else {
                    mShareBtn.setSelected(false);
                    mShareBtn.setTextColor(Color.GRAY);
                    UIToast.show(context, "请先绑定微博");
                }
            }
        });
    }


    /**
     * Reverse-geocodes each fix into a city name for mLocationBtn and marks the button selected.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //获取所处位置的经度
            double longitude = location.getLongitude();
            //获取所处位置的纬度
            double latitude = location.getLatitude();

            String cityName = "";
            Geocoder geocoder = new Geocoder(context);
            List<Address> list = null;
            try {
                // Asks for at most one address. On an IOException the list stays null and the
                // label is left unchanged.
                list = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Address address = list.get(i);
                    //获取城市名
                    cityName = address.getLocality();
                }
                // An empty locality leaves both the text and the selected state as they were.
                if (!TextUtils.isEmpty(cityName)) {
                    mLocationBtn.setText(cityName);
                    mLocationBtn.setSelected(true);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Shared with onRequestPermissionsResult to match the location request.
     */
    private static final int LOCATION_CODE = 1;

    /**
     * An explicit tap (true) always asks for permission. The passive call asks only while the MMKV
     * flag is unset, and the flag is set right after the first request whatever the answer, so
     * later passive calls stay quiet.
     */
    private void getLocal(boolean isNeedGetLocation) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //先看看以前是否申请过,申请过不再申请了
            if (isNeedGetLocation || !MMKV.defaultMMKV().getBoolean("isRequestPublishLocation", false)) {
                //这里一个数组可以请求多个权限
                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                ActivityCompat.requestPermissions(this, perms, LOCATION_CODE);
                MMKV.defaultMMKV().putBoolean("isRequestPublishLocation", true);
            }
        } else {
            //定位服务
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            List<String> list = locationManager.getProviders(true);

            // GPS is preferred over network. If neither provider is enabled, the method returns
            // with no message.
            if (list.contains(LocationManager.GPS_PROVIDER)) {
                //是否为GPS位置控制器
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {

                //是否为网络位置控制器
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else {
                return;
            }
            // Returns if neither fine nor coarse location is granted.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            //更新条件设置
            //设置将最小距离更新为1m,最小时间为3s
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            // The progress toast appears only for a user-initiated request.
            if (isNeedGetLocation)
                UIToast.show(context, "正在获取位置");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending keyboard runnable and stops location updates so neither fires after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    /**
     * Builds a MINI_KIND thumbnail for a video path and saves it as PNG. It returns the file's
     * path, or "" when no thumbnail could be made or the write failed.
     */
    public String getImagePath(String path) {

        Bitmap b = ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Images.Thumbnails.MINI_KIND);
        if (b == null)
            return "";

        // Every call reuses the same temp.png in the internal cache, so a returned path holds only
        // the most recent thumbnail.
        File f = new File(context.getCacheDir(), "temp.png");
        if (f.exists()) {
            f.delete();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return f.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
