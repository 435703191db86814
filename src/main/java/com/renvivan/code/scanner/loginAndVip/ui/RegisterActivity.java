/*
 * Signs a new account up with an account name and password, or through WeChat, and stores the
 * returned user locally on success. Button taps arrive in registerBtnClick, which checks the input
 * and then calls registerWithPassword; the WeChat path runs from loginWithWechat to
 * fetchWechatToken, fetchWechatUserInfo and registerWithWechat, and falls back to
 * loginWithPassword when the account already exists. Each network step posts its result on the
 * main thread. Every step reports a failure through showErrorTip on the tip layout. The isBuy flag
 * comes from the launching intent and decides whether a successful non-VIP user is sent on to
 * VipCenterActivity before this screen closes.
 */
package com.renvivan.code.scanner.loginAndVip.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.ResIds;
import com.renvivan.code.scanner.activity.PrivacyActivity;
import com.renvivan.code.scanner.base.BaseActivity;
import com.renvivan.code.scanner.common.CryptoUtils;
import com.renvivan.code.scanner.manager.UserManager;
import com.renvivan.code.scanner.util.WechatLoginHelper;
import com.renvivan.code.scanner.loginAndVip.model.ApiModel;
import com.renvivan.code.scanner.loginAndVip.model.User;
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatLoginModel;
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatUserInfo;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * Screen for signing up. Views are reached through getViewById, and all taps from the layout are
 * routed to registerBtnClick.
 */
public final class RegisterActivity extends BaseActivity {

	public static final Companion Companion = new Companion(null);

	/**
	 * Maps a view id, boxed as Integer, to the view found for it, so repeated lookups skip
	 * findViewById; it is created on first use.
	 */
	private HashMap viewCache;

	/**
	 * True when the caller opened this screen as part of a purchase; it is read from the intent in
	 * init and passed on to LoginActivity.
	 */
	private boolean isBuy;

