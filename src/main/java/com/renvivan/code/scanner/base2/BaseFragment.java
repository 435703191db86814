/*
 * Keeps the host context and activity from onAttach, inflates getLayoutId() without attaching it,
 * and calls initViews() from onViewCreated. The loading and tip helpers forward to the host only
 * when it is a BaseActivity, and otherwise do nothing.
 */
package com.renvivan.code.scanner.base2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Root of the app's fragments: inflates getLayoutId() and runs initViews() once the view exists.
 * Loading and tips go through the hosting BaseActivity; EventBus registration is undone in
 * onDestroy.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and never cleared, so both are null before the first attach and keep
     * pointing at the old host after detach.
     */
    protected Context mContext;
    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, so initViews runs again whenever the view is
        // rebuilt.
        initViews();
    }

    /**
     * EventBus throws when an already registered subscriber registers again, and this check turns
     * repeat calls into no-ops.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Registration lasts past onDestroyView, so subscriber methods can run while the fragment
        // has no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Before onAttach, mActivity is null, the instanceof check fails and nothing is shown.
     */
    public void showLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading();
        }
    }

    public void showLoading(String msg) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading(msg);
        }
    }

    public void hideLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideLoading();
        }
    }

    public void showTip(View view, String msg) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showTip(view, msg);
        }
    }
}
