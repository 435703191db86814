// Stand-in for the app's own backend and its file storage (cannot be had): online QR code records, their look-up pages, and file uploads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps QR code records in an in-memory map keyed by qrCodeNo, in insertion order, and serves them
 * through the routes registered in the constructor. add builds a record whose look-up URL is the
 * request base plus "qr/" and its number. page filters by user, app and the optional type or
 * dynamic flag, puts the newest first and slices by page and limit. update and delete act only
 * when the stored userId matches the request's. look answers the look-up URL: it counts the view,
 * redirects a type 2 code whose content is an http(s) address, and otherwise renders an HTML page
 * with the escaped name, the text and one element per file, chosen by the file's type. upload
 * stores the multipart file's bytes through the Backend and returns the file's URL.
 */
final class QrApi {

    /** One stored QR code record. */
    static final class Qr {
        int id;
        String appid;
        String userId;
        String qrCodeNo;
        String qrCodeName;
        int qrCodeType;
        String qrCodeContent;
        String qrCodeImage;
        String qrCodeLookUrl;
        int isDynamicQrCode;
        int lookCount;
        String createTime;
    }

    private final Backend backend;
    private final Map<String, Qr> byNo = new LinkedHashMap<>();
    private int nextId = 1;
    private int uploads;

    QrApi(Backend b) {
        backend = b;
        b.route("api/barcode/addQrCodeData", this::add);
        b.route("api/barcode/getUserQrCodeOnPage", this::page);
        b.route("api/barcode/updateQrCodeName", r -> update(r, "qrCodeName"));
        b.route("api/barcode/updateQrCodeData", r -> update(r, "qrCodeContent"));
        b.route("api/barcode/updateQrCodeImage", r -> update(r, "qrCodeImage"));
        b.route("api/barcode/deleteQrCode", this::delete);
        b.route("api/barcode/deleteQrCodeList", this::delete);
        b.route("oss/upload", this::upload);
        b.routePrefix("qr/", this::look);
    }

    /** The record as QrCodeResult / OnlineQrHistItem read it. */
    private static JsonObject json(Qr q) {
        JsonObject o = new JsonObject();
        o.addProperty("appid", q.appid);
        o.addProperty("createTime", q.createTime);
        o.addProperty("id", q.id);
        o.addProperty("isDynamicQrCode", q.isDynamicQrCode);
        o.addProperty("lookCount", q.lookCount);
        o.addProperty("qrCodeContent", q.qrCodeContent);
        o.addProperty("qrCodeLookUrl", q.qrCodeLookUrl);
        o.addProperty("qrCodeName", q.qrCodeName);
        o.addProperty("qrCodeImage", q.qrCodeImage);
        o.addProperty("qrCodeNo", q.qrCodeNo);
        o.addProperty("qrCodeType", q.qrCodeType);
        o.addProperty("status", 1);
        int userId;
        try {
            userId = Integer.parseInt(q.userId);
        } catch (NumberFormatException e) {
            userId = 0;
        }
        o.addProperty("userId", userId);
        return o;
    }

    private static JsonObject withData(Qr q) {
        JsonObject out = Backend.reply(200, "success");
        out.add("data", json(q));
        return out;
    }

    /** appId, userId, qrCodeType, qrCodeContent (JSON of QrContentModel), qrCodeName, isDynamicQrCode: 200 with data = the record. */
    Object add(Backend.Req r) {
        int type = r.getInt("qrCodeType", -1);
        if (type < 0 || r.get("qrCodeContent").isEmpty()) {
            return Backend.reply(0, "二维码内容不能为空");
        }
        Qr q = new Qr();
        q.id = nextId++;
        q.appid = r.get("appId");
        q.userId = r.get("userId");
        q.qrCodeNo = Long.toString(System.currentTimeMillis(), 36) + q.id;
        q.qrCodeName = r.get("qrCodeName");
        q.qrCodeType = type;
        q.qrCodeContent = r.get("qrCodeContent");
        q.isDynamicQrCode = r.getInt("isDynamicQrCode", 0);
        q.qrCodeLookUrl = r.base + "qr/" + q.qrCodeNo;
        q.createTime = Backend.now();
        byNo.put(q.qrCodeNo, q);
        return withData(q);
    }

