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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.ResIds;
import com.renvivan.code.scanner.activity.PrivacyActivity;
import com.renvivan.code.scanner.base.BaseActivity;
import com.renvivan.code.scanner.util.CryptoUtil;
import com.renvivan.code.scanner.util.UserManager;
import com.renvivan.code.scanner.util.WechatLoginHelper;
import com.renvivan.code.scanner.loginAndVip.model.ApiModel;
import com.renvivan.code.scanner.loginAndVip.model.User;
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatLoginModel;
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatUserInfo;

import h.a.a.e.c;
import i.i_2;
import i.m;
import i.x.d.g_2;
import i.x.d.j_2;
import i.x.d.v;

import java.util.Arrays;
import java.util.HashMap;

import l.f.i.r;
import l.f.i.t;

public final class RegisterActivity extends BaseActivity {

	public static final Companion Companion = new Companion(null);

	private HashMap viewCache;

	private boolean isBuy;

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

	public static final void launch(Context context, boolean isBuy) {
		Companion.start(context, isBuy);
	}

	private final void checkRegisterInput() {
		int tipViewId;
		String tip;
		EditText accountEdit = (EditText) getViewById(ResIds.etAccount);
		j_2.d(accountEdit, "et_account");
		String accountText = accountEdit.getText().toString();
		if (accountText.length() == 0) {
			tipViewId = ResIds.tipLayout;
			tip = "请输入账号";
		} else if (accountText.length() < 6) {
			tipViewId = ResIds.tipLayout;
			tip = "账号的长度不能少于6个字符";
		} else {
			EditText passwordEdit = (EditText) getViewById(ResIds.etPassword);
			j_2.d(passwordEdit, "et_password");
			String passwordText = passwordEdit.getText().toString();
			if (passwordText.length() == 0) {
				tipViewId = ResIds.tipLayout;
				tip = "请输入密码";
			} else if (passwordText.length() < 6) {
				tipViewId = ResIds.tipLayout;
				tip = "密码的长度不能少于6个字符";
			} else {
				EditText confirmEdit = (EditText) getViewById(ResIds.etPassword1);
				j_2.d(confirmEdit, "et_password1");
				if (!j_2.a(passwordText, confirmEdit.getText().toString())) {
					tipViewId = ResIds.tipLayout;
					tip = "密码不一致";
				} else {
					ImageView agree = (ImageView) getViewById(ResIds.agree);
					j_2.c(agree);
					if (!agree.isSelected()) {
						tipViewId = ResIds.tipLayout;
						tip = "请阅读并勾选用户协议";
					} else {
						registerWithPassword(accountText, passwordText);
						return;
					}
				}
			}
		}
		showTipOnView((LinearLayout) getViewById(tipViewId), tip);
	}

