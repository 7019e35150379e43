/*
 * Covers the mail settings screens against a fresh GreenMail server per test: choosing another
 * default account, verifying and saving server settings for the account in use, editing the
 * nickname and clearing the local mail cache. Each test seeds accounts in the backend store, signs
 * in, and opens a settings screen directly or through next. It then changes fields and checks the
 * backend records, ContactRepository.currentUser, the started screen or the latest toast. The
 * JsonObjects that account returned are read again after the screens act, and the tests expect
 * them to carry the saved values.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import static com.altebex.yiyuntong.AppTestSupport.until;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.LINA;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.ME;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.account;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.next;
import static com.altebex.yiyuntong.activity.apply.cloud_mail.MailTest.signInWithMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.mail.MailClearCacheActivity;
import com.altebex.yiyuntong.activity.apply.mail.MailMainActivity;
import com.altebex.yiyuntong.activity.apply.mail.MailUpdateNicknameActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.session.ContactRepository;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Mail settings: the default account, server settings, nickname and the mail cache. */
@RunWith(RobolectricTestRunner.class)
public class MailSettingsTest {

    /**
     * Server of the running test, started in setUp and stopped in tearDown.
     */
    GreenMail mail;

    @Before
    public void setUp() throws Exception {
        mail = MailTest.startMail();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
        mail.stop();
    }

    @Test
    public void switchTheDefaultAccountThenCorrectItsServerSettings() throws Exception {
        // mine is inserted first and starts as the default with isdefault 1; other starts at 0.
        JsonObject mine = account(mail, ME, "");
        JsonObject other = account(mail, LINA, "");
        signInWithMail();
        Activity settings = AppTestSupport.open(MailSettingActivity.class);
        ((ListView) settings.findViewById(R.id.address_listview)).performItemClick(null, 1, 0);
        // Peeking leaves the intent queued, so getNextStartedActivity on the next line still finds
        // it.
        until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(MailMainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, other.get("isdefault").getAsInt());
        assertEquals(0, mine.get("isdefault").getAsInt());
        assertEquals(LINA, ContactRepository.currentUser.getMailAccount());

        // server settings of the account now in use: a wrong password is refused, then saved right
        Activity again = AppTestSupport.open(MailSettingActivity.class);
        again.findViewById(R.id.server_setting).performClick();
        Activity server = next(again);
        // The form is prefilled from the account in use, so its IMAP port equals the loopback
        // server's real port.
        assertEquals(String.valueOf(mail.getImap().getPort()), ((EditText) server.findViewById(R.id.imap_port_edt)).getText().toString());
        ((EditText) server.findViewById(R.id.imap_pswd_edt)).setText("wrong");
        ((EditText) server.findViewById(R.id.smtp_server_edt)).setText("localhost");
        server.findViewById(R.id.top_submit_btn).performClick();
        until(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", other.get("mailsendservice").getAsString());
        ((EditText) server.findViewById(R.id.imap_pswd_edt)).setText("secret");
        // The same form, still holding SMTP host "localhost", now verifies and is saved. isdefault
        // stays 1, so saving does not reset the default flag.
        server.findViewById(R.id.top_submit_btn).performClick();
        until(() -> shadowOf(server).peekNextStartedActivity() != null);
        assertEquals("localhost", other.get("mailsendservice").getAsString());
        assertEquals(1, other.get("isdefault").getAsInt());
    }

    @Test
    public void refusedServerSettingsAreNotKeptForTheAccountInUse() throws Exception {
        account(mail, ME, "");
        signInWithMail();
        Activity settings = AppTestSupport.open(MailSettingActivity.class);
        settings.findViewById(R.id.server_setting).performClick();
        Activity server = next(settings);
        ((EditText) server.findViewById(R.id.imap_pswd_edt)).setText("wrong");
        ((EditText) server.findViewById(R.id.smtp_server_edt)).setText("localhost");
        server.findViewById(R.id.top_submit_btn).performClick();
        until(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // Finishing the refused screen stands for the user leaving it; the values typed there must
        // not survive.
        server.finish();

        // the user leaves and opens the server settings again: the account's saved settings show
        settings.findViewById(R.id.server_setting).performClick();
        Activity again = next(settings);
        // The reopened form shows the seeded password and SMTP host, not the refused "wrong" and
        // "localhost".
        assertEquals("secret", ((EditText) again.findViewById(R.id.imap_pswd_edt)).getText().toString());
        assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.smtp_server_edt)).getText().toString());
    }

    @Test
    public void changeTheNicknameAndClearTheCache() throws Exception {
        JsonObject mine = account(mail, ME, "");
        signInWithMail();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailUpdateNicknameActivity.class);
        // currentUser, as loaded by signInWithMail, is passed as the account to rename. Its
        // nickname comes from the seeded record.
        intent.putExtra("mailInfo", ContactRepository.currentUser);
        Activity nick = AppTestSupport.open(MailUpdateNicknameActivity.class, intent);
        EditText name = nick.findViewById(R.id.nickname_et);
        assertEquals("张伟", name.getText().toString());
        name.setText("张伟（销售部）");
        nick.findViewById(R.id.top_submit_btn).performClick();
        // The screen finishes once it has saved, so waiting on isFinishing puts the backend and
        // result checks after the save.
        until(nick::isFinishing);
        assertEquals("张伟（销售部）", mine.get("nickname").getAsString());
        // The new name also returns to the caller in the result intent under "nick".
        assertEquals("张伟（销售部）", shadowOf(nick).getResultIntent().getStringExtra("nick"));

        // the cache: by default the last seven days are kept
        File dir = new File(Constants.MAIL_CACHE_PATH);
        dir.mkdirs();
        File old = new File(dir, "old.eml");
        // old is 2048 bytes and dated 10 days back (10 × 24 × 3600 × 1000 = 864,000,000 ms).
        // recent is 100 bytes and current.
        Files.write(old.toPath(), new byte[2048]);
        old.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        File recent = new File(dir, "recent.eml");
        Files.write(recent.toPath(), new byte[100]);
        Activity cache = AppTestSupport.open(MailClearCacheActivity.class);
        TextView size = cache.findViewById(R.id.claer_catch_size);
        // 2048 + 100 = 2148 bytes, and 2148 / 1024 ≈ 2.098, shown to two decimals as "2.10KB".
        assertEquals("2.10KB", size.getText().toString());
        ToggleButton keep = cache.findViewById(R.id.seven_day_reserve);
        assertTrue(keep.isChecked());
        // With seven-day keeping on, only the ten-day-old file goes, and the size drops to
        // recent's 100 bytes.
        cache.findViewById(R.id.clear_btn).performClick();
        assertFalse(old.exists());
        assertEquals("100B", size.getText().toString());
        keep.setChecked(false);
        // With keeping off, the clear removes the rest as well and the size reads "0B".
        cache.findViewById(R.id.clear_btn).performClick();
        assertFalse(recent.exists());
        assertEquals("0B", size.getText().toString());
    }
}
