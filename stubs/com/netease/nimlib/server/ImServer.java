// Stands in for the NetEase NIM SDK and its IM server, which can't be had: the in-process "server". It keeps
// every account's data (user info, local message history, recent contacts, system messages, settings) and the
// teams with their members, until reset(). One account is logged in at a time; the services of
// com.netease.nimlib.sdk work on that account. Callbacks and observer events are posted to the main looper, as
// the SDK does.
package com.netease.nimlib.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {

    /** Observer event names. */
    public static final String EV_STATUS = "status";
    public static final String EV_RECEIVE = "receive";
    public static final String EV_RECENT = "recent";
    public static final String EV_NOTIFICATION = "customNotification";
    public static final String EV_SYSTEM = "system";
    public static final String EV_MEMBER_REMOVE = "memberRemove";
    public static final String EV_TEAM_UPDATE = "teamUpdate";

    private static final ImServer INSTANCE = new ImServer();

    public static ImServer get() {
        return INSTANCE;
    }

    /** One account's data. */
    public static final class Account {
        public final String id;
        public final UserInfoImpl info;
        /** The account's local history, oldest first. */
        public final List<MessageImpl> messages = new ArrayList<>();
        /** Keyed by sessionKey. */
        public final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        public final List<SystemMessage> systemMessages = new ArrayList<>();
        public final Set<String> mutedAccounts = new HashSet<>();
        public final List<CustomNotification> pendingNotifications = new ArrayList<>();
        public boolean multiportPushOpen = true;
        public boolean mixPushEnabled = true;
        /** Whether the backend registered the account (it then has user info). */
        boolean registered;

        Account(String id) {
            this.id = id;
            this.info = new UserInfoImpl(id);
        }
    }

    private static final class Registration {
        final Observer<?> observer;
        /** The account logged in when it registered; null: whoever is logged in. */
        final String owner;

        Registration(Observer<?> observer, String owner) {
            this.observer = observer;
            this.owner = owner;
        }
    }

    private Context context;
    private String storageRoot;
    public volatile boolean notificationOn = true;
    public volatile StatusBarNotificationConfig notificationConfig;
    private MsgAttachmentParser attachmentParser;

    /** The account the services act for. */
    private String current;
    /** The account logged in on this device (runAs leaves it). */
    private String device;
    private StatusCode status = StatusCode.UNLOGIN;
    private String chattingAccount;
    private SessionTypeEnum chattingType;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    private final Map<String, List<Registration>> observers = new HashMap<>();
    private HttpServer nosHost;
    private long lastTime;
    private long nextTeamId = 10001;
    private long nextSystemMessageId = 1;

    private ImServer() {
    }

    // ---- client ----

    public synchronized void init(Context context, SDKOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (options != null) {
            if (options.sdkStorageRootPath != null) {
                storageRoot = options.sdkStorageRootPath;
            }
            if (options.statusBarNotificationConfig != null) {
                notificationConfig = options.statusBarNotificationConfig;
            }
        }
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized String getStorageDir() {
        String root = storageRoot;
        if (root == null) {
            root = context != null ? new File(context.getFilesDir(), "nim").getAbsolutePath()
                    : new File(System.getProperty("java.io.tmpdir"), "nim").getAbsolutePath();
        }
        new File(root).mkdirs();
        // As the SDK does, the storage root holds a "file" folder for downloaded files.
        new File(root, "file").mkdirs();
        return root.endsWith("/") ? root : root + "/";
    }

    public synchronized void setAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /** The logged-in account, or null. */
    public synchronized String currentAccount() {
        return status == StatusCode.LOGINED ? current : null;
    }

    /** The account logged in on this device, or null. */
    public synchronized String deviceAccount() {
        return status == StatusCode.LOGINED ? device : null;
    }

    /**
     * Runs the action with the services acting for another account, as if a client of that account elsewhere did
     * it (a test makes a colleague send to the account logged in here). The device stays logged in as before.
     */
    public synchronized void runAs(String account, Runnable action) {
        String savedCurrent = current;
        StatusCode savedStatus = status;
        current = account;
        status = StatusCode.LOGINED;
        account(account);
        try {
            action.run();
        } finally {
            current = savedCurrent;
            status = savedStatus;
        }
    }

    /** The logged-in account's data, or null. */
    public synchronized Account me() {
        String id = currentAccount();
        return id == null ? null : account(id);
    }

    /** An account's data, made on first use (the app's backend registers the IM accounts). */
    public synchronized Account account(String id) {
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account(id);
            accounts.put(id, a);
        }
        return a;
    }

    /**
     * The app's backend registers an IM account: its user info (name, and the extension json the app reads the
     * company from). Only registered accounts have user info, as on the IM server.
     */
    public synchronized void register(String id, String name, String extension) {
        Account a = account(id);
        a.info.name = name;
        a.info.extension = extension;
        a.registered = true;
    }

    public synchronized void login(LoginInfo info) {
        current = info.getAccount();
        device = current;
        account(current);
        status = StatusCode.LOGINED;
        chattingAccount = null;
        chattingType = null;
        fire(EV_STATUS, null, StatusCode.LOGINED);
        Account a = account(current);
        for (CustomNotification n : a.pendingNotifications) {
            fire(EV_NOTIFICATION, current, n);
        }
        a.pendingNotifications.clear();
    }

    public synchronized void logout() {
        current = null;
        device = null;
        status = StatusCode.UNLOGIN;
        chattingAccount = null;
        chattingType = null;
    }

    /**
     * Starts the server afresh: no accounts, teams, logins or observers (each test starts with it, as with the
     * backend's store). Ids keep counting, so that no team is taken for one of an earlier run.
     */
    public synchronized void reset() {
        accounts.clear();
        teams.clear();
        observers.clear();
        logout();
    }

    public synchronized void setChatting(String sessionId, SessionTypeEnum type) {
        chattingAccount = sessionId;
        chattingType = type;
    }

    /** Whether the session is open on this device (setChattingAccount). */
    public synchronized boolean isChatting(String sessionId, SessionTypeEnum type) {
        if ("all".equals(chattingAccount)) {
            return true;
        }
        return sessionId != null && sessionId.equals(chattingAccount) && type == chattingType;
    }

    /** A time later than every time handed out before, so history keeps the order of sending. */
    public synchronized long nextTime() {
        long now = System.currentTimeMillis();
        lastTime = now > lastTime ? now : lastTime + 1;
        return lastTime;
    }

    // ---- teams ----

    public synchronized TeamImpl team(String id) {
        return id == null ? null : teams.get(id);
    }

    public synchronized List<TeamImpl> teams() {
        return new ArrayList<>(teams.values());
    }

    public synchronized TeamImpl newTeam() {
        TeamImpl team = new TeamImpl(String.valueOf(nextTeamId++));
        teams.put(team.getId(), team);
        return team;
    }

    public synchronized void removeTeam(String id) {
        teams.remove(id);
    }

    // ---- the server's own API ----

    /**
     * Sends a custom message as the app's backend does through the IM server's API: the attachment is the json
     * the backend gives, relayed as is (the cards of forms, notices and EDI orders are built by the backend; the
     * app's attachments of those types pack no data of their own).
     */
    public void sendCustom(String from, String to, SessionTypeEnum type, final String attachJson, Map<String, Object> remoteExtension) {
        final IMMessage message = MessageBuilder.createCustomMessage(to, type, new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return attachJson;
            }
        });
        message.setRemoteExtension(remoteExtension);
        runAs(from, () -> NIMClient.getService(MsgService.class).sendMessage(message, false));
    }

    // ---- system messages ----

    public synchronized SystemMessage addSystemMessage(String to, com.netease.nimlib.sdk.msg.constant.SystemMessageType type,
                                                       String from, String targetId, String content, Object attach) {
        SystemMessage m = new SystemMessage();
        m.setMessageId(nextSystemMessageId++);
        m.setType(type);
        m.setFromAccount(from);
        m.setTargetId(targetId);
        m.setContent(content);
        m.setAttachObject(attach);
        m.setTime(nextTime());
        m.setStatus(com.netease.nimlib.sdk.msg.constant.SystemMessageStatus.init);
        account(to).systemMessages.add(0, m);
        fire(EV_SYSTEM, to, m);
        return m;
    }

    // ---- attachments ----

    /** An attachment rebuilt from the json it was stored as (toJson(false)). */
    public synchronized MsgAttachment parseAttachment(MsgTypeEnum type, String json) {
        if (json == null) {
            return null;
        }
        if (type == MsgTypeEnum.image) {
            return new ImageAttachment(json);
        }
        if (type == MsgTypeEnum.file) {
            return new FileAttachment(json);
        }
        return attachmentParser != null ? attachmentParser.parse(json) : null;
    }

    /** "Uploads" a file: copies it into the storage folder and answers its URL on the file host (see nosUrl). */
    public String upload(File file) throws IOException {
        File dir = new File(getStorageDir() + "nos");
        dir.mkdirs();
        File target = new File(dir, nextTime() + "_" + file.getName());
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return nosUrl(target);
    }

    /** The NOS file host: serves the storage folder's nos/ files over HTTP on the loopback, as NOS serves uploads. */
    private synchronized String nosUrl(File target) throws IOException {
        if (nosHost == null) {
            nosHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            nosHost.createContext("/nos/", exchange -> {
                File f = new File(getStorageDir() + "nos", new File(exchange.getRequestURI().getPath()).getName());
                if (!f.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, f.length());
                    try (InputStream in = new FileInputStream(f); OutputStream out = exchange.getResponseBody()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                exchange.close();
            });
            nosHost.start();
        }
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + nosHost.getAddress().getPort() + "/nos/"
                + URLEncoder.encode(target.getName(), "UTF-8").replace("+", "%20");
    }

    // ---- observers ----

    public synchronized void observe(String event, Observer<?> observer, boolean register) {
        List<Registration> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(event, list);
        }
        for (Iterator<Registration> it = list.iterator(); it.hasNext(); ) {
            if (it.next().observer == observer) {
                it.remove();
            }
        }
        if (register) {
            list.add(new Registration(observer, deviceAccount()));
        }
    }

    /** Whether some observer of the account listens for the event. */
    public synchronized boolean hasObserver(String event, String account) {
        List<Registration> list = observers.get(event);
        if (list != null) {
            for (Registration r : list) {
                if (concerns(r, account)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean concerns(Registration r, String account) {
        if (account == null) {
            return true;
        }
        return r.owner != null ? r.owner.equals(account) : account.equals(deviceAccount());
    }

    /** Tells the observers of the account (null: all) about the event, on the main looper. */
    @SuppressWarnings("unchecked")
    public synchronized void fire(String event, String account, final Object data) {
        List<Registration> list = observers.get(event);
        if (list == null) {
            return;
        }
        for (Registration r : new ArrayList<>(list)) {
            if (concerns(r, account)) {
                final Observer<Object> observer = (Observer<Object>) r.observer;
                post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onEvent(data);
                    }
                });
            }
        }
    }

    public static void post(Runnable runnable) {
        Looper looper = Looper.getMainLooper();
        if (looper == null) {
            runnable.run();
        } else {
            new Handler(looper).post(runnable);
        }
    }
}
