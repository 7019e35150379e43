package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the backend stand-in: the signed-in user's mail accounts (/phone/PmailAction/*). The
 * mail itself goes straight from the app to the mail servers; only the account records live here,
 * in the table "mailAccounts", under the JSON keys MailInfoRequest reads. The password arrives
 * encrypted by the app and is kept and returned as it came.
 */
final class MailRoutes {

    private static final String TABLE = "mailAccounts";

    static void register(Backend backend) {
        Store store = backend.store;

        backend.route("/phone/PmailAction/getMailInfo", r -> Backend.ok(accounts(store, owner(store, r))));

        // Adds an account, or changes the one with the same address. The user's first account
        // becomes the default one.
        backend.route("/phone/PmailAction/saveMailInfo", r -> {
            String userid = owner(store, r);
            String address = r.param("emailAddress", "");
            if (userid.isEmpty() || address.isEmpty()) {
                return Backend.status(-1, "邮箱地址不能为空");
            }
            JsonObject account = find(store, userid, address);
            if (account == null) {
                account = new JsonObject();
                account.addProperty("userid", userid);
                account.addProperty("emailaddress", address);
                account.addProperty("isdefault", accounts(store, userid).size() == 0 ? 1 : 0);
                account.addProperty("unreadmailcount", 0);
                account.addProperty("mailcount", 0);
                account.addProperty("synrate", 0);
                account.addProperty("synnums", 0);
                store.insert(TABLE, "mailid", account);
            }
            account.addProperty("nickname", r.param("nickName", ""));
            account.addProperty("pwd", r.param("pwd", ""));
            account.addProperty("mailsendservice", r.param("mailSendService", ""));
            account.addProperty("mailsendport", r.param("mailSendPort", ""));
            account.addProperty("mailreceivetype", r.param("mailReceiveType", "imap"));
            account.addProperty("mailreceiveserver", r.param("mailReceiveServer", ""));
            account.addProperty("mailreceiveport", r.param("mailReceivePort", ""));
            account.addProperty("sendssl", Integer.parseInt(r.param("isSSL", "0")));
            account.addProperty("receivessl", Integer.parseInt(r.param("receiveSSL", "0")));
            account.addProperty("signname", r.param("signName", ""));
            account.addProperty("signcontent", r.param("signContent", ""));
            return Backend.ok(accounts(store, userid));
        });

        backend.route("/phone/PmailAction/updateMailSign", r -> {
            JsonObject account = store.find(TABLE, "mailid", r.param("mailId", ""));
            if (account == null) {
                return Backend.status(-1, "邮箱不存在");
            }
            account.addProperty("signname", r.param("signName", ""));
            account.addProperty("signcontent", r.param("signContent", ""));
            return Backend.ok("");
        });

        backend.route("/phone/PmailAction/updateDefaultMail", r -> {
            String userid = owner(store, r);
            if (find(store, userid, r.param("emailAddress", "")) == null) {
                return Backend.status(-1, "邮箱不存在");
            }
            for (JsonObject account : accounts(store, userid)) {
                account.addProperty("isdefault", account.get("emailaddress").getAsString().equals(r.param("emailAddress")) ? 1 : 0);
            }
            return Backend.ok(accounts(store, userid));
        });

        // Removes an account; when it was the default one, the first account left takes its place.
        backend.route("/phone/PmailAction/doRemoveMailInfo", r -> {
            String userid = owner(store, r);
            JsonObject account = find(store, userid, r.param("emailAddress", ""));
            if (account == null) {
                return Backend.status(-1, "邮箱不存在");
            }
            store.table(TABLE).remove(account);
            List<JsonObject> left = accounts(store, userid);
            if (account.get("isdefault").getAsInt() == 1 && !left.isEmpty()) {
                left.get(0).addProperty("isdefault", 1);
            }
            return Backend.ok(left);
        });

        // Sets one numeric setting of an account: "type" names it (e.g. synnums, the number of
        // mails read per fetch, or synrate), "parameter" is the value.
        backend.route("/phone/PmailAction/updateSysMail", r -> {
            String userid = owner(store, r);
            JsonObject account = find(store, userid, r.param("emailAddress", ""));
            String type = r.param("type", "");
            if (account == null || !account.has(type) || !account.get(type).getAsJsonPrimitive().isNumber()) {
                return Backend.status(-1, "参数错误");
            }
            account.addProperty(type, Integer.parseInt(r.param("parameter", "0")));
            return Backend.ok(accounts(store, userid));
        });

        backend.route("/phone/PmailAction/updateSysMailName", r -> {
            JsonObject account = find(store, owner(store, r), r.param("emailAddress", ""));
            if (account == null) {
                return Backend.status(-1, "邮箱不存在");
            }
            account.addProperty("nickname", r.param("nickname", ""));
            return Backend.ok("");
        });
    }

    /** The user the request is for: the signed-in one, else the "userid" it names. */
    private static String owner(Store store, Backend.Request r) throws Exception {
        JsonObject user = LoginRoutes.signedIn(store, r);
        return user != null ? user.get("userid").getAsString() : r.param("userid", "");
    }

    private static List<JsonObject> accounts(Store store, String userid) {
        return store.where(TABLE, a -> a.get("userid").getAsString().equals(userid));
    }

    private static JsonObject find(Store store, String userid, String address) {
        for (JsonObject account : accounts(store, userid)) {
            if (account.get("emailaddress").getAsString().equalsIgnoreCase(address)) {
                return account;
            }
        }
        return null;
    }

    private MailRoutes() {
    }
}
