/*
 * Base fragment whose onCreateOnce runs at most once per instance. Each view creation inflates the
 * layout id from onCreateView() and calls onFindView, onInitView, onSetListener and onRequestData
 * in that order. The two flags let onRequestData tell the first view from a rebuilt one, for
 * example after returning from the back stack.
 */
package com.elrorio.library.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Fragment 基类：onCreateOnce 只调用一次；每次创建视图 onFindView → onInitView → onSetListener → onRequestData
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected String TAG = getClass().getSimpleName();
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Per-instance flag: an instance recreated by the system starts at false and runs onCreateOnce
     * again.
     */
    private boolean mCreated;
    private boolean mViewCreated;

    /**
     * 布局 id
     */
    public abstract int onCreateView();

    protected abstract void onCreateOnce();

    protected abstract void onFindView(View root);

    protected void onInitView(View root) {
    }

    protected abstract void onSetListener(View root);

    /**
     * first is true only for the first view this instance creates.
     */
    protected abstract void onRequestData(boolean first);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach, so context is null before onAttach.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mCreated) {
            mCreated = true;
            onCreateOnce();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(onCreateView(), container, false);
        onFindView(root);
        onInitView(root);
        onSetListener(root);
        // The flag flips only after the call, so the first creation passes true and later ones
        // pass false.
        onRequestData(!mViewCreated);
        mViewCreated = true;
        return root;
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
