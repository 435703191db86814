/*
 * Builds the online customer service screen. It titles the top bar, makes its back button do the
 * normal back action, and places a new OnlineServerFragment into the R.id.fl container. It relies
 * on topBar already being bound before init runs.
 */
package com.renvivan.code.scanner.tinet.ui;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.base.BaseActivity;

@SuppressLint("NonConstantResourceId")
public class OnlineServerActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_server;
    }

    @Override
    protected void init() {
        topBar.setTitle("在线客服");
        // Routing through onBackPressed keeps back-button behaviour the same as the system back
        // key.
        topBar.addLeftBackImageButton().setOnClickListener(this::onTopBarClick);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl, new OnlineServerFragment());
        // Allowing state loss avoids an IllegalStateException if the state was already saved, but
        // then the fragment change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onTopBarClick(View v) {
        onBackPressed();
    }
}
