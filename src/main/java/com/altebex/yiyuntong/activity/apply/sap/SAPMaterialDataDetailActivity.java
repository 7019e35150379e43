/*
 * Shows one SAP material form fetched from the server and lets the user submit it, approve it,
 * view its workflow or break it off. onCreate registers a form-finish receiver, wires the views
 * and reads the mentid and docid extras, then loadForm posts for the form JSON. bindForm hands
 * that JSON to fillFormData, which builds the shared CustomizeFormData, fills the list header and
 * sets operateMode and receiveType; bindForm then sets button visibility and attaches the field
 * adapter. Clicks act on that state: the commit button submits, approves or opens the workflow
 * depending on operateMode, and approvers picked in the chooser come back through onActivityResult
 * into selectedUserIds and userIdList. A successful submit or break broadcasts a material list
 * refresh and closes the screen.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapMaterialDetailAdapter;
import com.altebex.yiyuntong.adapter.ApproverAdapter;
import com.altebex.yiyuntong.e.CacheManager;
import com.altebex.yiyuntong.model.CookieModel;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.model.custom_form_model.CustomizeFormData;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.model.custom_form_model.FormData;
import com.altebex.yiyuntong.model.custom_form_model.OperData;
import com.altebex.yiyuntong.model.custom_form_model.Option;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ApproveBlackoutRequest;
import com.altebex.yiyuntong.request.ApproveSubmitRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.NoScrollListView;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * SAP物料数据详情
 */
public class SAPMaterialDataDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OkCancelDialog.OnOkClickListener {
    /**
     * Request code for the approver chooser; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    private static final int APPROVE_REQUEST_CODE = 18;
    private NoScrollListView detailListView;
    private GridView approveUserGrid;
    private Button saveCommitBtn;
    private Button breakBtn; //中断
    /**
     * Parsed form shared by the adapter, the click handlers and the chooser; it stays null until
     * loadForm succeeds and fillFormData fills it.
     */
    private CustomizeFormData customizeFormData;
    /**
     * 0 means submit, 1 approve and 2 view workflow, matching the commit button texts; it is
     * chosen at the end of fillFormData and read by bindForm and the commit button.
     */
    private int operateMode;
    private Button traceBtn;
    private SapMaterialDetailAdapter formFieldAdapter;
    private ImageView headImageView;
    private TextView userIconView;
    private ApproverAdapter approveUserAdapter; //审核人
    /**
     * Node approval type, copied from the wf JSON in fillFormData; "3" shows the trace button,
     * forces submit mode and sends an empty dynamic user on submit.
     */
    private String receiveType = "0";
    private String mentId = "";
    private String docId = "";
    /**
     * Comma-separated ids such as "a,c". They come from noApprovalUserids, from the chooser
     * result, or are rebuilt in onItemClick after a removal.
     */
    private String selectedUserIds = "";    //选中的用户的id
    /**
     * Empty means the default workflow; onItemClick clears it again when the last approver is
     * removed.
     */
    private String selectedMbid = "";   //当前选中的工作流程
    private TextView materialNameView, materialNumberView, materialTimeView;
    private OkCancelDialog confirmDialog;
    /**
     * Created once in initData and reused for each break attempt; onOKClicked sets its doc and
     * ment ids just before each post.
     */
    private ApproveBlackoutRequest breakRequest;
    private InputMethodManager inputMethodManager;

    /**
     * The same list instance is handed to ApproverAdapter. onItemClick edits it in place and then
     * calls notifyDataSetChanged. After a chooser result it ends with a "-1" entry that
     * onItemClick treats as the add item.
     */
    private List<String> userIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy. Views must exist before
        // loadForm, because its callbacks write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sapmaterial_data_detail);
        IntentFilter intentFilter = new IntentFilter("com.alteBex.microSalary.formFinish");
        registerReceiver(formFinishReceiver, intentFilter);
        initViews();
        initData();
        loadForm();
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        detailListView = (NoScrollListView) findViewById(R.id.detail_listView);
        // Any touch on the list hides the soft keyboard; returning false leaves the event to the
        // list, so scrolling and item clicks still work.
        detailListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // The material name, number, time and avatar views live in a header added to the list, so
        // they are looked up on that header view, while userIconView is looked up on the activity
        // layout.
        View view = View.inflate(this,R.layout.activity_sapmaterial_data_detail_headview,null);
        detailListView.addHeaderView(view);
        materialNameView = view.findViewById(R.id.Material_Data_Detail_name);
        materialNumberView = view.findViewById(R.id.Material_Data_Detail_number);
        materialTimeView = view.findViewById(R.id.Material_Data_Detail_time);
        headImageView = view.findViewById(R.id.iv_userhead);
        userIconView = findViewById(R.id.usericon_tv);
        userIconView.setTextSize(18f);

