// Stand-in for the goods-lookup service (cannot be had): barcode2/query answers goods by EAN-8/EAN-13 barcode from a data file.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GoodsApi {

    GoodsApi(Backend b) {
        b.route("barcode2/query", GoodsApi::query);
    }

    /** appkey, barcode: {status:0, msg, result{...}} when known; non-zero status and result "" otherwise. */
    static Object query(Backend.Req r) throws Exception {
        String barcode = r.get("barcode").trim();
        if (barcode.isEmpty()) {
            return fail(201, "条码为空");
        }
        if (!validEan(barcode)) {
            return fail(202, "条码不正确");
        }
        JsonElement goods = Backend.data("goods.json", r).getAsJsonObject().get(barcode);
        if (goods == null) {
            return fail(205, "没有信息");
        }
        JsonObject result = goods.getAsJsonObject().deepCopy();
        result.addProperty("barcode", barcode);
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("msg", "ok");
        out.add("result", result);
        return out;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        out.addProperty("result", "");
        return out;
    }

    /** EAN-8 or EAN-13 with a right check digit. */
    static boolean validEan(String code) {
        if (!code.matches("\\d{8}|\\d{13}")) {
            return false;
        }
        int sum = 0;
        int n = code.length() - 1;
        for (int i = 0; i < n; i++) {
            int d = code.charAt(n - 1 - i) - '0';
            sum += i % 2 == 0 ? d * 3 : d;
        }
        return (10 - sum % 10) % 10 == code.charAt(n) - '0';
    }
}
