// Stand-in for the WeChat sign-in service (SendAuth through the WeChat app): a plain stand-in; no WeChat app answers, so the sign-in ends in onError.
package com.renvivan.code.scanner.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLoginHelper {

    public interface Callback {
        void onCancel();

        void onError();

        void onSuccess(String code);
    }

    private static final WechatLoginHelper INSTANCE = new WechatLoginHelper();
    private Callback callback;

    public static WechatLoginHelper getInstance() {
        return INSTANCE;
    }

    public void register(Callback callback) {
        this.callback = callback;
    }

    /**
     * Asks the WeChat app for a sign-in code; the answer reaches the registered callback on the
     * main thread. Without the WeChat app there is no code.
     */
    public static void login(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        boolean sent = api.isWXAppInstalled() && api.sendReq(req);
        new Handler(Looper.getMainLooper()).post(() -> {
            Callback cb = INSTANCE.callback;
            if (cb != null) {
                if (sent) {
                    cb.onCancel();
                } else {
                    cb.onError();
                }
            }
        });
    }
}
