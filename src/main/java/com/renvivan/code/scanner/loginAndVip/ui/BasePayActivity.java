/*
 * Runs a VIP purchase sheet whose layout a subclass supplies. init builds the subclass views, then
 * loads the goods, picks the default item and passes the result to the onGoodsListLoaded and
 * updateGoodsView hooks. A pay request first records payingOrderNo and payingGoods, and every
 * later check reads that pair. The WeChat and Alipay answers both go through onPayAnswered, which
 * always asks api/updateVip. onResume asks again while the order is still open, and only an answer
 * for that same order clears it.
 */
package com.renvivan.code.scanner.loginAndVip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.base.BaseActivity;
import com.renvivan.code.scanner.entity.SwitchSetData;
import com.renvivan.code.scanner.loginAndVip.model.ApiModel;
import com.renvivan.code.scanner.loginAndVip.model.CouponModel;
import com.renvivan.code.scanner.loginAndVip.model.User;
import com.renvivan.code.scanner.loginAndVip.model.VipConfigModel;
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel;
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatModel;
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatPayTools;
import com.renvivan.code.scanner.manager.UserManager;
import com.renvivan.code.scanner.util.FuncSwitchUtils;
import com.renvivan.code.scanner.util.PreferenceHelper;
import com.renvivan.code.scanner.util.pay.AliPayTask;
import com.renvivan.code.scanner.util.pay.PaySigner;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import rxhttp.wrapper.param.RxHttp;

/**
 * Base of the VIP pay sheets: loads the goods (api/queryVipPriceByKey), shows the pay ways the
 * switch config allows, pays through WeChat or Alipay, and then asks the backend whether the order
 * is paid (api/updateVip), again each time the sheet comes back to the front while the order is
 * open. Only the backend's 200 makes the user VIP; the sheet then closes with RESULT_OK.
 */
public abstract class BasePayActivity extends BaseActivity {

    /**
     * Page kinds a subclass can report from getPageType: type is 1 for the plain VIP sheet and 2
     * for the retention sheet.
     */
    public enum PageTypeEnum {
        PAGE_TYPE_DIALOG_VIP(1), PAGE_TYPE_DIALOG_RETENTION_VIP(2);

        public final int type;

        PageTypeEnum(int type) {
            this.type = type;
        }
    }

    /**
     * Starts empty and each successful load replaces it as a whole, so getVipGoodsList returns the
     * server's list itself.
     */
    private List<VipGoodsModel> vipGoodsList = new ArrayList<>();
    /**
     * Null until the first successful load; in that state startPay and startPayWithDefaults lead
     * to the load-failed tip.
     */
    private VipGoodsModel selectedGoods;
    /**
     * Only setCouponEnabled changes it and only isCouponEnabled reads it.
     */
    private boolean couponEnabled;
    /** The order waiting for the backend to say it is paid, and its goods. */
    private String payingOrderNo;
    /**
     * Its product key goes out as vipType when the order is checked; it is set together with
     * payingOrderNo and never cleared.
     */
    private VipGoodsModel payingGoods;

    protected abstract int getPageType();

    protected abstract View payRootView();

    protected abstract void initViews();

