package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the backend stand-in: the colleague circle (moments with likes and replies, visibility
 * tags, topics, votes, popularity), activities, uploads, invitations and the app recommendation,
 * platform notices, the PC/board QR logins and the report catalogue (favourites, sharing by QR,
 * reports shared with the user, the user's decision list). Everything saved is kept in the store
 * and computed back into the lists.
 */
final class ColleagueRoutes {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(Backend backend) {
        Store store = backend.store;

        // ------------------------------------------------------------------ moments
        backend.route("/phone/PcolleagueAction/getBBSList", r -> {
            JsonObject me = me(store, r);
            String topicId = r.param("topicid");
            List<JsonObject> found = store.where("moments", m -> visible(store, m, me)
                    && (topicId == null || topicId.isEmpty() || topicIds(m).contains(topicId)));
            return Backend.ok(momentPage(store, found, me, r, null));
        });

        backend.route("/phone/PcolleagueAction/getPersonalBBSList", r -> {
            JsonObject me = me(store, r);
            String userId = r.param("userid", "");
            List<JsonObject> found = store.where("moments", m -> visible(store, m, me)
                    && m.get("createuser").getAsString().equalsIgnoreCase(userId));
            JsonObject owner = user(store, userId);
            JsonObject pdata = new JsonObject();
            pdata.addProperty("username", owner == null ? userId : text(owner, "username"));
            pdata.addProperty("userphoto", owner == null ? "" : text(owner, "userphoto"));
            return Backend.ok(momentPage(store, found, me, r, pdata));
        });

        // The newest moment the user may see (the colleague badge); none yet: an empty answer.
        backend.route("/phone/PcolleagueAction/getNewBBS", r -> {
            JsonObject me = me(store, r);
            List<JsonObject> found = store.where("moments", m -> visible(store, m, me));
            return found.isEmpty() ? Backend.status(1, "暂无动态")
                    : Backend.ok(momentJson(store, found.get(found.size() - 1), me));
        });

        backend.route("/phone/PcolleagueAction/getBBSDetal", r -> {
            JsonObject moment = store.find("moments", "docid", r.param("docid", ""));
            if (moment == null) {
                return Backend.status(-1, "该动态已删除");
            }
            return Backend.ok(momentJson(store, moment, me(store, r)));
        });

        // A new moment (getBBSSaves) or a post to a topic (getBBSSave).
        Backend.Handler saveMoment = r -> {
            JsonObject me = me(store, r);
            JsonObject moment = new JsonObject();
            moment.addProperty("createuser", text(me, "userid"));
            moment.addProperty("contents", r.param("contents", ""));
            moment.addProperty("address", r.param("address", ""));
            moment.addProperty("createdate", now());
            moment.addProperty("type", r.param("type", "1"));
            moment.add("codelist", stringArray(r.param("codelist", "")));
            addAudio(store, r, moment);
            JsonArray images = new JsonArray();
            // arrayfileid also names the pictures sent along as "myfiles" parts: those count once
            List<String> sent = new ArrayList<>();
            JsonArray uploaded = new JsonArray();
            for (Multipart.Part part : r.parts) {
                if (part.name.startsWith("myfiles")) {
                    sent.add(part.fileName);
                    uploaded.add(fileUrl(store, r, text(saveUpload(store, part.content, part.name), "fileid")));
                }
            }
            for (String id : split(r.param("arrayfileid", "") + ";" + r.param("yunarrayfileid", ""))) {
                if (!sent.contains(id)) {
                    images.add(fileUrl(store, r, id));
                }
            }
            images.addAll(uploaded);
            moment.add("image", images);
            JsonArray topics = new JsonArray();
            for (String id : split(r.param("topicid", ""))) {
                topics.add(id);
            }
            moment.add("topicids", topics);
            moment.add("plist", new JsonArray());
            moment.add("rlist", new JsonArray());
            moment.addProperty("docid", Integer.parseInt(store.nextId()));
            store.table("moments").add(moment);
            JsonObject answer = Backend.ok(moment.get("docid").getAsString());
            answer.add("datum", momentJson(store, moment, me));
            return answer;
        };
        backend.route("/phone/PcolleagueAction/getBBSSaves", saveMoment);
        backend.route("/phone/PcolleagueAction/getBBSSave", saveMoment);

        backend.route("/phone/PcolleagueAction/doBBSDel", r -> {
            JsonObject me = me(store, r);
            JsonObject moment = store.find("moments", "docid", r.param("docid", ""));
            if (moment == null || !text(moment, "createuser").equalsIgnoreCase(text(me, "userid"))) {
                return Backend.status(-1, "只能删除自己的动态");
            }
            store.table("moments").remove(moment);
            return Backend.ok("");
        });

        backend.route("/phone/PcolleagueAction/getPraise", r -> {
            JsonObject me = me(store, r);
            JsonObject moment = store.find("moments", "docid", r.param("docid", ""));
            if (moment == null) {
                return Backend.status(-1, "该动态已删除");
            }
            JsonArray plist = moment.getAsJsonArray("plist");
            JsonElement mine = null;
            for (JsonElement p : plist) {
                if (text(p.getAsJsonObject(), "createuser").equalsIgnoreCase(text(me, "userid"))) {
                    mine = p;
                }
            }
            if (mine != null) {
                plist.remove(mine);
            } else {
                JsonObject praise = new JsonObject();
                praise.addProperty("createuser", text(me, "userid"));
                praise.addProperty("createdate", now());
                plist.add(praise);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ispraise", mine == null ? "1" : "0");
            data.add("praise", plist);
            data.addProperty("poplist", "");
            return Backend.ok(data);
        });

        backend.route("/phone/PcolleagueAction/getBBSReply", r -> {
            JsonObject me = me(store, r);
            JsonObject moment = store.find("moments", "docid", r.param("docid", ""));
            if (moment == null) {
                return Backend.status(-1, "该动态已删除");
            }
            JsonArray rlist = moment.getAsJsonArray("rlist");
            int linenum = 1;
            for (JsonElement e : rlist) {
                linenum = Math.max(linenum, e.getAsJsonObject().get("linenum").getAsInt() + 1);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("docid", moment.get("docid").getAsString());
            reply.addProperty("linenum", linenum);
            reply.addProperty("createuser", text(me, "userid"));
            reply.addProperty("username", text(me, "username"));
            reply.addProperty("contents", r.param("contents", ""));
            reply.addProperty("createdate", now());
            String to = r.param("touser", "");
            JsonObject toUser = to.isEmpty() ? null : user(store, to);
            reply.addProperty("touserid", to);
            reply.addProperty("touser", toUser == null ? "" : text(toUser, "username"));
            addAudio(store, r, reply);
            rlist.add(reply);
            JsonObject data = new JsonObject();
            data.add("replyList", rlist);
            return Backend.ok(data);
        });

        backend.route("/phone/PcolleagueAction/doBBSReplyDel", r -> {
            JsonObject me = me(store, r);
            JsonObject moment = store.find("moments", "docid", r.param("docid", ""));
            if (moment != null) {
                JsonArray rlist = moment.getAsJsonArray("rlist");
                for (JsonElement e : rlist) {
                    JsonObject reply = e.getAsJsonObject();
                    if (reply.get("linenum").getAsString().equals(r.param("linenum", ""))
                            && text(reply, "createuser").equalsIgnoreCase(text(me, "userid"))) {
                        rlist.remove(e);
                        return Backend.ok("");
                    }
                }
            }
            return Backend.status(-1, "评论不存在");
        });

        backend.route("/phone/PcolleagueAction/doBBSRead", r -> Backend.ok(""));

        backend.route("/phone/PcolleagueAction/getUploadBBS", r -> {
            JsonObject me = me(store, r);
            if (store.find("uploads", "fileid", r.param("fileid", "")) == null) {
                return Backend.status(-1, "文件不存在");
            }
            // The key of the stored file; the app puts the server address in front of it.
            String key = text(store.find("uploads", "fileid", r.param("fileid")), "osskey");
            profile(store, text(me, "userid")).addProperty("bbsphoto", key);
            return Backend.ok(key);
        });

        // ------------------------------------------------------------------ visibility tags
        backend.route("/phone/PcolleagueAction/getGroupTeamList", r -> {
            JsonObject me = me(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject team : store.where("labelTeams", t -> text(t, "owner").equalsIgnoreCase(text(me, "userid")))) {
                JsonObject t = new JsonObject();
                t.addProperty("teamcode", text(team, "teamcode"));
                t.addProperty("teamname", text(team, "teamname"));
                JsonArray users = new JsonArray();
                for (JsonElement id : team.getAsJsonArray("users")) {
                    JsonObject u = user(store, id.getAsString());
                    if (u != null) {
                        JsonObject c = LoginRoutes.contact(store, u, LoginRoutes.company(store, me));
                        c.addProperty("telof", text(u, "mobile"));
                        c.addProperty("userphoto", text(u, "userphoto"));
                        users.add(c);
                    }
                }
                t.add("userarray", users);
                list.add(t);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/PcolleagueAction/doLabelTeam", r -> {
            JsonObject me = me(store, r);
            String code = r.param("teamcode", "");
            JsonObject team = code.isEmpty() ? null : store.find("labelTeams", "teamcode", code);
            if (team == null) {
                team = new JsonObject();
                team.addProperty("owner", text(me, "userid"));
                store.insert("labelTeams", "teamcode", team);
            }
            team.addProperty("teamname", r.param("teamname", ""));
            team.add("users", stringArray(r.param("userlist", "")));
            return Backend.ok(text(team, "teamcode"));
        });

        backend.route("/phone/PcolleagueAction/deleteLabelTeam", r -> {
            store.remove("labelTeams", "teamcode", r.param("teamcode", ""));
            return Backend.ok("");
        });

        // ------------------------------------------------------------------ topics
        backend.route("/phone/PcolleagueAction/findTopic", r -> {
            String name = r.param("topicname", "");
            JsonArray list = new JsonArray();
            for (JsonObject topic : store.where("topics", t -> text(t, "topic").contains(name))) {
                list.add(topicJson(store, topic));
            }
            return Backend.ok(list);
        });

        backend.route("/phone/PcolleagueAction/addTopicSave", r -> {
            String name = r.param("topic", "").trim();
            if (name.isEmpty()) {
                return Backend.status(-1, "话题不能为空");
            }
            if (store.find("topics", "topic", name) != null) {
                return Backend.status(-1, "话题已存在");
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("topic", name);
            topic.addProperty("description", r.param("description", ""));
            topic.addProperty("pic", picture(store, r));
            topic.addProperty("userid", text(me(store, r), "userid"));
            topic.addProperty("createdate", now());
            store.insert("topics", "id", topic);
            return Backend.ok(text(topic, "id"));
        });

        backend.route("/phone/PcolleagueAction/updateTopic", r -> {
            JsonObject topic = store.find("topics", "id", r.param("topic", ""));
            if (topic == null) {
                return Backend.status(-1, "话题不存在");
            }
            topic.addProperty("description", r.param("description", ""));
            String pic = picture(store, r);
            if (!pic.isEmpty()) {
                topic.addProperty("pic", pic);
            }
            return Backend.ok("");
        });

        backend.route("/phone/PcolleagueAction/delTopic", r -> {
            String id = r.param("topicid", "");
            if (!store.remove("topics", "id", id)) {
                return Backend.status(-1, "话题不存在");
            }
            for (JsonObject moment : store.where("moments", m -> topicIds(m).contains(id))) {
                JsonArray left = new JsonArray();
                for (String t : topicIds(moment)) {
                    if (!t.equals(id)) {
                        left.add(t);
                    }
                }
                moment.add("topicids", left);
            }
            return Backend.ok("");
        });

        backend.route("/phone/PcolleagueAction/getTopicLiveness", r -> {
            String id = r.param("topicid", "");
            JsonObject topic = store.find("topics", "id", id);
            if (topic == null) {
                return Backend.status(-1, "话题不存在");
            }
            List<String> order = new ArrayList<>();
            JsonObject counts = new JsonObject();
            for (JsonObject moment : store.where("moments", m -> topicIds(m).contains(id))) {
                String author = text(moment, "createuser");
                if (!counts.has(author)) {
                    order.add(author);
                    counts.addProperty(author, 0);
                }
                counts.addProperty(author, counts.get(author).getAsInt() + 1);
            }
            JsonArray liveness = new JsonArray();
            for (String author : order) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userid", author);
                entry.addProperty("liveness", counts.get(author).getAsInt());
                JsonObject u = user(store, author);
                entry.addProperty("username", u == null ? author : text(u, "username"));
                liveness.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("livenessList", liveness);
            data.addProperty("pic", text(topic, "pic"));
            data.addProperty("description", text(topic, "description"));
            return Backend.ok(data);
        });

        // ------------------------------------------------------------------ votes
        backend.route("/phone/oaTopicAction/getVoteList", r -> {
            JsonObject me = me(store, r);
            int pageNo = Integer.parseInt(r.param("pageNo", "1"));
            int pageSize = Integer.parseInt(r.param("pageSize", "10"));
            JsonArray all = store.table("votes");
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1 - (pageNo - 1) * pageSize, n = 0; i >= 0 && n < pageSize; i--, n++) {
                page.add(voteJson(store, all.get(i).getAsJsonObject(), me));
            }
            return Backend.ok(page);
        });

        backend.route("/phone/oaTopicAction/doVote", r -> {
            JsonObject me = me(store, r);
            JsonObject vote = new JsonObject();
            vote.addProperty("title", r.param("title", ""));
            vote.addProperty("votetype", r.param("votetype", "0"));
            vote.addProperty("votestatetype", r.param("votestatetype", "0"));
            vote.addProperty("createuser", text(me, "userid"));
            vote.addProperty("creator", text(me, "username"));
            long now = System.currentTimeMillis();
            vote.addProperty("createtime", now);
            vote.addProperty("starttime", now);
            vote.addProperty("updatetime", now);
            vote.addProperty("endtime", millis(r.param("endtime", "")));
            vote.addProperty("filename", fileUrl(store, r, r.param("imgurlfileids", "")));
            vote.addProperty("voteid", Integer.parseInt(store.nextId()));
            JsonArray options = new JsonArray();
            for (JsonElement name : r.jsonArray("oavotes")) {
                JsonObject option = new JsonObject();
                option.addProperty("optionid", Integer.parseInt(store.nextId()));
                option.addProperty("optionname", name.getAsString());
                option.add("voters", new JsonArray());
                options.add(option);
            }
            vote.add("options", options);
            store.table("votes").add(vote);
            return Backend.ok(vote.get("voteid").getAsString());
        });

        backend.route("/phone/oaTopicAction/delVote", r -> {
            JsonObject me = me(store, r);
            JsonObject vote = store.find("votes", "voteid", r.param("voteid", ""));
            if (vote == null || !text(vote, "createuser").equalsIgnoreCase(text(me, "userid"))) {
                return Backend.status(-1, "只能删除自己发起的投票");
            }
            store.table("votes").remove(vote);
            return Backend.ok("");
        });

        backend.route("/phone/oaTopicAction/doVoteUser", r -> {
            JsonObject me = me(store, r);
            JsonArray choices = r.jsonArray("oaVoteuserids");
            if (choices.size() == 0) {
                return Backend.status(-1, "请选择投票选项");
            }
            JsonObject vote = store.find("votes", "voteid", choices.get(0).getAsJsonObject().get("voteid").getAsString());
            if (vote == null) {
                return Backend.status(-1, "投票不存在");
            }
            if (vote.get("endtime").getAsLong() > 0 && vote.get("endtime").getAsLong() < System.currentTimeMillis()) {
                return Backend.status(-1, "投票已结束");
            }
            if ("0".equals(text(vote, "votetype")) && choices.size() > 1) {
                return Backend.status(-1, "单选投票只能选一项");
            }
            Set<String> chosen = new LinkedHashSet<>();
            for (JsonElement c : choices) {
                chosen.add(c.getAsJsonObject().get("optionid").getAsString());
            }
            for (JsonElement o : vote.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                JsonArray voters = option.getAsJsonArray("voters");
                JsonElement mine = null;
                for (JsonElement v : voters) {
                    if (v.getAsJsonObject().get("userid").getAsString().equalsIgnoreCase(text(me, "userid"))) {
                        mine = v;
                    }
                }
                if (mine != null) {
                    voters.remove(mine);
                }
                if (chosen.contains(option.get("optionid").getAsString())) {
                    JsonObject voter = new JsonObject();
                    voter.addProperty("userid", text(me, "userid"));
                    voter.addProperty("creationtime", System.currentTimeMillis());
                    voters.add(voter);
                }
            }
            return Backend.ok(voteJson(store, vote, me));
        });

        // ------------------------------------------------------------------ popularity
        for (JsonElement u : store.table("users")) {
            String userId = u.getAsJsonObject().get("userid").getAsString();
            backend.route("/nphone/popular/" + userId, r -> {
                JsonArray ranking = ranking(store, r, 0);
                JsonObject total = new JsonObject();
                total.addProperty("type", "total");
                total.addProperty("amount", "0");
                total.addProperty("index", String.valueOf(ranking.size() + 1));
                for (JsonElement e : ranking) {
                    if (e.getAsJsonObject().get("userid").getAsString().equalsIgnoreCase(userId)) {
                        total.addProperty("amount", e.getAsJsonObject().get("amount").getAsString());
                        total.addProperty("index", e.getAsJsonObject().get("ranking").getAsString());
                    }
                }
                JsonArray data = new JsonArray();
                data.add(total);
                return Backend.ok(data);
            });
            backend.route("/nphone/popularList/" + userId, r -> {
                JsonArray data = new JsonArray();
                String[] types = {"week", "month", "total"};
                int[] days = {7, 30, 0};
                for (int i = 0; i < types.length; i++) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("type", types[i]);
                    entry.add("list", ranking(store, r, days[i]));
                    data.add(entry);
                }
                return Backend.ok(data);
            });
        }

        backend.route("/phone/PcolleagueAction/getRBBSPopList", r -> Backend.ok(ranking(store, r, 0)));

        // ------------------------------------------------------------------ activities
        backend.route("/phone/PformAction/getActivityList", r -> {
            JsonObject me = me(store, r);
            String id = text(me, "userid");
            int page = Integer.parseInt(r.param("page", "0"));
            int size = Integer.parseInt(r.param("size", "10"));
            List<JsonObject> mine = store.where("activities", a -> text(a, "createuser").equalsIgnoreCase(id)
                    || split(text(a, "users")).contains(id));
            JsonArray list = new JsonArray();
            for (int i = mine.size() - 1 - page * size, n = 0; i >= 0 && n < size; i--, n++) {
                list.add(activityJson(store, mine.get(i)));
            }
            return Backend.ok(list);
        });

        backend.route("/phone/PformAction/doActivity", r -> {
            JsonObject me = me(store, r);
            JsonObject activity = r.json() == null ? new JsonObject() : r.json().deepCopy();
            activity.addProperty("createuser", text(me, "userid"));
            activity.addProperty("username", text(me, "username"));
            activity.addProperty("starttime", seconds(text(activity, "starttime")));
            activity.addProperty("endtime", seconds(text(activity, "endtime")));
            JsonArray images = new JsonArray();
            for (String fileId : split(text(activity, "arrayfileid") + ";" + text(activity, "yunarrayfileid"))) {
                images.add(fileUrl(store, r, fileId));
            }
            activity.add("image", images);
            activity.add("yimage", images);
            activity.addProperty("docid", "");
            store.insert("activities", "docid", activity);
            return Backend.ok(text(activity, "docid"));
        });

        backend.route("/phone/PformAction/deleteActivity", r -> {
            JsonObject me = me(store, r);
            JsonObject activity = store.find("activities", "docid", r.param("docid", ""));
            if (activity == null || !text(activity, "createuser").equalsIgnoreCase(text(me, "userid"))) {
                return Backend.status(-1, "只能删除自己创建的活动");
            }
            store.table("activities").remove(activity);
            return Backend.ok("");
        });

        // ------------------------------------------------------------------ invitations, promotion
        backend.route("/phone/PromAction/doPromUrl", r -> {
            JsonObject me = me(store, r);
            return Backend.ok(base(r) + "/prom/register?userid=" + text(me, "userid") + "&refe=");
        });

        backend.route("/phone/PloginAction/doInviteUser", r -> {
            JsonObject me = me(store, r);
            JsonObject invite = new JsonObject();
            invite.addProperty("userid", text(me, "userid"));
            invite.addProperty("username", r.param("username", ""));
            invite.addProperty("mobile", r.param("mobile", ""));
            invite.addProperty("email", r.param("email", ""));
            invite.addProperty("createdate", now());
            store.insert("invites", "inid", invite);
            JsonObject data = new JsonObject();
            data.addProperty("inid", text(invite, "inid"));
            return Backend.ok(data);
        });

        backend.route("/phone/PromAction/getPromInfo", r -> Backend.ok(store.object("promInfo")));

        backend.route("/phone/PloginAction/getSysNoticeList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.table("sysNotices")) {
                JsonObject notice = e.getAsJsonObject();
                JsonObject n = new JsonObject();
                n.add("annoid", notice.get("annoid"));
                n.addProperty("annotitle", text(notice, "title"));
                n.addProperty("annocontent", text(notice, "content"));
                n.add("createtime", notice.get("createtime"));
                n.add("msgtype", notice.get("msgtype"));
                list.add(n);
            }
            return Backend.ok(list);
        });

        // ------------------------------------------------------------------ QR logins
        backend.route("/sys/login/qrLogin", r -> {
            JsonObject me = me(store, r);
            if (me == null || r.param("code", "").isEmpty()) {
                return Backend.status(-1, "二维码已失效");
            }
            JsonObject login = new JsonObject();
            login.addProperty("kind", "web");
            login.addProperty("code", r.param("code"));
            login.addProperty("sessionId", r.param("sessionId", ""));
            login.addProperty("userid", text(me, "userid"));
            login.addProperty("createdate", now());
            store.table("qrLogins").add(login);
            return Backend.status(0, "登录成功");
        });

        backend.route("/qrLogin/update", r -> {
            JsonObject user = store.find("users", "mobile", r.param("username", ""));
            if (user == null || r.param("code", "").isEmpty()) {
                return Backend.code(10001, "登录失败");
            }
            JsonObject login = new JsonObject();
            login.addProperty("kind", "board");
            login.addProperty("code", r.param("code"));
            login.addProperty("userid", text(user, "userid"));
            login.addProperty("createdate", now());
            store.table("qrLogins").add(login);
            return Backend.code(10000, "登录成功");
        });

        // A web page's sign-in code (…?source=authorize_login&uuid=…): the signed look-up answers the
        // address the app confirms at; confirming with the user's openid signs the page in.
        backend.route("/authorize/scan-login", r -> {
            String uuid = r.param("uuid", "");
            String sign = LoginRoutes.md5(System.getProperty("yiyuntong.sign_key", "YOUR_SIGN_KEY") + uuid + r.param("version", ""));
            if (uuid.isEmpty() || !sign.equals(r.param("sign", ""))) {
                return Backend.status(-1, "签名错误");
            }
            return Backend.ok(backend.url() + "/authorize/scan-login/confirm?sign=" + LoginRoutes.md5("confirm" + uuid));
        });
        backend.route("/authorize/scan-login/confirm", r -> {
            JsonObject user = store.find("users", "userid", r.param("openid", ""));
            for (JsonElement e : store.table("authorizeLogins")) {
                JsonObject login = e.getAsJsonObject();
                if (user != null && LoginRoutes.md5("confirm" + text(login, "uuid")).equals(r.param("sign", ""))) {
                    login.addProperty("userid", text(user, "userid"));
                    return Backend.code(10000, "success");
                }
            }
            return Backend.code(10001, "二维码已失效");
        });

        // ------------------------------------------------------------------ reports
        backend.route("/nphone/from/decision", r -> Backend.ok(catalogue(store, me(store, r))));
        // The report server and the user's account on it (the same as in the app), which a report page signs in with.
        backend.route("/nphone/getDecisionRoot", r -> {
            JsonObject user = store.find("users", "userid", r.param("userid", ""));
            if (user == null || !r.param("dbcid", "").equals(text(store.object("company"), "dbcid"))) {
                return Backend.status(-4, "");
            }
            JsonObject data = new JsonObject();
            data.addProperty("finserver", backend.url() + "/ReportServer");
            data.addProperty("fusername", text(user, "mobile"));
            data.addProperty("fpassword", text(user, "password"));
            return Backend.ok(data);
        });
        for (JsonElement c : store.table("reportCatalogue")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sublist")) {
                String mentId = s.getAsJsonObject().get("mentid").getAsString();
                backend.route("/nphone/edit/setDecisionCommon/" + mentId, r -> {
                    JsonObject me = me(store, r);
                    if (store.where("reportFavourites", f -> text(f, "userid").equalsIgnoreCase(text(me, "userid"))
                            && text(f, "mentid").equals(mentId)).isEmpty()) {
                        JsonObject favourite = new JsonObject();
                        favourite.addProperty("userid", text(me, "userid"));
                        favourite.addProperty("mentid", mentId);
                        store.table("reportFavourites").add(favourite);
                    }
                    return Backend.ok(catalogue(store, me));
                });
                backend.route("/nphone/edit/DecisionCommon/" + mentId + "/delete", r -> {
                    JsonObject me = me(store, r);
                    for (JsonObject f : store.where("reportFavourites", x -> text(x, "userid").equalsIgnoreCase(text(me, "userid"))
                            && text(x, "mentid").equals(mentId))) {
                        store.table("reportFavourites").remove(f);
                    }
                    return Backend.ok(catalogue(store, me));
                });
            }
        }

        backend.route("/nphone/form/findDecision", r -> {
            String info = r.param("info", "");
            JsonArray found = new JsonArray();
            for (JsonElement c : store.table("reportCatalogue")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sublist")) {
                    if (text(s.getAsJsonObject(), "mentname").contains(info)) {
                        found.add(s);
                    }
                }
            }
            return Backend.ok(found);
        });

        backend.route("/nphone/getDecisionQRCode", r -> {
            JsonObject me = me(store, r);
            JsonObject share = new JsonObject();
            share.addProperty("fromuserid", text(me, "userid"));
            share.addProperty("fromdbcid", text(store.object("company"), "dbcid"));
            share.addProperty("mentid", r.param("mentid", ""));
            store.insert("reportShares", "fromshareid", share);
            JsonObject data = new JsonObject();
            data.addProperty("url", base(r) + "/nphone/shareQRCode?share=1&shareid=" + text(share, "fromshareid"));
            return Backend.ok(data);
        });

        // The address a share QR code carries (share=1): the share it stands for.
        backend.route("/nphone/shareQRCode", r -> {
            JsonObject share = store.find("reportShares", "fromshareid", r.param("shareid", ""));
            if (share == null) {
                return Backend.code(10001, "二维码已失效");
            }
            JsonObject data = new JsonObject();
            data.addProperty("fromdbcid", text(share, "fromdbcid"));
            data.addProperty("fromshareid", text(share, "fromshareid"));
            data.addProperty("fromuserid", text(share, "fromuserid"));
            return Backend.code(10000, data.toString());
        });

        backend.route("/nphone/addShareQRCodeInfo", r -> {
            JsonObject me = me(store, r);
            JsonObject share = store.find("reportShares", "fromshareid", r.param("shareid", ""));
            if (share == null) {
                return Backend.status(-1, "二维码已失效");
            }
            JsonObject received = new JsonObject();
            received.addProperty("touserid", text(me, "userid"));
            received.addProperty("fromshareid", text(share, "fromshareid"));
            store.table("reportsReceived").add(received);
            return Backend.status(0, "添加成功");
        });

        backend.route("/nphone/getShareTableNew", r -> {
            JsonObject me = me(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject received : store.where("reportsReceived", x -> text(x, "touserid").equalsIgnoreCase(text(me, "userid")))) {
                JsonObject share = store.find("reportShares", "fromshareid", text(received, "fromshareid"));
                JsonObject report = share == null ? null : report(store, text(share, "mentid"));
                if (report == null) {
                    continue;
                }
                JsonObject from = user(store, text(share, "fromuserid"));
                JsonObject entry = new JsonObject();
                entry.addProperty("fromUserid", text(share, "fromuserid"));
                entry.addProperty("fromPassword", "");
                entry.addProperty("fromCompany", text(store.object("company"), "companyname"));
                entry.addProperty("mentname", from == null ? "" : text(from, "username"));
                JsonArray models = new JsonArray();
                models.add(report);
                entry.add("sublist", models);
                list.add(entry);
            }
            return Backend.ok(list);
        });

        backend.route("/phone/PofromAction/getUserReport", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement c : store.table("reportCatalogue")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sublist")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("name", text(s.getAsJsonObject(), "mentname"));
                    entry.addProperty("url", text(s.getAsJsonObject(), "opurl"));
                    list.add(entry);
                }
            }
            return Backend.ok(list);
        });
    }

    // ---------------------------------------------------------------------- helpers

    /** The signed-in user, or the user the request's userid parameter names. */
    private static JsonObject me(Store store, Backend.Request r) throws Exception {
        JsonObject me = LoginRoutes.signedIn(store, r);
        if (me == null) {
            me = user(store, r.params.getOrDefault("userid", ""));
        }
        return me == null ? new JsonObject() : me;
    }

    private static JsonObject user(Store store, String userId) {
        for (JsonObject u : store.where("users", x -> text(x, "userid").equalsIgnoreCase(userId))) {
            return u;
        }
        return null;
    }

    private static JsonObject profile(Store store, String userId) {
        JsonObject p = store.find("colleagueProfiles", "userid", userId);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("userid", userId);
            store.table("colleagueProfiles").add(p);
        }
        return p;
    }

    private static String text(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? ""
                : o.get(field).isJsonPrimitive() ? o.get(field).getAsString() : o.get(field).toString();
    }

    private static List<String> split(String list) {
        List<String> parts = new ArrayList<>();
        for (String p : list.split("[;,]")) {
            if (!p.trim().isEmpty()) {
                parts.add(p.trim());
            }
        }
        return parts;
    }

    /** A JSON array of strings given as text ("[..]"), or the ";"/","-separated values. */
    private static JsonArray stringArray(String value) {
        JsonArray array = new JsonArray();
        if (value.trim().startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(value).getAsJsonArray()) {
                array.add(e.getAsString());
            }
        } else {
            for (String p : split(value)) {
                array.add(p);
            }
        }
        return array;
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm" as the activity screen sends it, stored with seconds. */
    private static String seconds(String time) {
        return time.length() == 16 ? time + ":00" : time;
    }

    /** The address the app reached this stand-in at. */
    private static String base(Backend.Request r) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1");
    }

    /** Keeps a file the request carries in "uploads" (the records the upload route keeps). */
    private static JsonObject saveUpload(Store store, byte[] bytes, String name) {
        JsonObject upload = new JsonObject();
        upload.addProperty("filename", name);
        upload.addProperty("filesize", bytes.length);
        upload.addProperty("content", java.util.Base64.getEncoder().encodeToString(bytes));
        store.insert("uploads", "fileid", upload);
        upload.addProperty("osskey", "upload/" + text(upload, "fileid") + "/" + text(upload, "filename"));
        return upload;
    }

    /** The address of an uploaded file, or the given text when it is no upload's id. */
    private static String fileUrl(Store store, Backend.Request r, String fileId) {
        JsonObject upload = store.find("uploads", "fileid", fileId);
        return upload == null ? fileId : base(r) + "/files/" + text(upload, "osskey");
    }

    /** A voice note sent as the part "file" with "audiosize"/"audioname". */
    private static void addAudio(Store store, Backend.Request r, JsonObject into) {
        if (r.part("file") != null) {
            into.addProperty("audio", fileUrl(store, r, text(saveUpload(store, r.part("file").content, r.param("audioname", "voice.aac")), "fileid")));
            into.addProperty("audiosize", r.param("audiosize", "0"));
        } else {
            into.addProperty("audio", "");
            into.addProperty("audiosize", "0");
        }
    }

    /** The topic picture: an uploaded file id becomes its address. */
    private static String picture(Store store, Backend.Request r) {
        return fileUrl(store, r, r.param("pic", r.param("yunimage", "")));
    }

    private static List<String> topicIds(JsonObject moment) {
        List<String> ids = new ArrayList<>();
        if (moment.has("topicids")) {
            for (JsonElement e : moment.getAsJsonArray("topicids")) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    /** Type 2: only the members of the chosen tags (and the author); 3: everyone but them. */
    private static boolean visible(Store store, JsonObject moment, JsonObject me) {
        String author = text(moment, "createuser");
        String type = text(moment, "type");
        if (author.equalsIgnoreCase(text(me, "userid")) || !("2".equals(type) || "3".equals(type))) {
            return true;
        }
        boolean member = false;
        for (JsonElement code : moment.getAsJsonArray("codelist")) {
            JsonObject team = store.find("labelTeams", "teamcode", code.getAsString());
            if (team != null) {
                for (JsonElement u : team.getAsJsonArray("users")) {
                    member |= u.getAsString().equalsIgnoreCase(text(me, "userid"));
                }
            }
        }
        return "2".equals(type) == member;
    }

    private static JsonObject topicJson(Store store, JsonObject topic) {
        JsonObject t = new JsonObject();
        String id = text(topic, "id");
        t.addProperty("id", id);
        t.addProperty("topic", text(topic, "topic"));
        t.addProperty("pic", text(topic, "pic"));
        t.addProperty("description", text(topic, "description"));
        t.addProperty("userid", text(topic, "userid"));
        t.addProperty("liveness", store.where("moments", m -> topicIds(m).contains(id)).size());
        return t;
    }

    private static JsonObject momentJson(Store store, JsonObject moment, JsonObject me) {
        JsonObject m = new JsonObject();
        m.addProperty("docid", moment.get("docid").getAsInt());
        String author = text(moment, "createuser");
        JsonObject u = user(store, author);
        m.addProperty("createuser", author);
        m.addProperty("username", u == null ? author : text(u, "username"));
        m.addProperty("userphoto", u == null ? "" : text(u, "userphoto"));
        for (String field : new String[]{"contents", "createdate", "address", "audio", "audiosize"}) {
            m.addProperty(field, text(moment, field));
        }
        m.add("image", moment.getAsJsonArray("image"));
        m.add("yimage", moment.getAsJsonArray("image"));
        JsonArray topics = new JsonArray();
        for (String id : topicIds(moment)) {
            JsonObject topic = store.find("topics", "id", id);
            if (topic != null) {
                topics.add(topicJson(store, topic));
            }
        }
        m.add("topic", topics);
        JsonArray plist = moment.getAsJsonArray("plist");
        boolean praised = false;
        for (JsonElement p : plist) {
            praised |= text(p.getAsJsonObject(), "createuser").equalsIgnoreCase(text(me, "userid"));
        }
        m.addProperty("ispraise", praised ? "1" : "0");
        m.add("plist", plist);
        m.add("rlist", moment.getAsJsonArray("rlist"));
        m.addProperty("replay", moment.getAsJsonArray("rlist").size());
        return m;
    }

    /** One page (page from 0, size) of moments, newest first; no "momentslist" when it is empty. */
    private static JsonObject momentPage(Store store, List<JsonObject> found, JsonObject me, Backend.Request r, JsonObject pdata) {
        int page = Integer.parseInt(r.param("page", "0"));
        int size = Integer.parseInt(r.param("size", "10"));
        JsonArray list = new JsonArray();
        for (int i = found.size() - 1 - page * size, n = 0; i >= 0 && n < size; i--, n++) {
            list.add(momentJson(store, found.get(i), me));
        }
        JsonObject data = new JsonObject();
        if (list.size() > 0) {
            data.add("momentslist", list);
        }
        if (pdata != null) {
            data.add("pdata", pdata);
        }
        return data;
    }

    /**
     * Popularity: likes and replies the moments of each member of the signed-in user's organization received (within the last days, 0 = ever),
     * highest first, with their rank.
     */
    private static JsonArray ranking(Store store, Backend.Request r, int days) throws Exception {
        String since = days == 0 ? "" : new SimpleDateFormat(TIME, Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - days * 86400000L));
        List<String> users = new ArrayList<>();
        List<Integer> amounts = new ArrayList<>();
        for (JsonElement u : LoginRoutes.contacts(store, r, x -> true)) {
            String id = u.getAsJsonObject().get("userid").getAsString();
            int amount = 0;
            for (JsonObject moment : store.where("moments", m -> text(m, "createuser").equalsIgnoreCase(id))) {
                for (String list : new String[]{"plist", "rlist"}) {
                    for (JsonElement e : moment.getAsJsonArray(list)) {
                        if (text(e.getAsJsonObject(), "createdate").compareTo(since) >= 0) {
                            amount++;
                        }
                    }
                }
            }
            int at = 0;
            while (at < amounts.size() && amounts.get(at) >= amount) {
                at++;
            }
            users.add(at, id);
            amounts.add(at, amount);
        }
        JsonArray ranking = new JsonArray();
        for (int i = 0; i < users.size(); i++) {
            JsonObject entry = new JsonObject();
            JsonObject u = user(store, users.get(i));
            entry.addProperty("userid", users.get(i));
            entry.addProperty("username", text(u, "username"));
            entry.addProperty("amount", String.valueOf(amounts.get(i)));
            entry.addProperty("ranking", String.valueOf(i + 1));
            ranking.add(entry);
        }
        return ranking;
    }

    private static JsonObject voteJson(Store store, JsonObject vote, JsonObject me) {
        JsonObject v = new JsonObject();
        for (String field : new String[]{"title", "votetype", "votestatetype", "createuser", "creator", "filename"}) {
            v.addProperty(field, text(vote, field));
        }
        for (String field : new String[]{"voteid", "createtime", "starttime", "updatetime", "endtime"}) {
            v.add(field, vote.get(field));
        }
        long end = vote.get("endtime").getAsLong();
        v.addProperty("end", end > 0 && end < System.currentTimeMillis());
        int total = 0;
        JsonArray options = new JsonArray();
        JsonArray mine = new JsonArray();
        for (JsonElement o : vote.getAsJsonArray("options")) {
            JsonObject option = o.getAsJsonObject();
            JsonObject id = new JsonObject();
            id.add("optionid", option.get("optionid"));
            id.add("voteid", vote.get("voteid"));
            JsonObject out = new JsonObject();
            out.add("id", id);
            out.add("optionname", option.get("optionname"));
            JsonArray users = new JsonArray();
            boolean chosen = false;
            for (JsonElement x : option.getAsJsonArray("voters")) {
                JsonObject voter = x.getAsJsonObject();
                JsonObject ids = new JsonObject();
                ids.add("optionid", option.get("optionid"));
                ids.add("voteid", vote.get("voteid"));
                ids.add("userid", voter.get("userid"));
                JsonObject user = new JsonObject();
                user.add("optionid", option.get("optionid"));
                user.add("voteid", vote.get("voteid"));
                user.add("creationtime", voter.get("creationtime"));
                user.add("id", ids);
                users.add(user);
                chosen |= voter.get("userid").getAsString().equalsIgnoreCase(text(me, "userid"));
            }
            out.addProperty("count", users.size());
            out.add("oaVoteusers", users);
            out.addProperty("isChecked", chosen);
            total += users.size();
            options.add(out);
            if (chosen) {
                mine.add(out);
            }
        }
        v.addProperty("totalPoll", total);
        v.add("oaVoteoptions", options);
        v.add("myOptions", mine);
        return v;
    }

    private static JsonObject activityJson(Store store, JsonObject activity) {
        JsonObject a = new JsonObject();
        a.addProperty("docid", Integer.parseInt(text(activity, "docid")));
        for (String field : new String[]{"topic", "isrepeat", "place", "remark", "starttime", "endtime", "username",
                "createuser", "warn", "isprivate"}) {
            a.addProperty(field, text(activity, field));
        }
        a.addProperty("isrepeatname", "1".equals(text(activity, "isrepeat")) ? "重复" : "不重复");
        a.addProperty("warnname", "0".equals(text(activity, "warn")) || text(activity, "warn").isEmpty() ? "不提醒" : "提醒");
        a.addProperty("isprivatename", "1".equals(text(activity, "isprivate")) ? "私密" : "公开");
        a.add("image", activity.getAsJsonArray("image"));
        a.add("yimage", activity.getAsJsonArray("yimage"));
        JsonArray invited = new JsonArray();
        for (String id : split(text(activity, "users"))) {
            JsonObject u = user(store, id);
            JsonObject name = new JsonObject();
            name.addProperty("username", u == null ? id : text(u, "username"));
            invited.add(name);
        }
        a.add("invitedname", invited);
        return a;
    }

    private static JsonObject report(Store store, String mentId) {
        for (JsonElement c : store.table("reportCatalogue")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sublist")) {
                if (text(s.getAsJsonObject(), "mentid").equals(mentId)) {
                    return s.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /**
     * The report catalogue as the user sees it: a "常用" group with the user's favourites first
     * (iscommon "2": can be removed), then every category (iscommon "1" for a favourite, "0" else).
     */
    private static JsonArray catalogue(Store store, JsonObject me) {
        Set<String> favourites = new LinkedHashSet<>();
        for (JsonObject f : store.where("reportFavourites", f -> text(f, "userid").equalsIgnoreCase(text(me, "userid")))) {
            favourites.add(text(f, "mentid"));
        }
        JsonArray list = new JsonArray();
        JsonObject common = new JsonObject();
        common.addProperty("mentname", "常用");
        common.addProperty("mentid", "common");
        JsonArray commonList = new JsonArray();
        for (String mentId : favourites) {
            JsonObject report = report(store, mentId);
            if (report != null) {
                report.addProperty("iscommon", "2");
                commonList.add(report);
            }
        }
        common.add("sublist", commonList);
        if (commonList.size() > 0) {
            list.add(common);
        }
        for (JsonElement c : store.table("reportCatalogue")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            for (JsonElement s : category.getAsJsonArray("sublist")) {
                JsonObject report = s.getAsJsonObject();
                report.addProperty("iscommon", favourites.contains(text(report, "mentid")) ? "1" : "0");
            }
            list.add(category);
        }
        return list;
    }
}
