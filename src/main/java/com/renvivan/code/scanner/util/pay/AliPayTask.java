// Stand-in for the Alipay SDK's pay task (PayTask): a plain stand-in that answers unpaid unless a test asks otherwise.
package com.renvivan.code.scanner.util.pay;

import android.app.Activity;

/**
 * Pays an Alipay order string. No pay service is reached: the answer is resultStatus "6001"
 * (the user cancelled), given on the main thread; only after a test sets {@link #paidNext} is the
 * next payment answered "9000" (paid), once.
 */
public class AliPayTask {

    /** Set only by a test's own call; the app, settings and the start never set it. */
    public static boolean paidNext;

    public interface PayCallback {
        void onResult(String resultStatus, String memo, String result);
    }

    public static class Builder {
        private final Activity activity;
        private String orderInfo = "";
        private PayCallback payCallback;
        private boolean showPayLoading;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setPayCallback(PayCallback payCallback) {
            this.payCallback = payCallback;
            return this;
        }

        public Builder setShowPayLoading(boolean showPayLoading) {
            this.showPayLoading = showPayLoading;
            return this;
        }

        public void pay() {
            boolean paid = paidNext;
            paidNext = false;
            activity.runOnUiThread(() -> {
                if (payCallback != null && paid) {
                    payCallback.onResult("9000", "支付成功", "");
                } else if (payCallback != null) {
                    payCallback.onResult("6001", "用户中途取消", "");
                }
            });
        }
    }
}
