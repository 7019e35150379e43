package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: the company's organisation (departments, posts, roles, staff),
 * common contacts and contact details, as the contacts screens read and edit them. The app keeps
 * the company itself as the department with orgid -1: the seed's top department (the one without
 * a parent) is sent and accepted under that id. Departments belong to one organization ("dbcid",
 * the seed company's for the seed's), and each route answers the signed-in user's. Users are the
 * records LoginRoutes serves as the contact list, so staff added or edited here show up there.
 */
final class ContactRoutes {

    private static final int ROOT = -1;

    static void register(Backend backend) {
        Store store = backend.store;

        // Department list synced into the app's local database.
        backend.route("/phone/PapproveAction/getOrgList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : departments(store, LoginRoutes.signedIn(store, r), d -> true)) {
                JsonObject o = new JsonObject();
                o.addProperty("orgid", appId(d));
                o.addProperty("orgname", d.get("orgname").getAsString());
                o.addProperty("preorgid", appParentId(store, d));
                JsonObject parent = parent(store, d);
                o.addProperty("preorgname", parent == null ? "" : parent.get("orgname").getAsString());
                o.addProperty("manager", text(d, "manager"));
                o.addProperty("vicemanager", text(d, "vicemanager"));
                list.add(o);
            }
            return Backend.ok(list);
        });

        // Department picker: every department below the company (the app adds the company).
        backend.route("/phone/OrgAction/getOrgList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : departments(store, LoginRoutes.signedIn(store, r), d -> true)) {
                if (appId(d) != ROOT) {
                    JsonObject o = new JsonObject();
                    o.addProperty("orgid", appId(d));
                    o.addProperty("orgname", d.get("orgname").getAsString());
                    list.add(o);
                }
            }
            return Backend.ok(list);
        });

        // Every department with its staff, for picking members by department.
        backend.route("/phone/PloginAction/getUserList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : departments(store, LoginRoutes.signedIn(store, r), d -> true)) {
                JsonObject o = new JsonObject();
                o.addProperty("orgid", appId(d));
                o.addProperty("orgname", d.get("orgname").getAsString());
                o.add("userids", LoginRoutes.contacts(store, r, u -> text(u, "orgid").equals(text(d, "orgid"))));
                list.add(o);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/OrgAction/getOrgDetail", r -> {
            JsonObject d = department(store, r, Integer.parseInt(r.param("orgid", "0")));
            if (d == null) {
                return Backend.status(-1, "部门不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("orgid", appId(d));
            o.addProperty("orgname", d.get("orgname").getAsString());
            o.addProperty("preorgid", appParentId(store, d));
            JsonObject parent = parent(store, d);
            o.addProperty("preorgname", parent == null ? "" : parent.get("orgname").getAsString());
            o.addProperty("manager", text(d, "manager"));
            o.addProperty("managername", names(store, text(d, "manager")));
            o.addProperty("vicemanager", text(d, "vicemanager"));
            o.addProperty("vicemanagername", names(store, text(d, "vicemanager")));
            JsonArray subOrgs = new JsonArray();
            for (JsonObject child : children(store, d)) {
                JsonObject c = new JsonObject();
                c.addProperty("orgid", appId(child));
                c.addProperty("orgname", child.get("orgname").getAsString());
                subOrgs.add(c);
            }
            o.add("subOrgs", subOrgs);
            JsonArray members = new JsonArray();
            for (JsonObject user : members(store, d)) {
                JsonObject m = new JsonObject();
                m.addProperty("userid", user.get("userid").getAsString());
                m.addProperty("username", user.get("username").getAsString());
                members.add(m);
            }
            o.add("userids", members);
            return Backend.ok(o);
        });

        backend.route("/phone/OrgAction/doNewOrg", r -> {
            String name = r.param("orgName", "").trim();
            if (name.isEmpty()) {
                return Backend.status(-1, "请输入部门名称");
            }
            JsonObject parent = department(store, r, Integer.parseInt(r.param("preOrgid", String.valueOf(ROOT))));
            if (parent == null) {
                return Backend.status(-1, "上级部门不存在");
            }
            int id = Integer.parseInt(store.nextId());
            JsonObject d = new JsonObject();
            d.addProperty("orgid", id);
            d.addProperty("orgname", name);
            d.addProperty("parentid", parent.get("orgid").getAsInt());
            d.addProperty("idpath", text(parent, "idpath") + "," + id);
            d.addProperty("namepath", text(parent, "namepath") + "/" + name);
            d.addProperty("manager", r.param("manager", ""));
            d.addProperty("vicemanager", r.param("viceManager", ""));
            d.addProperty("dbcid", dbcid(store, parent));
            store.table("departments").add(d);
            moveUsers(store, ids(r.param("userids")), d);
            return Backend.ok(id);
        });

        backend.route("/phone/OrgAction/doOrgEditor", r -> {
            JsonObject d = department(store, r, Integer.parseInt(r.param("orgid", "0")));
            if (d == null) {
                return Backend.status(-1, "部门不存在");
            }
            String name = r.param("orgName", "").trim();
            if (!name.isEmpty()) {
                d.addProperty("orgname", name);
            }
            if (appId(d) != ROOT && r.param("preOrgid") != null) {
                JsonObject parent = department(store, r, Integer.parseInt(r.param("preOrgid")));
                if (parent == null || parent == d) {
                    return Backend.status(-1, "上级部门不正确");
                }
                d.addProperty("parentid", parent.get("orgid").getAsInt());
            }
            d.addProperty("manager", r.param("manager", ""));
            d.addProperty("vicemanager", r.param("viceManager", ""));
            // Members left out of the list go up to the parent department.
            List<String> kept = ids(r.param("userids"));
            JsonObject parent = parent(store, d);
            for (JsonObject user : members(store, d)) {
                if (!kept.contains(user.get("userid").getAsString()) && parent != null) {
                    moveUser(store, user, parent);
                }
            }
            moveUsers(store, kept, d);
            return Backend.ok("");
        });

        backend.route("/phone/OrgAction/doDeleteOrg", r -> {
            JsonObject d = department(store, r, Integer.parseInt(r.param("orgid", "0")));
            if (d == null || appId(d) == ROOT) {
                return Backend.status(-1, "部门不能删除");
            }
            if (!children(store, d).isEmpty() || !members(store, d).isEmpty()) {
                return Backend.status(-1, "请先移除该部门的下级部门和成员");
            }
            store.table("departments").remove(d);
            return Backend.ok("");
        });

        backend.route("/phone/OrgAction/getPostList", r -> Backend.ok(store.table("posts")));

        backend.route("/phone/PloginAction/addPostInfo", r -> {
            String name = r.param("postName", "").trim();
            if (name.isEmpty()) {
                return Backend.status(-1, "请输入岗位名称");
            }
            JsonObject post = new JsonObject();
            post.addProperty("postname", name);
            post.addProperty("remark", r.param("remark", ""));
            post.addProperty("parentpostid", r.param("parentpostid", ""));
            store.insert("posts", "postid", post);
            return Backend.ok(post);
        });

        backend.route("/phone/OrgAction/getRoleList", r -> Backend.ok(store.table("roles")));

        // The posts and roles a member holds.
        backend.route("/phone/OrgAction/getUserPostRoleList", r -> {
            JsonObject user = store.find("users", "userid", r.param("editorUser", ""));
            if (user == null) {
                return Backend.status(-1, "用户不存在");
            }
            JsonObject o = new JsonObject();
            o.add("posts", pick(store, "posts", "postid", ids(text(user, "postid"))));
            o.add("roles", pick(store, "roles", "roleid", ids(text(user, "roleid"))));
            return Backend.ok(o);
        });

        // A new member of the company; the app reads the new "userid" beside "data".
        backend.route("/phone/PloginAction/sysuser/save", r -> {
            String mobile = r.param("mobile", "").trim();
            String name = r.param("userName", "").trim();
            if (mobile.isEmpty() || name.isEmpty()) {
                return Backend.status(-1, "请填写姓名和手机号");
            }
            if (store.find("users", "mobile", mobile) != null) {
                return Backend.status(-1, "该手机号已是企业成员");
            }
            String userid;
            do {
                userid = "U" + store.nextId();
            } while (store.find("users", "userid", userid) != null);
            JsonObject user = new JsonObject();
            user.addProperty("userid", userid);
            user.addProperty("username", name);
            user.addProperty("mobile", mobile);
            user.addProperty("password", "");
            user.addProperty("email", "");
            user.addProperty("isadmin", "0");
            user.addProperty("usertype", 1);
            user.addProperty("unionid", "");
            user.add("apps", new JsonArray());
            editUser(store, user, r);
            JsonObject d = department(store, r, Integer.parseInt(r.param("orgid", String.valueOf(ROOT))));
            if (d != null) {
                moveUser(store, user, d);
            }
            store.table("users").add(user);
            LoginRoutes.company(store, LoginRoutes.signedIn(store, r)).getAsJsonArray("members").add(userid);
            JsonObject answer = Backend.ok(user.get("userid").getAsString());
            answer.addProperty("userid", user.get("userid").getAsString());
            return answer;
        });

        backend.route("/phone/OrgAction/doUserEditor", r -> {
            JsonObject user = store.find("users", "userid", r.param("editorUser", ""));
            if (user == null) {
                return Backend.status(-1, "用户不存在");
            }
            String name = r.param("username", "").trim();
            if (!name.isEmpty()) {
                user.addProperty("username", name);
            }
            editUser(store, user, r);
            JsonObject d = department(store, r, Integer.parseInt(r.param("orgid", String.valueOf(appId(department(store, r, user))))));
            if (d != null) {
                moveUser(store, user, d);
            }
            return Backend.ok("");
        });

        backend.route("/phone/PersonSetAction/company/kickOut", r -> {
            if (!store.remove("users", "userid", r.param("useridx", ""))) {
                return Backend.status(-1, "用户不存在");
            }
            return Backend.ok("");
        });

        // Sub-companies of the group the user may see, with their departments.
        backend.route("/phone/com/group/dbcid/list", r -> Backend.ok(group(store, r, "subCompanies")));

        // Staff of every company of the group, the user's own included, by company.
        backend.route("/phone/com/group/user/list", r -> {
            JsonObject company = LoginRoutes.company(store, LoginRoutes.signedIn(store, r));
            JsonObject own = new JsonObject();
            own.addProperty("childDbcId", text(company, "dbcid"));
            own.addProperty("companycode", text(company, "companyCode"));
            own.addProperty("childRemark", text(company, "companyname"));
            own.add("sysUsers", LoginRoutes.contacts(store, r, u -> true));
            JsonArray list = new JsonArray();
            list.add(own);
            return Backend.ok(list);
        });

        // Partner (client / supplier) companies with their members.
        backend.route("/phone/sys/link/client-supplier/user/list", r -> {
            String type = r.param("type", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.table("partners")) {
                if (type.isEmpty() || type.equals(text(e.getAsJsonObject(), "type"))) {
                    list.add(e);
                }
            }
            return Backend.ok(list);
        });

        // Partner link requests ("linkLogs"): those the user sent, and those waiting for the user's
        // approval, each with the other side's user and company.
        backend.route("/phone/sys/link/client-supplier/log/list", r -> {
            String owner = owner(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject log : store.where("linkLogs", l -> owner.equals(text(l, "userId")))) {
                list.add(linkEntry(store, log, text(log, "linkUserId")));
            }
            return Backend.ok(list);
        });
        backend.route("/phone/sys/link/approve/client-supplier/user/list", r -> {
            String owner = owner(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject log : store.where("linkLogs", l -> owner.equals(text(l, "linkUserId")) && "0".equals(text(l, "state")))) {
                list.add(linkEntry(store, log, text(log, "userId")));
            }
            return Backend.ok(list);
        });

        // Users of other companies, found by name and mobile for a partner request.
        backend.route("/phone/sys/link/client-supplier/username-mobile", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : store.where("outsideUsers", u -> text(u, "mobile").equals(r.param("mobile", ""))
                    && text(u, "username").equals(r.param("username", "").trim()))) {
                JsonObject o = new JsonObject();
                o.addProperty("userid", text(u, "userid"));
                o.addProperty("dbcid", text(u, "dbcid"));
                o.addProperty("remark", text(company(store, text(u, "dbcid")), "name"));
                list.add(o);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/sys/link/add/client-supplier", r -> {
            String owner = owner(store, r);
            String linkUserId = r.param("linkUserId", "");
            // Sending again while a request waits resends it with the new remark.
            for (JsonObject pending : store.where("linkLogs", l -> owner.equals(text(l, "userId"))
                    && linkUserId.equals(text(l, "linkUserId")) && "0".equals(text(l, "state")))) {
                pending.addProperty("type", r.param("type", ""));
                pending.addProperty("remark", r.param("remark", ""));
                return Backend.ok("");
            }
            JsonObject log = new JsonObject();
            log.addProperty("id", Integer.parseInt(store.nextId()));
            log.addProperty("userId", owner);
            log.addProperty("dbcId", text(store.object("company"), "dbcid"));
            log.addProperty("linkUserId", linkUserId);
            log.addProperty("linkDbcId", r.param("linkDbcid", ""));
            log.addProperty("type", r.param("type", ""));
            log.addProperty("remark", r.param("remark", ""));
            log.addProperty("state", 0);
            store.table("linkLogs").add(log);
            return Backend.ok("");
        });

        // Unlinking a partner's member: the member leaves the partner company, which goes once it has none.
        backend.route("/phone/sys/link/delete/client-supplier/link", r -> {
            for (JsonObject partner : store.where("partners", p -> r.param("linkDbcid", "").equals(text(p, "linkDbcId")))) {
                JsonArray users = partner.getAsJsonArray("sysUsers");
                for (JsonElement u : users) {
                    if (r.param("linkUserId", "").equalsIgnoreCase(text(u.getAsJsonObject(), "userid"))) {
                        users.remove(u);
                        if (users.size() == 0) {
                            store.table("partners").remove(partner);
                        }
                        return Backend.ok("");
                    }
                }
            }
            return Backend.status(-1, "协同关系不存在");
        });

        backend.route("/phone/sys/link/delete/client-supplier/link-log", r ->
                store.remove("linkLogs", "id", r.param("id", "")) ? Backend.ok("") : Backend.status(-1, "记录不存在"));

        // Approve (state 1) or refuse (state 2) a request; an approved requester becomes a partner
        // of the other kind (whoever names the user a customer is the user's supplier).
        backend.route("/phone/sys/link/update/client-supplier/type", r -> {
            JsonObject log = store.find("linkLogs", "id", r.param("id", ""));
            if (log == null) {
                return Backend.status(-1, "申请不存在");
            }
            log.addProperty("state", Integer.parseInt(r.param("state", "0")));
            if ("1".equals(r.param("state"))) {
                JsonObject requester = store.find("outsideUsers", "userid", text(log, "userId"));
                JsonObject c = company(store, text(log, "dbcId"));
                JsonObject partner = new JsonObject();
                partner.addProperty("type", "1".equals(text(log, "type")) ? "2" : "1");
                partner.addProperty("linkDbcId", text(log, "dbcId"));
                partner.addProperty("childDbcId", text(log, "dbcId"));
                partner.addProperty("dbcId", text(store.object("company"), "dbcid"));
                partner.addProperty("companyId", text(c, "companyId"));
                partner.addProperty("companycode", text(c, "companycode"));
                partner.addProperty("name", text(c, "name"));
                JsonArray users = new JsonArray();
                if (requester != null) {
                    users.add(requester.deepCopy());
                }
                partner.add("sysUsers", users);
                store.table("partners").add(partner);
            }
            return Backend.ok("");
        });

        // Group management: the company's subsidiaries, invitation records and other companies.
        backend.route("/phone/com/group/company/son/list", r -> {
            JsonObject company = LoginRoutes.company(store, LoginRoutes.signedIn(store, r));
            JsonObject o = new JsonObject();
            o.addProperty("companyabb", text(company, "companyabb"));
            o.addProperty("companyName", text(company, "companyname"));
            o.addProperty("companycode", text(company, "companyCode"));
            o.addProperty("dbcId", text(company, "dbcid"));
            o.add("sonComGroupModels", group(store, r, "subCompanies"));
            JsonArray parents = group(store, r, "parentGroups");
            if (parents.size() > 0) {
                o.add("parentComGroupModels", parents.get(0));
            }
            o.addProperty("inviteMeCount", group(store, r, "invitesToMe").size());
            return Backend.ok(o);
        });
        backend.route("/phone/com/group/company/record/list", r -> {
            JsonObject o = new JsonObject();
            o.add("iApply", group(store, r, "invitesSent"));
            o.add("inviteMe", group(store, r, "invitesToMe"));
            return Backend.ok(o);
        });
        // Invite a company into the group; the invitation waits in "invitesSent".
        backend.route("/phone/com/group/company/invite/add", r -> {
            JsonObject c = store.find("groupCompanies", "dbcId", r.param("childdbcid", ""));
            if (c == null) {
                return Backend.status(-1, "企业不存在");
            }
            if (groupRow(store, r, "invitesSent", "dbcId", text(c, "dbcId")) != null || groupRow(store, r, "subCompanies", "dbcId", text(c, "dbcId")) != null) {
                return Backend.status(-1, "已邀请过该企业");
            }
            JsonObject invite = c.deepCopy();
            invite.addProperty("state", 0);
            invite.addProperty("ownerDbcid", organization(store, r));
            store.table("invitesSent").add(invite);
            return Backend.ok("");
        });

        // Accept or refuse a group's invitation: accepting makes this company one of its members.
        backend.route("/phone/com/group/company/add", r -> {
            JsonObject invite = groupRow(store, r, "invitesToMe", "companyId", r.param("groupId", ""));
            if (invite == null) {
                return Backend.status(-1, "邀请不存在");
            }
            store.table("invitesToMe").remove(invite);
            invite.addProperty("state", 1);
            store.table("parentGroups").add(invite);
            return Backend.ok("");
        });
        backend.route("/phone/com/group/company/refuse", r ->
                removeGroupRow(store, r, "invitesToMe", "companyId", r.param("groupId", "")) ? Backend.ok("") : Backend.status(-1, "邀请不存在"));

        // Subsidiaries: the order the user dragged them into, and unbinding one.
        backend.route("/phone/com/group/company/son/sort", r -> {
            JsonArray order = new com.google.gson.JsonParser().parse(r.params.getOrDefault("json", r.body)).getAsJsonArray();
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonElement e : order) {
                JsonObject c = groupRow(store, r, "subCompanies", "companyId", text(e.getAsJsonObject(), "id"));
                if (c != null) {
                    c.addProperty("grouporder", e.getAsJsonObject().get("grouporder").getAsInt());
                    sorted.add(c);
                }
            }
            sorted.sort((a, b) -> a.get("grouporder").getAsInt() - b.get("grouporder").getAsInt());
            JsonArray table = store.table("subCompanies");
            for (JsonObject c : sorted) {
                table.remove(c);
                table.add(c);
            }
            return Backend.ok("");
        });
        backend.route("/phone/com/group/company/relieve", r -> {
            String dbcid = r.param("relationDbcId", "");
            return removeGroupRow(store, r, "subCompanies", "dbcId", dbcid) || removeGroupRow(store, r, "parentGroups", "dbcId", dbcid)
                    ? Backend.ok("") : Backend.status(-1, "企业不存在");
        });

        backend.route("/phone/com/group/company/name/list", r -> {
            String name = r.param("name", "");
            return Backend.ok(store.where("groupCompanies", c -> !name.isEmpty() && text(c, "name").contains(name)));
        });

        // Common contacts of the signed-in user.
        backend.route("/phone/com/group/common/user/list", r -> {
            String owner = owner(store, r);
            JsonArray inner = new JsonArray();
            for (JsonObject c : store.where("commons", c -> owner.equals(text(c, "owner")))) {
                JsonObject o = new JsonObject();
                o.addProperty("coluserid", text(c, "coluserid"));
                o.addProperty("dbcid", text(c, "dbcid"));
                inner.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("innerUscos", inner);
            return Backend.ok(o);
        });

        backend.route("/phone/sys/link/add/user/common", r -> {
            String owner = owner(store, r);
            String userid = r.param("colUserId", "");
            String dbcid = r.param("colDbcid", "");
            if (findCommon(store, owner, userid, dbcid) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("owner", owner);
                c.addProperty("coluserid", userid);
                c.addProperty("dbcid", dbcid);
                c.addProperty("type", r.param("type", "0"));
                store.table("commons").add(c);
            }
            return Backend.ok("");
        });

        backend.route("/phone/sys/link/delete/user/common", r -> {
            JsonObject c = findCommon(store, owner(store, r), r.param("colUserId", ""), r.param("colDbcid", ""));
            if (c != null) {
                store.table("commons").remove(c);
            }
            return Backend.ok("");
        });

        backend.route("/phone/com/group/details/user", r -> {
            JsonObject user = store.find("users", "userid", r.param("udUserId", ""));
            if (user == null) {
                return Backend.status(-1, "用户不存在");
            }
            String dbcid = r.param("udDbcid", text(store.object("company"), "dbcid"));
            JsonObject c = LoginRoutes.contact(store, user, MainRoutes.company(store, dbcid));
            c.addProperty("iscollect", findCommon(store, owner(store, r), user.get("userid").getAsString(), dbcid) == null ? 0 : 1);
            return Backend.ok(c);
        });
    }

    /** A partner request as the lists send it: the request, the other side's user and company. */
    private static JsonObject linkEntry(Store store, JsonObject log, String otherUserId) {
        JsonObject other = store.find("outsideUsers", "userid", otherUserId);
        if (other == null) {
            other = store.find("users", "userid", otherUserId);
        }
        String dbcid = other != null && other.has("dbcid") ? text(other, "dbcid") : text(store.object("company"), "dbcid");
        JsonObject c = company(store, dbcid);
        JsonObject o = new JsonObject();
        o.add("sysLinkLog", log);
        JsonObject user = other == null ? new JsonObject() : other.deepCopy();
        user.remove("password");
        user.remove("apps");
        o.add("sysUsers", user);
        o.addProperty("linkRemark", c == null ? text(store.object("company"), "companyname") : text(c, "name"));
        o.addProperty("linkCompanyabb", c == null ? text(store.object("company"), "companyabb") : text(c, "companyabb"));
        o.addProperty("companycode", c == null ? text(store.object("company"), "companycode") : text(c, "companycode"));
        return o;
    }

    /** The rows of a group table (subsidiaries, parent group, invitations) that are the signed-in user's organization's: "ownerDbcid", the seed company's for the seed's. */
    private static JsonArray group(Store store, Backend.Request r, String table) throws Exception {
        String own = organization(store, r);
        JsonArray rows = new JsonArray();
        for (JsonObject g : store.where(table, g -> (g.has("ownerDbcid") ? text(g, "ownerDbcid") : text(store.object("company"), "dbcid")).equals(own))) {
            rows.add(g);
        }
        return rows;
    }

    /** The first of those rows whose field has the given text, or null. */
    private static JsonObject groupRow(Store store, Backend.Request r, String table, String field, String value) throws Exception {
        for (JsonElement g : group(store, r, table)) {
            if (value.equals(text(g.getAsJsonObject(), field))) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean removeGroupRow(Store store, Backend.Request r, String table, String field, String value) throws Exception {
        JsonObject g = groupRow(store, r, table, field, value);
        return g != null && store.table(table).remove(g);
    }

    /** The dbcid of the signed-in user's organization (LoginRoutes.company), "" when none. */
    private static String organization(Store store, Backend.Request r) throws Exception {
        JsonObject company = LoginRoutes.company(store, LoginRoutes.signedIn(store, r));
        return company == null ? "" : text(company, "dbcid");
    }

    /** Another company of the seed's "groupCompanies", by its dbcid, or null. */
    private static JsonObject company(Store store, String dbcid) {
        return store.find("groupCompanies", "dbcId", dbcid);
    }

    /** The id the app knows a department by: -1 for the company itself. */
    private static int appId(JsonObject d) {
        return isRoot(d) ? ROOT : d.get("orgid").getAsInt();
    }

    private static boolean isRoot(JsonObject d) {
        return !d.has("parentid") || d.get("parentid").getAsInt() == 0 || d.get("parentid").getAsInt() == d.get("orgid").getAsInt();
    }

    private static int appParentId(Store store, JsonObject d) {
        JsonObject parent = parent(store, d);
        return parent == null ? ROOT : appId(parent);
    }

    private static JsonObject parent(Store store, JsonObject d) {
        return isRoot(d) ? null : department(store.where("departments", p -> dbcid(store, p).equals(dbcid(store, d))), d.get("parentid").getAsInt(), false);
    }

    /** The departments of the user's organization (LoginRoutes.company) that pass the test. */
    static List<JsonObject> departments(Store store, JsonObject user, Predicate<JsonObject> test) {
        JsonObject company = LoginRoutes.company(store, user);
        return store.where("departments", d -> company != null && dbcid(store, d).equals(text(company, "dbcid")) && test.test(d));
    }

    /** The organization a department belongs to: its "dbcid", the seed company's for the seed's. */
    private static String dbcid(Store store, JsonObject d) {
        return d.has("dbcid") ? text(d, "dbcid") : text(store.object("company"), "dbcid");
    }

    /** The department the app names by this id (-1: the company) in the signed-in user's organization. */
    private static JsonObject department(Store store, Backend.Request r, int appId) throws Exception {
        return department(departments(store, LoginRoutes.signedIn(store, r), d -> true), appId, true);
    }

    private static JsonObject department(List<JsonObject> departments, int id, boolean appIds) {
        for (JsonObject d : departments) {
            if ((appIds ? appId(d) : d.get("orgid").getAsInt()) == id) {
                return d;
            }
        }
        return null;
    }

    /** The department a user belongs to in the signed-in user's organization, its top when he has no place there. */
    private static JsonObject department(Store store, Backend.Request r, JsonObject user) throws Exception {
        JsonObject d = place(store, LoginRoutes.company(store, LoginRoutes.signedIn(store, r)), user);
        return d != null ? d : department(store, r, ROOT);
    }

    /** The user's place in the organization ("places" of its record), its top when that department is gone; null without one. */
    static JsonObject place(Store store, JsonObject company, JsonObject user) {
        JsonObject places = company == null ? null : company.getAsJsonObject("places");
        if (places == null || !places.has(user.get("userid").getAsString())) {
            return null;
        }
        List<JsonObject> own = store.where("departments", d -> dbcid(store, d).equals(text(company, "dbcid")));
        JsonObject d = department(own, places.get(user.get("userid").getAsString()).getAsInt(), false);
        return d != null ? d : department(own, ROOT, true);
    }

    private static List<JsonObject> children(Store store, JsonObject d) {
        return store.where("departments", c -> c != d && !isRoot(c) && c.get("parentid").getAsInt() == d.get("orgid").getAsInt()
                && dbcid(store, c).equals(dbcid(store, d)));
    }

    /** The members of the department's organization placed in it. */
    private static List<JsonObject> members(Store store, JsonObject d) {
        JsonObject company = MainRoutes.company(store, dbcid(store, d));
        return store.where("users", u -> company.getAsJsonArray("members").contains(u.get("userid")) && place(store, company, u) == d);
    }

    private static void moveUsers(Store store, List<String> userids, JsonObject d) {
        for (String userid : userids) {
            JsonObject user = store.find("users", "userid", userid);
            if (user != null) {
                moveUser(store, user, d);
            }
        }
    }

    /** Places the user in the department, in its organization only. */
    static void moveUser(Store store, JsonObject user, JsonObject d) {
        MainRoutes.company(store, dbcid(store, d)).getAsJsonObject("places").addProperty(user.get("userid").getAsString(), d.get("orgid").getAsInt());
    }

    /** Posts, roles, leader and visibility as the add and edit forms send them. */
    private static void editUser(Store store, JsonObject user, Backend.Request r) {
        String postids = r.param("postids");
        if (postids != null) {
            user.addProperty("postid", postids);
            user.addProperty("postname", names(pick(store, "posts", "postid", ids(postids)), "postname"));
        }
        String roleids = r.param("roleids");
        if (roleids != null) {
            user.addProperty("roleid", roleids);
            user.addProperty("rolename", names(pick(store, "roles", "roleid", ids(roleids)), "rolename"));
        }
        String leader = r.param("userleader");
        if (leader != null) {
            user.addProperty("userleader", leader);
            user.addProperty("userleadername", names(store, leader));
        }
        if (r.param("viscert") != null) {
            user.addProperty("viscert", Integer.parseInt(r.param("viscert")));
        }
    }

    private static JsonArray pick(Store store, String table, String idField, List<String> ids) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.table(table)) {
            if (ids.contains(text(e.getAsJsonObject(), idField))) {
                found.add(e);
            }
        }
        return found;
    }

    /** The names of comma-joined user ids, joined the same way. */
    private static String names(Store store, String userids) {
        List<String> names = new ArrayList<>();
        for (String userid : ids(userids)) {
            JsonObject user = store.find("users", "userid", userid);
            if (user != null) {
                names.add(user.get("username").getAsString());
            }
        }
        return String.join(",", names);
    }

    private static String names(JsonArray records, String field) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : records) {
            names.add(text(e.getAsJsonObject(), field));
        }
        return String.join(",", names);
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : Arrays.asList(joined.split(","))) {
                String trimmed = id.trim().replace("'", "");
                if (!trimmed.isEmpty()) {
                    ids.add(trimmed);
                }
            }
        }
        return ids;
    }

    /** The signed-in user's id: from the token, else the userid every request carries. */
    private static String owner(Store store, Backend.Request r) throws Exception {
        JsonObject user = LoginRoutes.signedIn(store, r);
        return user != null ? user.get("userid").getAsString() : r.params.getOrDefault("userid", "");
    }

    private static JsonObject findCommon(Store store, String owner, String userid, String dbcid) {
        for (JsonObject c : store.where("commons", c -> owner.equals(text(c, "owner"))
                && userid.equalsIgnoreCase(text(c, "coluserid")) && dbcid.equals(text(c, "dbcid")))) {
            return c;
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
