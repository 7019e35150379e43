/*
 * Drives the mail list screen against a fresh loopback GreenMail server per test. Mails are
 * delivered over SMTP or filed straight into IMAP folders, the user signs in, the list screen
 * opens and its fetch service is run. Each test then clicks through the title, folder and filter
 * popups and waits for the list's first row to show the expected subject. MailTest supplies the
 * accounts, sign-in, row reading and the next started screen. The last two tests also check stored
 * mails through MailDao and a contact's CRM mail list.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import static com.altebex.yiyuntong.AppTestSupport.until;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.LINA;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.ME;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.account;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.next;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.rows;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.runStartedServices;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.signInWithMail;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.subject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm.CRMMailListActivity;
import com.altebex.yiyuntong.activity.apply.mail.MailMainActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/** The mail list: folders, switching accounts, and the CRM list of a contact's mails. */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    /**
     * Server of the running test; setUp starts a new one and tearDown stops it, so no mail carries
     * over between tests.
     */
    GreenMail mail;

    @Before
    public void setUp() throws Exception {
        mail = MailTest.startMail();
    }

    @After
    public void tearDown() {
        // Stops the backend before the mail server, the reverse of the order in which startMail
        // brought them up.
        AppTestSupport.stopBackend();
        mail.stop();
    }

    /**
     * Arguments follow GreenMailUtil.sendTextEmail, recipient first, so send(ME, LINA, "周会纪要")
     * delivers into ME's inbox. The body is the subject plus a fixed suffix.
     */
    void send(String to, String from, String subject) {
        GreenMailUtil.sendTextEmail(to, from, subject, subject + "，详见正文", mail.getSmtp().getServerSetup());
    }

    /** Another mail program of the user files a mail into one of the user's server folders. */
    void file(String folder, String subject) throws Exception {
        // Logs in over plain IMAP as ME with the password startMail set. The folder is created
        // only when absent, so several calls can file into one folder.
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), ME, "secret");
        Folder f = store.getFolder(folder);
        if (!f.exists()) {
            f.create(Folder.HOLDS_MESSAGES);
        }
        // createTextEmail takes the recipient first, so the filed mail goes from ME to LINA.
        // saveChanges writes its headers before appendMessages copies it into the folder.
        MimeMessage m = GreenMailUtil.createTextEmail(LINA, ME, subject, subject + "，详见正文", mail.getImap().getServerSetup());
        m.saveChanges();
        f.appendMessages(new Message[]{m});
        // Ends this session before the app's own fetch logs in.
        store.close();
    }

    static Activity openList() throws Exception {
        // Opening the list only queues its fetch service, because Robolectric does not run started
        // services. runStartedServices executes them before the list is returned.
        MailMainActivity list = AppTestSupport.open(MailMainActivity.class);
        runStartedServices();
        return list;
    }

    static void untilFirst(Adapter shown, String subject) {
        // Guarding on the count keeps an empty list from being read at position 0. The assertion
        // repeats the check, so a failure reports the subject actually shown, or null for an empty
        // list.
        until(() -> shown.getCount() > 0 && subject.equals(subject(shown, 0)));
        assertEquals(subject, shown.getCount() > 0 ? subject(shown, 0) : null);
    }

    static android.view.View popup() {
        // Each menu the screen shows becomes the latest popup window, so this is called again
        // after every click that opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void foldersSentJunkDeletedAndAChildBox() throws Exception {
        account(mail, ME, "");
        // ME's inbox gets two mails, one with a text attachment and one plain. Each of the four
        // file calls puts a single mail into its own folder, and INBOX.Projects is a child of the
        // inbox.
        GreenMailUtil.sendAttachmentEmail(ME, LINA, "价目表", "见附件", "单价 12 元".getBytes("UTF-8"), "text/plain",
                "price.txt", "价目", mail.getSmtp().getServerSetup());
        send(ME, LINA, "收到的报价");
        file("Sent", "发出的合同");
        file("Spam", "中奖通知");
        file("Trash", "旧的会议通知");
        file("INBOX.Projects", "项目周报");
        signInWithMail();
        Activity list = openList();
        Adapter shown = rows(list);
        // The later of the two inbox mails is expected at the top.
        untilFirst(shown, "收到的报价");

        // Each row pairs the title the screen should show with the one mail filed into that
        // folder. buttons holds the matching popup entries in the same order; for example, i = 1
        // clicks junk_mail, waits for "中奖通知" and expects the title "垃圾邮件".
        String[][] folders = {{"已发送", "发出的合同"}, {"垃圾邮件", "中奖通知"}, {"已删除", "旧的会议通知"}};
        int[] buttons = {R.id.sent_mail, R.id.junk_mail, R.id.delete_mail};
        for (int i = 0; i < buttons.length; i++) {
            list.findViewById(R.id.mail_page_title).performClick();
            popup().findViewById(buttons[i]).performClick();
            untilFirst(shown, folders[i][1]);
            // Each folder holds exactly one mail, so one row means the list was replaced rather
            // than appended to.
            assertEquals(1, shown.getCount());
            assertEquals(folders[i][0], ((TextView) list.findViewById(R.id.mail_page_title)).getText().toString());
        }

        // the inbox's child boxes, as the fetch found them on the server
        list.findViewById(R.id.folder_btn).performClick();
        ListView childBoxes = popup().findViewById(R.id.folder_list_view);
        // Two entries are expected, and position 1 is the one that lists the mail filed into
        // INBOX.Projects.
        assertEquals(2, childBoxes.getAdapter().getCount());
        childBoxes.performItemClick(null, 1, 0);
        untilFirst(shown, "项目周报");
        assertEquals(1, shown.getCount());

        // the inbox's mails with attachments
        list.findViewById(R.id.all_btn).performClick();
        // The attach_mail filter keeps only the mail sent with price.txt and drops the plain
        // "收到的报价".
        popup().findViewById(R.id.attach_mail).performClick();
        untilFirst(shown, "价目表");
        assertEquals(1, shown.getCount());
    }

    @Test
    public void aMailInTheInboxAndInSentStaysInBoth() throws Exception {
        // The same MimeMessage goes into INBOX and Sent, so both copies share the headers
        // saveChanges set. The DAO counts at the end show that fetching Sent adds a "sent" row
        // without replacing the "receive" row.
        account(mail, ME, "");
        // the user sends a note to himself: his server keeps it in the inbox and in Sent
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), ME, "secret");
        Folder sent = store.getFolder("Sent");
        sent.create(Folder.HOLDS_MESSAGES);
        MimeMessage note = GreenMailUtil.createTextEmail(ME, ME, "给自己的备忘", "周五交报价", mail.getImap().getServerSetup());
        note.saveChanges();
        store.getFolder("INBOX").appendMessages(new Message[]{note});
        sent.appendMessages(new Message[]{note});
        store.close();
        signInWithMail();
        Activity list = openList();
        untilFirst(rows(list), "给自己的备忘");

        list.findViewById(R.id.mail_page_title).performClick();
        popup().findViewById(R.id.sent_mail).performClick();
        // Waits on the stored rows rather than on the list, since the check is about what the
        // fetch kept.
        until(() -> MailDao.countByFolder(ME, "sent") == 1 && MailDao.countByFolder(ME, "receive") == 1);
        assertEquals(1, MailDao.countByFolder(ME, "sent"));
        assertEquals(1, MailDao.countByFolder(ME, "receive"));
    }

    @Test
    public void switchTheAccountAndBack() throws Exception {
        // ME is inserted first and becomes the default, so the list opens on ME's inbox. The
        // account popup's position 1 is LINA, as the account text check confirms.
        account(mail, ME, "");
        account(mail, LINA, "");
        // The recipient comes first, so "周会纪要" goes to ME and "合同草稿" goes to LINA.
        send(ME, LINA, "周会纪要");
        send(LINA, ME, "合同草稿");
        signInWithMail();
        Activity list = openList();
        Adapter shown = rows(list);
        untilFirst(shown, "周会纪要");

        list.findViewById(R.id.mail_page_title).performClick();
        ((ListView) popup().findViewById(R.id.mail_account_list)).performItemClick(null, 1, 0);
        untilFirst(shown, "合同草稿");
        assertEquals(LINA, ((TextView) list.findViewById(R.id.mail_account_text)).getText().toString());

        // back to the first account: its mails show once each
        list.findViewById(R.id.mail_page_title).performClick();
        ((ListView) popup().findViewById(R.id.mail_account_list)).performItemClick(null, 0, 0);
        untilFirst(shown, "周会纪要");
        // Lets the fetches started by both switches finish, so a mail stored twice on the way back
        // would show up in the count.
        AppTestSupport.run(1000);
        assertEquals(1, shown.getCount());

        // 全选 and 完成 show only once the user edits the list
        android.view.View selectAll = list.findViewById(R.id.return_btn), done = list.findViewById(R.id.top_submit_btn);
        assertFalse(selectAll.isShown() || done.isShown());
        AppTestSupport.tap(list.findViewById(R.id.edit_btn));
        assertTrue(selectAll.isShown() && done.isShown());
    }

    @Test
    public void readFromTheCrmMailListOfAContact() throws Exception {
        account(mail, ME, "");
        // Eleven mails from LINA plus one from another sender give ME's inbox twelve. The CRM list
        // for LINA should show only the eleven.
        for (int i = 1; i <= 11; i++) {
            send(ME, LINA, "报价 " + i);
        }
        send(ME, "wangqiang@example.com", "午餐");
        signInWithMail();
        Activity list = openList();
        until(() -> MailDao.countByFolder(ME, "receive") == 12);   // the fetch has stored every mail

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRMMailListActivity.class);
        // "toEmail" names the contact whose mails the CRM screen lists.
        intent.putExtra("toEmail", LINA);
        Activity crm = AppTestSupport.open(CRMMailListActivity.class, intent);
        ListView mails = crm.findViewById(R.id.mail_list_view);
        until(() -> mails.getAdapter().getCount() == 11);
        assertEquals(11, mails.getAdapter().getCount());
        int oldest = -1;
        // No row order is assumed: the loop scans every row for "报价 1" and keeps the last match.
        // If nothing matches, oldest stays -1.
        for (int i = 0; i < mails.getAdapter().getCount(); i++) {
            if ("报价 1".equals(((com.altebex.yiyuntong.model.MailModel) mails.getAdapter().getItem(i)).getSubject())) {
                oldest = i;
            }
        }
        mails.performItemClick(null, oldest, 0);
        Activity read = next(crm);
        assertEquals(MailContentActivity.class, read.getClass());
        assertEquals("报价 1", ((TextView) read.findViewById(R.id.mail_subject_text)).getText().toString());
        GridView attachments = read.findViewById(R.id.attach_grid);
        // until's result is asserted directly, so a read screen that never sets the grid's adapter
        // fails here.
        assertTrue(until(() -> attachments.getAdapter() != null));   // the read screen has loaded the mail from the server
    }
}
