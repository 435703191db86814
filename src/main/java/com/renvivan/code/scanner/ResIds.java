/*
 * Gives the register and login screens their view ids as named constants, each read from R.id.
 * Wherever the two groups' names overlap, they hold the same R.id values.
 */
package com.renvivan.code.scanner;

/**
 * View ids of the older sign-in screens (login_activity_login, login_activity_register).
 */
public final class ResIds {
    // RegisterActivity
    public static final int topBar = R.id.topBar;
    /**
     * Only the register group has registerBtn, etPassword1, password1Op and wechatLogin.
     */
    public static final int etAccount = R.id.et_account;
    public static final int etPassword = R.id.et_password;
    public static final int etPassword1 = R.id.et_password1;
    public static final int tipLayout = R.id.tip_layout;
    public static final int agree = R.id.agree;
    public static final int wechatLogin = R.id.wechat_login;
    public static final int passwordOp = R.id.password_op;
    public static final int password1Op = R.id.password1_op;
    public static final int registerBtn = R.id.register_btn;
    public static final int tvPrivacy = R.id.tv_privacy;
    public static final int tvAgreement = R.id.tv_user_agreement;

    // LoginActivity
    public static final int TOP_BAR = R.id.topBar;
    /**
     * These hold the same R.id values as the register group's passwordOp, etPassword and the rest.
     * Renaming an id in a layout therefore means changing both groups. BTN_LOGIN is the one id
     * that only the login group has.
     */
    public static final int PASSWORD_OP = R.id.password_op;
    public static final int ET_PASSWORD = R.id.et_password;
    public static final int ET_ACCOUNT = R.id.et_account;
    public static final int BTN_LOGIN = R.id.btn_login;
    public static final int LAYOUT_AGREE = R.id.tip_layout;
    public static final int AGREE = R.id.agree;
    public static final int TV_PRIVACY = R.id.tv_privacy;
    public static final int TV_USER_AGREEMENT = R.id.tv_user_agreement;

    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private ResIds() {
    }
}
