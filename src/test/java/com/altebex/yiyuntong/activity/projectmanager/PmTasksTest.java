/*
 * Drives the project-manager screens under Robolectric against a backend that each test starts in
 * setUp and stops in tearDown. The tests go from the project list into one project's task board,
 * settings, new-task form, task detail and file tab. Each test acts through views, alert dialogs
 * and the intents that a screen records as started. It then checks the rows a list shows and the
 * records in AppTestSupport.backend.store, mainly project 801, task 821 and file 601. Screens that
 * answer back get their result handed over with receiveResult, and AppTestSupport.run is called
 * after each step before anything is read.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;
import com.altebex.yiyuntong.activity.projectmanager.activity.PmCommonActivity;
import com.altebex.yiyuntong.activity.projectmanager.activity.ProjectManagerActivity;
import com.altebex.yiyuntong.activity.select.ChooseUserFileActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** 张伟's project "官网改版" (with 李娜), its task "设计首页" that he executes, and its file 季度报告.docx. */
@RunWith(RobolectricTestRunner.class)
public class PmTasksTest {

    /**
     * The project list opened in setUp; openBoard starts from its rows, and the my-tasks test
     * clicks its tab.
     */
    private ProjectManagerActivity projects;

    @Before
    public void setUp() throws Exception {
        // The backend is started before signing in and opening the list, and the list is given a
        // run before any test reads its rows.
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
        projects = AppTestSupport.open(ProjectManagerActivity.class);
        AppTestSupport.run(1000);
    }

    @After
    public void tearDown() {
        // Stopping the backend after every test means the next test's setUp starts a backend of
        // its own.
        AppTestSupport.stopBackend();
    }

