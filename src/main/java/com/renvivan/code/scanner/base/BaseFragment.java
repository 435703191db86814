/*
 * Fragment side of BaseActivity's gate: it writes its class name into BaseActivity.adActivityName,
 * opens the VIP flow from its host activity, and runs onAdFinished when a matching AdCloseEvent
 * arrives. The marker is one static slot, so whichever activity or fragment opened the flow last
 * is the one that resumes.
 */
package com.renvivan.code.scanner.base;

import android.os.Bundle;

import com.renvivan.code.scanner.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends com.renvivan.code.scanner.base2.BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    protected void openAdFlow() {
        FuncSwitchUtils.checkVipStatus();
        BaseActivity.adActivityName = getClass().getName();
        VipManager.getInstance().openVipOrLogin(mActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        if (getClass().getName().equals(BaseActivity.adActivityName)) {
            BaseActivity.adActivityName = null;
            onAdFinished();
        }
    }

    protected void onAdFinished() {

    }
}
