// Stand-in for the Alipay SDK's pay task (PayTask): a plain stand-in that answers unpaid.
package com.renvivan.code.scanner.util.pay;

import android.app.Activity;

/**
 * Pays an Alipay order string. No pay service is reached: the answer is always resultStatus
 * "6001" (the user cancelled), given on the main thread.
 */
public class AliPayTask {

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
            activity.runOnUiThread(() -> {
                if (payCallback != null) {
                    payCallback.onResult("6001", "用户中途取消", "");
                }
            });
        }
    }
}
