package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Part of the backend stand-in: the cloud disk's storage service (apps reach it as
 * {server}/storage/...). Folders and documents of the personal area (position 2, one root per
 * user), the public area (position 1), teams (group share), the recycle bin, collections, recent
 * use records, share links, area permissions and team members are kept in the store's cs* tables.
 * File contents stay in the COS stand-in's local folder; only their keys are kept here.
 */
final class CloudRoutes {

    private static final String P = "/storage";
    private static final String BUCKET = "yyt-disk-APPID";

    private CloudRoutes() {
    }

    static void register(Backend backend) {
        final Store store = backend.store;

        // ---------------------------------------------------------------- user and areas
        backend.route(P + "/user/userInfo", r -> {
            JsonObject user = user(store, r);
            if (user == null) {
                return Backend.status(1, "未登录");
            }
            String userId = user.get("userid").getAsString();
            JsonObject mine = root(store, 2, userId);
            JsonObject pub = root(store, 1, null);
            JsonObject company = root(store, 4, null);
            JsonObject group = root(store, 3, null);
            JsonObject info = new JsonObject();
            info.addProperty("userId", userId);
            info.addProperty("userName", str(user, "username"));
            info.addProperty("openId", userId);
            info.addProperty("privateWsId", num(mine, "fdrId"));
            info.addProperty("privateIdPath", str(mine, "idPath"));
            info.addProperty("privateTypePath", str(mine, "typePath"));
            info.addProperty("privateWsName", "个人区");
            info.addProperty("privateFdrId", str(mine, "fdrId"));
            info.addProperty("privateUsedSpace", usedSpace(store, 2, userId));
            info.addProperty("privateMaxSpace", 10L * 1024 * 1024 * 1024);
            info.addProperty("publicWsId", num(pub, "fdrId"));
            info.addProperty("publicIdPath", str(pub, "idPath"));
            info.addProperty("publicTypePath", str(pub, "typePath"));
            info.addProperty("publicWsName", "公共区");
            info.addProperty("publicFdrId", str(pub, "fdrId"));
            info.addProperty("publicUsedSpace", usedSpace(store, 1, null));
            info.addProperty("publicMaxSpace", 100L * 1024 * 1024 * 1024);
            info.addProperty("groupShareIdPath", str(group, "idPath"));
            info.addProperty("groupShareTypePath", str(group, "typePath"));
            info.addProperty("groupShareWsName", "协同");
            info.addProperty("groupShareFdrId", str(group, "fdrId"));
            info.addProperty("companyUsedSpace", usedSpace(store, 1, null));
            info.addProperty("companyMaxSpace", 100L * 1024 * 1024 * 1024);
            info.addProperty("companyIdPath", str(company, "idPath"));
            info.addProperty("companyTypePath", str(company, "typePath"));
            info.addProperty("companyFdrId", str(company, "fdrId"));
            return Backend.ok(info);
        });

        // The user's role on a public folder: admins manage; others get the nearest granted role.
        backend.route(P + "/common/area/permission/user/fdr", r -> {
            JsonObject user = user(store, r);
            return Backend.ok(user == null ? "" : roleOf(store, user, intParam(r, "fdrId")));
        });

        // ---------------------------------------------------------------- lists and search
        backend.route(P + "/sys/folder/list", r -> {
            JsonObject folder = folder(store, intParam(r, "folderId"));
            JsonObject data = new JsonObject();
            data.add("cpcDoc", docsIn(store, folder == null ? -1 : num(folder, "fdrId"), intParam(r, "filter", -1)));
            data.add("cpcFdr", foldersIn(store, folder == null ? -1 : num(folder, "fdrId")));
            return Backend.ok(data);
        });

        backend.route(P + "/sys/search/list", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            String search = r.param("search", "");
            JsonObject data = new JsonObject();
            data.add("personalCpcDoc", search(store, "csDocs", 2, userId, false, search));
            data.add("personalCpcFdr", search(store, "csFolders", 2, userId, false, search));
            data.add("publicCpcDoc", search(store, "csDocs", 1, null, false, search));
            data.add("publicCpcFdr", search(store, "csFolders", 1, null, false, search));
            data.add("recyclePersonalCpcDoc", search(store, "csDocs", 2, userId, true, search));
            data.add("recyclePersonalCpcFdr", search(store, "csFolders", 2, userId, true, search));
            data.add("recyclePublicCpcDoc", search(store, "csDocs", 1, null, true, search));
            data.add("recyclePublicCpcFdr", search(store, "csFolders", 1, null, true, search));
            return Backend.ok(data);
        });

        // Personal cloud for the chat file picker (CS-21).
        backend.route(P + "/accessory/private/fdr/list", r -> {
            JsonObject data = new JsonObject();
            data.add("cpcDoc", docsIn(store, intParam(r, "fdrId"), -1));
            data.add("cpcFdr", foldersIn(store, intParam(r, "fdrId")));
            return Backend.ok(data);
        });
        backend.route(P + "/accessory/private/search/file/list", r -> {
            JsonObject user = user(store, r);
            return Backend.ok(search(store, "csDocs", 2, user == null ? "" : user.get("userid").getAsString(), false, r.param("search", "")));
        });
        backend.route(P + "/accessory/private/add/file", r -> {
            JsonObject user = user(store, r);
            if (user == null) {
                return Backend.status(1, "未登录");
            }
            JsonObject body = r.json();
            JsonObject root = root(store, 2, user.get("userid").getAsString());
            JsonObject doc = newDoc(store, root, str(body, "docName"), str(body, "cosKey"), body.get("size").getAsLong(), user);
            return Backend.ok(doc);
        });

        // ---------------------------------------------------------------- folders and documents
        backend.route(P + "/fdr/same-folder-name", r -> {
            String name = r.param("fdrName", "");
            int parent = intParam(r, "folder");
            return Backend.ok(!store.where("csFolders", f -> num(f, "folderId") == parent && !bool(f, "deleted")
                    && name.equals(str(f, "fdrName"))).isEmpty());
        });

