/*
 * Registers request handlers on the given Backend for distributor customers, contacts, dynamics,
 * tags, orders, payments and invoice records, all working on JSON tables held in the backend's
 * shared Store. Handlers take the caller from CrmRoutes.user, read query parameters or the posted
 * JSON, filter or change the stored records in place, and answer through Backend.ok or fail. The
 * paged lists are reversed to newest first and cut through CrmRoutes.slice. Customers move between
 * the states O, B, A and D, and a move to B or A makes the caller the owner. Saving an order
 * recomputes its money from the detail totals, and placing or stepping it resets pUserid from the
 * approval notes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static backend.CrmRoutes.dbl;
import static backend.CrmRoutes.fail;
import static backend.CrmRoutes.in;
import static backend.CrmRoutes.intOf;
import static backend.CrmRoutes.merge;
import static backend.CrmRoutes.num;
import static backend.CrmRoutes.str;
import static backend.CrmRoutes.user;
import static backend.CrmRoutes.userName;

/**
 * Part of the backend stand-in: the distributor (DMS) service ("/tengnat-disadmin-api/phone" below
 * the app's server). Customers are in the public sea (state O), business (B), formal (A) or the
 * recycle bin (D); their contacts, dynamics, tags and logs, the orders with their products, states
 * and approval notes, payment records and invoice (ticket) records are kept in the store, and the
 * lists, details, searches and the dashboard are computed from them. Ranks and products come from
 * seed.json.
 */
final class DmsRoutes {

    private static final String P = "/tengnat-disadmin-api/phone";
    /** The order states in their order (OrderUtils.orderStates of the app). */
    private static final String[] STATES = {"提交", "审核", "付款", "收款", "申请开户", "开户", "申请发票", "开票", "完成"};

    private DmsRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        backend.route(P + "/PcustController/getCustRankList", r -> Backend.ok(store.table("dmsRanks")));
        backend.route(P + "/PorderController/productList", r -> Backend.ok(store.table("dmsProducts")));