	/**
	 * Looks the view up once and then serves it from the cache; a missing view is stored as null,
	 * so it is looked up again on each call.
	 */
	public View getViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(Integer.valueOf(id));
		if (view == null) {
			view = findViewById(id);
			this.viewCache.put(Integer.valueOf(id), view);
		}
		return view;
	}

	/**
	 * Static entry point that forwards to Companion.start, which ignores a null context.
	 */
	public static final void launch(Context context, boolean isBuy) {
		Companion.start(context, isBuy);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so only one tip is shown.
	 * For example, account "abc" has length 3, which is below 6, so the account-length tip is
	 * shown and the password fields are never read.
	 */
	private final void checkRegisterInput() {
		int tipViewId;
		String tip;
		EditText accountEdit = (EditText) getViewById(ResIds.etAccount);
		String accountText = accountEdit.getText().toString();
		if (accountText.length() == 0) {
			tipViewId = ResIds.tipLayout;
			tip = "请输入账号";
		} else if (accountText.length() < 6) {
			tipViewId = ResIds.tipLayout;
			tip = "账号的长度不能少于6个字符";
		} else {
			EditText passwordEdit = (EditText) getViewById(ResIds.etPassword);
			String passwordText = passwordEdit.getText().toString();
			if (passwordText.length() == 0) {
				tipViewId = ResIds.tipLayout;
				tip = "请输入密码";
			} else if (passwordText.length() < 6) {
				tipViewId = ResIds.tipLayout;
				tip = "密码的长度不能少于6个字符";
			} else {
				EditText confirmEdit = (EditText) getViewById(ResIds.etPassword1);
				if (!passwordText.equals(confirmEdit.getText().toString())) {
					tipViewId = ResIds.tipLayout;
					tip = "密码不一致";
				} else {
					ImageView agree = (ImageView) getViewById(ResIds.agree);
					if (!agree.isSelected()) {
						tipViewId = ResIds.tipLayout;
						tip = "请阅读并勾选用户协议";
					} else {
						// Only reached when every check passes; the early return skips the shared
						// showErrorTip call below.
						registerWithPassword(accountText, passwordText);
						return;
					}
				}
			}
		}
		// Each failing branch above assigns both tipViewId and tip, so both are always set when
		// this line runs.
		showErrorTip(getViewById(tipViewId), tip);
	}

	/**
	 * Step one of the WeChat path: it trades the authorization code from the WeChat callback for
	 * an openid and access token, then hands them to fetchWechatUserInfo. The loading indicator
	 * shown here stays up through the later steps until one of them hides it.
	 */
	private final void fetchWechatToken(String code) {
		showLoading("正在登录...");
		String format = String.format(
			"https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
			"", "", code);
		// RxLife.toMain delivers the callbacks on the main thread and ties the request to this
		// activity's lifecycle, so the handlers can touch views.
		RxHttp.get(format).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
			@Override
			public final void accept(WechatLoginModel wechatLoginModel) {
				String openid = wechatLoginModel.openid;
				Intrinsics.checkNotNullExpressionValue(openid, "response.openid");
				String accessToken = wechatLoginModel.access_token;
				Intrinsics.checkNotNullExpressionValue(accessToken, "response.access_token");
				RegisterActivity.this.fetchWechatUserInfo(openid, accessToken);
			}
		}, new Consumer<Throwable>() {
			@Override
			public final void accept(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showErrorTip(RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败，请重试");
			}
		});
	}

	/**
	 * Step two of the WeChat path: it asks for the profile of the openid and passes it to
	 * registerWithWechat, or stops with an error tip.
	 */
	private final void fetchWechatUserInfo(String openid, String accessToken) {
		String format = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
			accessToken, openid);
		RxHttp.get(format).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
			@Override
			public final void accept(WechatUserInfo wechatUserInfo) {
				// A null or empty errcode is treated as success; any other value counts as an
				// error reply even though the HTTP call itself worked.
				if (wechatUserInfo.errcode == null || wechatUserInfo.errcode.length() == 0) {
					RegisterActivity.this.registerWithWechat(wechatUserInfo);
					return;
				}
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showErrorTip(RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败，请重试");
			}
		}, new Consumer<Throwable>() {
			@Override
			public final void accept(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showErrorTip(RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败，请重试");
			}
		});
	}

	/**
	 * Signs an existing account in. Here it is only used by registerWithWechat, when the openid is
	 * already registered. It hides the loading indicator that the WeChat path left on.
	 */
	private final void loginWithPassword(String username, String password) {
		// The password is encrypted before sending, and the same encrypted value is kept on the
		// saved user below.
		final String encrypt = CryptoUtils.encrypt(password);
		RxHttpFormParam param = RxHttp.postForm("api/dologin");
		param.add("appid", "YOUR_APP_ID");
		param.add("username", username);
		param.add("pwd", encrypt);
		Application context = App.getContext();
		param.add("packageName", context.getPackageName());
		param.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
			@Override
			public final void accept(ApiModel apiModel) {
				RegisterActivity.this.hideLoading();
				// Only code 200 counts as success. Any other code shows the server message, or a
				// generic network-error tip when that message is empty.
				if (apiModel.getCode() == 200) {
					Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
					toast.show();
					User user = apiModel.getObj();
					user.setPassword(encrypt);
					UserManager.getInstance().saveUser(user);
					// The VIP centre opens only for a purchase flow whose user is not yet VIP
					// (isVip 0); in every success case this screen then finishes.
					if (RegisterActivity.this.isBuy && user.getIsVip() == 0) {
						AnkoInternals.internalStartActivity(RegisterActivity.this, VipCenterActivity.class, new Pair[0]);
					}
					RegisterActivity.this.finish();
					return;
				}
				if (TextUtils.isEmpty(apiModel.getMsg())) {
					RegisterActivity.this.showErrorTip(RegisterActivity.this.getViewById(ResIds.tipLayout), "网络异常，请重试！");
				} else {
					RegisterActivity.this.showErrorTip(RegisterActivity.this.getViewById(ResIds.tipLayout), apiModel.getMsg());
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public final void accept(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showErrorTip(RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败");
			}
		});
	}

	/**
	 * WeChat sign-in needs the agreement box ticked first, the same rule checkRegisterInput
	 * applies to the password path.
	 */
	private final void loginWithWechat() {
		if (!((ImageView) getViewById(ResIds.agree)).isSelected()) {
			showErrorTip(getViewById(ResIds.tipLayout), "请阅读并勾选用户协议");
			return;
		}
		WechatLoginHelper.login(this, "");
		// The callback is registered on the shared helper instance; onSuccess hands the
		// authorization code to fetchWechatToken, which drives the rest of the path.
		WechatLoginHelper.getInstance().register(new WechatLoginHelper.Callback() {
			@Override
			public void onCancel() {
				showErrorTip(getViewById(ResIds.tipLayout), "用户取消");
			}

			@Override
			public void onError() {
				showErrorTip(getViewById(ResIds.tipLayout), "登录失败");
			}

			@Override
			public void onSuccess(String code) {
				Intrinsics.checkNotNullParameter(code, "code");
				RegisterActivity.this.fetchWechatToken(code);
			}
		});
	}

	/**
	 * Registers with the checked account and password. loginType "1" marks a password account, and
	 * "2" in registerWithWechat marks a WeChat account.
	 */
	private final void registerWithPassword(final String username, String password) {
		showLoading("请稍后...");
		final String encrypt = CryptoUtils.encrypt(password);
		RxHttpFormParam param = RxHttp.postForm("api/doRegister");
		param.add("appid", "YOUR_APP_ID");
		param.add("username", username);
		param.add("pwd", encrypt);
		param.add("loginType", "1");
		Application context = App.getContext();
		param.add("packageName", context.getPackageName());
		param.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
			@Override
			public final void accept(ApiModel apiModel) {
				RegisterActivity.this.hideLoading();
				if (apiModel.getCode() == 200) {
					Toast toast = Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
					toast.show();
					User user = apiModel.getObj();
					user.setPassword(encrypt);
					UserManager.getInstance().saveUser(user);
					if (RegisterActivity.this.isBuy && user.getIsVip() == 0) {
						AnkoInternals.internalStartActivity(RegisterActivity.this, VipCenterActivity.class, new Pair[0]);
					}
					RegisterActivity.this.finish();
				} else if (apiModel.getCode() == 1) {
					showErrorTip(getViewById(ResIds.tipLayout), "账号已存在");
				} else if (!TextUtils.isEmpty(apiModel.getMsg())) {
					showErrorTip(getViewById(ResIds.tipLayout), apiModel.getMsg());
				} else {
					showErrorTip(getViewById(ResIds.tipLayout), "网络异常，请重试！");
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public final void accept(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				showErrorTip(getViewById(ResIds.tipLayout), "网络异常，请重试！");
			}
		});
	}

	/**
	 * Registers the WeChat user, with the openid as the account name and its encrypted form as the
	 * password, plus the WeChat nickname. When the openid is already registered it signs in
	 * instead.
	 */
	private final void registerWithWechat(final WechatUserInfo wechatUserInfo) {
		final String encrypt = CryptoUtils.encrypt(wechatUserInfo.openid);
		RxHttpFormParam param = RxHttp.postForm("api/doRegister");
		param.add("appid", "YOUR_APP_ID");
		param.add("username", wechatUserInfo.openid);
		param.add("pwd", encrypt);
		param.add("loginType", "2");
		param.add("nickName", wechatUserInfo.nickname);
		Application context = App.getContext();
		param.add("packageName", context.getPackageName());
		param.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
			@Override
			public final void accept(ApiModel apiModel) {
				// Unlike registerWithPassword, loading is hidden inside each branch, because the
				// code-1 branch keeps it showing while loginWithPassword runs.
				if (apiModel.getCode() == 200) {
					RegisterActivity.this.hideLoading();
					Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
					toast.show();
					User user = apiModel.getObj();
					user.setPassword(encrypt);
					UserManager.getInstance().saveUser(user);
					if (RegisterActivity.this.isBuy && user.getIsVip() == 0) {
						AnkoInternals.internalStartActivity(RegisterActivity.this, VipCenterActivity.class, new Pair[0]);
					}
					RegisterActivity.this.finish();
				} else if (apiModel.getCode() == 1) {
					// Already registered: log in with the openid as account and password
					String openid = wechatUserInfo.openid;
					Intrinsics.checkNotNullExpressionValue(openid, "userInfo.openid");
					String openidPassword = wechatUserInfo.openid;
					Intrinsics.checkNotNullExpressionValue(openidPassword, "userInfo.openid");
					// The raw openid is passed as the password; loginWithPassword encrypts it the
					// same way registration did, so the two values match.
					RegisterActivity.this.loginWithPassword(openid, openidPassword);
				} else {
					RegisterActivity.this.hideLoading();
					if (TextUtils.isEmpty(apiModel.getMsg())) {
						showErrorTip(getViewById(ResIds.tipLayout), "网络异常，请重试！");
					} else {
						showErrorTip(getViewById(ResIds.tipLayout), apiModel.getMsg());
					}
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public final void accept(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				showErrorTip(getViewById(ResIds.tipLayout), "网络异常，请重试！");
			}
		});
	}

	@Override
	protected int getLayoutId() {
		// Layout whose views are looked up by the ResIds ids used throughout this class.
		return R.layout.login_activity_register;
	}

	@Override
	protected void init() {
		((QMUITopBarLayout) getViewById(ResIds.topBar))
			.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
			.setOnClickListener(new View.OnClickListener() {
				@Override // android.view.View.OnClickListener
				public final void onClick(View view) {
					RegisterActivity.this.finish();
				}
			});
		((QMUITopBarLayout) getViewById(ResIds.topBar)).setBackgroundAlpha(0);
		// The androidx result API needs launchers registered before the activity is started, so
		// this one is created here, not in the click handler. When LoginActivity returns
		// RESULT_OK, sign-in is done and this screen closes as well.
		final androidx.activity.result.ActivityResultLauncher<Intent> launcher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
			@Override // androidx.activity.result.ActivityResultCallback
			public final void onActivityResult(androidx.activity.result.ActivityResult result) {
				if (result.getResultCode() == RESULT_OK) {
					RegisterActivity.this.finish();
				}
			}
		});
		// Hide WeChat login when no WeChat app id is configured
		if ("".length() == 0) {
			QMUIAlphaImageButton wechatLoginButton = (QMUIAlphaImageButton) getViewById(ResIds.wechatLogin);
			wechatLoginButton.setVisibility(View.GONE);
		}
		// The "password login" button opens LoginActivity through the launcher, so a successful
		// sign-in there also finishes this screen.
		final Button button = ((QMUITopBarLayout) getViewById(ResIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
		button.setTextColor(Color.parseColor("#AEAEAE"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override // android.view.View.OnClickListener
			public final void onClick(View view) {
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				// isBuy is read when the button is clicked, so the value assigned at the end of
				// init is the one passed on.
				intent.putExtra("isBuy", RegisterActivity.this.isBuy);
				launcher.launch(intent);
			}
		});
		WXAPIFactory.createWXAPI(this, "", false).registerApp("");
		// A missing extra means the screen was not opened from a purchase flow.
		this.isBuy = getIntent().getBooleanExtra("isBuy", false);
	}

	protected boolean isSwipeEnabled() {
		return true;
	}

	public final void registerBtnClick(View view) {
		// The two eye toggles flip their selected state and switch their field between plain and
		// masked text, then move the cursor back to the end of the text. The tip layout tap ticks
		// or clears the agreement box that both sign-up paths check.
		if (view == getViewById(ResIds.passwordOp)) {
			QMUIAlphaImageButton passwordToggle = (QMUIAlphaImageButton) getViewById(ResIds.passwordOp);
			passwordToggle.setSelected(!passwordToggle.isSelected());
			if (passwordToggle.isSelected()) {
				passwordToggle.setImageResource(R.mipmap.login_password_show);
				EditText passwordEdit = (EditText) getViewById(ResIds.etPassword);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordToggle.setImageResource(R.mipmap.login_password_hide);
				EditText passwordEdit = (EditText) getViewById(ResIds.etPassword);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			((EditText) getViewById(ResIds.etPassword)).setSelection(((EditText) getViewById(ResIds.etPassword)).length());
		} else if (view == getViewById(ResIds.password1Op)) {
			QMUIAlphaImageButton confirmToggle = (QMUIAlphaImageButton) getViewById(ResIds.password1Op);
			confirmToggle.setSelected(!confirmToggle.isSelected());
			if (confirmToggle.isSelected()) {
				confirmToggle.setImageResource(R.mipmap.login_password_show);
				EditText confirmEdit = (EditText) getViewById(ResIds.etPassword1);
				confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				confirmToggle.setImageResource(R.mipmap.login_password_hide);
				EditText confirmEdit = (EditText) getViewById(ResIds.etPassword1);
				confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			((EditText) getViewById(ResIds.etPassword1)).setSelection(((EditText) getViewById(ResIds.etPassword1)).length());
		} else if (view == getViewById(ResIds.registerBtn)) {
			checkRegisterInput();
		} else if (view == getViewById(ResIds.wechatLogin)) {
			loginWithWechat();
		} else if (view == getViewById(ResIds.tipLayout)) {
			ImageView agreeView = (ImageView) getViewById(ResIds.agree);
			agreeView.setSelected(!agreeView.isSelected());
			agreeView.setImageResource(agreeView.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
		} else if (view == getViewById(ResIds.tvPrivacy)) {
			// Argument 0 opens the privacy page and 1 opens the agreement page, as the matching
			// view ids show.
			PrivacyActivity.Companion.start(this, 0);
		} else if (view == getViewById(ResIds.tvAgreement)) {
			PrivacyActivity.Companion.start(this, 1);
		}
	}

	public static final class Companion {

		private Companion() {
		}

		public final void start(Context context, boolean isBuy) {
			// A null context is ignored, so nothing is started.
			if (context != null) {
				AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", Boolean.valueOf(isBuy))});
			}
		}

		/**
		 * Public constructor that only delegates to the private one; the marker argument is not
		 * used.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