        backend.route(P + "/doc/same-file-name", r -> {
            int parent = intParam(r, "folder");
            JsonArray same = new JsonArray();
            for (String name : r.param("docNames", "").split(",")) {
                if (!name.isEmpty() && !store.where("csDocs", d -> num(d, "folderId") == parent && !bool(d, "deleted")
                        && name.equals(str(d, "docName"))).isEmpty()) {
                    same.add(name);
                }
            }
            return Backend.ok(same);
        });

        backend.route(P + "/fdr/save", r -> {
            JsonObject body = r.json();
            JsonObject parent = folder(store, body.get("folderId").getAsInt());
            if (parent == null) {
                return Backend.status(1, "目录不存在");
            }
            return Backend.ok(newFolder(store, parent, str(body, "fdrName"), user(store, r)));
        });

        backend.route(P + "/fdr/update/folder-new", r -> {
            JsonObject body = r.json();
            JsonObject f = folder(store, body.get("fdrId").getAsInt());
            if (f == null) {
                return Backend.status(1, "文件夹不存在");
            }
            f.addProperty("fdrName", str(body, "newFdrName"));
            touch(f);
            return Backend.ok(f);
        });

        backend.route(P + "/doc/update/file-name", r -> {
            JsonObject body = r.json();
            JsonObject d = doc(store, body.get("docId").getAsInt());
            if (d == null) {
                return Backend.status(1, "文件不存在");
            }
            d.addProperty("docName", str(body, "newDocName"));
            touch(d);
            return Backend.ok(d);
        });

        backend.route(P + "/fdr/fdr-space", r -> Backend.ok(true));

        // A new document, or a new revision when the folder already holds one of that name.
        backend.route(P + "/doc/save/upload", r -> Backend.ok(saveUpload(store, r.json(), user(store, r))));

        backend.route(P + "/doc/download", r -> {
            JsonObject user = user(store, r);
            for (JsonElement e : array(r.body)) {
                JsonObject d = doc(store, e.getAsJsonObject().get("docId").getAsInt());
                if (d != null && user != null) {
                    log(store, user, d);
                }
            }
            return Backend.ok(true);
        });

        backend.route(P + "/doc/cos-key", r -> {
            JsonArray answer = new JsonArray();
            for (String id : r.param("docIds", "").split(",")) {
                JsonObject d = id.isEmpty() ? null : doc(store, Integer.parseInt(id));
                JsonObject o = new JsonObject();
                o.addProperty("docId", id.isEmpty() ? 0 : Integer.parseInt(id));
                o.addProperty("cosKey", d == null ? null : str(d, "cosKey"));
                o.addProperty("oldSize", d == null ? 0 : d.get("oldSize").getAsLong());
                answer.add(o);
            }
            return Backend.ok(answer);
        });

        backend.route(P + "/sys/attribute", r -> {
            boolean isFolder = "0".equals(r.param("type"));
            JsonObject o = isFolder ? folder(store, intParam(r, "fdrId")) : doc(store, intParam(r, "fdrId"));
            return o == null ? Backend.status(1, "不存在") : Backend.ok(attribute(store, o, isFolder));
        });

        backend.route(P + "/collect/attribute", r -> {
            boolean isFolder = "2".equals(r.param("objType"));
            int id = intParam(r, "sourceObjId");
            JsonObject o = isFolder ? folder(store, id) : doc(store, id);
            return o == null ? Backend.status(1, "不存在") : Backend.ok(attribute(store, o, isFolder));
        });

        // Moves what the forms name into the target folder; an item whose name the target already
        // holds stays and is answered back, to be renamed by the user first.
        backend.route(P + "/sys/move", r -> {
            JsonObject body = r.json();
            JsonObject target = folder(store, body.get("folder").getAsInt());
            if (target == null) {
                return Backend.status(1, "目录不存在");
            }
            JsonObject answer = new JsonObject();
            JsonArray fdrClashes = new JsonArray();
            JsonArray docClashes = new JsonArray();
            for (JsonElement e : body.has("fdrMoveForms") ? body.getAsJsonArray("fdrMoveForms") : new JsonArray()) {
                JsonObject f = folder(store, num(e.getAsJsonObject(), "fdrId"));
                if (f == null) {
                    continue;
                }
                String name = str(f, "fdrName");
                if (!store.where("csFolders", o -> num(o, "folderId") == num(target, "fdrId") && o != f && !bool(o, "deleted")
                        && name.equals(str(o, "fdrName"))).isEmpty()) {
                    fdrClashes.add(e);
                } else {
                    moveFolder(store, f, target);
                }
            }
            for (JsonElement e : body.has("docMoveForms") ? body.getAsJsonArray("docMoveForms") : new JsonArray()) {
                JsonObject d = doc(store, num(e.getAsJsonObject(), "docId"));
                if (d == null) {
                    continue;
                }
                String name = str(d, "docName");
                if (!store.where("csDocs", o -> num(o, "folderId") == num(target, "fdrId") && o != d && !bool(o, "deleted")
                        && name.equals(str(o, "docName"))).isEmpty()) {
                    docClashes.add(e);
                } else {
                    placeDoc(d, target);
                }
            }
            answer.add("fdrMoveForms", fdrClashes);
            answer.add("docMoveForms", docClashes);
            return Backend.ok(answer);
        });

        // Save documents into a personal folder (copies).
        backend.route(P + "/sys/area/save/fdr-doc", r -> {
            JsonObject body = r.json();
            JsonObject target = folder(store, body.get("goalFdrId").getAsInt());
            return target == null ? Backend.status(1, "目录不存在") : Backend.ok(copyInto(store, body, target, user(store, r)));
        });

        // ---------------------------------------------------------------- recycle bin
        backend.route(P + "/recycle/bin/delete", r -> {
            JsonObject body = r.json();
            JsonArray removed = new JsonArray();
            for (int id : ints(body, "fdrIds")) {
                JsonObject f = folder(store, id);
                if (f != null) {
                    f.addProperty("deleted", true);
                    touch(f);
                    removed.add(f);
                }
            }
            for (int id : ints(body, "docIds")) {
                JsonObject d = doc(store, id);
                if (d != null) {
                    d.addProperty("deleted", true);
                    touch(d);
                }
            }
            return Backend.ok(removed);
        });

