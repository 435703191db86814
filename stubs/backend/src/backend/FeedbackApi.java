// Stand-in for the app's own backend (cannot be had): user feedback, stored and listed per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers two routes on the Backend. save appends a feedback record to an in-memory list after
 * rejecting a blank contactData. page returns the caller's records for one appid, newest first,
 * sliced by page and limit.
 */
final class FeedbackApi {

    private final List<JsonObject> all = new ArrayList<>();

    FeedbackApi(Backend b) {
        b.route("api/baZi/saveUserContact", this::save);
        b.route("api/baZi/getUserContactOnPage", this::page);
    }

    /** appid, userId, username, channel, contactType, contactData, imgSrc (";"-joined URLs), version: 200 when stored. */
    Object save(Backend.Req r) {
        if (r.get("contactData").trim().isEmpty()) {
            return Backend.reply(0, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", all.size() + 1);
        f.addProperty("appid", r.get("appid"));
        f.addProperty("userId", r.get("userId"));
        f.addProperty("username", r.get("username"));
        f.addProperty("channel", r.get("channel"));
        f.addProperty("replyMessage", "");
        f.addProperty("replyTime", "");
        f.addProperty("imgSrc", r.get("imgSrc"));
        f.addProperty("createTime", Backend.now());
        f.addProperty("contactType", r.getInt("contactType", 3));
        f.addProperty("status", 0);
        f.addProperty("contactData", r.get("contactData"));
        all.add(f);
        return Backend.reply(200, "提交成功");
    }

    /** appid, userId, page (from 1), limit (15): {code, count, pageCount, msg, data[]}, newest first. */
    Object page(Backend.Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : all) {
            if (f.get("userId").getAsString().equals(r.get("userId")) && f.get("appid").getAsString().equals(r.get("appid"))) {
                mine.add(0, f);
            }
        }
        int limit = Math.max(1, r.getInt("limit", 15));
        int page = Math.max(1, r.getInt("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            data.add(mine.get(i));
        }
        JsonObject out = Backend.reply(200, "success");
        out.addProperty("count", mine.size());
        out.addProperty("pageCount", (mine.size() + limit - 1) / limit);
        out.add("data", data);
        return out;
    }
}
