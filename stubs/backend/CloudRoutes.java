/*
 * Serves the cloud disk's storage routes under /storage from JSON records in the shared Store.
 * register binds each route to a handler, and the private helpers create, find, move and delete
 * folder and document records in csFolders and csDocs. These records are keyed by fdrId or docId
 * and linked to their parent by folderId, and idPath and typePath are rebuilt whenever a record is
 * placed. Area roots are made on first use by root, one personal root per owner, and other folders
 * hang beneath them. Trashing only sets a deleted flag that listings and searches filter out,
 * while the real-delete routes remove records recursively. Contents are held only as cosKey
 * references, and the COS routes hand out made-up credentials and serve objects from a local
 * folder.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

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
            area(info, "private", mine, "个人区", usedSpace(store, 2, userId), 10L * 1024 * 1024 * 1024);
            info.addProperty("privateWsId", num(mine, "fdrId"));
            area(info, "public", pub, "公共区", usedSpace(store, 1, null), 100L * 1024 * 1024 * 1024);
            info.addProperty("publicWsId", num(pub, "fdrId"));
            area(info, "groupShare", group, "协同", -1, -1);
            area(info, "company", company, null, usedSpace(store, 1, null), 100L * 1024 * 1024 * 1024);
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
            return listing(store, folder == null ? -1 : num(folder, "fdrId"), intParam(r, "filter", -1));
        });

        backend.route(P + "/sys/search/list", r -> {
            String userId = userId(store, r);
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
        backend.route(P + "/accessory/private/fdr/list", r -> listing(store, intParam(r, "fdrId"), -1));
        backend.route(P + "/accessory/private/search/file/list", r -> {
            return Backend.ok(search(store, "csDocs", 2, userId(store, r), false, r.param("search", "")));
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

        Backend.Handler saveFolder = r -> {
            JsonObject body = r.json();
            JsonObject parent = folder(store, body.get("folderId").getAsInt());
            if (parent == null) {
                return Backend.status(1, "目录不存在");
            }
            return Backend.ok(newFolder(store, parent, str(body, "fdrName"), user(store, r)));
        };
        backend.route(P + "/fdr/save", saveFolder);
        backend.route(P + "/group/share/save/fdr", saveFolder);

        backend.route(P + "/fdr/update/folder-new", rename(store, true, "newFdrName", true));
        backend.route(P + "/doc/update/file-name", rename(store, false, "newDocName", true));

        backend.route(P + "/fdr/fdr-space", r -> Backend.ok(true));

        // A new document, or a new revision when the folder already holds one of that name.
        Backend.Handler saveUpload = r -> Backend.ok(saveUpload(store, r.json(), user(store, r)));
        backend.route(P + "/doc/save/upload", saveUpload);
        backend.route(P + "/group/share/save/doc", saveUpload);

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

        backend.route(P + "/sys/attribute", r -> attribute(store, "0".equals(r.param("type")), intParam(r, "fdrId")));
        backend.route(P + "/collect/attribute", r -> attribute(store, "2".equals(r.param("objType")), intParam(r, "sourceObjId")));

        // Moves what the forms name into the target folder; an item whose name the target already
        // holds stays and is answered back, to be renamed by the user first.
        backend.route(P + "/sys/move", r -> {
            JsonObject body = r.json();
            JsonObject target = folder(store, body.get("folder").getAsInt());
            if (target == null) {
                return Backend.status(1, "目录不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("fdrMoveForms", moveAll(store, body, true, target));
            answer.add("docMoveForms", moveAll(store, body, false, target));
            return Backend.ok(answer);
        });

        // Save documents into a personal folder (copies).
        Backend.Handler saveInto = r -> {
            JsonObject body = r.json();
            JsonObject target = folder(store, body.get("goalFdrId").getAsInt());
            return target == null ? Backend.status(1, "目录不存在") : Backend.ok(copyInto(store, body, target, user(store, r)));
        };
        backend.route(P + "/sys/area/save/fdr-doc", saveInto);
        backend.route(P + "/group/share/area/save/fdr-doc", saveInto);

        // ---------------------------------------------------------------- recycle bin
        backend.route(P + "/recycle/bin/delete", r -> {
            JsonObject body = r.json();
            JsonArray removed = new JsonArray();
            for (int id : ints(body, "fdrIds")) {
                if (trash(folder(store, id))) {
                    removed.add(folder(store, id));
                }
            }
            for (int id : ints(body, "docIds")) {
                trash(doc(store, id));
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
            removeAll(store, "csDocs", d -> bool(d, "deleted") && inArea(d, position, owner));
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
        Backend.Handler saveCollect = r -> {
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
        };
        backend.route(P + "/collect/save", saveCollect);
        backend.route(P + "/group/share/save/collect", saveCollect);

        backend.route(P + "/collect/search/list", r -> {
            String userId = userId(store, r);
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
            String userId = userId(store, r);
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
            String userId = userId(store, r);
            String search = r.param("search", "");
            JsonArray answer = new JsonArray();
            List<JsonObject> logs = store.where("csLogs", l -> userId.equals(str(l, "userId")) && str(l, "docName").contains(search));
            for (int i = logs.size() - 1; i >= 0; i--) {
                answer.add(logs.get(i));
            }
            return Backend.ok(answer);
        });

        backend.route(P + "/log/delete/list", r -> {
            String userId = userId(store, r);
            for (JsonElement e : array(r.body)) {
                int docId = e.getAsJsonObject().get("docId").getAsInt();
                removeAll(store, "csLogs", l -> userId.equals(str(l, "userId")) && num(l, "docId") == docId);
            }
            return Backend.ok(true);
        });

        // ---------------------------------------------------------------- share links
        Backend.Handler share = r -> Backend.ok(share(store, r.json(), user(store, r), backend));
        backend.route(P + "/share/save", share);
        backend.route(P + "/group/share/create/share/link", share);

        backend.route(P + "/share/search/list", r -> {
            String userId = userId(store, r);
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

        backend.route(P + "/common/area/save/user/permission", r -> grant(store, r.json(), "userId"));
        backend.route(P + "/common/area/save/org/permission", r -> grant(store, r.json(), "orgId"));

        backend.route(P + "/common/area/update/user/role-code", r -> setRole(store, r.json(), "userId"));
        backend.route(P + "/common/area/update/org/role-code", r -> setRole(store, r.json(), "orgId"));
        backend.route(P + "/common/area/delete/user/role-code", r -> revoke(store, r.json(), "userId"));
        backend.route(P + "/common/area/delete/org/role-code", r -> revoke(store, r.json(), "orgId"));

        // ---------------------------------------------------------------- teams (group share)
        backend.route(P + "/group/share/list", r -> {
            String userId = userId(store, r);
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
            return listing(store, fdrId, -1);
        });

        backend.route(P + "/group/share/update/project/doc/save/this-locality", r -> revise(store, r.json(), r.json()));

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
            return revise(store, body, doc(store, body.get("cloudDocId").getAsInt()));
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

        backend.route(P + "/group/share/update/project/fdr-name", rename(store, true, "fdrName", false));
        backend.route(P + "/group/share/update/project/doc-name", rename(store, false, "docName", false));

        // A signed URL reads the document's COS object over this server, as COS serves it.
        Backend.Handler signedUrl = r -> {
            // Unlike a COS pre-signed URL, which points at the bucket and carries a signature and
            // expiry in its query, this URL points back at this server's /storage/signed/object
            // route with only the docId. So it needs no signature and never expires.
            JsonObject d = doc(store, intParam(r, "docId"));
            return d == null ? Backend.status(1, "文件不存在") : Backend.ok(backend.url() + P + "/signed/object?docId=" + num(d, "docId"));
        };
        backend.route(P + "/group/share/download/beforehand-signature-url", signedUrl);
        backend.route(P + "/interior/open/download/beforehand-signature-url", signedUrl);
        // The bytes are read from the local file that objectFile names, not fetched from a COS
        // bucket. An unknown docId gives an empty cosKey and so resolves to the bucket folder
        // itself, and reading that, or a file that is absent, makes readAllBytes throw.
        backend.route(P + "/signed/object", r -> Files.readAllBytes(objectFile(str(doc(store, intParam(r, "docId")), "cosKey")).toPath()));

        backend.route(P + "/group/share/history/doc/list", r -> {
            int docId = intParam(r, "docId");
            JsonArray answer = new JsonArray();
            for (JsonObject h : store.where("csHistory", h -> num(h, "docId") == docId)) {
                answer.add(h);
            }
            return Backend.ok(answer);
        });

        backend.route(P + "/group/share/delete/history/doc", r -> {
            JsonObject body = r.json();
            int docId = body.get("docId").getAsInt();
            List<Integer> revs = ints(body, "revs");
            removeAll(store, "csHistory", h -> num(h, "docId") == docId && revs.contains(num(h, "rev")));
            return Backend.ok(true);
        });

        backend.route(P + "/group/share/is-exist-user", r -> {
            String userId = userId(store, r);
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
            removeMember(store, str(r.json(), "cgsId"), userId(store, r));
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
            removeAll(store, "csTeamUsers", m -> cgsId.equals(str(m, "cgsId")));
            return Backend.ok(true);
        });

        // ---------------------------------------------------------------- COS
        backend.route(P + "/cos/temporary-secret-key", r -> {
            // The credentials are random UUID text with a fixed 1800-second window starting at the
            // current second. Tencent Cloud's STS, by contrast, issues temporary keys that COS
            // verifies, and nothing produced here could authorise a request to a real COS bucket.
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
    }

    // -------------------------------------------------------------------- helpers

    private static String userId(Store store, Backend.Request r) throws Exception {
        JsonObject user = user(store, r);
        return user == null ? "" : user.get("userid").getAsString();
    }

    /** A folder's documents and sub-folders, as the list routes answer them. */
    private static JsonObject listing(Store store, int fdrId, int filter) {
        JsonObject data = new JsonObject();
        data.add("cpcDoc", docsIn(store, fdrId, filter));
        data.add("cpcFdr", foldersIn(store, fdrId));
        return Backend.ok(data);
    }

    /** Renames the folder (fdrId) or document (docId) the body names; answers the record, or true. */
    private static Backend.Handler rename(Store store, boolean isFolder, String newNameField, boolean answerRecord) {
        return r -> {
            JsonObject body = r.json();
            JsonObject o = isFolder ? folder(store, body.get("fdrId").getAsInt()) : doc(store, body.get("docId").getAsInt());
            if (o == null) {
                return Backend.status(1, isFolder ? "文件夹不存在" : "文件不存在");
            }
            o.addProperty(isFolder ? "fdrName" : "docName", str(body, newNameField));
            touch(o);
            return Backend.ok(answerRecord ? o : (Object) true);
        };
    }

    /** An area's root folder in the user info, under the given key prefix; used and max are left out when -1. */
    private static void area(JsonObject info, String prefix, JsonObject root, String name, long used, long max) {
        info.addProperty(prefix + "IdPath", str(root, "idPath"));
        info.addProperty(prefix + "TypePath", str(root, "typePath"));
        info.addProperty(prefix + "FdrId", str(root, "fdrId"));
        if (name != null) {
            info.addProperty(prefix + "WsName", name);
        }
        if (used >= 0) {
            info.addProperty(prefix + "UsedSpace", used);
            info.addProperty(prefix + "MaxSpace", max);
        }
    }

    /** Moves the forms' folders or documents into the target; answers the forms whose name the target already holds. */
    private static JsonArray moveAll(Store store, JsonObject body, boolean isFolder, JsonObject target) {
        String forms = isFolder ? "fdrMoveForms" : "docMoveForms";
        String nameField = isFolder ? "fdrName" : "docName";
        JsonArray clashes = new JsonArray();
        for (JsonElement e : body.has(forms) ? body.getAsJsonArray(forms) : new JsonArray()) {
            JsonObject o = isFolder ? folder(store, num(e.getAsJsonObject(), "fdrId")) : doc(store, num(e.getAsJsonObject(), "docId"));
            if (o == null) {
                continue;
            }
            String name = str(o, nameField);
            if (!store.where(isFolder ? "csFolders" : "csDocs", x -> num(x, "folderId") == num(target, "fdrId") && x != o
                    && !bool(x, "deleted") && name.equals(str(x, nameField))).isEmpty()) {
                clashes.add(e);
            } else if (isFolder) {
                moveFolder(store, o, target);
            } else {
                placeDoc(o, target);
            }
        }
        return clashes;
    }

    /** Puts a folder or document in the recycle bin; false when there is none. */
    private static boolean trash(JsonObject o) {
        if (o == null) {
            return false;
        }
        o.addProperty("deleted", true);
        touch(o);
        return true;
    }

    /** Makes the given content (cosKey, oldSize) the new version of the body's document. */
    private static JsonObject revise(Store store, JsonObject body, JsonObject content) {
        JsonObject d = doc(store, body.get("docId").getAsInt());
        if (d == null || content == null) {
            return Backend.status(1, "文件不存在");
        }
        newRevision(store, d, str(content, "cosKey"), content.get("oldSize").getAsLong());
        return Backend.ok(d);
    }

    private static void removeAll(Store store, String table, Predicate<JsonObject> test) {
        for (JsonObject o : store.where(table, test)) {
            store.table(table).remove(o);
        }
    }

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
        removeAll(store, "csDocs", d -> num(d, "folderId") == id);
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

    private static JsonObject attribute(Store store, boolean isFolder, int id) {
        JsonObject o = isFolder ? folder(store, id) : doc(store, id);
        return o == null ? Backend.status(1, "不存在") : Backend.ok(attribute(store, o, isFolder));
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
        if (LoginRoutes.admin(store, user)) {
            return "p_manage";
        }
        JsonObject f = folder(store, fdrId);
        if (f == null) {
            return "";
        }
        String[] path = str(f, "idPath").split("\\\\");
        String orgid = str(LoginRoutes.contact(store, user, LoginRoutes.company(store, user)), "orgid");
        for (int i = path.length - 1; i >= 0; i--) {
            int id = Integer.parseInt(path[i]);
            for (JsonObject p : store.where("csPermissions", p -> num(p, "fdrId") == id)) {
                if (str(user, "userid").equals(str(p, "userId")) || orgid.equals(str(p, "orgId"))) {
                    return str(p, "roleCode");
                }
            }
        }
        return "";
    }

    private static JsonObject grant(Store store, JsonObject body, String field) {
        int fdrId = body.get("fdrId").getAsInt();
        for (JsonElement e : body.getAsJsonArray(field + "s")) {
            grant(store, fdrId, field, e.getAsString());
        }
        return Backend.ok(true);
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
        removeAll(store, "csPermissions", p -> num(p, "fdrId") == fdrId && id.equals(str(p, field)));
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
        removeAll(store, "csTeamUsers", m -> cgsId.equals(str(m, "cgsId")) && userId.equals(str(m, "userId")));
    }

    /** Where the COS stand-in keeps the object, when it runs in this process (tests, the start command). */
    private static File objectFile(String cosKey) {
        // Objects live under the cos.local.dir property, or under a cos folder in the system temp
        // directory when that property is absent or empty, and then in a BUCKET subfolder, with
        // one leading slash of the key dropped. For example, key /a/b.pdf with no property set
        // gives tmpdir/cos/BUCKET/a/b.pdf.
        String dir = System.getProperty("cos.local.dir");
        File root = dir == null || dir.isEmpty() ? new File(System.getProperty("java.io.tmpdir"), "cos") : new File(dir);
        return new File(new File(root, BUCKET), cosKey.startsWith("/") ? cosKey.substring(1) : cosKey);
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
