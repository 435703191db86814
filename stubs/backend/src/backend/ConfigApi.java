// Stand-in for the app's own backend (cannot be had): configuration read from data files (ads, switches, versions, policy pages, VIP goods, coupons, QR templates).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ConfigApi {

    private ConfigApi() {
    }

    static void register(Backend b) {
        b.route("api/queryAdIdByPackage", ConfigApi::adConfig);
        b.route("api/switch/getSwitchValueByParam", ConfigApi::switches);
        b.route("api/appIsRenew", ConfigApi::appIsRenew);
        b.route("api/getPolicyInfo", r -> policy(r, "policy"));
        b.route("api/getPrivateSdkInfo", r -> policy(r, "sdk"));
        b.routePrefix("m/", ConfigApi::page);
        b.route("api/queryVipPriceByKey", ConfigApi::vipPrices);
        b.route("api/vip/queryActivityConfig", ConfigApi::activityConfig);
        b.route("api/barcode/getQrCodeTemplate", ConfigApi::qrTemplates);
    }

    /** The entry of a JSON data file keyed by the request's value, or null. */
    private static JsonObject entry(String file, String key, Backend.Req r) throws Exception {
        JsonElement e = Backend.data(file, r).getAsJsonObject().get(key);
        return e == null ? null : e.getAsJsonObject();
    }

    /** Ad ids and flags of one package: {code, msg, status, adAppId, ..., closeAd, isShowSplashAd, umengId}. */
    static Object adConfig(Backend.Req r) throws Exception {
        JsonObject cfg = entry("ad-config.json", r.get("packageName"), r);
        if (cfg == null) {
            return Backend.reply(201, "该包名未配置");
        }
        JsonObject out = Backend.reply(200, "success");
        cfg.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    /** Function switches of one package: {code, msg, data{payReferer, payMethod, wxPayMethod, if_need_vip}}. */
    static Object switches(Backend.Req r) throws Exception {
        JsonObject cfg = entry("switch.json", r.get("packageName"), r);
        if (cfg == null) {
            return Backend.reply(201, "该包名未配置");
        }
        JsonObject out = Backend.reply(200, "success");
        out.add("data", cfg);
        return out;
    }

    /** 200 with obj{isRenew, appName, versionName, apkUrl, renewContent} when the data file has a newer versionCode. */
    static Object appIsRenew(Backend.Req r) throws Exception {
        JsonObject latest = entry("app-version.json", r.get("appid"), r);
        if (latest == null) {
            return Backend.reply(201, "未知应用");
        }
        if (latest.get("versionCode").getAsInt() <= r.getInt("versionCode", 0)) {
            return Backend.reply(201, "已是最新版本");
        }
        JsonObject obj = latest.deepCopy();
        obj.remove("versionCode");
        JsonObject out = Backend.reply(200, "有新版本");
        out.add("obj", obj);
        return out;
    }

    /** {code, msg, obj{pageUrl}}: pageUrl is a page name served under m/. */
    static Object policy(Backend.Req r, String kind) throws Exception {
        JsonObject pages = entry("policy.json", r.get("umengid"), r);
        if (pages == null || !pages.has(kind)) {
            return Backend.reply(201, "未配置");
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("pageUrl", pages.get(kind).getAsString());
        JsonObject out = Backend.reply(200, "success");
        out.add("obj", obj);
        return out;
    }

    /** GET m/<name>: a page from the data files (pages/<name>). */
    static Object page(Backend.Req r) throws Exception {
        String name = r.path.substring("m/".length());
        byte[] bytes = name.contains("..") ? null : Backend.dataBytes("pages/" + name);
        if (bytes == null) {
            return new Backend.Raw(404, "text/plain", "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8), null);
        }
        return new Backend.Raw(200, Backend.typeOf(name), bytes, null);
    }

    /** {code, msg, obj:[VipGoodsModel], isOpen, isWechatAppPay, isAliAppPay} for one key. */
    static Object vipPrices(Backend.Req r) throws Exception {
        JsonObject cfg = entry("vip-goods.json", r.get("key"), r);
        if (cfg == null) {
            return Backend.reply(201, "未配置");
        }
        JsonArray goods = new JsonArray();
        for (JsonElement g : cfg.getAsJsonArray("goods")) {
            JsonObject item = g.getAsJsonObject().deepCopy();
            item.remove("days");
            goods.add(item);
        }
        JsonObject out = Backend.reply(200, "success");
        out.add("obj", goods);
        out.add("isOpen", cfg.get("isOpen"));
        out.add("isWechatAppPay", cfg.get("isWechatAppPay"));
        out.add("isAliAppPay", cfg.get("isAliAppPay"));
        return out;
    }

    /** Days of VIP that one goods key (the vipType sent to api/updateVip) buys; 0 = permanent, -1 = unknown. */
    static int vipDays(String key, String vipType, Backend.Req r) throws Exception {
        JsonObject cfg = entry("vip-goods.json", key, r);
        if (cfg != null) {
            for (JsonElement g : cfg.getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("productKey").getAsString().equals(vipType)) {
                    return g.getAsJsonObject().get("days").getAsInt();
                }
            }
        }
        return -1;
    }

    /** {code, msg, couponList:[{vipType, couponStartTime}], obj{isNeedSaveStartTime}} for one key. */
    static Object activityConfig(Backend.Req r) throws Exception {
        JsonObject cfg = entry("activity-config.json", r.get("key"), r);
        if (cfg == null) {
            return Backend.reply(201, "暂无活动");
        }
        JsonObject out = Backend.reply(200, "success");
        cfg.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    /** {code, msg, data:[H5Model]}: the templates of one app and qrCodeType. */
    static Object qrTemplates(Backend.Req r) throws Exception {
        JsonArray all = Backend.data("qr-templates.json", r).getAsJsonArray();
        JsonArray data = new JsonArray();
        for (JsonElement t : all) {
            JsonObject o = t.getAsJsonObject();
            if (o.get("appid").getAsString().equals(r.get("appId")) && o.get("qrCodeType").getAsInt() == r.getInt("qrCodeType", -1)) {
                data.add(t);
            }
        }
        JsonObject out = Backend.reply(200, "success");
        out.add("data", data);
        return out;
    }
}