	private final void fetchWechatToken(String code) {
		showLoading("正在登录...");
		v stringCompanion = v.a;
		String format = String.format(
			"https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
			Arrays.copyOf(new Object[]{"", "", code}, 3));
		j_2.d(format, "java.lang.String.format(format, *args)");
		((f_2) r.k(format).b(WechatLoginModel.class).g(h_2.c(this))).a(new c<WechatLoginModel>() {
			@Override
			public final void a(WechatLoginModel wechatLoginModel) {
				String openid = wechatLoginModel.openid;
				j_2.d(openid, "response.openid");
				String accessToken = wechatLoginModel.access_token;
				j_2.d(accessToken, "response.access_token");
				RegisterActivity.this.fetchWechatUserInfo(openid, accessToken);
			}
		}, new c<Throwable>() {
			@Override
			public final void a(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showTipOnView((LinearLayout) RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败，请重试");
			}
		});
	}

	private final void fetchWechatUserInfo(String openid, String accessToken) {
		v stringCompanion = v.a;
		String format = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
			Arrays.copyOf(new Object[]{accessToken, openid}, 2));
		j_2.d(format, "java.lang.String.format(format, *args)");
		((f_2) r.k(format).b(WechatUserInfo.class).g(h_2.c(this))).a(new c<WechatUserInfo>() {
			@Override
			public final void a(WechatUserInfo wechatUserInfo) {
				if (wechatUserInfo.errcode == null || wechatUserInfo.errcode.length() == 0) {
					j_2.d(wechatUserInfo, "response");
					RegisterActivity.this.registerWithWechat(wechatUserInfo);
					return;
				}
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showTipOnView((LinearLayout) RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败，请重试");
			}
		}, new c<Throwable>() {
			@Override
			public final void a(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showTipOnView((LinearLayout) RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败，请重试");
			}
		});
	}

	private final void loginWithPassword(String username, String password) {
		final String encrypt = CryptoUtil.encrypt(password);
		t param = r.p("api/dologin");
		param.s("appid", "YOUR_APP_ID");
		param.s("username", username);
		param.s("pwd", encrypt);
		Application context = App.getContext();
		j_2.d(context, "App.getContext()");
		param.s("packageName", context.getPackageName());
		((f_2) param.b(ApiModel.class).g(h_2.c(this))).a(new c<ApiModel>() {
			@Override
			public final void a(ApiModel apiModel) {
				RegisterActivity.this.hideLoading();
				j_2.d(apiModel, "apiModel");
				if (apiModel.getCode() == 200) {
					Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
					toast.show();
					j_2.b(toast, "Toast\n        .makeText(…         show()\n        }");
					User user = apiModel.getObj();
					j_2.d(user, "user");
					user.setPassword(encrypt);
					UserManager.getInstance().saveUser(user);
					if (RegisterActivity.this.isBuy && user.getIsVip() == 0) {
						org.jetbrains.anko.g.a.c(RegisterActivity.this, VipActivity.class, new i_2[0]);
					}
					RegisterActivity.this.finish();
					return;
				}
				if (TextUtils.isEmpty(apiModel.getMsg())) {
					RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.getViewById(ResIds.tipLayout), "网络异常，请重试！");
				} else {
					RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.getViewById(ResIds.tipLayout), apiModel.getMsg());
				}
			}
		}, new c<Throwable>() {
			@Override
			public final void a(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.getViewById(ResIds.tipLayout), "登录失败");
			}
		});
	}

	private final void loginWithWechat() {
		if (!((ImageView) getViewById(ResIds.agree)).isSelected()) {
			showTipOnView((LinearLayout) getViewById(ResIds.tipLayout), "请阅读并勾选用户协议");
			return;
		}
		WechatLoginHelper.login(this, "");
		WechatLoginHelper.getInstance().register(new WechatLoginHelper.Callback() {
			@Override
			public void onCancel() {
				showTipOnView((LinearLayout) getViewById(ResIds.tipLayout), "用户取消");
			}

			@Override
			public void onError() {
				showTipOnView((LinearLayout) getViewById(ResIds.tipLayout), "登录失败");
			}

			@Override
			public void onSuccess(String code) {
				j_2.e(code, "code");
				RegisterActivity.this.fetchWechatToken(code);
			}
		});
	}

	private final void registerWithPassword(final String username, String password) {
		showLoading("请稍后...");
		final String encrypt = CryptoUtil.encrypt(password);
		t param = r.p("api/doRegister");
		param.s("appid", "YOUR_APP_ID");
		param.s("username", username);
		param.s("pwd", encrypt);
		param.s("loginType", "1");
		Application context = App.getContext();
		j_2.d(context, "App.getContext()");
		param.s("packageName", context.getPackageName());
		((f_2) param.b(ApiModel.class).g(h_2.c(this))).a(new c<ApiModel>() {
			@Override
			public final void a(ApiModel apiModel) {
				RegisterActivity.this.hideLoading();
				j_2.d(apiModel, "apiModel");
				if (apiModel.getCode() == 200) {
					Toast toast = Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
					toast.show();
					j_2.b(toast, "Toast\n        .makeText(…         show()\n        }");
					User user = apiModel.getObj();
					j_2.d(user, "user");
					user.setPassword(encrypt);
					UserManager.getInstance().saveUser(user);
					if (RegisterActivity.this.isBuy && user.getIsVip() == 0) {
						org.jetbrains.anko.g.a.c(RegisterActivity.this, VipActivity.class, new i_2[0]);
					}
					RegisterActivity.this.finish();
				} else if (apiModel.getCode() == 1) {
					showErrorTip((LinearLayout) getViewById(ResIds.tipLayout), "账号已存在");
				} else if (!TextUtils.isEmpty(apiModel.getMsg())) {
					showErrorTip((LinearLayout) getViewById(ResIds.tipLayout), apiModel.getMsg());
				} else {
					showErrorTip((LinearLayout) getViewById(ResIds.tipLayout), "网络异常，请重试！");
				}
			}
		}, new c<Throwable>() {
			@Override
			public final void a(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				showErrorTip((LinearLayout) getViewById(ResIds.tipLayout), "网络异常，请重试！");
			}
		});
	}

	private final void registerWithWechat(final WechatUserInfo wechatUserInfo) {
		final String encrypt = CryptoUtil.encrypt(wechatUserInfo.openid);
		t param = r.p("api/doRegister");
		param.s("appid", "YOUR_APP_ID");
		param.s("username", wechatUserInfo.openid);
		param.s("pwd", encrypt);
		param.s("loginType", "2");
		param.s("nickName", wechatUserInfo.nickname);
		Application context = App.getContext();
		j_2.d(context, "App.getContext()");
		param.s("packageName", context.getPackageName());
		((f_2) param.b(ApiModel.class).g(h_2.c(this))).a(new c<ApiModel>() {
			@Override
			public final void a(ApiModel apiModel) {
				j_2.d(apiModel, "apiModel");
				if (apiModel.getCode() == 200) {
					RegisterActivity.this.hideLoading();
					Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
					toast.show();
					j_2.b(toast, "Toast\n        .makeText(…         show()\n        }");
					User user = apiModel.getObj();
					j_2.d(user, "user");
					user.setPassword(encrypt);
					UserManager.getInstance().saveUser(user);
					if (RegisterActivity.this.isBuy && user.getIsVip() == 0) {
						org.jetbrains.anko.g.a.c(RegisterActivity.this, VipActivity.class, new i_2[0]);
					}
					RegisterActivity.this.finish();
				} else if (apiModel.getCode() == 1) {
					// Already registered: log in with the openid as account and password
					String openid = wechatUserInfo.openid;
					j_2.d(openid, "userInfo.openid");
					String openidPassword = wechatUserInfo.openid;
					j_2.d(openidPassword, "userInfo.openid");
					RegisterActivity.this.loginWithPassword(openid, openidPassword);
				} else {
					RegisterActivity.this.hideLoading();
					if (TextUtils.isEmpty(apiModel.getMsg())) {
						showErrorTip((LinearLayout) getViewById(ResIds.tipLayout), "网络异常，请重试！");
					} else {
						showErrorTip((LinearLayout) getViewById(ResIds.tipLayout), apiModel.getMsg());
					}
				}
			}
		}, new c<Throwable>() {
			@Override
			public final void a(Throwable throwable) {
				RegisterActivity.this.hideLoading();
				showErrorTip((LinearLayout) getViewById(ResIds.tipLayout), "网络异常，请重试！");
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_activity_register;
	}

	@Override
	protected void init() {
		((QMUITopBarLayout) getViewById(ResIds.topBar))
			.o(R.mipmap.login_back, R.id.top_bar_left_image)
			.setOnClickListener(new View.OnClickListener() {
				@Override // android.view.View.OnClickListener
				public final void onClick(View view) {
					RegisterActivity.this.finish();
				}
			});
		((QMUITopBarLayout) getViewById(ResIds.topBar)).h(0);
		final androidx.activity.result.c launcher = registerForActivityResult(new androidx.activity.result.f.c(), new androidx.activity.result.b<androidx.activity.result.a>() {
			@Override // androidx.activity.result.b
			public final void onActivityResult(androidx.activity.result.a result) {
				j_2.d(result, "it");
				if (result.e() == -1) {
					RegisterActivity.this.finish();
				}
			}
		});
		j_2.d(launcher, "registerForActivityResul…)\n            }\n        }");
		// Hide WeChat login when no WeChat app id is configured
		if ("".length() == 0) {
			QMUIAlphaImageButton wechatLoginButton = (QMUIAlphaImageButton) getViewById(ResIds.wechatLogin);
			j_2.d(wechatLoginButton, "wechatLogin");
			wechatLoginButton.setVisibility(8);
		}
		final Button button = ((QMUITopBarLayout) getViewById(ResIds.topBar)).t("密码登录", R.id.top_bar_right_text);
		button.setTextColor(Color.parseColor("#AEAEAE"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override // android.view.View.OnClickListener
			public final void onClick(View view) {
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				intent.putExtra("isBuy", RegisterActivity.this.isBuy);
				launcher.launch(intent);
			}
		});
		WXAPIFactory.createWXAPI(this, "", false).registerApp("");
		this.isBuy = getIntent().getBooleanExtra("isBuy", false);
	}

	@Override
	protected boolean isSwipeEnabled() {
		return true;
	}

	public final void registerBtnClick(View view) {
		j_2.e(view, "v");
		if (j_2.a(view, (QMUIAlphaImageButton) getViewById(ResIds.passwordOp))) {
			QMUIAlphaImageButton passwordToggle = (QMUIAlphaImageButton) getViewById(ResIds.passwordOp);
			j_2.d(passwordToggle, "passwordOp");
			QMUIAlphaImageButton passwordToggleState = (QMUIAlphaImageButton) getViewById(ResIds.passwordOp);
			j_2.d(passwordToggleState, "passwordOp");
			passwordToggle.setSelected(!passwordToggleState.isSelected());
			QMUIAlphaImageButton passwordToggleChecked = (QMUIAlphaImageButton) getViewById(ResIds.passwordOp);
			j_2.d(passwordToggleChecked, "passwordOp");
			if (passwordToggleChecked.isSelected()) {
				((QMUIAlphaImageButton) getViewById(ResIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
				EditText passwordEdit = (EditText) getViewById(ResIds.etPassword);
				j_2.d(passwordEdit, "et_password");
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				((QMUIAlphaImageButton) getViewById(ResIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
				EditText passwordEdit = (EditText) getViewById(ResIds.etPassword);
				j_2.d(passwordEdit, "et_password");
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			((EditText) getViewById(ResIds.etPassword)).setSelection(((EditText) getViewById(ResIds.etPassword)).length());
		} else if (j_2.a(view, (QMUIAlphaImageButton) getViewById(ResIds.password1Op))) {
			QMUIAlphaImageButton confirmToggle = (QMUIAlphaImageButton) getViewById(ResIds.password1Op);
			j_2.d(confirmToggle, "password1Op");
			QMUIAlphaImageButton confirmToggleState = (QMUIAlphaImageButton) getViewById(ResIds.password1Op);
			j_2.d(confirmToggleState, "password1Op");
			confirmToggle.setSelected(!confirmToggleState.isSelected());
			QMUIAlphaImageButton confirmToggleChecked = (QMUIAlphaImageButton) getViewById(ResIds.password1Op);
			j_2.d(confirmToggleChecked, "password1Op");
			if (confirmToggleChecked.isSelected()) {
				((QMUIAlphaImageButton) getViewById(ResIds.password1Op)).setImageResource(R.mipmap.login_password_show);
				EditText confirmEdit = (EditText) getViewById(ResIds.etPassword1);
				j_2.d(confirmEdit, "et_password1");
				confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				((QMUIAlphaImageButton) getViewById(ResIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
				EditText confirmEdit = (EditText) getViewById(ResIds.etPassword1);
				j_2.d(confirmEdit, "et_password1");
				confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			((EditText) getViewById(ResIds.etPassword1)).setSelection(((EditText) getViewById(ResIds.etPassword1)).length());
		} else if (j_2.a(view, (QMUIAlphaImageButton) getViewById(ResIds.registerBtn))) {
			checkRegisterInput();
		} else if (j_2.a(view, (QMUIAlphaImageButton) getViewById(ResIds.wechatLogin))) {
			loginWithWechat();
		} else if (j_2.a(view, (LinearLayout) getViewById(ResIds.tipLayout))) {
			ImageView agreeView = (ImageView) getViewById(ResIds.agree);
			j_2.d(agreeView, "agree");
			ImageView agreeState = (ImageView) getViewById(ResIds.agree);
			j_2.d(agreeState, "agree");
			agreeView.setSelected(!agreeState.isSelected());
			ImageView agreeChecked = (ImageView) getViewById(ResIds.agree);
			j_2.d(agreeChecked, "agree");
			((ImageView) getViewById(ResIds.agree)).setImageResource(agreeChecked.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
		} else if (j_2.a(view, (TextView) getViewById(ResIds.tvPrivacy))) {
			PrivacyActivity.Companion.start(this, 0);
		} else if (j_2.a(view, (TextView) getViewById(ResIds.tvAgreement))) {
			PrivacyActivity.Companion.start(this, 1);
		}
	}

	public static final class Companion {

		private Companion() {
		}

		public final void start(Context context, boolean isBuy) {
			if (context != null) {
				org.jetbrains.anko.g.a.c(context, RegisterActivity.class, new i_2[]{m.a("isBuy", Boolean.valueOf(isBuy))});
			}
		}

		public Companion(g_2 marker) {
			this();
		}
	}
}