        // ---------------------------------------------------------------- dashboard
        backend.route(P + "/PcustController/getBusinessBriefing", r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            JsonObject b = new JsonObject();
            b.addProperty("newBusinessCount", store.where("dmsCustomers", c -> "B".equals(str(c, "state")) && me.equals(str(c, "owner"))
                    && in(c, "createtime", from, to)).size());
            List<JsonObject> dynamics = store.where("dmsDynamics", d -> me.equals(str(d, "userid")) && in(d, "createtime", from, to));
            b.addProperty("newDynamicCount", dynamics.size());
            b.addProperty("newLinkmanCount", store.where("dmsLinkmen", l -> me.equals(str(l, "createuser")) && in(l, "createtime", from, to)).size());
            b.addProperty("newExpiredCount", 0);
            b.addProperty("newDynamicCountByPhone", (int) dynamics.stream().filter(d -> str(d, "visitmode").contains("电话")).count());
            b.addProperty("newDynamicCountByVisit", (int) dynamics.stream().filter(d -> str(d, "visitmode").contains("拜访")).count());
            b.addProperty("planDynamicCount", plans(store, me, from, to).size());
            b.addProperty("updateDynamicCount", dynamics.size());
            List<JsonObject> orders = store.where("dmsOrders", o -> me.equals(str(o, "createuser")) && in(o, "createtime", from, to));
            b.addProperty("newOrderCount", orders.size());
            JsonArray list = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                list.add(orderView(store, orders.get(i)));
            }
            b.add("orderList", list);
            return Backend.ok(b);
        });

        // Orders waiting for the member: those in a state other than 提交/完成 not created by them,
        // and their own ones still to submit.
        backend.route(P + "/PorderController/backlogOrderList", r -> {
            String me = user(store, r);
            List<JsonObject> orders = store.where("dmsOrders", o -> me.equals(str(o, "createuser")) ? "提交".equals(str(o, "state"))
                    : !"提交".equals(str(o, "state")) && !"完成".equals(str(o, "state")));
            JsonObject data = page(orders, o -> orderView(store, o), (int) num(r.param("page"), 1), (int) num(r.param("size"), 20));
            data.remove("total");
            return Backend.ok(data);
        });

        // ---------------------------------------------------------------- customers
        backend.route(P + "/PcustController/checkCompanyName", r -> {
            String name = r.param("companyname", "").trim();
            return store.find("dmsCustomers", "custname", name) == null ? Backend.ok("") : fail("该客户已存在");
        });

        Backend.Handler saveCustomer = r -> {
            JsonObject in = r.json();
            JsonObject cust = in.has("disCust") && in.get("disCust").isJsonObject() ? in.getAsJsonObject("disCust") : new JsonObject();
            String id = str(cust, "custid");
            JsonObject c = id.isEmpty() ? null : store.find("dmsCustomers", "custid", id);
            if (c == null) {
                c = new JsonObject();
                long custid = Long.parseLong(store.nextId());
                c.addProperty("custid", custid);
                c.addProperty("id", custid);
                c.addProperty("owner", user(store, r));
                c.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
                c.addProperty("businessisfollow", "0");
                String position = r.param("position", "0");
                c.addProperty("state", "1".equals(position) ? "B" : "2".equals(position) ? "A" : "O");
                c.add("tagModels", new JsonArray());
                store.table("dmsCustomers").add(c);
                log(store, c, r, "创建了客户");
            } else {
                log(store, c, r, "修改了客户资料");
            }
            for (String k : cust.keySet()) {
                if (!"custid".equals(k) && !"id".equals(k) && !cust.get(k).isJsonNull()) {
                    c.add(k, cust.get(k));
                }
            }
            // The detail reads registerdate as milliseconds; the form sends text.
            long registered = num(str(c, "registerdate"), -1);
            if (registered < 0) {
                c.remove("registerdate");
            } else {
                c.addProperty("registerdate", registered);
            }
            if (!str(cust, "grade").isEmpty()) {
                c.addProperty("dicText", rankName(store, str(cust, "grade")));
            }
            if (in.has("disLinkman") && in.get("disLinkman").isJsonObject()) {
                JsonObject l = in.getAsJsonObject("disLinkman");
                JsonObject linkman = str(l, "linkid").isEmpty() ? null : store.find("dmsLinkmen", "linkid", str(l, "linkid"));
                if (linkman == null) {
                    linkman = l.deepCopy();
                    linkman.addProperty("type", 1);
                    addLinkman(store, r, linkman);
                } else {
                    merge(linkman, l);
                }
                linkman.addProperty("custid", str(c, "custid"));
                linkman.addProperty("custname", str(c, "custname"));
                c.addProperty("linkid", str(linkman, "linkid"));
            }
            return Backend.ok(str(c, "custid"));
        };
        backend.route(P + "/PcustController/addNewCust", saveCustomer);
        backend.route(P + "/PcustController/updateBaseCustInfo", saveCustomer);

        list(backend, store, "/PcustController/getCustList", "O");
        list(backend, store, "/PbusinessFormalController/getBusinessCustList", "B");
        list(backend, store, "/PbusinessFormalController/getFormalCustList", "A");
        list(backend, store, "/PcustController/getRecyCust", "D");
        // The pickers: type 1 business, 2 formal (else all of the member's).
        backend.route(P + "/PcustController/getCustInfoByType", r -> {
            String me = user(store, r);
            String type = r.param("type", "");
            String state = "1".equals(type) ? "B" : "2".equals(type) ? "A" : "";
            List<JsonObject> found = store.where("dmsCustomers", c -> me.equals(str(c, "owner"))
                    && (state.isEmpty() ? !"D".equals(str(c, "state")) && !"O".equals(str(c, "state")) : state.equals(str(c, "state"))));
            return Backend.ok(page(found, c -> row(store, c), (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        });
        // Query across the company: the DMS customers by name or contact phone (the CRM tab asks
        // getCustByConditionCrm, answered from the CRM customers).
        Backend.Handler query = r -> {
            String condition = r.param("condition", "").trim();
            JsonArray list = new JsonArray();
            if (r.path.endsWith("/getCustDistributor")) {
                for (JsonObject c : store.where("dmsCustomers", c -> !condition.isEmpty() && (str(c, "custname").contains(condition)
                        || linkmanPhone(store, c).contains(condition)))) {
                    list.add(row(store, c));
                }
            } else {
                for (JsonObject c : store.where("crmCustomers", c -> !condition.isEmpty() && str(c, "companyName").contains(condition))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("custid", str(c, "companyId"));
                    o.addProperty("id", c.get("companyId").getAsLong());
                    o.addProperty("custname", str(c, "companyName"));
                    o.addProperty("region", str(c, "region"));
                    o.addProperty("industry", str(c, "industry"));
                    o.addProperty("address", str(c, "address"));
                    o.addProperty("owner", userName(store, str(c, "userid")));
                    o.addProperty("position", str(c, "position"));
                    list.add(o);
                }
            }
            return Backend.ok(CrmRoutes.slice(list, (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        };
        backend.route(P + "/PcustController/getCustByConditionCrm", query);
        backend.route(P + "/PcustController/getCustDistributor", query);

        // State changes: each posted row carries the customer and, mostly, its new state.
        move(backend, store, "/PcustController/updatePublicToBusiness", "B", "生成商机");
        move(backend, store, "/PcustController/updatePublicToRecy", null, "修改了客户状态");
        move(backend, store, "/PbusinessFormalController/updateBusinessToPublic", null, "修改了客户状态");
        move(backend, store, "/PbusinessFormalController/updateBusinessToFormal", "A", "生成客户");
        backend.route(P + "/PcustController/deleteCustFromRecy", r -> {
            for (JsonObject row : rows(r)) {
                store.remove("dmsCustomers", "custid", str(row, "custid"));
            }
            return Backend.ok("");
        });

        backend.route(P + "/PbusinessFormalController/getCustInfoDetail", r -> {
            String text = r.param("disCust", "{}");
            JsonObject key = new JsonParser().parse(text).getAsJsonObject();
            JsonObject c = store.find("dmsCustomers", "custid", str(key, "custid"));
            if (c == null) {
                return fail("客户不存在");
            }
            JsonObject d = new JsonObject();
            d.add("cust", c);
            JsonObject business = new JsonObject();
            business.addProperty("id", c.get("custid").getAsLong());
            business.addProperty("businesscustid", c.get("custid").getAsLong());
            business.addProperty("businessisfollow", str(c, "businessisfollow"));
            business.addProperty("businessuserid", str(c, "owner"));
            business.addProperty("businessusername", userName(store, str(c, "owner")));
            business.addProperty("createtime", str(c, "createtime"));
            d.add("businessCust", business);
            d.addProperty("saleName", userName(store, str(c, "owner")));
            JsonObject linkman = store.find("dmsLinkmen", "linkid", str(c, "linkid"));
            if (linkman != null) {
                d.add("linkman", linkman);
            }
            String custid = str(c, "custid");
            JsonArray dynamics = new JsonArray();
            List<JsonObject> found = store.where("dmsDynamics", x -> "0".equals(str(x, "type")) && custid.equals(str(x, "ascriptionid")));
            for (int i = found.size() - 1; i >= 0; i--) {
                dynamics.add(found.get(i));
            }
            d.add("disDynamics", dynamics);
            JsonArray orders = new JsonArray();
            for (JsonObject o : store.where("dmsOrders", o -> custid.equals(str(o, "custid")))) {
                orders.add(orderView(store, o));
            }
            d.add("disOrders", orders);
            Map<String, JsonArray> byMonth = new LinkedHashMap<>();
            List<JsonObject> logs = store.where("dmsLogs", l -> custid.equals(str(l, "custid")));
            for (int i = logs.size() - 1; i >= 0; i--) {
                String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(logs.get(i).get("createtime").getAsLong()));
                byMonth.computeIfAbsent(month, k -> new JsonArray()).add(logs.get(i));
            }
            JsonArray disLogs = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byMonth.entrySet()) {
                JsonObject m = new JsonObject();
                m.addProperty("title", e.getKey());
                m.add("logs", e.getValue());
                disLogs.add(m);
            }
            d.add("disLogs", disLogs);
            d.addProperty("invited", "1");
            return Backend.ok(d);
        });
        backend.route(P + "/PbusinessFormalController/updateIsFollow", r -> {
            JsonObject c = store.find("dmsCustomers", "custid", r.param("businesscustid", ""));
            if (c == null) {
                return fail("客户不存在");
            }
            c.addProperty("businessisfollow", r.param("businessisfollow", "0"));
            return Backend.ok("");
        });
        // 报备查询: whether a customer of that name is already registered.
        backend.route(P + "/PbusinessFormalController/getBusiness/registration", r -> {
            String condition = r.param("condition", "").trim();
            JsonObject data = new JsonObject();
            data.addProperty("isExist", !condition.isEmpty() && !store.where("dmsCustomers", c -> str(c, "custname").contains(condition)).isEmpty());
            return Backend.ok(data);
        });
        // Company registry: the customers already known, by name.
        backend.route(P + "/eye/list", r -> {
            String name = r.param("name", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject c : store.where("dmsCustomers", c -> !name.isEmpty() && str(c, "custname").contains(name))) {
                JsonObject e = new JsonObject();
                e.addProperty("id", c.get("custid").getAsLong());
                e.addProperty("name", str(c, "custname"));
                e.addProperty("base", str(c, "region"));
                e.addProperty("userName", userName(store, str(c, "owner")));
                e.addProperty("position", str(c, "state"));
                list.add(e);
            }
            // Registered companies that are nobody's customer yet (no position): these may be taken.
            for (JsonObject reg : store.where("companyRegistry", x -> !name.isEmpty() && str(x, "name").contains(name)
                    && store.find("dmsCustomers", "custname", str(x, "name")) == null)) {
                list.add(reg.deepCopy());
            }
            return Backend.ok(list);
        });
        Backend.Handler eyeDetail = r -> {
            JsonObject c = store.find("dmsCustomers", "custid", r.param("id", ""));
            JsonObject e = new JsonObject();
            JsonObject reg = store.find("companyRegistry", "id", r.param("id", ""));
            if (c == null && reg != null) {
                return Backend.ok(reg);
            }
            if (c != null) {
                e.addProperty("name", str(c, "custname"));
                e.addProperty("base", str(c, "region"));
                e.addProperty("industry", str(c, "industry"));
                e.addProperty("regLocation", str(c, "address"));
                e.addProperty("updatetime", System.currentTimeMillis());
            }
            return Backend.ok(e);
        };
        backend.route(P + "/eye/detail", eyeDetail);
        backend.route(P + "/eye/update/detail", eyeDetail);

        // ---------------------------------------------------------------- contacts
        backend.route(P + "/PlinkmanController/getLinkmanList", r -> {
            String me = user(store, r);
            return Backend.ok(store.where("dmsLinkmen", l -> {
                JsonObject c = store.find("dmsCustomers", "custid", str(l, "custid"));
                return c != null && me.equals(str(c, "owner"));
            }));
        });
        backend.route(P + "/PlinkmanController/getLinkmanByCustid", r -> {
            String custid = r.param("custid", "");
            return Backend.ok(store.where("dmsLinkmen", l -> custid.equals(str(l, "custid"))));
        });
        backend.route(P + "/PlinkmanController/addLinkman", r -> {
            JsonObject l = r.json();
            addLinkman(store, r, l);
            JsonObject c = store.find("dmsCustomers", "custid", str(l, "custid"));
            if (c != null) {
                l.addProperty("custname", str(c, "custname"));
                if (str(c, "linkid").isEmpty()) {
                    c.addProperty("linkid", str(l, "linkid"));
                    l.addProperty("type", 1);
                }
                log(store, c, r, "添加了联系人" + str(l, "linkman"));
            }
            return Backend.ok(l);
        });
        update(backend, "/PlinkmanController/updateLinkman", "dmsLinkmen", "linkid", "联系人不存在", l -> l);
        delete(backend, "/PlinkmanController/deleteLinkman", "dmsLinkmen", "linkid");
        backend.route(P + "/PlinkmanController/updateLinkmanMain", r -> {
            JsonObject l = store.find("dmsLinkmen", "linkid", r.param("linkid", ""));
            if (l == null) {
                return fail("联系人不存在");
            }
            for (JsonObject other : store.where("dmsLinkmen", x -> str(x, "custid").equals(str(l, "custid")))) {
                other.addProperty("type", 0);
            }
            l.addProperty("type", 1);
            JsonObject c = store.find("dmsCustomers", "custid", str(l, "custid"));
            if (c != null) {
                c.addProperty("linkid", str(l, "linkid"));
            }
            return Backend.ok("");
        });

        // ---------------------------------------------------------------- dynamics
        backend.route(P + "/PdynamicController/addDynamic", r -> {
            JsonObject d = r.json();
            d.addProperty("id", Long.parseLong(store.nextId()));
            d.addProperty("userid", user(store, r));
            d.addProperty("username", userName(store, user(store, r)));
            d.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
            d.addProperty("updatetime", String.valueOf(System.currentTimeMillis()));
            describe(store, d);
            store.table("dmsDynamics").add(d);
            JsonObject c = "0".equals(str(d, "type")) ? store.find("dmsCustomers", "custid", str(d, "ascriptionid")) : null;
            if (c != null) {
                log(store, c, r, "添加了动态");
            }
            return Backend.ok(d);
        });
        update(backend, "/PdynamicController/updateDynamic", "dmsDynamics", "id", "动态不存在", d -> {
            d.addProperty("updatetime", String.valueOf(System.currentTimeMillis()));
            describe(store, d);
            return d;
        });
        delete(backend, "/PdynamicController/deleteDynamic", "dmsDynamics", "id");
        backend.route(P + "/PdynamicController/getPlanDynamicList", r -> {
            String me = user(store, r);
            List<JsonObject> found = plans(store, me, num(r.param("starttime"), Long.MIN_VALUE), num(r.param("endtime"), Long.MAX_VALUE));
            return Backend.ok(dynamicPage(found, r));
        });
        backend.route(P + "/PdynamicController/getUpdateDynamicList", r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            List<JsonObject> found = store.where("dmsDynamics", d -> me.equals(str(d, "userid")) && in(d, "updatetime", from, to));
            return Backend.ok(dynamicPage(found, r));
        });

        // ---------------------------------------------------------------- tags
        // The member's tags ("custId" is the member) and, per customer, the ones chosen (state 1).
        backend.route(P + "/tag/select/tag/user", r -> Backend.ok(tags(store, user(store, r), null)));
        backend.route(P + "/tag/select/tag/cust", r -> Backend.ok(tags(store, user(store, r), r.param("custId", ""))));
        backend.route(P + "/tag/insert/tag/user", r -> {
            JsonObject t = r.json();
            t.addProperty("userid", user(store, r));
            t.addProperty("sort", store.table("dmsTags").size());
            if (!t.has("state")) {
                t.addProperty("state", 0);
            }
            store.table("dmsTags").add(t);
            return Backend.ok(t);
        });
        backend.route(P + "/tag/update/tag/user", r -> {
            JsonObject in = r.json();
            JsonObject t = tag(store, user(store, r), str(in, "tagName"));
            if (t != null) {
                merge(t, in);
            }
            return Backend.ok("");
        });
        backend.route(P + "/tag/delete/tag/user", r -> {
            JsonObject t = tag(store, user(store, r), r.param("tagName", ""));
            if (t != null) {
                store.table("dmsTags").remove(t);
            }
            return Backend.ok("");
        });
        // Chooses (state 1) or drops a tag for one customer.
        backend.route(P + "/tag/updateCustTag", r -> {
            JsonObject in = r.json();
            JsonObject c = store.find("dmsCustomers", "custid", str(in, "custId"));
            if (c == null) {
                return fail("客户不存在");
            }
            JsonArray chosen = c.has("tagModels") ? c.getAsJsonArray("tagModels") : new JsonArray();
            JsonElement old = null;
            for (JsonElement e : chosen) {
                if (str(e.getAsJsonObject(), "tagName").equals(str(in, "tagName"))) {
                    old = e;
                }
            }
            if (old != null) {
                chosen.remove(old);
            }
            if (intOf(in, "state") == 1) {
                JsonObject t = new JsonObject();
                t.addProperty("tagName", str(in, "tagName"));
                t.addProperty("state", 1);
                chosen.add(t);
            }
            c.add("tagModels", chosen);
            return Backend.ok("");
        });
        // A customer's tags in the posted order.
        backend.route(P + "/tag/updateCustomerTagOrder", r -> {
            int i = 0;
            for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                JsonObject t = tag(store, user(store, r), str(e.getAsJsonObject(), "tagName"));
                if (t != null) {
                    t.addProperty("sort", i++);
                }
            }
            return Backend.ok("");
        });

        // ---------------------------------------------------------------- orders
        backend.route(P + "/PorderController/insertOrder", r -> {
            JsonObject o = r.json();
            int id = Integer.parseInt(store.nextId());
            o.addProperty("orderid", id);
            o.addProperty("createuser", user(store, r));
            o.addProperty("username", userName(store, user(store, r)));
            o.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
            o.addProperty("state", STATES[0]);
            o.addProperty("rejectState", STATES[0]);
            JsonArray details = o.has("orderDetails") && o.get("orderDetails").isJsonArray() ? o.getAsJsonArray("orderDetails") : new JsonArray();
            for (JsonElement e : details) {
                e.getAsJsonObject().addProperty("id", Long.parseLong(store.nextId()));
                e.getAsJsonObject().addProperty("orderid", id);
            }
            o.add("orderDetails", details);
            total(o);
            handler(store, o);
            store.table("dmsOrders").add(o);
            return Backend.ok(id);
        });
        backend.route(P + "/PorderController/updateOrder", r -> {
            JsonObject in = r.json();
            JsonObject o = store.find("dmsOrders", "orderid", str(in, "orderid"));
            if (o == null) {
                return fail("订单不存在");
            }
            for (String k : in.keySet()) {
                if (!"state".equals(k) && !"createuser".equals(k) && !in.get(k).isJsonNull()) {
                    o.add(k, in.get(k));
                }
            }
            total(o);
            return Backend.ok("");
        });
        backend.route(P + "/PorderController/delete", r -> {
            store.remove("dmsOrders", "orderid", r.param("orderid", ""));
            return Backend.ok("");
        });
        backend.route(P + "/PorderController/detailsOrder", r -> {
            JsonObject o = store.find("dmsOrders", "orderid", r.param("orderid", ""));
            return o == null ? fail("订单不存在") : Backend.ok(orderView(store, o));
        });
        backend.route(P + "/PorderController/list", r -> {
            String me = user(store, r);
            String state = r.param("state", "");
            String keyword = r.param("keyword", "").trim();
            List<JsonObject> found = store.where("dmsOrders", o -> (me.equals(str(o, "createuser")) || !"提交".equals(str(o, "state")))
                    && (state.isEmpty() || "null".equals(state) || state.equals(str(o, "state")))
                    && (keyword.isEmpty() || str(o, "custname").contains(keyword) || str(o, "contractno").contains(keyword)));
            return Backend.ok(page(found, o -> orderView(store, o), (int) num(r.param("page"), 1), (int) num(r.param("size"), 20)));
        });
        backend.route(P + "/PorderController/getNewOrderList", r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            List<JsonObject> found = store.where("dmsOrders", o -> me.equals(str(o, "createuser")) && in(o, "createtime", from, to));
            return Backend.ok(page(found, o -> orderView(store, o), (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        });
        // Approve: the order moves to the posted state; the note is kept with the state it was
        // given in. Reject: back to the posted (reject) state.
        Backend.Handler step = r -> {
            JsonObject in = r.json();
            JsonObject o = store.find("dmsOrders", "orderid", str(in, "orderid"));
            if (o == null) {
                return fail("订单不存在");
            }
            JsonObject opinion = in.has("disOpinion") && in.get("disOpinion").isJsonObject() ? in.getAsJsonObject("disOpinion") : new JsonObject();
            JsonObject note = new JsonObject();
            note.addProperty("orderid", str(o, "orderid"));
            note.addProperty("createuser", user(store, r));
            note.addProperty("createname", userName(store, user(store, r)));
            note.addProperty("createtime", System.currentTimeMillis());
            note.addProperty("opinion", str(opinion, "opinion"));
            note.addProperty("state", str(opinion, "state").isEmpty() ? str(o, "state") : str(opinion, "state"));
            store.table("dmsOpinions").add(note);
            String next = str(in, "state");
            if (!next.isEmpty()) {
                if (r.path.endsWith("/orderStatus")) {
                    o.addProperty("rejectState", str(o, "state"));
                }
                o.addProperty("state", next);
                handler(store, o);
            }
            return Backend.ok("");
        };
        backend.route(P + "/PorderController/update/orderStatus", step);
        backend.route(P + "/PorderController/update/orderReject", step);
        backend.route(P + "/PorderController/orderNode", r -> {
            String state = r.param("state", "");
            return Backend.ok(store.where("dmsOpinions", n -> str(n, "orderid").equals(r.param("orderid", ""))
                    && (state.isEmpty() || state.equals(str(n, "state")))));
        });
        Backend.Handler product = r -> {
            JsonObject in = r.json();
            String orderid = str(in, "orderid");
            JsonObject o = orderid.isEmpty() ? null : store.find("dmsOrders", "orderid", orderid);
            if (o == null) {
                for (JsonElement e : store.table("dmsOrders")) {
                    for (JsonElement d : e.getAsJsonObject().getAsJsonArray("orderDetails")) {
                        if (str(d.getAsJsonObject(), "id").equals(str(in, "id"))) {
                            o = e.getAsJsonObject();
                        }
                    }
                }
            }
            if (o == null) {
                return fail("订单不存在");
            }
            JsonArray details = o.getAsJsonArray("orderDetails");
            JsonElement old = null;
            for (JsonElement d : details) {
                if (str(d.getAsJsonObject(), "id").equals(str(in, "id"))) {
                    old = d;
                }
            }
            if (old != null) {
                details.remove(old);
            }
            JsonObject detail = null;
            if (!r.path.endsWith("/deleteOrderProduct")) {
                detail = in.deepCopy();
                if (str(detail, "id").isEmpty()) {
                    detail.addProperty("id", Long.parseLong(store.nextId()));
                }
                detail.addProperty("orderid", o.get("orderid").getAsInt());
                details.add(detail);
            }
            total(o);
            return Backend.ok(detail == null ? "" : detail);
        };
        backend.route(P + "/PorderController/insetOrderProduct", product);
        backend.route(P + "/PorderController/updateOrderProduct", product);
        backend.route(P + "/PorderController/deleteOrderProduct", product);
        // Cloud-drive files attached to orders: their ids are kept and handed back.
        backend.route(P + "/POSSController/uploadInfoFromOSS", r -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                JsonObject f = store.find("dmsFiles", "id", e.getAsString());
                if (f == null) {
                    f = new JsonObject();
                    f.addProperty("id", e.getAsInt());
                    f.addProperty("name", e.getAsString());
                    f.addProperty("url", e.getAsString());
                    store.table("dmsFiles").add(f);
                }
                ids.add(e.getAsInt());
            }
            return Backend.ok(ids);
        });

        // ---------------------------------------------------------------- payments
        backend.route(P + "/PaymentRecord/getPaymentRecordList", r -> {
            String text = r.param("json", "{}");
            String orderid = str(new JsonParser().parse(text).getAsJsonObject(), "orderid");
            return Backend.ok(store.where("dmsPayments", p -> orderid.equals(str(p, "orderid"))));
        });
        backend.route(P + "/PaymentRecord/addPaymentRecord", r -> {
            JsonObject p = r.json();
            p.addProperty("id", store.nextId());
            p.addProperty("createuser", userName(store, user(store, r)));
            store.table("dmsPayments").add(p);
            return Backend.ok(p);
        });
        update(backend, "/PaymentRecord/updatePaymentRecord", "dmsPayments", "id", "收款记录不存在", p -> p);
        delete(backend, "/PaymentRecord/deletePaymentRecord", "dmsPayments", "id");

        // ---------------------------------------------------------------- invoices
        backend.route(P + "/pTicketController/selectTicket/list", r -> {
            List<JsonObject> found = store.where("dmsTickets", t -> user(store, r).equals(str(t, "createuser")));
            return Backend.ok(page(found, t -> ticketView(store, t), (int) num(r.param("page"), 1), (int) num(r.param("size"), 20)));
        });
        backend.route(P + "/pTicketController/insertTicket", r -> {
            JsonObject t = r.json();
            t.addProperty("id", Integer.parseInt(store.nextId()));
            t.addProperty("createuser", user(store, r));
            store.table("dmsTickets").add(t);
            return Backend.ok(ticketView(store, t));
        });
        update(backend, "/pTicketController/updateTicket", "dmsTickets", "id", "开票信息不存在", t -> ticketView(store, t));
        backend.route(P + "/pTicketController/selectTicket/details", r -> {
            JsonObject t = store.find("dmsTickets", "id", r.param("id", ""));
            return t == null ? fail("开票信息不存在") : Backend.ok(ticketView(store, t));
        });

        // ---------------------------------------------------------------- order dynamics
        backend.route(P + "/pOrderDynamicController/insertOrderDynamic", r -> {
            JsonObject d = r.json();
            d.addProperty("id", store.nextId());
            d.addProperty("ascriptionid", str(d, "orderid"));
            d.addProperty("type", "1");
            d.addProperty("userid", user(store, r));
            d.addProperty("username", userName(store, user(store, r)));
            d.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
            d.addProperty("updatetime", String.valueOf(System.currentTimeMillis()));
            store.table("dmsDynamics").add(d);
            return Backend.ok(d);
        });
        update(backend, "/pOrderDynamicController/updateOrderDynamic", "dmsDynamics", "id", "动态不存在", d -> {
            d.addProperty("updatetime", String.valueOf(System.currentTimeMillis()));
            return d;
        });
        delete(backend, "/pOrderDynamicController/deleteOrderDynamic", "dmsDynamics", "id");
    }

    // -------------------------------------------------------------------- helpers

    private static void list(Backend backend, Store store, String path, String state) {
        backend.route(P + path, r -> {
            String me = user(store, r);
            String keyword = r.param("search", r.param("keyword", "")).trim();
            String region = r.param("region", "");
            String industry = r.param("industry", "");
            String rank = r.param("rank", "");
            String scale = r.param("scale", "");
            List<JsonObject> found = store.where("dmsCustomers", c -> state.equals(str(c, "state"))
                    && ("O".equals(state) || "D".equals(state) || me.equals(str(c, "owner")))
                    && (keyword.isEmpty() || str(c, "custname").contains(keyword))
                    && (region.isEmpty() || str(c, "region").contains(region))
                    && (industry.isEmpty() || industry.equals(str(c, "industry")))
                    && (rank.isEmpty() || rank.equals(str(c, "grade")))
                    && (scale.isEmpty() || scale.equals(str(c, "scale"))));
            return Backend.ok(page(found, c -> row(store, c), (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        });
    }

    /** Merges the posted record into the stored one with the same key; answers what "then" makes of it. */
    private static void update(Backend backend, String path, String table, String key, String missing, Function<JsonObject, JsonObject> then) {
        backend.route(P + path, r -> {
            JsonObject in = r.json();
            JsonObject o = backend.store.find(table, key, str(in, key));
            if (o == null) {
                return fail(missing);
            }
            merge(o, in);
            return Backend.ok(then.apply(o));
        });
    }

    private static void delete(Backend backend, String path, String table, String key) {
        backend.route(P + path, r -> {
            backend.store.remove(table, key, r.param(key, ""));
            return Backend.ok("");
        });
    }

    /** A state change; a null target takes each row's "state". */
    private static void move(Backend backend, Store store, String path, String target, String what) {
        backend.route(P + path, r -> {
            for (JsonObject row : rows(r)) {
                JsonObject c = store.find("dmsCustomers", "custid", str(row, "custid"));
                if (c == null) {
                    continue;
                }
                String to = target != null ? target : str(row, "state");
                if (to.isEmpty()) {
                    continue;
                }
                c.addProperty("state", to);
                if ("B".equals(to) || "A".equals(to)) {
                    c.addProperty("owner", user(store, r));
                }
                log(store, c, r, what);
            }
            return Backend.ok("");
        });
    }

    private static List<JsonObject> rows(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement body = r.body == null || r.body.trim().isEmpty() ? null : new JsonParser().parse(r.body);
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                rows.add(e.getAsJsonObject());
            }
        } else if (body != null && body.isJsonObject()) {
            rows.add(body.getAsJsonObject());
        }
        return rows;
    }

    /** A customer as the lists show it (DisCustListItem). */
    private static JsonObject row(Store store, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"address", "businessisfollow", "createtime", "custid", "custname", "dbcid", "id", "industry", "region", "state", "tagModels"}) {
            if (c.has(k)) {
                o.add(k, c.get(k));
            }
        }
        o.addProperty("owner", userName(store, str(c, "owner")));
        return o;
    }

    /** One page of the records, newest first, as the view shows each, with the total. */
    private static JsonObject page(List<JsonObject> found, Function<JsonObject, JsonObject> view, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = found.size() - 1; i >= 0; i--) {
            list.add(view.apply(found.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.add("list", slice(list, page, size));
        return o;
    }

    static JsonArray slice(JsonArray all, int page, int size) {
        return CrmRoutes.slice(all, page, size);
    }

    /** An order with its files, notes and dynamics (DMSOrder). */
    private static JsonObject orderView(Store store, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.add("contractfileList", files(store, str(o, "contractfile")));
        v.add("contractpictureList", files(store, str(o, "contractpicture")));
        v.add("orderfileList", files(store, str(o, "orderfile")));
        v.add("disOpinions", Backend.GSON.toJsonTree(store.where("dmsOpinions", n -> str(n, "orderid").equals(str(o, "orderid")))));
        JsonArray dynamics = new JsonArray();
        List<JsonObject> found = store.where("dmsDynamics", d -> "1".equals(str(d, "type")) && str(d, "ascriptionid").equals(str(o, "orderid")));
        for (int i = found.size() - 1; i >= 0; i--) {
            dynamics.add(found.get(i));
        }
        v.add("disDynamics", dynamics);
        for (JsonObject t : store.where("dmsTickets", t -> str(t, "orderid").equals(str(o, "orderid")))) {
            v.add("billing", ticketView(store, t));
        }
        v.addProperty("jurisdiction", 1);
        v.addProperty("orderdate", num(str(o, "orderdate"), num(str(o, "createtime"), 0)));
        return v;
    }

    private static JsonObject ticketView(Store store, JsonObject t) {
        JsonObject v = t.deepCopy();
        v.add("taxfilelist", files(store, str(t, "taxfile")));
        v.add("taxpeoplelist", files(store, str(t, "taxpeople")));
        return v;
    }

    /** The files whose ids a comma-separated text names. */
    private static JsonArray files(Store store, String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject f = store.find("dmsFiles", "id", id.trim());
            if (f == null) {
                f = new JsonObject();
                f.addProperty("id", (int) num(id.trim(), 0));
                f.addProperty("name", id.trim());
                f.addProperty("url", id.trim());
            }
            list.add(f);
        }
        return list;
    }

    private static void total(JsonObject o) {
        float sum = 0;
        for (JsonElement e : o.getAsJsonArray("orderDetails")) {
            sum += (float) dbl(e.getAsJsonObject(), "totalmoney");
        }
        if (sum > 0 || !o.has("money")) {
            o.addProperty("money", sum);
        }
    }

    private static List<JsonObject> plans(Store store, String me, long from, long to) {
        return store.where("dmsDynamics", d -> me.equals(str(d, "userid")) && "1".equals(str(d, "visittype"))
                && !"1".equals(str(d, "isfinish")) && in(d, "plantime", from, to));
    }

    /** The dynamics whose customer or remark has the keyword, as a page. */
    private static JsonObject dynamicPage(List<JsonObject> found, Backend.Request r) {
        String keyword = r.param("keyword", "").trim();
        found.removeIf(d -> !keyword.isEmpty() && !str(d, "custname").contains(keyword) && !str(d, "remark").contains(keyword));
        return page(found, d -> d, (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20));
    }

    /** Adds to a dynamic the name and state of what it belongs to (customer 0 / order 1). */
    private static void describe(Store store, JsonObject d) {
        if ("1".equals(str(d, "type"))) {
            JsonObject o = store.find("dmsOrders", "orderid", str(d, "ascriptionid"));
            d.addProperty("custname", o == null ? "" : str(o, "custname"));
        } else {
            JsonObject c = store.find("dmsCustomers", "custid", str(d, "ascriptionid"));
            d.addProperty("custname", c == null ? "" : str(c, "custname"));
            d.addProperty("state", c == null ? "" : str(c, "state"));
        }
    }

    private static JsonArray tags(Store store, String user, String custid) {
        List<JsonObject> mine = store.where("dmsTags", t -> user.equals(str(t, "userid")));
        mine.sort((a, b) -> Integer.compare(intOf(a, "sort"), intOf(b, "sort")));
        JsonObject c = custid == null ? null : store.find("dmsCustomers", "custid", custid);
        JsonArray list = new JsonArray();
        for (JsonObject t : mine) {
            JsonObject v = new JsonObject();
            v.addProperty("tagName", str(t, "tagName"));
            int state = intOf(t, "state");
            if (c != null) {
                state = 0;
                for (JsonElement e : c.has("tagModels") ? c.getAsJsonArray("tagModels") : new JsonArray()) {
                    if (str(e.getAsJsonObject(), "tagName").equals(str(t, "tagName"))) {
                        state = 1;
                    }
                }
            }
            v.addProperty("state", state);
            list.add(v);
        }
        return list;
    }

    private static JsonObject tag(Store store, String user, String name) {
        for (JsonObject t : store.where("dmsTags", t -> user.equals(str(t, "userid")) && name.equals(str(t, "tagName")))) {
            return t;
        }
        return null;
    }

    private static void addLinkman(Store store, Backend.Request r, JsonObject l) {
        l.addProperty("linkid", store.nextId());
        l.addProperty("createuser", user(store, r));
        l.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        if (!str(l, "linkman").isEmpty()) {
            char ch = str(l, "linkman").charAt(0);
            String letter = "#";
            if (ch < 128) {
                letter = Character.isLetter(ch) ? String.valueOf(Character.toUpperCase(ch)) : "#";
            } else {
                String[] py = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
                letter = py == null || py.length == 0 ? "#" : py[0].substring(0, 1).toUpperCase();
            }
            l.addProperty("firstLetter", letter);
        }
        store.table("dmsLinkmen").add(l);
    }

    private static String linkmanPhone(Store store, JsonObject c) {
        JsonObject l = store.find("dmsLinkmen", "linkid", str(c, "linkid"));
        return l == null ? "" : str(l, "phone");
    }

    private static String rankName(Store store, String code) {
        for (JsonElement e : store.table("dmsRanks")) {
            if (code.equals(str(e.getAsJsonObject(), "dicCode"))) {
                return str(e.getAsJsonObject(), "dicText");
            }
        }
        return "";
    }

    /**
     * The member who takes the order at its state (pUserid), as its flow says: its creator while it
     * is to be submitted; at a state handled before, the member who handled it (the order's notes of
     * that state, which orderNode gives); else the company's administrator; nobody once it is done.
     */
    private static void handler(Store store, JsonObject o) {
        String state = str(o, "state");
        if ("完成".equals(state)) {
            o.remove("pUserid");
            o.remove("pUsername");
            return;
        }
        String member = "";
        for (JsonObject n : store.where("dmsOpinions", n -> str(n, "orderid").equals(str(o, "orderid")) && state.equals(str(n, "state")))) {
            member = str(n, "createuser");
        }
        JsonObject admin = store.find("users", "isadmin", "1");
        if (member.isEmpty() && admin != null) {
            member = str(admin, "userid");
        }
        if ("提交".equals(state)) {
            member = str(o, "createuser");
        }
        o.addProperty("pUserid", member);
        o.addProperty("pUsername", userName(store, member));
    }

    private static void log(Store store, JsonObject c, Backend.Request r, String what) {
        JsonObject l = new JsonObject();
        l.addProperty("custid", str(c, "custid"));
        l.addProperty("username", userName(store, user(store, r)));
        l.addProperty("createtime", System.currentTimeMillis());
        l.addProperty("remark", what);
        store.table("dmsLogs").add(l);
    }
}
