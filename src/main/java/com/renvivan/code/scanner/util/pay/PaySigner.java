// Stand-in for the Alipay order signing helper (OrderInfoUtil): a plain stand-in for the payment service; the order is built, the signature is left empty.
package com.renvivan.code.scanner.util.pay;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class PaySigner {

    /**
     * The parameters of an app pay order (alipay.trade.app.pay) for one amount and subject.
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String packageName,
                                                         String totalAmount, String subject, String orderNo) {
        Map<String, String> map = new TreeMap<>();
        map.put("app_id", appId);
        map.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + packageName + "\",\"out_trade_no\":\"" + orderNo + "\"}");
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    /**
     * key=value pairs joined with "&", values URL-encoded.
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * "sign=" with no signature: the stand-in pay service checks none.
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        return "sign=";
    }
}