        backend.route(P + "/recycle/bin/delete/real", r -> {
            JsonObject body = r.json();
            for (int id : ints(body, "fdrIds")) {
                removeFolder(store, id);
            }
            for (int id : ints(body, "docIds")) {
                store.remove("csDocs", "docId", String.valueOf(id));
            }
            return Backend.ok(true);
        });

        backend.route(P + "/recycle/bin/delete/clear", r -> {
            JsonObject body = r.json();
            JsonObject user = user(store, r);
            int position = Math.abs(body.get("position").getAsInt());
            String owner = position == 2 && user != null ? user.get("userid").getAsString() : null;
            for (JsonObject f : store.where("csFolders", f -> bool(f, "deleted") && inArea(f, position, owner))) {
                removeFolder(store, num(f, "fdrId"));
            }
            for (JsonObject d : store.where("csDocs", d -> bool(d, "deleted") && inArea(d, position, owner))) {
                store.table("csDocs").remove(d);
            }
            return Backend.ok(true);
        });

        backend.route(P + "/recycle/bin/revivification", r -> {
            JsonObject body = r.json();
            boolean isFolder = body.get("objType").getAsInt() == 2;
            JsonObject o = isFolder ? folder(store, body.get("objId").getAsInt()) : doc(store, body.get("objId").getAsInt());
            JsonObject answer = new JsonObject();
            JsonObject parent = o == null ? null : folder(store, num(o, "folderId"));
            boolean missing = parent == null || bool(parent, "deleted");
            answer.addProperty("nonentityObj", o != null && missing);
            answer.addProperty("repetitionObj", false);
            if (o != null && !missing) {
                o.addProperty("deleted", false);
                touch(o);
            }
            return Backend.ok(answer);
        });

        // ---------------------------------------------------------------- collections
        backend.route(P + "/collect/save", r -> {
            JsonObject user = user(store, r);
            if (user == null) {
                return Backend.status(1, "未登录");
            }
            JsonObject body = r.json();
            for (int id : ints(body, "docIds")) {
                collect(store, user, doc(store, id), 6);
            }
            for (int id : ints(body, "fdrIds")) {
                collect(store, user, folder(store, id), 2);
            }
            return Backend.ok(new JsonObject());
        });

