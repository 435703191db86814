// Stand-in for the app's own backend (cannot be had): VIP granting (api/updateVip) for orders this server has seen paid.
package backend;

import java.util.HashSet;
import java.util.Set;

final class VipApi {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Backend backend;
    /** Orders marked paid by Backend.markOrderPaid and not yet used. */
    private final Set<String> paid = new HashSet<>();
    private final Set<String> used = new HashSet<>();

    VipApi(Backend b) {
        backend = b;
        b.route("api/updateVip", this::updateVip);
    }

    void markOrderPaid(String orderNo) {
        paid.add(orderNo);
    }

    /**
     * appid, username, psw, vipType (a goods productKey), orderNo: grants the goods' days (0 = permanent)
     * to the account when the order is paid and unused; 200 with the user, otherwise code 0.
     */
    Object updateVip(Backend.Req r) throws Exception {
        AccountApi.Account a = backend.accounts.find(r.get("username"));
        if (a == null || !a.pwd.equals(r.get("psw"))) {
            return Backend.reply(0, "账号或密码错误");
        }
        String orderNo = r.get("orderNo");
        if (used.contains(orderNo)) {
            return Backend.reply(0, "订单已使用");
        }
        if (!paid.contains(orderNo)) {
            return Backend.reply(0, "订单未支付");
        }
        String vipType = r.get("vipType");
        int days = ConfigApi.vipDays(r.get("appid"), vipType, r);
        if (days < 0) {
            return Backend.reply(0, "会员类型错误");
        }
        paid.remove(orderNo);
        used.add(orderNo);
        if (days == 0) {
            a.vipType = "0";
        } else if (!"0".equals(a.vipType)) {
            long from = Math.max(System.currentTimeMillis(), a.isVip() ? a.vipUntil : 0);
            a.vipUntil = from + days * DAY;
            a.vipType = vipType;
        }
        a.orderNo = orderNo;
        return AccountApi.ok("开通成功", a);
    }
}