    /** appId, userId, page (from 1), limit, then qrCodeType or isDynamicQrCode: {code, count, pageCount, msg, data[]}, newest first. */
    Object page(Backend.Req r) {
        List<Qr> mine = new ArrayList<>();
        for (Qr q : byNo.values()) {
            boolean match = q.userId.equals(r.get("userId")) && q.appid.equals(r.get("appId"))
                    && (!r.params.containsKey("qrCodeType") || q.qrCodeType == r.getInt("qrCodeType", -1))
                    && (!r.params.containsKey("isDynamicQrCode") || q.isDynamicQrCode == r.getInt("isDynamicQrCode", -1));
            if (match) {
                mine.add(0, q);
            }
        }
        int limit = Math.max(1, r.getInt("limit", 15));
        int page = Math.max(1, r.getInt("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            data.add(json(mine.get(i)));
        }
        JsonObject out = Backend.reply(200, "success");
        out.addProperty("count", mine.size());
        out.addProperty("pageCount", (mine.size() + limit - 1) / limit);
        out.add("data", data);
        return out;
    }

    /** userId, qrCodeNo, and the field to change: 200 with data = the record. */
    Object update(Backend.Req r, String field) {
        Qr q = byNo.get(r.get("qrCodeNo"));
        if (q == null || !q.userId.equals(r.get("userId"))) {
            return Backend.reply(0, "二维码不存在");
        }
        String value = r.get(field);
        if (value.isEmpty()) {
            return Backend.reply(0, "内容不能为空");
        }
        if (field.equals("qrCodeName")) {
            q.qrCodeName = value;
        } else if (field.equals("qrCodeContent")) {
            q.qrCodeContent = value;
        } else {
            q.qrCodeImage = value;
        }
        return withData(q);
    }

    /** userId, qrCodeNo (one, or several joined by commas): removes the user's records. */
    Object delete(Backend.Req r) {
        int removed = 0;
        for (String no : r.get("qrCodeNo").split(",")) {
            Qr q = byNo.get(no.trim());
            if (q != null && q.userId.equals(r.get("userId"))) {
                byNo.remove(q.qrCodeNo);
                removed++;
            }
        }
        return removed > 0 ? Backend.reply(200, "删除成功") : Backend.reply(0, "二维码不存在");
    }

    /** The storage stand-in's upload: multipart objectName + file; {code:200, msg, data: the file's URL}. */
    Object upload(Backend.Req r) throws Exception {
        byte[] file = r.files.get("file");
        if (file == null) {
            return Backend.reply(0, "没有文件");
        }
        String name = r.get("objectName");
        if (name.isEmpty()) {
            name = System.currentTimeMillis() + "-" + (++uploads) + "-" + r.fileNames.get("file");
        }
        JsonObject out = Backend.reply(200, "success");
        out.addProperty("data", backend.store("oss/" + name, file, r));
        return out;
    }

    /** GET qr/<qrCodeNo>: what a scanned code shows; counts the look. A URL code redirects to its address. */
    Object look(Backend.Req r) {
        Qr q = byNo.get(r.path.substring("qr/".length()));
        if (q == null) {
            return html(404, "<p>该二维码已删除</p>");
        }
        q.lookCount++;
        JsonElement parsed = JsonParser.parseString(q.qrCodeContent);
        JsonObject content = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String text = content.has("content") && !content.get("content").isJsonNull() ? content.get("content").getAsString() : "";
        if (q.qrCodeType == 2 && text.matches("(?i)https?://\\S+")) {
            return new Backend.Raw(302, "text/plain", new byte[0], text);
        }
        StringBuilder body = new StringBuilder("<h3>" + esc(q.qrCodeName) + "</h3><p>" + esc(text).replace("\n", "<br>") + "</p>");
        if (content.has("files") && content.get("files").isJsonArray()) {
            for (JsonElement f : content.getAsJsonArray("files")) {
                JsonObject file = f.getAsJsonObject();
                String url = file.has("opskey") && !file.get("opskey").isJsonNull() ? file.get("opskey").getAsString() : "";
                String name = file.has("name") && !file.get("name").isJsonNull() ? file.get("name").getAsString() : url;
                String type = Backend.typeOf(url);
                if (type.startsWith("image/")) {
                    body.append("<p><img style=\"max-width:100%\" src=\"").append(esc(url)).append("\"></p>");
                } else if (type.startsWith("audio/")) {
                    body.append("<p><audio controls src=\"").append(esc(url)).append("\"></audio></p>");
                } else if (type.startsWith("video/")) {
                    body.append("<p><video controls style=\"max-width:100%\" src=\"").append(esc(url)).append("\"></video></p>");
                } else {
                    body.append("<p><a href=\"").append(esc(url)).append("\">").append(esc(name)).append("</a></p>");
                }
            }
        }
        return html(200, body.toString());
    }

    private static Backend.Raw html(int status, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body>" + body + "</body></html>";
        return new Backend.Raw(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