        backend.route(P + "/collect/search/list", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            String search = r.param("search", "");
            JsonArray answer = new JsonArray();
            for (JsonObject c : store.where("csCollects", c -> userId.equals(str(c, "userId"))
                    && str(c, "objName").contains(search))) {
                JsonObject source = num(c, "objType") == 2 ? folder(store, num(c, "sourceObjId")) : doc(store, num(c, "sourceObjId"));
                JsonObject o = c.deepCopy();
                o.addProperty("valid", source != null && !bool(source, "deleted"));
                answer.add(o);
            }
            return Backend.ok(answer);
        });

        backend.route(P + "/collect/delete", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            List<JsonObject> gone = new ArrayList<>();
            if (r.body.trim().startsWith("[")) {
                for (JsonElement e : array(r.body)) {
                    String idPath = str(e.getAsJsonObject(), "idPath");
                    gone.addAll(store.where("csCollects", c -> userId.equals(str(c, "userId")) && idPath.equals(str(c, "idPath"))));
                }
            } else {
                JsonObject body = r.json();
                List<Integer> ids = ints(body, "docIds");
                ids.addAll(ints(body, "fdrIds"));
                gone.addAll(store.where("csCollects", c -> userId.equals(str(c, "userId")) && ids.contains(num(c, "sourceObjId"))));
            }
            for (JsonObject c : gone) {
                store.table("csCollects").remove(c);
            }
            return Backend.ok(true);
        });

        // ---------------------------------------------------------------- recent use
        backend.route(P + "/log/search/list", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            String search = r.param("search", "");
            JsonArray answer = new JsonArray();
            List<JsonObject> logs = store.where("csLogs", l -> userId.equals(str(l, "userId")) && str(l, "docName").contains(search));
            for (int i = logs.size() - 1; i >= 0; i--) {
                answer.add(logs.get(i));
            }
            return Backend.ok(answer);
        });

        backend.route(P + "/log/delete/list", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            for (JsonElement e : array(r.body)) {
                int docId = e.getAsJsonObject().get("docId").getAsInt();
                for (JsonObject l : store.where("csLogs", l -> userId.equals(str(l, "userId")) && num(l, "docId") == docId)) {
                    store.table("csLogs").remove(l);
                }
            }
            return Backend.ok(true);
        });

        // ---------------------------------------------------------------- share links
        backend.route(P + "/share/save", r -> Backend.ok(share(store, r.json(), user(store, r), backend)));
        backend.route(P + "/group/share/create/share/link", r -> Backend.ok(share(store, r.json(), user(store, r), backend)));

        backend.route(P + "/share/search/list", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            String name = r.param("docName", "");
            JsonArray answer = new JsonArray();
            for (JsonObject s : store.where("csShares", s -> userId.equals(str(s, "creator")) && str(s, "docName").contains(name))) {
                answer.add(s);
            }
            return Backend.ok(answer);
        });

        backend.route(P + "/share/delete/share", r -> {
            store.remove("csShares", "shareUuid", r.param("share", ""));
            return Backend.ok(true);
        });

        backend.route(P + "/share/delay/date", r -> {
            JsonObject s = store.find("csShares", "shareUuid", r.param("share", ""));
            if (s == null) {
                return Backend.status(1, "分享不存在");
            }
            int days = Integer.parseInt(r.param("numberDays", "7"));
            s.addProperty("expiredate", days);
            s.addProperty("endtime", days == 999 ? 0 : System.currentTimeMillis() + days * 86400000L);
            return Backend.ok(true);
        });

        backend.route(P + "/share/details", r -> {
            JsonObject s = store.find("csShares", "shareUuid", r.param("share", ""));
            return s == null ? Backend.status(1, "分享不存在") : Backend.ok(s);
        });

        // ---------------------------------------------------------------- public area permissions
        backend.route(P + "/area/role/public/list", r -> Backend.ok(roles(store, "csPublicRoles")));
        backend.route(P + "/area/role/group/list", r -> Backend.ok(roles(store, "csGroupRoles")));

        backend.route(P + "/common/area/permission/details/fdr", r -> {
            int fdrId = intParam(r, "fdrId");
            JsonObject data = new JsonObject();
            JsonArray users = new JsonArray();
            JsonArray orgs = new JsonArray();
            for (JsonObject p : store.where("csPermissions", p -> num(p, "fdrId") == fdrId)) {
                (p.has("userId") ? users : orgs).add(p);
            }
            data.add("cpcPRoleUserModels", users);
            data.add("cpcPRoleOrgModels", orgs);
            return Backend.ok(data);
        });

        backend.route(P + "/common/area/save/user/permission", r -> {
            JsonObject body = r.json();
            int fdrId = body.get("fdrId").getAsInt();
            for (JsonElement e : body.getAsJsonArray("userIds")) {
                grant(store, fdrId, "userId", e.getAsString());
            }
            return Backend.ok(true);
        });

        backend.route(P + "/common/area/save/org/permission", r -> {
            JsonObject body = r.json();
            int fdrId = body.get("fdrId").getAsInt();
            for (JsonElement e : body.getAsJsonArray("orgIds")) {
                grant(store, fdrId, "orgId", e.getAsString());
            }
            return Backend.ok(true);
        });

        backend.route(P + "/common/area/update/user/role-code", r -> setRole(store, r.json(), "userId"));
        backend.route(P + "/common/area/update/org/role-code", r -> setRole(store, r.json(), "orgId"));
        backend.route(P + "/common/area/delete/user/role-code", r -> revoke(store, r.json(), "userId"));
        backend.route(P + "/common/area/delete/org/role-code", r -> revoke(store, r.json(), "orgId"));

        // ---------------------------------------------------------------- teams (group share)
        backend.route(P + "/group/share/list", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            JsonArray answer = new JsonArray();
            for (JsonObject m : store.where("csTeamUsers", m -> userId.equals(str(m, "userId")))) {
                JsonObject team = store.find("csTeams", "cgsId", str(m, "cgsId"));
                if (team != null) {
                    JsonObject t = team.deepCopy();
                    t.addProperty("name", str(team, "cgsName"));
                    t.addProperty("type", 0);
                    t.addProperty("roleCode", str(m, "roleCode"));
                    t.addProperty("fdrCount", foldersIn(store, num(team, "fdrId")).size() + docsIn(store, num(team, "fdrId"), -1).size());
                    answer.add(t);
                }
            }
            return Backend.ok(answer);
        });

        backend.route(P + "/group/share/save", r -> {
            JsonObject user = user(store, r);
            if (user == null) {
                return Backend.status(1, "未登录");
            }
            JsonObject body = r.json();
            JsonObject folder = newFolder(store, root(store, 3, null), str(body, "cgsName"), user);
            JsonObject team = new JsonObject();
            team.addProperty("cgsId", Integer.parseInt(store.nextId()));
            team.addProperty("cgsName", str(body, "cgsName"));
            team.addProperty("fdrId", num(folder, "fdrId"));
            team.addProperty("idPath", str(folder, "idPath"));
            team.addProperty("typePath", str(folder, "typePath"));
            team.addProperty("createuser", user.get("userid").getAsString());
            team.addProperty("updateTime", System.currentTimeMillis());
            store.insert("csTeams", null, team);
            folder.addProperty("cgsId", num(team, "cgsId"));
            addMember(store, num(team, "cgsId"), user.get("userid").getAsString(), "group_manager");
            return Backend.ok(team);
        });

        backend.route(P + "/group/share/update/project-name", r -> {
            JsonObject body = r.json();
            JsonObject team = store.find("csTeams", "cgsId", str(body, "cgsId"));
            if (team == null) {
                return Backend.status(1, "团队不存在");
            }
            team.addProperty("cgsName", str(body, "newCgsName"));
            JsonObject folder = folder(store, num(team, "fdrId"));
            if (folder != null) {
                folder.addProperty("fdrName", str(body, "newCgsName"));
            }
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/details", r -> {
            JsonObject team = store.find("csTeams", "cgsId", r.param("cgsId", ""));
            if (team == null) {
                return Backend.status(1, "团队不存在");
            }
            JsonObject o = team.deepCopy();
            JsonArray members = new JsonArray();
            for (JsonObject m : store.where("csTeamUsers", m -> str(m, "cgsId").equals(str(team, "cgsId")))) {
                members.add(m);
            }
            o.add("cpcGroupShareUserRoleModels", members);
            return Backend.ok(o);
        });

        backend.route(P + "/group/share/fdr/list", r -> {
            int fdrId = intParam(r, "fdrId");
            if (fdrId == 0) {
                JsonObject team = store.find("csTeams", "cgsId", r.param("cgsId", ""));
                fdrId = team == null ? -1 : num(team, "fdrId");
            }
            JsonObject data = new JsonObject();
            data.add("cpcDoc", docsIn(store, fdrId, -1));
            data.add("cpcFdr", foldersIn(store, fdrId));
            return Backend.ok(data);
        });

        backend.route(P + "/group/share/save/fdr", r -> {
            JsonObject body = r.json();
            JsonObject parent = folder(store, body.get("folderId").getAsInt());
            if (parent == null) {
                return Backend.status(1, "目录不存在");
            }
            return Backend.ok(newFolder(store, parent, str(body, "fdrName"), user(store, r)));
        });

        backend.route(P + "/group/share/save/doc", r -> Backend.ok(saveUpload(store, r.json(), user(store, r))));

        backend.route(P + "/group/share/update/project/doc/save/this-locality", r -> {
            JsonObject body = r.json();
            JsonObject d = doc(store, body.get("docId").getAsInt());
            if (d == null) {
                return Backend.status(1, "文件不存在");
            }
            newRevision(store, d, str(body, "cosKey"), body.get("oldSize").getAsLong());
            return Backend.ok(d);
        });

        // Copy a personal cloud document into a team folder, or over a team document as a new version.
        backend.route(P + "/group/share/save/doc/cloud", r -> {
            JsonObject body = r.json();
            JsonObject source = doc(store, body.get("cloudDocId").getAsInt());
            JsonObject target = folder(store, body.get("fdrId").getAsInt());
            if (source == null || target == null) {
                return Backend.status(1, "文件不存在");
            }
            JsonObject d = newDoc(store, target, str(source, "docName"), str(source, "cosKey"), source.get("oldSize").getAsLong(), user(store, r));
            return Backend.ok(d);
        });
        backend.route(P + "/group/share/update/project/doc/save/cloud", r -> {
            JsonObject body = r.json();
            JsonObject source = doc(store, body.get("cloudDocId").getAsInt());
            JsonObject d = doc(store, body.get("docId").getAsInt());
            if (source == null || d == null) {
                return Backend.status(1, "文件不存在");
            }
            newRevision(store, d, str(source, "cosKey"), source.get("oldSize").getAsLong());
            return Backend.ok(d);
        });

        backend.route(P + "/group/share/area/save/fdr-doc", r -> {
            JsonObject body = r.json();
            JsonObject target = folder(store, body.get("goalFdrId").getAsInt());
            return target == null ? Backend.status(1, "目录不存在") : Backend.ok(copyInto(store, body, target, user(store, r)));
        });

        backend.route(P + "/group/share/delete/file-folder", r -> {
            JsonObject body = r.json();
            for (JsonElement e : body.getAsJsonArray("cpcFdrIdDocIdFormList")) {
                JsonObject item = e.getAsJsonObject();
                if (item.has("fdrId") && !item.get("fdrId").isJsonNull()) {
                    removeFolder(store, item.get("fdrId").getAsInt());
                }
                if (item.has("docId") && !item.get("docId").isJsonNull()) {
                    store.remove("csDocs", "docId", item.get("docId").getAsString());
                }
            }
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/update/project/fdr-name", r -> {
            JsonObject body = r.json();
            JsonObject f = folder(store, body.get("fdrId").getAsInt());
            if (f == null) {
                return Backend.status(1, "文件夹不存在");
            }
            f.addProperty("fdrName", str(body, "fdrName"));
            touch(f);
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/update/project/doc-name", r -> {
            JsonObject body = r.json();
            JsonObject d = doc(store, body.get("docId").getAsInt());
            if (d == null) {
                return Backend.status(1, "文件不存在");
            }
            d.addProperty("docName", str(body, "docName"));
            touch(d);
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/save/collect", r -> {
            JsonObject user = user(store, r);
            if (user == null) {
                return Backend.status(1, "未登录");
            }
            JsonObject body = r.json();
            for (int id : ints(body, "docIds")) {
                collect(store, user, doc(store, id), 6);
            }
            for (int id : ints(body, "fdrIds")) {
                collect(store, user, folder(store, id), 2);
            }
            return Backend.ok(new JsonObject());
        });

        backend.route(P + "/group/share/download/beforehand-signature-url", r -> {
            JsonObject d = doc(store, intParam(r, "docId"));
            return d == null ? Backend.status(1, "文件不存在") : Backend.ok(objectUrl(str(d, "cosKey")));
        });

        backend.route(P + "/group/share/history/doc/list", r -> {
            int docId = intParam(r, "docId");
            JsonArray answer = new JsonArray();
            for (JsonObject h : store.where("csHistory", h -> num(h, "docId") == docId)) {
                answer.add(h);
            }
            JsonObject data = new JsonObject();
            data.add("cpcDoc", answer);
            data.add("cpcFdr", new JsonArray());
            return Backend.ok(data);
        });

        backend.route(P + "/group/share/delete/history/doc", r -> {
            JsonObject body = r.json();
            int docId = body.get("docId").getAsInt();
            List<Integer> revs = ints(body, "revs");
            for (JsonObject h : store.where("csHistory", h -> num(h, "docId") == docId && revs.contains(num(h, "rev")))) {
                store.table("csHistory").remove(h);
            }
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/is-exist-user", r -> {
            JsonObject user = user(store, r);
            String userId = user == null ? "" : user.get("userid").getAsString();
            String cgsId = r.param("cgsId", "");
            return Backend.ok(!store.where("csTeamUsers", m -> cgsId.equals(str(m, "cgsId")) && userId.equals(str(m, "userId"))).isEmpty());
        });

        backend.route(P + "/group/share/add/user", r -> {
            JsonObject body = r.json();
            addMember(store, body.get("cgsId").getAsInt(), str(body, "userId"), "upload_the_change");
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/update/user/permission", r -> {
            JsonObject body = r.json();
            String cgsId = str(body, "cgsId");
            String userId = str(body, "cpcId");
            for (JsonObject m : store.where("csTeamUsers", m -> cgsId.equals(str(m, "cgsId")) && userId.equals(str(m, "userId")))) {
                m.addProperty("roleCode", str(body, "roleCode"));
                m.addProperty("roleName", roleName(store, "csGroupRoles", str(body, "roleCode")));
            }
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/delete/project/user", r -> {
            JsonObject body = r.json();
            removeMember(store, str(body, "cgsId"), str(body, "userId"));
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/delete/user/group/share", r -> {
            JsonObject user = user(store, r);
            JsonObject body = r.json();
            removeMember(store, str(body, "cgsId"), user == null ? "" : user.get("userid").getAsString());
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/dissolve/group-share", r -> {
            JsonObject body = r.json();
            String cgsId = str(body, "cgsId");
            JsonObject team = store.find("csTeams", "cgsId", cgsId);
            if (team != null) {
                removeFolder(store, num(team, "fdrId"));
                store.table("csTeams").remove(team);
            }
            for (JsonObject m : store.where("csTeamUsers", m -> cgsId.equals(str(m, "cgsId")))) {
                store.table("csTeamUsers").remove(m);
            }
            return Backend.ok(true);
        });

        // ---------------------------------------------------------------- COS
        backend.route(P + "/cos/temporary-secret-key", r -> {
            long now = System.currentTimeMillis() / 1000;
            JsonObject credentials = new JsonObject();
            credentials.addProperty("sessionToken", "ST" + UUID.randomUUID());
            credentials.addProperty("tmpSecretId", "ID" + UUID.randomUUID());
            credentials.addProperty("tmpSecretKey", "KEY" + UUID.randomUUID());
            JsonObject data = new JsonObject();
            data.addProperty("startTime", now);
            data.addProperty("expiredTime", now + 1800);
            data.add("credentials", credentials);
            return Backend.ok(data);
        });

        backend.route(P + "/interior/open/download/beforehand-signature-url", r -> {
            JsonObject d = doc(store, intParam(r, "docId"));
            return d == null ? Backend.status(1, "文件不存在") : Backend.ok(objectUrl(str(d, "cosKey")));
        });
    }

    // -------------------------------------------------------------------- helpers

    private static JsonObject user(Store store, Backend.Request r) throws Exception {
        JsonObject user = LoginRoutes.signedIn(store, r);
        if (user == null && r.params.containsKey("userid")) {
            user = store.find("users", "userid", r.params.get("userid"));
        }
        return user;
    }

    /**
     * The root folder of an area, made on first use: 1 public, 2 personal (one per user),
     * 3 group share, 4 company. Area roots sit under the company root.
     */
    private static JsonObject root(Store store, int position, String owner) {
        for (JsonObject f : store.where("csFolders", f -> bool(f, "root") && num(f, "position") == position
                && (owner == null || owner.equals(str(f, "owner"))))) {
            return f;
        }
        JsonObject parent = position == 4 ? null : root(store, 4, null);
        JsonObject f = new JsonObject();
        int id = Integer.parseInt(store.nextId());
        f.addProperty("fdrId", id);
        f.addProperty("fdrName", position == 1 ? "公共区" : position == 2 ? "个人区" : position == 3 ? "协同" : "公司");
        f.addProperty("folderId", parent == null ? 0 : num(parent, "fdrId"));
        f.addProperty("idPath", parent == null ? String.valueOf(id) : str(parent, "idPath") + "\\" + id);
        f.addProperty("typePath", parent == null ? "1" : str(parent, "typePath") + "\\2");
        f.addProperty("position", position);
        if (owner != null) {
            f.addProperty("owner", owner);
        }
        f.addProperty("root", true);
        f.addProperty("deleted", false);
        f.addProperty("rev", 1);
        f.addProperty("updateTime", now());
        store.table("csFolders").add(f);
        return f;
    }

    private static JsonObject newFolder(Store store, JsonObject parent, String name, JsonObject user) {
        JsonObject f = new JsonObject();
        int id = Integer.parseInt(store.nextId());
        f.addProperty("fdrId", id);
        f.addProperty("fdrName", name);
        f.addProperty("folderId", num(parent, "fdrId"));
        f.addProperty("idPath", str(parent, "idPath") + "\\" + id);
        f.addProperty("typePath", str(parent, "typePath") + "\\2");
        f.addProperty("position", num(parent, "position"));
        if (parent.has("owner")) {
            f.addProperty("owner", str(parent, "owner"));
        }
        if (parent.has("cgsId")) {
            f.addProperty("cgsId", num(parent, "cgsId"));
        }
        f.addProperty("creator", user == null ? "" : user.get("userid").getAsString());
        f.addProperty("deleted", false);
        f.addProperty("rev", 1);
        f.addProperty("updateTime", now());
        store.table("csFolders").add(f);
        return f;
    }

    private static JsonObject newDoc(Store store, JsonObject folder, String name, String cosKey, long size, JsonObject user) {
        JsonObject d = new JsonObject();
        d.addProperty("docId", Integer.parseInt(store.nextId()));
        d.addProperty("docName", name);
        d.addProperty("cosKey", cosKey);
        d.addProperty("oldSize", size);
        d.addProperty("rev", 1);
        d.addProperty("creator", user == null ? "" : user.get("userid").getAsString());
        d.addProperty("createTime", now());
        d.addProperty("deleted", false);
        placeDoc(d, folder);
        store.table("csDocs").add(d);
        return d;
    }

    private static JsonObject saveUpload(Store store, JsonObject body, JsonObject user) {
        JsonObject folder = folder(store, body.get("folderId").getAsInt());
        if (folder == null) {
            return null;
        }
        String name = str(body, "docName");
        for (JsonObject d : store.where("csDocs", d -> num(d, "folderId") == num(folder, "fdrId") && !bool(d, "deleted")
                && name.equals(str(d, "docName")))) {
            newRevision(store, d, str(body, "cosKey"), body.get("oldSize").getAsLong());
            return d;
        }
        return newDoc(store, folder, name, str(body, "cosKey"), body.get("oldSize").getAsLong(), user);
    }

    /** Keeps the current version in the history and makes the given content the new one. */
    private static void newRevision(Store store, JsonObject d, String cosKey, long size) {
        JsonObject old = new JsonObject();
        for (String k : new String[]{"docId", "docName", "cosKey", "oldSize", "rev", "idPath", "typePath", "folderId", "updateTime"}) {
            if (d.has(k)) {
                old.add(k, d.get(k));
            }
        }
        store.table("csHistory").add(old);
        d.addProperty("cosKey", cosKey);
        d.addProperty("oldSize", size);
        d.addProperty("rev", num(d, "rev") + 1);
        touch(d);
    }

    private static void placeDoc(JsonObject d, JsonObject folder) {
        d.addProperty("folderId", num(folder, "fdrId"));
        d.addProperty("idPath", str(folder, "idPath") + "\\" + num(d, "docId"));
        d.addProperty("typePath", str(folder, "typePath") + "\\6");
        d.addProperty("position", num(folder, "position"));
        if (folder.has("owner")) {
            d.addProperty("owner", str(folder, "owner"));
        } else {
            d.remove("owner");
        }
        touch(d);
    }

    private static void moveFolder(Store store, JsonObject f, JsonObject target) {
        f.addProperty("folderId", num(target, "fdrId"));
        f.addProperty("idPath", str(target, "idPath") + "\\" + num(f, "fdrId"));
        f.addProperty("position", num(target, "position"));
        touch(f);
        int id = num(f, "fdrId");
        for (JsonObject d : store.where("csDocs", d -> num(d, "folderId") == id)) {
            placeDoc(d, f);
        }
        for (JsonObject c : store.where("csFolders", c -> num(c, "folderId") == id)) {
            moveFolder(store, c, f);
        }
    }

    private static JsonArray copyInto(Store store, JsonObject body, JsonObject target, JsonObject user) {
        JsonArray copies = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("cpcFdrIdDocIdFormList")) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("docId") && !item.get("docId").isJsonNull()) {
                JsonObject d = doc(store, item.get("docId").getAsInt());
                if (d != null) {
                    copies.add(newDoc(store, target, str(d, "docName"), str(d, "cosKey"), d.get("oldSize").getAsLong(), user));
                }
            }
        }
        return copies;
    }

    private static void removeFolder(Store store, int id) {
        for (JsonObject c : store.where("csFolders", c -> num(c, "folderId") == id)) {
            removeFolder(store, num(c, "fdrId"));
        }
        for (JsonObject d : store.where("csDocs", d -> num(d, "folderId") == id)) {
            store.table("csDocs").remove(d);
        }
        store.remove("csFolders", "fdrId", String.valueOf(id));
    }

    private static JsonObject folder(Store store, int id) {
        return store.find("csFolders", "fdrId", String.valueOf(id));
    }

    private static JsonObject doc(Store store, int id) {
        return store.find("csDocs", "docId", String.valueOf(id));
    }

    private static JsonArray foldersIn(Store store, int parent) {
        JsonArray a = new JsonArray();
        for (JsonObject f : store.where("csFolders", f -> num(f, "folderId") == parent && !bool(f, "deleted") && !bool(f, "root"))) {
            a.add(f);
        }
        return a;
    }

    /** Documents of a folder; filter 1..4 keeps documents, pictures, videos or other files. */
    private static JsonArray docsIn(Store store, int parent, int filter) {
        JsonArray a = new JsonArray();
        for (JsonObject d : store.where("csDocs", d -> num(d, "folderId") == parent && !bool(d, "deleted")
                && (filter < 1 || kind(str(d, "docName")) == filter))) {
            a.add(d);
        }
        return a;
    }

    private static int kind(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt")) {
            return 1;
        }
        if (ext.matches("jpg|jpeg|png|gif|bmp")) {
            return 2;
        }
        if (ext.matches("mp4|avi|3gp|mov")) {
            return 3;
        }
        return 4;
    }

    private static JsonArray search(Store store, String table, int position, String owner, boolean deleted, String text) {
        String nameField = "csDocs".equals(table) ? "docName" : "fdrName";
        JsonArray a = new JsonArray();
        for (JsonObject o : store.where(table, o -> !bool(o, "root") && bool(o, "deleted") == deleted
                && inArea(o, position, owner) && str(o, nameField).contains(text))) {
            a.add(o);
        }
        return a;
    }

    private static boolean inArea(JsonObject o, int position, String owner) {
        return num(o, "position") == position && (owner == null || owner.equals(str(o, "owner")));
    }

    private static long usedSpace(Store store, int position, String owner) {
        long used = 0;
        for (JsonObject d : store.where("csDocs", d -> inArea(d, position, owner))) {
            used += d.get("oldSize").getAsLong();
        }
        return used;
    }

    private static JsonObject attribute(Store store, JsonObject o, boolean isFolder) {
        StringBuilder site = new StringBuilder();
        JsonObject parent = folder(store, num(o, "folderId"));
        while (parent != null) {
            site.insert(0, "/" + str(parent, "fdrName"));
            parent = folder(store, num(parent, "folderId"));
        }
        JsonObject a = new JsonObject();
        a.addProperty("site", site.toString());
        a.addProperty("oldSize", isFolder ? 0 : o.get("oldSize").getAsLong());
        a.addProperty("createTime", o.has("createTime") ? str(o, "createTime") : str(o, "updateTime"));
        return a;
    }

    private static void log(Store store, JsonObject user, JsonObject d) {
        JsonObject l = new JsonObject();
        l.addProperty("userId", user.get("userid").getAsString());
        l.addProperty("docId", num(d, "docId"));
        l.addProperty("docName", str(d, "docName"));
        l.addProperty("folderId", num(d, "folderId"));
        l.addProperty("objType", 6);
        l.addProperty("colAlias", "下载");
        l.addProperty("creatTime", now());
        store.table("csLogs").add(l);
    }

    private static void collect(Store store, JsonObject user, JsonObject source, int objType) {
        if (source == null) {
            return;
        }
        JsonObject c = new JsonObject();
        c.addProperty("userId", user.get("userid").getAsString());
        c.addProperty("sourceObjId", num(source, objType == 2 ? "fdrId" : "docId"));
        c.addProperty("objType", objType);
        c.addProperty("objName", str(source, objType == 2 ? "fdrName" : "docName"));
        c.addProperty("oldSize", objType == 2 ? 0 : source.get("oldSize").getAsLong());
        c.addProperty("idPath", str(source, "idPath"));
        c.addProperty("createTime", System.currentTimeMillis());
        store.table("csCollects").add(c);
    }

    private static JsonObject share(Store store, JsonObject body, JsonObject user, Backend backend) {
        boolean isFolder = body.get("objType").getAsInt() == 2;
        int objId = body.get("objId").getAsInt();
        JsonObject o = isFolder ? folder(store, objId) : doc(store, objId);
        int days = body.get("expiredate").getAsInt();
        JsonObject s = new JsonObject();
        String uuid = UUID.randomUUID().toString().replace("-", "");
        s.addProperty("shareId", Integer.parseInt(store.nextId()));
        s.addProperty("objId", objId);
        s.addProperty("objType", isFolder ? 2 : 6);
        s.addProperty("shareUuid", uuid);
        s.addProperty("shareLink", backend.url() + P + "/s/" + uuid);
        s.addProperty("shareCode", body.get("isCode").getAsInt() == 1 ? uuid.substring(0, 4) : "");
        s.addProperty("creator", user == null ? "" : user.get("userid").getAsString());
        s.addProperty("createtime", System.currentTimeMillis());
        s.addProperty("endtime", days == 999 ? 0 : System.currentTimeMillis() + days * 86400000L);
        s.addProperty("expiredate", days);
        s.addProperty("viewCount", 0);
        s.addProperty("downloadCount", 0);
        s.addProperty("docName", o == null ? "" : str(o, isFolder ? "fdrName" : "docName"));
        s.addProperty("oldSize", o == null || isFolder ? 0 : o.get("oldSize").getAsLong());
        s.addProperty("cosKey", o == null || isFolder ? "" : str(o, "cosKey"));
        store.table("csShares").add(s);
        return s;
    }

    private static JsonArray roles(Store store, String table) {
        if (store.table(table).size() == 0) {
            String[][] seed = "csPublicRoles".equals(table)
                    ? new String[][]{{"p_manage", "管理者", "可上传、下载、删除、重命名和设置权限"},
                    {"p_editor", "编辑者", "可上传、下载、删除和重命名"},
                    {"p_download", "下载者", "可查看和下载"},
                    {"p_look_over", "查看者", "只能查看"}}
                    : new String[][]{{"group_manager", "管理者", "可管理成员和全部文件"},
                    {"upload_the_change", "编辑者", "可上传、修改和下载"},
                    {"view_online", "查看者", "可在线查看和下载"},
                    {"online_browsen", "浏览者", "只能在线浏览"}};
            for (String[] role : seed) {
                JsonObject o = new JsonObject();
                o.addProperty("roleCode", role[0]);
                o.addProperty("roleName", role[1]);
                o.addProperty("explain", role[2]);
                store.table(table).add(o);
            }
        }
        return store.table(table);
    }

    private static String roleName(Store store, String table, String code) {
        for (JsonElement e : roles(store, table)) {
            if (code.equals(str(e.getAsJsonObject(), "roleCode"))) {
                return str(e.getAsJsonObject(), "roleName");
            }
        }
        return code;
    }

    private static String roleOf(Store store, JsonObject user, int fdrId) {
        if ("1".equals(str(user, "isadmin"))) {
            return "p_manage";
        }
        JsonObject f = folder(store, fdrId);
        if (f == null) {
            return "";
        }
        String[] path = str(f, "idPath").split("\\\\");
        for (int i = path.length - 1; i >= 0; i--) {
            int id = Integer.parseInt(path[i]);
            for (JsonObject p : store.where("csPermissions", p -> num(p, "fdrId") == id)) {
                if (str(user, "userid").equals(str(p, "userId")) || str(user, "orgid").equals(str(p, "orgId"))) {
                    return str(p, "roleCode");
                }
            }
        }
        return "";
    }

    private static void grant(Store store, int fdrId, String field, String id) {
        if (!store.where("csPermissions", p -> num(p, "fdrId") == fdrId && id.equals(str(p, field))).isEmpty()) {
            return;
        }
        JsonObject p = new JsonObject();
        p.addProperty("fdrId", fdrId);
        p.addProperty("dbcid", Integer.parseInt(str(store.object("company"), "dbcid")));
        if ("orgId".equals(field)) {
            p.addProperty("orgId", Integer.valueOf(id));
        } else {
            p.addProperty("userId", id);
        }
        p.addProperty("roleCode", "p_look_over");
        p.addProperty("roleName", roleName(store, "csPublicRoles", "p_look_over"));
        store.table("csPermissions").add(p);
    }

    private static JsonObject setRole(Store store, JsonObject body, String field) {
        int fdrId = body.get("fdrId").getAsInt();
        String id = str(body, field);
        for (JsonObject p : store.where("csPermissions", p -> num(p, "fdrId") == fdrId && id.equals(str(p, field)))) {
            p.addProperty("roleCode", str(body, "roleCode"));
            p.addProperty("roleName", roleName(store, "csPublicRoles", str(body, "roleCode")));
        }
        return Backend.ok(true);
    }

    private static JsonObject revoke(Store store, JsonObject body, String field) {
        int fdrId = body.get("fdrId").getAsInt();
        String id = str(body, field);
        for (JsonObject p : store.where("csPermissions", p -> num(p, "fdrId") == fdrId && id.equals(str(p, field)))) {
            store.table("csPermissions").remove(p);
        }
        return Backend.ok(true);
    }

    private static void addMember(Store store, int cgsId, String userId, String roleCode) {
        if (!store.where("csTeamUsers", m -> num(m, "cgsId") == cgsId && userId.equals(str(m, "userId"))).isEmpty()) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("cgsId", cgsId);
        m.addProperty("userId", userId);
        m.addProperty("roleCode", roleCode);
        m.addProperty("roleName", roleName(store, "csGroupRoles", roleCode));
        store.table("csTeamUsers").add(m);
    }

    private static void removeMember(Store store, String cgsId, String userId) {
        for (JsonObject m : store.where("csTeamUsers", m -> cgsId.equals(str(m, "cgsId")) && userId.equals(str(m, "userId")))) {
            store.table("csTeamUsers").remove(m);
        }
    }

    /** Where the COS stand-in keeps the object, when it runs in this process (tests, the start command). */
    private static String objectUrl(String cosKey) {
        String dir = System.getProperty("cos.local.dir");
        File root = dir == null || dir.isEmpty() ? new File(System.getProperty("java.io.tmpdir"), "cos") : new File(dir);
        return new File(new File(root, BUCKET), cosKey.startsWith("/") ? cosKey.substring(1) : cosKey).toURI().toString();
    }

    private static void touch(JsonObject o) {
        o.addProperty("updateTime", now());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static JsonArray array(String body) {
        return body == null || !body.trim().startsWith("[") ? new JsonArray() : new JsonParser().parse(body).getAsJsonArray();
    }

    private static List<Integer> ints(JsonObject body, String name) {
        List<Integer> ids = new ArrayList<>();
        if (body != null && body.has(name) && body.get(name).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(name)) {
                ids.add(e.getAsInt());
            }
        }
        return ids;
    }

    private static int intParam(Backend.Request r, String name) {
        return intParam(r, name, 0);
    }

    private static int intParam(Backend.Request r, String name, int fallback) {
        String v = r.param(name);
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }

    private static int num(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? 0 : o.get(name).getAsInt();
    }

    private static boolean bool(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }
}
