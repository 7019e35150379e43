package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.server.ImServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: the product's backend registers each user's IM account
 * (userid_companycode, lowercased) with the user's name, as the IM server shows it to the others, and the
 * user's company abbreviation in the extension ({"companyabb": ...}). That is every seeded account: the
 * company's users, the partners' and group companies' users.
 */
final class ChatRoutes {

    static void register(Backend backend) {
        Store store = backend.store;
        JsonObject company = store.object("company");
        Map<String, String> abbs = new HashMap<>();
        Map<String, String> codesByDbcid = new HashMap<>();
        abbs.put(text(company, "companycode"), text(company, "companyabb"));
        for (JsonObject c : store.where("groupCompanies", c -> true)) {
            abbs.put(text(c, "companycode"), text(c, "companyabb"));
            codesByDbcid.put(text(c, "dbcId"), text(c, "companycode"));
        }
        for (JsonObject user : store.where("users", u -> true)) {
            register(user, text(company, "companycode"), abbs);
        }
        for (JsonObject user : store.where("outsideUsers", u -> true)) {
            register(user, codesByDbcid.get(text(user, "dbcid")), abbs);
        }
        for (JsonObject partner : store.where("partners", p -> p.has("sysUsers"))) {
            for (JsonElement user : partner.getAsJsonArray("sysUsers")) {
                register(user.getAsJsonObject(), text(partner, "companycode"), abbs);
            }
        }
        for (String table : new String[]{"groupCompanies", "subCompanies", "invitesToMe"}) {
            for (JsonObject c : store.where(table, c -> c.has("userid"))) {
                register(c, text(c, "companycode"), abbs);
            }
        }

        // Open API: the IM account of a user, by the user's openid (the userid, as the open API hands it out).
        backend.route("/authorize/net-ease-info", r -> {
            JsonObject user = store.find("users", "userid", r.param("openid", ""));
            if (user == null) {
                JsonObject answer = Backend.code(10001, null);
                answer.addProperty("message", "openid");
                return answer;
            }
            JsonObject data = new JsonObject();
            data.addProperty("netEaseId", (text(user, "userid") + "_" + text(company, "companycode")).toLowerCase());
            return Backend.code(10000, data);
        });

        // The cloud mail's web page, signed in as the user (a "new mail" synergy card in the chat opens it).
        backend.route("/phone/secret/enterprise-email", r -> {
            JsonObject user = LoginRoutes.signedIn(store, r);
            return Backend.ok(backend.url() + "/mail/web/login?email=" + text(user, "email"));
        });
    }

    private static void register(JsonObject user, String companycode, Map<String, String> abbs) {
        if (companycode == null || !user.has("userid") || !user.has("username")) {
            return;
        }
        JsonObject extension = new JsonObject();
        String abb = abbs.get(companycode);
        extension.addProperty("companyabb", abb != null ? abb : "");
        ImServer.get().register((text(user, "userid") + "_" + companycode).toLowerCase(), text(user, "username"),
                extension.toString());
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
