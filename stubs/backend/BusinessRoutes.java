package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend stand-in: attendance (clock in/out, records, team view, work-time statistics,
 * attendance change forms, pay slips), the Apps tab, the CERP (ERP) apps and messages, SAP forms and
 * orders, the knowledge base, "my files", and the project manager. Records live in the store
 * (tables "attendance", "attendanceForms", "sapDocs", "projects", "tasks", ...), seeded from the
 * keys of seed.json that this area owns.
 */
final class BusinessRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Backend backend) {
        Store store = backend.store;
        attendance(backend, store);
        apps(backend, store);
        cerp(backend, store);
        sap(backend, store);
        sapFlow(backend, store);
        repository(backend, store);
        files(backend, store);
        projects(backend, store);
    }

    // ------------------------------------------------------------------ attendance

    private static void attendance(Backend backend, Store store) {
        // The company's check-in places with the allowed radius (metres), and the server clock.
        backend.route("/phone/PattendanceAction/CompareInformation", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : settings(store).getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("currenttime", System.currentTimeMillis());
                list.add(p);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/PattendanceAction/getWorkTime", r -> {
            JsonObject data = new JsonObject();
            for (String day : r.param("date", today()).split(",")) {
                data.add(day, workTime(store));
            }
            return Backend.ok(data);
        });

        // The kinds of check-in ("1" in, "2" out) the user has made today.
        backend.route("/phone/PattendanceAction/getUserSignIn", r -> {
            JsonObject me = me(store, r);
            JsonArray kinds = new JsonArray();
            for (JsonObject a : records(store, me, today(), today())) {
                String kind = text(a, "sinetype");
                if (("1".equals(kind) || "2".equals(kind)) && !kinds.contains(new JsonPrimitive(kind))) {
                    kinds.add(kind);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", kinds);
            return Backend.ok(data);
        });

        backend.route("/phone/PattendanceAction/doAttendanceAdd", r -> {
            JsonObject me = me(store, r);
            if (me == null) {
                return Backend.status(-1, "未登录");
            }
            LocalDateTime now = LocalDateTime.now();
            String kind = r.param("sinetype", "1");
            double x = number(r.param("positionx"));
            double y = number(r.param("positiony"));
            boolean inRange = false;
            for (JsonElement e : settings(store).getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject();
                inRange |= distance(y, x, p.get("positiony").getAsDouble(), p.get("positionx").getAsDouble())
                        <= p.get("currentdistance").getAsDouble();
            }
            JsonObject times = workTime(store);
            String timeState;
            String addressState = inRange ? "1" : "0";
            if ("0".equals(kind)) {
                // a field visit counts wherever it is made
                timeState = "1";
                addressState = "1";
            } else if ("1".equals(r.param("isOut"))) {
                timeState = "2";
            } else if ("1".equals(kind)) {
                timeState = now.toLocalTime().isAfter(LocalTime.parse(text(times, "worktimestartam"))) ? "4" : "1";
            } else {
                timeState = now.toLocalTime().isBefore(LocalTime.parse(text(times, "worktimestoppm"))) ? "5" : "1";
            }
            JsonObject a = new JsonObject();
            a.addProperty("createuser", text(me, "userid"));
            a.addProperty("sinepersonname", text(me, "username"));
            a.addProperty("orgid", r.param("orgid", text(LoginRoutes.contact(store, me, LoginRoutes.company(store, me)), "orgid")));
            a.addProperty("sinetype", kind);
            a.addProperty("sinedate", now.format(DAY) + "," + now.format(MINUTE));
            a.addProperty("sineaddress", r.param("sineaddress", ""));
            a.addProperty("sinecontent", r.param("sinecontent", ""));
            a.addProperty("positionx", r.param("positionx", ""));
            a.addProperty("positiony", r.param("positiony", ""));
            a.addProperty("isout", r.param("isOut", "0"));
            a.addProperty("imgurl", r.param("yunFileid", ""));
            a.addProperty("yimgurl", r.param("yunFileid", ""));
            a.addProperty("sineaudio", r.param("audioname", ""));
            a.addProperty("audiosize", r.param("audiosize", "0"));
            a.addProperty("city", r.param("city", ""));
            a.addProperty("street", r.param("street", ""));
            a.addProperty("timetype", timeState);
            a.addProperty("addressstatus", addressState);
            a.addProperty("status", ("1".equals(timeState) || "2".equals(timeState)) && "1".equals(addressState) ? "1" : "0");
            store.insert("attendance", "docid", a);
            // rank among today's check-ins of the same kind, and the share of colleagues after
            List<JsonObject> same = store.where("attendance", o -> kind.equals(text(o, "sinetype"))
                    && text(o, "sinedate").startsWith(now.format(DAY)));
            int users = Math.max(1, store.table("users").size());
            JsonObject data = new JsonObject();
            data.addProperty("timeState", timeState);
            data.addProperty("addressState", addressState);
            data.addProperty("ranking", same.size());
            data.addProperty("percent", Math.max(0, (users - same.size()) * 100 / users) + "%");
            data.addProperty("docid", text(a, "docid"));
            return Backend.ok(data);
        });

        backend.route("/phone/PattendanceAction/getAttdList", r -> attendanceList(store, r, false));
        backend.route("/phone/PattendanceAction/getAbnormalAttdList", r -> attendanceList(store, r, true));

        // One mark a day of the month asked for, up to today: 正常, 异常, 缺卡, 请假 or 休息.
        backend.route("/phone/PattendActiveAction/getPattendActiveList", r -> {
            JsonObject me = me(store, r);
            LocalDate first = LocalDate.parse(r.param("date", today()).substring(0, 7) + "-01");
            JsonArray attd = new JsonArray();
            for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                String day = d.format(DAY);
                List<JsonObject> done = records(store, me, day, day);
                String title;
                if (!store.where("attendanceForms", f -> same(f, "userid", me) && day.compareTo(text(f, "startdate")) >= 0
                        && day.compareTo(text(f, "enddate")) <= 0).isEmpty()) {
                    title = "请假";
                } else if (done.isEmpty()) {
                    title = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? "休息"
                            : d.isEqual(LocalDate.now()) ? "正常" : "缺卡";
                } else {
                    title = done.stream().allMatch(a -> "1".equals(text(a, "status"))) ? "正常" : "异常";
                }
                JsonObject o = new JsonObject();
                o.addProperty("date", day);
                o.addProperty("title", title);
                o.addProperty("statename", title);
                o.addProperty("editable", "异常".equals(title) || "缺卡".equals(title));
                o.addProperty("textColor", "正常".equals(title) || "请假".equals(title) ? "#3BBBED" : "#FF2A00");
                o.addProperty("url", "");
                attd.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("attd", attd);
            return Backend.ok(data);
        });

        // Team attendance: records of the chosen departments / people, or (sinetype "3") the
        // people who made none in the range.
        backend.route("/phone/PattendanceAction/getAttendanceByObject", r -> {
            String start = r.param("startdate", today());
            String end = r.param("enddate", today());
            List<String> orgids = ids(r.param("orgids", ""));
            List<String> userids = ids(r.param("userids", ""));
            String kind = r.param("sinetype", "");
            String state = r.param("sinestatus", "");
            JsonArray people = LoginRoutes.contacts(store, r, u -> (orgids.isEmpty() || orgids.contains(text(u, "orgid")))
                    && (userids.isEmpty() || containsIgnoreCase(userids, text(u, "userid"))));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : people) {
                JsonObject u = e.getAsJsonObject();
                List<JsonObject> done = records(store, u, start, end);
                if ("3".equals(kind)) {
                    if (done.isEmpty()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("createuser", text(u, "userid"));
                        o.addProperty("sinepersonname", text(u, "username"));
                        o.addProperty("sinedate", start);
                        o.addProperty("sinetype", "3");
                        o.addProperty("status", "3");
                        o.addProperty("sineaddress", "");
                        o.addProperty("positionx", "");
                        found.add(o);
                    }
                    continue;
                }
                for (JsonObject a : done) {
                    if ((kind.isEmpty() || ids(kind).contains(text(a, "sinetype"))) && (state.isEmpty() || ids(state).contains(text(a, "status")))) {
                        found.add(a);
                    }
                }
            }
            found.sort(Comparator.comparing((JsonObject a) -> text(a, "sinedate")).reversed());
            JsonObject data = new JsonObject();
            data.add("list", page(found, r));
            return Backend.ok(data);
        });

        // Departments of the user's organization whose attendance he may see: those he manages (an admin: all).
        backend.route("/phone/OrgAction/getOrgsByUser", r -> {
            JsonObject me = me(store, r);
            boolean admin = LoginRoutes.admin(store, me);
            JsonArray list = new JsonArray();
            for (JsonObject d : ContactRoutes.departments(store, me, d -> admin || (me != null && ids(text(d, "manager")).contains(text(me, "userid"))))) {
                JsonObject o = new JsonObject();
                o.addProperty("orgid", d.get("orgid").getAsInt());
                o.addProperty("orgname", text(d, "orgname"));
                o.addProperty("userid", text(d, "orgid"));
                o.addProperty("username", text(d, "orgname"));
                o.addProperty("idpath", text(d, "idpath"));
                list.add(o);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/OrgAction/getUsersByOrgids", r -> {
            List<String> orgids = ids(r.param("orgids", r.param("orgid", "")));
            return Backend.ok(LoginRoutes.contacts(store, r, u -> orgids.isEmpty() || orgids.contains(text(u, "orgid"))));
        });

        // Monthly work-time statistics from the month's records and leave forms.
        backend.route("/phone/PattendanceAction/getTimeCheck", r -> {
            JsonObject me = me(store, r);
            String month = r.param("searchtime", today().substring(0, 7)).substring(0, 7);
            JsonObject times = workTime(store);
            LocalTime startAm = LocalTime.parse(text(times, "worktimestartam"));
            LocalTime stopPm = LocalTime.parse(text(times, "worktimestoppm"));
            int late = 0;
            int early = 0;
            int absent = 0;
            double workSum = 0;
            JsonArray dayInfo = new JsonArray();
            LocalDate first = LocalDate.parse(month + "-01");
            for (LocalDate d = first; d.getMonth() == first.getMonth() && d.isBefore(LocalDate.now().plusDays(1)); d = d.plusDays(1)) {
                if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    continue;
                }
                String day = d.format(DAY);
                LocalTime in = null;
                LocalTime out = null;
                for (JsonObject a : records(store, me, day, day)) {
                    LocalTime t = LocalTime.parse(text(a, "sinedate").split(",")[1]);
                    if ("1".equals(text(a, "sinetype")) && (in == null || t.isBefore(in))) {
                        in = t;
                    } else if ("2".equals(text(a, "sinetype")) && (out == null || t.isAfter(out))) {
                        out = t;
                    }
                }
                double hours = in != null && out != null ? Math.max(0, (out.toSecondOfDay() - in.toSecondOfDay()) / 3600.0) : 0;
                int state;
                if (in == null && out == null) {
                    absent += d.isBefore(LocalDate.now()) ? 1 : 0;
                    state = d.isBefore(LocalDate.now()) ? 0 : 1;
                } else {
                    late += in != null && in.isAfter(startAm) ? 1 : 0;
                    early += out != null && out.isBefore(stopPm) ? 1 : 0;
                    state = (in != null && !in.isAfter(startAm)) && (out != null && !out.isBefore(stopPm)) ? 1 : 0;
                }
                workSum += hours;
                JsonObject o = new JsonObject();
                o.addProperty("attendanceDate", day);
                o.addProperty("workHours", String.format("%.1f", hours));
                o.addProperty("workState", state);
                o.addProperty("absenteeismHours", in == null && out == null && d.isBefore(LocalDate.now()) ? "8" : "0");
                dayInfo.add(o);
            }
            double leave = 0;
            for (JsonObject f : store.where("attendanceForms", f -> same(f, "userid", me) && text(f, "startdate").startsWith(month))) {
                leave += number(text(f, "time"));
            }
            JsonObject sum = new JsonObject();
            sum.addProperty("overtimeWorkT", "0");
            sum.addProperty("leaveTimeSumT", String.valueOf(leave));
            sum.addProperty("belateT", String.valueOf(late));
            sum.addProperty("leaveEarlyT", String.valueOf(early));
            sum.addProperty("absenteeismT", String.valueOf(absent));
            sum.addProperty("workSum", String.format("%.1f", workSum));
            JsonObject data = new JsonObject();
            data.add("sumInfo", sum);
            data.add("dayInfo", dayInfo);
            return Backend.ok(data);
        });

        // A dictionary's entries (code, text), e.g. the leave types DIC_LEAVETYPE1.
        backend.route("/phone/PsetAction/getDic", r -> {
            JsonElement entries = store.object("dictionaries").get(r.param("dicname", ""));
            return Backend.ok(entries == null ? new JsonArray() : entries);
        });

        // Attendance change (leave, overtime, outing, trip, re-sign) forms.
        backend.route("/phone/PformAction/addAbnormal", r -> {
            JsonObject me = me(store, r);
            JsonObject f = new JsonObject();
            f.addProperty("userid", me == null ? r.param("userid", "") : text(me, "userid"));
            // The document type gives the form and its type name: 13 overtime, 14 outing, 15 trip,
            // 16 re-sign, else the code of a leave type (DIC_LEAVETYPE1).
            String doctype = r.param("doctype", "");
            int kind = Arrays.asList("13", "14", "15", "16").indexOf(doctype);
            String leaveName = doctype;
            for (JsonElement t : store.object("dictionaries").getAsJsonArray("DIC_LEAVETYPE1")) {
                if (doctype.equals(text(t.getAsJsonObject(), "code"))) {
                    leaveName = text(t.getAsJsonObject(), "text");
                }
            }
            f.addProperty("mentid", r.param("mentid", kind < 0 ? "9100064" : new String[]{"9100065", "9100066", "9100067", "2000012"}[kind]));
            f.addProperty("leavetype", kind < 0 ? leaveName : new String[]{"加班", "外出", "出差", "补签"}[kind]);
            f.addProperty("time", r.param("timeapp", ""));
            f.addProperty("applytime", r.param("applytime", ""));
            f.addProperty("startdate", r.param("startdate", today()).isEmpty() ? today() : r.param("startdate", today()));
            f.addProperty("enddate", r.param("enddate", today()).isEmpty() ? today() : r.param("enddate", today()));
            f.addProperty("remark", r.param("remark", ""));
            f.addProperty("deldocid", r.param("deldocid", ""));
            f.addProperty("wftid", r.param("wftid", ""));
            f.addProperty("createdate", LocalDateTime.now().format(STAMP));
            store.insert("attendanceForms", "docid", f);
            JsonObject answer = Backend.status(1, "success");
            answer.addProperty("substatus", "1");
            answer.addProperty("data", text(f, "docid"));
            return answer;
        });

        backend.route("/phone/PapproveAction/getAttendanceFormList", r -> {
            JsonObject me = me(store, r);
            String month = r.param("searchtime", "");
            String mentid = r.param("mentid", "");
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("attendanceForms", f -> same(f, "userid", me)
                    && (mentid.isEmpty() || mentid.equals(text(f, "mentid"))) && text(f, "createdate").startsWith(month))) {
                list.add(f);
            }
            return Backend.ok(list);
        });

        // Pay slips of the signed-in user.
        backend.route("/phone/PattendanceAction/getWageDetail", r -> {
            JsonObject me = me(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject w : store.where("wages", w -> same(w, "userid", me))) {
                list.add(w);
            }
            return Backend.ok(list);
        });
    }

    private static JsonObject attendanceList(Store store, Backend.Request r, boolean abnormalOnly) {
        JsonObject me = me(store, r);
        List<JsonObject> found = records(store, me, r.param("startdate", today()), r.param("enddate", today()));
        found.sort(Comparator.comparing((JsonObject a) -> text(a, "sinedate")).reversed());
        JsonObject data = new JsonObject();
        data.addProperty("toWorkCount", found.stream().filter(a -> "1".equals(text(a, "sinetype"))).count());
        data.addProperty("offWorkCount", found.stream().filter(a -> "2".equals(text(a, "sinetype"))).count());
        data.addProperty("outWorkCount", found.stream().filter(a -> "0".equals(text(a, "sinetype"))).count());
        if (abnormalOnly) {
            found.removeIf(a -> "1".equals(text(a, "status")));
        }
        data.add("list", page(found, r));
        return Backend.ok(data);
    }

    /** The user's records whose day lies in [start, end] (yyyy-MM-dd). */
    private static List<JsonObject> records(Store store, JsonObject user, String start, String end) {
        return store.where("attendance", a -> user != null && text(a, "createuser").equalsIgnoreCase(text(user, "userid"))
                && text(a, "sinedate").substring(0, 10).compareTo(start) >= 0
                && text(a, "sinedate").substring(0, 10).compareTo(end) <= 0);
    }

    private static JsonObject settings(Store store) {
        return store.object("attendanceSettings");
    }

    private static JsonObject workTime(Store store) {
        JsonObject t = new JsonObject();
        for (String k : Arrays.asList("worktimestartam", "worktimestopam", "worktimestartpm", "worktimestoppm")) {
            t.add(k, settings(store).get(k));
        }
        return t;
    }

    /** Metres between two points given as latitude / longitude. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ Apps tab

    private static void apps(Backend backend, Store store) {
        // The apps the signed-in user may open, from the catalogue, in the user's "apps" marks.
        backend.route("/phone/PloginAction/getCompanyFunctionList", r -> {
            JsonObject me = me(store, r);
            JsonArray marks = me != null && me.has("apps") ? me.getAsJsonArray("apps") : new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonObject app : store.where("appCatalog", a -> marks.contains(a.get("appmark"))
                    || (a.has("everyone") && a.get("everyone").getAsBoolean()))) {
                list.add(app);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/PapproveAction/getWelcomeTip", r -> {
            JsonObject me = me(store, r);
            int hour = LocalTime.now().getHour();
            JsonObject data = new JsonObject();
            data.addProperty("greetings", (hour < 12 ? "上午好，" : hour < 18 ? "下午好，" : "晚上好，")
                    + (me == null ? "" : text(me, "username")));
            return Backend.ok(data);
        });

        backend.route("/phone/company/travel/selectByDbcid", r -> Backend.ok(store.object("travelCompany")));

        // The college's web page, signed in as the user.
        backend.route("/phone/secret/net-ease/classroom", r -> {
            JsonObject me = me(store, r);
            return me == null ? Backend.status(-1, "未登录") : Backend.ok(backend.url() + "/classroom/web/login?mobile=" + text(me, "mobile"));
        });

        // A one-time ticket that opens the Qidian service for the user of that mobile.
        backend.route("/home/qidian/agreement", r -> {
            JsonObject user = store.find("users", "mobile", r.param("mobile", ""));
            if (user == null) {
                JsonObject answer = Backend.code(10001, null);
                answer.addProperty("message", "mobile");
                return answer;
            }
            JsonObject data = new JsonObject();
            data.addProperty("ticket", backend.url() + "/qidian/login?ticket=QD-" + store.nextId() + "&userid=" + text(user, "userid"));
            return Backend.code(10000, data);
        });
    }

    // ------------------------------------------------------------------ CERP (ERP / MES)

    private static void cerp(Backend backend, Store store) {
        backend.route("/authorize/terminal-sso-sign", r -> {
            JsonObject me = me(store, r);
            if (me == null) {
                JsonObject answer = Backend.code(10008, null);
                answer.addProperty("message", "sso_sign");
                return answer;
            }
            JsonObject data = new JsonObject();
            data.addProperty("sign", r.param("sso_sign", ""));
            return Backend.code(10000, data);
        });

        // Where the CERP host is (this stand-in) and a one-time service ticket for its login.
        backend.route("/phone/PClientAction/getOdooSt", r -> {
            JsonObject me = me(store, r);
            if (me == null) {
                return Backend.status(-1, "未登录");
            }
            String ticket = "ST-" + store.nextId();
            JsonObject st = new JsonObject();
            st.addProperty("st", ticket);
            st.addProperty("userid", text(me, "userid"));
            store.table("cerpTickets").add(st);
            JsonObject data = new JsonObject();
            data.addProperty("odooBase", backend.url() + "/cerp");
            data.addProperty("odooLogin", backend.url() + "/cerp/web/login");
            data.addProperty("dbname", text(store.object("company"), "companycode"));
            JsonObject answer = Backend.ok(data);
            answer.addProperty("stodooService", ticket);
            return answer;
        });

        // The CERP login: a ticket issued above signs its user in.
        backend.route("/cerp/web/login", r -> {
            String ticket = r.param("st", "");
            JsonObject st = store.find("cerpTickets", "st", ticket);
            if (st == null) {
                return Backend.code(10007, null);
            }
            store.table("cerpTickets").remove(st);
            JsonObject data = new JsonObject();
            data.addProperty("uid", text(st, "userid"));
            data.addProperty("username", r.param("username", ""));
            return Backend.code(10000, data);
        });

        // The menus of the CERP / MES / equipment apps asked for (appids: "1,2").
        backend.route("/phone/PloginAction/getOdooList", r -> {
            List<String> appids = ids(r.param("appids", ""));
            JsonArray list = new JsonArray();
            for (JsonObject m : store.where("odooMenus", m -> appids.isEmpty() || appids.contains(text(m, "appid")))) {
                list.add(m);
            }
            return Backend.ok(list);
        });

        // ERP messages of the signed-in user, 10 a page (pagesnumber from 1).
        backend.route("/phone/PloginAction/getUsermessageList", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> mine = store.where("erpMessages", m -> same(m, "userid", me));
            mine.sort(Comparator.comparing((JsonObject m) -> text(m, "creatdate")).reversed());
            int pageNo = Math.max(1, (int) number(r.param("pagesnumber", "1")));
            JsonArray list = new JsonArray();
            for (int i = (pageNo - 1) * 10; i < Math.min(mine.size(), pageNo * 10); i++) {
                list.add(mine.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(mine.size()));
            data.add("UsermessageList", list);
            return Backend.ok(data);
        });

        backend.route("/phone/PloginAction/updateUsermessage", r -> {
            JsonObject m = store.find("erpMessages", "messageid", r.param("messageid", ""));
            if (m == null) {
                return Backend.status(-1, "单据不存在");
            }
            m.addProperty("type", "1");
            return Backend.ok(null);
        });
    }

    // ------------------------------------------------------------------ SAP

    private static void sap(Backend backend, Store store) {
        backend.route("/nphone/cust/form/saplist", r -> Backend.ok(store.table("sapCategories")));

        // Orders of a SAP form: all, or the user's own (isMyList 1), filtered by keyword.
        backend.route("/phone/phoneSapAction/sap-joint/order-list", r -> {
            JsonObject me = me(store, r);
            String mentid = r.param("mentid", "");
            String keyword = r.param("keyword", "");
            boolean mine = "1".equals(r.param("isMyList"));
            List<JsonObject> found = store.where("sapDocs", d -> mentid.equals(text(d, "mentid"))
                    && (!mine || same(d, "createUser", me)) && matches(store, d, keyword));
            JsonObject data = new JsonObject();
            data.add("list", sapRows(store, found, r));
            return Backend.ok(data);
        });

        // The form document of an order (docket): its docid.
        backend.route("/phone/phoneSapAction/sap-joint/order-info", r -> {
            JsonObject d = store.find("sapDocs", "docket", r.param("docket", ""));
            return d == null ? Backend.status(-1, "订单不存在") : Backend.ok(text(d, "docid"));
        });

        // Orders by state ("o": not yet cleared), with a search text.
        backend.route("/phone/phoneSapAction/selectSapList", r -> {
            String mentid = r.param("mentid", "");
            String state = r.param("status", "");
            String search = r.param("search", "");
            List<JsonObject> found = store.where("sapDocs", d -> mentid.equals(text(d, "mentid"))
                    && (state.isEmpty() || state.equals(text(d, "clearState"))) && matches(store, d, search));
            return Backend.ok(sapRows(store, found, r));
        });

        // The form of each SAP category: fields, title fields, the document's values and its flow.
        for (JsonElement e : store.table("sapCategories")) {
            String mentid = text(e.getAsJsonObject(), "mentid");
            backend.route("/nphone/cust/form/" + mentid, r -> {
                JsonObject category = store.find("sapCategories", "mentid", mentid);
                JsonObject doc = store.find("sapDocs", "docid", r.param("docid", ""));
                JsonObject me = me(store, r);
                JsonObject formData = new JsonObject();
                formData.addProperty("mentid", mentid);
                formData.addProperty("formName", text(category, "mentname"));
                formData.addProperty("docid", doc == null ? 0 : doc.get("docid").getAsInt());
                formData.addProperty("createUser", doc == null ? (me == null ? "" : text(me, "userid")) : text(doc, "createUser"));
                formData.addProperty("status", doc == null ? "D" : text(doc, "status"));
                formData.add("props", doc == null ? new JsonObject() : doc.getAsJsonObject("props"));
                JsonObject field = new JsonObject();
                field.add("array", category.getAsJsonArray("fields"));
                if (category.has("subFields")) {
                    field.add("databox0", category.getAsJsonArray("subFields"));
                }
                JsonObject wf = new JsonObject();
                boolean started = doc != null && !"D".equals(text(doc, "status"));
                wf.addProperty("wfEid", started ? text(doc, "docid") : "0");
                wf.addProperty("nodeid", started ? "2" : "1");
                wf.addProperty("wfPid", "1");
                wf.addProperty("wfTid", "");
                wf.addProperty("isDynamic", "0");
                wf.addProperty("shape", "");
                wf.addProperty("opinion", "0");
                wf.addProperty("isReject", "0");
                wf.addProperty("receiveType", "");
                wf.addProperty("nextUserName", "");
                wf.addProperty("noApprovalUserids", doc == null ? "" : text(doc, "approvers"));
                wf.addProperty("createUser", formData.get("createUser").getAsString());
                wf.addProperty("canBreak", started && "E".equals(text(doc, "status")));
                JsonObject data = new JsonObject();
                data.add("formData", formData);
                data.add("formtitle", category.getAsJsonObject("formtitle"));
                data.add("field", field);
                data.add("wf", wf);
                return Backend.ok(data);
            });
        }
    }

    /**
     * Submit, approve and interrupt of SAP orders, on the form routes' paths: a draft goes to the
     * approvers sent (none: done); an approver of an order in approval passes it to the next ones
     * sent (none: done) or sends it back (submittype 3); an order in approval can be interrupted.
     * Other documents go on to the form routes.
     */
    private static void sapFlow(Backend backend, Store store) {
        Backend.Handler formSubmit = backend.handler("/phone/PapproveAction/getApproveyessub");
        backend.route("/phone/PapproveAction/getApproveyessub", r -> {
            JsonObject doc = store.find("sapDocs", "docid", r.param("docid", ""));
            if (doc == null) {
                return formSubmit.handle(r);
            }
            JsonObject me = me(store, r);
            List<String> next = ids(r.param("dynamicuser", r.param("nextuser", "")));
            String status = text(doc, "status");
            if ("E".equals(status)) {
                if (me == null || !ids(text(doc, "approvers")).contains(text(me, "userid"))) {
                    return Backend.status(-1, "当前节点不是您审批");
                }
                if ("3".equals(r.param("submittype", "2"))) {
                    doc.addProperty("status", "R");
                    return Backend.ok("success");
                }
            } else if (!"D".equals(status) && !"R".equals(status)) {
                return Backend.status(-1, "单据已结束");
            }
            doc.addProperty("approvers", String.join(",", next));
            doc.addProperty("status", next.isEmpty() ? "F" : "E");
            return Backend.ok("success");
        });
        Backend.Handler formBlackout = backend.handler("/phone/PapproveAction/getApproveblackout");
        backend.route("/phone/PapproveAction/getApproveblackout", r -> {
            JsonObject doc = store.find("sapDocs", "docid", r.param("docid", ""));
            if (doc == null) {
                return formBlackout.handle(r);
            }
            if (!"E".equals(text(doc, "status"))) {
                return Backend.status(-1, "单据不在审批中");
            }
            doc.addProperty("status", "T");
            return Backend.ok("success");
        });
    }

    /** The list rows of SAP documents: H1..H5 are the values of the category's title fields. */
    private static JsonArray sapRows(Store store, List<JsonObject> docs, Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : docs) {
            JsonObject titles = store.find("sapCategories", "mentid", text(d, "mentid")).getAsJsonObject("formtitle");
            JsonObject row = new JsonObject();
            for (String h : Arrays.asList("H1", "H2", "H3", "H4", "H5")) {
                String fieldid = titles.has(h) ? titles.get(h).getAsString() : "";
                row.addProperty(h, d.getAsJsonObject("props").has(fieldid) ? text(d.getAsJsonObject("props"), fieldid) : "");
            }
            row.addProperty("_PkMark", text(d, "docket"));
            row.addProperty("docid", text(d, "docid"));
            row.addProperty("mentid", text(d, "mentid"));
            rows.add(row);
        }
        return page(rows, r);
    }

    private static boolean matches(Store store, JsonObject doc, String keyword) {
        return keyword == null || keyword.isEmpty() || doc.getAsJsonObject("props").toString().contains(keyword)
                || text(doc, "docket").contains(keyword);
    }

    // ------------------------------------------------------------------ knowledge base

    private static void repository(Backend backend, Store store) {
        // A folder's subfolders and files ("" is the root).
        backend.route("/repository/folder-list", r -> {
            String folder = r.param("folder", "");
            JsonArray folders = new JsonArray();
            for (JsonObject f : store.where("repositoryFolders", f -> folder.equals(text(f, "parentId")))) {
                folders.add(f);
            }
            JsonArray files = new JsonArray();
            for (JsonObject f : store.where("repositoryFiles", f -> folder.equals(text(f, "folderId")))) {
                files.add(f);
            }
            JsonObject data = new JsonObject();
            data.add("category1Models", folders);
            data.add("klCategory1CosFileModels", files);
            return Backend.ok(data);
        });

        backend.route("/repository/search-list", r -> {
            String keyword = r.param("keyword", "");
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("repositoryFiles", f -> !keyword.isEmpty()
                    && (text(f, "title").contains(keyword) || text(f, "content").contains(keyword)))) {
                list.add(f);
            }
            return Backend.ok(list);
        });

        // The files themselves, as the app downloads them from {server}/repository-files/{fileUrl}.
        for (JsonElement e : store.table("repositoryFiles")) {
            JsonObject f = e.getAsJsonObject();
            backend.route("/repository-files/" + text(f, "fileUrl"), r -> text(f, "content"));
        }
    }

    // ------------------------------------------------------------------ my files

    private static void files(Backend backend, Store store) {
        // The signed-in user's files, 10 a page; type 1 keeps images only.
        backend.route("/phone/MyfileAction/getFileList", r -> {
            JsonObject me = me(store, r);
            boolean images = "1".equals(r.param("type"));
            List<JsonObject> mine = store.where("userFiles", f -> same(f, "createuser", me)
                    && (!images || text(f, "filetype").matches("(?i)jpg|jpeg|png|gif|bmp")));
            return Backend.ok(page(mine, r));
        });
    }

    // ------------------------------------------------------------------ project manager

    private static void projects(Backend backend, Store store) {
        // Projects the user may see: public ones (proCanSee 1), and those he created or belongs to.
        backend.route("/nphone/proc/list", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> found = store.where("projects", p -> "1".equals(text(p, "proCanSee"))
                    || same(p, "createUser", me) || member(p.getAsJsonArray("oaPrmus"), me));
            found.sort(Comparator.comparing((JsonObject p) -> text(p, "updateDate")).reversed());
            return pm(page(found, r));
        });

        backend.route("/nphone/proc/save", r -> {
            JsonObject me = me(store, r);
            String now = LocalDateTime.now().format(STAMP);
            JsonObject p = new JsonObject();
            p.addProperty("proName", r.param("procName", r.param("proName", "")));
            p.addProperty("proCanSee", r.param("proCanSee", "1"));
            p.addProperty("proMark", r.param("proMark", ""));
            p.addProperty("proStatus", "O");
            p.addProperty("fileid", "");
            p.addProperty("createUser", me == null ? "" : text(me, "userid"));
            p.addProperty("createDate", now);
            p.addProperty("updateUser", text(p, "createUser"));
            p.addProperty("updateDate", now);
            p.add("oaPrmus", members(store, r.param("users", "") + "," + text(p, "createUser"), "muid"));
            store.insert("projects", "proid", p);
            return pm(p);
        });

        backend.route("/nphone/proc/edit", r -> {
            JsonObject me = me(store, r);
            JsonObject p = store.find("projects", "proid", r.param("proId", r.param("proid", "")));
            if (p == null) {
                return Backend.status(-1, "项目不存在");
            }
            for (String f : Arrays.asList("proName", "proMark", "proCanSee", "fileid")) {
                if (r.param(f) != null) {
                    p.addProperty(f, r.param(f));
                }
            }
            if (r.param("users") != null) {
                JsonArray before = p.getAsJsonArray("oaPrmus");
                p.add("oaPrmus", members(store, r.param("users") + "," + text(p, "createUser"), "muid"));
                // members who stay keep their reminder switch
                for (JsonElement m : p.getAsJsonArray("oaPrmus")) {
                    for (JsonElement old : before) {
                        if (text(old.getAsJsonObject(), "userid").equalsIgnoreCase(text(m.getAsJsonObject(), "userid"))) {
                            m.getAsJsonObject().addProperty("remind", text(old.getAsJsonObject(), "remind"));
                        }
                    }
                }
            }
            p.addProperty("updateUser", me == null ? "" : text(me, "userid"));
            p.addProperty("updateDate", LocalDateTime.now().format(STAMP));
            return pm(p);
        });

        backend.route("/nphone/proc/delete", r -> {
            String id = r.param("proid", r.param("proId", ""));
            for (JsonObject t : store.where("tasks", t -> id.equals(text(t, "proId")))) {
                store.table("tasks").remove(t);
            }
            return store.remove("projects", "proid", id) ? pm(null) : Backend.status(-1, "项目不存在");
        });

        // The signed-in member's reminder switch of a project.
        backend.route("/nphone/proc/user/checkRemind", r -> {
            JsonObject me = me(store, r);
            JsonObject p = store.find("projects", "proid", r.param("proid", ""));
            if (p == null || me == null) {
                return Backend.status(-1, "项目不存在");
            }
            for (JsonElement e : p.getAsJsonArray("oaPrmus")) {
                if (text(e.getAsJsonObject(), "userid").equalsIgnoreCase(text(me, "userid"))) {
                    e.getAsJsonObject().addProperty("remind", r.param("remind", "1"));
                }
            }
            return pm(null);
        });

        // A project's tasks, open ones first.
        backend.route("/nphone/proc/task/proclist", r -> {
            String proid = r.param("proid", r.param("proId", ""));
            List<JsonObject> found = store.where("tasks", t -> proid.equals(text(t, "proId")));
            found.sort(Comparator.comparing((JsonObject t) -> text(t, "taskStatus")).reversed()
                    .thenComparing(t -> text(t, "createDate"), Comparator.reverseOrder()));
            return pm(page(found, r));
        });

        // The tasks the signed-in user executes or takes part in.
        backend.route("/nphone/proc/task/userlist", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> found = store.where("tasks", t -> me != null && (ids(text(t, "taskUser")).stream()
                    .anyMatch(u -> u.equalsIgnoreCase(text(me, "userid"))) || member(t.getAsJsonArray("oaPmtus"), me)));
            found.sort(Comparator.comparing((JsonObject t) -> text(t, "taskStatus")).reversed()
                    .thenComparing(t -> text(t, "createDate"), Comparator.reverseOrder()));
            return pm(page(found, r));
        });

        backend.route("/nphone/proc/task/save", r -> {
            JsonObject me = me(store, r);
            JsonObject project = store.find("projects", "proid", r.param("proId", ""));
            if (project == null) {
                return Backend.status(-1, "项目不存在");
            }
            JsonObject t = new JsonObject();
            t.addProperty("proId", text(project, "proid"));
            t.addProperty("taskContent", r.param("content", ""));
            t.addProperty("taskGrade", r.param("grade", "1"));
            t.addProperty("taskDate", r.param("taskDate", ""));
            t.addProperty("taskUser", r.param("taskUsers", ""));
            t.addProperty("see", r.param("see", ""));
            t.addProperty("taskMark", "");
            t.addProperty("taskStatus", "O");
            t.addProperty("createDate", LocalDateTime.now().format(STAMP));
            t.add("oaPmtus", members(store, r.param("users", "") + "," + r.param("taskUsers", ""), "tuid"));
            t.add("oaPrma", project.deepCopy());
            t.add("oaPmtses", new JsonArray());
            store.insert("tasks", "taskId", t);
            log(store, t, me, "1", r.param("username", text(me, "username")) + " 创建了任务");
            return pm(t);
        });

        backend.route("/nphone/proc/task/delete", r -> {
            String id = r.param("taskid", r.param("taskId", ""));
            return store.remove("tasks", "taskId", id) ? pm(null) : Backend.status(-1, "任务不存在");
        });

        backend.route("/nphone/proc/task", r -> {
            JsonObject t = store.find("tasks", "taskId", r.param("taskId", ""));
            return t == null ? Backend.status(-1, "任务不存在") : pm(t);
        });

        // A progress report: a log of the task.
        backend.route("/nphone/proc/task/schedule/save", r -> {
            JsonObject t = store.find("tasks", "taskId", r.param("taskId", ""));
            if (t == null) {
                return Backend.status(-1, "任务不存在");
            }
            JsonObject entry = log(store, t, me(store, r), "2", r.param("content", ""));
            entry.addProperty("spMark", r.param("remark", ""));
            return pm(entry);
        });

        // A reply to a log.
        backend.route("/nphone/proc/task/schedule/comment", r -> {
            JsonObject me = me(store, r);
            String spid = r.param("spid", "");
            for (JsonObject t : store.where("tasks", t -> true)) {
                for (JsonElement e : t.getAsJsonArray("oaPmtses")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (spid.equals(text(entry, "spid"))) {
                        JsonObject c = new JsonObject();
                        c.addProperty("coid", store.nextId());
                        c.addProperty("coContent", r.param("content", ""));
                        c.addProperty("coUser", me == null ? "" : text(me, "userid"));
                        c.addProperty("createDate", LocalDateTime.now().format(STAMP));
                        entry.getAsJsonArray("oaPmtcs").add(c);
                        return pm(c);
                    }
                }
            }
            return Backend.status(-1, "日志不存在");
        });

        backend.route("/nphone/proc/task/complete", r -> taskState(store, r, "A", " 完成了任务"));
        backend.route("/nphone/proc/task/rework", r -> taskState(store, r, "O", " 重做了任务"));

        // The files of a project.
        backend.route("/nphone/proc/task/docs", r -> {
            String proid = r.param("proid", "");
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("taskFiles", f -> proid.equals(text(f, "proid")))) {
                list.add(f);
            }
            return pm(list);
        });

        // Adds files ("fileid": ids joined by commas; "cs" marks one from the cloud drive) to a
        // project; a known file of "my files" gives its name, type and size.
        backend.route("/nphone/proc/file/add", r -> {
            JsonObject me = me(store, r);
            JsonArray added = new JsonArray();
            for (String id : ids(r.param("fileid", ""))) {
                String plain = id.startsWith("cs") ? id.substring(2) : id;
                JsonObject source = store.find("userFiles", "fileid", plain);
                JsonObject f = new JsonObject();
                f.addProperty("proid", r.param("proid", ""));
                f.addProperty("fileid", id);
                // the name without its extension, which goes (with its dot) in fileType
                String name = source == null ? "文件" + plain : text(source, "filename");
                f.addProperty("fileName", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                f.addProperty("fileType", "." + (source == null ? "" : text(source, "filetype")));
                f.addProperty("fileSize", source == null ? 0 : (long) number(text(source, "filesize")));
                f.addProperty("newFileName", source == null ? plain : text(source, "osskey"));
                f.addProperty("url", text(f, "newFileName"));
                f.addProperty("yurl", text(f, "newFileName"));
                f.addProperty("createUser", me == null ? "" : text(me, "userid"));
                f.addProperty("updateDate", LocalDateTime.now().format(STAMP));
                store.table("taskFiles").add(f);
                added.add(f);
            }
            return pm(added);
        });

        backend.route("/nphone/proc/file/delete", r ->
                store.remove("taskFiles", "fileid", r.param("fileid", "")) ? pm(null) : Backend.status(-1, "文件不存在"));
    }

    /** The project manager's envelope: status 1 with the data. */
    private static JsonObject pm(Object data) {
        JsonObject o = Backend.ok(data);
        o.addProperty("status", 1);
        return o;
    }

    /** Members of a project or task from joined user ids (each once), with their own ids. */
    private static JsonArray members(Store store, String userids, String idField) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String id : ids(userids)) {
            if (containsIgnoreCase(seen, id)) {
                continue;
            }
            seen.add(id);
            JsonObject m = new JsonObject();
            m.addProperty(idField, store.nextId());
            m.addProperty("userid", id);
            m.addProperty("remind", "1");
            list.add(m);
        }
        return list;
    }

    private static boolean member(JsonArray members, JsonObject user) {
        if (members == null || user == null) {
            return false;
        }
        for (JsonElement e : members) {
            if (text(e.getAsJsonObject(), "userid").equalsIgnoreCase(text(user, "userid"))) {
                return true;
            }
        }
        return false;
    }

    /** Adds a log to the task: type 1 is an event, 2 a progress report. */
    private static JsonObject log(Store store, JsonObject task, JsonObject user, String type, String content) {
        JsonObject entry = new JsonObject();
        entry.addProperty("spid", store.nextId());
        entry.addProperty("spType", type);
        entry.addProperty("spContent", content);
        entry.addProperty("spMark", "");
        entry.addProperty("spUser", user == null ? "" : text(user, "userid"));
        entry.addProperty("createDate", LocalDateTime.now().format(STAMP));
        entry.add("oaPmtcs", new JsonArray());
        task.getAsJsonArray("oaPmtses").add(entry);
        task.addProperty("lastProc", content);
        task.addProperty("amount", task.getAsJsonArray("oaPmtses").size());
        return entry;
    }

    private static JsonObject taskState(Store store, Backend.Request r, String state, String what) {
        JsonObject me = me(store, r);
        JsonObject t = store.find("tasks", "taskId", r.param("taskId", r.param("taskid", "")));
        if (t == null) {
            return Backend.status(-1, "任务不存在");
        }
        t.addProperty("taskStatus", state);
        log(store, t, me, "1", r.param("username", me == null ? "" : text(me, "username")) + what);
        return pm(t);
    }

    // ------------------------------------------------------------------ helpers

    /** The signed-in user: by token, else by the userid every request carries. */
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
        if (userid == null) {
            return null;
        }
        for (JsonObject u : store.where("users", u -> text(u, "userid").equalsIgnoreCase(userid))) {
            return u;
        }
        return null;
    }

    private static boolean same(JsonObject record, String field, JsonObject user) {
        return user != null && text(record, field).equalsIgnoreCase(text(user, "userid"));
    }

    /** One page of rows: "page" from 0 and "size" (default 10); without "page", all rows. */
    private static JsonArray page(List<JsonObject> rows, Backend.Request r) {
        JsonArray list = new JsonArray();
        String pageText = r.param("page");
        int size = (int) number(r.param("size", "10"));
        int from = pageText == null || pageText.isEmpty() ? 0 : (int) number(pageText) * size;
        int to = pageText == null || pageText.isEmpty() ? rows.size() : Math.min(rows.size(), from + size);
        for (int i = from; i < to; i++) {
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

    private static boolean containsIgnoreCase(List<String> list, String value) {
        return list.stream().anyMatch(s -> s.equalsIgnoreCase(value));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String today() {
        return LocalDate.now().format(DAY);
    }
}
