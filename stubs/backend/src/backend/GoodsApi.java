// Stand-in for the goods-lookup service the app asks by barcode (cannot be had): answers from the data file goods.json, keyed by barcode.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GoodsApi {

    private GoodsApi() {
    }

    static void register(Backend b) {
        b.route("barcode2/query", GoodsApi::query);
    }

    /** {status, msg, result}: status 0 with the goods fields, or a non-zero status and result "". */
    static Object query(Backend.Req r) throws Exception {
        JsonObject out = new JsonObject();
        if (r.get("appkey").isEmpty()) {
            return answer(out, 101, "APPKEY为空或不存在");
        }
        String barcode = r.get("barcode").trim();
        if (barcode.isEmpty()) {
            return answer(out, 201, "条码为空");
        }
        JsonElement goods = Backend.data("goods.json", r).getAsJsonObject().get(barcode);
        if (goods == null) {
            return answer(out, 205, "没有信息");
        }
        JsonObject result = goods.getAsJsonObject().deepCopy();
        result.addProperty("barcode", barcode);
        out.addProperty("status", 0);
        out.addProperty("msg", "ok");
        out.add("result", result);
        return out;
    }

    private static JsonObject answer(JsonObject out, int status, String msg) {
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        out.addProperty("result", "");
        return out;
    }
}