    @Override
    protected void init() {
        // The views come first so that the hooks fired by the goods load have something to fill.
        initViews();
        fetchVipPriceConfig(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the pay app resumes this page, so an open order is checked again here;
        // after a matching 200 answer payingOrderNo is null and this does nothing.
        if (payingOrderNo != null) {
            checkOrderPaid();
        }
    }

    public List<VipGoodsModel> getVipGoodsList() {
        return vipGoodsList;
    }

    public VipGoodsModel getSelectedGoods() {
        return selectedGoods;
    }

    public void setSelectedGoods(VipGoodsModel goods) {
        selectedGoods = goods;
    }

    /** The price of the selected goods, or null before the goods are loaded. */
    public String getMatchedProductPrice() {
        return selectedGoods == null ? null : selectedGoods.getProductPrice();
    }

    /** code 10001: activity config loaded (coupon pages); 10002: goods loaded. */
    protected void updateGoodsView(int code) {
    }

    protected void fetchVipPriceConfig(boolean showLoading) {
        if (showLoading) {
            showLoading("请稍后...");
        }
        RxHttp.postForm("api/queryVipPriceByKey")
                .add("key", "YOUR_APP_KEY")
                .add("userId", UserManager.getInstance().getUserId())
                .add("isNewOld", 1)
                .asClass(VipConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(model -> {
                    hideLoading();
                    // A non-200 code or an empty goods list counts as a failed load, the same as a
                    // network error below.
                    if (model.getCode() != 200 || model.getObj().isEmpty()) {
                        onLoadFailed(10002);
                        return;
                    }
                    vipGoodsList = model.getObj();
                    // The first item is the default and the loop never stops early, so the last
                    // item with isSelect 1 wins: for A(0), B(1), C(1) the selection ends on C.
                    selectedGoods = vipGoodsList.get(0);
                    for (VipGoodsModel goods : vipGoodsList) {
                        if (goods.getIsSelect() == 1) {
                            selectedGoods = goods;
                        }
                    }
                    // onGoodsListLoaded runs before updateGoodsView, so a subclass can prepare
                    // state that the view refresh reads.
                    onGoodsListLoaded();
                    updateGoodsView(10002);
                }, e -> {
                    hideLoading();
                    onLoadFailed(10002);
                });
    }

    protected void onLoadFailed(int code) {
        showMessageTip("会员数据加载失败");
    }

    /**
     * Shows the pay ways of the switch config (FuncSwitchUtils.getPayMethod): WeChat only, Alipay
     * only (that one is then selected), or both.
     */
    protected void updatePayViewVisibility(LinearLayout viewWechat, LinearLayout viewAlipay, ImageView ivWechat, ImageView ivAlipay) {
        // A value other than the WeChat-only or Alipay-only constant shows both ways and leaves
        // both icons' selection as it was.
        int payMethod = FuncSwitchUtils.INSTANCE.getPayMethod();
        viewWechat.setVisibility(payMethod == SwitchSetData.PAY_METHOD_ALIPAY ? View.GONE : View.VISIBLE);
        viewAlipay.setVisibility(payMethod == SwitchSetData.PAY_METHOD_WECHAT ? View.GONE : View.VISIBLE);
        if (payMethod == SwitchSetData.PAY_METHOD_WECHAT) {
            ivWechat.setSelected(true);
            ivAlipay.setSelected(false);
        } else if (payMethod == SwitchSetData.PAY_METHOD_ALIPAY) {
            ivWechat.setSelected(false);
            ivAlipay.setSelected(true);
        }
    }

    /** Pays the goods' price. */
    protected void startPay(boolean isWechat, VipGoodsModel goods) {
        // A null goods passes an empty price, and pay rejects the null goods before the price is
        // read.
        pay(isWechat, goods, goods == null ? "" : goods.getProductPrice());
    }

    /** Pays the goods' retention price (zPrice). */
    protected void startPayWithDefaults(boolean isWechat, VipGoodsModel goods) {
        pay(isWechat, goods, goods == null ? "" : goods.getZPrice());
    }

    private void pay(boolean isWechat, VipGoodsModel goods, String price) {
        if (goods == null) {
            showMessageTip("会员数据加载失败");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            // Opens login with isBuy false and creates no order, so the user has to tap pay again
            // after logging in.
            LoginIndexActivity.start(this, false);
            return;
        }
        // The order number is millis, then a random part, then the packageName string.
        // (Math.random() * 9 + 1) * 1000 lies in [1000, 10000), so the cast gives 1000 to 9999;
        // for example 0.53 gives (0.53 * 9 + 1) * 1000 = 5770.
        String orderNo = System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 1000) + "_" + getString(R.string.packageName);
        // Recorded before any pay app opens, so onResume can check this order even when no pay
        // callback comes back.
        payingOrderNo = orderNo;
        payingGoods = goods;
        String subject = goods.getProductName() + "-" + getString(R.string.app_name);
        showLoading("正在支付，请稍后...");
        if (isWechat) {
            // WeChat takes the amount in fen. "19.9" times 100 is 1990.0000000000002, which rounds
            // to 1990; rounding instead of truncating keeps float error from losing a fen.
            int fen = (int) Math.round(Double.parseDouble(price) * 100);
            WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY",
                    new WechatModel(orderNo, String.valueOf(fen), subject, getPackageName(), "https://www.baidu.com/"),
                    (errCode, errStr) -> {
                        onPayAnswered(errCode == 0 ? "" : errStr);
                        return Unit.INSTANCE;
                    });
        } else {
            // Alipay gets the yuan price string unchanged. The order info is the serialized map,
            // an ampersand, then the result of PaySigner.getSign over the same map.
            Map<String, String> order = PaySigner.buildOrderParamMap("YOUR_ALIPAY_APP_ID", true, getPackageName(), price, subject, orderNo);
            // Alipay's resultStatus 9000 becomes the empty (paid) message, 6001 becomes the cancel
            // tip and anything else the failure tip.
            new AliPayTask.Builder(this)
                    .setOrderInfo(PaySigner.buildOrderParam(order) + "&" + PaySigner.getSign(order, "YOUR_ALIPAY_RSA2_PRIVATE_KEY", true))
                    .setPayCallback((resultStatus, memo, result) ->
                            onPayAnswered("9000".equals(resultStatus) ? "" : ("6001".equals(resultStatus) ? "支付取消" : "支付失败")))
                    .setShowPayLoading(true)
                    .pay();
        }
    }