        approveUserGrid = (GridView) findViewById(R.id.approve_user_grid);
        approveUserGrid.setOnItemClickListener(this);
        saveCommitBtn = (Button) findViewById(R.id.save_commit_btn);
        breakBtn = (Button) findViewById(R.id.break_btn);
        traceBtn = (Button) findViewById(R.id.trace_btn);

        saveCommitBtn.setOnClickListener(this);
        breakBtn.setOnClickListener(this);
        traceBtn.setOnClickListener(this);
        findViewById(R.id.approve_tree_btn).setOnClickListener(this);
    }

    private void initData() {
        showReturnButton();
        // mentId goes into the form URL and into Integer.parseInt in the click and break handlers,
        // so those need a numeric value; an empty or null docId only leaves out the docid query
        // parameter.
        mentId = getIntent().getStringExtra("mentid");
        docId = getIntent().getStringExtra("docid");
        breakRequest = new ApproveBlackoutRequest();
    }
    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // The call is skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or
        // nothing has focus; the focused view supplies the window token the input method needs.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    private void loadForm() {
        // The endpoint is the base URL plus /nphone/cust/form/ and the ment id, so id 12 gives
        // .../nphone/cust/form/12. The user id and dbcid are always added as query parameters.
        String url = ApiClient.getBaseUrl() + "/nphone/cust/form/" + mentId;
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(30 * 1000);
        params.addQueryStringParameter("userid", UserSession.getInstance().getUserData().getUserid());
        params.addQueryStringParameter("dbcid", UserSession.getInstance().getUserData().getDbcid());
        if (!TextUtils.isEmpty(docId)) {
            params.addQueryStringParameter("docid", docId);
        }
        // A cached cookie, if present, is sent as a single name=value Cookie header; without one,
        // cookie handling is turned off for this request.
        CookieModel cookieModel=CacheManager.get("cookie","wd3",CookieModel.class);
        if(cookieModel!=null){
            params.setUseCookie(true);
            params.addHeader("Cookie", cookieModel.getName()+"="+cookieModel.getValue());
        }else {
            params.setUseCookie(false);
        }
        ApiClient.addAuthHeaders(params);
        showLoading2();
        // Sent as POST with query parameters. The loading indicator is hidden on success, on a
        // parse failure and on error, while the cancel and finish callbacks do nothing.
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    hideLoading2();
                    // A fresh CustomizeFormData is made for each response, because fillFormData
                    // writes every part of the form into this field.
                    JSONObject formJson = new JSONObject(result);
                    customizeFormData = new CustomizeFormData();
                    bindForm(formJson);
                } catch (JSONException e) {
                    // A JSONException thrown while parsing, or from inside bindForm and
                    // fillFormData, ends up here, which hides the commit button and leaves the
                    // page only partly filled.
                    e.printStackTrace();
                    hideLoading2();
                    saveCommitBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading2();
                ex.printStackTrace();
                // On a network or server failure the user gets a toast, and the commit button is
                // hidden so nothing can be submitted without a form.
                showToast("表单获取失败");
                saveCommitBtn.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * 绑定一个表单
     */
    private void bindForm(JSONObject formJson) throws JSONException {
        Log.e("=====formJson======",""+formJson);
        // An errorMessage key only shows a toast and hides the commit button; binding goes on, and
        // fillFormData then throws JSONException if the data object is absent.
        if (formJson.has("errorMessage")) {
            showToast("服务器繁忙，请稍后再试");
            saveCommitBtn.setVisibility(View.GONE);
        }
        // This has to run before the checks below, because it sets customizeFormData, operateMode
        // and receiveType, which they read.
        fillFormData(formJson);
        if (!customizeFormData.getWfData().isCanBreak()) {  //不能中断
            breakBtn.setVisibility(View.GONE);
        } else {
            breakBtn.setVisibility(View.VISIBLE);
        }
        // In submit mode outside receive type 3, only the form's creator (compared ignoring case)
        // keeps the commit button and the approval tree; everyone else loses them.
        if (operateMode == 0 && !receiveType.equals("3")) {
            findViewById(R.id.approve_label).setVisibility(View.VISIBLE);
            findViewById(R.id.approve_tree_btn).setVisibility(View.VISIBLE);
            if (!customizeFormData.getFormData().getCreateUser().equalsIgnoreCase(UserSession.getInstance().getUserData().getUserid())) {
                saveCommitBtn.setVisibility(View.GONE);
                findViewById(R.id.approve_tree_btn).setVisibility(View.GONE);
                findViewById(R.id.approve_label).setVisibility(View.GONE);
            }
            // With no next-node approvers from the server, the user picks them. Otherwise those
            // ids become selectedUserIds and are appended to userIdList, so the grid shows them
            // without a "-1" add entry.
            if (TextUtils.isEmpty(customizeFormData.getWfData().getNoApprovalUserids())) {
                findViewById(R.id.select_user_btn).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.select_user_btn).setVisibility(View.GONE);
                selectedUserIds = customizeFormData.getWfData().getNoApprovalUserids();
                String[] userids = selectedUserIds.split(",");
                userIdList.addAll(Arrays.asList(userids));
                approveUserAdapter = new ApproverAdapter(this, userIdList);
                approveUserGrid.setAdapter(approveUserAdapter);
            }
        } else {
            findViewById(R.id.approve_label).setVisibility(View.GONE);
            findViewById(R.id.approve_tree_btn).setVisibility(View.GONE);
        }

        if (receiveType.equals("3")) {
            traceBtn.setVisibility(View.VISIBLE);
        } else {
            traceBtn.setVisibility(View.GONE);
        }

        // The adapter is given the list view, this activity and the whole parsed form.
        formFieldAdapter = new SapMaterialDetailAdapter(detailListView, this, customizeFormData);
        detailListView.setAdapter(formFieldAdapter);
        // Whatever the branches above chose, the bottom bar, the approval label and the
        // approval-tree button all end up hidden.
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        findViewById(R.id.approve_label).setVisibility(View.GONE);
        findViewById(R.id.approve_tree_btn).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trace_btn) {
            // Opens the workflow view with flag 2, the same call the commit button makes in mode
            // 2.
            navigator.openWorkflow(Integer.parseInt(mentId), docId, customizeFormData.getWfData(), 2, false);
        } else if (v.getId() == R.id.break_btn) {
            // The confirm dialog is built on first use and then reused; its OK button calls
            // onOKClicked.
            if (confirmDialog == null) {
                confirmDialog = new OkCancelDialog(this);
                confirmDialog.setMessage("确认中断？");
                confirmDialog.setOkListener(this);
            }
            confirmDialog.show();
        } else if (v.getId() == R.id.save_commit_btn) {
            if (operateMode == 0) {
                // The submit request carries the doc and ment ids and the selected approvers as
                // dynamic users, which are empty when receiveType is "3". It also carries the
                // template id from selectedMbid, which is empty for the default workflow, and an
                // empty reject process.
                ApproveSubmitRequest approveSubmitRequest = new ApproveSubmitRequest();
                approveSubmitRequest.setDocId(docId);
                approveSubmitRequest.setMentId(mentId);
                if (receiveType.equals("3")) {
                    approveSubmitRequest.setDynamicUser("");
                } else {
                    approveSubmitRequest.setDynamicUser(selectedUserIds);
                }
                approveSubmitRequest.setWftId(selectedMbid);
                approveSubmitRequest.setRejectProc("");
                showLoading2();
                approveSubmitRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> request) {
                        hideLoading2();
                        showToast("操作成功");
                        // Tells the material list to reload before the host screen closes.
                        Intent intent = new Intent("sap_uodate_material_list_broadcast");
                        sendBroadcast(intent);
                        navigator.finishHost();
                    }

                    @Override
                    public void onRequestFailed(Exception e, String msg) {
                        e.printStackTrace();
                        hideLoading2();
                        showToast(msg);
                    }
                });
            } else if (operateMode == 2) {
                // Modes 2 and 1 hand off to the workflow screen and pass the mode number as its
                // flag, so approval itself happens there.
                navigator.openWorkflow(Integer.parseInt(mentId), docId, customizeFormData.getWfData(), 2, false);
            } else if (operateMode == 1) {
                navigator.openWorkflow(Integer.parseInt(mentId), docId, customizeFormData.getWfData(), 1, false);
            }
        } else if (v.getId() == R.id.approve_tree_btn) {
            // The current selection is preselected in the chooser. An empty string is replaced by
            // an empty array, because splitting "" would give one empty id.
            if (!TextUtils.isEmpty(selectedUserIds)) {
                navigator.openChooseSpPersonForMent("ChooseSP", selectedUserIds.split(","), customizeFormData.getFormData().getMentid(), APPROVE_REQUEST_CODE);
            } else {
                navigator.openChooseSpPersonForMent("ChooseSP", new String[]{},  customizeFormData.getFormData().getMentid(), APPROVE_REQUEST_CODE);
            }

        }
    }
    /**
     * 填充表单数据
     */
    private void fillFormData(JSONObject formJson) throws JSONException {

        FormData formData = new FormData();
        // data, formData, formtitle and field are read with getJSONObject, so a missing one throws
        // JSONException; the other keys use opt methods and fall back to empty, 0 or false.
        JSONObject dataJson = formJson.getJSONObject("data");
        JSONObject formDataJson = dataJson.getJSONObject("formData");
        formData.setCreateDate(formDataJson.optString("createDate"));
        formData.setCreateUser(formDataJson.optString("createUser"));
        formData.setCreateUserName(formDataJson.optString("createUserName"));
        formData.setDocid(formDataJson.optInt("docid"));
        formData.setId(formDataJson.optInt("id"));
        formData.setItemid(formDataJson.optInt("itemid"));
        formData.setMentid(formDataJson.optString("mentid"));
        formData.setOrgName(formDataJson.optString("orgName"));
        formData.setOrgid(formDataJson.optInt("orgid"));
        formData.setStatus(formDataJson.optString("status"));
        formData.setStatusName(formDataJson.optString("statusName"));
        formData.setFormName(formDataJson.optString("formName"));
        formData.setLinkLineNum(formDataJson.optString("linkLineNum"));

        HashMap<String, Object> props = new HashMap<>();
        // props keeps only String values and arrays. Each array becomes a list of UserFileData,
        // and number, boolean and nested-object values are dropped.
        JSONObject propsJson = formDataJson.optJSONObject("props");
        if (propsJson != null) {
            Iterator<String> it = propsJson.keys();

            while (it.hasNext()) {
                String key = it.next();
                Object valueObj = propsJson.opt(key);
                if (valueObj instanceof String) {
                    String value = (String) valueObj;
                    props.put(key, value);
                } else if (valueObj instanceof JSONArray) {
                    JSONArray fileArray = (JSONArray) valueObj;
                    List<UserFileData> userFileDatas = new ArrayList<>();
                    for (int i = 0; i < fileArray.length(); i++) {
                        UserFileData userFileData = new UserFileData();
                        JSONObject fileJson = fileArray.getJSONObject(i);

                        userFileData.setOssKey(fileJson.optString("ossKey"));
                        userFileData.setCreateDate(fileJson.optString("createdate"));
                        userFileData.setFileName(fileJson.optString("fileName"));
                        userFileData.setFileSize(fileJson.optString("fileSize"));
                        userFileData.setFileType(fileJson.optString("fileType"));
                        userFileData.setFileid(fileJson.optString("fileid"));
                        userFileDatas.add(userFileData);
                    }
                    props.put(key, userFileDatas);
                }
            }
        }
        formData.setProps(props);

        customizeFormData.setFormData(formData);

        // The formtitle entries H1 to H3 hold prop keys, not display text; the header shows the
        // props value each one names.
        JSONObject fromTitleJson = dataJson.getJSONObject("formtitle");
        Map<String, String> formtitle = new HashMap<>();
        formtitle.put("H1", fromTitleJson.optString("H1"));
        formtitle.put("H2", fromTitleJson.optString("H2"));
        formtitle.put("H3", fromTitleJson.optString("H3"));
        customizeFormData.setFormTitle(formtitle);

        // For example, H1 "f1" with props {"f1":"Bolt"} shows "Bolt". A key that is missing, or
        // whose value was dropped above, shows an empty string. The H1 value also feeds the avatar
        // below.
        materialNameView.setText(customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H1"))!=null?customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H1")).toString():"");
        materialNumberView.setText(customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H2"))!=null?customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H2")).toString():"");
        ImageUtils.showAvatarWithHttpCheck(this,"",customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H1"))!=null?customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H1")).toString():"", headImageView, userIconView);
        materialTimeView.setText(customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H3"))!=null?customizeFormData.getFormData().getProps().get(customizeFormData.getFormTitle().get("H3")).toString():"");
        setPageTitle(formData.getFormName());

        JSONObject fieldJson = dataJson.getJSONObject("field");
        // field.array is optional; when it is missing or empty, every field list stays empty.
        JSONArray fieldArray = fieldJson.optJSONArray("array");
        List<FieldData> fieldDatas = new ArrayList<>();
        List<FieldData> fieldsWithFileImg = new ArrayList<>();
        List<String> linkageFieldIds = new ArrayList<>();
        List<String> requiredFieldIds = new ArrayList<>();
        Map<String, FieldData> dateMonitors = new HashMap<>();
        if (fieldArray != null && fieldArray.length() > 0) {
            for (int i = 0; i < fieldArray.length(); i++) {
                JSONObject fieldDataJson = fieldArray.getJSONObject(i);
                FieldData fieldData = new FieldData();
                fieldData.setFieldid(fieldDataJson.optString("fieldid"));
                fieldData.setName(fieldDataJson.optString("name"));
                fieldData.setTitle(fieldDataJson.optString("title"));
                fieldData.setRequired(fieldDataJson.optBoolean("required"));
                fieldData.setWfStep(fieldDataJson.optString("wfStep"));
                fieldData.setDescribe(fieldDataJson.optString("describe")); //填写说明
                fieldData.setType(fieldDataJson.optString("type"));    //控件的特性（类型）
                JSONArray optionArray = fieldDataJson.optJSONArray("options");
                if (optionArray != null && optionArray.length() > 0) {
                    List<Option> options = new ArrayList<>();
                    for (int j = 0; j < optionArray.length(); j++) {
                        Option o = new Option();
                        JSONObject optionJson = optionArray.getJSONObject(j);
                        o.setSelected(optionJson.optBoolean("selected"));
                        o.setValue(optionJson.optString("value"));
                        options.add(o);
                    }
                    fieldData.setOptions(options);
                }

                fieldData.setDateFormat(fieldDataJson.optString("dateFormat"));//	日期格式
                fieldData.setSystemdate(fieldDataJson.optBoolean("systemdate"));	// 是否默认填充当前日期
                fieldData.setDisabled(fieldDataJson.optBoolean("disabled"));
                fieldData.setMoneyType(fieldDataJson.optString("moneyType"));	//货币类型
                fieldData.setIsunique(fieldDataJson.optBoolean("isunique"));	// 字段控制唯一性：否 false是true
                fieldData.setIscurrent(fieldDataJson.optBoolean("iscurrent"));	//是否取最近：否false 是true
                JSONArray operArray = fieldDataJson.optJSONArray("oper");	//操作数
                if (operArray != null) {
                    List<OperData> operDatas = new ArrayList<>();
                    for (int k = 0; k < operArray.length(); k++) {
                        OperData operData = new OperData();
                        JSONObject operJson = operArray.getJSONObject(k);
                        operData.setField(operJson.optString("field"));
                        // isOperation is read with getBoolean, so an oper entry without it throws
                        // JSONException and stops the whole bind.
                        operData.setOperation(operJson.getBoolean("isOperation"));
                        operData.setText(operJson.optString("text"));
                        operDatas.add(operData);
                    }
                    fieldData.setOper(operDatas);
                }
                fieldData.setOperate(fieldDataJson.optString("operate"));	//数学运算符
                fieldData.setRelatedField(fieldDataJson.optString("relatedField"));	// 关联联动字段
                fieldData.setMonitorType(fieldDataJson.optString("monitorType"));	// 时间间隔控制类型
                fieldData.setDateField(fieldDataJson.optString("dateField"));	// 时段间隔控制字段

                // Every field, pictures and files included, goes into fieldsWithFileImg;
                // fieldDatas gets only the rest.
                fieldsWithFileImg.add(fieldData);

                // Only one picture field and one file field are kept; a later field of the same
                // type replaces the earlier one.
                if (fieldData.getType().equals("pic")) {
                    customizeFormData.setImageFieldId(fieldData.getFieldid());
                    customizeFormData.setImageFieldData(fieldData);
                }
                if (fieldData.getType().equals("file")) {
                    customizeFormData.setFileFieldId(fieldData.getFieldid());
                    customizeFormData.setFileFieldData(fieldData);
                }

                //过滤掉图片和文件后的集合
                if (!fieldData.getType().equals("pic") && !fieldData.getType().equals("file")) {
                    fieldDatas.add(fieldData);
                }

                // For linkage fields it is the related field id that is collected, not the field's
                // own id.
                if (fieldData.getType().equals("linkage")) {    //关联选择字段
                    linkageFieldIds.add(fieldData.getRelatedField());
                }

                // dateInterval fields are keyed by their own field id.
                if (fieldData.getType().equals("dateInterval")) {    //时段
                    dateMonitors.put(fieldData.getFieldid(), fieldData);
                }

                if (fieldData.isRequired()) {
                    requiredFieldIds.add(fieldData.getFieldid());
                }

            }
        }
        customizeFormData.setFieldDatas(fieldDatas);
        customizeFormData.setFieldsWithFileImg(fieldsWithFileImg);
        customizeFormData.setLinkages(linkageFieldIds);
        customizeFormData.setRequiredFields(requiredFieldIds);
        customizeFormData.setDateMonitor(dateMonitors);

        JSONObject wfJson = dataJson.optJSONObject("wf");
        WFData wfData = new WFData();
        wfData.setNodeid(wfJson.optString("nodeid"));	// 节点id
        wfData.setWfPid(wfJson.optString("wfPid"));	//流程定义id
        wfData.setWfTid(wfJson.optString("wfTid"));	// 自定义流程编号
        wfData.setWfEid(wfJson.optString("wfEid"));	// 流程节点id
        wfData.setIsDynamic(wfJson.optString("isDynamic"));	// 是否动态流程
        wfData.setShape(wfJson.optString("shape"));	// 节点类型
        wfData.setOpinion(wfJson.optString("opinion"));	// 是否需要填写审批意见
        wfData.setNextUserName(wfJson.optString("nextUserName"));	// 下一人审批人名称
        wfData.setIsReject(wfJson.optString("isReject"));	// 是否可以驳回
        wfData.setReceiveType(wfJson.optString("receiveType"));	// 节点审批类型
        wfData.setNoApprovalUserids(wfJson.optString("noApprovalUserids"));	//下个节点的审批人id
        wfData.setCreateUser(wfJson.optString("createUser"));	//表单创建人id
        wfData.setCanBreak(wfJson.optBoolean("canBreak"));  //能否中断
        customizeFormData.setWfData(wfData);

        // Copied out so that bindForm and the click handlers can test it directly.
        receiveType = wfData.getReceiveType();

        // Submit mode applies when the receive type is "3", when the workflow node id is empty or
        // "0", or at node "1" for the form's creator (case ignored).
        if (wfData.getReceiveType().equals("3") || TextUtils.isEmpty(wfData.getWfEid()) || wfData.getWfEid().equals("0") ||
                (wfData.getNodeid().equals("1") && customizeFormData.getFormData().getCreateUser().toLowerCase().equals(UserSession.getInstance().getUserData().getUserid().toLowerCase()))
                ) {
            operateMode = 0;
            saveCommitBtn.setText("提交");
        } else if (!formData.getStatus().equals("E") || !Arrays.asList(wfData.getNoApprovalUserids().toLowerCase().split(",")).contains(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
            operateMode = 2;
            saveCommitBtn.setText("查看流程");
        } else {
            operateMode = 1;
            saveCommitBtn.setText("审批");
        }
    }
    @Override
    public void onOKClicked() {
        // Runs when the break dialog's OK is pressed; mentId must parse as an integer here.
        breakRequest.setDocId(docId);
        breakRequest.setMentId(Integer.parseInt(mentId));
        showLoading2();
        breakRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                showToast("中断成功");
                Intent intent = new Intent("sap_uodate_material_list_broadcast");
                sendBroadcast(intent);
                // On success the list is told to reload and only this activity finishes, whereas
                // submit closes the host through navigator.
                finish();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                e.printStackTrace();
                showToast("中断失败");
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "-1" entry, added after each chooser result, reopens the chooser with the current
        // ids; any other entry is removed and selectedUserIds is rebuilt.
        if (userIdList.get(position).equals("-1")) {
            navigator.openChooseSpPersonForMent("ChooseSP", selectedUserIds.split(","), customizeFormData.getFormData().getMentid(), APPROVE_REQUEST_CODE);
        } else {
            userIdList.remove(position);
            selectedUserIds = "";
            // When the last entry of userIdList is the "-1" add marker, the loop stops one short and
            // leaves it out of selectedUserIds. A comma goes after every id except the last real
            // one. For example, [a,b,c,-1] with b removed becomes [a,c,-1], which gives "a,c".
            int realCount = userIdList.contains("-1") ? userIdList.size() - 1 : userIdList.size();
            for (int i = 0; i < realCount; i++) {
                selectedUserIds += userIdList.get(i);
                if (i != realCount - 1) {
                    selectedUserIds += ",";
                }
            }
            if (realCount == 0) {
                userIdList.clear();//去掉+号图标
            }
            approveUserAdapter.notifyDataSetChanged();
            // An empty list resets to the default workflow: the select button comes back, the grid
            // hides and the template id is cleared.
            if (userIdList.size() == 0) {
                findViewById(R.id.select_user_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.approve_user_grid).setVisibility(View.GONE);
                selectedMbid = "";
                setTextById(R.id.user_name, "默认流程");

            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser can return without an Intent, and then nothing changes.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == APPROVE_REQUEST_CODE) {
            selectedUserIds = data.getStringExtra("selected");
            selectedMbid = data.getStringExtra("mbid");
            String personname = data.getStringExtra("personname");
            // This returns only when the ids are empty or null and both mbid and personname are
            // exactly empty strings; a null mbid or name does not match these equals checks.
            if (TextUtils.isEmpty(selectedUserIds) && "".equals(selectedMbid) && "".equals(personname)){
                return;
            }
            // A template id means a whole workflow was picked, so the select button is shown with
            // personname in the user_name view and the approver grid is hidden.
            if (!TextUtils.isEmpty(selectedMbid)) {
                findViewById(R.id.select_user_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.approve_user_grid).setVisibility(View.GONE);
                setTextById(R.id.user_name, personname);
            } else {
                // Otherwise the ids replace the list and a trailing "-1" add entry is appended, so
                // "a,b" gives [a, b, -1]; a new adapter is set each time.
                String[] userids = selectedUserIds.split(",");
                userIdList.clear();
                userIdList.addAll(Arrays.asList(userids));
                userIdList.add("-1");

                findViewById(R.id.select_user_btn).setVisibility(View.GONE);
                findViewById(R.id.approve_user_grid).setVisibility(View.VISIBLE);

                approveUserAdapter = new ApproverAdapter(this, userIdList);
                approveUserGrid.setAdapter(approveUserAdapter);
            }
        }
    }

    /**
     * Closes the host screen when a form-finish broadcast arrives. It is registered in onCreate
     * and unregistered in onDestroy, so it only acts while this activity exists.
     */
    private BroadcastReceiver formFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check repeats the filter given at registration.
            if (intent.getAction().equals("com.alteBex.microSalary.formFinish")) {
                navigator.finishHost();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call in onCreate, or the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(formFinishReceiver);
    }
}
