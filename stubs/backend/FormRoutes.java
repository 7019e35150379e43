/*
 * Wires the form, approval, to-do, notice, push, expense, search, upload, order-message and
 * external to-do routes onto the given Backend, and all of them read and change the JSON records
 * of the one shared Store in place. Most handlers find the caller with me(), which uses the
 * signed-in user or falls back to the userid parameter. A document is created by the save route as
 * a draft, then moved through its approvers chain by getApproveyessub, which advances step. The
 * to-do lists, the flow views and search are all worked out from status, approvers and step. The
 * per-form routes are added once for each formCategories row that exists when register runs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: custom forms (definitions from the seed's "formCategories",
 * documents the app saves in "formDocs"), their approval flow, the to-do lists computed from it,
 * common forms, shortcut entries and recently visited forms, company notices, pushes, the
 * expense book ("bills") and the global search over what is stored.
 * A document's status is D (draft), E (in approval), F (finished), R (rejected) or T (stopped);
 * "approvers" holds the approval chain and "step" the index of the current approver.
 */
final class FormRoutes {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PROP = Pattern.compile("props\\['([^']+)'\\]\\.value");

    private FormRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        definitions(backend, store);
        documents(backend, store);
        approvals(backend, store);
        todo(backend, store);
        favourites(backend, store);
        notices(backend, store);
        pushes(backend, store);
        bills(backend, store);
        search(backend, store);
        uploads(backend, store);
        fixedForms(backend, store);
        edi(backend, store);
        seeyon(backend, store);
    }

    // ------------------------------------------------------------------ form definitions

    private static void definitions(Backend backend, Store store) {
        // AddNewTask: every form, and the user's common forms.
        backend.route("/nphone/cust/form/catelist", r -> {
            JsonObject me = me(store, r);
            JsonObject data = new JsonObject();
            data.add("categoryForm", categories(store, store.where("formCategories", c -> true)));
            data.add("favoriteForm", categories(store, commonForms(store, me)));
            return Backend.ok(data);
        });

        // OA home: the common forms first, then one entry per category type.
        backend.route("/nphone/cust/form/standardformlist", r -> {
            JsonObject me = me(store, r);
            JsonArray classes = new JsonArray();
            classes.add(mainClass("常用表单", categories(store, commonForms(store, me))));
            List<String> types = new ArrayList<>();
            for (JsonObject c : allForms(store)) {
                if (!types.contains(text(c, "typename"))) {
                    types.add(text(c, "typename"));
                }
            }
            for (String type : types) {
                List<JsonObject> ofType = new ArrayList<>();
                for (JsonObject c : allForms(store)) {
                    if (type.equals(text(c, "typename"))) {
                        ofType.add(c);
                    }
                }
                classes.add(mainClass(type, categories(store, ofType)));
            }
            return Backend.ok(classes);
        });

        // One form: its fields, the document's values (docid) and its flow state.
        for (JsonElement e : store.table("formCategories")) {
            String mentid = text(e.getAsJsonObject(), "mentid");
            backend.route("/nphone/cust/form/" + mentid, r -> formAnswer(store, mentid, r));
            routeDelete(backend, store, mentid);
            backend.route("/nphone/edit/setCommon/" + mentid, r -> {
                JsonObject me = me(store, r);
                if (me != null && store.where("commonForms", f -> same(f, "userid", me) && mentid.equals(text(f, "mentid"))).isEmpty()) {
                    JsonObject f = new JsonObject();
                    f.addProperty("userid", text(me, "userid"));
                    f.addProperty("mentid", mentid);
                    store.table("commonForms").add(f);
                }
                return Backend.ok(categories(store, commonForms(store, me)));
            });
            backend.route("/nphone/edit/common/" + mentid + "/delete", r -> {
                JsonObject me = me(store, r);
                for (JsonObject f : store.where("commonForms", f -> same(f, "userid", me) && mentid.equals(text(f, "mentid")))) {
                    store.table("commonForms").remove(f);
                }
                return Backend.ok(categories(store, commonForms(store, me)));
            });
        }

        // Whether the user may use forms: "1" when his apps include WdAuth.
        backend.route("/phone/PloginAction/getAppJurisdiction", r -> {
            JsonObject me = me(store, r);
            boolean allowed = me != null && me.has("apps") && me.getAsJsonArray("apps").toString().contains("\"WdAuth\"");
            return Backend.ok(allowed ? "1" : "0");
        });

        // The approval-flow templates a form may use (the approver picker's first list).
        backend.route("/phone/PapproveAction/getTempList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : store.where("flowTemplates", t -> true)) {
                list.add(t);
            }
            return Backend.ok(list);
        });

        // The session cookie the form pages send with their requests.
        backend.route("/phone/PClientAction/getCookie", r -> {
            JsonObject me = me(store, r);
            JsonObject cookie = new JsonObject();
            cookie.addProperty("name", "wd3");
            cookie.addProperty("value", me == null ? "" : LoginRoutes.md5(text(me, "userid") + "wd3"));
            return Backend.ok(cookie);
        });
    }

    private static JsonObject mainClass(String typename, JsonArray subclasses) {
        JsonObject c = new JsonObject();
        c.addProperty("typename", typename);
        c.add("subclasses", subclasses);
        return c;
    }

    /** The custom forms, then the app's own screens offered among them (type 301, "nativeForms"). */
    private static List<JsonObject> allForms(Store store) {
        List<JsonObject> list = store.where("formCategories", c -> true);
        for (JsonObject n : store.where("nativeForms", n -> true)) {
            if (store.find("formCategories", "mentid", text(n, "mentid")) == null) {
                list.add(n);
            }
        }
        return list;
    }

    private static JsonObject form(Store store, String mentid) {
        JsonObject c = store.find("formCategories", "mentid", mentid);
        return c != null ? c : store.find("nativeForms", "mentid", mentid);
    }

    private static List<JsonObject> commonForms(Store store, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.where("commonForms", f -> same(f, "userid", me))) {
            JsonObject c = form(store, text(f, "mentid"));
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    /** The list rows of form categories, as FormCategoryData reads them. */
    private static JsonArray categories(Store store, List<JsonObject> list) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : list) {
            JsonObject row = new JsonObject();
            row.addProperty("mentid", text(c, "mentid"));
            row.addProperty("mentname", text(c, "mentname"));
            row.addProperty("typename", text(c, "typename"));
            row.addProperty("deskicon", text(c, "deskicon"));
            row.addProperty("visorder", text(c, "visorder"));
            row.addProperty("andpath", text(c, "andpath"));
            row.addProperty("type", c.has("type") ? c.get("type").getAsInt() : 0);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject formAnswer(Store store, String mentid, Backend.Request r) {
        JsonObject category = store.find("formCategories", "mentid", mentid);
        JsonObject doc = store.find("formDocs", "docid", r.param("docid", ""));
        JsonObject me = me(store, r);
        JsonObject formData = new JsonObject();
        formData.addProperty("mentid", mentid);
        formData.addProperty("formName", text(category, "mentname"));
        formData.addProperty("docid", doc == null ? 0 : doc.get("docid").getAsInt());
        formData.addProperty("itemid", 0);
        formData.addProperty("createUser", doc == null ? (me == null ? "" : text(me, "userid")) : text(doc, "createUser"));
        formData.addProperty("createUserName", doc == null ? (me == null ? "" : text(me, "username")) : text(doc, "createUserName"));
        formData.addProperty("createDate", doc == null ? "" : text(doc, "createdate"));
        formData.addProperty("status", doc == null ? "D" : text(doc, "status"));
        formData.addProperty("statusName", doc == null ? "草稿" : statusName(text(doc, "status")));
        formData.add("props", doc == null ? new JsonObject() : doc.getAsJsonObject("props"));
        JsonObject field = new JsonObject();
        field.add("array", category.getAsJsonArray("fields"));
        if (category.has("subFields")) {
            field.add("databox0", category.getAsJsonArray("subFields"));
        }
        JsonObject data = new JsonObject();
        data.add("formData", formData);
        data.add("field", field);
        data.add("wf", flow(doc, formData.get("createUser").getAsString()));
        return Backend.ok(data);
    }

    /** The flow state of a document as the form screens read it. */
    private static JsonObject flow(JsonObject doc, String createUser) {
        String status = doc == null ? "D" : text(doc, "status");
        boolean started = !"D".equals(status);
        JsonObject wf = new JsonObject();
        wf.addProperty("wfEid", started ? text(doc, "docid") : "0");
        wf.addProperty("wfPid", "1");
        wf.addProperty("wfTid", doc == null ? "" : text(doc, "wftid"));
        // A new document has not reached the flow (node 0); a draft stands at its first node (1).
        wf.addProperty("nodeid", started ? String.valueOf(doc.get("step").getAsInt() + 2) : (doc == null ? "0" : "1"));
        wf.addProperty("isDynamic", "1");
        wf.addProperty("shape", "3");
        wf.addProperty("opinion", "1");
        wf.addProperty("isReject", "0");
        wf.addProperty("receiveType", "");
        String current = "E".equals(status) ? current(doc) : "";
        wf.addProperty("noApprovalUserids", "E".equals(status) ? current : (doc == null ? "" : text(doc, "approvers")));
        wf.addProperty("nextUserName", current);
        wf.addProperty("createUser", createUser);
        wf.addProperty("canBreak", "E".equals(status));
        return wf;
    }

    private static String statusName(String status) {
        switch (status) {
            case "E":
                return "审批中";
            case "F":
                return "已完成";
            case "R":
                return "已退回";
            case "T":
                return "已中止";
            default:
                return "草稿";
        }
    }

    // ------------------------------------------------------------------ documents

    private static void documents(Backend backend, Store store) {
        // Saves the values the form posts as props['<fieldid>'].value (sub-table rows as
        // props['<fieldid>LineNum<n>'].value); answers the docid.
        backend.route("/nphone/cust/form/save", r -> {
            JsonObject me = me(store, r);
            String docid = r.param("docid", "");
            JsonObject doc = docid.isEmpty() || "0".equals(docid) ? null : store.find("formDocs", "docid", docid);
            if (doc == null) {
                doc = new JsonObject();
                doc.addProperty("mentid", r.param("mentid", ""));
                doc.addProperty("createUser", me == null ? r.param("userid", "") : text(me, "userid"));
                doc.addProperty("createUserName", me == null ? "" : text(me, "username"));
                doc.addProperty("createdate", now());
                doc.addProperty("status", "D");
                doc.addProperty("approvers", "");
                doc.addProperty("wftid", "");
                doc.addProperty("step", 0);
                doc.add("props", new JsonObject());
                doc.add("history", new JsonArray());
                store.insert("formDocs", "docid", doc);
            }
            JsonObject props = doc.getAsJsonObject("props");
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                Matcher m = PROP.matcher(p.getKey());
                if (m.matches()) {
                    props.addProperty(m.group(1), p.getValue());
                }
            }
            JsonObject category = store.find("formCategories", "mentid", text(doc, "mentid"));
            if (category != null) {
                for (JsonElement f : category.getAsJsonArray("fields")) {
                    JsonObject field = f.getAsJsonObject();
                    String value = r.params.get(text(field, "name"));
                    if (value != null) {
                        props.addProperty(text(field, "fieldid"), value);
                    }
                }
            }
            doc.addProperty("title", title(store, doc));
            recordVisit(store, me, text(doc, "mentid"));
            return Backend.ok(text(doc, "docid"));
        });

        // The user's unfinished (draft) documents of one form.
        backend.route("/phone/PofromAction/getOpenFormList", r -> {
            JsonObject me = me(store, r);
            String mentid = r.param("mentid", "");
            JsonArray list = new JsonArray();
            for (JsonObject d : store.where("formDocs", d -> same(d, "createUser", me) && "D".equals(text(d, "status"))
                    && (mentid.isEmpty() || mentid.equals(text(d, "mentid"))))) {
                JsonObject row = new JsonObject();
                row.addProperty("docid", text(d, "docid"));
                row.addProperty("mentid", text(d, "mentid"));
                row.addProperty("createDate", text(d, "createdate"));
                list.add(row);
            }
            return Backend.ok(list);
        });
    }

    /** Deletes a document of the form (docid in the query). */
    private static void routeDelete(Backend backend, Store store, String mentid) {
        backend.route("/nphone/cust/form/delete/" + mentid, r -> {
            String docid = r.param("docid", "");
            JsonObject d = store.find("formDocs", "docid", docid);
            if (d == null || !mentid.equals(text(d, "mentid"))) {
                return Backend.status(-1, "单据不存在");
            }
            store.table("formDocs").remove(d);
            return Backend.ok(docid);
        });
    }

    private static String title(Store store, JsonObject doc) {
        JsonObject category = store.find("formCategories", "mentid", text(doc, "mentid"));
        return text(doc, "createUserName") + "的" + (category == null ? "表单" : text(category, "mentname"));
    }

    // ------------------------------------------------------------------ approvals

    private static void approvals(Backend backend, Store store) {
        // Submit (a draft), approve (2), pass on to the chosen users (5), reject (3).
        backend.route("/phone/PapproveAction/getApproveyessub", r -> {
            JsonObject me = me(store, r);
            JsonObject doc = store.find("formDocs", "docid", r.param("docid", ""));
            if (doc == null) {
                return Backend.status(-1, "单据不存在");
            }
            String status = text(doc, "status");
            String userid = me == null ? r.param("userid", "") : text(me, "userid");
            List<String> next = ids(r.param("dynamicuser", r.param("nextuser", "")));
            if ("D".equals(status) || "R".equals(status)) {
                doc.addProperty("approvers", String.join(",", next));
                doc.addProperty("wftid", r.param("wftid", ""));
                doc.addProperty("step", 0);
                doc.addProperty("status", next.isEmpty() ? "F" : "E");
                doc.addProperty("submitdate", now());
                history(doc, userid, "提交", r.param("opinion", ""), r);
                return Backend.ok("success");
            }
            if (!"E".equals(status) || !current(doc).equalsIgnoreCase(userid)) {
                return Backend.status(-1, "当前节点不是您审批");
            }
            String type = r.param("submittype", "2");
            if ("3".equals(type)) {
                doc.addProperty("status", "R");
                history(doc, userid, "退回", r.param("opinion", ""), r);
                return Backend.ok("success");
            }
            List<String> chain = ids(text(doc, "approvers"));
            int step = doc.get("step").getAsInt();
            history(doc, userid, "同意", r.param("opinion", ""), r);
            if (!next.isEmpty()) {
                // The chosen users follow the current one; the rest of the chain stays after them.
                List<String> rest = new ArrayList<>(chain.subList(step + 1, chain.size()));
                List<String> newChain = new ArrayList<>(chain.subList(0, step + 1));
                newChain.addAll(next);
                newChain.addAll(rest);
                chain = newChain;
                doc.addProperty("approvers", String.join(",", chain));
            }
            doc.addProperty("step", step + 1);
            if (step + 1 >= chain.size()) {
                doc.addProperty("status", "F");
            }
            return Backend.ok("success");
        });

        // Stops a document in approval.
        backend.route("/phone/PapproveAction/getApproveblackout", r -> {
            JsonObject doc = store.find("formDocs", "docid", r.param("docid", ""));
            if (doc == null || !"E".equals(text(doc, "status"))) {
                return Backend.status(-1, "单据不在审批中");
            }
            doc.addProperty("status", "T");
            history(doc, me(store, r) == null ? "" : text(me(store, r), "userid"), "中止", "", r);
            return Backend.ok("success");
        });

        // The approval steps so far and the current one.
        backend.route("/phone/PapproveAction/getCurSuccessNode", r -> {
            JsonObject doc = store.find("formDocs", "docid", r.param("docid", ""));
            JsonArray nodes = new JsonArray();
            if (doc != null) {
                // The steps keep the user's id and the submission's type (a seeded step has none); the flow shows his name.
                for (JsonElement h : doc.getAsJsonArray("history")) {
                    JsonObject node = h.getAsJsonObject().deepCopy();
                    node.addProperty("procUserName", name(store, text(node, "procUserName")));
                    node.addProperty("submitType", text(node, "submitType"));
                    nodes.add(node);
                }
                if ("E".equals(text(doc, "status"))) {
                    JsonObject node = new JsonObject();
                    node.addProperty("procName", "审批");
                    node.addProperty("procUserName", name(store, current(doc)));
                    node.addProperty("receiveDate", text(doc, "submitdate"));
                    node.addProperty("submitType", "");
                    node.addProperty("submitTypeName", "待审批");
                    node.addProperty("isCurrentProc", true);
                    nodes.add(node);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("isdynamic", "1");
            // A free flow (no template) is shape 3, which has no transfer; a template's flow may be passed on.
            data.addProperty("shape", doc != null && !text(doc, "wftid").isEmpty() ? 1 : 3);
            data.add("nodelist", nodes);
            return Backend.ok(data);
        });

        // The flow chart page of a document: its steps, done and to come.
        backend.route("/sys/workflow/showWFChartView", r -> {
            JsonObject doc = store.find("formDocs", "docid", r.param("shtid", ""));
            StringBuilder html = new StringBuilder("<html><body><h3>审批流程</h3><ol>");
            if (doc != null) {
                html.append("<li>").append(name(store, text(doc, "createUser"))).append(" 提交</li>");
                List<String> chain = ids(text(doc, "approvers"));
                int step = doc.get("step").getAsInt();
                for (int i = 0; i < chain.size(); i++) {
                    String state = i < step ? "已审批" : (i == step && "E".equals(text(doc, "status")) ? "审批中" : "待审批");
                    html.append("<li>").append(name(store, chain.get(i))).append(" ").append(state).append("</li>");
                }
                html.append("</ol><p>").append(statusName(text(doc, "status"))).append("</p>");
            }
            return html.append("</body></html>").toString();
        });

        // The steps a document can be sent back to: its submitter.
        backend.route("/nphone/cust/form/reject/list", r -> {
            JsonArray list = new JsonArray();
            JsonObject node = new JsonObject();
            node.addProperty("nodeid", "1");
            node.addProperty("nodename", "提交人");
            list.add(node);
            return Backend.ok(list);
        });
    }

    private static void history(JsonObject doc, String userid, String typeName, String opinion, Backend.Request r) {
        JsonObject h = new JsonObject();
        h.addProperty("procName", typeName);
        h.addProperty("procUserName", userid);
        h.addProperty("submitDate", now());
        h.addProperty("receiveDate", now());
        h.addProperty("submitType", r.param("submittype", ""));
        h.addProperty("submitTypeName", typeName);
        h.addProperty("opinion", opinion);
        h.addProperty("opinionImgs", r.param("arrayfileid", ""));
        h.addProperty("isCurrentProc", false);
        doc.getAsJsonArray("history").add(h);
    }

    private static String current(JsonObject doc) {
        List<String> chain = ids(text(doc, "approvers"));
        int step = doc.get("step").getAsInt();
        return step < chain.size() ? chain.get(step) : "";
    }

    // ------------------------------------------------------------------ to-do lists

    private static void todo(Backend backend, Store store) {
        // Waiting for me / started by me / approved by me / finished.
        backend.route("/phone/PapproveAction/getPendingFormList", r -> {
            JsonObject me = me(store, r);
            String mentid = r.param("mentid", "");
            return Backend.ok(page(pendingRows(store, store.where("formDocs", d -> "E".equals(text(d, "status"))
                    && me != null && current(d).equalsIgnoreCase(text(me, "userid"))
                    && (mentid.isEmpty() || mentid.equals(text(d, "mentid"))))), r));
        });
        backend.route("/phone/PapproveAction/getStartSelfFormList", r -> {
            JsonObject me = me(store, r);
            return Backend.ok(page(pendingRows(store, store.where("formDocs", d -> same(d, "createUser", me)
                    && !"D".equals(text(d, "status")))), r));
        });
        backend.route("/phone/PapproveAction/getApprovedFormList", r -> {
            JsonObject me = me(store, r);
            return Backend.ok(page(pendingRows(store, store.where("formDocs", d -> me != null
                    && approvedBy(d, text(me, "userid")))), r));
        });
        backend.route("/phone/PapproveAction/getCompletedFormList", r -> {
            JsonObject me = me(store, r);
            return Backend.ok(page(pendingRows(store, store.where("formDocs", d -> "F".equals(text(d, "status"))
                    && (same(d, "createUser", me) || (me != null && approvedBy(d, text(me, "userid")))))), r));
        });

        // The Messages tab: one row per form with documents waiting for the user, and pushes.
        backend.route("/phone/PapproveAction/getTodoFormList", r -> {
            JsonObject me = me(store, r);
            JsonArray rows = new JsonArray();
            for (JsonObject c : store.where("formCategories", c -> true)) {
                List<JsonObject> waiting = store.where("formDocs", d -> text(c, "mentid").equals(text(d, "mentid"))
                        && "E".equals(text(d, "status")) && me != null && current(d).equalsIgnoreCase(text(me, "userid")));
                if (waiting.isEmpty()) {
                    continue;
                }
                JsonObject last = waiting.get(waiting.size() - 1);
                JsonObject row = new JsonObject();
                row.addProperty("mentid", Integer.parseInt(text(c, "mentid")));
                row.addProperty("mentname", text(c, "mentname"));
                row.addProperty("deskicon", text(c, "deskicon"));
                row.addProperty("amount", waiting.size());
                row.addProperty("shttitle", text(last, "title"));
                row.addProperty("receivedate", text(last, "submitdate"));
                rows.add(row);
            }
            // People who asked to join the user's organization wait for its admin, on the screen that admits them.
            List<JsonObject> joining = joining(store, me);
            if (!joining.isEmpty() && LoginRoutes.admin(store, me)) {
                JsonObject row = new JsonObject();
                row.addProperty("mentid", 121);
                row.addProperty("mentname", "审核新用户");
                row.addProperty("amount", joining.size());
                row.addProperty("shttitle", text(lastOf(joining), "title"));
                rows.add(row);
            }
            int unreadNotices = me == null ? 0 : store.where("notices", n -> !read(n, me)).size();
            if (unreadNotices > 0) {
                JsonObject last = lastOf(store.where("notices", n -> true));
                JsonObject row = new JsonObject();
                row.addProperty("mentid", 2030001);
                row.addProperty("mentname", "企业公告");
                row.addProperty("amount", unreadNotices);
                row.addProperty("shttitle", text(last, "title"));
                row.addProperty("receivedate", text(last, "createdate"));
                rows.add(row);
            }
            JsonArray pushes = new JsonArray();
            for (JsonObject p : store.where("pushments", p -> me != null && !read(p, me))) {
                pushes.add(p);
            }
            JsonObject data = new JsonObject();
            data.add("todoForm", rows);
            data.add("pushment", pushes);
            data.addProperty("zyTotal", store.where("zyTodos", t -> same(t, "userid", me) && !"1".equals(text(t, "done"))).size());
            return Backend.ok(data);
        });

        // Documents the user is notified of (he is in the chain but not the current approver).
        backend.route("/phone/PapproveAction/getNotiFormPageList", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : store.where("formDocs", d -> me != null && !"D".equals(text(d, "status"))
                    && ids(text(d, "approvers")).contains(text(me, "userid")) && !current(d).equalsIgnoreCase(text(me, "userid")))) {
                JsonObject row = new JsonObject();
                row.addProperty("docid", text(d, "docid"));
                row.addProperty("shtobj", text(d, "mentid"));
                row.addProperty("title", text(d, "title"));
                row.addProperty("createuser", text(d, "createUser"));
                row.addProperty("createdate", text(d, "createdate"));
                rows.add(row);
            }
            return Backend.ok(page(rows, r));
        });

        // People who asked to join the company, and the answers.
        backend.route("/phone/PapproveAction/getVerifiFormPageList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject j : joining(store, me(store, r))) {
                JsonObject row = new JsonObject();
                for (String f : Arrays.asList("userid", "username", "mobile", "title")) {
                    row.addProperty(f, text(j, f));
                }
                rows.add(row);
            }
            return Backend.ok(page(rows, r));
        });
        backend.route("/phone/PapproveAction/saveSyuser", r -> {
            JsonObject j = store.find("joinRequests", "userid", applicant(r));
            if (j == null) {
                return Backend.status(-1, "申请不存在");
            }
            j.addProperty("state", "1");
            // the applicant becomes a member of the organization he asked to join, placed in the department picked there
            JsonObject company = MainRoutes.company(store, text(j, "dbcid"));
            company.getAsJsonArray("members").add(text(j, "userid"));
            company.getAsJsonObject("places").addProperty(text(j, "userid"), Integer.parseInt(r.param("orgid", "1")));
            if (store.find("users", "userid", text(j, "userid")) != null) {
                return Backend.ok("success");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userid", text(j, "userid"));
            user.addProperty("username", text(j, "username"));
            user.addProperty("mobile", text(j, "mobile"));
            user.addProperty("password", text(j, "password"));
            user.addProperty("postid", r.param("postids", ""));
            user.addProperty("roleid", r.param("roleids", ""));
            user.addProperty("isadmin", "0");
            user.add("apps", new JsonArray());
            store.table("users").add(user);
            return Backend.ok("success");
        });
        backend.route("/phone/PapproveAction/deleteSyuser", r -> {
            JsonObject j = store.find("joinRequests", "userid", applicant(r));
            if (j == null) {
                return Backend.status(-1, "申请不存在");
            }
            j.addProperty("state", "2");
            return Backend.ok("success");
        });
    }

    /** The applicant's userid, sent in the "json" field (the query's userid is the signed-in user). */
    private static String applicant(Backend.Request r) {
        JsonObject json = r.json();
        return json != null && json.has("userid") ? json.get("userid").getAsString() : "";
    }

    private static boolean approvedBy(JsonObject doc, String userid) {
        List<String> chain = ids(text(doc, "approvers"));
        int step = doc.get("step").getAsInt();
        for (int i = 0; i < Math.min(step, chain.size()); i++) {
            if (chain.get(i).equalsIgnoreCase(userid)) {
                return true;
            }
        }
        return false;
    }

    /** Rows as CustomizePendingFormData reads them. */
    private static List<JsonObject> pendingRows(Store store, List<JsonObject> docs) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : docs) {
            JsonObject category = store.find("formCategories", "mentid", text(d, "mentid"));
            JsonObject row = new JsonObject();
            row.addProperty("title", text(d, "title"));
            row.addProperty("shtobj", text(d, "mentid"));
            row.addProperty("shtid", text(d, "docid"));
            row.addProperty("wfeid", text(d, "docid"));
            row.addProperty("wfpid", "1");
            row.addProperty("wftid", text(d, "wftid"));
            row.addProperty("procid", String.valueOf(d.get("step").getAsInt() + 2));
            row.addProperty("procname", statusName(text(d, "status")));
            row.addProperty("procuser", current(d));
            row.addProperty("wfename", category == null ? "" : text(category, "mentname"));
            row.addProperty("createuser", text(d, "createUser"));
            row.addProperty("createdate", text(d, "createdate"));
            row.addProperty("receivedate", text(d, "submitdate"));
            row.addProperty("submittype", text(d, "status"));
            rows.add(0, row);
        }
        return rows;
    }

    // ------------------------------------------------------------------ common forms, shortcuts, recents

    private static void favourites(Backend backend, Store store) {
        // New order of the common forms: [{mentid, indexid}].
        backend.route("/phone/PformAction/InsertNewPosition", r -> {
            JsonObject me = me(store, r);
            reorder(store, "commonForms", me, new com.google.gson.JsonParser().parse(r.body.isEmpty() ? "[]" : r.body).getAsJsonArray());
            JsonObject answer = Backend.status(0, "success");
            answer.addProperty("code", 0);
            return answer;
        });

        backend.route("/phone/PformAction/getQuickEntry", r -> {
            // Each entry carries its own id, umid, which delQuickEntry takes.
            JsonObject me = me(store, r);
            JsonArray rows = categories(store, userForms(store, "quickEntries", me));
            List<JsonObject> entries = store.where("quickEntries", f -> same(f, "userid", me) && form(store, text(f, "mentid")) != null);
            for (int i = 0; i < rows.size(); i++) {
                if (!entries.get(i).has("umid")) {
                    entries.get(i).addProperty("umid", store.nextId());
                }
                rows.get(i).getAsJsonObject().add("umid", entries.get(i).get("umid"));
            }
            return Backend.ok(rows);
        });
        backend.route("/phone/PformAction/saveQuickEntry", r -> {
            JsonObject me = me(store, r);
            String mentid = r.param("mentid", "");
            if (me != null && store.where("quickEntries", f -> same(f, "userid", me) && mentid.equals(text(f, "mentid"))).isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("userid", text(me, "userid"));
                f.addProperty("mentid", mentid);
                store.table("quickEntries").add(f);
            }
            return Backend.ok(new JsonObject());
        });
        backend.route("/phone/PformAction/delQuickEntry", r -> {
            JsonObject me = me(store, r);
            String umid = r.param("umid", "");
            for (JsonObject f : store.where("quickEntries", f -> same(f, "userid", me) && umid.equals(text(f, "umid")))) {
                store.table("quickEntries").remove(f);
            }
            return Backend.ok(new JsonObject());
        });
        backend.route("/phone/PformAction/InsertQuickPosition", r -> {
            reorder(store, "quickEntries", me(store, r), r.jsonArray("json").size() > 0 ? r.jsonArray("json")
                    : new com.google.gson.JsonParser().parse(r.body.isEmpty() ? "[]" : r.body).getAsJsonArray());
            return Backend.ok(new JsonObject());
        });
        // The forms that open the Zhiyuan system (none here).
        backend.route("/phone/PformAction/company/function/zhiyuan", r -> Backend.ok(new JsonArray()));

        backend.route("/phone/PformAction/getRecents", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> visits = userForms(store, "recentForms", me);
            List<JsonObject> latest = new ArrayList<>();
            for (int i = visits.size() - 1; i >= 0 && latest.size() < 8; i--) {
                latest.add(visits.get(i));
            }
            return Backend.ok(categories(store, latest));
        });
        backend.route("/phone/PformAction/saveRecents", r -> {
            recordVisit(store, me(store, r), r.param("mentid", ""));
            return Backend.ok(new JsonObject());
        });
    }

    private static List<JsonObject> userForms(Store store, String table, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.where(table, f -> same(f, "userid", me))) {
            JsonObject c = form(store, text(f, "mentid"));
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    private static void recordVisit(Store store, JsonObject me, String mentid) {
        if (me == null || mentid.isEmpty()) {
            return;
        }
        for (JsonObject f : store.where("recentForms", f -> same(f, "userid", me) && mentid.equals(text(f, "mentid")))) {
            store.table("recentForms").remove(f);
        }
        JsonObject f = new JsonObject();
        f.addProperty("userid", text(me, "userid"));
        f.addProperty("mentid", mentid);
        store.table("recentForms").add(f);
    }

    /** The user's rows of a table become the forms given by [{mentid, indexid}], in that order. */
    private static void reorder(Store store, String table, JsonObject me, JsonArray order) {
        if (me == null) {
            return;
        }
        for (JsonObject f : store.where(table, f -> same(f, "userid", me))) {
            store.table(table).remove(f);
        }
        for (JsonElement e : order) {
            JsonObject f = new JsonObject();
            f.addProperty("userid", text(me, "userid"));
            f.addProperty("mentid", text(e.getAsJsonObject(), "mentid"));
            store.table(table).add(f);
        }
    }

    // ------------------------------------------------------------------ company notices

    private static void notices(Backend backend, Store store) {
        backend.route("/phone/PtrendsAction/getNotiList", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : store.where("notices", n -> true)) {
                rows.add(0, noticeRow(store, n, me));
            }
            return Backend.ok(page(rows, r));
        });
        backend.route("/phone/PapproveAction/getNoticeTop2", r -> {
            JsonObject me = me(store, r);
            JsonArray rows = new JsonArray();
            List<JsonObject> all = store.where("notices", n -> true);
            for (int i = all.size() - 1; i >= 0 && rows.size() < 2; i--) {
                rows.add(noticeRow(store, all.get(i), me));
            }
            return Backend.ok(rows);
        });
        // One notice read, or all of them (no docid).
        backend.route("/phone/PtrendsAction/doNotiSetUpRead", r -> {
            JsonObject me = me(store, r);
            String docid = r.param("docid", "");
            for (JsonObject n : store.where("notices", n -> docid.isEmpty() || docid.equals(text(n, "docid")))) {
                markRead(n, me);
            }
            return Backend.ok("success");
        });
        backend.route("/phone/PtrendsAction/getNotiDetal", r -> {
            JsonObject n = store.find("notices", "docid", r.param("docid", ""));
            if (n == null) {
                return Backend.status(-1, "公告不存在");
            }
            markRead(n, me(store, r));
            // The detail is a page on this server (see h5Page).
            return Backend.ok(noticePage(r, n));
        });
        backend.route("/phone/PtrendsAction/selectFile", r -> {
            String fileid = r.param("fileid", r.param("id", ""));
            for (JsonObject n : store.where("notices", n -> n.has("files"))) {
                for (JsonElement f : n.getAsJsonArray("files")) {
                    if (fileid.equals(text(f.getAsJsonObject(), "fileid"))) {
                        JsonObject file = new JsonObject();
                        file.addProperty("fileName", text(f.getAsJsonObject(), "filename"));
                        file.addProperty("fileType", text(f.getAsJsonObject(), "filetype"));
                        return Backend.ok(file);
                    }
                }
            }
            return Backend.status(-1, "文件不存在");
        });
    }

    private static String noticePage(Backend.Request r, JsonObject n) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/phone/PtrendsAction/h5Page?docid=" + text(n, "docid");
    }

    private static JsonObject noticeRow(Store store, JsonObject n, JsonObject me) {
        JsonObject row = new JsonObject();
        row.addProperty("docid", text(n, "docid"));
        row.addProperty("title", text(n, "title"));
        row.addProperty("noticetitle", text(n, "title"));
        row.addProperty("createdate", text(n, "createdate"));
        row.addProperty("createuser", text(n, "createuser"));
        row.addProperty("username", name(store, text(n, "createuser")));
        row.addProperty("userphoto", "");
        row.addProperty("objid", "2030001");
        row.addProperty("isread", read(n, me) ? "1" : "0");
        return row;
    }

    // ------------------------------------------------------------------ pushes

    private static void pushes(Backend backend, Store store) {
        backend.route("/phone/pushment/selectComPushmentList", r -> {
            JsonObject me = me(store, r);
            String id = r.param("pushmentid", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("pushments", p -> id.isEmpty() || id.equals(text(p, "pushmentid")))) {
                JsonObject row = p.deepCopy();
                row.addProperty("pushstatus", read(p, me) ? "1" : "0");
                row.remove("readers");
                rows.add(0, row);
            }
            int size = Integer.parseInt(r.param("size", "10"));
            int pageNo = Math.max(1, Integer.parseInt(r.param("page", "1")));
            JsonArray list = new JsonArray();
            for (int i = (pageNo - 1) * size; i < Math.min(rows.size(), pageNo * size); i++) {
                list.add(rows.get(i));
            }
            return Backend.ok(list);
        });
        backend.route("/phone/pushment/doPushstatus", r -> {
            JsonObject me = me(store, r);
            String id = r.param("pushmentid", r.param("id", ""));
            for (JsonObject p : store.where("pushments", p -> id.isEmpty() || id.equals(text(p, "pushmentid")))) {
                markRead(p, me);
            }
            return Backend.ok("success");
        });
    }

    // ------------------------------------------------------------------ expense book

    private static void bills(Backend backend, Store store) {
        backend.route("/nphone/eaac/getNotepadList", r -> {
            JsonObject answer = Backend.ok(store.table("billTypes"));
            return answer;
        });
        backend.route("/nphone/eaac/unuselist", r -> {
            JsonObject me = me(store, r);
            JsonArray rows = new JsonArray();
            for (JsonObject b : store.where("bills", b -> same(b, "userid", me) && !"1".equals(text(b, "used")))) {
                rows.add(b);
            }
            return Backend.ok(rows);
        });
        backend.route("/nphone/eaac/saveEaac", r -> {
            JsonObject me = me(store, r);
            JsonObject b = new JsonObject();
            b.addProperty("userid", me == null ? r.param("userid", "") : text(me, "userid"));
            b.addProperty("eaType", r.param("type", ""));
            b.addProperty("eaMoney", Double.parseDouble(r.param("money", "0")));
            b.addProperty("eaMark", r.param("remark", ""));
            String date = r.param("date", "");
            b.addProperty("eaDate", date.isEmpty() ? LocalDateTime.now().toLocalDate().toString() : date);
            b.addProperty("used", "0");
            store.insert("bills", "docid", b);
            b.addProperty("docid", Integer.parseInt(text(b, "docid")));
            return Backend.ok(b.get("docid"));
        });
        backend.route("/nphone/eaac/updateEaac", r -> {
            JsonObject b = store.find("bills", "docid", r.param("docid", ""));
            if (b == null) {
                return Backend.status(-1, "账单不存在");
            }
            for (String f : Arrays.asList("eaDate", "eaType", "eaMark")) {
                if (r.param(f) != null) {
                    b.addProperty(f, r.param(f));
                }
            }
            if (r.param("eaMoney") != null) {
                b.addProperty("eaMoney", Double.parseDouble(r.param("eaMoney")));
            }
            return Backend.ok(b.get("docid"));
        });
        backend.route("/nphone/eaac/deleteEaac", r -> store.remove("bills", "docid", r.param("docid", ""))
                ? Backend.ok("success") : Backend.status(-1, "账单不存在"));
        // The bills that went into a reimbursement form are used up.
        backend.route("/nphone/eaac/moveEaac", r -> {
            for (String id : ids(r.param("docids", ""))) {
                JsonObject b = store.find("bills", "docid", id);
                if (b != null) {
                    b.addProperty("used", "1");
                }
            }
            return Backend.ok("success");
        });
    }

    // ------------------------------------------------------------------ search

    private static void search(Backend backend, Store store) {
        // Forms, notices and colleagues' moments whose text holds the keyword.
        backend.route("/nphone/search", r -> {
            JsonObject me = me(store, r);
            String keyword = r.param("keyword", "");
            JsonArray forms = new JsonArray();
            JsonArray notices = new JsonArray();
            if (!keyword.isEmpty()) {
                for (JsonObject d : store.where("formDocs", d -> (same(d, "createUser", me) || (me != null && ids(text(d, "approvers")).contains(text(me, "userid"))))
                        && (text(d, "title").contains(keyword) || d.getAsJsonObject("props").toString().contains(keyword)))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("shtobj", Integer.parseInt(text(d, "mentid")));
                    row.addProperty("shtid", text(d, "docid"));
                    row.addProperty("title", text(d, "title"));
                    row.addProperty("createuser", text(d, "createUser"));
                    row.addProperty("createdate", text(d, "createdate"));
                    forms.add(row);
                }
                for (JsonObject n : store.where("notices", n -> text(n, "title").contains(keyword) || text(n, "content").contains(keyword))) {
                    notices.add(noticeRow(store, n, me));
                }
            }
            JsonObject data = new JsonObject();
            data.add("form", forms);
            data.add("notice", notices);
            data.add("moment", new JsonArray());
            return Backend.ok(data);
        });
    }

    // ------------------------------------------------------------------ uploads

    private static void uploads(Backend backend, Store store) {
        // A file attached to a form or an approval; its bytes are kept with the record.
        backend.route("/phone/PublicAction/doUpload", r -> {
            if (r.parts.isEmpty()) {
                return Backend.status(-1, "没有文件");
            }
            Multipart.Part file = r.parts.get(0);
            JsonObject f = new JsonObject();
            f.addProperty("filename", r.param("name", file.name));
            f.addProperty("filesize", file.content.length);
            f.addProperty("content", java.util.Base64.getEncoder().encodeToString(file.content));
            store.insert("uploads", "fileid", f);
            f.addProperty("osskey", "upload/" + text(f, "fileid") + "/" + text(f, "filename"));
            JsonObject data = new JsonObject();
            data.addProperty("fileid", text(f, "fileid"));
            data.addProperty("osskey", text(f, "osskey"));
            data.addProperty("filename", text(f, "filename"));
            data.addProperty("filesize", file.content.length);
            JsonObject answer = Backend.ok(data);
            answer.addProperty("fileid", text(f, "fileid"));
            return answer;
        });
    }

    // ------------------------------------------------------------------ fixed and H5 forms

    private static void fixedForms(Backend backend, Store store) {
        // An attendance change (the fixed form the attendance screens store) as label/value pairs.
        backend.route("/phone/PofromAction/getFixedFormDetail", r -> {
            JsonObject f = store.find("attendanceForms", "docid", r.param("docid", ""));
            if (f == null) {
                return Backend.status(-1, "单据不存在");
            }
            String[][] rows = {{"类型", "leavetype"}, {"开始日期", "startdate"}, {"结束日期", "enddate"},
                    {"时长", "time"}, {"事由", "remark"}, {"申请时间", "createdate"}};
            StringBuilder keys = new StringBuilder();
            JsonObject master = new JsonObject();
            for (String[] row : rows) {
                keys.append(keys.length() == 0 ? "" : ",").append(row[0]);
                master.addProperty(row[0], text(f, row[1]));
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("masterKeys", keys.toString());
            detail.add("master", master);
            detail.add("images", new JsonArray());
            JsonObject data = new JsonObject();
            data.add("formDetail", detail);
            data.add("wf", flow(null, text(f, "userid")));
            return Backend.ok(data);
        });

        // A notice shown as a page: its address on this server, and the page itself.
        backend.route("/phone/PtrendsAction/getH5FormDetail", r -> {
            JsonObject n = store.find("notices", "docid", r.param("docid", ""));
            if (n == null) {
                return Backend.status(-1, "公告不存在");
            }
            markRead(n, me(store, r));
            JsonObject data = new JsonObject();
            data.addProperty("url", noticePage(r, n));
            // A notice sent for approval has its flow among the form documents.
            data.add("wf", flow(store.find("formDocs", "docid", text(n, "docid")), text(n, "createuser")));
            return Backend.ok(data);
        });
        // The notice page: title, text and its attachments (links that carry the fileid).
        backend.route("/phone/PtrendsAction/h5Page", r -> {
            JsonObject n = store.find("notices", "docid", r.param("docid", ""));
            if (n == null) {
                return "";
            }
            StringBuilder html = new StringBuilder("<html><body><h3>").append(text(n, "title")).append("</h3><p>")
                    .append(text(n, "content")).append("</p>");
            for (JsonElement f : n.has("files") ? n.getAsJsonArray("files") : new JsonArray()) {
                html.append("<p><a href=\"/phone/PtrendsAction/noticeFile?fileid=").append(text(f.getAsJsonObject(), "fileid"))
                        .append("\">").append(text(f.getAsJsonObject(), "filename")).append("</a></p>");
            }
            return html.append("</body></html>").toString();
        });
        backend.route("/phone/PtrendsAction/noticeFile", r -> {
            for (JsonObject n : store.where("notices", n -> n.has("files"))) {
                for (JsonElement f : n.getAsJsonArray("files")) {
                    if (r.param("fileid", "").equals(text(f.getAsJsonObject(), "fileid"))) {
                        return text(f.getAsJsonObject(), "content");
                    }
                }
            }
            return "";
        });
    }

    // ------------------------------------------------------------------ EDI orders

    private static void edi(Backend backend, Store store) {
        // The code on a delivery: it leads to the supplier's page of the purchase order it belongs to.
        backend.route("/scm/delivery-code", r -> Backend.redirect(backend.url() + "/scm/receive?purchasedOrderId="
                + r.param("purchasedOrderId", "")));
        // Open API: a one-time code with which another client's page signs the user in.
        backend.route("/authorize/trans-obtain-code", r -> {
            if (store.find("users", "userid", r.param("openid", "")) == null || r.param("target_client_id", "").isEmpty()) {
                return Backend.code(10001, "授权失败");
            }
            return Backend.ok(LoginRoutes.md5(r.param("openid", "") + r.param("target_client_id", "")));
        });
        backend.route("/order/findEDIClientId", r -> Backend.ok("EDI-" + text(store.object("company"), "companycode")));
        backend.route("/phone/edi/authorize", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", LoginRoutes.md5(r.param("openId", "") + r.param("targetClientId", "")));
            data.addProperty("clientId", r.param("targetClientId", ""));
            data.addProperty("installationId", r.param("clientId", ""));
            return Backend.ok(data);
        });
        // The order pairs pushed between the signed-in account ("to") and another one.
        backend.route("/phone/push/findByToOrFromAccount", r -> {
            String to = r.param("to", "").toLowerCase();
            String from = r.param("fromAccount", "").toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject o : store.where("ediOrders", o -> (text(o, "imTo").equalsIgnoreCase(to) && text(o, "imFromAccount").equalsIgnoreCase(from))
                    || (text(o, "imTo").equalsIgnoreCase(from) && text(o, "imFromAccount").equalsIgnoreCase(to)))) {
                list.add(o);
            }
            return Backend.ok(list);
        });
        backend.route("/order/sales_order/batch", r -> Backend.ok(batch(store, "salesOrders", r.param("IDS", ""))));
        backend.route("/order/purchased_order/batch", r -> Backend.ok(batch(store, "purchasedOrders", r.param("IDS", ""))));
        backend.route("/edi/warehouse", r -> Backend.ok(store.table("ediWarehouses")));
        backend.route("/order/sales_order/confirm", r -> ediUpdate(store, "salesOrders", r.param("salesOrderId", ""), "status", "2"));
        backend.route("/order/sales_order/confirm_date", r -> ediUpdate(store, "salesOrders", r.param("salesOrderId", ""), "sub_status", "1"));
        backend.route("/order/purchased_order/confirm", r -> ediUpdate(store, "purchasedOrders", r.param("purchaseOrderId", ""), "status", "2"));
        backend.route("/order/sales_order", r -> "DELETE".equals(r.method)
                ? ediUpdate(store, "salesOrders", r.param("sales_order_id", ""), "status", "9")
                : ediUpdate(store, "salesOrders", r.param("salesOrderId", ""), "expected_received_datetime", r.param("salespersonExpectedBuyerReceivedDatetime", "")));
        backend.route("/order/purchased_order", r -> {
            if ("DELETE".equals(r.method)) {
                return ediUpdate(store, "purchasedOrders", r.param("purchased_order_id", ""), "status", "9");
            }
            ediUpdate(store, "purchasedOrders", r.param("purchasedOrderId", ""), "received_warehouse_id", r.param("receivedWarehouseId", "0"));
            return ediUpdate(store, "purchasedOrders", r.param("purchasedOrderId", ""), "confirmed_received_datetime", r.param("confirmedReceivedDatetime", ""));
        });
        // The order messages of an order pair before / after a time (the chat keeps the messages).
        backend.route("/receive/findByEdiOrderIdOrToOrFromAccount", r -> Backend.ok(orderMessages(store, r, true).toString()));
        backend.route("/receive/findNewByEdiOrderIdOrToOrFromAccount", r -> Backend.ok(orderMessages(store, r, false).toString()));
    }

    private static JsonArray batch(Store store, String table, String joined) {
        JsonArray list = new JsonArray();
        for (String id : ids(joined)) {
            JsonObject o = store.find(table, "id", id);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject ediUpdate(Store store, String table, String id, String field, String value) {
        JsonObject o = store.find(table, "id", id);
        if (o == null) {
            JsonObject answer = Backend.status(-1, "订单不存在");
            answer.addProperty("code", 404);
            return answer;
        }
        o.addProperty(field, value);
        JsonObject answer = Backend.ok(o);
        answer.addProperty("code", 0);
        return answer;
    }

    private static JsonArray orderMessages(Store store, Backend.Request r, boolean before) {
        long time = Long.parseLong(r.param("msgTimestamp", before ? String.valueOf(Long.MAX_VALUE) : "0"));
        int size = Integer.parseInt(r.param("size", "20"));
        List<String> orderIds = Arrays.asList(r.param("orderId1", ""), r.param("orderId2", ""));
        List<JsonObject> found = store.where("ediMessages", m -> orderIds.contains(text(m, "orderId"))
                && (before ? m.get("msgTimestamp").getAsLong() < time : m.get("msgTimestamp").getAsLong() > time));
        JsonArray list = new JsonArray();
        for (int i = before ? Math.max(0, found.size() - size) : 0; i < found.size() && list.size() < size; i++) {
            list.add(found.get(i));
        }
        return list;
    }

    // ------------------------------------------------------------------ Seeyon OA (the "Zhiyuan" to-dos)

    private static void seeyon(Backend backend, Store store) {
        // The Seeyon to-dos of the user, 1-based pages.
        backend.route("/phone/secret/zy/pending", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> mine = store.where("zyTodos", t -> same(t, "userid", me) && !"1".equals(text(t, "done")));
            int size = Integer.parseInt(r.param("pageSize", "10"));
            int pageNo = Math.max(1, Integer.parseInt(r.param("pageNo", "1")));
            JsonArray list = new JsonArray();
            for (int i = (pageNo - 1) * size; i < Math.min(mine.size(), pageNo * size); i++) {
                list.add(mine.get(i));
            }
            JsonObject inner = new JsonObject();
            inner.addProperty("total", mine.size());
            inner.add("data", list);
            JsonObject data = new JsonObject();
            data.add("data", inner);
            return Backend.ok(data);
        });
        // The counts shown on the push list.
        backend.route("/phone/secret/zy/backlog", r -> {
            JsonObject me = me(store, r);
            JsonObject affair = new JsonObject();
            affair.addProperty("pendingSize", store.where("zyTodos", t -> same(t, "userid", me) && !"1".equals(text(t, "done"))).size());
            JsonObject data = new JsonObject();
            data.add("affair", affair);
            data.add("edoc", new JsonArray());
            return Backend.ok(data);
        });
        backend.route("/phone/secret/zy/pushstatus", r -> {
            JsonObject t = store.find("zyTodos", "messageid", r.param("messageid", ""));
            if (t != null) {
                t.addProperty("done", "1");
            }
            return Backend.ok(true);
        });
        // The address of a Seeyon page ("agenda" and the like), below this server.
        backend.route("/phone/secret/zy/apps", r -> Backend.ok("/seeyon/" + r.param("resultURL", r.param("resultUrl", ""))));
        // The token the Seeyon pages are opened with.
        Backend.Handler token = r -> LoginRoutes.md5("seeyon" + System.currentTimeMillis());
        backend.route("/seeyon/rest/token/restuser01/YOUR_REST_PASSWORD", token);
        backend.route("/seeyon/rest/token/REST_USER/REST_PASSWORD", token);
    }

    // ------------------------------------------------------------------ helpers

    private static boolean read(JsonObject record, JsonObject me) {
        return me != null && record.has("readers") && ids(text(record, "readers")).contains(text(me, "userid"));
    }

    private static void markRead(JsonObject record, JsonObject me) {
        if (me != null && !read(record, me)) {
            String readers = text(record, "readers");
            record.addProperty("readers", readers.isEmpty() ? text(me, "userid") : readers + "," + text(me, "userid"));
        }
    }

    private static JsonObject lastOf(List<JsonObject> list) {
        return list.isEmpty() ? new JsonObject() : list.get(list.size() - 1);
    }

    private static String name(Store store, String userid) {
        JsonObject u = store.find("users", "userid", userid);
        return u == null ? userid : text(u, "username");
    }

    /** The pending requests to join the user's organization. */
    private static List<JsonObject> joining(Store store, JsonObject me) {
        String dbcid = text(LoginRoutes.company(store, me), "dbcid");
        return store.where("joinRequests", j -> "0".equals(text(j, "state")) && text(j, "dbcid").equals(dbcid));
    }

    private static JsonObject me(Store store, Backend.Request r) {
        try {
            JsonObject user = LoginRoutes.signedIn(store, r);
            if (user != null) {
                return user;
            }
        } catch (Exception e) {
            // fall back to the userid parameter
        }
        String userid = r.params.get("userid");
        return userid == null ? null : store.find("users", "userid", userid);
    }

    private static boolean same(JsonObject record, String field, JsonObject user) {
        return user != null && text(record, field).equalsIgnoreCase(text(user, "userid"));
    }

    /** One page: "page" from 0 and "size" (default 10), from the query or the "json" field. */
    private static JsonArray page(List<JsonObject> rows, Backend.Request r) {
        JsonArray list = new JsonArray();
        int size = Integer.parseInt(r.param("size", "10"));
        int from = Integer.parseInt(r.param("page", "0")) * size;
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    private static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        for (String s : joined == null ? new String[0] : joined.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String text(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }
}
