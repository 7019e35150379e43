/*
 * Holds one mail account's login, server, port, security and fetch settings, and turns them into
 * JavaMail Properties and Session objects. createImapSession and createSmtpSession check whether
 * the receive or send security value is exactly 1, pick the SSL or plain builder, and hand its
 * Properties to Session.getInstance. The builders read the fields at call time, so the setters
 * must run before a session is built. A second set of getters and setters at the end reads and
 * writes the same fields under other names, so a change made through either set shows in the
 * other.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import java.io.Serializable;
import java.util.Properties;

import javax.mail.Session;

/**
 * 邮箱账号配置
 */

public class MailAccount implements Serializable {
    /**
     * 邮箱账号
     */
    private String account;
    /**
     * 密码
     */

    private String password;
    /**
     * 昵称
     */
    private String nickname;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 签名
     */
    private String signature;

    /**
     * 接收邮件服务器地址
     */
    private String receiveHost;

    public String getReceiveHost() {
        return receiveHost;
    }

    public void setReceiveHost(String receiveHost) {
        this.receiveHost = receiveHost;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public int getSendSecurity() {
        return sendSecurity;
    }

    /**
     * Only the value 1 makes createSmtpSession use the smtps properties; any other value, 0
     * included, gives plain smtp. setSmtpSsl writes this same field.
     */
    public void setSendSecurity(int sendSecurity) {
        this.sendSecurity = sendSecurity;
    }

    public String getSendHost() {
        return sendHost;
    }

    public void setSendHost(String sendHost) {
        this.sendHost = sendHost;
    }

    /**
     * getMailAccount, getAccountName and getMailType all read the mail address from this field, so
     * setting it changes all three.
     */
    public String getSendPortText() {
        return sendPortText;
    }

    public void setSendPortText(String sendPortText) {
        this.sendPortText = sendPortText;
    }

    /**
     * 回复邮箱
     */

    private String replyTo;

    /**
     * 发送服务安全设置
     */
    private int sendSecurity;

    /**
     * 发送邮件地址
     */
    private String sendHost;

    /**
     * 发送端口号
     */

    private String sendPortText;

    public int getSendPort() {
        return sendPort;
    }

    public void setSendPort(int sendPort) {
        this.sendPort = sendPort;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public String getReceivePort() {
        return receivePort;
    }

    public void setReceivePort(String receivePort) {
        this.receivePort = receivePort;
    }

    public String getReceiveFolder() {
        return receiveFolder;
    }

    public void setReceiveFolder(String receiveFolder) {
        this.receiveFolder = receiveFolder;
    }

    public int getReceiveTimeout() {
        return receiveTimeout;
    }

    public void setReceiveTimeout(int receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    public int getReceivePageSize() {
        return receivePageSize;
    }

    public void setReceivePageSize(int receivePageSize) {
        this.receivePageSize = receivePageSize;
    }

    public int getReceiveRetries() {
        return receiveRetries;
    }

    public void setReceiveRetries(int receiveRetries) {
        this.receiveRetries = receiveRetries;
    }

    private int sendPort;

    /**
     * 发送服务连接超时时长
     */
    private int sendTimeout;

    /**
     * 接收端口号
     */
    private String receivePort;

    /**
     * 接收文件夹
     */
    private String receiveFolder;

    /**
     * 接收超时时长
     */
    private int receiveTimeout;

    /**
     * 接收页面分页
     */
    private int receivePageSize;

    /**
     * 失败尝试次数
     */
    private int receiveRetries;

    /**
     * 获取IMAP的session
     */
    public Session createImapSession() {
        // receiveSecurity equal to 1 gives the SSL IMAP properties, and 0, 2 or any other value
        // gives the plain ones. Session.getInstance builds a new Session on each call, so settings
        // changed afterwards only take effect in a newly created session.
        return Session.getInstance(getImapProperties(getReceiveSecurity() == 1));
    }

    /**
     * 获取发送Session
     */
    public Session createSmtpSession() {
        // Same rule for sending: only sendSecurity 1 selects the smtps properties, whose
        // mail.transport.protocol key then decides which transport the session opens.
        return Session.getInstance(getSmtpProperties(getSendSecurity() == 1));
    }

    /**
     * 获取imap配置信息
     */
    public Properties getImapProperties(boolean receiveSsl) {
        if (receiveSsl) {
            return buildImapSslProperties();
        } else {
            return buildImapProperties();
        }
    }

    /**
     * 构建imap配置信息
     */
    private Properties buildImapSslProperties() {
        Properties props = new Properties();
        // mail.store.protocol指定存取邮件所用的协议
        props.put("mail.imap.host", receiveHost); // 指定imap服务器主机
        props.put("mail.imap.auth", requiresAuth ? "true" : "false");
        // Properties is a Hashtable, so a null receiveHost or receivePort makes put throw
        // NullPointerException; both must be set before an IMAP session is built.
        props.put("mail.imap.port", receivePort);
        // 是否使用安全套接字协议 ssl
        props.put("mail.imap.ssl.enable", "true");
        props.put("mail.imap.partialfetch", false);
        props.put("mail.event.scope", "session");
        // The check of the certificate's host name against the configured host is switched on only
        // in this SSL variant.
        props.put("mail.imap.ssl.checkserveridentity", "true");
        props.put("mail.store.protocol", "imap");
        props.setProperty("mail.imaps.usesocketchannels", "true");
        return props;
    }

    /**
     * 构建imap配置信息
     */
    private Properties buildImapProperties() {
        Properties props = new Properties();
        // mail.store.protocol指定存取邮件所用的协议
        props.put("mail.imap.host", receiveHost); // 指定imap服务器主机
        props.put("mail.imap.auth", requiresAuth ? "true" : "false");
        props.put("mail.imap.partialfetch", false);
        props.put("mail.imap.port", receivePort);
        // mail.store.protocol makes getStore() on the session return an IMAP store; no SSL key is
        // set on this path.
        props.put("mail.store.protocol", "imap");
        props.put("mail.imaps.usesocketchannels", "true");
        return props;
    }

    /**
     * 获取SMTP的配置信息
     */
    public Properties getSmtpProperties(boolean sendSsl) {
        if (sendSsl) {
            return buildSmtpsProperties();
        } else {
            return buildSmtpProperties();
        }
    }

    /**
     * 安全链接的smtp配置信息
     */
    private Properties buildSmtpsProperties() {
        Properties props = new Properties();
        // sendHost must be non-null here, for the same Hashtable reason as receiveHost in the IMAP
        // builders.
        props.put("mail.smtps.host", sendHost);
        // The SMTP port is read from nickname, the field setSmtpPort writes; when it is null or
        // empty no port key is set and JavaMail falls back to the protocol's default port.
        if (nickname != null && !nickname.isEmpty()) {
            props.put("mail.smtps.port", nickname);
        }
        props.put("mail.smtps.auth", requiresAuth ? "true" : "false");
        props.put("mail.smtps.starttls.enable", "true");
        props.put("mail.pop3.ssl.checkserveridentity", "false");
        // With smtps as the transport protocol, getTransport() reads the mail.smtps.* keys above
        // rather than mail.smtp.*.
        props.put("mail.transport.protocol", "smtps");
        return props;
    }

    /**
     * 构建普通的smpt配置信息
     */
    private Properties buildSmtpProperties() {
        Properties props = new Properties();
        // 设置发送邮件的邮件服务器的属性
        props.put("mail.smtp.host", sendHost);
        if (nickname != null && !nickname.isEmpty()) {
            props.put("mail.smtp.port", nickname);
        }
        props.put("mail.smtp.auth", requiresAuth ? "true" : "false");
        // No SSL or STARTTLS key is set on this path, only host, optional port and auth.
        props.put("mail.transport.protocol", "smtp");

        return props;
    }

    /**
     * 根据params获取POP3的参数信息
     */
    public Properties getPop3Properties(boolean receiveSsl) {
        if (receiveSsl) {
            // Here the caller's flag decides; unlike the session methods, no security field is
            // read.
            return buildPop3SslProperties();
        } else {
            return buildPop3Properties();
        }

    }

    /**
     * ssl连接的POP3
     */
    private Properties buildPop3SslProperties() {
        Properties props = new Properties();
        props.put("mail.pop3.host", receiveHost);
        props.put("mail.pop3.auth", requiresAuth ? "true" : "false");
        props.put("mail.pop3.port", receivePort);
        // The socket factory port is given the same receivePort as the plain port key.
        props.put("mail.pop3.socketFactory.port", receivePort);
        props.put("mail.pop3.partialfetch", false);
        props.put("mail.pop3.ssl.enable", "true");
        props.put("mail.pop3.ssl.socketFactory.fallback", "false");
        props.put("mail.pop3.ssl.checkserveridentity", "true");
        props.put("mail.store.protocol", "pop3");
        return props;
    }

    /**
     * Plain POP3 properties, returned by getPop3Properties(false).
     */
    private Properties buildPop3Properties() {
        Properties props = new Properties();
        // mail.store.protocol指定存取邮件所用的协议
        props.put("mail.pop3.host", receiveHost); // 指定pop3服务器主机
        props.put("mail.pop3.auth", requiresAuth ? "true" : "false");
        props.put("mail.pop3.partialfetch", false);
        props.put("mail.pop3.port", receivePort);
        props.put("mail.store.protocol", "pop3");
        return props;
    }

    /**
     * 是否需要验证
     */
    public boolean getRequiresAuth() {
        return this.requiresAuth;
    }

    /**
     * 设置用户是否需要验证
     */
    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * createImapSession reads this value, where 1 means SSL; setImapSsl writes the same field.
     */
    public int getReceiveSecurity() {
        return receiveSecurity;
    }

    public void setReceiveSecurity(int receiveSecurity) {
        this.receiveSecurity = receiveSecurity;
    }

    /**
     * 额外字段
     */
    private String extra = "";

    /**
     * 是否登录验证
     */

    private boolean requiresAuth = false;

    /**
     * 接收邮件安全设置
     */
    private int receiveSecurity;

    // The mail screens read the account under these names. Each one is the field that
    // MailInfoRequest fills from the JSON key named beside it.

    /** emailaddress */
    public String getMailAccount() {
        // Returns the address held in sendPortText, the same value getAccountName returns.
        return sendPortText;
    }

    /** emailaddress */
    public String getAccountName() {
        return sendPortText;
    }

    /** mailid */
    public String getId() {
        // The mail id is held in account, so setAccount is what fills it.
        return account;
    }

    /** mailreceivetype: "imap" or "pop3" */
    public String getProtocol() {
        // The receive protocol text is kept in password, so setPassword is the setter that changes
        // what this returns.
        return password;
    }

    /** mailreceiveserver */
    public String getImapServer() {
        return receiveHost;
    }

    public void setImapServer(String imapServer) {
        this.receiveHost = imapServer;
    }

    /** mailreceiveport */
    public String getImapPort() {
        return receivePort;
    }

    public void setImapPort(String imapPort) {
        this.receivePort = imapPort;
    }

    /** receivessl */
    public int getImapSsl() {
        return receiveSecurity;
    }

    public void setImapSsl(int imapSsl) {
        this.receiveSecurity = imapSsl;
    }

    /** mailsendservice */
    public String getSmtpServer() {
        return sendHost;
    }

    public void setSmtpServer(String smtpServer) {
        this.sendHost = smtpServer;
    }

    /** mailsendport */
    public String getSmtpPort() {
        // setSmtpPort and setNickname share one field, and both SMTP builders use it as the port.
        return nickname;
    }

    public void setSmtpPort(String smtpPort) {
        this.nickname = smtpPort;
    }

    /** sendssl */
    public int getSmtpSsl() {
        return sendSecurity;
    }

    public void setSmtpSsl(int smtpSsl) {
        this.sendSecurity = smtpSsl;
    }

    /** signcontent */
    public String getSign() {
        // The signature text is kept in receiveFolder; getMailFooter returns the same value, and
        // setReceiveFolder overwrites it.
        return receiveFolder;
    }

    public void setSign(String sign) {
        this.receiveFolder = sign;
    }

    /** signcontent */
    public String getMailFooter() {
        return receiveFolder;
    }

    /** isdefault */
    public int getIsDefault() {
        // The default flag is kept in receiveTimeout, so setReceiveTimeout changes it.
        return receiveTimeout;
    }

    /** synnums: mails read per fetch, 0 = all */
    public int getMaxFetchCount() {
        // Reads receivePageSize, which setReceivePageSize also writes.
        return receivePageSize;
    }

    /** The provider mark (the domain's first label, e.g. "qq", "163"). */
    public String getMailType() {
        if ((extra == null || extra.isEmpty()) && sendPortText != null && sendPortText.contains("@")) {
            return sendPortText.substring(sendPortText.indexOf('@') + 1).split("\\.")[0];
        }
        // A non-empty extra always wins; otherwise this returns extra itself, "" by default or
        // null if it was set to null.
        return extra;
    }

    public void setMailType(String mailType) {
        this.extra = mailType;
    }

    public void setAuthEnabled(boolean authEnabled) {
        // Writes the same requiresAuth field as setRequiresAuth.
        this.requiresAuth = authEnabled;
    }

    /**
     * 是否自定义服务器
     */
    private boolean customServer;

    public void setCustomServer(boolean customServer) {
        this.customServer = customServer;
    }
}
