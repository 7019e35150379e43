/*
 * Lets the user pick people from a contact list, or, for approvals, from a list of approver
 * entries fetched from the server, and returns the picks in the result Intent. onCreate reads the
 * "type" extra, may start the approver request, and starts a background load of contacts into
 * personList and contactList. The radio group copies personList or commonList into displayList,
 * which the adapter shows, and the search box narrows it. Row clicks set the select flag on the
 * shared ContactData objects. On submit, the flags are read back from contactList, which holds the
 * entries of both lists.
 */
package com.altebex.yiyuntong.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.altebex.sdk.util.PinyinConverter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ContactSectionAdapter;
import com.altebex.yiyuntong.request.ApproverRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.widget.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the submit button, for list row clicks and for the radio group that
 * switches between the person list and the approver list.
 */
public class ChooseSpPersonActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the "type" extra. The names getPerson, choosePerson, ChooseSP, getzg and getVice
     * select the title, the click behaviour and the result layout; any other value uses the
     * default branches.
     */
    private String pageType = null;
    private ListView personListView;
    private SideBar sideBar;
    private TextView dialogText;
    private PinyinConverter pinyinHelper;
    private ContactSectionAdapter adapter;
    private EditText searchEdit;
    private int screenWidth;
    private RadioGroup radioGroup;

    /**
     * Holds every loaded contact plus every approver entry, so it is the one list that all
     * selection results are read from. Writes to it are synchronized on the list because both the
     * loader thread and the network callback append to it.
     */
    private List<ContactData> contactList = new ArrayList<>();
    /**
     * Replaced by the repository's list inside loadContacts and then sorted, so it is empty until
     * that thread runs.
     */
    private List<ContactData> personList = new ArrayList<>();   // 完整的人员列表
    private List<ContactData> commonList = new ArrayList<>();   // 通用列表
    /**
     * Holds exactly the rows the adapter shows; the position passed to onItemClick indexes into
     * this list. It is rebuilt by onCheckedChanged and filterContacts.
     */
    private List<ContactData> displayList = new ArrayList<>();  // 显示列表
    /**
     * Ids added and removed by toggleSelect, seeded with the preselected ids. Only the ChooseSP
     * branch of onClick reads it, to build the "selected" extra.
     */
    private List<String> selectedUserIds = null;
    /**
     * Copied from isTongyongChecked on every row click. It decides single versus multiple choice
     * and which extras ChooseSP returns.
     */
    private boolean isTongyongMode = false;
    /**
     * True while the tongyong_btn radio is checked; set in onCheckedChanged.
     */
    private boolean isTongyongChecked;
    /**
     * Ids passed in the "persons" extra. They are used to pre-mark rows and to tell new picks
     * apart from earlier ones; submit branches reset it to null before finishing.
     */
    private String[] preselectedUserIds;

    private LetterComparator pinyinComparator = new LetterComparator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sp);

        showReturnButton();
        setSubmitButton("保存", this);

        // Sets or clears the select flag of every entry in contactList at once.
        ToggleButton toggleButton = findViewById(R.id.splitbutton);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAll(isChecked);
            }
        });
        // The intent must carry extras with a "type" string, because pageType is dereferenced by
        // the equals calls below.
        pageType = this.getIntent().getExtras().getString("type");
        radioGroup = findViewById(R.id.choose_sp_group);
        personListView = findViewById(R.id.country_lvcountry);
        dialogText = findViewById(R.id.dialog);
        sideBar = findViewById(R.id.sidrbar);
        selectedUserIds = new ArrayList<>();

        // The approver list is requested only for ChooseSP with a non-empty "mentid"; for ChooseSP
        // the "mentid" extra must be present.
        if (pageType.equals("ChooseSP") && !getIntent().getStringExtra("mentid").equals("")) {
            radioGroup.setVisibility(View.VISIBLE);
            loadApproverList(getIntent().getStringExtra("mentid"));
        } else {
            radioGroup.setVisibility(View.GONE);
        }

        setupTitle();

        // initData starts a worker thread whose UI callback is posted to the main thread. That
        // callback runs after onCreate returns, by which time the adapter below has been created.
        initData();

        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no row starts with the touched letter, so the list is left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    personListView.setSelection(position);
                }
            }
        });
        adapter = new ContactSectionAdapter(this,displayList);
        personListView.setAdapter(adapter);
        personListView.setOnItemClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);

        searchEdit = findViewById(R.id.choose_search);
        Display localDisplay = getWindowManager().getDefaultDisplay();
        screenWidth=localDisplay.getWidth();
        Log.e("screenWidth",""+screenWidth);
        // Pushes the hint text toward the middle of the box. For a width of 1080, 1080 × 0.0868 =
        // 93.744, truncated to 93, gives a left padding of 540 − 93 = 447 pixels.
        searchEdit.setPadding(screenWidth/2 - (int) ((screenWidth)*0.0868),0,0,0);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    private void setupTitle() {
        View choosePersonlayout = findViewById(R.id.all_choose_lay);
        // A "typeselect" extra overrides the title for every type. Otherwise only getPerson and
        // choosePerson also show all_choose_lay.
        if (getIntent().getStringExtra("typeselect") == null){
            if (pageType.equals("getPerson")){
                choosePersonlayout.setVisibility(View.VISIBLE);
                setPageTitle("人员选择");
            }else if (pageType.equals("ChooseSP")){
                setPageTitle("选择审批人");
            }else if (pageType.equals("getzg")){
                setPageTitle("选择负责人");
            }else if (pageType.equals("choosePerson")){
                choosePersonlayout.setVisibility(View.VISIBLE);
                setPageTitle("选择成员");
            }else if (pageType.equals("getVice")){
                setPageTitle("选择副负责人");
            }
        } else {
            setPageTitle(this.getIntent().getStringExtra("typeselect"));
        }
    }

    /**
     * Also affects approver entries once they are in contactList. selectedUserIds is not updated
     * here.
     */
    private void selectAll(boolean selected) {
        for (int i = 0; i < contactList.size(); i++) {
            contactList.get(i).setSelectType(selected);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the flagged entries in contactList order, which is repository order followed by
     * approver entries.
     */
    private ArrayList<ContactData> getSelectedContacts(){
        ArrayList<ContactData> Persons = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                Persons.add(contactList.get(i));
            }
        }
        return Persons;
    }

    /**
     * exist stays true only when the contact's id matches none of the preselected ids, compared
     * without regard to case. With persons = ["a1"] and a1 and b2 flagged, the result is [b2].
     * With no "persons" extra, every flagged entry is returned.
     */
    private ArrayList<ContactData> getNewlySelectedContacts() {
        ArrayList<ContactData> newPersons = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                ContactData selectedContact = contactList.get(i);
                // 判断是否已经存在，不存在就添加到列表
                boolean exist = true;
                if (preselectedUserIds != null) {
                    for (int j = 0; j < preselectedUserIds.length; j++) {
                        if (selectedContact.getUserid().equalsIgnoreCase(preselectedUserIds[j])) {
                            // 已存在，直接退出判断
                            exist = false;
                            break;
                        }
                    }
                }
                if (exist) {
                    newPersons.add(contactList.get(i));
                }
            }
        }
        return newPersons;
    }



    /**
     * Joins the usernames of flagged entries with commas; for example, Li and Wang give "Li,Wang",
     * and no selection gives "". Callers treat "" as nothing selected.
     */
    private String getSelectedNames() {
        String names = "";
        List<String> str = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                str.add(contactList.get(i).getUsername());
            }
        }
        for (String s : str) {
            if ("".equals(names)) {
                names = s;
            } else {
                names += "," + s;
            }
        }
        return names;
    }

    /**
     * A missing photo becomes "#$", so the list has one slot per flagged entry. It lines up with
     * the names and ids, which walk contactList in the same order.
     */
    private String getSelectedPhotos() {
        String photos = "";
        List<String> list = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                if (TextUtils.isEmpty(contactList.get(i).getUserphoto())) {
                    list.add("#$");
                } else {
                    list.add(contactList.get(i).getUserphoto());
                }
            }
        }
        for (String s : list) {
            if ("".equals(photos)) {
                photos = s;
            } else {
                photos += "," + s;
            }
        }
        Log.e("userid",photos+"图片");
        return photos;
    }

    /**
     * Joins the int org ids of flagged entries. Approver entries contribute the "orgid" value from
     * the server.
     */
    private String getSelectedOrgIds() {
        String orgIds = "";
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                list.add(contactList.get(i).getOrgid());
            }
        }
        for (int s : list) {
            if ("".equals(orgIds)) {
                orgIds = String.valueOf(s);
            } else {
                orgIds += "," + s;
            }
        }
        Log.e("userid",orgIds);
        return orgIds;
    }

    /**
     * Joins the post ids of flagged entries, in the same order as the other joins.
     */
    private String getSelectedPostIds() {
        String IDs = "";
        List<String> list = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                list.add(contactList.get(i).getPostid());
            }
        }
        for (String s : list) {
            if ("".equals(IDs)) {
                IDs = String.valueOf(s);
            } else {
                IDs += "," + s;
            }
        }
        Log.e("userid",IDs);
        return IDs;
    }

    /**
     * Joins the user ids of flagged entries; for approver entries these are their "wftid" values.
     */
    private String getSelectedUserIds() {
        String userIds = "";
        List<String> list = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                list.add(contactList.get(i).getUserid());
            }
        }
        for (String s : list) {
            if ("".equals(userIds)) {
                userIds = s;
            } else {
                userIds += "," + s;
            }
        }
        Log.e("userid",userIds);
        return userIds;
    }

    private void initData() {
        loadContacts();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The mode is fixed at click time from the radio state, so switching tabs later does not
        // change how an earlier click was handled.
        isTongyongMode = isTongyongChecked;
        // getPerson, choosePerson, unknown types, and ChooseSP on the person tab allow multiple
        // picks. getzg, getVice and ChooseSP on the approver tab allow only one.
        if (this.pageType.equals("getPerson")) {
            toggleSelect(i);
        } else if (this.pageType.equals("choosePerson")) {

            toggleSelect(i);
        }  else if (this.pageType.equals("ChooseSP") && !getIntent().getStringExtra("mentid").equals("")){
            if (isTongyongMode){
                selectSingle(i);
            } else {
                toggleSelect(i);
            }
        } else if (this.pageType.equals("getzg")) {  //选择负责人
            selectSingle(i);
        }  else if (this.pageType.equals("getVice")) {//选择副负责人
            selectSingle(i);
        } else {
            toggleSelect(i);
        }
        // 刷新列表
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Clears selectedUserIds and every flag. Because contactList contains the entries of both
     * personList and commonList, clearing it resets every row, whichever list is picked above.
     */
    private void clearSelections() {
        List<ContactData> list;
        if (isTongyongMode) {
            list = personList;
        } else {
            list = commonList;
        }
        selectedUserIds.clear();
        for (int j = 0; j < list.size(); j++) {
            list.get(j).setSelectType(false);
        }
        for (int j = 0; j < contactList.size(); j++) {
            contactList.get(j).setSelectType(false);
        }
    }

    /**
     * Because clearSelections has already reset every entry held in contactList, which includes
     * each displayed row, the clicked row always ends up selected. selectedUserIds is left empty
     * in this mode.
     */
    private void selectSingle(int i) {
        clearSelections();
        // 只选择这一项
        for (int j = 0; j < displayList.size(); j++) {
            if (j == i){    //点击的item对应的选中状态切换
                if (displayList.get(i).isSelectType()) {
                    displayList.get(j).setSelectType(false);
                } else {
                    displayList.get(j).setSelectType(true);
                }
            }else {         //其余置为未选中
                displayList.get(j).setSelectType(false);
            }
        }
    }

    /**
     * Keeps selectedUserIds in step with the row's flag: the id is added when absent and removed
     * when present, and then the flag is flipped.
     */
    private void toggleSelect(int i) {
        // 选择时，把对应的用户添加到列表，取消选择再从选择列表中去除
        if (selectedUserIds.contains(displayList.get(i).getUserid())) {
            selectedUserIds.remove(displayList.get(i).getUserid());
        } else {
            selectedUserIds.add(displayList.get(i).getUserid());
        }
        // 切换选中状态
        if (displayList.get(i).isSelectType()) {
            displayList.get(i).setSelectType(false);
        } else {
            displayList.get(i).setSelectType(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the top submit button is handled; every other click id is ignored.
        if (view.getId() == R.id.top_submit_btn) {
            Intent resultIntent = new Intent();
            // choosePerson and getVice refuse to finish with no selection. Otherwise they return
            // all flagged contacts as "personData" and only those not in "persons" as
            // "newpersonData".
            if (pageType.equals("choosePerson")){
                String names = getSelectedNames();
                if (names.equals("") || names.isEmpty()) {
                    Toast.makeText(ChooseSpPersonActivity.this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
                } else {
                    resultIntent.putParcelableArrayListExtra("personData", getSelectedContacts());
                    resultIntent.putParcelableArrayListExtra("newpersonData", getNewlySelectedContacts());
                    setResult(RESULT_OK,resultIntent);
                    finish();
                }
            } else if (pageType.equals("getVice")){
                String names = getSelectedNames();
                if (names.equals("") || names.isEmpty()) {
                    Toast.makeText(ChooseSpPersonActivity.this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
                } else {
                    resultIntent.putParcelableArrayListExtra("personData", getSelectedContacts());
                    resultIntent.putParcelableArrayListExtra("newpersonData", getNewlySelectedContacts());
                    setResult(RESULT_OK,resultIntent);
                    finish();
                }
            } else if (pageType.equals("getPerson")) {
                // When a "dataBoxPosition" is supplied, all three positions are echoed back with
                // result code 1. Without it, only the positions that were supplied come back, with
                // RESULT_OK. getPerson finishes even with an empty selection.
                int dataPosition = this.getIntent().getIntExtra("dataBoxPosition",-1);
                int groupId = this.getIntent().getIntExtra("groupPosition",-1);
                int childId = this.getIntent().getIntExtra("childPosition",-1);
                if (dataPosition != -1) {
                    resultIntent.putExtra("dataBoxPosition", dataPosition);
                    resultIntent.putExtra("groupPosition", groupId);
                    resultIntent.putExtra("childPosition", childId);
                    resultIntent.putExtra("personid", getSelectedUserIds());
                    resultIntent.putExtra("personname", getSelectedNames());
                    resultIntent.putExtra("userphoto", getSelectedPhotos());
                    this.setResult(1, resultIntent);
                } else {
                    if (groupId!=-1){
                        resultIntent.putExtra("groupPosition",groupId);
                    }
                    if (childId!=-1){
                        resultIntent.putExtra("childPosition",childId);
                    }
                    resultIntent.putExtra("personid", getSelectedUserIds());
                    resultIntent.putExtra("personname", getSelectedNames());
                    resultIntent.putExtra("userphoto", getSelectedPhotos());
                    this.setResult(RESULT_OK, resultIntent);
                }
                Log.i("check", getSelectedNames() + ".." + getSelectedOrgIds());
                preselectedUserIds = null;
                finish();
            } else if (pageType.equals("ChooseSP")) {
                resultIntent.putExtra("personname", getSelectedNames());
                resultIntent.putExtra("userphoto", getSelectedPhotos());
                resultIntent.putExtra("orginid", getSelectedOrgIds());
                resultIntent.putExtra("orgname", getSelectedOrgNames());


                // Joins selectedUserIds in click order; for example, ["u1","u2"] gives "u1,u2",
                // and an empty list gives "".
                String selected = "";
                for (int i = 0;i<selectedUserIds.size();i++){
                    selected+=selectedUserIds.get(i);
                    if (i!= selectedUserIds.size()-1){
                        selected+=",";
                    }
                }

                // On the approver tab the flagged ids go out as "mbid" and "personid" is blank. On
                // the person tab they go out as "personid". An "onlyFixed" extra of 1 then shows a
                // toast and returns without setting a result or finishing.
                if (isTongyongMode) {
                    resultIntent.putExtra("personid", "");
                    resultIntent.putExtra("mbid", getSelectedUserIds());
                } else {
                    resultIntent.putExtra("selected", selected);
                    resultIntent.putExtra("personid", getSelectedUserIds());
                    resultIntent.putExtra("mbid", "");
                    if (getIntent().getIntExtra("onlyFixed", 0) == 1) {
                        showToast("该表单仅允许固态模板审批！");
                        return;
                    }
                }

                setResult(RESULT_OK, resultIntent);
                Log.e("check", getSelectedNames() + "\\" + getSelectedUserIds() + "//" + getSelectedOrgIds()+"------"+isTongyongMode);
                preselectedUserIds = null;
                finish();
            } else if (pageType.equals("getzg")) {
                String names = getSelectedNames();
                // An empty pick is allowed only when the caller passes "canEmpty" as true.
                if (!this.getIntent().getBooleanExtra("canEmpty", false)) {
                    if (names.equals("") || names.isEmpty()) {
                        Toast.makeText(ChooseSpPersonActivity.this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Mirrors the getPerson branch but puts the photos under the key "useridphoto".
                int dataPosition = this.getIntent().getIntExtra("dataBoxPosition", -1);
                int groupId = this.getIntent().getIntExtra("groupPosition", -1);
                int childId = this.getIntent().getIntExtra("childPosition", -1);
                if (dataPosition != -1) {
                    resultIntent.putExtra("dataBoxPosition", dataPosition);
                    resultIntent.putExtra("groupPosition", groupId);
                    resultIntent.putExtra("childPosition", childId);
                    resultIntent.putExtra("personid", getSelectedUserIds());
                    resultIntent.putExtra("personname", names);
                    resultIntent.putExtra("useridphoto", getSelectedPhotos());
                    this.setResult(1, resultIntent);
                } else {
                    if (groupId != -1) {
                        resultIntent.putExtra("groupPosition", groupId);
                    }
                    if (childId != -1) {
                        resultIntent.putExtra("childPosition", childId);
                    }
                    resultIntent.putExtra("personid", getSelectedUserIds());
                    resultIntent.putExtra("personname", names);
                    resultIntent.putExtra("useridphoto", getSelectedPhotos());
                    this.setResult(RESULT_OK, resultIntent);
                }
                preselectedUserIds = null;
                finish();

            }  else {
                // The default branch returns only ids and names, and stays open with a toast when
                // nothing is flagged.
                String names = getSelectedNames();
                if (!names.equals("") && !names.isEmpty()) {
                    resultIntent.putExtra("personid", getSelectedUserIds());
                    resultIntent.putExtra("personname", names);
                    this.setResult(RESULT_OK, resultIntent);
                    preselectedUserIds = null;
                    finish();
                } else {
                    Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Runs the repository query on a new thread, then marks the preselected rows and hands control
     * back to the UI thread.
     */
    @SuppressLint("DefaultLocale")
    private void loadContacts() {

        showLoading2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContactData> list = ContactRepository.getContactsByDbcid(UserSession.getInstance().getUserData().getDbcid());
                // contactList is filled before the sort below, so it keeps repository order, while
                // personList, the list that is displayed, ends up sorted by the comparator.
                personList = list;
                synchronized (contactList) {
                    for (int i = 0; i < personList.size(); i++) {
                        contactList.add(personList.get(i));
                    }
                }
                // pinyinHelper is first assigned here; filterContacts relies on it for non-empty
                // keywords.
                pinyinHelper = PinyinConverter.getInstance();
                pinyinComparator = new LetterComparator();
                Collections.sort(personList, pinyinComparator);

                preselectedUserIds = ChooseSpPersonActivity.this.getIntent().getExtras().getStringArray("persons");
                // The preselected ids join selectedUserIds only when the first id is non-empty.
                if (preselectedUserIds != null && preselectedUserIds.length > 0 && !TextUtils.isEmpty(preselectedUserIds[0])) {
                    selectedUserIds.addAll(Arrays.asList(preselectedUserIds));
                }
                // Each preselected id is compared with each contact's id using exact,
                // case-sensitive equals; every match gets its flag set.
                if (preselectedUserIds != null) {
                    for (int i = 0; i < preselectedUserIds.length; i++) {
                        Log.i("111", "persons[i]------>" + preselectedUserIds[i]);
                        synchronized (contactList) {
                            for (int j = 0; j < contactList.size(); j++) {
                                String userid = contactList.get(j).getUserid();
                                if (preselectedUserIds[i].equals(userid)) {
                                    contactList.get(j).setSelectType(true);
                                }
                            }
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading2();
                        try {
                            // When this changes the checked button, onCheckedChanged fires and
                            // copies the sorted personList into displayList for display.
                            radioGroup.check(R.id.renyuan_btn);
                            adapter.notifyDataSetInvalidated();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading indicator that a pending contact load or approver request may still
        // be showing.
        hideLoading2();
        super.onDestroy();
    }

    /**
     * Joins the org names of flagged entries. Approver entries are built with an empty org name,
     * so they add empty slots.
     */
    private String getSelectedOrgNames() {
        String orgNames = "";
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).isSelectType()) {
                if ("".equals(orgNames)) {
                    orgNames = contactList.get(i).getOrgname();
                } else {
                    orgNames += "," + contactList.get(i).getOrgname();
                }
            }
        }
        Log.e("userid",orgNames);
        return orgNames;
    }

    /**
     * Switches the search box between a small left padding while text is being edited and the
     * centred hint padding when the box is empty.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        private CharSequence charSequence;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saved so afterTextChanged, which runs after this for the same edit, can tell whether
            // the box is now empty.
            charSequence = s;
            //数据筛选
            filterContacts(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            searchEdit.setPadding(30,0,0,0);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (charSequence.length() < 1) {
                searchEdit.setPadding(screenWidth / 2 - (int) ((screenWidth) * 0.0868),0,0,0);
            }

        }
    };

    /**
     * Filters the list of the current tab. A row matches when the keyword occurs in the name or
     * the mobile, or when the pinyin of either starts with the keyword; matching is
     * case-sensitive. For example, "138" keeps every row whose mobile contains 138. Approver
     * entries have an empty mobile, so only their names can match.
     */
    private void filterContacts(String keyword) {
        List<ContactData> list = isTongyongChecked ? commonList : personList;    // 通用列表或人员列表
        // An empty keyword puts every row of that list back into displayList.
        displayList.clear();
        if (!TextUtils.isEmpty(keyword)){
            for (ContactData data : list) {
                String name = data.getUsername();
                String mobile = data.getMobile();
                if (name.indexOf(keyword.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(keyword.toString())
                        || mobile.indexOf(keyword.toString()) != -1 || pinyinHelper.toPinyin(mobile).startsWith(keyword.toString())) {
                    displayList.add(data);
                }
            }
        } else {
            displayList.addAll(list);
        }
        // The result is re-sorted and handed to the adapter, so the order always follows the
        // comparator, whatever order the source list had.
        Collections.sort(displayList, pinyinComparator);
        adapter.setContacts(displayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the template id as "mentid". On success, each element of the response's "data" array
     * becomes a ContactData built from its "wftname", "orgid" and "wftid", with "-2" as its photo
     * value.
     */
    private void loadApproverList(String templetId) {
        showLoading2();
        JSONObject params = new JSONObject();
        try {
            params.put("mentid", templetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApproverRequest request = new ApproverRequest();
        request.setParams(params);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                JSONObject response = (JSONObject) api.lastResult();
                // Clears only commonList; contactList keeps entries from any earlier response.
                commonList.clear();

                JSONArray jsonArray = response.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    ContactData contactData = new ContactData();
                    contactData.setEmail("");
                    contactData.setMobile("");
                    contactData.setUsername(item.optString("wftname"));
                    contactData.setOrgid(item.optInt("orgid"));
                    contactData.setUserid(item.optString("wftid"));
                    contactData.setUserphoto("-2");
                    contactData.setPostName("");
                    contactData.setOrgname("");
                    // Appended under the same lock as the loader thread, which may still be
                    // filling contactList.
                    synchronized (contactList) {
                        contactList.add(contactData);
                    }
                    commonList.add(contactData);
                }
                // Only commonList is refreshed here; its rows appear once the approver radio is
                // checked. On failure, commonList stays empty and only the loading indicator is
                // hidden.
                Collections.sort(commonList, pinyinComparator);
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        List<ContactData> list = new ArrayList<>();
        if (id == R.id.tongyong_btn) {
            adapter.setDisplayMode(1);    // 通用人员
            list = commonList;
            isTongyongChecked = true;
        } else if (id == R.id.renyuan_btn) {
            adapter.setDisplayMode(0);    // 人员信息
            list = personList;
            isTongyongChecked = false;
        }

        displayList.clear();
        for (int i=0;i<list.size();i++){
            displayList.add(list.get(i));
        }

        adapter.setContacts(displayList);
        adapter.notifyDataSetChanged();
    }
}