    /** The pay app's answer ("" for paid, else why not); the backend has the last word. */
    private void onPayAnswered(String failMessage) {
        hideLoading();
        // An empty message means the pay app reported success, so no tip is shown.
        if (!failMessage.isEmpty()) {
            showMessageTip(failMessage);
        }
        // Also runs after a cancel or failure, because the user changes only through the backend's
        // answer for this order.
        checkOrderPaid();
    }

    private void checkOrderPaid() {
        User user = UserManager.getInstance().getUser();
        // Captured so that the answer can be matched against whichever order is open when it
        // returns.
        String orderNo = payingOrderNo;
        // With no logged-in user or no open order there is nothing to ask about.
        if (user == null || orderNo == null) {
            return;
        }
        // A failure of this request is only printed; the order stays open and the next onResume
        // asks again.
        RxHttp.postForm("api/updateVip")
                .add("appid", "YOUR_APP_KEY")
                .add("username", user.getUsername())
                .add("psw", user.getPassword())
                .add("vipType", payingGoods.getProductKey())
                .add("orderNo", orderNo)
                .asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(model -> {
                    // A newer pay replaces payingOrderNo, so an answer for an older order is
                    // dropped; a non-200 answer is dropped too and the order stays open.
                    if (model.getCode() == 200 && orderNo.equals(payingOrderNo)) {
                        payingOrderNo = null;
                        User paid = model.getObj();
                        // The stored password is put on the returned user before it replaces the
                        // stored one, so the psw sent by later requests stays the same.
                        paid.setPassword(user.getPassword());
                        UserManager.getInstance().updateUser(paid);
                        showMessageTip("会员开通成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }, Throwable::printStackTrace);
    }

    /** Closing the sheet; pages may ask first. */
    protected void onBuyRequested() {
        closeDialog();
    }

    protected void closeDialog() {
        finish();
    }

    public void showMessageTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected PreferenceHelper getSpUtils() {
        // Builds a new helper over the VipPayConfig preferences on each call; every read and write
        // here goes to that one store.
        return new PreferenceHelper(this, "VipPayConfig");
    }

    protected boolean isCouponEnabled() {
        return couponEnabled;
    }

    protected void setCouponEnabled(boolean enabled) {
        couponEnabled = enabled;
    }

    protected void onGoodsListLoaded() {
    }

    protected CouponModel getCurrentCoupon() {
        return null;
    }

    protected CouponModel getUserCoupon() {
        return null;
    }

    protected void onStartTimeExpired() {
    }

    protected long getActivityStartTime() {
        // Reads key_activity_start_time and gives 0 when it was never saved; only saveStartTime
        // called with that exact key sets it.
        return getSpUtils().getLong2("key_activity_start_time", 0L);
    }

    protected void saveStartTime(String key) {
        // Stores the current time in milliseconds under the given key.
        getSpUtils().putLong(key, System.currentTimeMillis());
    }
}
