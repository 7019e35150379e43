/*
 * Creates a new schedule entry from a form of topic, place, summary, start and end times,
 * invitees, privacy flag and up to four attachments, and posts it as JSON through ActivityRequest.
 * Start and end default to the next whole hour and the hour after, on today or on the day in the
 * "date" extra. Invitees come back from a member chooser started with request code 44, cloud files
 * arrive under request code 2003, and photos arrive through takeSuccess. Each upload or pick adds
 * an attachment to the AttachmentPicker, which createActive reads. submitForm validates the fields
 * in a fixed order and stops at the first failure; a successful create broadcasts a refresh,
 * returns RESULT_OK and closes the activity.
 */
package com.altebex.yiyuntong.activity.main.actives;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ActivityRequest;
import com.altebex.yiyuntong.request.UploadFileRequest;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.AttachmentPicker;
import com.altebex.yiyuntong.utils.MaxLengthTextWatcher;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建日程
 */

public class AddNewActiveActivity extends BaseTakePhotoActivity implements Preference.OnPreferenceChangeListener, View.OnClickListener, DateTimePopup.DateTimeViewListener {

    private String topic; // 主题
    /**
     * Cloud-file ids separated by ";", accumulated over picks in onActivityResult and sent as
     * yunarrayfileid.
     */
    private String yunFileIds = ""; // 云盘附件
    /**
     * Chosen invitee user ids separated by ";". Empty means none are chosen, which blocks
     * submission when the entry is not private.
     */
    private String memberIds = ""; // 邀请人