    /**
     * Both the project list and the task board show their rows under R.id.pm_list, so one lookup
     * serves either screen.
     */
    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.pm_list);
    }

    /**
     * Returns the index of the first shown row whose text contains the given text, so a title
     * inside a longer row still matches. For example, rows ["a", "x 官网改版 y"] with text 官网改版 give
     * 1. If nothing matches, the test fails with the whole row list in the message.
     */
    private static int row(ListView list, String text) {
        List<String> shown = AppsTabTest.rows(list);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + shown);
    }

    /** The project's task board, opened from the project list. */
    private PmCommonActivity openBoard() {
        ListView list = list(projects);
        int r = row(list, "官网改版");
        // The index doubles as position and id, and no row view is passed.
        list.performItemClick(null, r, r);
        // The board is built from the intent the project list recorded, because Robolectric
        // doesn't launch it by itself.
        PmCommonActivity board = AppTestSupport.open(PmCommonActivity.class, shadowOf(projects).getNextStartedActivity());
        AppTestSupport.run(1000);
        return board;
    }

    /**
     * Calls the list's long-click listener directly for row r, then picks item 0 of the newest
     * alert dialog. The callers expect that choice to delete the row's task or file.
     */
    private static void longPress(ListView list, int r) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, r, r);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppTestSupport.run(1000);
    }

    /**
     * Opens the screen that from started for a result. The answer isn't delivered here; callers
     * that need it call receiveResult themselves.
     */
    private static PmCommonActivity next(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        PmCommonActivity screen = AppTestSupport.open(PmCommonActivity.class, next.intent);
        AppTestSupport.run(1000);
        return screen;
    }

    @Test
    public void settingsRenameSwitchOffTheReminderAndDelete() throws Exception {
        // Renames project 801 and switches off its reminder, then reopens settings and deletes the
        // project, checking that task 821 goes with it.
        PmCommonActivity board = openBoard();
        board.findViewById(R.id.setting).performClick();
        PmCommonActivity settings = next(board);
        settings.findViewById(R.id.project_name).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("官网改版二期");
        // The new name is confirmed through BUTTON_NEGATIVE; the stored-name check below depends
        // on this dialog's confirm button being in that slot.
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((ToggleButton) settings.findViewById(R.id.new_message_notification_button)).setChecked(false);
        AppTestSupport.run(1000);
        settings.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        JsonObject project = AppTestSupport.backend.store.find("projects", "proid", "801");
        assertEquals("官网改版二期", project.get("proName").getAsString());
        // The reminder flag sits on the first entry of the project's oaPrmus array, and "0" is the
        // switched-off value.
        assertEquals("0", project.getAsJsonArray("oaPrmus").get(0).getAsJsonObject().get("remind").getAsString());
        assertTrue(settings.isFinishing());

        // Settings are opened again from the board because the first settings screen finished
        // after submit.
        board.findViewById(R.id.setting).performClick();
        settings = next(board);
        settings.findViewById(R.id.deletePro).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(1000);
        assertNull(AppTestSupport.backend.store.find("projects", "proid", "801"));
        // Deleting the project also removes its task 821 from the store.
        assertNull(AppTestSupport.backend.store.find("tasks", "taskId", "821"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void taskBoardListsTheProjectsTasksAndDeletesOne() throws Exception {
        // Deletes task 设计首页 with a long press and checks that it is gone from both the store and
        // the board's rows.
        PmCommonActivity board = openBoard();
        ListView tasks = list(board);
        int r = row(tasks, "设计首页");
        longPress(tasks, r);
        assertNull(AppTestSupport.backend.store.find("tasks", "taskId", "821"));
        assertFalse(AppsTabTest.rows(tasks).toString().contains("设计首页"));
    }

    @Test
    public void myTasksListsTheTasksIExecuteAndTicksOneDone() throws Exception {
        projects.findViewById(R.id.tab_mine).performClick();
        AppTestSupport.run(1000);
        // The list is looked up inside the attached PmMyTaskListFragment's view; get() fails the
        // test if no such fragment is attached after the tab click.
        ListView mine = projects.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.altebex.yiyuntong.activity.projectmanager.fragment.PmMyTaskListFragment)
                .findFirst().get().getView().findViewById(R.id.pm_list);
        int r = row(mine, "设计首页");
        // A fresh row view is built from the adapter, and its icon_title is clicked to tick the
        // task done; the store then holds taskStatus "A".
        mine.getAdapter().getView(r, null, mine).findViewById(R.id.icon_title).performClick();
        AppTestSupport.run(1000);
        assertEquals("A", AppTestSupport.backend.store.find("tasks", "taskId", "821").get("taskStatus").getAsString());
    }

    @Test
    public void projectFilesShowTheirFullName() throws Exception {
        PmCommonActivity board = openBoard();
        board.findViewById(R.id.tab_file).performClick();
        AppTestSupport.run(1000);
        ListView files = board.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskListFileFragment)
                .findFirst().get().getView().findViewById(R.id.pm_list);
        // The file name must appear with its extension; until polls for it, and on failure the
        // message shows the rows as they stood.
        assertTrue(AppsTabTest.rows(files).toString(), AppTestSupport.until(() -> AppsTabTest.rows(files).toString().contains("季度报告.docx")));
    }

    @Test
    public void executerSearchFindsTheMemberAgainAfterATypo() throws Exception {
        // Searches the address book for a member by name, then for the same name with one extra
        // character so she drops out, then for the exact name again. The last search must find her
        // again.
        PmCommonActivity board = openBoard();
        board.findViewById(R.id.project_add).performClick();
        PmCommonActivity form = next(board);
        form.findViewById(R.id.container_executer).performClick();
        PmCommonActivity people = AppTestSupport.open(PmCommonActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
        // The address book gets a longer run than other screens before the search starts.
        AppTestSupport.run(1500);
        ListView book = people.findViewById(R.id.address_list);
        EditText search = people.findViewById(R.id.seach_edit);
        search.setText("李娜");
        assertTrue(AppTestSupport.until(() -> AppsTabTest.rows(book).toString().contains("李娜")));
        search.setText("李娜x");
        assertTrue(AppTestSupport.until(() -> !AppsTabTest.rows(book).toString().contains("李娜")));
        search.setText("李娜");
        assertTrue(AppsTabTest.rows(book).toString(), AppTestSupport.until(() -> AppsTabTest.rows(book).toString().contains("李娜")));
    }

    @Test
    public void newTaskWithPriorityExecutorAndDeadlineIsSaved() throws Exception {
        // Fills a new task's priority, executor, deadline and content through their pickers and
        // checks every field of the stored record, including project 801.
        PmCommonActivity board = openBoard();
        board.findViewById(R.id.project_add).performClick();
        PmCommonActivity form = next(board);

        form.findViewById(R.id.container_priority).performClick();
        ShadowActivity.IntentForResult pickPriority = shadowOf(form).getNextStartedActivityForResult();
        PmCommonActivity priority = AppTestSupport.open(PmCommonActivity.class, pickPriority.intent);
        ListView grades = priority.findViewById(R.id.list);
        // indexOf needs a row whose whole text is 紧急, unlike row(); the store later expects
        // taskGrade "2" for this choice.
        int urgent = AppsTabTest.rows(grades).indexOf("紧急");
        grades.performItemClick(null, urgent, urgent);
        priority.findViewById(R.id.return_btn).performClick();
        // Hands the picker's result code and intent back to the form, as onActivityResult would
        // receive them.
        shadowOf(form).receiveResult(pickPriority.intent, shadowOf(priority).getResultCode(), shadowOf(priority).getResultIntent());

        form.findViewById(R.id.container_executer).performClick();
        ShadowActivity.IntentForResult pickExecutor = shadowOf(form).getNextStartedActivityForResult();
        PmCommonActivity people = AppTestSupport.open(PmCommonActivity.class, pickExecutor.intent);
        ListView book = people.findViewById(R.id.address_list);
        // The result of until isn't asserted here; row() below fails the test if the member still
        // isn't listed.
        AppTestSupport.until(() -> AppsTabTest.rows(book).stream().anyMatch(shown -> shown.contains("李娜")));
        int lina = row(book, "李娜");
        // The executor is chosen by checking the row and confirming, not by clicking it.
        book.setItemChecked(lina, true);
        people.findViewById(R.id.btn_confirm).performClick();
        shadowOf(form).receiveResult(pickExecutor.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());

        form.findViewById(R.id.container_deadline).performClick();
        // The deadline picker is a popup window whose content holds the DatePicker as child 0 and
        // its confirm view as child 1.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // DatePicker months count from zero, hence getMonthValue() - 1 below. The stored taskDate
        // must equal due.toString(), the ISO form yyyy-MM-dd, seven days after today.
        java.time.LocalDate due = java.time.LocalDate.now().plusDays(7);
        ((DatePicker) popup.getChildAt(0)).updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        popup.getChildAt(1).performClick();
        ((EditText) form.findViewById(R.id.task_content)).setText("编写上线方案");
        form.findViewById(R.id.top_submit_btn).performClick();
        // The form finishes once the save is done, so the store is read only after isFinishing
        // turns true.
        AppTestSupport.until(form::isFinishing);

        JsonObject task = AppTestSupport.backend.store.find("tasks", "taskContent", "编写上线方案");
        assertEquals("2", task.get("taskGrade").getAsString());
        // The stored executor is the user id u1002 of the member checked above.
        assertEquals("u1002", task.get("taskUser").getAsString());
        assertEquals(due.toString(), task.get("taskDate").getAsString());
        assertEquals("801", task.get("proId").getAsString());
        assertTrue(form.isFinishing());
    }

    @Test
    public void taskDetailTakesAProgressReportAndCompletion() throws Exception {
        // Opens the task detail, sends a progress report and ticks the task done from the detail's
        // header row.
        PmCommonActivity board = openBoard();
        ListView tasks = list(board);
        int r = row(tasks, "设计首页");
        tasks.performItemClick(null, r, r);
        PmCommonActivity detail = AppTestSupport.open(PmCommonActivity.class, shadowOf(board).getNextStartedActivity());
        AppTestSupport.run(1000);
        ListView logs = detail.findViewById(R.id.task_comment);
        // Position 0 of the comment list is the task header. The view built here is kept so that
        // its statusCheck can be clicked after the report is sent.
        View header = logs.getAdapter().getView(0, null, logs);
        assertEquals("设计首页", ((TextView) header.findViewById(R.id.task_content)).getText().toString());
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("首页初稿完成");
        detail.findViewById(R.id.btn_send).performClick();
        AppTestSupport.run(1000);
        header.findViewById(R.id.statusCheck).performClick();
        AppTestSupport.run(1000);

        JsonObject task = AppTestSupport.backend.store.find("tasks", "taskId", "821");
        // Reports are stored in the task's oaPmtses array; the whole array is the failure message.
        assertTrue(task.get("oaPmtses").toString(), task.get("oaPmtses").toString().contains("首页初稿完成"));
        assertEquals("A", task.get("taskStatus").getAsString());
        // The report must also show in the detail's rows, not only in the store.
        String shown = AppsTabTest.rows(logs).toString();
        assertTrue(shown, shown.contains("首页初稿完成"));
    }

    @Test
    public void taskFilesAreAddedFromMyFilesAndDeleted() throws Exception {
        // Checks that the existing file is listed, adds a file chosen from the user's own files,
        // then deletes file 601 with a long press.
        PmCommonActivity board = openBoard();
        board.findViewById(R.id.tab_file).performClick();
        AppTestSupport.run(1000);
        ListView files = board.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskListFileFragment)
                .findFirst().get().getView().findViewById(R.id.pm_list);
        assertTrue(AppsTabTest.rows(files).toString().contains("季度报告"));

        board.findViewById(R.id.project_add).performClick();
        AppTestSupport.run(300);
        // The board's add button opens a menu dialog on the file tab; item 1 leads to the
        // user-file chooser started for a result.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        ChooseUserFileActivity myFiles = AppTestSupport.open(ChooseUserFileActivity.class, pick.intent);
        AppTestSupport.run(1500);
        ListView mine = myFiles.findViewById(R.id.user_file_listview);
        int photo = row(mine, "现场照片");
        mine.performItemClick(null, photo, photo);
        myFiles.findViewById(R.id.top_submit_btn).performClick();
        // The chooser's result goes back to the board by hand, and the longer run lets the file
        // list reload before the check.
        shadowOf(board).receiveResult(pick.intent, shadowOf(myFiles).getResultCode(), shadowOf(myFiles).getResultIntent());
        AppTestSupport.run(1500);
        assertTrue(AppsTabTest.rows(files).toString(), AppsTabTest.rows(files).toString().contains("现场照片"));

        // Deleting 季度报告 removes file 601 from the taskFiles table.
        longPress(files, row(files, "季度报告"));
        assertNull(AppTestSupport.backend.store.find("taskFiles", "fileid", "601"));
        assertFalse(AppsTabTest.rows(files).toString().contains("季度报告"));
    }
}
