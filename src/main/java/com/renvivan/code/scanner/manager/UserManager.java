package com.renvivan.code.scanner.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.loginAndVip.model.ApiModel;
import com.renvivan.code.scanner.loginAndVip.model.User;
import com.renvivan.code.scanner.loginAndVip.model.UserEvent;
import com.renvivan.code.scanner.loginAndVip.model.UserRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * The signed-in user, kept as JSON in the preference file "UserInfo". Every change posts a
 * UserEvent; refreshUser posts a UserRefreshEvent once the backend has answered.
 */
public class UserManager {
    private static final String PREFS = "UserInfo";
    private static final String KEY_USER = "user";
    private static UserManager instance;

    private final Gson gson = new Gson();
    private boolean enabled = true;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public User getUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    public boolean isVip() {
        User u = getUser();
        return u != null && u.getIsVip() == 1;
    }

    /**
     * "0" is a permanent VIP; "" when nobody is signed in.
     */
    public String getVipType() {
        User u = getUser();
        return u == null ? "" : u.getVipType();
    }

    /**
     * "" when nobody is signed in.
     */
    public String getUserId() {
        User u = getUser();
        return u == null ? "" : u.getId();
    }

    public void saveUser(User newUser) {
        prefs().edit().putString(KEY_USER, gson.toJson(newUser)).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    public void updateUser(User newUser) {
        saveUser(newUser);
    }

    /**
     * Asks the backend for the user's current VIP state and stores what it returns.
     */
    public void refreshUser() {
        if (!isLogin()) {
            return;
        }
        RxHttp.postForm("api/userIsVip")
                .add("appid", "YOUR_APP_ID")
                .add("userId", getUserId())
                .asClass(ApiModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.code == 200 && model.obj != null) {
                        saveUser(model.obj);
                    }
                    EventBus.getDefault().post(new UserRefreshEvent());
                }, Throwable::printStackTrace);
    }

    public void clearUser() {
        prefs().edit().remove(KEY_USER).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    public void logout() {
        clearUser();
    }

    /**
     * The launcher turns this off while the app starts.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
