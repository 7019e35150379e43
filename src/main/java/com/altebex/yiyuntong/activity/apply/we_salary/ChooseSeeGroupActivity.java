/*
 * Lets the user pick people, departments or posts from a sorted, searchable list, and returns the
 * picks as comma-joined ids and names. The type extra drives every stage: where the list comes
 * from, which field prepareContacts copies into the display name, which id setupAdapter matches
 * against the persons extra, whether a tap toggles or single-selects, and which extras onClick
 * returns. For getUsersByOrgids the list comes from the local ContactRepository; for every other
 * type it comes from an HTTP post to the path that getRequestUrl picks. Loading runs off the UI
 * thread, and prepareContacts publishes the list on the UI thread before setupAdapter builds the
 * adapter. Selection is a flag on each ContactData object, and contacts and filteredContacts hold
 * the same objects.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.altebex.sdk.util.PinyinConverter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ContactSectionAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ContactListRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人员、部门或岗位
 */
public class ChooseSeeGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchEdit;
    /**
     * Read from the isManager extra. In the getUsersByOrgids branch it gives the same wider view
     * of contacts as an admin account.
     */
    private boolean isManager;
    private boolean managerMode;
    private ListView listView;
    private SideBar sideBar;
    private TextView dialogText;
    /**
     * Null until the first list load finishes, or until filterContacts runs with empty text.
     * Callers check it before notifying.
     */
    private ContactSectionAdapter adapter;
    private String currentUserId;
    private int screenWidth;//屏幕宽度

    //拼音转换器
    private PinyinConverter pinyinHelper;

    /**
     * Full prepared list for the current type. Select-all, preselection, single-select and the
     * getSelected methods all walk this list.
     */
    private List<ContactData> contacts = new ArrayList<ContactData>();
    //过滤的通讯录数据
    private List<ContactData> filteredContacts = new ArrayList<ContactData>();

    /**
     * Created in prepareContacts and reused by filterContacts, so search results are ordered the
     * same way as the full list.
     */
    private LetterComparator sortComparator;

    private LayoutInflater inflater;

    //选中的人员id
    private String[] selectedPersons;

    /**
     * Kind of list chosen by the type extra, such as getOrg, getOrgList, getJob or
     * getUsersByOrgids. Code throughout calls equals on it, so the extra must be present.
     */
    private String requestType = null;

    //源数据
    private List<ContactData> sourceContacts = new ArrayList<ContactData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_seegroup);

        inflater = getLayoutInflater();

        showReturnButton();
        setSubmitButton("保存", this);

        //全选
        ToggleButton alldeleting = (ToggleButton) findViewById(R.id.splitbutton);
        // Select-all sets the flag on every entry of contacts, including entries hidden by the
        // current search.
        alldeleting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                   @Override
                                                   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                       setAllSelected(isChecked);
                                                   }
                                               }
        );

        listView = (ListView) findViewById(R.id.country_lvcountry);

        //设置焦点的滑动
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogText);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the first character of the touched letter to a list position. A result of
                // -1 means there is no position, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        Intent intent = getIntent();

        requestType = intent.getExtras().getString("type");
        // Holds the org ids that are either posted to the server or passed to ContactRepository,
        // depending on the branch below.
        final String inPerson = intent.getExtras().getString("inPerson");

        isManager = intent.getBooleanExtra("isManager", false);

        setupTypeSelect();

        // Each branch hides the loading indicator once the list is shown, and the HTTP branch also
        // hides it on failure.
        showLoading2();
        if (requestType.equals("getUsersByOrgids")) {

            // This branch never calls getRequestUrl, so the select-all row is made visible here
            // instead.
            findViewById(R.id.all_choose_lay).setVisibility(View.VISIBLE);

            //请求通讯录
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //判断系统管理员
                    if (UserSession.getInstance().getUserData().isAdmin() || isManager) {
                        //如果是系统管理员，只要是有DBCID的都能看
                        sourceContacts = ContactRepository.getContactsByOrgs(UserSession.getInstance().getUserData().getDbcid(), inPerson);
                    } else {
                        //否则只能看到自己
                        if (sourceContacts != null) {
                            sourceContacts.clear();
                        }
                        // Without admin or manager rights, the list is replaced by one entry: the
                        // current user's own contact, looked up by the lower-cased userid.
                        sourceContacts.add(ContactRepository.getContactByUserid(UserSession.getInstance().getUserData().getUserid().toLowerCase()));
                    }
                    // prepareContacts posts the list assignment to the UI thread first. The post
                    // below is queued after it, so setupAdapter already sees the new contacts.
                    prepareContacts();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupAdapter();
                            hideLoading2();
                        }
                    });
                }
            }).start();

        } else {
            // getRequestUrl picks the server path for requestType and may reveal the select-all
            // row.
            ContactListRequest contactRequest = new ContactListRequest(getRequestUrl());
            JSONObject parms = new JSONObject();
            try {
                parms.put("orgids", inPerson);
                parms.put("orgid", inPerson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            contactRequest.setBody(parms);
            contactRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(final BaseHttpApi<?> api) {

                    // The response is cast straight to a contact list. Copying and sorting then
                    // run on a new worker thread, as in the local branch.
                    sourceContacts = (List<ContactData>) api.lastResult();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            prepareContacts();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupAdapter();
                                    hideLoading2();
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    // On failure only the loader is hidden. No adapter is created, so the list
                    // stays empty and adapter stays null.
                    hideLoading2();
                }
            });
        }

        currentUserId = UserSession.getInstance().getUserData().getUserid();

        //搜索框
        searchEdit = (EditText) findViewById(R.id.choose_search);

        // The search box's left padding is half the screen width minus 8.68% of it. For example, a
        // width of 1080 px gives 540 - 93 = 447 px. searchWatcher switches between this value and
        // 30 as the box fills and empties.
        Display d = getWindowManager().getDefaultDisplay();
        screenWidth = d.getWidth();
        Log.e("screenWidth", screenWidth + "");
        searchEdit.setPadding((screenWidth / 2 - (int) (0.0868 * screenWidth)), 0, 0, 0);

        searchEdit.addTextChangedListener(searchWatcher);
    }

    private void setupTypeSelect() {
        // The page title comes from the typeselect extra supplied by the caller.
        String headTitle = getIntent().getStringExtra("typeselect");
        setPageTitle(headTitle);

    }

    /**
     * Any type not matched below keeps the user-list path. Only getOrg and getUsersByOrgids also
     * reveal the select-all row here.
     */
    private String getRequestUrl() {
        String url = "/phone/PloginAction/getUserAllList";
        View allChoose = findViewById(R.id.all_choose_lay);
        if (requestType.equals("getOrg")) {
            url = "/phone/OrgAction/getOrgsByUser";
            allChoose.setVisibility(View.VISIBLE);
        } else if (requestType.equals("getUsersByOrgids")) {
            url = "/phone/OrgAction/getUsersByOrgids";
            allChoose.setVisibility(View.VISIBLE);
        } else if (requestType.equals("getOrgList")) {
            url = "/phone/PapproveAction/getOrgList";
        } else if (requestType.equals("getJob")) {
            url = "/phone/OrgAction/getPostList";
        }
        return url;
    }

    //全选或者全不选
    private void setAllSelected(boolean selected) {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setSelectType(selected);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取已选中的选项
     */
    private ArrayList<ContactData> getSelectedContacts() {
        ArrayList<ContactData> selectedContact = new ArrayList<ContactData>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                selectedContact.add(contacts.get(i));
            }
        }
        return selectedContact;
    }

    /**
     * 获取需要新添加的选项
     */
    private ArrayList<ContactData> getNewlySelectedContacts() {
        ArrayList<ContactData> selectedContact = new ArrayList<ContactData>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                ContactData sd = contacts.get(i);
                boolean isAlreadySelected = true;

                for (int j = 0; j < selectedPersons.length; j++) {
                    if (sd.getUserid().equalsIgnoreCase(selectedPersons[j])) {
                        isAlreadySelected = false;
                        break;
                    }
                }

                if (isAlreadySelected) {
                    selectedContact.add(contacts.get(i));
                }
            }
        }
        return selectedContact;
    }

    /**
     * 获取选中人员的名字
     */
    private String getSelectedUsernames() {
        // Joins the display names of selected entries with commas, in list order. Selected A and B
        // give "A,B"; no selection gives "", which onClick treats as nothing chosen.
        List<String> usernames = new ArrayList<String>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                usernames.add(contacts.get(i).getUsername());
            }
        }
        String result = "";

        for (String string : usernames) {
            if ("".equals(result)) {
                result = string;
            } else {
                result = result + "," + string;
            }
        }
        return result;
    }

    /**
     * 获取userphoto字符串,没有userphoto的替换"#$"
     * 图片
     */
    private String getSelectedUserPhotos() {
        List<String> usernames = new ArrayList<String>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                if (TextUtils.isEmpty(contacts.get(i).getUserphoto())) {
                    usernames.add("#$");
                } else {
                    usernames.add(contacts.get(i).getUserphoto());
                }
            }
        }
        String result = "";

        for (String string : usernames) {
            if ("".equals(result)) {
                result = string;
            } else {
                result = result + "," + string;
            }
        }

        Log.e("userid", result + "" + "图片");
        return result;
    }

    /**
     * 获取选中orgid字符串,逗号分隔
     */
    private String getSelectedOrgIds() {
        // Org ids are joined in list order. Selected ids 12 and 7 give "12,7", which is returned
        // as the orgid extra.
        List<Integer> usernames = new ArrayList<Integer>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                usernames.add(contacts.get(i).getOrgid());
            }
        }
        String result = "";
        for (int string : usernames) {
            if ("".equals(result)) {
                result = string + "";
            } else {
                result = result + "," + string;
            }
        }
        Log.e("userid", result);
        return result;
    }

    /**
     * 获取岗位的id
     */
    private String getSelectedPostIds() {
        // Only copyByPostName fills post ids, so this method serves the getJob type, where its
        // result becomes the personid extra.
        List<String> usernames = new ArrayList<String>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                usernames.add(contacts.get(i).getPostid());
            }
        }
        String result = "";
        for (String string : usernames) {
            if ("".equals(result)) {
                result = string + "";
            } else {
                result = result + "," + string;
            }
        }
        Log.e("userid", result);
        return result;
    }

    /**
     * 获取选中用户id字符串,逗号分隔
     */
    private String getSelectedUserIds() {
        // Returned as personid for every type other than the org types and getJob.
        List<String> usernames = new ArrayList<String>();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                usernames.add(contacts.get(i).getUserid());
            }
        }
        String result = "";
        for (String string : usernames) {
            if ("".equals(result)) {
                result = string;
            } else {
                result = result + "," + string;
            }
        }
        Log.e("userid", result);
        return result;
    }

    /**
     * copy contacts 为后续操作做准备
     */
    private void prepareContacts() {
        // Runs on a worker thread. It also creates the pinyinHelper and sortComparator that
        // filterContacts relies on later.
        pinyinHelper = PinyinConverter.getInstance();
        sortComparator = new LetterComparator();

        final List<ContactData> prepared;
        // Org types show the org name, getJob shows the post name, and all other types show the
        // username. Each copy method writes its chosen name into the username field, which search
        // reads and getSelectedUsernames returns.
        if (requestType.equals("getOrg") || requestType.equals("getOrgList")) {
            prepared = copyByOrgName(sourceContacts);
        } else {
            if (requestType.equals("getJob")) {
                prepared = copyByPostName(sourceContacts);
            } else {
                prepared = copyByUsername(sourceContacts);
            }
        }

        //重置选中状态
        for (int i = 0; i < prepared.size(); i++) {
            // Copies start unselected. setupAdapter later re-marks the entries listed in the
            // persons extra.
            prepared.get(i).setSelectType(false);
        }
        Collections.sort(prepared, sortComparator);
        // Once this is applied on the UI thread, filteredContacts and contacts are the same list
        // object until a non-empty search replaces filteredContacts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contacts = prepared;
                filteredContacts = prepared;
            }
        });
    }

    /**
     * setAdapter
     */
    private void setupAdapter() {
        // At this point filteredContacts and contacts are the same list, so the adapter starts
        // with the full sorted list.
        adapter = new ContactSectionAdapter(ChooseSeeGroupActivity.this, filteredContacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        /**
         * 选中已选中的人员
         */
        try {
            // The persons extra lists ids chosen earlier. If it is missing, the array is null and
            // reading its length throws; the catch then leaves nothing preselected, and the
            // adapter set above stays in place.
            selectedPersons = getIntent().getExtras().getStringArray("persons");
            for (int i = 0; i < selectedPersons.length; i++) {
                Log.i("111", "persons[i]------>" + selectedPersons[i]);
                for (int j = 0; j < contacts.size(); j++) {
                    String compareId = contacts.get(j).getUserid();
                    // The compared id depends on the type: the org id as text for org types, the
                    // post id for getJob, and the user id otherwise. For example, with getOrg a
                    // persons entry "12" selects the entry whose org id is 12. Matching is
                    // case-sensitive.
                    if (requestType.equals("getOrg") || requestType.equals("getOrgList")) {
                        compareId = contacts.get(j).getOrgid() + "";
                    } else {
                        if (requestType.equals("getJob")) {
                            compareId = contacts.get(j).getPostid();
                        }
                    }

                    if (selectedPersons[i].equals(compareId)) {
                        contacts.get(j).setSelectType(true);
                    }
                }
            }
            adapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only getOrgList is single-choice. Every other type toggles the tapped entry on its own.
        if (this.requestType.equals("getOrg")) {
            toggleItem(position);
        } else if (this.requestType.equals("getUsersByOrgids")) {
            toggleItem(position);
        } else if (this.requestType.equals("getOrgList")) {
            toggleSingleSelect(position);
        } else {
            toggleItem(position);
        }
        adapter.notifyDataSetInvalidated();
    }

    /**
     * 单选
     */
    private void toggleSingleSelect(int position) {
        // The tapped row is found in filteredContacts by position and matched in contacts by
        // identity. Tapping the selected entry clears every selection; tapping another entry
        // selects it and clears the rest.
        ContactData target = filteredContacts.get(position);
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i) == target) {
                if (target.isSelectType()) {
                    contacts.get(i).setSelectType(false);
                } else {
                    contacts.get(i).setSelectType(true);
                }
            } else {
                contacts.get(i).setSelectType(false);
            }
        }
    }

    /**
     * 选项切换
     */
    private void toggleItem(int position) {
        // Flipping the flag on the filtered entry also changes contacts, because both lists hold
        // the same objects.
        if (filteredContacts.get(position).isSelectType()) {
            filteredContacts.get(position).setSelectType(false);
        } else {
            filteredContacts.get(position).setSelectType(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each type returns its own pair of extras with result code -1, which is
        // Activity.RESULT_OK. An empty name string means nothing is selected, and a toast is shown
        // instead.
        if (v.getId() == R.id.top_submit_btn) {
            Intent intent = new Intent();
            if (requestType.equals("getOrg") || requestType.equals("getOrgList")) {
                String names = getSelectedOrgNames();
                if (names.equals("") || names.isEmpty()) {
                    Toast.makeText(this, "还没有选择部门！", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("orgid", getSelectedOrgIds());
                    intent.putExtra("orgname", getSelectedOrgNames());
                    setResult(-1, intent);
                    selectedPersons = null;
                    finish();
                }
            } else {
                if (requestType.equals("getJob")) {
                    // For getJob the username field holds post names, so personname carries the
                    // chosen post names and personid carries their post ids.
                    String names = getSelectedUsernames();
                    if (names.equals("") || names.isEmpty()) {
                        Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("personid", getSelectedPostIds());
                        intent.putExtra("personname", names);
                        setResult(-1, intent);
                        selectedPersons = null;
                        finish();
                    }
                } else {
                    String names = getSelectedUsernames();
                    if (names.equals("") || names.isEmpty()) {
                        Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("personid", getSelectedUserIds());
                        intent.putExtra("personname", names);
                        setResult(-1, intent);
                        selectedPersons = null;
                        finish();
                    }
                }

            }
        }
    }


    /**
     * 将原始通讯录对象转换为新的对象
     *
     * @param source 原始通讯录对象
     */
    @SuppressLint("DefaultLocale")
    private List<ContactData> copyByUsername(List<ContactData> source) {
        // Builds new ContactData objects instead of reusing the source ones, so selection flags
        // set later never touch sourceContacts. An empty sort-letters value falls back to "#".
        List<ContactData> back = new ArrayList<ContactData>();
        ContactData contact;
        for (int i = 0; i < source.size(); i++) {
            contact = new ContactData();
            contact.setUsername(source.get(i).getUsername());
            contact.setOrgname(source.get(i).getOrgname());
            contact.setUserid(source.get(i).getUserid());
            contact.setMobile(source.get(i).getMobile());
            contact.setOrgid(source.get(i).getOrgid());
            contact.setUserphoto(source.get(i).getUserphoto());
            contact.setFirstLetter(TextUtils.isEmpty(contact.getSortLetters()) ? "#" : contact.getSortLetters());
            back.add(contact);
        }
        return back;
    }

    /**
     * 以组织名称
     */
    @SuppressLint("DefaultLocale")
    private List<ContactData> copyByOrgName(List<ContactData> source) {
        List<ContactData> back = new ArrayList<ContactData>();
        ContactData contact;
        for (int i = 0; i < source.size(); i++) {
            contact = new ContactData();
            // The org name is copied into username, so search and getSelectedUsernames see the org
            // name for org types.
            contact.setUsername(source.get(i).getOrgname());
            contact.setOrgname(source.get(i).getOrgname());
            contact.setUserid(source.get(i).getUserid());
            contact.setMobile(source.get(i).getMobile());
            contact.setOrgid(source.get(i).getOrgid());
            contact.setUserphoto(source.get(i).getUserphoto());
            contact.setFirstLetter(TextUtils.isEmpty(contact.getSortLetters()) ? "#" : contact.getSortLetters());
            back.add(contact);
        }
        return back;
    }

    /**
     * 以岗位名称
     */
    @SuppressLint("DefaultLocale")
    private List<ContactData> copyByPostName(List<ContactData> source) {
        List<ContactData> back = new ArrayList<ContactData>();
        ContactData contact;
        for (int i = 0; i < source.size(); i++) {
            contact = new ContactData();
            // The post name goes into username for the same reason as in copyByOrgName. postid is
            // kept because getJob matching and results use it.
            contact.setUsername(source.get(i).getPostName());
            contact.setOrgname(source.get(i).getOrgname());
            contact.setUserid(source.get(i).getUserid());
            contact.setMobile(source.get(i).getMobile());
            contact.setOrgid(source.get(i).getOrgid());
            contact.setUserphoto(source.get(i).getUserphoto());
            contact.setPostid(source.get(i).getPostid());
            // Every post gets the same first letter "a", so posts are not split up by letter.
            contact.setFirstLetter("a");
            back.add(contact);
        }
        return back;
    }


    /**
     * Filters on every text change and moves the search box padding: 30 px while text is being
     * edited, and back to the offset from onCreate once the box is empty.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        // 查找的字符串
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // temp is set here, before afterTextChanged reads its length.
            temp = arg0;
            filterContacts(arg0.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            searchEdit.setPadding(30, 0, 0, 0);
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (temp.length() < 1) {
                searchEdit.setPadding((screenWidth / 2) - ((int) (0.0868 * screenWidth)), 0, 0, 0);
            }
        }
    };

    /**
     * 获取已选中的名称
     */
    private String getSelectedOrgNames() {
        // Comma-joins the org names of selected entries; for example, selected Sales and HR give
        // "Sales,HR". onClick uses an empty result to detect that nothing is selected.
        String result = "";
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelectType()) {
                if ("".equals(result)) {
                    result = contacts.get(i).getOrgname();
                } else {
                    result = result + "," + contacts.get(i).getOrgname();
                }
            }
        }
        Log.e("userid", result);
        return result;
    }

    /**
     * 查找
     *
     * @param filterStr
     */
    private void filterContacts(String filterStr) {
        // Empty text points filteredContacts back at the full list. If no adapter exists yet, one
        // is created over contacts.
        filteredContacts = new ArrayList<ContactData>();
        if (TextUtils.isEmpty(filterStr)) {
            filteredContacts = contacts;
            if (adapter == null) {
                adapter = new ContactSectionAdapter(ChooseSeeGroupActivity.this, contacts);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        filteredContacts.clear();

        String name, mobile;
        // Before the first load, contacts is empty, so no pinyin conversion runs even though
        // pinyinHelper is set only in prepareContacts.
        for (ContactData sortModel : contacts) {
            name = sortModel.getUsername();
            mobile = sortModel.getMobile();

            // An entry matches when its name or mobile contains the text, or when the pinyin
            // conversion of either starts with it. Every check is case-sensitive.
            if (name.indexOf(filterStr.toString()) != -1
                    || pinyinHelper.convert(name).startsWith(filterStr.toString())
                    || mobile.indexOf(filterStr.toString()) != -1
                    || pinyinHelper.convert(mobile).startsWith(filterStr.toString())) {
                filteredContacts.add(sortModel);
            }
        }
        // Matches are sorted with the same comparator as the full list.
        Collections.sort(filteredContacts, sortComparator);
        Log.i("111", "filterDateList.size()---------->" + filteredContacts.size());

        // Entries are paired by identity, so contacts sharing a name keep their own state.
        for (int i = 0; i < contacts.size(); i++) {
            for (int j = 0; j < filteredContacts.size(); j++) {
                if (contacts.get(i) == filteredContacts.get(j)) {
                    filteredContacts.get(j).setSelectType(contacts.get(i).isSelectType());
                }
            }
        }

        Log.i("xxx", "数据改变");
        // The adapter is null until the list has loaded.
        if (adapter != null) {
            adapter.setContacts(filteredContacts);
        }
    }

}
