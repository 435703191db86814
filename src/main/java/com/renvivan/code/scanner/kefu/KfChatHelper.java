/*
 * Lazily builds one shared helper that configures the customer-service chat SDK and opens chats
 * for the current user. The first getInstance runs the constructor, which sets the SDK's request
 * base and installs KfImageLoader for chat images. startChat first sends app, device and account
 * details as extra user parameters, then opens the chat with an access ID, a display name and the
 * user ID. queryUnreadCount sends the same three values to ask the service for the unread message
 * count.
 */
package com.renvivan.code.scanner.kefu;

import android.os.Build;

import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.requesturl.RequestUrl;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.manager.UserManager;
import com.renvivan.code.scanner.loginAndVip.model.User;

import org.json.JSONException;
import org.json.JSONObject;
import com.renvivan.code.scanner.R;

public class KfChatHelper {

    private KfStartHelper kfStartHelper;

    /**
     * SingletonHolder is loaded only on the first call, and class initialization runs the
     * constructor once even when callers arrive concurrently.
     */
    public static KfChatHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Maps login-type codes "1" to "6" to fixed display labels, and any other code to the fallback
     * label. A null code throws NullPointerException from the string switch.
     */
    private String getLoginTypeName(String loginType) {
        switch (loginType) {
            case "1":
                return "账号登录";
            case "2":
                return "微信登录";
            case "3":
                return "QQ登录";
            case "4":
                return "华为账号登录";
            case "5":
                return "手机号登录";
            case "6":
                return "验证码登录";
            default:
                return "未知";
        }
    }

    private void initKfHelper() {
        kfStartHelper = KfStartHelper.getInstance();
        RequestUrl.setRequestBasic(RequestUrl.TENCENT_REQUEST);
        kfStartHelper.setImageLoader(new KfImageLoader());
    }

    private void reportUserParams(User user) {
        try {
            JSONObject userParam = new JSONObject();
            userParam.put("包名", "com.renvivan.code.scanner");
            userParam.put("App版本", "v2.7.1");
            userParam.put("App名称", App.getInstance().getString(R.string.app_name));
            userParam.put("公司", App.getInstance().getString(R.string.company));
            userParam.put("渠道", App.getInstance().getString(R.string.channel));
            userParam.put("手机型号", Build.MODEL);
            userParam.put("手机类型", Build.BRAND);
            userParam.put("手机系统版本", Build.VERSION.RELEASE);
            userParam.put("AndroidSDK", Build.VERSION.SDK_INT);
            userParam.put("用户ID", user.getId());
            userParam.put("用户名", user.getUsername());
            userParam.put("用户昵称", user.getNickName());
            userParam.put("会员用户", UserManager.getInstance().isVip() ? "是" : "不是");
            userParam.put("用户登录方式", getLoginTypeName(user.getLoginType()));
            // This line is reached only if every put succeeds. A JSONException skips the whole
            // report, and the exception is only printed.
            IMChatManager.getInstance().setUserOtherParams("", userParam, false, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void queryUnreadCount(IMChatManager.HttpUnReadListen httpUnReadListen) {
        // When nobody is logged in, the method returns without ever calling the listener, so the
        // caller gets no callback.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        User user = UserManager.getInstance().getUser();
        String kfContact = "YOUR_ACCESS_ID";
        // An account login (type "1") is identified by username and every other login by nickname.
        // startChat applies the same rule, so both calls name the user the same way.
        String kfInfo = "1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName();
        String id = user.getId();
        IMChatManager.getInstance().getMsgUnReadCountFromService(kfContact, kfInfo, id, httpUnReadListen);
    }

    /**
     * This method requires a current user. Unlike queryUnreadCount it has no isLogin check, and a
     * null user would fail inside reportUserParams.
     */
    public void startChat() {
        User user = UserManager.getInstance().getUser();

        reportUserParams(user);

        String kfContact = "YOUR_ACCESS_ID";
        String kfInfo = "1".equals(user.getLoginType())
                ? user.getUsername() : user.getNickName();
        String kfId = user.getId();
        kfStartHelper.initSdkChat(kfContact, kfInfo, kfId);
    }

    private KfChatHelper() {
        initKfHelper();
    }

    private static class SingletonHolder {
        private static final KfChatHelper INSTANCE = new KfChatHelper();
    }
}