    /**
     * Set to "1" on every submit. privateFlag becomes "1" when the toggle is on and "0" otherwise.
     */
    private String repeatFlag;  // 是否重复
    private String privateFlag; // 是否私有
    /**
     * Not changed anywhere here, so every entry is sent with warn "0".
     */
    private String warnFlag = "0";
    private String startTimeText;
    private String endTimeText;
    private String remark; // 摘要
    private String place; //地点
    private TextView invitePersonView, startTimeView, endTimeView, countView;
    private EditText titleEdit, infoEdit, addressEdit;
    private ToggleButton privateToggle;
    private DateTimePopup datePopup;
    private GridView photoGrid;
    private ImageView arrowView;
    private AttachmentPicker attachmentAdapter;
    /**
     * Both formats use the default locale. dateTimeFormat handles the times shown in the start and
     * end views, and dateFormat handles the bare day passed to hourText.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_activity);
        setTitleRes(R.string.new_activiyt);
        showReturnButton();
        // Calendar permission is requested on every creation; a denial only shows a toast.
        requestCalendarPermission();
        initViews();
    }

    private void requestCalendarPermission() {
        // Request code 43 links this request to the denied and granted handlers annotated with the
        // same code.
        MPermission.with(this).setRequestCode(43).permissions(
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR).request();
    }


    @OnMPermissionDenied(43)
    public void onCalendarPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        privateToggle = findViewById(R.id.tb_open_private);
        privateToggle.setChecked(false);
        arrowView = findViewById(R.id.iv_arrow);
        arrowView.setVisibility(View.VISIBLE);
        showReturnButton();
        setSubmitButton("保存", this);
        titleEdit = findViewById(R.id.et_title_item);
        // MaxLengthTextWatcher limits the topic to 20 characters and the place to 50. The summary
        // uses its own watcher below with a 1000-character limit.
        titleEdit.addTextChangedListener(new MaxLengthTextWatcher(this, titleEdit, 20, "主题"));
        photoGrid = findViewById(R.id.gv_addphoto);
        addressEdit = findViewById(R.id.et_addr_item);
        addressEdit.addTextChangedListener(new MaxLengthTextWatcher(this, addressEdit, 50, "地点"));
        infoEdit = findViewById(R.id.et_info_item);
        endTimeView = findViewById(R.id.tv_end_time);
        invitePersonView = findViewById(R.id.tv_invite_person);
        startTimeView = findViewById(R.id.tv_start_time);
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);
        findViewById(R.id.rl_invite_person).setOnClickListener(this);

        //配置
        attachmentAdapter = new AttachmentPicker(photoGrid, this); //构建photogridview
        // Caps the picker at four attachments; refresh draws the grid before any attachment is
        // added.
        attachmentAdapter.setMaxCount(4);
        attachmentAdapter.refresh();

        countView = (TextView) findViewById(R.id.tv_count);
        infoEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;//监听前的文本  
            private int editStart;//光标开始位置  
            private int editEnd;//光标结束位置  

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//s:变化前的字符串
                temp = s;
            }

            // Updates the counter as "n/1000", then trims the text when temp, captured in
            // beforeTextChanged, is longer than 1000. It deletes excess = s.length() - 1000
            // characters just before the selection end and puts the cursor where the cut began.
            // For example, with s at 1005 characters and the selection end at 1005, excess is 5,
            // characters 1000 to 1005 are removed and the cursor lands at 1000. Any exception is
            // printed and the text is left as it is.
            @Override
            public void afterTextChanged(Editable s) {//s:改变后的字符串
                int number = s.length();
                countView.setText(number + "/1000");
                editStart = infoEdit.getSelectionStart();
                editEnd = infoEdit.getSelectionEnd();
                try {
                    if (temp.length() > 1000) {
                        int excess = s.length() - 1000;
                        // Math.max keeps the cut start at 0 or above when the cursor is fewer than
                        // excess characters from the start.
                        int tempSelection = Math.max(0, editEnd - excess);
                        s.delete(tempSelection, tempSelection + excess);
                        infoEdit.setText(s);
                        infoEdit.setSelection(tempSelection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        Intent intent = getIntent();
        // When the boolean "type" extra is true, the day comes from the "date" extra in yyyy-MM-dd
        // form; otherwise it is today.
        allDay = intent.getBooleanExtra("type", false);
        Date date = new Date();
        try {

            if (allDay) {
                // Start is the next whole hour and end the hour after it, and hourText rolls hours
                // of 24 or more into the next day. A parse failure is printed and leaves the views
                // as they were.
                int hour = date.getHours() + 1;
                startTimeView.setText(hourText(intent.getStringExtra("date"), hour));
                endTimeView.setText(hourText(intent.getStringExtra("date"), hour + 1));
            } else {
                int hour = date.getHours() + 1;
                startTimeView.setText(hourText(dateFormat.format(date), hour));
                endTimeView.setText(hourText(dateFormat.format(date), hour + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For hours 0 to 23 it builds "day HH:00" directly. From 24 up it parses the day as midnight
     * and adds that many hours, so 24 gives the next day at 00:00 and 25 gives the next day at
     * 01:00, printed with dateTimeFormat. That path throws ParseException when the day does not
     * match yyyy-MM-dd.
     */
    private String hourText(String day, int hour) throws ParseException {
        if (hour < 24) {
            return day + " " + MiscUtils.formatTwoDigits(hour) + ":00";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateFormat.parse(day));
        cal.add(Calendar.HOUR_OF_DAY, hour);
        return dateTimeFormat.format(cal.getTime());
    }

