package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: sign-in, tokens, the signed-in user's profile and the company's
 * contact list. Passwords arrive as the upper-case MD5 the app computes; the seed keeps them plain.
 */
final class LoginRoutes {

    private static final Random RANDOM = new Random();

    static void register(Backend backend) {
        Store store = backend.store;

        backend.route("/phone/secret/access-token", r -> {
            JsonObject user = null;
            if ("password".equals(r.param("grant_type"))) {
                user = store.find("users", "mobile", r.param("account", ""));
                if (user == null || !passwordMd5(user).equals(r.param("password"))) {
                    return Backend.code(10007, null);
                }
            } else if ("third_credentials".equals(r.param("grant_type"))) {
                String unionid = r.param("unionid", "");
                user = unionid.isEmpty() ? null : store.find("users", "unionid", unionid);
                if (user == null) {
                    JsonObject answer = Backend.code(10009, null);
                    answer.addProperty("message", "不识别该UnionId");
                    return answer;
                }
            }
            if (user == null) {
                JsonObject answer = Backend.code(10001, null);
                answer.addProperty("message", "grant_type");
                return answer;
            }
            return Backend.code(10000, issueToken(store, user));
        });

        backend.route("/authorize/refresh-token", r -> {
            JsonObject token = store.find("tokens", "refresh_token", r.param("refresh_token", ""));
            if (token == null) {
                // not 10008, which means an expired access token (the app would refresh again)
                JsonObject answer = Backend.code(10001, null);
                answer.addProperty("message", "无效的RefreshToken");
                return answer;
            }
            return Backend.code(10000, issueToken(store, store.find("users", "userid", token.get("userid").getAsString())));
        });

        // The profile of "user" with its password (SMS login checks the code on the phone and sends
        // verified=1 once a code was issued to that mobile), or without "user" of the token's user.
        Backend.Handler profile = r -> {
            JsonObject user = r.param("user", "").isEmpty() ? signedIn(store, r) : null;
            if (user == null) {
                user = store.find("users", "mobile", r.param("user", ""));
                String password = r.param("password", "");
                boolean byCode = "1".equals(r.param("verified")) && store.codes.containsKey(r.param("user", ""));
                if (user == null || !(byCode || passwordMd5(user).equals(password))) {
                    return Backend.status(-1, "用户名或密码错误");
                }
            }
            // The account is bound to the device it last changed to (PsetAction/changeDeviceCode).
            String userid = user.get("userid").getAsString();
            List<JsonObject> devices = store.where("devices", d -> d.get("userid").getAsString().equals(userid));
            String device = r.param("loginname");
            if (!devices.isEmpty() && device != null && !devices.get(devices.size() - 1).get("eqname").getAsString().equals(device)) {
                return Backend.status(-3, "该账号已绑定其他设备");
            }
            return Backend.ok(userData(store, user));
        };
        backend.route("/phone/PloginAction/getLoginSsoSign", profile);
        backend.route("/phone/PloginAction/getLoginMobel", profile);

        backend.route("/phone/PloginAction/getUserAllList", r -> Backend.ok(contacts(store, r, u -> true)));

        // Verification codes: kept by mobile number in store.codes.
        Backend.Handler code = r -> {
            String mobile = r.param("mobile", r.param("user", ""));
            String value = String.format("%06d", RANDOM.nextInt(1000000));
            store.codes.put(mobile, value);
            // GetCodeRequest(2) read data.code; MobileCodeRequest reads data as UserMobileCodeData.
            JsonObject data = new JsonObject();
            data.addProperty("code", value);
            data.addProperty("verifyCodeId", Long.parseLong(store.nextId()));
            return Backend.ok(data);
        };
        backend.route("/phone/PloginAction/register/getCode", code);
        backend.route("/phone/PsetAction/getCode", code);
        backend.route("/phone/PsetAction/getNewMobileCode", code);

        backend.route("/phone/PsetAction/getResetPwd", r -> {
            JsonObject user = store.find("users", "mobile", r.param("user", ""));
            if (user == null) {
                return Backend.status(-1, "账号不存在");
            }
            user.addProperty("passwordMd5", r.param("password", ""));
            return Backend.ok("");
        });

        backend.route("/phone/OrgAction/getPostShowSign", r -> {
            JsonObject expired = expired(store, r);
            return expired != null ? expired : Backend.ok(signedIn(store, r) == null ? "0" : "1");
        });
    }

