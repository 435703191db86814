// Stand-in for the app's own backend (cannot be had): accounts (register, log in, delete, change password, VIP state) and the SMS sign-in code service.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class AccountApi {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** One stored account; the password is kept as the encrypted string the app sends. */
    static final class Account {
        int id;
        String username;
        String nickName;
        String pwd;
        String loginType;
        /** "" none, "0" permanent, else the goods key bought. */
        String vipType = "";
        /** End of a timed VIP (ms); unused for permanent. */
        long vipUntil;
        String orderNo = "";

        boolean isVip() {
            return "0".equals(vipType) || (!vipType.isEmpty() && vipUntil > System.currentTimeMillis());
        }
    }

    private final Map<String, Account> byName = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    AccountApi(Backend b) {
        b.route("api/doRegisterOnNew", this::register);
        b.route("api/doRegister", this::register);
        b.route("api/doLoginOnNew", this::login);
        b.route("api/dologin", this::login);
        b.route("api/delAccount", this::delete);
        b.route("api/updatePassword", this::updatePassword);
        b.route("api/userIsVip", this::userIsVip);
        b.route("sms/sendcode.action", this::sendCode);
    }

    Account find(String username) {
        return byName.get(username);
    }

    /** The User object the app reads: {id, username, nickName, loginType, isVip, vipType, vipDay, orderNo}. */
    static JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(a.id));
        u.addProperty("username", a.username);
        u.addProperty("nickName", a.nickName);
        u.addProperty("loginType", a.loginType);
        boolean vip = a.isVip();
        u.addProperty("isVip", vip ? 1 : 0);
        u.addProperty("vipType", vip ? a.vipType : "");
        long left = a.vipUntil - System.currentTimeMillis();
        u.addProperty("vipDay", vip && !"0".equals(a.vipType) ? String.valueOf((left + DAY - 1) / DAY) : "");
        u.addProperty("orderNo", a.orderNo);
        return u;
    }

    static JsonObject ok(String msg, Account a) {
        JsonObject out = Backend.reply(200, msg);
        out.add("obj", user(a));
        return out;
    }

    /** username, pwd, loginType, nickName: 200 with the new user; code 1 when the username exists. */
    Object register(Backend.Req r) {
        String username = r.get("username");
        if (username.isEmpty() || r.get("pwd").isEmpty()) {
            return Backend.reply(0, "账号或密码不能为空");
        }
        if (byName.containsKey(username)) {
            return Backend.reply(1, "用户已存在");
        }
        Account a = new Account();
        a.id = nextId++;
        a.username = username;
        a.nickName = r.get("nickName").isEmpty() ? username : r.get("nickName");
        a.pwd = r.get("pwd");
        a.loginType = r.get("loginType").isEmpty() ? "1" : r.get("loginType");
        byName.put(username, a);
        return ok("注册成功", a);
    }

    /** username, pwd, loginType: 200 with the user, under the loginType of this sign-in when one is sent, when the password matches. */
    Object login(Backend.Req r) {
        Account a = byName.get(r.get("username"));
        if (a == null) {
            return Backend.reply(0, "账号不存在");
        }
        if (!a.pwd.equals(r.get("pwd"))) {
            return Backend.reply(0, "密码错误");
        }
        if (!r.get("loginType").isEmpty()) {
            a.loginType = r.get("loginType");
        }
        return ok("登录成功", a);
    }

    /** username, password: removes the account when the password matches. */
    Object delete(Backend.Req r) {
        Account a = byName.get(r.get("username"));
        if (a == null || !a.pwd.equals(r.get("password"))) {
            return Backend.reply(0, "账号或密码错误");
        }
        byName.remove(a.username);
        return Backend.reply(200, "注销成功");
    }

    /** username, oldPwd, newPwd (encrypted as the app sends them): 200 with the user, else 0. */
    Object updatePassword(Backend.Req r) {
        Account a = byName.get(r.get("username"));
        if (a == null || !a.pwd.equals(r.get("oldPwd"))) {
            return Backend.reply(0, "原密码错误");
        }
        if (r.get("newPwd").isEmpty()) {
            return Backend.reply(0, "新密码不能为空");
        }
        a.pwd = r.get("newPwd");
        return ok("修改成功", a);
    }

    /** userId: 200 with the user (isVip as of now); -1 when no such account (deleted); 0 without a userId. */
    Object userIsVip(Backend.Req r) {
        if (r.get("userId").isEmpty()) {
            return Backend.reply(0, "未登录");
        }
        for (Account a : byName.values()) {
            if (String.valueOf(a.id).equals(r.get("userId"))) {
                return ok("success", a);
            }
        }
        return Backend.reply(-1, "用户不存在");
    }

    /** The SMS sign-in service: mobile, templateid, codeLen; answers {code:200, msg, obj:"<code>"} and prints the code on the console. */
    Object sendCode(Backend.Req r) {
        if (!r.get("mobile").matches("1\\d{10}")) {
            JsonObject out = Backend.reply(414, "mobile 参数错误");
            out.addProperty("desc", "手机号码有误");
            return out;
        }
        int len = Math.max(4, Math.min(10, r.getInt("codeLen", 6)));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) {
            code.append(random.nextInt(10));
        }
        System.out.println("sms code for " + r.get("mobile") + ": " + code);
        JsonObject out = Backend.reply(200, "send");
        out.addProperty("obj", code.toString());
        return out;
    }
}
