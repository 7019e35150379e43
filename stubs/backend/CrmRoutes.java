package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: the CRM service (request.CrmApiBase, "/crm/phone" below the app's
 * server). Customers move between the public sea (position 0), private sea (1), sale chances (2),
 * formal customers (3) and the recycle bin (-1); contacts, dynamics, tags, collaborators, sales
 * orders with their items, installments and approval steps, and service orders are kept in the
 * store, and every list, detail, search and the dashboard are computed from what was saved.
 * Dictionaries (sources, ranks, stages, visit subjects, products, order flows) come from seed.json.
 */
final class CrmRoutes {

    private static final String P = "/crm/phone";

    private CrmRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // ---------------------------------------------------------------- dictionaries
        backend.route(P + "/getSourceType", r -> Backend.ok(store.table("crmSourceTypes")));
        backend.route(P + "/getCustRankList", r -> Backend.ok(store.table("crmRanks")));
        backend.route(P + "/getBucStageList", r -> Backend.ok(store.table("crmStages")));
        backend.route(P + "/getProductType", r -> Backend.ok(store.table("crmProducts")));
        backend.route(P + "/order/product-list", r -> Backend.ok(store.table("crmProducts")));
        backend.route(P + "/cust/dynamic/selectCrmDynamicMessage", r -> Backend.ok(store.table("crmVisitWays")));
        backend.route(P + "/orderProcess/order-process", r -> Backend.ok(store.table("crmOrderProcess")));
        backend.route(P + "/orderProcess/order-service-process", r -> Backend.ok(store.table("crmServiceProcess")));
        // Whether new customers are checked against the company registry ("1") or by name among
        // the customers (/checkCompanyName, "0"): the registry's, where the stand-in holds one.
        backend.route(P + "/cust-eye-check", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("setvalue", store.table("companyRegistry").size() > 0 ? "1" : "0");
            return Backend.ok(data);
        });

        // The signed-in user's colleagues: the others of the company are the members one may view.
        backend.route(P + "/getSubordinateMembers", r -> {
            String me = user(store, r);
            JsonArray workin = new JsonArray();
            for (JsonElement e : LoginRoutes.contacts(store, r, u -> true)) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "userid").equals(me)) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("userId", str(u, "userid"));
                m.addProperty("userName", str(u, "username"));
                m.addProperty("userPhoto", str(u, "photo"));
                m.addProperty("postName", str(u, "postname"));
                workin.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("workin", workin);
            data.add("workout", new JsonArray());
            return Backend.ok(data);
        });

        // ---------------------------------------------------------------- dashboard
        backend.route(P + "/getSalesBulletin", r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            JsonObject d = new JsonObject();
            int customers = 0;
            float businessMoney = 0;
            Map<String, Integer> stages = new LinkedHashMap<>();
            for (JsonObject c : store.where("crmCustomers", c -> me.equals(str(c, "userid")))) {
                if (in(c, "createTime", from, to)) {
                    customers++;
                }
                if (intOf(c, "position") == 2) {
                    businessMoney += (float) dbl(c, "bugetMoney");
                    String stage = str(c, "bucStage").isEmpty() ? "初步接触" : str(c, "bucStage");
                    stages.put(stage, stages.getOrDefault(stage, 0) + 1);
                }
            }
            JsonArray funnel = new JsonArray();
            for (Map.Entry<String, Integer> e : stages.entrySet()) {
                JsonObject f = new JsonObject();
                f.addProperty("bUserStage", e.getKey());
                f.addProperty("bUserCount", e.getValue());
                funnel.add(f);
            }
            int plans = 0;
            int dynamics = 0;
            Set<String> updated = new LinkedHashSet<>();
            for (JsonObject dy : store.where("crmDynamics", x -> me.equals(str(x, "userid")) && in(x, "createTime", from, to))) {
                dynamics++;
                if (intOf(dy, "visitType") == 1) {
                    plans++;
                }
                if (!str(dy, "custId").isEmpty()) {
                    updated.add(str(dy, "custId"));
                }
            }
            int orders = 0;
            float amount = 0;
            for (JsonObject o : store.where("crmOrders", o -> me.equals(str(o, "userId")) && in(o, "createTime", from, to))) {
                orders++;
                amount += (float) dbl(o, "orderPrice");
            }
            d.addProperty("newCustomerList", customers);
            d.addProperty("newCrmLinkmanList", store.where("crmLinkmen", l -> me.equals(str(l, "createuser")) && in(l, "createtime", from, to)).size());
            d.addProperty("newDynamicList", dynamics);
            d.addProperty("newOrderList", orders);
            d.addProperty("businessMoney", businessMoney);
            d.addProperty("orderAmount", amount);
            d.addProperty("crmPUserDynamicAmount", plans);
            d.addProperty("newCustListWithDynamicUpdate", updated.size());
            d.add("newBusinessAnalyse", funnel);
            d.add("newBProcessCount", processCounts(store, "crmOrders", "opKey", "crmOrderProcess", "opKey", "opName", "processCount", me, from, to));
            d.add("newBServiceProcessCount", processCounts(store, "crmServiceOrders", "ospKey", "crmServiceProcess", "ospKey", "ospName", "serviceProcessCount", me, from, to));
            return Backend.ok(d);
        });

        backend.route(P + "/getBusinessHomePage", r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (JsonObject c : store.where("crmCustomers", c -> me.equals(str(c, "userid")) && intOf(c, "position") == 2 && in(c, "updateTime", from, to))) {
                list.add(row(store, c));
            }
            return Backend.ok(list);
        });

        // ---------------------------------------------------------------- customers
        backend.route(P + "/checkCompanyName", r -> {
            String name = r.param("info", "").trim();
            JsonObject found = store.find("crmCustomers", "companyName", name);
            return found == null ? Backend.ok("") : fail("该客户已存在");
        });

        Backend.Handler save = r -> {
            JsonObject in = r.json();
            String id = in.has("companyid") && !in.get("companyid").isJsonNull() ? in.get("companyid").getAsString() : "";
            JsonObject c = id.isEmpty() ? null : store.find("crmCustomers", "companyId", id);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("companyId", Long.parseLong(store.nextId()));
                c.addProperty("userid", user(store, r));
                c.addProperty("userName", userName(store, user(store, r)));
                c.addProperty("createTime", System.currentTimeMillis());
                c.addProperty("attention", "0");
                c.addProperty("invited", "1");
                store.table("crmCustomers").add(c);
                log(store, c, r, "创建了客户");
            } else {
                log(store, c, r, "修改了客户资料");
            }
            c.add("info", in);
            c.addProperty("companyName", str(in, "companyname"));
            c.addProperty("address", str(in, "companyaddress"));
            c.addProperty("region", str(in, "areaname"));
            c.addProperty("industry", str(in, "industry"));
            c.addProperty("source", str(in, "source"));
            c.addProperty("sourceinfo", sourceName(store, str(in, "source")));
            c.addProperty("level", str(in, "level"));
            c.addProperty("dicText", str(in, "dicText"));
            c.addProperty("product", str(in, "product"));
            if (in.has("position")) {
                c.addProperty("position", intOf(in, "position"));
            }
            if (in.has("crmLinkman") && in.get("crmLinkman").isJsonObject()) {
                JsonObject l = in.getAsJsonObject("crmLinkman");
                JsonObject linkman = str(l, "linkmanid").isEmpty() ? null : store.find("crmLinkmen", "linkmanid", str(l, "linkmanid"));
                if (linkman == null) {
                    linkman = l.deepCopy();
                    linkman.addProperty("linkmanType", "1");
                    saveLinkman(store, r, linkman);
                } else {
                    merge(linkman, l);
                }
                linkman.addProperty("companyid", c.get("companyId").getAsLong());
                linkman.addProperty("companyname", str(c, "companyName"));
                c.addProperty("linkmanId", str(linkman, "linkmanid"));
            }
            chance(c, in);
            c.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
            JsonObject data = new JsonObject();
            data.addProperty("companyid", c.get("companyId").getAsLong());
            return Backend.ok(data);
        };
        backend.route(P + "/saveCrmCust", save);
        backend.route(P + "/updateCrmInfoPrivate", save);

        backend.route(P + "/getAllInfoByCompanyId", r -> {
            JsonObject c = store.find("crmCustomers", "companyId", r.param("crmCompanyid", ""));
            if (c == null) {
                return fail("客户不存在");
            }
            JsonObject data = new JsonObject();
            JsonObject info = c.has("info") ? c.getAsJsonObject("info").deepCopy() : new JsonObject();
            info.addProperty("companyid", c.get("companyId").getAsLong());
            info.addProperty("position", intOf(c, "position"));
            info.addProperty("createuser", str(c, "userid"));
            data.add("CrmCustomer", info);
            JsonObject linkman = store.find("crmLinkmen", "linkmanid", str(c, "linkmanId"));
            if (linkman != null) {
                data.add("CrmLinkman", linkman);
            }
            return Backend.ok(data);
        });

        // The four lists and their searches: one position each ("position" says which one).
        Backend.Handler page = r -> {
            String me = user(store, r);
            int position = (int) num(r.param("position"), 0);
            String keyword = r.param("keyword", r.param("search", "")).trim();
            String region = r.param("region", "");
            String rank = r.param("rank", "");
            String scope = r.param("scope", "");
            List<JsonObject> found = store.where("crmCustomers", c -> intOf(c, "position") == position
                    && (position == 0 || position == -1 || !"1".equals(scope) && me.equals(str(c, "userid")) || "1".equals(scope))
                    && (keyword.isEmpty() || str(c, "companyName").contains(keyword) || linkmanName(store, c).contains(keyword))
                    && (region.isEmpty() || str(c, "region").contains(region))
                    && (rank.isEmpty() || rank.equals(str(c, "level"))));
            return Backend.ok(pageOf(store, found, (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        };
        backend.route(P + "/getCustomerList", page);
        backend.route(P + "/getCustomerListPrivate", page);
        backend.route(P + "/getCustomerListBusiness", page);
        backend.route(P + "/getCustomerListFinal", page);

        // Pickers: every customer the member may use (private, chance, formal), by position.
        backend.route(P + "/getCrmAllCust", r -> {
            String me = user(store, r);
            int position = (int) num(r.param("position"), 1);
            List<JsonObject> found = store.where("crmCustomers", c -> intOf(c, "position") == position && me.equals(str(c, "userid")));
            return Backend.ok(pageOf(store, found, (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        });
        backend.route(P + "/searchCrmAllCust", r -> {
            String me = user(store, r);
            String keyword = r.param("searchinfo", "").trim();
            List<JsonObject> found = store.where("crmCustomers", c -> intOf(c, "position") > 0 && me.equals(str(c, "userid"))
                    && (keyword.isEmpty() || str(c, "companyName").contains(keyword)));
            return Backend.ok(pageOf(store, found, (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        });

        // Customer query across the whole company; CRM customers and (here) none from DMS.
        Backend.Handler query = r -> {
            String condition = r.param("condition", "").trim();
            JsonArray list = new JsonArray();
            if (r.path.endsWith("/getCustByConditionCrm")) {
                for (JsonObject c : store.where("crmCustomers", c -> !condition.isEmpty() && (str(c, "companyName").contains(condition)
                        || linkmanPhone(store, c).contains(condition)))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("companyId", c.get("companyId").getAsLong());
                    o.addProperty("companyName", str(c, "companyName"));
                    o.addProperty("name", linkmanName(store, c));
                    o.addProperty("phone", linkmanPhone(store, c));
                    o.addProperty("industry", str(c, "industry"));
                    o.addProperty("address", str(c, "address"));
                    o.addProperty("region", str(c, "region"));
                    o.addProperty("ascription", intOf(c, "position"));
                    list.add(o);
                }
            }
            return Backend.ok(slice(list, (int) num(r.param("pagestart"), 1), (int) num(r.param("pagesize"), 20)));
        };
        backend.route(P + "/getCustByConditionCrm", query);
        backend.route(P + "/getCustDistributor", query);

        // Moves between the seas: each path names the target position; single or batch bodies.
        move(backend, store, "/updateCrmCustPrivate", 1, "领取到私海");
        move(backend, store, "/updateCustBusiness", 2, "转为商机");
        move(backend, store, "/updateCustFinal", 3, "转为正式客户");
        move(backend, store, "/updateFromBusinessToPrivate", 0, "退回公海");
        move(backend, store, "/updateFromBusinessToRecy", -1, "移入回收站");
        // These two carry the target in each row's "position" (0 public / -1 recycle; 1 private).
        move(backend, store, "/updateCrmCustStatus", Integer.MIN_VALUE, "修改了客户状态");
        move(backend, store, "/updateCrmCustPublic", Integer.MIN_VALUE, "修改了客户状态");
        backend.route(P + "/deleteCrmCustInfo", r -> {
            for (JsonObject row : rows(r)) {
                store.remove("crmCustomers", "companyId", str(row, "companyid"));
            }
            return Backend.ok("");
        });

        backend.route(P + "/getDetailPrivate", r -> {
            String id = bodyField(r, "companyid");
            JsonObject c = store.find("crmCustomers", "companyId", id);
            if (c == null) {
                return fail("客户不存在");
            }
            JsonObject d = new JsonObject();
            d.add("customer", row(store, c));
            JsonObject linkman = store.find("crmLinkmen", "linkmanid", str(c, "linkmanId"));
            if (linkman != null) {
                d.add("crmLinkman", linkman);
            }
            if (c.has("crmBUserCust")) {
                d.add("crmBUserCust", c.get("crmBUserCust"));
                d.addProperty("productIds", str(c.getAsJsonObject("crmBUserCust"), "productIds"));
            }
            JsonObject duty = new JsonObject();
            duty.addProperty("userName", userName(store, str(c, "userid")));
            duty.addProperty("invited", str(c, "invited"));
            d.add("crmDutyUser", duty);
            JsonArray dynamics = new JsonArray();
            for (JsonObject dy : store.where("crmDynamics", x -> id.equals(str(x, "custId")))) {
                dynamics.add(dy);
            }
            d.add("crmDynamicList", dynamics);
            JsonArray orders = new JsonArray();
            for (JsonObject o : store.where("crmOrders", o -> id.equals(str(o, "customerId")) || id.equals(str(o, "custId")))) {
                orders.add(o);
            }
            d.add("crmOrderList", orders);
            // The log, newest first, grouped by month.
            JsonArray months = new JsonArray();
            Map<String, JsonArray> byMonth = new LinkedHashMap<>();
            List<JsonObject> logs = store.where("crmLogs", l -> id.equals(str(l, "custId")));
            for (int i = logs.size() - 1; i >= 0; i--) {
                String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(logs.get(i).get("createTime").getAsLong()));
                byMonth.computeIfAbsent(month, k -> new JsonArray()).add(logs.get(i));
            }
            for (Map.Entry<String, JsonArray> e : byMonth.entrySet()) {
                JsonObject m = new JsonObject();
                m.addProperty("title", e.getKey());
                m.add("logs", e.getValue());
                months.add(m);
            }
            d.add("crmCustLogs", months);
            return Backend.ok(d);
        });

        backend.route(P + "/updatefocus", r -> {
            JsonObject c = store.find("crmCustomers", "companyId", bodyField(r, "companyid"));
            if (c == null) {
                return fail("客户不存在");
            }
            c.addProperty("attention", r.param("focuson", "0"));
            return Backend.ok("");
        });

        backend.route(P + "/updateBucStage", r -> {
            JsonObject c = store.find("crmCustomers", "companyId", r.param("companyidx", ""));
            if (c == null) {
                return fail("客户不存在");
            }
            String stage = r.param("bucStage", "");
            for (JsonElement e : store.table("crmStages")) {
                if (stage.equals(str(e.getAsJsonObject(), "cbsId"))) {
                    stage = str(e.getAsJsonObject(), "remark");
                }
            }
            c.addProperty("bucStage", stage);
            c.addProperty("stage", stage);
            log(store, c, r, "更新销售阶段为" + stage);
            return Backend.ok("");
        });

        backend.route(P + "/getAllCustListWithDynamicUpdate", r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            String keyword = r.param("keyword", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject dy : store.where("crmDynamics", x -> me.equals(str(x, "userid")) && in(x, "createTime", from, to)
                    && (keyword.isEmpty() || str(x, "companyname").contains(keyword) || str(x, "visitContent").contains(keyword)))) {
                list.add(dy);
            }
            return Backend.ok(pageList(reverse(list), (int) num(r.param("page"), 1), (int) num(r.param("size"), 20)));
        });

        // The company registry ("eye", seed "companyRegistry"): the registered companies by name,
        // each with the member whose customer it already is; a company's detail comes from it.
        backend.route(P + "/eye/list", r -> {
            String name = r.param("name", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject reg : store.where("companyRegistry", x -> !name.isEmpty() && str(x, "name").contains(name))) {
                JsonObject e = reg.deepCopy();
                JsonObject c = store.find("crmCustomers", "companyName", str(reg, "name"));
                if (c != null && intOf(c, "position") > 0) {
                    e.addProperty("userName", userName(store, str(c, "userid")));
                }
                list.add(e);
            }
            return Backend.ok(list);
        });
        Backend.Handler eyeDetail = r -> {
            JsonObject reg = store.find("companyRegistry", "id", r.param("id", ""));
            if (reg != null) {
                JsonObject e = reg.deepCopy();
                // The CRM client reads the registry's times as milliseconds.
                if (reg.has("estiblishTime")) {
                    e.addProperty("estiblishTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(reg, "estiblishTime")).getTime());
                }
                e.addProperty("updatetime", System.currentTimeMillis());
                return Backend.ok(e);
            }
            JsonObject c = store.find("crmCustomers", "companyId", r.param("id", ""));
            JsonObject e = new JsonObject();
            if (c != null) {
                e.addProperty("name", str(c, "companyName"));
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
        listBy(backend, store, "/getCompanyLinkmans", "crmLinkmen", "companyid");
        backend.route(P + "/getCrmLinkmanId", r -> {
            String me = user(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject l : store.where("crmLinkmen", l -> {
                JsonObject c = store.find("crmCustomers", "companyId", str(l, "companyid"));
                return c != null && me.equals(str(c, "userid"));
            })) {
                list.add(l);
            }
            return Backend.ok(list);
        });
        backend.route(P + "/saveLinkman", r -> {
            JsonObject l = r.json();
            saveLinkman(store, r, l);
            JsonObject c = store.find("crmCustomers", "companyId", str(l, "companyid"));
            if (c != null) {
                l.addProperty("companyname", str(c, "companyName"));
                if (str(c, "linkmanId").isEmpty()) {
                    c.addProperty("linkmanId", str(l, "linkmanid"));
                }
                log(store, c, r, "添加了联系人" + str(l, "contacts"));
            }
            return Backend.ok(l);
        });
        backend.route(P + "/updateLinkman", r -> {
            JsonObject in = r.json();
            JsonObject l = store.find("crmLinkmen", "linkmanid", str(in, "linkmanid"));
            if (l == null) {
                return fail("联系人不存在");
            }
            merge(l, in);
            l.addProperty("updatetime", String.valueOf(System.currentTimeMillis()));
            return Backend.ok(l);
        });
        remove(backend, store, "/deleteCrmLinkMan", "crmLinkmen", "linkmanid");
        // Makes the contact the customer's main contact.
        backend.route(P + "/updateVisibleFromCrmLinkman", r -> {
            JsonObject l = store.find("crmLinkmen", "linkmanid", r.param("linkmanid", ""));
            if (l == null) {
                return fail("联系人不存在");
            }
            for (JsonObject other : store.where("crmLinkmen", x -> str(x, "companyid").equals(str(l, "companyid")))) {
                other.addProperty("visible", 0);
            }
            l.addProperty("visible", 1);
            JsonObject c = store.find("crmCustomers", "companyId", str(l, "companyid"));
            if (c != null) {
                c.addProperty("linkmanId", str(l, "linkmanid"));
            }
            return Backend.ok("");
        });

        // ---------------------------------------------------------------- dynamics
        backend.route(P + "/saveDevelopment", r -> {
            JsonObject in = r.json();
            JsonObject d = in.deepCopy();
            d.addProperty("dynamicId", store.nextId());
            d.addProperty("userid", user(store, r));
            d.addProperty("userName", userName(store, user(store, r)));
            d.addProperty("createTime", System.currentTimeMillis());
            JsonObject c = store.find("crmCustomers", "companyId", str(in, "custId"));
            if (c != null) {
                d.addProperty("companyname", str(c, "companyName"));
                d.addProperty("position", intOf(c, "position"));
                c.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
                log(store, c, r, "添加了动态");
            }
            if (!d.has("visitTime") || str(d, "visitTime").isEmpty()) {
                d.addProperty("visitTime", 0);
            }
            if (!d.has("planTime") || str(d, "planTime").isEmpty()) {
                d.addProperty("planTime", 0);
            }
            store.table("crmDynamics").add(d);
            return Backend.ok(d);
        });
        backend.route(P + "/updateDevelopment", r -> {
            JsonObject in = r.json();
            JsonObject d = store.find("crmDynamics", "dynamicId", str(in, "dynamicId"));
            if (d == null) {
                return fail("动态不存在");
            }
            long created = d.get("createTime").getAsLong();
            merge(d, in);
            d.addProperty("createTime", created);
            return Backend.ok(d);
        });
        remove(backend, store, "/deleteDevelopment", "crmDynamics", "dynamicId");
        // Dynamics of a sales order (type 1) or a service order (type 2).
        backend.route(P + "/getDevelopmentList", r -> {
            String field = "2".equals(r.param("type")) ? "serviceId" : "orderId";
            String id = r.param("dynamic", "");
            JsonArray list = new JsonArray();
            for (JsonObject d : store.where("crmDynamics", d -> id.equals(str(d, field)))) {
                list.add(d);
            }
            return Backend.ok(reverse(list));
        });
        // Work plans: the member's plan dynamics (visitType 1) planned inside the range.
        backend.route(P + "/cust/dynamic/list", r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            String type = r.param("visitType", "1");
            String keyword = r.param("keyword", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject d : store.where("crmDynamics", d -> me.equals(str(d, "userid")) && type.equals(str(d, "visitType"))
                    && in(d, "planTime", from, to) && (keyword.isEmpty() || str(d, "companyname").contains(keyword)))) {
                list.add(d);
            }
            return Backend.ok(pageList(list, (int) num(r.param("page"), 1), (int) num(r.param("size"), 20)));
        });
        // A photo of a location check-in.
        backend.route(P + "/odoc/upload", r -> {
            JsonArray data = new JsonArray();
            for (Multipart.Part part : r.parts) {
                if (r.part(part.name) != part) {
                    continue;
                }
                JsonObject f = new JsonObject();
                f.addProperty("fileId", Integer.parseInt(store.nextId()));
                f.addProperty("fileName", r.params.getOrDefault(part.name, part.name));
                data.add(f);
            }
            return Backend.ok(data);
        });

        // ---------------------------------------------------------------- tags
        // A tag is the member's own; a customer ("custId") keeps the names of the tags chosen for
        // it, and the lists mark those with type 1. The member's order ("sort") holds for all.
        backend.route(P + "/tag/getUserAll", r -> Backend.ok(tagsOf(store, user(store, r), r.param("custId", ""), false)));
        backend.route(P + "/tag/tag/list", r -> Backend.ok(tagsOf(store, user(store, r), r.param("custId", ""), true)));
        backend.route(P + "/tag/insertUserTag", r -> {
            JsonObject t = r.json();
            t.addProperty("tagId", store.nextId());
            t.addProperty("type", 0);
            t.addProperty("userid", user(store, r));
            t.addProperty("sort", store.table("crmTags").size());
            store.table("crmTags").add(t);
            return Backend.ok(t);
        });
        backend.route(P + "/tag/updateUserTag", r -> {
            JsonObject in = r.json();
            JsonObject t = findTag(store, user(store, r), in);
            if (t == null) {
                return fail("标签不存在");
            }
            merge(t, in);
            return Backend.ok(t);
        });
        backend.route(P + "/tag/deleteUserTag", r -> {
            JsonObject t = findTag(store, user(store, r), r.json());
            if (t != null) {
                store.table("crmTags").remove(t);
                for (JsonObject c : store.where("crmCustomers", c -> c.has("tagNames"))) {
                    c.getAsJsonArray("tagNames").remove(t.get("tagName"));
                }
            }
            return Backend.ok("");
        });
        // Chooses the tag for the customer (type 1) or drops it (type 0); answers the member's tags.
        backend.route(P + "/tag/updateCompanyTag", r -> {
            JsonObject in = r.json();
            JsonObject c = store.find("crmCustomers", "companyId", str(in, "custId"));
            if (c == null || findTag(store, user(store, r), in) == null) {
                return fail("标签不存在");
            }
            JsonArray names = c.has("tagNames") ? c.getAsJsonArray("tagNames") : new JsonArray();
            names.remove(in.get("tagName"));
            if (intOf(in, "type") == 1) {
                names.add(in.get("tagName"));
            }
            c.add("tagNames", names);
            return Backend.ok(tagsOf(store, user(store, r), str(in, "custId"), false));
        });
        // The new order of the tags, as posted.
        backend.route(P + "/tag/updateIndex", r -> {
            int i = 0;
            for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                JsonObject t = findTag(store, user(store, r), e.getAsJsonObject());
                if (t != null) {
                    t.addProperty("sort", i++);
                }
            }
            return Backend.ok("");
        });

        // ---------------------------------------------------------------- collaborators
        backend.route(P + "/getPartnerList", r -> {
            String id = r.param("custId", "");
            JsonObject c = store.find("crmCustomers", "companyId", id);
            JsonObject d = new JsonObject();
            d.addProperty("isRoot", c != null && user(store, r).equals(str(c, "userid")) ? 1 : 0);
            d.addProperty("isManager", 0);
            JsonArray partners = new JsonArray();
            for (JsonObject p : store.where("crmPartners", p -> id.equals(str(p, "custId")))) {
                partners.add(p);
            }
            d.add("crmCustPartnerList", partners);
            // The chain of owners: the first owner, then each transfer; the last is the owner now.
            JsonArray transfers = new JsonArray();
            for (JsonObject t : store.where("crmTransfers", t -> id.equals(str(t, "custId")))) {
                transfers.add(t);
            }
            if (transfers.size() == 0 && c != null) {
                transfers.add(owner(store, c));
            }
            d.add("crmCustTransfList", transfers);
            return Backend.ok(d);
        });
        backend.route(P + "/savePartner", r -> {
            for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject u = store.find("users", "userid", str(in, "userId"));
                JsonObject p = new JsonObject();
                p.addProperty("cmId", store.nextId());
                p.addProperty("custId", str(in, "custId"));
                p.addProperty("userId", str(in, "userId"));
                p.addProperty("userName", u == null ? "" : str(u, "username"));
                p.addProperty("userPhoto", u == null ? "" : str(u, "photo"));
                p.addProperty("postName", u == null ? "" : str(u, "postname"));
                store.table("crmPartners").add(p);
            }
            return Backend.ok("");
        });
        remove(backend, store, "/deletePartner", "crmPartners", "cmId");
        backend.route(P + "/updateDuty", r -> {
            JsonObject c = store.find("crmCustomers", "companyId", r.param("custId", ""));
            JsonObject u = store.find("users", "userid", r.param("toUserid", ""));
            if (c == null || u == null) {
                return fail("客户或成员不存在");
            }
            if (store.where("crmTransfers", t -> str(c, "companyId").equals(str(t, "custId"))).isEmpty()) {
                store.table("crmTransfers").add(owner(store, c));
            }
            c.addProperty("userid", str(u, "userid"));
            c.addProperty("userName", str(u, "username"));
            JsonObject t = owner(store, c);
            t.addProperty("createTime", System.currentTimeMillis());
            store.table("crmTransfers").add(t);
            log(store, c, r, "将客户转交给" + str(u, "username"));
            return Backend.ok("");
        });

        // ---------------------------------------------------------------- sales orders
        Backend.Handler orderList = r -> {
            String me = user(store, r);
            long from = num(r.param("starttime"), Long.MIN_VALUE);
            long to = num(r.param("endtime"), Long.MAX_VALUE);
            String keyword = r.param("keyword", "").trim();
            // The member's orders and those waiting on the member, narrowed by the filter's status and type.
            String opKey = r.param("opKey", "");
            String type = r.param("orderType", "");
            List<JsonObject> found = store.where("crmOrders", o -> (me.equals(str(o, "userId")) || me.equals(str(o, "cuUserId")))
                    && in(o, "createTime", from, to)
                    && (keyword.isEmpty() || str(o, "customerName").contains(keyword) || str(o, "orderNo").contains(keyword))
                    && (opKey.isEmpty() || opKey.equals(str(o, "opKey"))) && (type.isEmpty() || type.equals(str(o, "orderType"))));
            if (!"1".equals(r.param("timeorder"))) {
                java.util.Collections.reverse(found);
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : found) {
                list.add(o);
            }
            return Backend.ok(pageList(list, (int) num(r.param("page"), 1), (int) num(r.param("size"), 20)));
        };
        backend.route(P + "/order/order-list", orderList);
        backend.route(P + "/order/getNewOrderList", orderList);
        // Completed sales orders of the member, to start a service order from.
        backend.route(P + "/order/user-order-list", r -> {
            String me = user(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject o : store.where("crmOrders", o -> me.equals(str(o, "userId")) && intOf(o, "completed") == 1)) {
                list.add(o);
            }
            return Backend.ok(list);
        });

        Backend.Handler orderSave = r -> {
            JsonObject in = r.json();
            JsonObject o = in.getAsJsonObject("crmOrder");
            JsonObject saved = o.has("orderId") && !o.get("orderId").isJsonNull() ? store.find("crmOrders", "orderId", str(o, "orderId")) : null;
            if (saved == null) {
                saved = o.deepCopy();
                saved.addProperty("orderId", Integer.parseInt(store.nextId()));
                if (str(saved, "orderNo").isEmpty()) {
                    saved.addProperty("orderNo", "SO" + saved.get("orderId").getAsInt());
                }
                saved.addProperty("userId", user(store, r));
                saved.addProperty("userName", userName(store, user(store, r)));
                saved.addProperty("createUser", user(store, r));
                saved.addProperty("createTime", System.currentTimeMillis());
                saved.addProperty("completed", 0);
                JsonObject first = first(store.table("crmOrderProcess"));
                saved.addProperty("opKey", first == null ? "" : str(first, "opKey"));
                saved.addProperty("opName", first == null ? "" : str(first, "opName"));
                saved.addProperty("opStep", first == null ? 1 : intOf(first, "opStep"));
                saved.add("orderProcesses", new JsonArray());
                saved.addProperty("cuUserId", user(store, r));
                arrive(store, saved, "orderProcesses", "op", "oapId");
                store.table("crmOrders").add(saved);
            } else {
                for (String k : o.keySet()) {
                    if (!"orderId".equals(k) && !"orderProcesses".equals(k)) {
                        saved.add(k, o.get(k));
                    }
                }
            }
            String customer = str(saved, "customerId").isEmpty() ? str(saved, "custId") : str(saved, "customerId");
            JsonObject c = store.find("crmCustomers", "companyId", customer);
            if (c != null) {
                saved.addProperty("customerName", str(c, "companyName"));
            }
            if (in.has("crmOrderItems")) {
                JsonArray items = new JsonArray();
                for (JsonElement e : in.getAsJsonArray("crmOrderItems")) {
                    JsonObject item = e.getAsJsonObject();
                    if (str(item, "itemId").isEmpty()) {
                        item.addProperty("itemId", store.nextId());
                    }
                    items.add(item);
                }
                saved.add("orderDetails", items);
            }
            // The attachments the order keeps: the ids posted under each kind, as file records.
            String[][] kinds = {{"contractPhotographFiles", "contractPhotographFileList"}, {"yunContractFiles", "contractFileList"},
                    {"yunOrderFiles", "orderFileList"}};
            for (String[] kind : kinds) {
                if (in.has(kind[0]) || !saved.has(kind[1])) {
                    JsonArray files = new JsonArray();
                    for (JsonElement id : in.has(kind[0]) ? in.getAsJsonArray(kind[0]) : new JsonArray()) {
                        JsonObject f = new JsonObject();
                        f.addProperty("fileId", id.getAsInt());
                        files.add(f);
                    }
                    saved.add(kind[1], files);
                }
            }
            total(saved);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", saved.get("orderId").getAsInt());
            data.addProperty("orderNo", str(saved, "orderNo"));
            return Backend.ok(data);
        };
        backend.route(P + "/order/order-save", orderSave);
        backend.route(P + "/order/order-update", orderSave);
        // The order with the members who may take it at its next step ("auditors") and the asker's role.
        backend.route(P + "/order/order-details", r -> {
            JsonObject o = store.find("crmOrders", "orderNo", r.param("orderNo", ""));
            if (o == null) {
                return fail("订单不存在");
            }
            JsonObject d = o.deepCopy();
            d.add("auditors", auditors(store, r, "crmOrderProcess", "op", intOf(o, "opStep")));
            // The asker's part in the order: 0 its creator, 1 the one it waits on, 3 a viewer.
            String me = user(store, r);
            d.addProperty("orderRole", me.equals(str(o, "userId")) ? 0 : me.equals(str(o, "cuUserId")) ? 1 : 3);
            return Backend.ok(d);
        });
        remove(backend, store, "/order/delete", "crmOrders", "orderId");
        Backend.Handler item = r -> {
            JsonObject in = r.json();
            JsonObject o = store.find("crmOrders", "orderId", str(in, "orderId"));
            if (o == null) { // a deletion names only the line
                for (JsonObject held : store.where("crmOrders", h -> h.has("orderDetails"))) {
                    for (JsonElement e : held.getAsJsonArray("orderDetails")) {
                        if (str(e.getAsJsonObject(), "itemId").equals(str(in, "itemId"))) {
                            o = held;
                        }
                    }
                }
            }
            if (o == null) {
                return fail("订单不存在");
            }
            JsonArray items = o.has("orderDetails") ? o.getAsJsonArray("orderDetails") : new JsonArray();
            JsonObject old = null;
            for (JsonElement e : items) {
                if (str(e.getAsJsonObject(), "itemId").equals(str(in, "itemId"))) {
                    old = e.getAsJsonObject();
                }
            }
            if (old != null) {
                items.remove(old);
            }
            JsonObject detail = null;
            if (!r.path.endsWith("/orderItem/delete")) {
                detail = in.deepCopy();
                detail.remove("orderId");
                if (str(detail, "itemId").isEmpty()) {
                    detail.addProperty("itemId", store.nextId());
                }
                items.add(detail);
            }
            o.add("orderDetails", items);
            total(o);
            return Backend.ok(detail == null ? "" : detail);
        };
        backend.route(P + "/orderItem/save", item);
        backend.route(P + "/orderItem/update", item);
        backend.route(P + "/orderItem/delete", item);

        // Approval: "save" moves the order to the chosen next step and approver (or, as the last
        // approver, completes it); "turn-down" sends it back to the first step.
        backend.route(P + "/orderAuditProcess/save", r -> {
            JsonObject in = r.json();
            JsonObject o = store.find("crmOrders", "orderId", str(in, "orderId"));
            if (o == null) {
                return fail("订单不存在");
            }
            record(store, o, r, str(in, "opinion"), 1);
            String next = str(in, "nextOpKey");
            JsonObject step = next.isEmpty() ? null : store.find("crmOrderProcess", "opKey", next);
            if (step == null) {
                o.addProperty("completed", 1);
                JsonObject last = last(store.table("crmOrderProcess"));
                step = last;
            }
            if (step != null) {
                o.addProperty("opKey", str(step, "opKey"));
                o.addProperty("opName", str(step, "opName"));
                o.addProperty("opStep", intOf(step, "opStep"));
            }
            o.addProperty("cuUserId", str(in, "nextUserId"));
            arrive(store, o, "orderProcesses", "op", "oapId");
            return Backend.ok("");
        });
        backend.route(P + "/orderAuditProcess/save/turn-down", r -> {
            JsonObject in = r.json();
            JsonObject o = store.find("crmOrders", "orderId", str(in, "orderId"));
            if (o == null) {
                return fail("订单不存在");
            }
            record(store, o, r, str(in, "opinion"), 2);
            JsonObject first = first(store.table("crmOrderProcess"));
            if (first != null) {
                o.addProperty("opKey", str(first, "opKey"));
                o.addProperty("opName", str(first, "opName"));
                o.addProperty("opStep", intOf(first, "opStep"));
            }
            o.addProperty("cuUserId", str(o, "userId"));
            arrive(store, o, "orderProcesses", "op", "oapId");
            return Backend.ok("");
        });
        backend.route(P + "/order/order-turn-over/record", r -> {
            JsonArray list = new JsonArray();
            String key = r.param("opKey", "");
            for (JsonObject a : store.where("crmApprovals", a -> str(a, "orderId").equals(r.param("orderId", ""))
                    && (key.isEmpty() || key.equals(str(a, "opKey"))))) {
                list.add(a);
            }
            return Backend.ok(list);
        });

        // Attachments: the files are kept with the user's files; data holds their ids.
        backend.route(P + "/file/upload", r -> {
            JsonArray ids = new JsonArray();
            for (Multipart.Part f : r.parts) {
                if (r.part(f.name) != f) {
                    continue;
                }
                JsonObject file = new JsonObject();
                String id = store.nextId();
                file.addProperty("fileId", id);
                file.addProperty("fileid", id);
                file.addProperty("fileName", r.params.getOrDefault(f.name, f.name));
                file.addProperty("fileSize", String.valueOf(f.content.length));
                file.addProperty("createUser", user(store, r));
                file.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
                store.table("crmFiles").add(file);
                ids.add(Integer.parseInt(id));
            }
            return Backend.ok(ids);
        });
        backend.route(P + "/file/oss-list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("crmFiles", f -> user(store, r).equals(str(f, "createUser")))) {
                list.add(f);
            }
            return Backend.ok(pageList(list, (int) num(r.param("page"), 1), (int) num(r.param("size"), 10)));
        });

        // ---------------------------------------------------------------- installments
        listBy(backend, store, "/order/installment/installment-list", "crmInstallments", "orderId");
        backend.route(P + "/order/installment/installment-save", r -> {
            JsonObject g = r.json();
            g.addProperty("coiId", Integer.parseInt(store.nextId()));
            g.addProperty("createUser", user(store, r));
            g.addProperty("username", userName(store, user(store, r)));
            g.addProperty("createTime", System.currentTimeMillis());
            g.addProperty("status", 0);
            store.table("crmInstallments").add(g);
            return Backend.ok(g);
        });
        backend.route(P + "/order/installment/installment-update", r -> {
            JsonObject in = r.json();
            JsonObject g = store.find("crmInstallments", "coiId", str(in, "coiId"));
            if (g == null) {
                return fail("分期不存在");
            }
            merge(g, in);
            return Backend.ok(g);
        });
        backend.route(P + "/order/installment/installment-submit", r -> {
            JsonObject g = store.find("crmInstallments", "coiId", r.param("coiId", ""));
            if (g != null) {
                g.addProperty("status", 1);
            }
            return Backend.ok("");
        });
        remove(backend, store, "/order/installment/installment-delete", "crmInstallments", "coiId");
        backend.route(P + "/order/installment/installment/details", r -> {
            JsonObject g = store.find("crmInstallments", "coiId", r.param("coiId", ""));
            return g == null ? fail("分期不存在") : Backend.ok(g);
        });

        // ---------------------------------------------------------------- service orders
        backend.route(P + "/orderService/save", r -> {
            JsonObject in = r.json();
            JsonObject order = store.find("crmOrders", "orderId", str(in, "orderId"));
            JsonObject s = order == null ? new JsonObject() : order.deepCopy();
            for (String k : in.keySet()) {
                s.add(k, in.get(k));
            }
            s.addProperty("serviceId", Integer.parseInt(store.nextId()));
            s.addProperty("userId", user(store, r));
            s.addProperty("username", userName(store, user(store, r)));
            s.addProperty("createTime", System.currentTimeMillis());
            JsonObject first = first(store.table("crmServiceProcess"));
            s.addProperty("ospKey", first == null ? "" : str(first, "ospKey"));
            s.addProperty("ospName", first == null ? "" : str(first, "ospName"));
            s.addProperty("ospStep", first == null ? "1" : str(first, "ospStep"));
            s.addProperty("cuUserId", user(store, r));
            s.add("orderServiceAuditProcessListModels", new JsonArray());
            s.add("orderServiceAuditCooperationModels", new JsonArray());
            arrive(store, s, "orderServiceAuditProcessListModels", "osp", "osapId");
            store.table("crmServiceOrders").add(s);
            return Backend.ok(s);
        });
        backend.route(P + "/orderService/service-list", r -> {
            String me = user(store, r);
            String keyword = r.param("keyword", "").trim();
            // The filter's status comes as "opKey" (a service step's ospKey), its type as "orderType".
            String opKey = r.param("opKey", "");
            String type = r.param("orderType", "");
            JsonArray list = new JsonArray();
            for (JsonObject s : store.where("crmServiceOrders", s -> (me.equals(str(s, "userId")) || me.equals(str(s, "cuUserId")))
                    && (keyword.isEmpty() || str(s, "customerName").contains(keyword))
                    && (opKey.isEmpty() || opKey.equals(str(s, "ospKey"))) && (type.isEmpty() || type.equals(str(s, "orderType"))))) {
                list.add(s);
            }
            return Backend.ok(pageList(reverse(list), (int) num(r.param("page"), 1), (int) num(r.param("size"), 20)));
        });
        // The service order with the members who may take it at its next step.
        backend.route(P + "/orderService/service-details", r -> {
            JsonObject s = store.find("crmServiceOrders", "serviceId", r.param("serviceId", ""));
            if (s == null) {
                return fail("服务订单不存在");
            }
            JsonObject d = s.deepCopy();
            d.add("orderServiceProcessUserModels", auditors(store, r, "crmServiceProcess", "osp", intOf(s, "ospStep")));
            return Backend.ok(d);
        });
        remove(backend, store, "/orderService/delete", "crmServiceOrders", "serviceId");
        // The approvers one may pick for a step: the company's users.
        Backend.Handler approvers = r -> {
            String key = r.param("ospKey", r.param("opKey", ""));
            JsonArray list = new JsonArray();
            for (JsonElement e : LoginRoutes.contacts(store, r, u -> true)) {
                JsonObject u = e.getAsJsonObject();
                JsonObject a = new JsonObject();
                a.addProperty("ospuId", Integer.parseInt(store.nextId()));
                a.addProperty("userId", str(u, "userid"));
                a.addProperty("username", str(u, "username"));
                a.addProperty("ospKey", key);
                list.add(a);
            }
            return Backend.ok(list);
        };
        backend.route(P + "/orderService/user-process-list", approvers);
        // The steps a service order went through at one stage (ospKey), each with its assistants.
        backend.route(P + "/orderServiceAuditProcess/service-list", r -> {
            JsonObject s = store.find("crmServiceOrders", "serviceId", r.param("serviceId", ""));
            String key = r.param("ospKey", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : s == null ? new JsonArray() : s.getAsJsonArray("orderServiceAuditProcessListModels")) {
                JsonObject step = e.getAsJsonObject().deepCopy();
                if (key.isEmpty() || key.equals(str(step, "ospKey"))) {
                    step.addProperty("username", userName(store, str(step, "userId")));
                    JsonArray assistants = new JsonArray();
                    for (JsonElement co : s.getAsJsonArray("orderServiceAuditCooperationModels")) {
                        if (str(step, "osapId").equals(str(co.getAsJsonObject(), "osapId"))) {
                            assistants.add(co);
                        }
                    }
                    step.add("orderServiceAuditCooperationModels", assistants);
                    list.add(step);
                }
            }
            return Backend.ok(list);
        });
        Backend.Handler serviceStep = r -> {
            JsonObject in = r.json();
            JsonObject s = store.find("crmServiceOrders", "serviceId", str(in, "serviceId"));
            if (s == null) {
                return fail("服务订单不存在");
            }
            JsonObject process = new JsonObject();
            process.addProperty("osapId", Integer.parseInt(store.nextId()));
            process.addProperty("ospKey", str(s, "ospKey"));
            process.addProperty("ospName", str(s, "ospName"));
            process.addProperty("ospStep", (int) num(str(s, "ospStep"), 1));
            process.addProperty("userId", user(store, r));
            process.addProperty("username", userName(store, user(store, r)));
            process.addProperty("opinion", str(in, "opinion"));
            process.addProperty("createTime", System.currentTimeMillis());
            boolean down = r.path.endsWith("/save-turn-down");
            process.addProperty("osapType", down ? 2 : 1);
            s.getAsJsonArray("orderServiceAuditProcessListModels").add(process);
            JsonObject step = down ? first(store.table("crmServiceProcess"))
                    : store.find("crmServiceProcess", "ospKey", str(in, "nextOspKey"));
            if (step == null && !down) {
                step = last(store.table("crmServiceProcess"));
                s.addProperty("completed", 1);
            }
            if (step != null) {
                s.addProperty("ospKey", str(step, "ospKey"));
                s.addProperty("ospName", str(step, "ospName"));
                s.addProperty("ospStep", str(step, "ospStep"));
            }
            s.addProperty("cuUserId", down ? str(s, "userId") : str(in, "nextUserId"));
            arrive(store, s, "orderServiceAuditProcessListModels", "osp", "osapId");
            return Backend.ok("");
        };
        backend.route(P + "/orderServiceAuditProcess/save", serviceStep);
        backend.route(P + "/orderServiceAuditProcess/save-turn", serviceStep);
        backend.route(P + "/orderServiceAuditProcess/save-turn-down", serviceStep);
        backend.route(P + "/orderServiceCooperation/save-list", r -> {
            JsonObject in = r.json();
            for (JsonObject s : store.where("crmServiceOrders", s -> str(s, "osapId").equals(str(in, "osapId")))) {
                JsonArray users = in.has("userIds") && in.get("userIds").isJsonArray() ? in.getAsJsonArray("userIds") : new JsonArray();
                for (JsonElement e : users) {
                    // the app sends the ids lower-cased
                    JsonObject u = store.where("users", x -> str(x, "userid").equalsIgnoreCase(e.getAsString())).stream().findFirst().orElse(null);
                    JsonObject co = new JsonObject();
                    co.addProperty("osacId", Integer.parseInt(store.nextId()));
                    co.addProperty("osapId", str(in, "osapId"));
                    co.addProperty("userId", u == null ? e.getAsString() : str(u, "userid"));
                    co.addProperty("username", u == null ? "" : str(u, "username"));
                    s.getAsJsonArray("orderServiceAuditCooperationModels").add(co);
                }
            }
            return Backend.ok("");
        });
        backend.route(P + "/orderServiceCooperation/delete", r -> {
            String id = r.param("osacId", "");
            for (JsonElement e : store.table("crmServiceOrders")) {
                JsonArray list = e.getAsJsonObject().getAsJsonArray("orderServiceAuditCooperationModels");
                JsonElement gone = null;
                for (JsonElement c : list) {
                    if (id.equals(str(c.getAsJsonObject(), "osacId"))) {
                        gone = c;
                    }
                }
                if (gone != null) {
                    list.remove(gone);
                }
            }
            return Backend.ok("");
        });
        // Dynamics of a service order and of a sales order (the alternative editors).
        dynamics(backend, store, "/orderServiceDynamic", "serviceId");
        dynamics(backend, store, "/orderDynamic", "orderId");
    }

    // -------------------------------------------------------------------- helpers

    /** Deletes the record of the table whose field has the value the request names under the same field. */
    private static void remove(Backend backend, Store store, String path, String table, String field) {
        backend.route(P + path, r -> {
            store.remove(table, field, r.param(field, ""));
            return Backend.ok("");
        });
    }

    /** Lists the records of the table whose field has the value the request names (body, else query). */
    private static void listBy(Backend backend, Store store, String path, String table, String field) {
        backend.route(P + path, r -> {
            String id = bodyField(r, field);
            JsonArray list = new JsonArray();
            for (JsonObject o : store.where(table, o -> id.equals(str(o, field)))) {
                list.add(o);
            }
            return Backend.ok(list);
        });
    }

    /** A move between the seas; target MIN_VALUE means each row names its own target position. */
    private static void move(Backend backend, Store store, String path, int target, String what) {
        backend.route(P + path, r -> {
            for (JsonObject row : rows(r)) {
                String id = str(row, "companyid").isEmpty() ? str(row, "custId") : str(row, "companyid");
                JsonObject c = store.find("crmCustomers", "companyId", id);
                if (c == null) {
                    continue;
                }
                int to = target == Integer.MIN_VALUE ? (int) num(str(row, "position"), intOf(c, "position")) : target;
                c.addProperty("position", to);
                chance(c, row);
                if (to == 1 || to == 2 || to == 3) {
                    c.addProperty("userid", user(store, r));
                    c.addProperty("userName", userName(store, user(store, r)));
                }
                c.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
                log(store, c, r, what);
            }
            return Backend.ok("");
        });
    }

    private static void dynamics(Backend backend, Store store, String base, String owner) {
        backend.route(P + base + "/save", r -> {
            JsonObject d = r.json();
            d.addProperty("cosdId", store.nextId());
            d.addProperty("codId", d.get("cosdId").getAsString());
            d.addProperty("createTime", System.currentTimeMillis());
            d.addProperty("userid", user(store, r));
            store.table("crmOrderDynamics").add(d);
            return Backend.ok(d);
        });
        backend.route(P + base + "/update", r -> {
            JsonObject in = r.json();
            String id = str(in, "cosdId").isEmpty() ? str(in, "codId") : str(in, "cosdId");
            JsonObject d = store.find("crmOrderDynamics", "cosdId", id);
            if (d != null) {
                merge(d, in);
            }
            return Backend.ok(d);
        });
        backend.route(P + base + "/delete", r -> {
            String id = r.param("cosdId", r.param("codId", ""));
            store.remove("crmOrderDynamics", "cosdId", id);
            return Backend.ok("");
        });
    }

    /** Keeps the sale chance (product, budget) that came with a customer, if one did. */
    private static void chance(JsonObject c, JsonObject in) {
        if (in.has("crmBUserCust") && in.get("crmBUserCust").isJsonObject()) {
            JsonObject b = in.getAsJsonObject("crmBUserCust");
            b.addProperty("bucId", c.get("companyId").getAsLong());
            c.add("crmBUserCust", b);
            c.addProperty("bucId", c.get("companyId").getAsLong());
            c.addProperty("product", str(b, "productName").isEmpty() ? str(b, "product") : str(b, "productName"));
            c.addProperty("bugetMoney", dbl(b, "budgetAmount"));
            c.addProperty("bugetTime", str(b, "budgetaryTime"));
        }
    }

    /** The single row or the array of rows an action posted. */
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

    /** A customer as the lists show it (CRMCustomerData). */
    private static JsonObject row(Store store, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : c.keySet()) {
            if (!"info".equals(k)) {
                o.add(k, c.get(k));
            }
        }
        JsonObject linkman = store.find("crmLinkmen", "linkmanid", str(c, "linkmanId"));
        if (linkman != null) {
            o.add("crmLinkman", linkman);
            o.addProperty("name", str(linkman, "contacts"));
            o.addProperty("phone", str(linkman, "phone"));
        }
        o.addProperty("ascription", String.valueOf(intOf(c, "position")));
        // A customer taken from the company registry goes by the registry's id; others by their own.
        JsonElement eye = c.has("info") ? c.getAsJsonObject("info").get("id") : null;
        o.addProperty("id", eye != null && !eye.isJsonNull() ? eye.getAsLong() : c.get("companyId").getAsLong());
        o.add("tags", tagsOf(store, str(c, "userid"), str(c, "companyId"), true));
        for (JsonElement e : store.table("crmRanks")) {
            if (str(e.getAsJsonObject(), "dicCode").equals(str(c, "level"))) {
                o.addProperty("dicText", str(e.getAsJsonObject(), "dicText"));
            }
        }
        return o;
    }

    private static JsonObject pageOf(Store store, List<JsonObject> found, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = found.size() - 1; i >= 0; i--) {
            list.add(row(store, found.get(i)));
        }
        return pageList(list, page, size);
    }

    /** {total, list} holding page "page" (from 1) of "size" rows. */
    private static JsonObject pageList(JsonArray all, int page, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", slice(all, page, size));
        return o;
    }

    static JsonArray slice(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        int start = Math.max(0, (page - 1) * size);
        for (int i = start; i < all.size() && i < start + size; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private static JsonArray reverse(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            r.add(a.get(i));
        }
        return r;
    }

    private static JsonArray processCounts(Store store, String table, String key, String flow, String flowKey, String flowName,
                                           String countName, String me, long from, long to) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table(flow)) {
            JsonObject step = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("type", str(step, flowKey));
            o.addProperty("typeName", str(step, flowName));
            o.addProperty(countName, store.where(table, x -> me.equals(str(x, "userId")) && in(x, "createTime", from, to)
                    && str(step, flowKey).equals(str(x, key))).size());
            list.add(o);
        }
        return list;
    }

    /** An entry of the owner chain for the customer's owner now. */
    private static JsonObject owner(Store store, JsonObject c) {
        JsonObject u = store.find("users", "userid", str(c, "userid"));
        JsonObject t = new JsonObject();
        t.addProperty("custId", str(c, "companyId"));
        t.addProperty("createTime", num(str(c, "createTime"), System.currentTimeMillis()));
        t.addProperty("toUserName", str(u, "username"));
        t.addProperty("toUserPhoto", str(u, "photo"));
        t.addProperty("toUserPostName", str(u, "postname"));
        return t;
    }

    private static void saveLinkman(Store store, Backend.Request r, JsonObject l) {
        l.addProperty("linkmanid", store.nextId());
        l.addProperty("createuser", user(store, r));
        l.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        String name = str(l, "contacts").isEmpty() ? str(l, "name") : str(l, "contacts");
        l.addProperty("contacts", name);
        l.addProperty("name", name);
        if (!name.isEmpty()) {
            l.addProperty("firstLetter", firstLetter(name));
        }
        store.table("crmLinkmen").add(l);
    }

    private static String firstLetter(String name) {
        char c = name.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        try {
            String[] py = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            return py == null || py.length == 0 ? "#" : py[0].substring(0, 1).toUpperCase();
        } catch (RuntimeException e) {
            return "#";
        }
    }

    private static void log(Store store, JsonObject c, Backend.Request r, String what) {
        JsonObject l = new JsonObject();
        l.addProperty("custId", str(c, "companyId"));
        l.addProperty("userName", userName(store, user(store, r)));
        l.addProperty("createTime", System.currentTimeMillis());
        l.addProperty("remark", what);
        store.table("crmLogs").add(l);
    }

    private static void record(Store store, JsonObject o, Backend.Request r, String opinion, int type) {
        JsonObject a = new JsonObject();
        a.addProperty("orderId", str(o, "orderId"));
        a.addProperty("opKey", str(o, "opKey"));
        a.addProperty("opName", str(o, "opName"));
        a.addProperty("opStep", intOf(o, "opStep"));
        a.addProperty("oapId", Integer.parseInt(store.nextId()));
        a.addProperty("oapType", type);
        a.addProperty("userId", user(store, r));
        a.addProperty("username", userName(store, user(store, r)));
        a.addProperty("opinion", opinion);
        a.addProperty("createTime", System.currentTimeMillis());
        store.table("crmApprovals").add(a);
        JsonArray processes = o.has("orderProcesses") ? o.getAsJsonArray("orderProcesses") : new JsonArray();
        processes.add(a);
        o.add("orderProcesses", processes);
    }

    /**
     * The process entry of the (service) order for the step it has come to, which that step's
     * approval names: field prefix "op" with id "oapId", or "osp" with "osapId".
     */
    private static void arrive(Store store, JsonObject o, String list, String prefix, String idField) {
        JsonObject a = new JsonObject();
        a.addProperty("orderId", str(o, "orderId"));
        a.addProperty(idField, Integer.parseInt(store.nextId()));
        a.addProperty(prefix + "Key", str(o, prefix + "Key"));
        a.addProperty(prefix + "Name", str(o, prefix + "Name"));
        a.addProperty(prefix + "Step", (int) num(str(o, prefix + "Step"), 1));
        a.addProperty(idField.replace("Id", "Type"), 0);
        a.addProperty("userId", str(o, "cuUserId"));
        a.addProperty("createTime", System.currentTimeMillis());
        o.getAsJsonArray(list).add(a);
        o.addProperty(idField, a.get(idField).getAsInt());
    }

    /** The company's members, as those who may take the order at the step of the flow after "step"; none after the last. */
    private static JsonArray auditors(Store store, Backend.Request r, String flow, String prefix, int step) throws Exception {
        JsonObject next = store.where(flow, p -> intOf(p, prefix + "Step") == step + 1).stream().findFirst().orElse(null);
        JsonArray list = new JsonArray();
        for (JsonElement e : next == null ? new JsonArray() : LoginRoutes.contacts(store, r, u -> true)) {
            JsonObject a = new JsonObject();
            a.addProperty("ospuId", Integer.parseInt(store.nextId()));
            a.addProperty("userId", str(e.getAsJsonObject(), "userid"));
            a.addProperty("username", str(e.getAsJsonObject(), "username"));
            a.addProperty(prefix + "Key", str(next, prefix + "Key"));
            a.addProperty(prefix + "Step", intOf(next, prefix + "Step"));
            list.add(a);
        }
        return list;
    }

    private static void total(JsonObject o) {
        float sum = 0;
        if (o.has("orderDetails")) {
            for (JsonElement e : o.getAsJsonArray("orderDetails")) {
                sum += (float) dbl(e.getAsJsonObject(), "actualMoney");
            }
        }
        if (sum > 0 || !o.has("orderPrice")) {
            o.addProperty("orderPrice", sum);
        }
    }

    /** The member's tags in order, each marked type 1 when the customer has chosen it; or only those chosen. */
    private static JsonArray tagsOf(Store store, String user, String custId, boolean chosenOnly) {
        JsonObject c = store.find("crmCustomers", "companyId", custId);
        JsonArray chosen = c != null && c.has("tagNames") ? c.getAsJsonArray("tagNames") : new JsonArray();
        List<JsonObject> tags = store.where("crmTags", t -> user.equals(str(t, "userid")));
        tags.sort((a, b) -> Integer.compare(intOf(a, "sort"), intOf(b, "sort")));
        JsonArray list = new JsonArray();
        for (JsonObject t : tags) {
            boolean used = chosen.contains(t.get("tagName"));
            if (used || !chosenOnly) {
                JsonObject o = t.deepCopy();
                o.addProperty("type", used ? 1 : 0);
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject findTag(Store store, String user, JsonObject in) {
        return in == null ? null : store.where("crmTags", t -> user.equals(str(t, "userid"))
                && str(in, "tagName").equals(str(t, "tagName"))).stream().findFirst().orElse(null);
    }

    private static String linkmanName(Store store, JsonObject c) {
        JsonObject l = store.find("crmLinkmen", "linkmanid", str(c, "linkmanId"));
        return l == null ? "" : str(l, "contacts");
    }

    private static String linkmanPhone(Store store, JsonObject c) {
        JsonObject l = store.find("crmLinkmen", "linkmanid", str(c, "linkmanId"));
        return l == null ? "" : str(l, "phone");
    }

    private static String sourceName(Store store, String id) {
        for (JsonElement e : store.table("crmSourceTypes")) {
            if (id.equals(str(e.getAsJsonObject(), "sid"))) {
                return str(e.getAsJsonObject(), "sourceinfo");
            }
        }
        return "";
    }

    /** A refusal the app shows: its parser reports "data" as the message. */
    static JsonObject fail(String message) {
        JsonObject o = Backend.status(-100, message);
        o.addProperty("data", message);
        return o;
    }

    /** A field of the JSON body the app posted; the query's "companyid" (always "1") must not hide it. */
    static String bodyField(Backend.Request r, String name) {
        JsonObject in = r.json();
        return in == null || !in.has(name) ? r.param(name, "") : str(in, name);
    }

    /** The member the CRM request is for ("crmUser"), else the signed-in user. */
    static String user(Store store, Backend.Request r) {
        String crmUser = r.params.get("crmUser");
        if (crmUser != null && !crmUser.isEmpty()) {
            return crmUser;
        }
        try {
            JsonObject u = LoginRoutes.signedIn(store, r);
            return u == null ? r.param("userid", "") : str(u, "userid");
        } catch (Exception e) {
            return r.param("userid", "");
        }
    }

    static String userName(Store store, String userid) {
        JsonObject u = store.find("users", "userid", userid);
        return u == null ? "" : str(u, "username");
    }

    static JsonObject first(JsonArray a) {
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    static JsonObject last(JsonArray a) {
        return a.size() == 0 ? null : a.get(a.size() - 1).getAsJsonObject();
    }

    static void merge(JsonObject into, JsonObject from) {
        for (String k : from.keySet()) {
            if (!from.get(k).isJsonNull()) {
                into.add(k, from.get(k));
            }
        }
    }

    static boolean in(JsonObject o, String field, long from, long to) {
        long t = num(str(o, field), 0);
        return t >= from && t <= to;
    }

    static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String field) {
        return (int) num(str(o, field), 0);
    }

    static double dbl(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long num(String text, long fallback) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }
}