    /** The answer for a request signed with an access token the server has expired ("expired": true), else null. */
    static JsonObject expired(Store store, Backend.Request r) throws Exception {
        String sign = r.headers.get("sso-sign");
        for (JsonObject token : store.where("tokens", t -> t.has("expired") && t.get("expired").getAsBoolean())) {
            if (sign != null && md5(token.get("access_token").getAsString()).equalsIgnoreCase(sign)) {
                JsonObject answer = Backend.code(10008, null);
                answer.addProperty("message", "access_token");
                return answer;
            }
        }
        return null;
    }

    /** The user whose access token the request carries in its sso-sign header, or null. */
    static JsonObject signedIn(Store store, Backend.Request r) throws Exception {
        String sign = r.headers.get("sso-sign");
        if (sign == null) {
            return null;
        }
        for (JsonElement e : store.table("tokens")) {
            JsonObject token = e.getAsJsonObject();
            if (md5(token.get("access_token").getAsString()).equalsIgnoreCase(sign)) {
                return store.find("users", "userid", token.get("userid").getAsString());
            }
        }
        return null;
    }

    private static JsonObject issueToken(Store store, JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "AT" + store.nextId() + Long.toHexString(RANDOM.nextLong()));
        token.addProperty("refresh_token", "RT" + store.nextId() + Long.toHexString(RANDOM.nextLong()));
        token.addProperty("openid", user.get("userid").getAsString());
        token.addProperty("userid", user.get("userid").getAsString());
        store.table("tokens").add(token);
        return token;
    }

    /**
     * A user as the company's contact list sends him: the user's record with the company's fields and his department
     * there (his place, ContactRoutes.place; none without a company), no password.
     */
    static JsonObject contact(Store store, JsonObject user, JsonObject company) {
        JsonObject c = user.deepCopy();
        c.remove("password");
        c.remove("passwordMd5");
        c.remove("apps");
        if (company != null) {
            c.addProperty("dbcid", company.get("dbcid").getAsString());
            c.addProperty("companyid", company.get("dbcid").getAsString());
            c.addProperty("companycode", company.get("companyCode").getAsString());
            c.addProperty("companyname", company.get("companyname").getAsString());
            if (company.has("companyabb")) {
                c.add("companyabb", company.get("companyabb"));
            }
            JsonObject d = ContactRoutes.place(store, company, user);
            for (String f : new String[]{"orgid", "orgname", "idpath", "namepath"}) {
                c.remove(f);
                if (d != null) {
                    c.add(f, d.get(f));
                }
            }
        }
        return c;
    }

    /** The organization the user last switched to, else the first the user is a member of, else null. */
    static JsonObject company(Store store, JsonObject user) {
        for (JsonElement e : MainRoutes.companies(store)) {
            JsonObject c = e.getAsJsonObject();
            if (user != null && (user.has("currentDbcid") ? c.get("dbcid").getAsString().equals(user.get("currentDbcid").getAsString())
                    : c.getAsJsonArray("members").contains(user.get("userid")))) {
                return c;
            }
        }
        return null;
    }

    /** Whether the user is admin of his organization (company()): its record names him its admin (sysUser), as it names its creator. */
    static boolean admin(Store store, JsonObject user) {
        JsonObject company = company(store, user);
        return company != null && company.get("sysUser").getAsString().equals(user.get("userid").getAsString());
    }

    /** The members of the signed-in user's organization whose contact (as its contact list sends them) passes the test. */
    static JsonArray contacts(Store store, Backend.Request r, Predicate<JsonObject> test) throws Exception {
        JsonObject company = company(store, signedIn(store, r));
        JsonArray list = new JsonArray();
        for (JsonObject u : store.where("users", u -> company != null && company.getAsJsonArray("members").contains(u.get("userid")))) {
            JsonObject c = contact(store, u, company);
            if (test.test(c)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The signed-in user's profile (UserData's fields), with the password as the app sends it, in his organization (company()). */
    static JsonObject userData(Store store, JsonObject user) throws Exception {
        JsonObject d = contact(store, user, company(store, user));
        d.addProperty("password", passwordMd5(user));
        d.addProperty("isAdmin", admin(store, user));
        for (JsonElement app : user.has("apps") ? user.getAsJsonArray("apps") : new JsonArray()) {
            String mark = app.getAsString();
            d.addProperty(Character.toLowerCase(mark.charAt(0)) + mark.substring(1), true);
        }
        return d;
    }

    /** The password as the app sends it (upper-case MD5): the one set by a reset or change, else the seed's. */
    static String passwordMd5(JsonObject user) throws Exception {
        return user.has("passwordMd5") ? user.get("passwordMd5").getAsString() : md5Upper(user.get("password").getAsString());
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static String md5Upper(String text) throws Exception {
        return md5(text).toUpperCase();
    }
}
