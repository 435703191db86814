/*
 * Runs a login screen with an account field, a password field whose text can be shown or hidden,
 * and an agreement box that must be ticked before login. One click handler picks its action by
 * comparing the clicked view with cached views. The login button validates the input, then posts
 * the account and the encrypted password as a form and handles the reply on the main thread. A 200
 * reply saves the returned user with the encrypted password, sets RESULT_OK and finishes, first
 * opening the VIP center when the "isBuy" extra was set and the user is not a VIP.
 */
package com.renvivan.code.scanner.loginAndVip.ui;

import android.app.Application;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.ResIds;
import com.renvivan.code.scanner.activity.PrivacyActivity;
import com.renvivan.code.scanner.base.BaseActivity;
import com.renvivan.code.scanner.common.CryptoUtils;
import com.renvivan.code.scanner.manager.UserManager;
import com.renvivan.code.scanner.loginAndVip.model.ApiModel;
import com.renvivan.code.scanner.loginAndVip.model.User;

import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity{

    /**
     * Read from the "isBuy" intent extra in init, false when the extra is absent; it only matters
     * after a successful login.
     */
    private boolean buyRequested;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    protected boolean isTopBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout)getView(ResIds.TOP_BAR)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(v ->{
            finish();
        });
        ((QMUITopBarLayout)getView(ResIds.TOP_BAR)).setBackgroundAlpha(0);
        buyRequested = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Matches the clicked view by identity against the cached views; a click on any other view
     * does nothing.
     */
    public final void loginBtnClick(View v) {
        if (v == getView(ResIds.PASSWORD_OP)) {
            // The toggle's selected flag decides the icon and whether the password text is masked,
            // so both branches below follow that flag.
            getView(ResIds.PASSWORD_OP).setSelected(!getView(ResIds.PASSWORD_OP).isSelected());
            if (getView(ResIds.PASSWORD_OP).isSelected()) {
                ((QMUIAlphaImageButton)getView(ResIds.PASSWORD_OP)).setImageResource(R.mipmap.login_password_show);
                ((EditText)getView(ResIds.ET_PASSWORD)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton)getView(ResIds.PASSWORD_OP)).setImageResource(R.mipmap.login_password_hide);
                ((EditText)getView(ResIds.ET_PASSWORD)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            ((EditText)getView(ResIds.ET_PASSWORD)).setSelection(((EditText)getView(ResIds.ET_PASSWORD)).length());
        } else if (v == getView(ResIds.BTN_LOGIN)) {
            validateAndLogin();
        } else if (v == getView(ResIds.LAYOUT_AGREE)) {
            // The agreement state lives only in this selected flag, which validateAndLogin reads
            // before it allows a login.
            getView(ResIds.AGREE).setSelected(!getView(ResIds.AGREE).isSelected());
            boolean isChecked = getView(ResIds.AGREE).isSelected();
            ((ImageView)getView(ResIds.AGREE)).setImageResource(isChecked ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == getView(ResIds.TV_PRIVACY)) {
            // Passes 0 for the privacy view and 1 for the user agreement view.
            PrivacyActivity.Companion.start(this, 0);
        } else if (v == getView(ResIds.TV_USER_AGREEMENT)) {
            PrivacyActivity.Companion.start(this, 1);
        }
    }

    /**
     * Runs three checks in order: account not empty, password not empty, agreement ticked. The
     * first one that fails shows its tip at the agreement layout and stops. Only zero length
     * counts as empty, so an account of spaces passes.
     */
    private void validateAndLogin() {
        String account = ((EditText)getView(ResIds.ET_ACCOUNT)).getText().toString();
        if (account.length() == 0) {
            showErrorTip(getView(ResIds.LAYOUT_AGREE),"请输入账号");
        } else {
            String password = ((EditText)getView(ResIds.ET_PASSWORD)).getText().toString();
            if (password.length() == 0) {
                showErrorTip(getView(ResIds.LAYOUT_AGREE),"请输入密码");
            } else {
                if (!getView(ResIds.AGREE).isSelected()) {
                    showErrorTip(getView(ResIds.LAYOUT_AGREE),"请阅读并勾选用户协议");
                } else {
                    doLogin(account, password);
                }
            }
        }
    }

    private void doLogin(String account, String password) {
        showLoading("正在登录...");
        // The same encrypted value is sent to the server and later stored on the saved user.
        String encrypted = CryptoUtils.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encrypted);
        Application appContext = App.getContext();
        request.add("packageName", appContext.getPackageName());
        // asClass parses the reply into ApiModel, and RxLife.toMain delivers it on the main
        // thread, tied to this activity.
        ObservableLife<ApiModel> rxObservableLife = request.asClass(ApiModel.class).to(RxLife.toMain(this));
        rxObservableLife.subscribe(apiModel -> {
            // Both the success and the error callbacks hide the loading view first.
            hideLoading();
            if (apiModel.getCode() == 200) {
                Toast loginSuccess = Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT);
                loginSuccess.show();
                User user = apiModel.getObj();
                user.setPassword(encrypted);
                UserManager.getInstance().saveUser(user);
                // The VIP center opens only when a purchase was requested and isVip is 0; with
                // isVip 1 the screen just sets its result and finishes.
                if (buyRequested && user.getIsVip() == 0) {
                    AnkoInternals.internalStartActivity(this, VipCenterActivity.class, new Pair[0]);
                }

                // RESULT_OK tells the caller login succeeded.
                setResult(RESULT_OK);
                finish();
            } else {
                // A code other than 200 shows the server message, or a generic network tip when
                // that message is null or empty.
                if (TextUtils.isEmpty(apiModel.getMsg())) {
                    showErrorTip(getView(ResIds.LAYOUT_AGREE),"网络异常，请重试！");
                } else {
                    showErrorTip(getView(ResIds.LAYOUT_AGREE),apiModel.getMsg());
                }
            }

        }, throwable -> {
            // Any error in the request or while parsing it ends here with a generic login-failed
            // tip.
            hideLoading();
            showErrorTip(getView(ResIds.LAYOUT_AGREE),"登录失败");
        });
    }

    // Looks up a view by id once and caches it.
    public View getView(int id) {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View result = (View) viewCache.get(id);
        // If findViewById returns null, the cached null reads as a miss, so the next call looks
        // the view up again.
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }
        return result;
    }

    /**
     * Raw map from view id to View, used only by getView.
     */
    private HashMap viewCache;
}