    /**
     * Read only in initViews, to choose the default day.
     */
    boolean allDay;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.top_submit_btn) {
            submitForm();
        } else if (v.getId() == R.id.rl_start_time) {
            // One popup is created on first use and shared by both time rows. setAnchor is called
            // with the tapped row before each show, and onDateTimeChanged decides which field gets
            // the text from the id of the view it receives.
            if (datePopup == null) {
                datePopup = new DateTimePopup(this, "yyyy-MM-dd HH:mm", false);
                datePopup.setViewDateTimeListener(this);
            }
            datePopup.setAnchor(findViewById(R.id.rl_start_time));
            datePopup.setBackgroundDrawable(new ColorDrawable());
            datePopup.showAtLocation((View) findViewById(R.id.rl_start_time), 0, 0, 0);
            datePopup.update();
        } else if (v.getId() == R.id.rl_end_time) {
            if (datePopup == null) {
                datePopup = new DateTimePopup(this, "yyyy-MM-dd HH:mm", false);
                datePopup.setViewDateTimeListener(this);
            }
            datePopup.setAnchor(findViewById(R.id.rl_end_time));
            datePopup.setBackgroundDrawable(new ColorDrawable());
            datePopup.showAtLocation((View) findViewById(R.id.rl_end_time), 0, 0, 0);
            datePopup.update();
        } else if (v.getId() == R.id.rl_invite_person) {
            intent.setClass(this, MultiplyChooseMemberActivity.class);
            // The chooser receives the current ids with ";" replaced by ",".
            intent.putExtra("selectedMember", memberIds.replace(";", ","));
            // Request code 44 is handled in onActivityResult.
            startActivityForResult(intent, 44);
        }
    }

    /**
     * Reads and trims every field, then checks topic, place, summary, start, end, invitees (only
     * when not private) and time order, in that order. It shows a toast and returns at the first
     * failure.
     */
    private void submitForm() {
        topic = titleEdit.getText().toString().trim();
        startTimeText = startTimeView.getText().toString().trim();
        endTimeText = endTimeView.getText().toString().trim();
        remark = infoEdit.getText().toString().trim();
        place = addressEdit.getText().toString().trim();
        repeatFlag = "1";
        if (privateToggle.isChecked()) {
            privateFlag = "1";
        } else {
            privateFlag = "0";
        }
        if (TextUtils.isEmpty(topic)) {
            Toast.makeText(this, "主题未填写", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(place)) {
            Toast.makeText(this, "地点为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(remark)) {
            Toast.makeText(this, "摘要为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(startTimeText)) {
            Toast.makeText(this, "开始时间为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(endTimeText)) {
            Toast.makeText(this, "结束时间为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("0".equals(privateFlag) && TextUtils.isEmpty(memberIds)) {
            showToast("请邀请人员");
            return;
        }
        try {
            // An end time equal to or before the start is rejected. If either time fails to parse,
            // the exception is printed and the form is still submitted.
            if (dateTimeFormat.parse(startTimeText).after(dateTimeFormat.parse(endTimeText)) || endTimeText.equals(startTimeText)) {
                Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        createActive();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data changes nothing.
        if (data != null) {
            switch (requestCode) {
                case 44:
                    ArrayList<ContactData> list = data.getParcelableArrayListExtra("selected");
                    // Names are joined with "," for display and ids with ";" for memberIds, so
                    // members A and B give "A,B" and "idA;idB". An empty list clears the invitees
                    // and shows the arrow again.
                    if (list.size() > 0) {
                        StringBuilder userIdBuilder = new StringBuilder();
                        StringBuilder nameBuilder = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            nameBuilder.append(list.get(i).getUsername());
                            userIdBuilder.append(list.get(i).getUserid());
                            if (i != list.size() - 1) {
                                userIdBuilder.append(";");
                                nameBuilder.append(",");
                            }
                        }
                        // 显示参会人
                        invitePersonView.setText(nameBuilder.toString());
                        memberIds = userIdBuilder.toString();
                        arrowView.setVisibility(View.INVISIBLE);
                    } else {
                        arrowView.setVisibility(View.VISIBLE);
                        invitePersonView.setText("");
                        memberIds = "";
                    }
                    break;
                case 2003:
                    if (data != null) {
                        StringBuilder fileIds = new StringBuilder();
                        // The file ids are taken from csFiles, not from data. A null or empty list
                        // ends handling without changes.
                        if (csFiles == null || csFiles.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < csFiles.size(); i++) {
                            CSFileModel model = csFiles.get(i);
                            fileIds.append(model.getFileid());
                            if (i != csFiles.size() - 1) {
                                fileIds.append(";");
                            }
                            // Each cloud file also becomes an attachment marked "cs", named by its
                            // file id, with its FiOssKey value as both url and yurl.
                            Attachment ac = new Attachment();
                            ac.setName(String.valueOf(model.getFileid()));
                            ac.setUrl(model.getFiOssKey());
                            ac.setYurl(model.getFiOssKey());
                            ac.setFrom("cs");
                            attachmentAdapter.addAttachment(ac);
                        }
                        attachmentAdapter.refresh();
                        // A ";" separates this batch from earlier ones, so "1;2" followed by a
                        // pick of "3" becomes "1;2;3".
                        if (!TextUtils.isEmpty(yunFileIds)) {
                            yunFileIds = yunFileIds + ";";
                        }
                        yunFileIds = yunFileIds + fileIds;
                    }
                    break;
            }
        }

    }

    @Override
    public void onDateTimeChanged(View v, String text, String text2) {
        if (v.getId() == R.id.rl_end_time) {
            endTimeView.setText(text);
        } else if (v.getId() == R.id.rl_start_time) {
            startTimeView.setText(text);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each captured image whose compressed file exists is uploaded with its own request. The
        // loading indicator is shown on the UI thread before each post and hidden in each response
        // callback. A successful upload adds an attachment named by the top-level "fileid", with
        // data.osskey as both url and yurl.
        List<TImage> images = result.getImages();
        for (TImage img : images) {
            File file = new File(img.getCompressPath());
            if (file.exists()) {
                UploadFileRequest ifr = new UploadFileRequest();
                ifr.setFile(file);
                runOnUiThread(() -> refreshProgress());
                ifr.asyncPost(new BaseHttpApi.ResponseListener() { //上传图片
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        hideLoading2();
                        JSONObject json = (JSONObject) api.lastResult();
                        Toast.makeText(AddNewActiveActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
                        JSONObject data = json.optJSONObject("data");
                        Attachment ac = new Attachment();
                        ac.setName(json.optString("fileid"));
                        ac.setUrl(data.optString("osskey"));
                        ac.setYurl(data.optString("osskey"));
                        attachmentAdapter.addAttachment(ac);
                        attachmentAdapter.refresh(); //刷新图片列表
                    }

                    @Override
                    public void onRequestFailed(Exception e, String msg) {
                        hideLoading2();
                        showToast("图片上传失败");
                    }
                });
            }
        }
    }

    private void refreshProgress() {
        showLoading2();
    }

    private void createActive() {
        showLoading2();
        // The submit button stays disabled while the request is pending and is re-enabled in both
        // callbacks, preventing repeat taps during a post.
        findViewById(R.id.top_submit_btn).setEnabled(false);

        JSONObject object = new JSONObject();
        JSONArray image = new JSONArray();
        JSONArray yimage = new JSONArray();
        StringBuilder arrayfileid = new StringBuilder();
        // Attachment names are joined with ";" into arrayfileid, while url and yurl go into the
        // image and yimage arrays in the same order. The trailing ";" is cut afterwards; with no
        // attachments all three stay empty.
        for (Attachment ac : attachmentAdapter.getAttachments()) {
            arrayfileid.append(ac.getName());
            arrayfileid.append(";");
            image.put(ac.getUrl());
            yimage.put(ac.getYurl());
        }
        if (arrayfileid.length() > 0) {
            arrayfileid.setLength(arrayfileid.length() - 1);
        }
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put.
        try {
            object.put("docid", "");
            object.put("topic", topic);
            object.put("users", memberIds);
            object.put("warn", warnFlag);
            object.put("starttime", startTimeText);
            object.put("endtime", endTimeText);
            object.put("remark", remark);
            object.put("arrayfileid", arrayfileid.toString());
            object.put("yunarrayfileid", yunFileIds);
            object.put("image", image);
            object.put("yimage", yimage);
            object.put("place", place);
            object.put("isrepeat", repeatFlag);
            object.put("isprivate", privateFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivityRequest request = new ActivityRequest();
        request.setJson(object);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                findViewById(R.id.top_submit_btn).setEnabled(true);
                String result = (String) api.lastResult();
                showToast("创建成功");
                setResult(RESULT_OK);
                Intent intent = new Intent("com.alteBex.microSalary.refreshActive");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                e.printStackTrace();
                findViewById(R.id.top_submit_btn).setEnabled(true);
                Toast.makeText(AddNewActiveActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnMPermissionGranted(43)
    public void onCalendarPermissionGranted() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
