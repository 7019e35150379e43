package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in: the main shell and the account around it. Registration, device
 * change, QQ/WeChat links, organizations (create, search, join, switch, quit, dissolve, transfer),
 * the drawer's enterprise verification, the profile and settings changes, the signed-in devices,
 * the update check, the third-party sign-in of the open API and the in-app help pages.
 * Organizations are kept in "companies" (made from the seed's "company" on first use), each with
 * the user ids of its members and each member's department there ("places": userid to orgid);
 * the app version in "appVersion".
 */
final class MainRoutes {

    static void register(Backend backend) {
        Store store = backend.store;

        // ---- registration, device, third-party accounts ----

        backend.route("/phone/PloginAction/register/save", r -> {
            String mobile = r.param("mobile", "");
            String code = r.param("code", "");
            if (!code.equals(store.codes.get(mobile))) {
                return Backend.status(-1, "验证码错误");
            }
            if (store.find("users", "mobile", mobile) != null) {
                return Backend.status(-21, "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userid", "U" + store.nextId());
            user.addProperty("username", r.param("userName", r.param("name", mobile)));
            user.addProperty("mobile", mobile);
            user.addProperty("password", r.param("password", ""));
            user.addProperty("email", r.param("email", ""));
            user.addProperty("unionid", r.param("unionid", ""));
            user.addProperty("userphoto", r.param("iconurl", ""));
            user.addProperty("isadmin", "0");
            user.addProperty("usertype", 1);
            user.add("apps", new JsonArray());
            store.table("users").add(user);
            if (!r.param("unionid", "").isEmpty()) {
                addLink(store, user, r);
            }
            JsonObject data = new JsonObject();
            data.addProperty("result", user.get("userid").getAsString());
            return Backend.ok(data);
        });

        // The device the account is bound to: the new one replaces the old.
        backend.route("/phone/PsetAction/changeDeviceCode", r -> {
            JsonObject user = store.find("users", "mobile", r.param("user", ""));
            if (user == null) {
                return Backend.status(-1, "账号不存在");
            }
            JsonObject device = new JsonObject();
            device.addProperty("lognum", Integer.parseInt(store.nextId()));
            device.addProperty("userid", user.get("userid").getAsString());
            device.addProperty("eqname", r.param("loginname", ""));
            device.addProperty("phonemodel", r.param("loginname", ""));
            device.addProperty("version", r.param("version", ""));
            device.addProperty("date", System.currentTimeMillis());
            device.addProperty("status", "1");
            store.table("devices").add(device);
            return Backend.ok("");
        });

        backend.route("/phone/PloginAction/setComApilogin", r -> {
            JsonObject user = LoginRoutes.signedIn(store, r);
            if (user == null) {
                user = store.find("users", "mobile", r.param("mobile", ""));
            }
            if (user == null) {
                return Backend.status(-1, "账号不存在");
            }
            if (r.param("unionid", "").isEmpty()) { // no account: the platform is unlinked
                String userid = user.get("userid").getAsString();
                String type = r.param("apitype", "1");
                for (JsonObject link : store.where("accountLinks", l -> l.get("userid").getAsString().equals(userid)
                        && l.get("apitype").getAsString().equals(type))) {
                    store.table("accountLinks").remove(link);
                }
                return Backend.ok("");
            }
            addLink(store, user, r);
            return Backend.ok("");
        });

        backend.route("/phone/PloginAction/getComApilogin", r -> {
            JsonObject signed = signedIn(store, r);
            JsonObject user = signed != null ? signed : store.find("users", "userid", r.param("userid", ""));
            JsonArray links = new JsonArray();
            for (JsonObject link : store.where("accountLinks", l -> user != null && l.get("userid").getAsString().equals(user.get("userid").getAsString()))) {
                links.add(link);
            }
            return Backend.ok(links);
        });

        // ---- organizations ----

        Backend.Handler create = r -> {
            JsonObject user = signedIn(store, r);
            if (user == null) {
                user = store.find("users", "userid", r.param("id", ""));
            }
            String name = r.param("companyName", "");
            if (user == null || name.isEmpty()) {
                return Backend.status(-1, "创建失败");
            }
            JsonObject company = new JsonObject();
            int id = Integer.parseInt(store.nextId());
            company.addProperty("id", id);
            company.addProperty("dbcid", String.valueOf(id));
            company.addProperty("companyname", name);
            company.addProperty("companyCode", "C" + id);
            company.addProperty("createUser", user.get("username").getAsString());
            company.addProperty("createUserid", user.get("userid").getAsString());
            company.addProperty("sysUser", user.get("userid").getAsString());
            company.addProperty("odbcType", "1");
            company.addProperty("sysFlag", 0);
            company.addProperty("remark", "");
            company.addProperty("logophoto", "");
            company.addProperty("examine", 2);
            company.add("members", new JsonArray());
            company.getAsJsonArray("members").add(user.get("userid").getAsString());
            company.add("places", new JsonObject());
            companies(store).add(company);
            // its top department, alone at first; the creator takes his place in it (his places elsewhere stay)
            JsonObject top = new JsonObject();
            top.addProperty("orgid", -1);
            top.addProperty("orgname", name);
            top.addProperty("parentid", 0);
            top.addProperty("idpath", "-1");
            top.addProperty("namepath", name);
            top.addProperty("dbcid", String.valueOf(id));
            store.table("departments").add(top);
            ContactRoutes.moveUser(store, user, top);
            return Backend.ok(new JsonObject());
        };
        backend.route("/phone/PloginAction/register/doCreateDbNew", create);
        backend.route("/sys/personSett/addCompany/createDbNew", create);

        backend.route("/phone/PersonSetAction/getLikeCompanyInfo", r -> {
            String name = r.param("name", "");
            int page = Integer.parseInt(r.param("page", "0"));
            int size = Integer.parseInt(r.param("size", "10"));
            JsonArray found = new JsonArray();
            for (JsonElement e : companies(store)) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("companyname").getAsString().contains(name) || c.get("companyCode").getAsString().equals(name)) {
                    found.add(c);
                }
            }
            JsonArray pageRows = new JsonArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                JsonObject c = found.get(i).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("companyname", c.get("companyname").getAsString());
                row.addProperty("dbcid", c.get("dbcid").getAsString());
                row.addProperty("companycode", c.get("companyCode").getAsString());
                row.addProperty("createuser", c.get("createUser").getAsString());
                row.addProperty("remark", c.get("remark").getAsString());
                row.addProperty("logophoto", c.get("logophoto").getAsString());
                pageRows.add(row);
            }
            return Backend.ok(pageRows);
        });

        // Joining: the application is kept until the organization's admin answers it.
        Backend.Handler join = r -> {
            JsonObject user = signedIn(store, r);
            if (user == null) {
                user = store.find("users", "userid", r.param("id", ""));
            }
            // the app sends the organization's code (as the list shows it) in "dbcid"
            // (the query carries the user's own dbcid too, so the "json" field is read first)
            String key = r.json() != null && r.json().has("dbcid") ? r.json().get("dbcid").getAsString() : r.param("dbcidx", "");
            JsonObject company = company(store, key);
            for (JsonElement e : companies(store)) {
                if (company == null && e.getAsJsonObject().get("companyCode").getAsString().equals(key)) {
                    company = e.getAsJsonObject();
                }
            }
            if (user == null || company == null) {
                return Backend.status(-1, "组织不存在");
            }
            // the application waits for the admin, who admits the user (UserApproveActivity)
            JsonObject request = new JsonObject();
            for (String f : new String[]{"userid", "username", "mobile"}) {
                request.addProperty(f, user.get(f).getAsString());
            }
            request.addProperty("title", user.get("username").getAsString() + "申请加入" + company.get("companyname").getAsString());
            request.addProperty("dbcid", company.get("dbcid").getAsString());
            request.addProperty("state", "0");
            store.table("joinRequests").add(request);
            JsonObject data = new JsonObject();
            data.addProperty("tip", "申请已提交");
            return Backend.ok(data);
        };
        backend.route("/phone/PloginAction/register/addCompany", join);
        backend.route("/phone/PersonSetAction/addCompany", join);

        backend.route("/phone/PersonSetAction/company/findAllByUser", r -> {
            JsonObject user = signedIn(store, r);
            JsonArray list = new JsonArray();
            for (JsonElement e : companies(store)) {
                JsonObject c = e.getAsJsonObject();
                if (user != null && c.getAsJsonArray("members").toString().contains("\"" + user.get("userid").getAsString() + "\"")) {
                    JsonObject row = c.deepCopy();
                    row.remove("members");
                    row.remove("places");
                    row.addProperty("hasUser", c.getAsJsonArray("members").size());
                    list.add(row);
                }
            }
            return Backend.ok(list);
        });

        // The organization the user works in from now on (kept on the user as "currentDbcid").
        backend.route("/phone/PersonSetAction/company/changeCompany", r -> {
            JsonObject user = signedIn(store, r);
            JsonObject company = company(store, r.param("id", ""));
            if (user == null || company == null) {
                return Backend.status(-1, "组织不存在");
            }
            user.addProperty("currentDbcid", company.get("dbcid").getAsString());
            return Backend.ok("");
        });

        backend.route("/phone/PersonSetAction/company/quit", r -> {
            JsonObject user = signedIn(store, r);
            JsonObject company = company(store, r.param("dbcid", current(store, user)));
            if (user == null || company == null) {
                return Backend.status(-1, "组织不存在");
            }
            removeMember(company, user.get("userid").getAsString());
            return Backend.ok("");
        });

        backend.route("/phone/PersonSetAction/company/dissolution", r -> {
            JsonObject user = signedIn(store, r);
            JsonObject company = company(store, r.param("dbcid", current(store, user)));
            if (user == null || company == null || !company.get("createUserid").getAsString().equals(user.get("userid").getAsString())) {
                return Backend.status(-1, "只有创建者可以解散组织");
            }
            companies(store).remove(company);
            return Backend.ok("");
        });

        backend.route("/phone/PersonSetAction/company/assignment", r -> {
            JsonObject user = signedIn(store, r);
            JsonObject company = company(store, r.param("dbcid", current(store, user)));
            JsonObject heir = store.find("users", "userid", r.param("useridx", ""));
            if (user == null || company == null || heir == null) {
                return Backend.status(-1, "转让失败");
            }
            company.addProperty("createUserid", heir.get("userid").getAsString());
            company.addProperty("createUser", heir.get("username").getAsString());
            company.addProperty("sysUser", heir.get("userid").getAsString());
            return Backend.ok("");
        });

        // The creator hands the organisation's admin rights to a member (sysFlag 1), or takes them back by naming himself.
        backend.route("/phone/ProleAction/updateSysPeople", r -> {
            JsonObject user = signedIn(store, r);
            JsonObject company = company(store, current(store, user));
            JsonObject admin = store.find("users", "userid", r.param("user", ""));
            if (user == null || company == null || admin == null || !company.get("createUserid").getAsString().equals(user.get("userid").getAsString())) {
                return Backend.status(-1, "只有创建者可以设置权限");
            }
            company.addProperty("sysUser", admin.get("userid").getAsString());
            company.addProperty("sysFlag", admin.get("userid").equals(user.get("userid")) ? 0 : 1);
            return Backend.ok("");
        });

        backend.route("/phone/PsetAction/getChangeCompanyName", r -> {
            JsonObject user = signedIn(store, r);
            JsonObject company = company(store, current(store, user));
            if (company == null) {
                return Backend.status(-1, "组织不存在");
            }
            company.addProperty("companyname", r.param("companyname", ""));
            store.object("company").addProperty("companyname", r.param("companyname", ""));
            return Backend.ok("");
        });

        backend.route("/phone/PersonSetAction/getCompanyInfo", r -> {
            JsonObject user = signedIn(store, r);
            JsonObject company = company(store, current(store, user));
            if (company == null) {
                return Backend.status(-1, "组织不存在");
            }
            JsonObject creator = store.find("users", "userid", company.get("createUserid").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("total", company.getAsJsonArray("members").size());
            data.addProperty("username", company.get("createUser").getAsString());
            data.addProperty("licdateto", "");
            data.addProperty("licnums", 100);
            data.addProperty("odbctype", Integer.parseInt(company.get("odbcType").getAsString()));
            data.addProperty("startupdate", "");
            data.addProperty("companycode", company.get("companyCode").getAsString());
            data.addProperty("companyname", company.get("companyname").getAsString());
            data.addProperty("mobile", creator == null ? "" : creator.get("mobile").getAsString());
            data.addProperty("sysuser", company.get("sysUser").getAsString());
            data.addProperty("examine", company.get("examine").getAsInt());
            return Backend.ok(data);
        });

        // ---- enterprise verification ----

        backend.route("/phone/auth/enterprise/select/enterprise/examine", r -> {
            JsonObject expired = LoginRoutes.expired(store, r);
            if (expired != null) {
                return expired;
            }
            JsonObject company = company(store, current(store, signedIn(store, r)));
            JsonObject data = new JsonObject();
            data.addProperty("examine", company == null ? "" : company.get("examine").getAsString());
            return Backend.ok(data);
        });

        backend.route("/phone/auth/enterprise/select/enterprise", r -> {
            JsonObject company = company(store, current(store, signedIn(store, r)));
            if (company == null || !company.has("enterprise")) {
                return Backend.status(-1, "未提交认证资料");
            }
            return Backend.ok(company.get("enterprise"));
        });

        backend.route("/phone/auth/enterprise/saveEnterprise", r -> {
            JsonObject company = company(store, current(store, signedIn(store, r)));
            if (company == null) {
                return Backend.status(-1, "组织不存在");
            }
            JsonObject e = new JsonObject();
            e.addProperty("companyType", Integer.parseInt(r.param("companyType", "1")));
            e.addProperty("company", r.param("company", ""));
            e.addProperty("companyLicense", r.param("companyLicense", ""));
            e.add("cosLicenseFile", uploaded(store, r.param("licenseFile", "")));
            e.add("cosLegalFile", uploaded(store, r.param("legalFile", "")));
            e.addProperty("legalName", r.param("legalName", ""));
            e.addProperty("legalMobile", r.param("legalMobile", ""));
            company.add("enterprise", e);
            company.addProperty("examine", 0);
            return Backend.ok("");
        });

        // An uploaded file: kept by id, answered as the COS key the app shows it by.
        backend.route("/phone/cos/file/upload", r -> {
            JsonObject file = new JsonObject();
            String id = store.nextId();
            String name = r.parts.isEmpty() ? "file" : r.parts.get(0).name;
            file.addProperty("fileid", id);
            file.addProperty("fileId", Integer.parseInt(id));
            file.addProperty("cosKey", "uploads/" + id + "/" + r.param("name", name));
            store.table("uploads").add(file);
            return Backend.ok(file);
        });

        // ---- profile and settings (39, 47, 48, 49) ----

        backend.route("/phone/PsetAction/getChangeUserName", r -> update(store, r, "username", r.param("username")));
        backend.route("/phone/PsetAction/getChangeEmail", r -> update(store, r, "email", r.param("email")));
        backend.route("/phone/PsetAction/getChangeMobile", r -> {
            if (store.find("users", "mobile", r.param("mobile", "")) != null) {
                return Backend.status(-1, "该手机号已被使用");
            }
            return update(store, r, "mobile", r.param("mobile"));
        });
        backend.route("/phone/PsetAction/getChangeTelOF", r -> {
            String index = r.param("Index", "1");
            update(store, r, "teltype" + index, r.param("TelType"));
            return update(store, r, "telphone" + index, r.param("Telphone"));
        });

        backend.route("/phone/PsetAction/getChangePwd", r -> {
            JsonObject user = signedIn(store, r);
            if (user == null) {
                return Backend.status(-1, "未登录");
            }
            if (!LoginRoutes.passwordMd5(user).equals(r.param("oldpwd"))) {
                return Backend.status(-1, "原密码错误");
            }
            user.addProperty("passwordMd5", r.param("pwd", ""));
            return Backend.ok("");
        });

        backend.route("/phone/PsetAction/updateUserAvatar", r -> {
            JsonObject user = signedIn(store, r);
            if (user == null) {
                return Backend.status(-1, "未登录");
            }
            String url = "/avatars/" + user.get("userid").getAsString() + "/" + store.nextId() + "_" + r.param("name", "avatar.png");
            user.addProperty("userphoto", url);
            return Backend.ok(url);
        });

        backend.route("/phone/PsetAction/getEpdidList", r -> {
            JsonObject user = signedIn(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject d : store.where("devices", d -> user != null && d.get("userid").getAsString().equals(user.get("userid").getAsString()))) {
                list.add(d);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/PsetAction/deleteEpdid", r -> {
            store.remove("devices", "lognum", r.param("lognum", ""));
            return Backend.ok("");
        });

        // ---- update check ----

        Backend.Handler version = r -> Backend.ok(store.object("appVersion"));
        backend.route("/phone/PindexAction/getNewLatestVersion", version);
        backend.route("/phone/PindexAction/getLatestVersion", version);

        // ---- open API: a third-party app's sign-in on behalf of the user ----

        backend.route("/authorize/access-token", r -> {
            JsonObject token = store.find("tokens", "openid", r.param("openid", ""));
            // The app signs with Constants.SDK_SIGN_KEY, which is set by the same system property.
            String key = System.getProperty("yiyuntong.sdk_sign_key", "YOUR_SDK_SIGN_KEY");
            String sign = LoginRoutes.md5(key + r.param("openid", "") + r.param("client_id", ""));
            if (!"inner_credentials".equals(r.param("grant_type")) || token == null || !sign.equalsIgnoreCase(r.param("sdk_sign", ""))) {
                JsonObject answer = Backend.code(10001, null);
                answer.addProperty("message", "sdk_sign");
                return answer;
            }
            JsonObject data = new JsonObject();
            data.addProperty("openid", token.get("openid").getAsString());
            data.addProperty("access_token", "AT" + store.nextId() + Long.toHexString(System.nanoTime()));
            data.addProperty("client_id", r.param("client_id", ""));
            store.table("clientTokens").add(data);
            return Backend.code(10000, data);
        });

        // ---- in-app pages ----

        String base = "/phone/help-yyt/";
        backend.route("/phone/PloginAction/getCommonProblemsUrl", r -> Backend.ok(base + "index_m.html"));
        backend.route("/phone/PindexAction/getCopyRightHtmlYYT", r -> base + "copyright.html");
        backend.route("/phone/PindexAction/getPrivacyHtmlYYT", r -> base + "privacy.html");
        backend.route("/phone/PindexAction/getServiceHtmlYYT", r -> base + "service.html");
        for (Map.Entry<String, JsonElement> page : store.object("helpPages").entrySet()) {
            String html = page.getValue().getAsString();
            backend.route(page.getKey(), r -> html);
        }
        backend.route("/phone/PloginAction/getAnnoPage", r -> {
            JsonObject notice = store.find("sysNotices", "annoid", r.param("annoid", ""));
            return notice == null ? "<html><body></body></html>"
                    : "<html><body><h3>" + notice.get("title").getAsString() + "</h3><p>" + notice.get("content").getAsString() + "</p></body></html>";
        });
    }

    /** The signed-in user, or null. */
    private static JsonObject signedIn(Store store, Backend.Request r) throws Exception {
        return LoginRoutes.signedIn(store, r);
    }

    private static JsonObject update(Store store, Backend.Request r, String field, String value) throws Exception {
        JsonObject user = signedIn(store, r);
        if (user == null) {
            return Backend.status(-1, "未登录");
        }
        user.addProperty(field, value == null ? "" : value);
        return Backend.ok("");
    }

    private static void addLink(Store store, JsonObject user, Backend.Request r) {
        store.remove("accountLinks", "unionid", r.param("unionid", ""));
        JsonObject link = new JsonObject();
        link.addProperty("userid", user.get("userid").getAsString());
        link.addProperty("apitype", Integer.parseInt(r.param("apitype", "1")));
        link.addProperty("unionid", r.param("unionid", ""));
        link.addProperty("name", r.param("name", ""));
        link.addProperty("iconurl", r.param("iconurl", ""));
        store.table("accountLinks").add(link);
        user.addProperty("unionid", r.param("unionid", ""));
    }

    /** The organizations; the first use makes the seed's company one, with every user placed in its departments (his seed orgid). */
    static JsonArray companies(Store store) {
        JsonArray list = store.table("companies");
        if (list.size() == 0) {
            JsonObject seed = store.object("company");
            JsonObject c = new JsonObject();
            String dbcid = seed.get("dbcid").getAsString();
            JsonObject admin = store.find("users", "isadmin", "1");
            c.addProperty("id", Integer.parseInt(dbcid));
            c.addProperty("dbcid", dbcid);
            c.addProperty("companyname", seed.get("companyname").getAsString());
            c.addProperty("companyCode", seed.get("companycode").getAsString());
            c.addProperty("companyabb", seed.get("companyabb").getAsString());
            c.addProperty("createUser", admin == null ? "" : admin.get("username").getAsString());
            c.addProperty("createUserid", admin == null ? "" : admin.get("userid").getAsString());
            c.addProperty("sysUser", admin == null ? "" : admin.get("userid").getAsString());
            c.addProperty("odbcType", "1");
            c.addProperty("sysFlag", 0);
            c.addProperty("remark", "");
            c.addProperty("logophoto", "");
            c.addProperty("examine", 2);
            JsonArray members = new JsonArray();
            JsonObject places = new JsonObject();
            for (JsonElement u : store.table("users")) {
                if (u.getAsJsonObject().has("orgid")) {
                    members.add(u.getAsJsonObject().get("userid").getAsString());
                    places.add(u.getAsJsonObject().get("userid").getAsString(), u.getAsJsonObject().get("orgid"));
                }
            }
            c.add("members", members);
            c.add("places", places);
            list.add(c);
        }
        return list;
    }

    static JsonObject company(Store store, String dbcid) {
        for (JsonElement e : companies(store)) {
            if (e.getAsJsonObject().get("dbcid").getAsString().equals(dbcid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The organization the user last switched to, else the seed's. */
    private static String current(Store store, JsonObject user) {
        companies(store);
        return user != null && user.has("currentDbcid") ? user.get("currentDbcid").getAsString() : store.object("company").get("dbcid").getAsString();
    }

    private static void removeMember(JsonObject company, String userid) {
        JsonArray members = company.getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsString().equals(userid)) {
                members.remove(i);
                return;
            }
        }
    }

    /** The uploaded file with that id as the verification screen reads it: cosKey and fileId. */
    private static JsonObject uploaded(Store store, String fileid) {
        JsonObject file = store.find("uploads", "fileid", fileid);
        JsonObject answer = new JsonObject();
        answer.addProperty("cosKey", file == null ? "" : file.get("cosKey").getAsString());
        answer.addProperty("fileId", file == null ? 0 : file.get("fileId").getAsInt());
        return answer;
    }
}
