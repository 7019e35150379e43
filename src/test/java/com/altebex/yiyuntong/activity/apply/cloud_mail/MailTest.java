/*
 * Shared fixtures and end-to-end tests for the cloud mail screens. startMail brings up a loopback
 * GreenMail server with SMTP and IMAP mailboxes for ME and LINA and starts the backend. account
 * seeds mail-account records in the backend store, and signInWithMail signs in and loads them.
 * next and runStartedServices perform the Android steps Robolectric leaves undone: building the
 * activity a screen started and running queued services. Tests seed, sign in, open a screen and
 * run its services, then wait with AppTestSupport.until for mail in the list, among the server's
 * received messages or in saved files.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.icegreen.greenmail.util.GreenMailUtil;
import org.robolectric.RuntimeEnvironment;
import android.widget.ToggleButton;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.mail.MailMainActivity;
import com.altebex.yiyuntong.utils.AesCipher;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.altebex.yiyuntong.session.ContactRepository;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class MailTest {

    /**
     * Both addresses are GreenMail logins with the password "secret", and both are the mailbox
     * addresses the tests send to.
     */
    static final String ME = "zhangwei@example.com";
    static final String LINA = "lina@example.com";
    /**
     * Server of the running test. The static helpers take a server as a parameter because
     * MailListTest and MailSettingsTest call them with their own.
     */
    GreenMail mail;

    @Before
    public void setUp() throws Exception {
        mail = startMail();
    }

    /** A mail server on loopback with my and Li Na's mailboxes, and the backend stand-in; no mail account chosen yet. */
    static GreenMail startMail() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup[]{new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "imap")});
        mail.start();
        // The address doubles as the login, so IMAP connections in the tests log in with ME or
        // LINA and "secret".
        mail.setUser(ME, ME, "secret");
        mail.setUser(LINA, LINA, "secret");
        // currentUser is static, so clearing it keeps an account chosen in an earlier test out of
        // this one.
        ContactRepository.currentUser = null;
        AppTestSupport.startBackend();
        return mail;
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
        mail.stop();
    }


    static Activity next(Activity from) throws Exception {
        // The wait gives the screen time to issue its startActivity. Intents with no component,
        // such as implicit ones, are consumed and skipped until one names an activity class.
        AppTestSupport.run(300);
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // The activity is built from the very intent the screen sent, so its extras reach it, and
        // setup takes it through create, start and resume. The second wait lets it load before the
        // caller inspects it.
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        AppTestSupport.run(300);
        return a;
    }

    /** The user's account as the server keeps it, pointing at the loopback mail server. */
    JsonObject account(String signature) throws Exception {
        // ME's account on this test's server with the given signature text.
        return account(mail, ME, signature);
    }

    /** A mail account of the signed-in user (the first one is the default), on the given server. */
    static JsonObject account(GreenMail mail, String address, String signature) throws Exception {
        JsonObject a = new JsonObject();
        a.addProperty("userid", "U1001");
        a.addProperty("emailaddress", address);
        // The default flag depends on insertion order: the first account in an empty mailAccounts
        // table gets 1, and every later one gets 0. For example, account(mail, ME, "") then
        // account(mail, LINA, "") gives ME 1 and LINA 0.
        a.addProperty("isdefault", AppTestSupport.backend.store.table("mailAccounts").size() == 0 ? 1 : 0);
        a.addProperty("nickname", "张伟");
        // The record keeps the password encrypted with AesCipher;
        // addAnAccountThroughServerSettings decrypts a saved record the same way.
        a.addProperty("pwd", AesCipher.getInstance().encrypt("secret"));
        // The send and receive servers both point at the loopback server's actual ports, stored as
        // strings, with SSL off.
        a.addProperty("mailsendservice", "127.0.0.1");
        a.addProperty("mailsendport", String.valueOf(mail.getSmtp().getPort()));
        a.addProperty("mailreceivetype", "imap");
        a.addProperty("mailreceiveserver", "127.0.0.1");
        a.addProperty("mailreceiveport", String.valueOf(mail.getImap().getPort()));
        a.addProperty("sendssl", 0);
        a.addProperty("receivessl", 0);
        // The signature name is the address itself, and the signature text is whatever the caller
        // passes. The compose and settings tests read that text back.
        a.addProperty("signname", address);
        a.addProperty("signcontent", signature);
        a.addProperty("unreadmailcount", 0);
        a.addProperty("mailcount", 0);
        a.addProperty("synrate", 0);
        a.addProperty("synnums", 0);
        // Inserts the record with "mailid" as its key field and returns the inserted object for
        // later checks.
        return AppTestSupport.backend.store.insert("mailAccounts", "mailid", a);
    }

    /** Signs in and opens the apply page, which loads the user's mail accounts. */
    static void signInWithMail() throws Exception {
        // Fixed credentials of the seeded user. The apply tab click and the wait let the app load
        // the user's mail accounts before any mail screen opens.
        Activity main = AppTestSupport.signIn("13800000001", "123456");
        main.findViewById(R.id.apply_tab).performClick();
        AppTestSupport.run(1000);
    }

    /** Android runs the service the screen started. */
    static void runStartedService() throws Exception {
        // getNextStartedService takes the intent off the queue, so successive calls run different
        // services. create followed by startCommand with start id 1 runs the service on the test
        // thread.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent)
                .create().startCommand(0, 1);
    }

    /** Android runs every service the screens have started so far, in order. */
    static void runStartedServices() throws Exception {
        // Peeking leaves the queue untouched, and each runStartedService consumes one intent. The
        // loop therefore ends when the queue is empty, and it also runs services started while
        // earlier ones ran.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            runStartedService();
        }
    }

    /** The rows the mail list shows. */
    static android.widget.Adapter rows(Activity list) {
        ListView mails = list.findViewById(R.id.mail_list_view);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter.
        // Unwrapping it gives positions that count mails only.
        return ((android.widget.HeaderViewListAdapter) mails.getAdapter()).getWrappedAdapter();
    }

    static String subject(android.widget.Adapter rows, int position) {
        // Reads the subject of the MailModel at that position of an unwrapped adapter.
        return ((com.altebex.yiyuntong.model.MailModel) rows.getItem(position)).getSubject();
    }

    @Test
    public void receiveInTheListAndReadWithTheAttachment() throws Exception {
        account("");
        // Delivers one mail to ME from LINA's address with a single text/plain attachment. It is
        // the only mail, so position 0 holds it.
        GreenMailUtil.sendAttachmentEmail(ME, "lina@example.com", "报价单", "请查收附件", "单价 12 元".getBytes("UTF-8"),
                "text/plain", "price.txt", "报价", mail.getSmtp().getServerSetup());
        signInWithMail();
        MailMainActivity list = AppTestSupport.open(MailMainActivity.class);
        // Only the first queued service is run here.
        runStartedService();
        ListView mails = list.findViewById(R.id.mail_list_view);
        android.widget.Adapter shown = ((android.widget.HeaderViewListAdapter) mails.getAdapter()).getWrappedAdapter();
        // The first wait sees the list filled. The run lets the later passes refill it, and the
        // second wait ensures rows are present again before reading position 0.
        AppTestSupport.until(() -> shown.getCount() > 0);
        AppTestSupport.run(2000);   // the fetch's later passes refill the list
        AppTestSupport.until(() -> shown.getCount() > 0);
        assertEquals("报价单", ((com.altebex.yiyuntong.model.MailModel) shown.getItem(0)).getSubject());
        AppTestSupport.tap(AppTestSupport.row(mails, 0));   // the user taps the first row as the screen lays it out
        Activity read = next(list);
        assertEquals(MailContentActivity.class, read.getClass());
        assertEquals("报价单", ((TextView) read.findViewById(R.id.mail_subject_text)).getText().toString());
        GridView attachments = read.findViewById(R.id.attach_grid);
        AppTestSupport.until(() -> attachments.getAdapter() != null && attachments.getAdapter().getCount() > 0);
        assertEquals(1, attachments.getAdapter().getCount());

        // reply to the sender
        read.findViewById(R.id.reply_btn).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // getHeaderViewsCount skips any header rows, so the click lands on the popup's first
        // option, which opens ForwardMailActivity as a reply.
        options.performItemClick(null, options.getHeaderViewsCount(), 0);
        Activity reply = next(read);
        assertEquals(ForwardMailActivity.class, reply.getClass());
        reply.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.until(() -> mail.getReceivedMessages().length > 1);
        // Index 0 is the mail delivered at setup; the reply is the second message the server
        // received, addressed back to the original sender.
        MimeMessage answer = mail.getReceivedMessages()[1];
        assertEquals("回复: 报价单", answer.getSubject());
        assertEquals("lina@example.com", answer.getAllRecipients()[0].toString());
    }

    @Test
    public void nextOnTheLastMailStaysSoPreviousShowsTheOneBefore() throws Exception {
        account("");
        // Two mails to ME. The test does not assume their order and takes both subjects from the
        // adapter.
        GreenMailUtil.sendTextEmail(ME, LINA, "周一例会", "九点开会", mail.getSmtp().getServerSetup());
        GreenMailUtil.sendTextEmail(ME, LINA, "周二例会", "十点开会", mail.getSmtp().getServerSetup());
        signInWithMail();
        MailMainActivity list = AppTestSupport.open(MailMainActivity.class);
        runStartedServices();
        android.widget.Adapter shown = rows(list);
        AppTestSupport.until(() -> shown.getCount() == 2);
        String first = subject(shown, 0);
        String last = subject(shown, 1);
        // Row 1 is the last of the two rows, so next_mail_btn has nowhere to go and the title must
        // stay.
        AppTestSupport.tap(AppTestSupport.row(list.findViewById(R.id.mail_list_view), 1));
        Activity read = next(list);
        TextView title = read.findViewById(R.id.mail_subject_text);
        assertEquals(last, title.getText().toString());
        read.findViewById(R.id.next_mail_btn).performClick();   // there is no next mail
        assertEquals(last, title.getText().toString());
        read.findViewById(R.id.pre_mail_btn).performClick();
        // Going back from the last mail shows row 0's subject.
        assertEquals(first, title.getText().toString());
    }

    @Test
    public void replyCarriesTheOriginalsPdf() throws Exception {
        account("");
        // The content begins with a PDF header and is sent as application/pdf, named contract.pdf.
        GreenMailUtil.sendAttachmentEmail(ME, LINA, "合同", "请签字", "%PDF-1.4 合同".getBytes("UTF-8"),
                "application/pdf", "contract.pdf", "合同", mail.getSmtp().getServerSetup());
        signInWithMail();
        MailMainActivity list = AppTestSupport.open(MailMainActivity.class);
        runStartedServices();
        android.widget.Adapter shown = rows(list);
        AppTestSupport.until(() -> shown.getCount() > 0);
        AppTestSupport.tap(AppTestSupport.row(list.findViewById(R.id.mail_list_view), 0));
        Activity read = next(list);
        GridView attachments = read.findViewById(R.id.attach_grid);
        // The reply is started only after the read screen lists the attachment, so the original's
        // part is there to carry.
        AppTestSupport.until(() -> attachments.getAdapter() != null && attachments.getAdapter().getCount() > 0);
        read.findViewById(R.id.reply_btn).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        options.performItemClick(null, options.getHeaderViewsCount(), 0);
        Activity reply = next(read);
        reply.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.until(() -> mail.getReceivedMessages().length > 1);
        // The latest toast text serves as the failure message. Two messages are expected: the
        // original and the reply.
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 2, mail.getReceivedMessages().length);
        javax.mail.Multipart answer = (javax.mail.Multipart) mail.getReceivedMessages()[1].getContent();
        // The reply has two parts: the text at index 0 and the original's PDF at index 1.
        assertEquals(2, answer.getCount());
        assertTrue(answer.getBodyPart(1).isMimeType("application/pdf"));
    }

    @Test
    public void changeTheSignatureInMailSettings() throws Exception {
        // A seeded signature lets the test check that the edit screen shows it before it is
        // replaced.
        JsonObject saved = account("旧签名");
        signInWithMail();
        Activity settings = AppTestSupport.open(MailSettingActivity.class);
        settings.findViewById(R.id.mail_sign).performClick();
        Activity sign = next(settings);
        EditText text = sign.findViewById(R.id.sign_edt);
        assertEquals("旧签名", text.getText().toString());
        text.setText("张伟 13800000001");
        sign.findViewById(R.id.top_submit_btn).performClick();
        // The save is checked after a fixed wait rather than by polling. The returned record's
        // signcontent must hold the new text, and the screen must be finishing.
        AppTestSupport.run(1000);
        assertEquals("张伟 13800000001", saved.get("signcontent").getAsString());
        assertTrue(sign.isFinishing());
    }

    @Test
    public void addAnAccountThroughServerSettings() throws Exception {
        // No account is seeded, so the add screen has to create ME's record itself.
        AppTestSupport.signIn("13800000001", "123456");
        AddMailAccountActivity add = AppTestSupport.open(AddMailAccountActivity.class);
        ((EditText) add.findViewById(R.id.account_edt)).setText(ME);
        ((EditText) add.findViewById(R.id.password_edt)).setText("secret");
        add.findViewById(R.id.add_account_btn).performClick();
        // imap.example.com can't be reached: the app asks for the server settings
        AppTestSupport.until(() -> shadowOf(add).peekNextStartedActivity() != null);
        Activity settings = next(add);
        assertEquals(MailServiceSettingActivity.class, settings.getClass());
        ((EditText) settings.findViewById(R.id.imap_server_edt)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.imap_port_edt)).setText(String.valueOf(mail.getImap().getPort()));
        ((ToggleButton) settings.findViewById(R.id.imap_ssl_toggle)).setChecked(false);
        ((EditText) settings.findViewById(R.id.smtp_server_edt)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.smtp_port_edt)).setText(String.valueOf(mail.getSmtp().getPort()));
        ((ToggleButton) settings.findViewById(R.id.smtp_ssl_toggle)).setChecked(false);
        // All six fields point at the loopback server with SSL off, matching how startMail runs
        // it.
        settings.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.until(() -> shadowOf(settings).peekNextStartedActivity() != null);

        // The record is looked up by address because this test never inserted it.
        JsonObject saved = AppTestSupport.backend.store.find("mailAccounts", "emailaddress", ME);
        assertEquals("127.0.0.1", saved.get("mailreceiveserver").getAsString());
        assertEquals(String.valueOf(mail.getSmtp().getPort()), saved.get("mailsendport").getAsString());
        assertEquals("secret", AesCipher.getInstance().decrypt(saved.get("pwd").getAsString()));
        // After saving, currentUser's getSendPortText holds the account address.
        assertEquals(ME, ContactRepository.currentUser.getSendPortText());
        assertEquals(MailMainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void composeFromAContactSendsWithTheSignature() throws Exception {
        account("张伟 | 示例科技");
        AppTestSupport.signIn("13800000001", "123456");   // straight to the contact, the apply page not opened
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.altebex.yiyuntong.activity.addressbook.ContactsDetailActivity.class);
        // The contact is user U1002; the SMS intent and the compose screen's recipient show the
        // number and address the app found for that contact.
        intent.putExtra("nim_account", "U1002");
        intent.putExtra("userid", "U1002");
        Activity contact = AppTestSupport.open(com.altebex.yiyuntong.activity.addressbook.ContactsDetailActivity.class, intent);
        AppTestSupport.run(1000);
        contact.findViewById(R.id.iv_information).performClick();
        // The information icon starts an implicit SENDTO intent. Reading it here consumes it, so
        // the later next call finds the compose screen's intent.
        Intent sms = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
        contact.findViewById(R.id.iv_email).performClick();
        Activity compose = next(contact);
        assertEquals(SendMailActivity.class, compose.getClass());
        assertEquals("lina@example.com", ((EditText) compose.findViewById(R.id.mail_to_edit)).getText().toString());
        ((EditText) compose.findViewById(R.id.subject_edit)).setText("周报");
        EditText body = compose.findViewById(R.id.mail_content_edt);
        // The typed text is prepended to what the body already holds, so the text the screen put
        // there stays at the end.
        body.setText("本周完成了合同评审" + body.getText());
        compose.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.until(() -> mail.getReceivedMessages().length > 0);
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, mail.getReceivedMessages().length);
        MimeMessage sent = mail.getReceivedMessages()[0];
        assertEquals("周报", sent.getSubject());
        assertEquals("lina@example.com", sent.getAllRecipients()[0].toString());
        // The sent mail is multipart. Part 0 holds the text, which must start with the typed words
        // and end with the account's signature.
        String text = (String) ((javax.mail.Multipart) sent.getContent()).getBodyPart(0).getContent();
        assertTrue(text, text.startsWith("本周完成了合同评审") && text.endsWith("张伟 | 示例科技"));
        // The compose screen is expected to finish after the send completes.
        AppTestSupport.until(compose::isFinishing);
        assertTrue(compose.isFinishing());
    }

    @Test
    public void confirmTheShownSenderWithoutScrolling() throws Exception {
        account("");
        signInWithMail();
        MailMainActivity list = AppTestSupport.open(MailMainActivity.class);
        // No service has run before composing; the sender comes from the accounts loaded at
        // sign-in.
        list.findViewById(R.id.write_mail_btn).performClick();
        Activity compose = next(list);
        compose.findViewById(R.id.mail_from_layout).performClick();
        // tv_submit confirms the picker's current choice without scrolling it, so the sender must
        // stay ME.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        assertEquals(ME, ((TextView) compose.findViewById(R.id.mail_from_text)).getText().toString());
    }

    @Test
    public void composeWithAnAttachmentAndSaveItOnReading() throws Exception {
        account("");
        signInWithMail();
        // The file lives in the app's external files directory and has a non-ASCII name, which the
        // sent mail must keep.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "报价单.txt");
        java.nio.file.Files.write(file.toPath(), "单价 12 元，含税".getBytes("UTF-8"));
        MailMainActivity list = AppTestSupport.open(MailMainActivity.class);
        runStartedServices();
        list.findViewById(R.id.write_mail_btn).performClick();
        Activity compose = next(list);
        ((EditText) compose.findViewById(R.id.mail_to_edit)).setText(ME);
        ((EditText) compose.findViewById(R.id.subject_edit)).setText("报价");
        compose.findViewById(R.id.add_attach_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_file).performClick();
        // The file browser is started for a result. receiveResult returns the file's path under
        // EXTRA_DATA_PATH, as the browser does when a file is picked.
        Intent browse = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(com.altebex.yiyuntong.nim.file.browser.FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        shadowOf(compose).receiveResult(browse, Activity.RESULT_OK,
                new Intent().putExtra(com.altebex.yiyuntong.nim.file.browser.FileBrowserActivity.EXTRA_DATA_PATH, file.getPath()));
        android.view.View attachedRow = AppTestSupport.row(compose.findViewById(R.id.horizontal_recycler), 0);
        // Checking both isShown and a nonzero height means the strip row is laid out and visible,
        // not merely present.
        assertTrue(attachedRow.isShown() && attachedRow.getHeight() > 0);   // the attached file shows in the strip before it is sent
        compose.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.until(() -> mail.getReceivedMessages().length > 0);
        // Part 1 is the attachment. Its file name arrives MIME-encoded, so decodeText restores it
        // before the comparison.
        javax.mail.BodyPart attached = ((javax.mail.Multipart) mail.getReceivedMessages()[0].getContent()).getBodyPart(1);
        assertEquals("报价单.txt", javax.mail.internet.MimeUtility.decodeText(attached.getFileName()));

        // the mail comes in: read it and save its attachment
        Activity again = AppTestSupport.open(MailMainActivity.class);
        // The reopened list fetches the mail just sent to ME.
        runStartedServices();
        android.widget.Adapter shown = rows(again);
        AppTestSupport.until(() -> shown.getCount() > 0);
        ListView mails = again.findViewById(R.id.mail_list_view);
        AppTestSupport.tap(AppTestSupport.row(mails, 0));   // the user taps the first row as the screen lays it out
        Activity read = next(again);
        GridView attachments = read.findViewById(R.id.attach_grid);
        AppTestSupport.until(() -> attachments.getAdapter() != null && attachments.getAdapter().getCount() > 0);
        // Runs the services the read screen has started, so any work it queued happens before the
        // taps.
        runStartedServices();
        java.io.File saved = new java.io.File(com.altebex.yiyuntong.config.Constants.ATTACHMENT_DIR, "报价单.txt");
        // Each pass taps the attachment again, because a tap before the attachment has come in
        // does not save it. The wait ends once the file exists in ATTACHMENT_DIR.
        AppTestSupport.until(() -> {   // the user taps the attachment until it has come in and is saved
            attachments.performItemClick(null, 0, 0);
            return saved.exists();
        });
        // The saved bytes must decode back to the text written at the start.
        assertEquals("单价 12 元，含税", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}
