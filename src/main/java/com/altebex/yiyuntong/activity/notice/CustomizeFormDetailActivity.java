/*
 * Shows one custom form document and lets the user fill it in, save it, submit it or move it
 * through an approval workflow. onCreate either restores a locally stored draft or fetches the
 * form JSON from the server, and renderForm passes it to one of two parsers that fill the shared
 * customizeFormData model. The main list adapter, one expandable adapter per subtable, the picture
 * grids and the file lists all read from and write to that model. During parsing, permissionType
 * decides whether the bottom button saves and submits, approves, or only opens the workflow view.
 * Pickers, uploads and linkage callbacks write their results into the props map or into a subtable
 * row and then refresh the matching adapter. Leaving the page at node 0 writes the current values
 * back into the fetched JSON and stores it as a draft keyed by ment id, dbcid and user.
 */
package com.altebex.yiyuntong.activity.notice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.altebex.yiyuntong.activity.select.ChooseUserFileActivity;
import com.altebex.yiyuntong.adapter.ApproverAdapter;
import com.altebex.yiyuntong.adapter.CustomFileAdapter;
import com.altebex.yiyuntong.adapter.CustomizeFormAdapter;
import com.altebex.yiyuntong.adapter.FormExpandableAdapter;
import com.altebex.yiyuntong.adapter.CustomizeFormImageAdapter;
import com.altebex.yiyuntong.e.CacheManager;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ApproveBlackoutRequest;
import com.altebex.yiyuntong.request.ApproveSubmitRequest;
import com.altebex.yiyuntong.request.DeleteFormRequest;
import com.altebex.yiyuntong.request.FormLinkageRequest;
import com.altebex.yiyuntong.request.MoveEaacRequest;
import com.altebex.yiyuntong.request.UploadFileRequest;
import com.altebex.yiyuntong.request.WorkTimeRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.AccountBillData;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.CookieModel;
import com.altebex.yiyuntong.model.FormSavedModel;
import com.altebex.yiyuntong.model.FormSavedWFModel;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.model.WorkTimeData;
import com.altebex.yiyuntong.model.custom_form_model.CustomizeFormData;
import com.altebex.yiyuntong.model.custom_form_model.DataBox;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.model.custom_form_model.FieldList;
import com.altebex.yiyuntong.model.custom_form_model.FieldValue;
import com.altebex.yiyuntong.model.custom_form_model.FormAdapterModel;
import com.altebex.yiyuntong.model.custom_form_model.FormData;
import com.altebex.yiyuntong.model.custom_form_model.OperData;
import com.altebex.yiyuntong.model.custom_form_model.Option;
import com.altebex.yiyuntong.model.custom_form_model.PropList;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.devio.takephoto.model.TResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description： 自定义 表单详情
 */

public class CustomizeFormDetailActivity extends BaseTakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CustomizeFormAdapter.FieldLinkageListener, CustomizeFormAdapter.IntervalLinkageListener, CustomizeFormAdapter.DateLinkageListener, PopupPicker.ItemSelectedListener, OkCancelDialog.OnOkClickListener {

    /**
     * Holds the header views and the main-table fields. Its adapter is replaced with a new
     * CustomizeFormAdapter each time renderForm runs.
     */
    private ListView mainFormList;
    private TextView docidText;
    private TextView statusText;
    private TextView createUserText;
    private TextView departmentText;
    private TextView createTimeText;
    private LinearLayout dataBoxContainer;
    private Button saveCommitBtn;
    private Button breakBtn;
    private Button traceBtn;
    private GridView approveUserGrid;

    /**
     * Adapter for the main-table fields. The picker results, linkage callbacks and date callbacks
     * write into the model and then call notifyDataSetChanged on it.
     */
    private CustomizeFormAdapter formAdapter;
    //-----审批人
    private ApproverAdapter approverAdapter;

    /**
     * Used only by hideKeyboard, which runs when the form list is touched.
     */
    private InputMethodManager inputMethodManager;
    //---保存审批提交的人员信息
    private String approverIds = "";
    /**
     * The ids from approverIds as a list, with OKEY appended as the last entry. That entry becomes
     * the grid's add tile, and onItemClick depends on it being last when it rebuilds approverIds.
     */
    private List<String> approverList = new ArrayList<>();
    /**
     * Id of the chosen workflow template. When it is non-empty, request 17 shows the template name
     * instead of the person grid, and submit sends it as wftId.
     */
    private String wftId = "";
    /**
     * Display name of the chosen template, stored with a saved document so renderForm can label
     * the select button again.
     */
    private String wftName = "";

    //--------判断表单的当前权限
    private int permissionType;

    /**
     * Copied from the parsed wf block. The value "3" hides the approver controls, shows the trace
     * button and makes submit send an empty dynamic user.
     */
    private String receiveType = "0";
    /**
     * Bills passed in through the intent. When the list is not empty, parseFormWithSubTable
     * replaces databox0 with one generated row per bill.
     */
    public ArrayList<AccountBillData> accountBills = new ArrayList<>();
    /**
     * Doc ids of the bills turned into rows. After a save or submit they are joined with commas
     * and sent through MoveEaacRequest.
     */
    public List<String> billDocIds = new ArrayList<>();
    /**
     * Created fresh on each save or submit that has bill doc ids.
     */
    private MoveEaacRequest moveEaacRequest;
    /**
     * Reused for every field linkage call; each call sets the tag, value and sub flag again before
     * posting.
     */
    private FormLinkageRequest formLinkageRequest;
    /**
     * Posted from onOKClicked after the user confirms the break dialog.
     */
    private ApproveBlackoutRequest approveBlackoutRequest;
    /**
     * Created once in onCreate and reused by each takeSuccess upload.
     */
    private UploadFileRequest uploadFileRequest;
    /**
     * Shared by onDateLinkage and onIntervalLinkage. Each call resets the date before posting, and
     * the callback reads lastResult as a map from date string to WorkTimeData.
     */
    private WorkTimeRequest workTimeRequest;
    /**
     * Created on the first tap of the break button and shown again on later taps. This activity is
     * its OK listener.
     */
    private OkCancelDialog breakDialog;

    /**
     * Full-screen popup that shows a subtable's totals text. A new one is built on each tap of
     * that subtable's sum label.
     */
    private PopupWindow workInfoPopup;
    /**
     * Two entries. Their positions 0 and 1 are the item indexes onItemSelected maps to camera
     * capture and gallery pick.
     */
    private List<String> pickerItems;
    private PopupPicker popupPicker;

    /**
     * Target file for a camera capture, given a random name in onItemSelected.
     */
    private File photoFile;

    /**
     * Read from the intent. Any non-empty value hides the save button, the approver controls and
     * the add-row buttons. The value "custom" also adds a user header with its own back button.
     */
    private String formType = "";

    /**
     * Per picture field id, the list its grid shows. When adding is allowed, the last element is a
     * placeholder whose fileid is OKEY. takeSuccess and request 2003 insert new images just before
     * that placeholder.
     */
    private Map<String, List<UserFileData>> imageFiles = new HashMap<>();

    /**
     * Per picture field id, the semicolon-joined file ids submitted for that field. Ids of
     * cloud-storage files carry the CS prefix.
     */
    private Map<String, String> imageFileIds = new HashMap<>();

    /**
     * Last cloud-storage selection returned under request 2003, keyed by the picture field that
     * asked for it.
     */
    private Map<String, ArrayList<CSFileModel>> csFileMap = new HashMap<>();

    /**
     * Grid adapters keyed by picture field id, so upload and selection results can refresh the
     * right grid.
     */
    private Map<String, CustomizeFormImageAdapter> imageAdapters = new HashMap<>();

    /**
     * Set when a picture grid asks to add an image. takeSuccess and request 2003 use it later to
     * know which field the result belongs to.
     */
    private String currentImageFieldId = "";

    /**
     * File-list adapters keyed by file field id. Request 18 and onBackPressed look up files here,
     * so there must be an entry for each file field.
     */
    private Map<String, CustomFileAdapter> fileAdapters = new HashMap<>();

    /**
     * Set by a file list's footer before it opens the file chooser, and read when request 18
     * returns.
     */
    private String currentFileFieldId = "";

    /**
     * The last JSON passed to renderForm. onBackPressed edits its data.formData.props in place and
     * stores the whole object as the draft.
     */
    private JSONObject formJson;


    /**
     * Closes the host when the form-finish broadcast arrives. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver formFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alteBex.microSalary.formFinish")) {
                navigator.finishHost();
            }
        }
    };

    /**
     * Wires the views, registers the finish receiver and reads the intent extras. It then either
     * offers to restore a stored draft or loads the form from the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_form_detail_layout);

        IntentFilter broadcastFilter = new IntentFilter("com.alteBex.microSalary.formFinish");
        registerReceiver(formFinishReceiver, broadcastFilter);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mainFormList = (ListView) findViewById(R.id.main_form_list);
        dataBoxContainer = (LinearLayout) findViewById(R.id.data_box_container);
        approveUserGrid = (GridView) findViewById(R.id.approve_user_grid);
        pickerItems = new ArrayList<>();
        // The order must match the item indexes handled in onItemSelected: 0 is the camera, 1 is
        // the gallery.
        pickerItems.add("拍照");
        pickerItems.add("相册");
        popupPicker = new PopupPicker(this);
        popupPicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        popupPicker.setHeader(true, "选择图片");
        popupPicker.setItemSelectedListener(this);
        uploadFileRequest = new UploadFileRequest();

        // Touching the list hides the soft keyboard. Returning false lets the list still scroll
        // and handle the touch.
        mainFormList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        findViewById(R.id.approve_tree_btn).setOnClickListener(this);
        saveCommitBtn = (Button) findViewById(R.id.save_commit_btn);
        breakBtn = (Button) findViewById(R.id.break_btn);
        traceBtn = (Button) findViewById(R.id.trace_btn);
        saveCommitBtn.setOnClickListener(this);
        breakBtn.setOnClickListener(this);
        traceBtn.setOnClickListener(this);

        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);
        approveUserGrid.setOnItemClickListener(this);
        Intent intent = getIntent();
        formType = intent.getStringExtra("formType");
        // A non-empty formType opens the form for viewing only, so the save button is hidden
        // before any rendering happens.
        if (!TextUtils.isEmpty(formType)) {
            saveCommitBtn.setVisibility(View.GONE);
            if (formType.equals("custom")) {
                // Adds the user header before the standard head view, so it appears above the
                // document info rows.
                View header = View.inflate(this, R.layout.sap_user_detail_layout, null);
                mainFormList.addHeaderView(header);
                findViewById(R.id.top).setVisibility(View.GONE);
                header.findViewById(R.id.page_return_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                String name = getIntent().getStringExtra("name");
                String code = getIntent().getStringExtra("code");
                ImageUtils.setInitialsAvatar((TextView) header.findViewById(R.id.user_avatar), name, false);
                ((TextView) header.findViewById(R.id.user_name_text)).setText(code);
            }
        }
        // Head view with docid, status, creator, department and create time. The parsers fill
        // these fields.
        View head = View.inflate(this, R.layout.customize_form_head_view, null);
        mainFormList.addHeaderView(head);
        docidText = (TextView) head.findViewById(R.id.docid_text);
        statusText = (TextView) head.findViewById(R.id.status_text);
        createUserText = (TextView) head.findViewById(R.id.create_user_text);
        departmentText = (TextView) head.findViewById(R.id.department_text);
        createTimeText = (TextView) head.findViewById(R.id.create_time_text);

        // mentId identifies the form definition and docId the document. An empty docId means a new
        // document.
        mentId = getIntent().getStringExtra("mentid");
        docId = getIntent().getStringExtra("docid");

        formLinkageRequest = new FormLinkageRequest();
        workTimeRequest = new WorkTimeRequest();
        approveBlackoutRequest = new ApproveBlackoutRequest();
        //-----如费用单生成表单则需要装载收费凭证
        ArrayList<AccountBillData> billDatas = (ArrayList<AccountBillData>) getIntent().getSerializableExtra("accountBills");
        // Bills are copied here before parsing, because parseFormWithSubTable reads accountBills
        // to build databox0.
        if (billDatas != null) {
            accountBills.addAll(billDatas);
        }

        // Looks up a stored draft for this form, company and user. onBackPressed writes to this
        // key and each successful save deletes it.
        final FormSavedModel savedForm = DataSupport.where("mentId=? and dbcid=? and submitUser=?", mentId, UserSession.getInstance().getUserData().getDbcid(), UserSession.getInstance().getUserData().getUserid()).findFirst(FormSavedModel.class);
        // The draft is offered only for a new document. When docId is present, the server copy is
        // always loaded.
        if (savedForm != null && TextUtils.isEmpty(docId)) {
            OkCancelDialog dialog = new OkCancelDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("是否恢复上次未保存或提交的单据？");
            dialog.setOkListener(new OkCancelDialog.OnOkClickListener() {
                @Override
                public void onOKClicked() {
                    try {
                        // Renders the stored JSON directly, without contacting the server. If the
                        // JSON fails to parse, nothing is rendered.
                        formJson = new JSONObject(savedForm.getFormJson());
                        renderForm(formJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelListener(new OkCancelDialog.OnCancelCallback() {
                @Override
                public void onCancelClicked() {
                    // Declining deletes the draft so it is not offered again, then loads a fresh
                    // form.
                    DataSupport.deleteAll(FormSavedModel.class, "mentId=? and dbcid=? and submitUser=?", mentId, UserSession.getInstance().getUserData().getDbcid(), UserSession.getInstance().getUserData().getUserid());
                    loadForm();
                }
            });
            dialog.show();
        } else {
            loadForm();
        }
    }

    /**
     * POSTs to the form endpoint for mentId with the user, company and optional docid as query
     * parameters. On success the response becomes formJson and is rendered; on failure the save
     * button is hidden.
     */
    private void loadForm() {
        String url = ApiClient.getBaseUrl() + "/nphone/cust/form/" + mentId;
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(30 * 1000);
        params.addQueryStringParameter("userid", UserSession.getInstance().getUserData().getUserid());
        params.addQueryStringParameter("dbcid", UserSession.getInstance().getUserData().getDbcid());
        if (!TextUtils.isEmpty(docId)) {
            params.addQueryStringParameter("docid", docId);
        }
        // A cached cookie is sent as an explicit header when present; otherwise cookies are
        // disabled for this request.
        CookieModel cookieModel = CacheManager.get("cookie", "wd3", CookieModel.class);
        if (cookieModel != null) {
            params.setUseCookie(true);
            params.addHeader("Cookie", cookieModel.getName() + "=" + cookieModel.getValue());
        } else {
            params.setUseCookie(false);
        }
        ApiClient.addAuthHeaders(params);
        showLoading2();
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The response is kept in formJson so onBackPressed can later store it as a
                    // draft. A JSONException from parsing or rendering leaves the page without a
                    // save button.
                    formJson = new JSONObject(data);
                    renderForm(formJson);
                    hideLoading2();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading2();
                    saveCommitBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                hideLoading2();
                throwable.printStackTrace();
                showToast("表单获取失败");
                saveCommitBtn.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Set by renderForm. It tells the save, approve and draft code whether to walk
     * dataBoxAdapters.
     */
    private boolean hasSubTable = false;

    /**
     * The model shared by all adapters and handlers. It is kept in the saved instance state and
     * read back in onRestoreInstanceState.
     */
    private CustomizeFormData customizeFormData = new CustomizeFormData();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("customizeFormData", customizeFormData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        customizeFormData = (CustomizeFormData) savedInstanceState.getSerializable("customizeFormData");
    }

    /**
     * Formats an upload's server timestamp in takeSuccess.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Parses the two ends of an interval in onIntervalLinkage so they can be compared.
     */
    private SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    /**
     * Form definition id from the intent. Several calls parse it with Integer.parseInt, so it must
     * be numeric there.
     */
    private String mentId = "";
    private String docId = "";

    /**
     * Parses the form JSON into customizeFormData and builds every view that depends on it. It
     * shows the break button, sets up the approver area, creates the main adapter, and adds a grid
     * per picture field and a list per file field.
     */
    private void renderForm(JSONObject formJson) throws JSONException {
        Log.e("=====formJson======", formJson + "");
        // An error message only raises a toast and hides the save button. Parsing continues, so a
        // response without "data" then throws a JSONException to the caller.
        if (formJson.has("errorMessage")) {
            showToast("服务器繁忙，请稍后再试");
            saveCommitBtn.setVisibility(View.GONE);
        }
        JSONObject data = formJson.getJSONObject("data");
        JSONObject field = data.getJSONObject("field");
        // The presence of databox0 in the field definitions picks the subtable parser; otherwise
        // only the "array" list is read.
        if (field.has("databox0")) {
            hasSubTable = true;
            Log.i("parseFormJson", "含子表");
            parseFormWithSubTable(formJson);
        } else {
            hasSubTable = false;
            Log.i("parseFormJson", "不含子表");
            parseFormWithoutSubTable(formJson);
        }
        if (!customizeFormData.getWfData().isCanBreak()) {
            breakBtn.setVisibility(View.GONE);
        } else {
            breakBtn.setVisibility(View.VISIBLE);
        }
        //----设置审批人
        if (permissionType != 0 || receiveType.equals("3")) {
            findViewById(R.id.approve_label).setVisibility(View.GONE);
            findViewById(R.id.approve_tree_btn).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(formType)) {
                findViewById(R.id.approve_label).setVisibility(View.GONE);
                findViewById(R.id.approve_tree_btn).setVisibility(View.GONE);
            } else {
                findViewById(R.id.approve_label).setVisibility(View.VISIBLE);
                findViewById(R.id.approve_tree_btn).setVisibility(View.VISIBLE);
                // A FormSavedWFModel for this ment and doc exists only after a save from this
                // page. It restores the approver choice made then.
                FormSavedWFModel formSavedWFModel = DataSupport.where("mentId=? and docId=?", mentId, docId).findLast(FormSavedWFModel.class);
                if (formSavedWFModel != null) {
                    // Empty persons means a workflow template was chosen at save time. The select
                    // button shows its stored name and wftId is restored.
                    if (TextUtils.isEmpty(formSavedWFModel.getPersons())) {
                        findViewById(R.id.select_user_btn).setVisibility(View.VISIBLE);
                        wftId = formSavedWFModel.getWftId();
                        if (!TextUtils.isEmpty(formSavedWFModel.getWftName())) {
                            setTextById(R.id.user_name, formSavedWFModel.getWftName());
                        }
                    } else {
                        findViewById(R.id.select_user_btn).setVisibility(View.GONE);
                        // Stored person ids are split on commas, and OKEY is appended so the grid
                        // ends with an add tile.
                        approverIds = formSavedWFModel.getPersons();
                        String[] split = approverIds.split(",");
                        approverList.addAll(Arrays.asList(split));
                        approverList.add(OKEY);
                        approverAdapter = new ApproverAdapter(this, approverList);
                        approveUserGrid.setAdapter(approverAdapter);
                    }
                } else {
                    // Without a saved choice, the server's noApprovalUserids seed the grid. When
                    // it is empty, the select button is shown instead.
                    if (TextUtils.isEmpty(customizeFormData.getWfData().getNoApprovalUserids())) {
                        findViewById(R.id.select_user_btn).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.select_user_btn).setVisibility(View.GONE);
                        approverIds = customizeFormData.getWfData().getNoApprovalUserids();
                        String[] split = approverIds.split(",");
                        approverList.addAll(Arrays.asList(split));
                        approverList.add(OKEY);
                        approverAdapter = new ApproverAdapter(this, approverList);
                        approveUserGrid.setAdapter(approverAdapter);
                    }
                }
            }
        }
        //-----判断是否需要显示追踪按钮
        if (receiveType.equals("3")) {
            traceBtn.setVisibility(View.VISIBLE);
        } else {
            traceBtn.setVisibility(View.GONE);
        }

        // A new adapter is built on each render. The listeners below route linkage and date events
        // back to this activity.
        formAdapter = new CustomizeFormAdapter(this, customizeFormData, mainFormList);
        mainFormList.setAdapter(formAdapter);
        formAdapter.setFieldLinkageListener(this);
        formAdapter.setIntervalLinkageListener(this);
        formAdapter.setDateLinkageListener(this);
        //-----如有图片
        LinearLayout picContainer = (LinearLayout) findViewById(R.id.pic_grid_container);
        // Picture grids are built only when the id list and the FieldData list have the same
        // non-zero size, so index i refers to the same field in both.
        if (customizeFormData.getImageFieldDatas().size() > 0 && customizeFormData.getImageFieldIds().size() == customizeFormData.getImageFieldDatas().size()) {
            picContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < customizeFormData.getImageFieldDatas().size(); i++) {
                View imageContainer = View.inflate(this, R.layout.customize_form_image_layout, null);
                picContainer.addView(imageContainer);
                //---如果已有图片则渲染
                List<UserFileData> pic = new ArrayList<>();
                // The parsers store a JSON array prop as List<UserFileData> under its key.
                // Existing images for a field are read from fieldId + "name".
                if (customizeFormData.getFormData().getProps().size() > 0 && customizeFormData.getFormData().getProps().get(customizeFormData.getImageFieldIds().get(i) + "name") != null) {
                    pic.addAll((List<UserFileData>) customizeFormData.getFormData().getProps().get(customizeFormData.getImageFieldIds().get(i) + "name"));
                }
                final FieldData fieldData = customizeFormData.getImageFieldDatas().get(i);
                // Because of operator precedence, the add placeholder is appended when the field's
                // wfStep contains the current node, or whenever the node is "0" or "1" regardless
                // of the field.
                if (fieldData != null && fieldData.getWfStep().contains(customizeFormData.getWfData().getNodeid()) || customizeFormData.getWfData().getNodeid().equals("0") || customizeFormData.getWfData().getNodeid().equals("1")) {
                    UserFileData addFile = new UserFileData();
                    addFile.setFileid(OKEY);
                    pic.add(addFile);
                }
                // Joins the ids with ";" and skips the trailing placeholder. For [a, b, OKEY], j=0
                // gives "a;", j=1 gives "b" (1 < 1 is false) and j=2 adds nothing, so the result
                // is "a;b". A list holding only the placeholder gives "". The CS prefix is applied
                // only when a placeholder is present.
                String picIds = "";
                for (int j = 0; j < pic.size(); j++) {
                    UserFileData imageData = pic.get(j);
                    if (OKEY.equals(pic.get(pic.size() - 1).getFileid())) {
                        if (!OKEY.equals(imageData.getFileid())) {
                            String oss = imageData.getOssKey();
                            // The CS prefix marks cloud-storage files. These are keys that start
                            // with "cs-" or contain the company code or company name, compared
                            // case-insensitively.
                            if (oss.startsWith("cs-") || oss.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) || oss.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                                picIds += CS;
                            }
                            picIds += imageData.getFileid();
                        }
                        if (j < pic.size() - 2) {
                            picIds += ";";
                        }
                    } else {
                        picIds += imageData.getFileid();
                        if (j != pic.size() - 1) {
                            picIds += ";";
                        }
                    }
                }
                // Both maps are keyed by field id. takeSuccess and request 2003 later extend these
                // same entries.
                imageFiles.put(fieldData.getFieldid(), pic);
                imageFileIds.put(fieldData.getFieldid(), picIds);

                // The listener ignores the fieldId it is passed and uses the captured fieldData,
                // then opens the camera/gallery picker anchored on createTimeText.
                CustomizeFormImageAdapter imageAdapter = new CustomizeFormImageAdapter(this, customizeFormData, pic, fieldData.getFieldid());
                imageAdapter.setListener(new CustomizeFormImageAdapter.OnFilesChangedListener() {
                    @Override
                    public void onFilesChanged(String fieldId, List<UserFileData> files) {
                        currentImageFieldId = fieldData.getFieldid();
                        popupPicker.showTextPicker(createTimeText, pickerItems);
                    }
                });
                TextView picTitle = (TextView) imageContainer.findViewById(R.id.pic_label);
                picTitle.setVisibility(View.VISIBLE);
                picTitle.setText(fieldData.getTitle());
                TextView requiredM = (TextView) imageContainer.findViewById(R.id.required_mark);
                // Required picture fields show a marker. Saving checks the field id in props, not
                // the grid contents.
                if (fieldData.isRequired()) {
                    requiredM.setVisibility(View.VISIBLE);
                } else {
                    requiredM.setVisibility(View.GONE);
                }
                GridView gridView = (GridView) imageContainer.findViewById(R.id.image_grid);
                gridView.setAdapter(imageAdapter);
                imageAdapters.put(fieldData.getFieldid(), imageAdapter);
            }

        } else {
            picContainer.setVisibility(View.GONE);
        }
        //----如有附件则渲染
        LinearLayout fileContainer = (LinearLayout) findViewById(R.id.file_list_container);
        // File lists are built only when the FieldData list and the id list have the same non-zero
        // size. Otherwise fileAdapters stays empty.
        if (customizeFormData.getFileFieldDatas().size() > 0 && customizeFormData.getFileFieldDatas().size() == customizeFormData.getFileFieldIds().size()) {
            fileContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < customizeFormData.getFileFieldDatas().size(); i++) {
                View fileContainerView = View.inflate(this, R.layout.customize_form_file_layout, null);
                fileContainer.addView(fileContainerView);
                final FieldData fieldData = customizeFormData.getFileFieldDatas().get(i);
                TextView fileLabel = (TextView) fileContainerView.findViewById(R.id.file_label);
                final ListView fileListView = (ListView) fileContainerView.findViewById(R.id.file_list_view);
                TextView requiredM = (TextView) fileContainerView.findViewById(R.id.required_mark);
                if (fieldData.isRequired()) {
                    requiredM.setVisibility(View.VISIBLE);
                } else {
                    requiredM.setVisibility(View.GONE);
                }
                // CustomFileAdapter gets the whole model and the field id and works out its own
                // file list from them. This activity reads the list back through getFiles.
                final CustomFileAdapter fileAdapter = new CustomFileAdapter(this, customizeFormData, fieldData.getFieldid());
                fileLabel.setText(fieldData.getTitle());
                fileListView.setAdapter(fileAdapter);
                fileAdapters.put(fieldData.getFieldid(), fileAdapter);
                // Same edit rule as for pictures: the add footer appears when the field's wfStep
                // contains the node, or when the node is "0" or "1".
                if (fieldData.getWfStep().contains(customizeFormData.getWfData().getNodeid()) || customizeFormData.getWfData().getNodeid().equals("0") || customizeFormData.getWfData().getNodeid().equals("1")) {
                    View fileFoot = View.inflate(this, R.layout.customize_file_foot_view, null);
                    // Guards against adding a second footer to the same ListView.
                    if (fileListView.getFooterViewsCount() < 1) {
                        fileListView.addFooterView(fileFoot);
                        fileFoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentFileFieldId = fieldData.getFieldid();
                                Intent intent = new Intent(CustomizeFormDetailActivity.this, ChooseUserFileActivity.class);
                                // Passes the current selection so the chooser can pre-check it.
                                // The result comes back as request 18 and replaces the list.
                                intent.putExtra("selectedFiles", (ArrayList) (fileAdapters.get(currentFileFieldId)).getFiles());
                                startActivityForResult(intent, 18);
                            }
                        });
                    }
                }
                fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        UserFileData model = fileAdapter.getFile(position);
                        String url = "";
                        // The same cloud-storage rule as for picture ids decides which base URL
                        // the download uses.
                        if (model.getOssKey().startsWith("cs-") || model.getOssKey().toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) || model.getOssKey().toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                            url = OS_CS_URL + model.getOssKey();
                        } else {
                            url = OSS_URL + model.getOssKey();
                        }
                        // The local name combines name, fileid and type, so two files with the
                        // same name but different ids do not overwrite each other.
                        String fileName = model.getFileName() + model.getFileid() + model.getFileType();
                        final String saveDirName = NIMClient.getSdkStorageDirPath() + "file/";
                        final String saveFileName = saveDirName + fileName;
                        final File file = new File(saveFileName);
                        // Canonical paths are compared, so a name containing ".." that resolves
                        // outside the download folder is refused with a toast.
                        if (!isInsideDir(new File(saveDirName), file)) {
                            showToast("文件下载失败");
                            return;
                        }
                        // An already downloaded file is opened directly; otherwise downloadFile
                        // fetches it and opens it once it is saved.
                        if (AttachmentStore.isFileExist(saveFileName)) {
                            FileOpener.openFile(CustomizeFormDetailActivity.this, file.getAbsolutePath(), model.getFileName() + model.getFileType(), false, fileListView);
                        } else {
                            downloadFile(file, url, model.getFileType());
                        }
                    }
                });
            }
        } else {
            fileContainer.setVisibility(View.GONE);
        }

    }

    //---解析不带子表的表单
    private void parseFormWithoutSubTable(JSONObject results) throws JSONException {
        // Reads formData, field.array and wf from the response into customizeFormData for forms
        // without subtables, fills the head view, and sets receiveType and permissionType.
        FormData formdata = new FormData();
        JSONObject datastr = results.getJSONObject("data");
        JSONObject formDataObject = datastr.getJSONObject("formData");
        formdata.setCreateDate(formDataObject.optString("createDate"));
        formdata.setCreateUser(formDataObject.optString("createUser"));
        formdata.setCreateUserName(formDataObject.optString("createUserName"));
        // optInt returns 0 when the key is missing. A docid of 0 shows an empty document number
        // below.
        formdata.setDocid(formDataObject.optInt("docid"));
        formdata.setId(formDataObject.optInt("id"));
        formdata.setItemid(formDataObject.optInt("itemid"));
        formdata.setMentid(formDataObject.optString("mentid"));
        formdata.setOrgName(formDataObject.optString("orgName"));
        formdata.setOrgid(formDataObject.optInt("orgid"));
        formdata.setStatus(formDataObject.optString("status"));
        formdata.setStatusName(formDataObject.optString("statusName"));
        formdata.setFormName(formDataObject.optString("formName"));
        formdata.setLinkLineNum(formDataObject.optString("linkLineNum"));
        formdata.setOnlyFixed(formDataObject.optInt("onlyFixed"));

        // String props are kept as they are, and JSON array props become lists of UserFileData.
        // Values of any other JSON type are dropped from the map.
        Map<String, Object> props = new HashMap<>();
        JSONObject propsObject = formDataObject.optJSONObject("props");
        if (propsObject != null) {
            Iterator<String> it = propsObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object object = propsObject.opt(key);
                if (object instanceof String) {
                    props.put(key, object);
                } else if (object instanceof JSONArray) {
                    JSONArray attachJsonArray = (JSONArray) object;
                    List<UserFileData> datas = new ArrayList<>();
                    for (int i = 0; i < attachJsonArray.length(); i++) {
                        UserFileData attachInfoData = new UserFileData();
                        JSONObject attachObject = attachJsonArray.getJSONObject(i);
                        attachInfoData.setOssKey(attachObject.optString("osskey"));
                        attachInfoData.setCreateDate(attachObject.optString("createdate"));
                        attachInfoData.setFileName(attachObject.optString("filename"));
                        attachInfoData.setFileSize(attachObject.optString("filesize"));
                        attachInfoData.setFileType(attachObject.optString("filetype"));
                        attachInfoData.setFileid(attachObject.optString("fileid"));
                        datas.add(attachInfoData);
                    }
                    props.put(key, datas);
                }
            }
        }
        formdata.setProps(props);
        departmentText.setText(formdata.getOrgName());
        createTimeText.setText(formdata.getCreateDate());
        createUserText.setText(formdata.getCreateUserName());
        statusText.setText(formdata.getStatusName());
        docidText.setText(formdata.getDocid() != 0 ? formdata.getDocid() + "" : "");
        setPageTitle(formdata.getFormName());
        customizeFormData.setFormData(formdata);
        //----渲染表单项-----
        List<FieldData> allFields = new ArrayList<>();
        List<String> linkages = new ArrayList<>();
        List<String> requiredFields = new ArrayList<>();
        List<String> imageFieldIds = new ArrayList<>();
        Map<String, FieldData> dateMonitor = new HashMap<>();
        JSONObject fieldObject = datastr.getJSONObject("field");
        JSONArray alldatas = fieldObject.optJSONArray("array");
        List<String> fileFieldIds = new ArrayList<>();
        List<FieldData> imageFieldDatas = new ArrayList<>();
        List<FieldData> fileFieldDatas = new ArrayList<>();
        List<FieldData> datas = new ArrayList<>();
        List<FieldData> dateInterFields = new ArrayList<>();

        if (alldatas != null && alldatas.length() > 0) {
            for (int j = 0; j < alldatas.length(); j++) {
                JSONObject fieldObj = alldatas.getJSONObject(j);
                FieldData fieldData = new FieldData();
                fieldData.setFieldid(fieldObj.optString("fieldid"));
                fieldData.setName(fieldObj.optString("name"));
                fieldData.setTitle(fieldObj.optString("title"));
                fieldData.setRequired(fieldObj.optBoolean("required"));
                fieldData.setWfStep(fieldObj.optString("wfStep"));
                fieldData.setDescribe(fieldObj.optString("describe"));
                fieldData.setType(fieldObj.optString("type"));
                JSONArray opts = fieldObj.optJSONArray("options");
                if (opts != null && opts.length() > 0) {
                    List<Option> options = new ArrayList<>();
                    for (int m = 0; m < opts.length(); m++) {
                        JSONObject option = opts.getJSONObject(m);
                        Option op = new Option();
                        op.setSelected(option.optBoolean("selected"));
                        op.setValue(option.optString("value"));
                        options.add(op);
                    }
                    fieldData.setOptions(options);
                }
                fieldData.setDateFormat(fieldObj.optString("dateFormat"));
                fieldData.setSystemdate(fieldObj.optBoolean("systemdate"));
                // Fields are enabled unless the definition explicitly sets disabled.
                fieldData.setDisabled(fieldObj.optBoolean("disabled", false));
                fieldData.setMoneyType(fieldObj.optString("moneyType"));
                fieldData.setIsunique(fieldObj.optBoolean("isunique"));
                fieldData.setIscurrent(fieldObj.optBoolean("iscurrent"));
                JSONArray oper = fieldObj.optJSONArray("oper");
                if (oper != null) {
                    List<OperData> operDatas = new ArrayList<>();
                    for (int o = 0; o < oper.length(); o++) {
                        OperData operData = new OperData();
                        JSONObject operObj = oper.getJSONObject(o);
                        operData.setField(operObj.optString("field"));
                        // Unlike the opt* calls, getBoolean throws when an oper entry lacks
                        // isOperation, which aborts the whole parse.
                        operData.setOperation(operObj.getBoolean("isOperation"));
                        operData.setText(operObj.optString("text"));
                        operDatas.add(operData);
                    }
                    fieldData.setOper(operDatas);
                }
                fieldData.setOperate(fieldObj.optString("operate"));
                fieldData.setRelatedField(fieldObj.optString("relatedField"));
                fieldData.setMonitorType(fieldObj.optString("monitorType"));
                fieldData.setDateField(fieldObj.optString("dateField"));

                datas.add(fieldData);

                // The single-field setters are overwritten on each match, so they end up holding
                // the last picture field. The lists keep all of them.
                if (fieldData.getType().equals("pic")) {
                    customizeFormData.setImageFieldId(fieldData.getFieldid());
                    customizeFormData.setImageFieldData(fieldData);
                    imageFieldIds.add(fieldData.getFieldid());
                    imageFieldDatas.add(fieldData);
                }

                if (fieldData.getType().equals("file")) {
                    customizeFormData.setFileFieldId(fieldData.getFieldid());
                    customizeFormData.setFileFieldData(fieldData);
                    fileFieldIds.add(fieldData.getFieldid());
                    fileFieldDatas.add(fieldData);
                }

                // A dateInterval definition becomes two adapter rows. For field "100" titled
                // "Leave", the rows are "100_start" titled "Leave 从" and "100_end" titled "Leave
                // 至". Picture and file fields never appear in the adapter list.
                if (!fieldData.getType().equals("pic") && !fieldData.getType().equals("file")) {
                    if (fieldData.getType().equals("dateInterval")) {
                        FieldData startField = FieldData.copy(fieldData);
                        startField.setTitle(startField.getTitle() + " 从");
                        startField.setFieldid(startField.getFieldid() + "_start");
                        FieldData endField = FieldData.copy(fieldData);
                        endField.setTitle(endField.getTitle() + " 至");
                        endField.setFieldid(endField.getFieldid() + "_end");
                        allFields.add(startField);
                        allFields.add(endField);
                    } else {
                        allFields.add(fieldData);
                    }
                }

                // Linkage fields contribute their relatedField, not their own id.
                if (fieldData.getType().equals("linkage")) {
                    linkages.add(fieldData.getRelatedField());
                }
                // Interval fields are recorded by their original id. Only this parser also fills
                // the dateIntervals list.
                if (fieldData.getType().equals("dateInterval")) {
                    dateMonitor.put(fieldData.getFieldid(), fieldData);
                    dateInterFields.add(fieldData);
                }
                if (fieldData.isRequired()) {
                    requiredFields.add(fieldData.getFieldid());
                }
            }
        }

        customizeFormData.setFieldDatas(allFields);
        customizeFormData.setFieldsWithFileImg(datas);
        customizeFormData.setLinkages(linkages);
        customizeFormData.setRequiredFields(requiredFields);
        customizeFormData.setDateMonitor(dateMonitor);
        customizeFormData.setImageFieldIds(imageFieldIds);
        customizeFormData.setImageFieldDatas(imageFieldDatas);
        customizeFormData.setFileFieldDatas(fileFieldDatas);
        customizeFormData.setFileFieldIds(fileFieldIds);
        customizeFormData.setDateIntervals(dateInterFields);


        // The wf block is read field by field into WFData. nodeid, receiveType and
        // noApprovalUserids drive visibility and permissions below.
        JSONObject wfObject = datastr.optJSONObject("wf");
        WFData wfData = new WFData();
        wfData.setNodeid(wfObject.optString("nodeid"));
        wfData.setWfPid(wfObject.optString("wfPid"));
        wfData.setWfTid(wfObject.optString("wfTid"));
        wfData.setWfEid(wfObject.optString("wfEid"));
        wfData.setIsDynamic(wfObject.optString("isDynamic"));
        wfData.setShape(wfObject.optString("shape"));
        wfData.setOpinion(wfObject.optString("opinion"));
        wfData.setNextUserName(wfObject.optString("nextUserName"));
        wfData.setIsReject(wfObject.optString("isReject"));
        wfData.setReceiveType(wfObject.optString("receiveType"));
        wfData.setNoApprovalUserids(wfObject.optString("noApprovalUserids"));
        wfData.setCreateUser(wfObject.optString("createUser"));
        wfData.setCanBreak(wfObject.optBoolean("canBreak"));
        customizeFormData.setWfData(wfData);
        //-----------------判断是否在单据界面显示单据状态 新建状态和已提交状态不显示-----------------
        if (wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1")) {
            findViewById(R.id.form_docid_layout).setVisibility(View.GONE);
            findViewById(R.id.doc_divide).setVisibility(View.GONE);
            findViewById(R.id.status_layout).setVisibility(View.GONE);
            findViewById(R.id.status_divide).setVisibility(View.GONE);
        } else {
            findViewById(R.id.form_docid_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.doc_divide).setVisibility(View.VISIBLE);
            findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.status_divide).setVisibility(View.VISIBLE);
        }
        //----设置按钮是保存还是审批
        receiveType = wfData.getReceiveType();
        // permissionType 0 (save and submit) applies when there is no active workflow step (wfEid
        // empty or "0"), or when the document sits at node "1" and the current user created it.
        // For example, wfEid "12", status "E", noApprovalUserids "u1,U2" and user "u2" give the
        // lowercased list [u1, u2], which contains u2, so the result is 1 (approve). Any other
        // case is 2 (view workflow).
        if (TextUtils.isEmpty(wfData.getWfEid()) || wfData.getWfEid().equals(ZERO) || (wfData.getNodeid().equals("1") && customizeFormData.getFormData().getCreateUser().toLowerCase().equals(UserSession.getInstance().getUserData().getUserid().toLowerCase()))) {
            permissionType = 0;
            saveCommitBtn.setText("保存并提交");
        } else {
            if (formdata.getStatus().equals("E") && Arrays.asList(wfData.getNoApprovalUserids().toLowerCase().split(",")).contains(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
                permissionType = 1;
                saveCommitBtn.setText("审批");
            } else {
                permissionType = 2;
                saveCommitBtn.setText("查看流程");
            }
        }
    }

    //---解析带子表的表单
    private void parseFormWithSubTable(JSONObject results) throws JSONException {
        FormData formdata = new FormData();
        JSONObject datastr = results.getJSONObject("data");
        JSONObject formDataObject = datastr.getJSONObject("formData");
        formdata.setCreateDate(formDataObject.optString("createDate"));
        formdata.setCreateUser(formDataObject.optString("createUser"));
        formdata.setCreateUserName(formDataObject.optString("createUserName"));
        formdata.setDocid(formDataObject.optInt("docid"));
        formdata.setId(formDataObject.optInt("id"));
        formdata.setItemid(formDataObject.optInt("itemid"));
        formdata.setMentid(formDataObject.optString("mentid"));
        formdata.setOrgName(formDataObject.optString("orgName"));
        formdata.setOrgid(formDataObject.optInt("orgid"));
        formdata.setStatus(formDataObject.optString("status"));
        formdata.setStatusName(formDataObject.optString("statusName"));
        formdata.setFormName(formDataObject.optString("formName"));
        formdata.setLinkLineNum(formDataObject.optString("linkLineNum"));
        formdata.setOnlyFixed(formDataObject.optInt("onlyFixed"));
        JSONObject propsObject = formDataObject.optJSONObject("props");
        PropList propList = new PropList();
        HashMap<String, Object> props = new HashMap<>();
        HashMap<String, DataBox> subTablesMap = new HashMap<>();//子表
        if (propsObject != null) {
            Iterator<String> it = propsObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object object = propsObject.opt(key);
                if (object instanceof String) {
                    props.put(key, object.toString());
                } else if (object instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) object;
                    // A prop whose key contains "databox" is a subtable. Each element is one row
                    // whose "lineNum" is parsed with Integer.parseInt, which throws on a
                    // non-numeric value.
                    if (key.contains(DATA_BOX)) {
                        DataBox dataBox = new DataBox();
                        List<FieldValue> fieldValues = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject subTable = jsonArray.getJSONObject(i);
                            Iterator<String> subIt = subTable.keys();
                            FieldValue fieldValue = new FieldValue();
                            HashMap<String, String> lineValues = new HashMap<>();
                            HashMap<String, String> nameValues = new HashMap<>();
                            while (subIt.hasNext()) {
                                String subKey = subIt.next();
                                String subValue = subTable.optString(subKey);
                                if (subKey.equals("lineNum")) {
                                    fieldValue.setLineNum(Integer.parseInt(subValue));
                                } else {
                                    // Keys containing "name" hold display names and go to
                                    // nameValues. All other keys are row values.
                                    if (subKey.contains(NAME)) {
                                        nameValues.put(subKey, subValue);
                                    } else {
                                        lineValues.put(subKey, subValue);
                                    }
                                }
                            }
                            fieldValue.setmValues(lineValues);
                            fieldValue.setNameValues(nameValues);
                            fieldValues.add(fieldValue);
                        }
                        dataBox.setData(fieldValues);
                        subTablesMap.put(key, dataBox);
                    } else {
                        List<UserFileData> datas = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserFileData userFileData = new UserFileData();
                            JSONObject attachObject = jsonArray.getJSONObject(i);
                            userFileData.setOssKey(attachObject.optString("osskey"));
                            userFileData.setCreateDate(attachObject.optString("createdate"));
                            userFileData.setFileName(attachObject.optString("filename"));
                            userFileData.setFileSize(attachObject.optString("filesize"));
                            userFileData.setFileType(attachObject.optString("filetype"));
                            userFileData.setFileid(attachObject.optString("fileid"));
                            datas.add(userFileData);
                        }
                        props.put(key, datas);
                    }
                }
            }
        }

        // When bills were passed in, databox0 is replaced with one row per bill, numbered 0, 1, …,
        // and any server rows for that box are discarded. Money is rounded half-up to two places,
        // so 3.14159 becomes 3.14. The second column is left empty.
        if (accountBills.size() > 0) {
            DataBox box = new DataBox();
            List<FieldValue> fieldValues = new ArrayList<>();
            for (int i = 0; i < accountBills.size(); i++) {
                AccountBillData billData = accountBills.get(i);
                FieldValue fieldValue = new FieldValue();
                fieldValue.setLineNum(i);
                BigDecimal bigDecimal = new BigDecimal(billData.getMoney());
                double money = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                HashMap<String, String> values = new HashMap<>();
                values.put(FIELD_3743045884, billData.getCreateDate());
                values.put(FIELD_3743045885, "");
                values.put(FIELD_3743045886, billData.getType());
                values.put(FIELD_3743045890, money + "");
                values.put(FIELD_3743045891, billData.getMark());
                fieldValue.setmValues(values);
                fieldValues.add(fieldValue);
                // Each bill's doc id is remembered so it can be sent through MoveEaacRequest once
                // the document is saved.
                billDocIds.add(billData.getDocId() + "");
            }
            box.setData(fieldValues);
            subTablesMap.put("databox0", box);
        }
        // Subtable rows and plain props both go into the PropList. The props map is also set
        // directly, so the save code reads main values the same way for both parsers.
        propList.setFieldValues(subTablesMap);
        propList.setFieldValue(props);
        formdata.setPropList(propList);
        formdata.setProps(props);
        departmentText.setText(formdata.getOrgName());
        createTimeText.setText(formdata.getCreateDate());
        createUserText.setText(formdata.getCreateUserName());
        statusText.setText(formdata.getStatusName());
        docidText.setText(formdata.getDocid() != 0 ? formdata.getDocid() + "" : "");
        setPageTitle(formdata.getFormName());
        customizeFormData.setFormData(formdata);
        //----渲染表单的所有表项------
        JSONObject fieldObject = datastr.getJSONObject("field");
        FieldList fieldList = new FieldList();
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
        // Gson maps each key of the field object to a list of FieldData: "array" holds the main
        // table, and each other key holds a subtable's columns.
        HashMap<String, List<FieldData>> fields = gson.fromJson(fieldObject.toString(), new TypeToken<HashMap<String, List<FieldData>>>() {
        }.getType());
        fieldList.setData(fields);
        // Only the number of subtables is taken from here. The loop below fetches boxes as
        // databox0, databox1, … by index, so HashMap order does not matter.
        List<List<FieldData>> dataBoxes = new ArrayList<>();
        for (String key : fields.keySet()) {
            if (!key.equals("array")) {
                dataBoxes.add(fields.get(key));
            }
        }
        //----------------处理主表-----------
        List<FieldData> allFields = new ArrayList<>();
        List<FieldData> mSDataList = fields.get("array");
        List<String> linkages = new ArrayList<>();
        List<String> requiredFields = new ArrayList<>();
        List<String> imageFieldIds = new ArrayList<>();
        List<FieldData> imageFieldDatas = new ArrayList<>();
        List<String> fileFieldIds = new ArrayList<>();
        List<FieldData> fileFieldDatas = new ArrayList<>();
        Map<String, FieldData> dateMonitor = new HashMap<>();
        // Same classification as the parser without subtables, except that this one never fills
        // the dateIntervals list.
        for (FieldData fieldData : mSDataList) {
            if (fieldData.getType().equals("pic")) {
                customizeFormData.setImageFieldId(fieldData.getFieldid());
                customizeFormData.setImageFieldData(fieldData);
                imageFieldIds.add(fieldData.getFieldid());
                imageFieldDatas.add(fieldData);
            }

            if (fieldData.getType().equals("file")) {
                customizeFormData.setFileFieldId(fieldData.getFieldid());
                customizeFormData.setFileFieldData(fieldData);
                fileFieldIds.add(fieldData.getFieldid());
                fileFieldDatas.add(fieldData);
            }

            if (!fieldData.getType().equals("pic") && !fieldData.getType().equals("file")) {
                if (fieldData.getType().equals("dateInterval")) {
                    FieldData startField = FieldData.copy(fieldData);
                    startField.setTitle(startField.getTitle() + " 从");
                    startField.setFieldid(startField.getFieldid() + "_start");
                    FieldData endField = FieldData.copy(fieldData);
                    endField.setTitle(endField.getTitle() + " 至");
                    endField.setFieldid(endField.getFieldid() + "_end");
                    allFields.add(startField);
                    allFields.add(endField);
                } else {
                    allFields.add(fieldData);
                }

            }

            if (fieldData.getType().equals("linkage")) {
                linkages.add(fieldData.getRelatedField());
            }
            if (fieldData.getType().equals("dateInterval")) {
                dateMonitor.put(fieldData.getFieldid(), fieldData);
            }
            if (fieldData.isRequired()) {
                requiredFields.add(fieldData.getFieldid());
            }
        }

        customizeFormData.setDateMonitor(dateMonitor);
        customizeFormData.setFieldsWithFileImg(mSDataList);
        customizeFormData.setFieldDatas(allFields);
        customizeFormData.setLinkages(linkages);
        customizeFormData.setRequiredFields(requiredFields);
        customizeFormData.setImageFieldIds(imageFieldIds);
        customizeFormData.setImageFieldDatas(imageFieldDatas);
        customizeFormData.setFileFieldIds(fileFieldIds);
        customizeFormData.setFileFieldDatas(fileFieldDatas);


        //----------------处理流程--------------------
        JSONObject wfObject = datastr.getJSONObject("wf");
        // Here the wf block is read with Gson rather than field by field, so WFData's field names
        // must match the JSON keys.
        WFData wfData = gson.fromJson(wfObject.toString(), WFData.class);
        customizeFormData.setWfData(wfData);
        //-----------------判断是否在单据界面显示单据状态 新建状态和已提交状态不显示-----------------
        if (wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1")) {
            findViewById(R.id.form_docid_layout).setVisibility(View.GONE);
            findViewById(R.id.doc_divide).setVisibility(View.GONE);
            findViewById(R.id.status_layout).setVisibility(View.GONE);
            findViewById(R.id.status_divide).setVisibility(View.GONE);
        } else {
            findViewById(R.id.form_docid_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.doc_divide).setVisibility(View.VISIBLE);
            findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.status_divide).setVisibility(View.VISIBLE);
        }
        //----设置按钮是保存还是审批
        receiveType = wfData.getReceiveType();
        if (TextUtils.isEmpty(wfData.getWfEid()) || wfData.getWfEid().equals(ZERO) || (wfData.getNodeid().equals("1") && customizeFormData.getFormData().getCreateUser().toLowerCase().equals(UserSession.getInstance().getUserData().getUserid().toLowerCase()))) {
            permissionType = 0;
            saveCommitBtn.setText("保存并提交");
        } else {
            if (formdata.getStatus().equals("E") && Arrays.asList(wfData.getNoApprovalUserids().toLowerCase().split(",")).contains(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
                permissionType = 1;
                saveCommitBtn.setText("审批");
            } else {
                permissionType = 2;
                saveCommitBtn.setText("查看流程");
            }
        }

        //----------------处理子表-----------------------
        if (dataBoxes.size() > 0) {
            for (int i = 0; i < dataBoxes.size(); i++) {
                View boxView = View.inflate(this, R.layout.expand_list_view_with_expand, null);
                final ExpandableListView expandableListView = (ExpandableListView) boxView.findViewById(R.id.box_expand_list_view);
                List<FieldData> fieldData = fields.get(DATA_BOX + i);
                List<FieldValue> fieldValues = new ArrayList<>();
                // Server rows are sorted ascending by lineNum, so group positions follow line
                // order.
                if (subTablesMap.size() > 0 && subTablesMap.get(DATA_BOX + i) != null) {
                    fieldValues.addAll(subTablesMap.get(DATA_BOX + i).getData());
                    Collections.sort(fieldValues, lineNumComparator);
                }

                List<String> tableLinkages = new ArrayList<>();
                List<String> tableRequiredFields = new ArrayList<>();
                Map<String, FieldData> dateMonitors = new HashMap<>();
                List<FieldData> numberList = new ArrayList<>();
                List<FieldData> moneyList = new ArrayList<>();
                List<FieldData> userNumberList = new ArrayList<>();
                // Column list for the adapter. As in the main table, a dateInterval column is
                // split into _start and _end copies, while dateMonitors keeps the original.
                List<FieldData> newField = new ArrayList<>();
                boolean hasSum = false;
                for (FieldData d : fieldData) {
                    if (d.getType().equals("linkage")) {
                        tableLinkages.add(d.getRelatedField());
                    }

                    if (d.getType().equals("dateInterval")) {
                        FieldData startField = FieldData.copy(d);
                        startField.setTitle(startField.getTitle() + " 从");
                        startField.setFieldid(startField.getFieldid() + "_start");
                        FieldData endField = FieldData.copy(d);
                        endField.setTitle(endField.getTitle() + " 至");
                        endField.setFieldid(endField.getFieldid() + "_end");
                        newField.add(startField);
                        newField.add(endField);
                        dateMonitors.put(d.getFieldid(), d);
                    } else {
                        newField.add(d);
                    }
                    if (d.isRequired()) {
                        tableRequiredFields.add(d.getFieldid());
                    }
                    // The totals label is shown when the box has a number column, a money column
                    // or a monitor column whose monitorType is number.
                    if (d.getType().equals(FIELD_NUMBER) || d.getType().equals(FIELD_MONEY) || (d.getType().equals(FIELD_MONITOR) && d.getMonitorType().equals(FIELD_NUMBER))) {
                        hasSum = true;
                    }

                    if (d.getType().equals(FIELD_NUMBER)) {
                        numberList.add(d);
                    }

                    if (d.getType().equals(FIELD_MONEY)) {
                        moneyList.add(d);
                    }

                    if (d.getType().equals(FIELD_MONITOR) && d.getMonitorType().equals(FIELD_NUMBER)) {
                        userNumberList.add(d);
                    }

                }
                final TextView sumText = (TextView) boxView.findViewById(R.id.sum_text);
                if (hasSum) {
                    sumText.setVisibility(View.VISIBLE);
                } else {
                    sumText.setVisibility(View.GONE);
                }
                //----渲染子表-----
                FormAdapterModel formAdapterModel = new FormAdapterModel();
                formAdapterModel.setMonitorDate(dateMonitors);
                formAdapterModel.setMentId(customizeFormData.getFormData().getMentid());
                formAdapterModel.setLinkages(tableLinkages);
                formAdapterModel.setRequiredFields(tableRequiredFields);
                formAdapterModel.setNodeId(wfData.getNodeid());
                formAdapterModel.setFieldValues(fieldValues);
                formAdapterModel.setFieldDatas(newField);
                formAdapterModel.setReceiveType(customizeFormData.getWfData().getReceiveType());
                // The adapter receives the box index i. It hands that index back in the linkage
                // and picker callbacks, so results land in the right subtable.
                final FormExpandableAdapter expandAdapter = new FormExpandableAdapter(this, formAdapterModel, expandableListView, i);
                expandableListView.setAdapter(expandAdapter);
                expandAdapter.setFieldLinkageListener(this);
                expandAdapter.setIntervalLinkageListener(this);
                expandAdapter.setDateLinkageListener(this);
                // The label can be short, so tapping it shows the full totals text in a popup, but
                // only after a total has been computed.
                sumText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(sumText.getText().toString())){
                            showWorkInfoPopup(sumText, sumText.getText().toString());
                        }
                    }
                });
                // Recomputes the totals from the live fieldValues list after each change. For a
                // number column "Qty" with rows "1,200", "3" and "", the commas are stripped,
                // giving 1200 + 3 = 1203, and "Qty合计:" plus MiscUtils.formatDecimal(1203, 2) is
                // appended. Values that fail to parse add nothing. Entries and groups are
                // separated by a full-width comma.
                expandAdapter.setDataChangeListener(new FormExpandableAdapter.OnDataChangeListener() {
                    @Override
                    public void onDataChanged() {
                        StringBuilder content = new StringBuilder();
                        if (numberList.size() > 0) {
                            for (FieldData numberData : numberList) {
                                content.append(numberData.getTitle()).append("合计:");
                                double number = 0;
                                for (FieldValue values : fieldValues) {
                                    HashMap<String, String> mValues = values.getmValues();
                                    if (!TextUtils.isEmpty(mValues.get(numberData.getFieldid()))) {
                                        try {
                                            number += Double.parseDouble(mValues.get(numberData.getFieldid()).replaceAll(",", ""));
                                        } catch (Exception e) {
                                            number += 0;
                                        }

                                    }
                                }
                                content.append(MiscUtils.formatDecimal(number, 2));
                                if (numberList.indexOf(numberData) != numberList.size() - 1) {
                                    content.append("，");
                                }
                            }
                        }

                        if (moneyList.size() > 0) {
                            if (content.length() > 0) {
                                content.append("，");
                            }
                            for (FieldData moneyData : moneyList) {
                                content.append(moneyData.getTitle()).append("合计:");
                                double money = 0;
                                for (FieldValue values : fieldValues) {
                                    HashMap<String, String> mValues = values.getmValues();
                                    if (!TextUtils.isEmpty(mValues.get(moneyData.getFieldid()))) {
                                        try {
                                            money += Double.parseDouble(mValues.get(moneyData.getFieldid()).replaceAll(",", ""));
                                        } catch (Exception e) {
                                            money += 0;
                                        }

                                    }
                                }
                                content.append(MiscUtils.formatDecimal(money, 2));

                                if (moneyList.indexOf(moneyData) != moneyList.size() - 1) {
                                    content.append("，");
                                }
                            }
                        }

                        if (userNumberList.size() > 0) {
                            if (content.length() > 0) {
                                content.append("，");
                            }
                            for (FieldData userNumberData : userNumberList) {
                                content.append(userNumberData.getTitle()).append("合计:");
                                double userNumber = 0;
                                for (FieldValue values : fieldValues) {
                                    HashMap<String, String> mValues = values.getmValues();
                                    if (!TextUtils.isEmpty(mValues.get(userNumberData.getFieldid()))) {
                                        try {
                                            userNumber += Double.parseDouble(mValues.get(userNumberData.getFieldid()).replaceAll(",", ""));
                                        } catch (Exception e) {
                                            userNumber += 0;
                                        }
                                    }
                                }
                                content.append(MiscUtils.formatDecimal(userNumber, 2));

                                if (userNumberList.indexOf(userNumberData) != userNumberList.size() - 1) {
                                    content.append("，");
                                }
                            }
                        }
                        sumText.setText(content.toString());
                    }
                });
                // The position in this list equals the box index i, which every later lookup
                // relies on.
                dataBoxAdapters.add(expandAdapter);
                TextView dateBoxLabel = (TextView) boxView.findViewById(R.id.data_box_label);
                // The label number is 1-based while the box index is 0-based.
                dateBoxLabel.setText("明细(" + (i + 1) + ")");
                // The button's own text records whether the groups are expanded, so a single
                // listener can toggle between expanding and collapsing all groups.
                boxView.findViewById(R.id.expand_all_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView view = (TextView) v;
                        if (view.getText().equals("全部展开")) {
                            for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                                expandableListView.expandGroup(i);
                            }
                            view.setText("全部收起");
                        } else {
                            for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                                expandableListView.collapseGroup(i);
                            }
                            view.setText("全部展开");
                        }
                    }
                });

                // Rows can be added only in edit mode (permissionType 0) and when the page was not
                // opened through formType.
                if (permissionType == 0) {
                    if (TextUtils.isEmpty(formType)) {
                        boxView.findViewById(R.id.add_line_layout).setVisibility(View.VISIBLE);
                        boxView.findViewById(R.id.add_line).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new row has an empty value for every column id from the
                                // definition, including unsplit dateInterval ids. Its lineNum is
                                // the current row count, so with three rows (0..2) it gets 3. The
                                // new group is then expanded.
                                FieldValue fieldValue = new FieldValue();
                                HashMap<String, String> values = new HashMap<>();
                                HashMap<String, String> nameValues = new HashMap<>();
                                for (FieldData data : fieldData) {
                                    values.put(data.getFieldid(), "");
                                }
                                fieldValue.setmValues(values);
                                fieldValue.setNameValues(nameValues);
                                fieldValue.setLineNum(fieldValues.size());
                                fieldValues.add(fieldValue);
                                expandAdapter.notifyDataSetChanged();
                                expandableListView.expandGroup(expandAdapter.getGroupCount() - 1);
                            }
                        });
                    } else {
                        boxView.findViewById(R.id.add_line_layout).setVisibility(View.GONE);

                    }


                } else {
                    boxView.findViewById(R.id.add_line_layout).setVisibility(View.GONE);
                }
                dataBoxContainer.addView(boxView);
            }
        }
    }

    /**
     * One adapter per subtable, in the order of its databox index.
     */
    private List<FormExpandableAdapter> dataBoxAdapters = new ArrayList<>();

    /**
     * Fileid, or approver id, used as the placeholder for an add tile at the end of the picture
     * lists and the approver list.
     */
    private static final String OKEY = "-1";
    /**
     * A wfEid equal to this value, like an empty one, means edit mode (permissionType 0).
     */
    private static final String ZERO = "0";
    private static final String OS = "osskey";


    private static final String FIELD_NUMBER = "number";
    /**
     * Subtable column ids that receive the date, type, money and mark values of each bill row
     * built in parseFormWithSubTable.
     */
    private static final String FIELD_3743045884 = "3743045884";
    private static final String FIELD_3743045885 = "3743045885";
    private static final String FIELD_3743045886 = "3743045886";
    private static final String FIELD_3743045890 = "3743045890";
    private static final String FIELD_3743045891 = "3743045891";
    private static final String FIELD_MONITOR = "monitor";
    /**
     * Download base for file keys that do not match the cloud-storage rule; OS_CS_URL serves those
     * that do.
     */
    public static final String OSS_URL = "https://files.example/";
    public static final String OS_CS_URL = "https://cs-files.example/";

    private static final String NAME = "name";
    private static final String FIELD_MONEY = "money";
    private static final String DATA_BOX = "databox";
    /**
     * Results of the last required-field check. They persist between clicks, and
     * subRequiredResults is cleared only when a check fails.
     */
    private boolean mainRequiredFilled = false;
    private boolean subRequiredFilled = false;
    private List<Boolean> subRequiredResults = new ArrayList<>();


    /**
     * Dispatches the page buttons. The save button's meaning depends on permissionType: 0 collects
     * and validates values, then offers save or submit; 1 saves any edits and opens the approve
     * flow; 2 opens the workflow view.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.trace_btn) {
            // The trace button opens the workflow view in mode 2 for the current document.
            navigator.openWorkflow(Integer.parseInt(mentId), docId, customizeFormData.getWfData(), 2, false);
        } else if (v.getId() == R.id.save_commit_btn) {
            if (permissionType == 0) {
                String url = ApiClient.getBaseUrl() + "/nphone/cust/form/save";
                final RequestParams params = new RequestParams(url);
                params.addQueryStringParameter("userid", UserSession.getInstance().getUserData().getUserid());
                params.addQueryStringParameter("dbcid", UserSession.getInstance().getUserData().getDbcid());
                params.addQueryStringParameter("docid", docId);
                params.addQueryStringParameter("mentid", mentId);
                params.addQueryStringParameter("itemid", customizeFormData.getFormData().getItemid() + "");
                CookieModel cookieModel = CacheManager.get("cookie", "wd3", CookieModel.class);
                if (cookieModel != null) {
                    params.setUseCookie(true);
                    params.addHeader("Cookie", cookieModel.getName() + "=" + cookieModel.getValue());
                } else {
                    params.setUseCookie(false);
                }
                // mainData is the live props map, so values written into it here stay in the
                // model.
                Map<String, Object> mainData = customizeFormData.getFormData().getProps();
                List<FieldData> fieldDatas = customizeFormData.getFieldsWithFileImg();
                List<String> requiredFields = customizeFormData.getRequiredFields();
                // A required id fails when its prop is missing or its string form is empty. The
                // first failure stops the scan, and no required ids counts as filled.
                if (requiredFields.size() != 0) {
                    for (String id : requiredFields) {
                        if (mainData.get(id) == null || mainData.get(id).toString().equals("")) {
                            mainRequiredFilled = false;
                            break;
                        } else {
                            mainRequiredFilled = true;
                        }

                    }
                } else {
                    mainRequiredFilled = true;
                }


                // Body parameters are named by each field's name, not its id, and use the original
                // definitions, so a dateInterval is sent as a single value. An absent dateInterval
                // value is also written back to props as "".
                for (FieldData mainDa : fieldDatas) {
                    String type = mainDa.getType();
                    switch (type) {
                        case "dateInterval":
                            String dateIntervalValue = mainData.get(mainDa.getFieldid()) != null ? mainData.get(mainDa.getFieldid()).toString() : "";
                            mainData.put(mainDa.getFieldid(), dateIntervalValue);
                            params.addBodyParameter(mainDa.getName(), dateIntervalValue);
                            break;
                        case "file":
                        case "pic":
                            params.addBodyParameter(mainDa.getName(), mainData.get(mainDa.getFieldid()) != null ? mainData.get(mainDa.getFieldid()) + "" : "");
                            break;
                        default:
                            params.addBodyParameter(mainDa.getName(), mainData.get(mainDa.getFieldid()) != null ? mainData.get(mainDa.getFieldid()).toString() : "");
                            break;
                    }
                }
                //-------------------处理子表--------------------
                if (hasSubTable) {
                    for (int i = 0; i < dataBoxAdapters.size(); i++) {
                        FormExpandableAdapter expandAdapter = dataBoxAdapters.get(i);
                        expandAdapter.notifyDataSetChanged();
                        FormAdapterModel dataBoxModel = expandAdapter.getFormModel();
                        List<FieldValue> fieldValues = dataBoxModel.getFieldValues();
                        List<String> requiredIds = dataBoxModel.getRequiredFields();
                        // A box starts as filled only when it has no rows and no required columns.
                        // A box with required columns but zero rows therefore fails, and saving is
                        // blocked.
                        boolean requiredFilled = fieldValues.size() == 0 && requiredIds.size() == 0;
                        boolean rowMissing = false;
                        // totalRows is sent per box index, so the server knows how many LineNum
                        // entries to read.
                        params.addBodyParameter("props['totalRows" + i + "'].value", fieldValues.size() + "");
                        for (FieldValue fieldValue : fieldValues) {
                            HashMap<String, String> lineData = fieldValue.getmValues();
                            if (requiredIds.size() != 0) {
                                for (String id : requiredIds) {
                                    // Only a value that is present and empty fails. A required id
                                    // missing from the row map counts as filled. One failing row
                                    // marks the whole box through rowMissing.
                                    if (lineData.get(id) != null && lineData.get(id).equals("")) {
                                        requiredFilled = false;
                                        break;
                                    }
                                    requiredFilled = true;
                                }
                            } else {
                                subRequiredFilled = true;
                                requiredFilled = true;
                            }
                            if (!requiredFilled) {
                                rowMissing = true;
                            }
                            for (String key : lineData.keySet()) {
                                // Parameter names add 1 to the 0-based lineNum. Key "500" on row 0
                                // becomes props['500LineNum1'].value.
                                params.addBodyParameter("props['" + key + LINE_NUM + (fieldValue.getLineNum() + 1) + "'].value", lineData.get(key));

                            }
                        }
                        subRequiredResults.add(requiredFilled && !rowMissing);
                    }
                    // Every box must pass. With no results recorded, subRequiredFilled keeps
                    // whatever it already held.
                    for (Boolean aBoolean : subRequiredResults) {
                        if (aBoolean) {
                            subRequiredFilled = true;
                        } else {
                            subRequiredFilled = false;
                            break;
                        }
                    }
                } else {
                    subRequiredFilled = true;
                }

                // The results are cleared on failure so the next tap starts a fresh check.
                if (!mainRequiredFilled) {
                    showToast("请填写主表所有必填项再保存或提交");
                    subRequiredResults.clear();
                    return;
                }
                if (!subRequiredFilled) {
                    showToast("请填写所有子表必填项再保存或提交");
                    subRequiredResults.clear();
                    return;
                }


                // Builds a readable URI with the string parameters for the log only; the request
                // itself is sent from params.
                StringBuilder queryString = new StringBuilder();
                queryString.append("?");
                for (KeyValue param : params.getStringParams()) {
                    queryString.append(param.key).append("=").append(param.getValueStr()).append("&");
                }
                queryString.deleteCharAt(queryString.lastIndexOf("&"));
                LogUtil.i("CustomizeFormDetailSave", params.getUri() + queryString.toString());

                // Save posts the form, deletes the draft, records the approver choice and returns.
                // Submit posts the same params and then starts approval with ApproveSubmitRequest.
                // When bills were attached, both first move them with MoveEaacRequest.
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("提示")
                        .setMessage("保存或提交单据?")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading2();
                                ApiClient.addAuthHeaders(params);
                                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        hideLoading2();
                                        // The local draft is deleted as soon as the server
                                        // answers, before the body is parsed.
                                        DataSupport.deleteAll(FormSavedModel.class, "mentId=? and dbcid=? and submitUser=?", mentId, UserSession.getInstance().getUserData().getDbcid(), UserSession.getInstance().getUserData().getUserid());
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // The response's data holds the saved document id,
                                            // which new documents need for the workflow record and
                                            // the bill move.
                                            final String savedDocId = jsonObject.getString("data");
                                            // Stores the approver ids and template under the saved
                                            // doc id, so reopening that document restores them in
                                            // renderForm.
                                            FormSavedWFModel formSavedWFModel = new FormSavedWFModel();
                                            formSavedWFModel.setMentId(mentId);
                                            formSavedWFModel.setDocId(savedDocId);
                                            formSavedWFModel.setPersons(approverIds);
                                            formSavedWFModel.setWftId(wftId);
                                            formSavedWFModel.setWftName(wftName);
                                            formSavedWFModel.save();
                                            if (billDocIds.size() > 0) {
                                                // Joins the bill doc ids with commas: ["7", "9"]
                                                // becomes "7,9".
                                                String docids = "";
                                                for (int i = 0; i < billDocIds.size(); i++) {
                                                    docids += billDocIds.get(i);
                                                    if (i != billDocIds.size() - 1) {
                                                        docids += ",";
                                                    }
                                                }
                                                moveEaacRequest = new MoveEaacRequest();
                                                moveEaacRequest.setDocids(docids);
                                                showLoading2();
                                                moveEaacRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                                                    @Override
                                                    public void onRequestSuccess(BaseHttpApi<?> request) {
                                                        hideLoading2();
                                                        showToast("保存成功");
                                                        Intent intent = new Intent("com.alteBex.microSalary.finishBillView");
                                                        sendBroadcast(intent);
                                                        navigator.finishHost();
                                                    }

                                                    @Override
                                                    public void onRequestFailed(Exception error, String message) {
                                                        hideLoading2();
                                                        error.printStackTrace();
                                                        showToast("报销单保存失败");
                                                        LogUtil.e(getClass().getSimpleName(), "保存失败", error);

                                                        // If moving the bills fails, the just-saved document
                                                        // is deleted again under a fixed form id, and the
                                                        // outcome of that delete is not checked.
                                                        DeleteFormRequest deleteFormRequest = new DeleteFormRequest();
                                                        deleteFormRequest.setFormId("9100077");
                                                        deleteFormRequest.setDocId(savedDocId);
                                                        deleteFormRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                                                            @Override
                                                            public void onRequestSuccess(BaseHttpApi<?> request) {
                                                            }

                                                            @Override
                                                            public void onRequestFailed(Exception error, String message) {

                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                showToast("保存成功");
                                                navigator.finishHost();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        hideLoading2();
                                        ex.printStackTrace();
                                        LogUtil.e(getClass().getSimpleName(), "保存失败", ex);
                                        showToast("保存失败");
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });

                            }
                        }).setNeutralButton("提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading2();
                                ApiClient.addAuthHeaders(params);
                                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        hideLoading2();
                                        DataSupport.deleteAll(FormSavedModel.class, "mentId=? and dbcid=? and submitUser=?", mentId, UserSession.getInstance().getUserData().getDbcid(), UserSession.getInstance().getUserData().getUserid());
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            final String savedDocId = jsonObject.getString("data");

                                            // On submit, any bills are moved first, and approval
                                            // starts only after the move succeeds.
                                            if (billDocIds.size() > 0) {
                                                String docids = "";
                                                for (int i = 0; i < billDocIds.size(); i++) {
                                                    docids += billDocIds.get(i);
                                                    if (i != billDocIds.size() - 1) {
                                                        docids += ",";
                                                    }
                                                }
                                                moveEaacRequest = new MoveEaacRequest();
                                                moveEaacRequest.setDocids(docids);
                                                showLoading2();
                                                moveEaacRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                                                    @Override
                                                    public void onRequestSuccess(BaseHttpApi<?> request) {
                                                        hideLoading2();
                                                        ApproveSubmitRequest submitRequest = new ApproveSubmitRequest();
                                                        submitRequest.setDocId(savedDocId);
                                                        submitRequest.setMentId(mentId);

                                                        // For receiveType "3" no dynamic approvers are sent,
                                                        // matching the hidden approver area; otherwise the
                                                        // chosen ids go with the submit.
                                                        if (receiveType.equals("3")) {
                                                            submitRequest.setDynamicUser("");
                                                        } else {
                                                            submitRequest.setDynamicUser(approverIds);
                                                        }

                                                        submitRequest.setWftId(wftId);
                                                        submitRequest.setRejectProc("");
                                                        showLoading2();
                                                        submitRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                                                            @Override
                                                            public void onRequestSuccess(BaseHttpApi<?> request) {
                                                                hideLoading2();
                                                                showToast("操作成功");
                                                                Intent intent = new Intent("com.alteBex.microSalary.finishBillView");
                                                                sendBroadcast(intent);
                                                                navigator.finishHost();
                                                            }

                                                            @Override
                                                            public void onRequestFailed(Exception error, String message) {
                                                                hideLoading2();
                                                                error.printStackTrace();
                                                                showToast(message);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onRequestFailed(Exception error, String message) {
                                                        hideLoading2();
                                                        error.printStackTrace();
                                                        showToast("生成失败!");

                                                        DeleteFormRequest deleteFormRequest = new DeleteFormRequest();
                                                        deleteFormRequest.setFormId("9100077");
                                                        deleteFormRequest.setDocId(savedDocId);
                                                        deleteFormRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                                                            @Override
                                                            public void onRequestSuccess(BaseHttpApi<?> request) {

                                                            }

                                                            @Override
                                                            public void onRequestFailed(Exception error, String message) {

                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                // Without bills, the submit follows the save
                                                // directly and broadcasts a list refresh instead of
                                                // the bill-view finish.
                                                ApproveSubmitRequest requestt = new ApproveSubmitRequest();
                                                requestt.setDocId(savedDocId);
                                                requestt.setMentId(mentId);

                                                if (receiveType.equals("3")) {
                                                    requestt.setDynamicUser("");
                                                } else {
                                                    requestt.setDynamicUser(approverIds);
                                                }

                                                requestt.setWftId(wftId);
                                                requestt.setRejectProc("");
                                                showLoading2();
                                                requestt.asyncPost(new BaseHttpApi.ResponseListener() {
                                                    @Override
                                                    public void onRequestSuccess(BaseHttpApi<?> request) {
                                                        hideLoading2();
                                                        Intent intent = new Intent("com.alteBex.microSalary.updateFormsList");
                                                        sendBroadcast(intent);
                                                        showToast("操作成功");
                                                        navigator.finishHost();
                                                    }

                                                    @Override
                                                    public void onRequestFailed(Exception error, String message) {
                                                        hideLoading2();
                                                        error.printStackTrace();
                                                        showToast(message);
                                                    }
                                                });

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        hideLoading2();
                                        ex.printStackTrace();
                                        showToast("提交失败");
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        }).setNegativeButton("取消", null).create();
                alertDialog.show();
            } else if (permissionType == 2) {
                // View-only users see the workflow for the current document.
                navigator.openWorkflow(Integer.parseInt(mentId), docId, customizeFormData.getWfData(), 2, false);
            } else if (permissionType == 1) {
                // The approve path saves first only if the approver can edit something. That means
                // some main field, or some subtable column, whose wfStep contains the current node
                // id.
                boolean canApproveMain = false;
                List<FieldData> mFields = customizeFormData.getFieldDatas();
                for (FieldData d2 : mFields) {
                    if (d2.getWfStep().contains(customizeFormData.getWfData().getNodeid())) {
                        canApproveMain = true;
                        break;
                    }
                }
                if (hasSubTable) {
                    for (FormExpandableAdapter dataBoxExpandAdapter : dataBoxAdapters) {
                        dataBoxExpandAdapter.notifyDataSetChanged();
                        FormAdapterModel adapterModel = dataBoxExpandAdapter.getFormModel();
                        List<FieldData> fieldDatas = adapterModel.getFieldDatas();
                        for (FieldData fieldData : fieldDatas) {
                            // This break exits only the column loop of the current box; the
                            // remaining boxes are still walked.
                            if (fieldData.getWfStep().contains(customizeFormData.getWfData().getNodeid())) {
                                canApproveMain = true;
                                break;
                            }
                        }
                    }
                }

                if (canApproveMain) {
                    // Builds the same save request as edit mode. On success, the workflow opens in
                    // mode 1 using the docid the server returns.
                    String url = ApiClient.getBaseUrl() + "/nphone/cust/form/save";
                    final RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("userid", UserSession.getInstance().getUserData().getUserid());
                    params.addQueryStringParameter("dbcid", UserSession.getInstance().getUserData().getDbcid());
                    params.addQueryStringParameter("docid", docId);
                    params.addQueryStringParameter("mentid", mentId);
                    params.addQueryStringParameter("itemid", customizeFormData.getFormData().getItemid() + "");
                    CookieModel cookieModel = CacheManager.get("cookie", "wd3", CookieModel.class);
                    if (cookieModel != null) {
                        params.setUseCookie(true);
                        params.addHeader("Cookie", cookieModel.getName() + "=" + cookieModel.getValue());
                    } else {
                        params.setUseCookie(false);
                    }
                    Map<String, Object> mainData = customizeFormData.getFormData().getProps();
                    List<FieldData> fieldDatas = customizeFormData.getFieldsWithFileImg();
                    List<String> requiredFields = customizeFormData.getRequiredFields();
                    if (requiredFields.size() != 0) {
                        for (String id : requiredFields) {
                            if (mainData.get(id) == null || mainData.get(id).toString().equals("")) {
                                mainRequiredFilled = false;
                                break;
                            } else {
                                mainRequiredFilled = true;
                            }

                        }
                    } else {
                        mainRequiredFilled = true;
                    }


                    // Unlike edit mode, there is no dateInterval case here, so those values go
                    // through the default toString branch.
                    for (FieldData mainDa : fieldDatas) {
                        String type = mainDa.getType();
                        switch (type) {
                            case "file":
                            case "pic":
                                params.addBodyParameter(mainDa.getName(), mainData.get(mainDa.getFieldid()) != null ? mainData.get(mainDa.getFieldid()) + "" : "");
                                break;
                            default:
                                params.addBodyParameter(mainDa.getName(), mainData.get(mainDa.getFieldid()) != null ? mainData.get(mainDa.getFieldid()).toString() : "");
                                break;
                        }
                    }
                    //-------------------处理子表--------------------
                    if (hasSubTable) {
                        for (int i = 0; i < dataBoxAdapters.size(); i++) {
                            FormExpandableAdapter expandAdapter = dataBoxAdapters.get(i);
                            FormAdapterModel dataBoxModel = expandAdapter.getFormModel();
                            List<FieldValue> fieldValues = dataBoxModel.getFieldValues();
                            List<String> requiredIds = dataBoxModel.getRequiredFields();
                            boolean requiredFilled = fieldValues.size() == 0 && requiredIds.size() == 0;
                            boolean rowMissing = false;
                            // Rows are sent in the same props['<id>LineNum<n>'].value form as edit
                            // mode. This path does not refresh the adapters first.
                            params.addBodyParameter("props['totalRows" + i + "'].value", fieldValues.size() + "");
                            for (FieldValue fieldValue : fieldValues) {
                                HashMap<String, String> lineData = fieldValue.getmValues();
                                if (requiredIds.size() != 0) {
                                    for (String id : requiredIds) {
                                        if (lineData.get(id) != null && lineData.get(id).equals("")) {
                                            requiredFilled = false;
                                            break;
                                        }
                                        requiredFilled = true;
                                    }
                                } else {
                                    requiredFilled = true;
                                }
                                if (!requiredFilled) {
                                    rowMissing = true;
                                }
                                for (String key : lineData.keySet()) {
                                    params.addBodyParameter("props['" + key + LINE_NUM + (fieldValue.getLineNum() + 1) + "'].value", lineData.get(key));

                                }
                            }
                            subRequiredResults.add(requiredFilled && !rowMissing);
                        }
                        for (Boolean aBoolean : subRequiredResults) {
                            if (aBoolean) {
                                subRequiredFilled = true;
                            } else {
                                subRequiredFilled = false;
                                break;
                            }
                        }
                    } else {
                        subRequiredFilled = true;
                    }

                    if (!mainRequiredFilled) {
                        showToast("请填写主表所有必填项");
                        subRequiredResults.clear();
                        return;
                    }
                    if (!subRequiredFilled) {
                        showToast("请填写所有子表必填项");
                        subRequiredResults.clear();
                        return;
                    }

                    showLoading2();
                    ApiClient.addAuthHeaders(params);
                    x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            hideLoading2();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                final String savedDocId = jsonObject.getString("data");
                                navigator.openWorkflow(Integer.parseInt(mentId), savedDocId, customizeFormData.getWfData(), 1, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("表单修改保存失败");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            hideLoading2();
                            ex.printStackTrace();
                            showToast("表单修改保存失败");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                } else {
                    // With nothing editable at this node, the approve flow opens directly without
                    // saving.
                    navigator.openWorkflow(Integer.parseInt(mentId), docId, customizeFormData.getWfData(), 1, false);
                }
            }

        } else if (v.getId() == R.id.approve_tree_btn) {
            // Opens the approver chooser with the current selection and the onlyFixed flag. The
            // result arrives as request 17.
            Intent mIntent = new Intent(CustomizeFormDetailActivity.this, ChooseSpPersonActivity.class);
            mIntent.putExtra("type", "ChooseSP");
            mIntent.putExtra("mentid", customizeFormData.getFormData().getMentid());
            mIntent.putExtra("onlyFixed", customizeFormData.getFormData().getOnlyFixed());
            if (!TextUtils.isEmpty(approverIds)) {
                String persons[] = approverIds.split(",");
                mIntent.putExtra("persons", persons);
            } else {
                mIntent.putExtra("persons", new String[]{});
            }
            startActivityForResult(mIntent, 17);

        } else if (v.getId() == R.id.add_file) {
        } else if (v.getId() == R.id.break_btn) {
            // This activity is the OK listener, so confirming the dialog runs onOKClicked.
            if (breakDialog == null) {
                breakDialog = new OkCancelDialog(this);
                breakDialog.setMessage("确认中断？");
                breakDialog.setOkListener(this);
            }
            breakDialog.show();
        } else if (v.getId() == R.id.return_btn) {
            onBackPressed();
        }

    }

    /**
     * Calls the default back handling first, then stores a draft only for a document at node "0"
     * (or without wf data) whose props are not empty. Every other case just closes the host.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (customizeFormData != null && customizeFormData.getFormData() != null) {
            Map<String, Object> formData = customizeFormData.getFormData().getProps();
            if (formData.size() == 0) {
                navigator.finishHost();
                return;
            }

            if (customizeFormData.getWfData() != null && !"0".equals(customizeFormData.getWfData().getNodeid())) {
                navigator.finishHost();
                return;
            }

            List<FieldData> fieldDatas = customizeFormData.getFieldsWithFileImg();
            JSONObject jsonObject = new JSONObject();
            try {
                for (FieldData fieldData : fieldDatas) {
                    switch (fieldData.getType()) {
                        case "dateInterval":
                            String intervalValue = formData.get(fieldData.getFieldid()) != null ? formData.get(fieldData.getFieldid()).toString() : "";
                            jsonObject.put(fieldData.getFieldid(), intervalValue);
                            break;
                        case "file":
                            // Besides the id string, the file objects are stored under fieldId +
                            // "name", the same key the parsers turn back into UserFileData lists
                            // on restore.
                            jsonObject.put(fieldData.getFieldid(), formData.get(fieldData.getFieldid()) != null ? formData.get(fieldData.getFieldid()) + "" : "");
                            JSONArray attachs = new JSONArray();
                            for (UserFileData fileData : fileAdapters.get(fieldData.getFieldid()).getFiles()) {
                                JSONObject object = new JSONObject();
                                object.put("filetype", fileData.getFileType());
                                object.put("createdate", fileData.getCreateDate());
                                object.put("filename", fileData.getFileName());
                                object.put("filesize", fileData.getFileSize());
                                object.put("osskey", fileData.getOssKey());
                                object.put("fileid", fileData.getFileid());
                                attachs.put(object);
                            }
                            jsonObject.put(fieldData.getFieldid() + NAME, attachs);
                            break;
                        case "pic":
                            jsonObject.put(fieldData.getFieldid(), formData.get(fieldData.getFieldid()) != null ? formData.get(fieldData.getFieldid()) + "" : "");
                            JSONArray pics = new JSONArray();
                            // The add placeholder is skipped, so only real images are stored in
                            // the draft.
                            for (UserFileData fileData : imageFiles.get(fieldData.getFieldid())) {
                                if (OKEY.equals(fileData.getFileid())) {
                                    continue;
                                }
                                JSONObject object = new JSONObject();
                                object.put("filetype", fileData.getFileType());
                                object.put("createdate", fileData.getCreateDate());
                                object.put("filename", fileData.getFileName());
                                object.put("filesize", fileData.getFileSize());
                                object.put("osskey", fileData.getOssKey());
                                object.put("fileid", fileData.getFileid());
                                pics.put(object);
                            }
                            jsonObject.put(fieldData.getFieldid() + NAME, pics);
                            break;
                        default:
                            jsonObject.put(fieldData.getFieldid(), formData.get(fieldData.getFieldid()) != null ? formData.get(fieldData.getFieldid()).toString() : "");
                            break;
                    }
                }
                //----处理子表
                if (hasSubTable) {
                    for (int i = 0; i < dataBoxAdapters.size(); i++) {
                        JSONArray jsonArray = new JSONArray();
                        FormExpandableAdapter expandAdapter = dataBoxAdapters.get(i);
                        FormAdapterModel dataBoxModel = expandAdapter.getFormModel();
                        List<FieldValue> fieldValues = dataBoxModel.getFieldValues();
                        for (FieldValue fieldValue : fieldValues) {
                            HashMap<String, String> mValues = fieldValue.getmValues();
                            Set<String> allKeys = mValues.keySet();

                            JSONObject subJson = new JSONObject();
                            for (String key : allKeys) {
                                subJson.put(key, mValues.get(key));
                            }
                            int index = fieldValues.indexOf(fieldValue);
                            subJson.put("lineNum", index);
                            jsonArray.put(subJson);
                        }
                        jsonObject.put(DATA_BOX + i, jsonArray);
                    }
                }

                // The collected props replace data.formData.props inside formJson, so on restore
                // renderForm sees the draft values as if the server had sent them.
                JSONObject object = formJson.getJSONObject("data");
                JSONObject formDataJson = object.getJSONObject("formData");
                formDataJson.put("props", jsonObject);
                FormSavedModel formSavedModel = new FormSavedModel();
                formSavedModel.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                formSavedModel.setSubmitUser(UserSession.getInstance().getUserData().getUserid());
                formSavedModel.setMentId(mentId);
                formSavedModel.setFormJson(formJson.toString());
                // Updates the row matching ment, dbcid and user, or inserts it, keeping one draft
                // per form and user. Any exception while building the draft is only logged, and
                // the page still closes.
                formSavedModel.saveOrUpdate("mentId=? and dbcid=? and submitUser=?", mentId, UserSession.getInstance().getUserData().getDbcid(), UserSession.getInstance().getUserData().getUserid());

            } catch (Exception e) {
                e.printStackTrace();
            }
            navigator.finishHost();
        } else {
            navigator.finishHost();
        }
    }

    /**
     * Orders rows by ascending lineNum. It returns 1 only when the first row's lineNum is greater
     * and -1 in every other case.
     */
    private Comparator<FieldValue> lineNumComparator = new Comparator<FieldValue>() {
        @Override
        public int compare(FieldValue o1, FieldValue o2) {
            return compareByLineNum(o1, o2);
        }

        public int compareByLineNum(FieldValue fieldValue, FieldValue fieldValue1) {
            if (fieldValue.getLineNum() > fieldValue1.getLineNum()) {
                return 1;
            }
            return -1;
        }
    };

    /**
     * A null Intent is ignored. RESULT_OK results update main-table fields, pictures, files or
     * approvers. Result code 1 updates a subtable cell addressed by dataBoxPosition, groupPosition
     * (row) and childPosition (column).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            FormData formData = customizeFormData.getFormData();
            final List<FieldData> fieldDatas = customizeFormData.getFieldDatas();
            switch (requestCode) {
                case 2001:
                    String personIdValue = data.getStringExtra("personid");
                    int personPosition = data.getIntExtra("groupPosition", -1);
                    // For main-table pickers, groupPosition indexes
                    // customizeFormData.getFieldDatas(), the list with split intervals that the
                    // main adapter shows.
                    formData.getProps().put(fieldDatas.get(personPosition).getFieldid(), personIdValue);
                    formAdapter.notifyDataSetChanged();
                    break;
                case 10:
                    bundle = data.getExtras();
                    List<String> chosenDepartments = bundle.getStringArrayList("chosenDepartment");
                    String departmentIds = "";
                    // Chosen department ids are joined with commas; an empty or missing list
                    // stores "".
                    if (chosenDepartments != null && chosenDepartments.size() > 0) {
                        for (int p = 0; p < chosenDepartments.size(); p++) {
                            departmentIds += chosenDepartments.get(p);
                            if (p != chosenDepartments.size() - 1) {
                                departmentIds += ",";
                            }
                        }
                    }
                    int i = bundle.getInt("groupPosition", -1);
                    formData.getProps().put(fieldDatas.get(i).getFieldid(), departmentIds);
                    formAdapter.notifyDataSetChanged();
                    break;
                case 11:
                    bundle = data.getExtras();
                    List<String> chosenPosts = bundle.getStringArrayList("chosenPost");
                    String postIds = "";
                    if (chosenPosts != null && chosenPosts.size() > 0) {
                        for (int p = 0; p < chosenPosts.size(); p++) {
                            postIds += chosenPosts.get(p);
                            if (p != chosenPosts.size() - 1) {
                                postIds += ",";
                            }
                        }
                    }
                    int postGroupPosition = bundle.getInt("groupPosition", -1);
                    String postNames = bundle.getString("postNames");
                    formData.getProps().put(fieldDatas.get(postGroupPosition).getFieldid(), postIds);
                    // Post names are stored under fieldId + "name" next to the ids, so the adapter
                    // can show names.
                    formData.getProps().put(fieldDatas.get(postGroupPosition).getFieldid() + "name", postNames);
                    formAdapter.notifyDataSetChanged();
                    break;
                case 12:
                    String remarkText = data.getStringExtra("remarkText");
                    int index = data.getIntExtra("groupPosition", -1);
                    formData.getProps().put(fieldDatas.get(index).getFieldid(), remarkText);
                    formAdapter.notifyDataSetChanged();
                    break;
                case 2003:
                    // The selection is remembered for the current picture field even when it is
                    // empty. Only a non-empty selection changes the grid.
                    ArrayList<CSFileModel> csFiles = (ArrayList<CSFileModel>) data.getSerializableExtra("selected");
                    csFileMap.put(currentImageFieldId, csFiles);
                    if (csFiles == null || csFiles.size() == 0) {
                        return;
                    }
                    StringBuilder fileIds = new StringBuilder();
                    List<UserFileData> dataList = imageFiles.get(currentImageFieldId);
                    for (int j = 0; j < csFiles.size(); j++) {
                        CSFileModel csModel = csFiles.get(j);
                        // Images are added only while a placeholder is last. For 14 images plus
                        // the placeholder (size 15), adding one makes 16, the placeholder is
                        // removed, and the next file stops the loop. A field therefore holds at
                        // most 15 images.
                        if (!OKEY.equals(dataList.get(dataList.size() - 1).getFileid())) {
                            break;
                        }
                        if (fileIds.length() > 0) {
                            fileIds.append(";");
                        }
                        // Cloud-storage ids get the "cs" prefix, matching the prefix renderForm
                        // uses when it builds ids.
                        fileIds.append("cs").append(csModel.getFileid());
                        //----向图片列表中加入图片
                        UserFileData userFileData = new UserFileData();
                        userFileData.setOssKey(csModel.getFiOssKey());
                        userFileData.setFileid(csModel.getFileid() + "");
                        dataList.add(dataList.size() - 1, userFileData);
                        if (dataList.size() == 16) {
                            dataList.remove(dataList.size() - 1);
                        }
                    }
                    imageAdapters.get(currentImageFieldId).notifyDataSetChanged();
                    // New ids are appended to the stored string with ";" when it is not empty. The
                    // combined string goes both to imageFileIds and to props for saving.
                    String picIds = imageFileIds.get(currentImageFieldId);
                    String newPicIds = "";
                    if (!TextUtils.isEmpty(picIds)) {
                        newPicIds = picIds + ";";
                    } else {
                        newPicIds = picIds;
                    }
                    newPicIds += fileIds;
                    imageFileIds.put(currentImageFieldId, newPicIds);
                    formData.getProps().put(currentImageFieldId, newPicIds);
                    break;
                case 17:
                    approverIds = data.getStringExtra("selected");
                    wftId = data.getStringExtra("mbid");
                    String nextUserName = data.getStringExtra("personname");
                    // A non-empty wftId means a template was chosen, so the grid is hidden and its
                    // name shown. Otherwise the grid is rebuilt from the comma-separated persons,
                    // with OKEY appended.
                    if (!TextUtils.isEmpty(approverIds) || !"".equals(wftId) || !"".equals(nextUserName)) {
                        if (!TextUtils.isEmpty(wftId)) {
                            findViewById(R.id.select_user_btn).setVisibility(View.VISIBLE);
                            findViewById(R.id.approve_user_grid).setVisibility(View.GONE);
                            setTextById(R.id.user_name, nextUserName);
                            wftName = nextUserName;
                        } else {
                            String[] persons = approverIds.split(",");
                            approverList.clear();
                            approverList.addAll(Arrays.asList(persons));
                            approverList.add(OKEY);
                            findViewById(R.id.select_user_btn).setVisibility(View.GONE);
                            findViewById(R.id.approve_user_grid).setVisibility(View.VISIBLE);
                            approverAdapter = new ApproverAdapter(CustomizeFormDetailActivity.this, approverList);
                            approveUserGrid.setAdapter(approverAdapter);
                        }
                    }
                    break;
                case 18:
                    // The selection replaces the field's files. Ids are rebuilt with the cs rule,
                    // so [{oss "cs-x", id 5}, {oss "other", id 8}] becomes "cs5;8".
                    ArrayList<UserFileData> userFileDatas = (ArrayList<UserFileData>) data.getSerializableExtra("selected");
                    String fileIdsStr = "";
                    for (int j = 0; j < userFileDatas.size(); j++) {
                        UserFileData userFileData = userFileDatas.get(j);
                        String oss = userFileData.getOssKey();
                        if (oss.startsWith("cs-") || oss.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) || oss.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                            fileIdsStr += "cs";
                        }
                        fileIdsStr += userFileData.getFileid();
                        if (j != userFileDatas.size() - 1) {
                            fileIdsStr += ";";
                        }
                    }
                    fileAdapters.get(currentFileFieldId).getFiles().clear();
                    fileAdapters.get(currentFileFieldId).getFiles().addAll(userFileDatas);
                    customizeFormData.getFormData().getProps().put(currentFileFieldId, fileIdsStr);
                    fileAdapters.get(currentFileFieldId).notifyDataSetChanged();

                    break;
            }


        } else if (resultCode == 1) {
            int dataBoxPosition;
            int fieldPosition;
            int groupPosition;
            switch (requestCode) {
                case 15:
                    dataBoxPosition = data.getIntExtra("dataBoxPosition", -1);
                    groupPosition = data.getIntExtra("groupPosition", -1);
                    fieldPosition = data.getIntExtra("childPosition", -1);

                    List<String> deps = data.getStringArrayListExtra("chosenDepartment");
                    String departmentIds = "";
                    if (deps != null && deps.size() > 0) {
                        for (int p = 0; p < deps.size(); p++) {
                            departmentIds += deps.get(p);
                            if (p != deps.size() - 1) {
                                departmentIds += ",";
                            }
                        }
                    }
                    // A missing dataBoxPosition (-1) ignores the result. Otherwise the column is
                    // looked up in the adapter's split column list and the row by group position.
                    if (dataBoxPosition != -1) {
                        FormExpandableAdapter adapter = dataBoxAdapters.get(dataBoxPosition);
                        List<FieldData> sub = adapter.getFormModel().getFieldDatas();
                        FieldData fieldData = sub.get(fieldPosition);
                        adapter.getFieldValue(groupPosition).getmValues().put(fieldData.getFieldid(), departmentIds);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 14:
                    dataBoxPosition = data.getIntExtra("dataBoxPosition", -1);
                    groupPosition = data.getIntExtra("groupPosition", -1);
                    fieldPosition = data.getIntExtra("childPosition", -1);
                    String postIds = data.getStringExtra("chosenPost");
                    String postNames = data.getStringExtra("postNames");
                    if (dataBoxPosition != -1) {
                        FormExpandableAdapter adapter = dataBoxAdapters.get(dataBoxPosition);
                        List<FieldData> sub = adapter.getFormModel().getFieldDatas();
                        FieldData fieldData = sub.get(fieldPosition);
                        HashMap<String, String> mValues = adapter.getFieldValue(groupPosition).getmValues();
                        HashMap<String, String> nameValues = adapter.getFieldValue(groupPosition).getNameValues();
                        mValues.put(fieldData.getFieldid(), postIds);
                        // Post names go to the row's nameValues under fieldId + "name", which the
                        // subtable parser fills from keys containing "name".
                        nameValues.put(fieldData.getFieldid() + "name", postNames);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 13:
                    dataBoxPosition = data.getIntExtra("dataBoxPosition", -1);
                    groupPosition = data.getIntExtra("groupPosition", -1);
                    fieldPosition = data.getIntExtra("childPosition", -1);
                    String remarkText = data.getStringExtra("remarkText");
                    if (dataBoxPosition != -1) {
                        FormExpandableAdapter adapter = dataBoxAdapters.get(dataBoxPosition);
                        List<FieldData> sub = adapter.getFormModel().getFieldDatas();
                        FieldData fieldData = sub.get(fieldPosition);
                        adapter.getFieldValue(groupPosition).getmValues().put(fieldData.getFieldid(), remarkText);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 16:
                    dataBoxPosition = data.getIntExtra("dataBoxPosition", -1);
                    groupPosition = data.getIntExtra("groupPosition", -1);
                    fieldPosition = data.getIntExtra("childPosition", -1);
                    String personId = data.getStringExtra("personid");
                    if (dataBoxPosition != -1) {
                        FormExpandableAdapter adapter = dataBoxAdapters.get(dataBoxPosition);
                        List<FieldData> sub = adapter.getFormModel().getFieldDatas();
                        FieldData fieldData = sub.get(fieldPosition);
                        adapter.getFieldValue(groupPosition).getmValues().put(fieldData.getFieldid(), personId);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Tapping the OKEY tile opens the chooser (request 17). Tapping a person removes them and
     * rebuilds approverIds from every entry except the last placeholder. For [a, b, c, -1],
     * tapping b leaves [a, c, -1] and "a,c". When only the placeholder remains, the list is
     * cleared and the default workflow label returns.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String userId = approverList.get(position);
        if (userId.equals(OKEY)) {
            navigator.openChooseSpPersonForMent("ChooseSP", approverIds.split(","), customizeFormData.getFormData().getMentid(), 17);
        } else {
            approverList.remove(position);
            approverIds = "";
            for (int i = 0; i < approverList.size() - 1; i++) {
                approverIds += approverList.get(i);
                if (i != approverList.size() - 2) {
                    approverIds += ",";
                }
            }
            if (approverList.size() == 1) {
                approverList.clear();
            }
            approverAdapter.notifyDataSetChanged();
            if (approverList.size() == 0) {
                findViewById(R.id.select_user_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.approve_user_grid).setVisibility(View.GONE);
                wftId = "";
                setTextById(R.id.user_name, DEFAULT_WORK_FLOW);
            }
        }
    }

    /**
     * Asks the server for earlier values of the linkage's related fields. dataBoxIndex -1 means
     * the main table and sets sub to "false". If any returned value is non-empty, the user is
     * asked whether to apply them to props or to the given subtable row.
     */
    @Override
    public void onFieldLinkage(final int dataBoxIndex, String linkageField, String value, String fieldValue, final String lineNum) {
        formLinkageRequest.formatRequestTag(linkageField, value);
        formLinkageRequest.setFieldValue(fieldValue);
        formLinkageRequest.setSub(dataBoxIndex == -1 ? "false" : "true");

        formLinkageRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                JSONObject result = (JSONObject) formLinkageRequest.lastResult();
                try {
                    JSONObject data = result.getJSONObject("data");
                    JSONObject formData = data.optJSONObject("formData");
                    if (formData != null) {
                        JSONObject field = data.getJSONObject("field");
                        // For the main table, every field with a relatedField is collected, and
                        // its value is read from the returned formData.props.
                        if (dataBoxIndex == -1) {
                            JSONArray array = field.optJSONArray("array");
                            List<String> subs = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject sub = array.getJSONObject(i);
                                String relatedField = sub.optString("relatedField");
                                if (!TextUtils.isEmpty(relatedField)) {
                                    subs.add(sub.optString("fieldid"));
                                }
                            }
                            JSONObject props = data.getJSONObject("formData").getJSONObject("props");
                            final Map<String, String> values = new HashMap<>();
                            for (String feildId : subs) {
                                values.put(feildId, props.optString(feildId));
                            }
                            boolean isNull = true;
                            for (String key : values.keySet()) {
                                if (!TextUtils.isEmpty(values.get(key))) {
                                    isNull = false;
                                    break;
                                }
                            }
                            // When every returned value is empty there is nothing to offer, so no
                            // dialog appears.
                            if (isNull) return;
                            new AlertDialog.Builder(CustomizeFormDetailActivity.this)
                                    .setTitle("提示")
                                    .setMessage("系统自动检索到历史联动字段内容，是否更新联动字段？")
                                    .setNegativeButton("否", null)
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            customizeFormData.getFormData().getProps().putAll(values);
                                            formAdapter.notifyDataSetChanged();
                                        }
                                    })
                                    .create().show();
                            return;
                        }
                        // For a subtable, only the returned row whose lineNum equals
                        // formData.linkLineNum supplies values. The chosen values are then merged
                        // into the row at index lineNum of the local list.
                        final JSONArray dataBox = field.optJSONArray("databox" + dataBoxIndex);
                        List<String> subs = new ArrayList<>();
                        for (int i = 0; i < dataBox.length(); i++) {
                            JSONObject sub = dataBox.getJSONObject(i);
                            String relatedField = sub.optString("relatedField");
                            if (!TextUtils.isEmpty(relatedField)) {
                                subs.add(sub.getString("fieldid"));
                            }
                        }
                        JSONObject formDataObject = data.getJSONObject("formData");
                        JSONObject props = formDataObject.getJSONObject("props");
                        String linkLineNum = formDataObject.getString("linkLineNum");
                        JSONArray array = props.getJSONArray("databox" + dataBoxIndex);
                        final Map<String, String> values = new HashMap<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            if (jsonObject != null) {
                                String rowLineNum = jsonObject.getString("lineNum");
                                if (rowLineNum.equals(linkLineNum)) {
                                    for (String feildId : subs) {
                                        values.put(feildId, jsonObject.optString(feildId));
                                    }
                                }
                            }
                        }
                        boolean isNull = true;
                        for (String key : values.keySet()) {
                            if (!TextUtils.isEmpty(values.get(key))) {
                                isNull = false;
                                break;
                            }
                        }
                        if (isNull) return;
                        new AlertDialog.Builder(CustomizeFormDetailActivity.this)
                                .setTitle("提示")
                                .setMessage("系统自动检索到历史联动字段内容，是否更新联动字段？")
                                .setNegativeButton("否", null)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FormExpandableAdapter dataBoxExpandAdapter = dataBoxAdapters.get(dataBoxIndex);
                                        FormAdapterModel adapterModel = dataBoxExpandAdapter.getFormModel();
                                        List<FieldValue> fieldValues = adapterModel.getFieldValues();
                                        FieldValue lineValue = fieldValues.get(Integer.parseInt(lineNum));
                                        lineValue.getmValues().putAll(values);
                                        dataBoxAdapters.get(dataBoxIndex).notifyDataSetChanged();
                                    }
                                })
                                .create()
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches work times for the chosen date and appends the morning or afternoon start time to
     * it. For date D and "上午" it stores "D " plus workTimeStartAM. Any other timeType stores the
     * plain date. The value goes to the main props or to the given subtable row.
     */
    @Override
    public void onDateLinkage(final int dataBoxIndex, final int dataModelGroupPosition, final String src, final String linkDateId, final String timeType) {
        workTimeRequest.setDate(src);
        showLoading2();
        workTimeRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                Map<String, WorkTimeData> times = (Map<String, WorkTimeData>) workTimeRequest.lastResult();
                String srcDate = src;
                if (timeType.equals("上午")) {
                    srcDate += " " + times.get(src).getWorkTimeStartAM();
                } else if (timeType.equals("下午")) {
                    srcDate += " " + times.get(src).getWorkTimeStartPM();
                }
                if (dataBoxIndex == -1) {
                    customizeFormData.getFormData().getProps().put(linkDateId, srcDate);
                    formAdapter.notifyDataSetChanged();
                } else {
                    FormExpandableAdapter adapter = dataBoxAdapters.get(dataBoxIndex);
                    FieldValue fieldValue = adapter.getFormModel().getFieldValues().get(dataModelGroupPosition);
                    fieldValue.getmValues().put(linkDateId, srcDate);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                e.printStackTrace();
            }
        });
    }

    /**
     * Inserted between a column id and its 1-based line number in subtable parameter names.
     */
    private static final String LINE_NUM = "LineNum";
    /**
     * Prefix for ids of cloud-storage files in picture id strings.
     */
    private static final String CS = "cs";
    /**
     * Label restored on the select button when the last approver is removed.
     */
    private static final String DEFAULT_WORK_FLOW = "默认流程";


    /**
     * Runs when the break dialog is confirmed. It asks the server to break the document's
     * workflow, broadcasts a list refresh and closes the page.
     */
    @Override
    public void onOKClicked() {
        approveBlackoutRequest.setDocId(docId);
        approveBlackoutRequest.setMentId(Integer.parseInt(mentId));
        showLoading2();
        approveBlackoutRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                showToast("中断成功");
                Intent intent = new Intent("com.alteBex.microSalary.updateFormsList");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                hideLoading2();
                error.printStackTrace();
                showToast("中断失败");
            }
        });
    }

    /**
     * Fetches work times for both dates, requested as "start,end". timeType has the form "X~Y": a
     * morning or afternoon start takes workTimeStartAM or workTimeStartPM, and the end takes
     * workTimeStopAM or workTimeStopPM. The result "start ~ end" is stored under the key passed as
     * lineNum, in props or in the subtable row.
     */
    @Override
    public void onIntervalLinkage(final int dataBoxIndex, final int dataModelGroupPosition, final String srcDate, final String linkEndDateId, final String lineNum, final String timeType) {
        workTimeRequest.setDate(srcDate + "," + linkEndDateId);
        showLoading2();
        workTimeRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                Map<String, WorkTimeData> times = (Map<String, WorkTimeData>) workTimeRequest.lastResult();

                // The first part belongs to the start date and the second to the end date. A part
                // without 上午 or 下午 stays as its original text.
                String datas[] = timeType.split("~");


                if (datas[0].contains("上午")) {
                    datas[0] = srcDate + " " + times.get(srcDate).getWorkTimeStartAM();
                } else if (datas[0].contains("下午")) {
                    datas[0] = srcDate + " " + times.get(srcDate).getWorkTimeStartPM();
                }

                if (datas[1].contains("上午")) {
                    datas[1] = linkEndDateId + " " + times.get(linkEndDateId).getWorkTimeStopAM();
                } else if (datas[1].contains("下午")) {
                    datas[1] = linkEndDateId + " " + times.get(linkEndDateId).getWorkTimeStopPM();
                }

                String dateResult = datas[0] + " ~ " + datas[1];
                try {
                    // An end not after the start is rejected with a toast and nothing is stored.
                    // If either end cannot be parsed, the check is skipped and the value is still
                    // stored.
                    long startTime = minuteDateFormat.parse(datas[0]).getTime();
                    long endTime = minuteDateFormat.parse(datas[1]).getTime();
                    if (endTime <= startTime) {
                        showToast("结束时间不能小于开始时间");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                if (dataBoxIndex == -1) {
                    customizeFormData.getFormData().getProps().put(lineNum, dateResult);
                    formAdapter.notifyDataSetChanged();
                } else {
                    FormExpandableAdapter adapter = dataBoxAdapters.get(dataBoxIndex);
                    FieldValue fieldValue = adapter.getFormModel().getFieldValues().get(dataModelGroupPosition);
                    fieldValue.getmValues().put(lineNum, dateResult);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                e.printStackTrace();
            }
        });
    }

    protected void hideKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already set to
        // hidden and some view holds focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(formFinishReceiver);
    }

    private void showWorkInfoPopup(TextView anchor, String info) {
        View view = View.inflate(this, R.layout.popwindowsworkinfotext, null);
        // A focusable popup filling the screen. Tapping anywhere on its content dismisses it.
        workInfoPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        workInfoPopup.setBackgroundDrawable(new BitmapDrawable());
        workInfoPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        workInfoPopup.setFocusable(true);
        workInfoPopup.update();
        TextView textView = (TextView) view.findViewById(R.id.text_content);
        textView.setText(info);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workInfoPopup.dismiss();
            }
        });
    }

    /**
     * Compares canonical paths with a trailing separator. For dir /a/file, "/a/file/../x" resolves
     * to /a/x and is refused, and the sibling "/a/file2" does not match "/a/file/".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads on a plain thread and posts every UI change back with runOnUiThread. A 200 saves
     * and opens the file, a 404 and other codes show their own toasts, and the connection is
     * closed in every case.
     */
    private void downloadFile(final File file, final String url, final String fileType) {
        showLoading2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL fileUrl = new URL(url);
                    conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        FileOpener.save(conn.getInputStream(), file);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                showToast("文件下载成功：" + file.getPath());
                                FileOpener.openFile(CustomizeFormDetailActivity.this, file.getAbsolutePath(), file.getName(), false, mainFormList);
                            }
                        });
                    } else if (responseCode == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                showToast("服务器不存在该文件");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                showToast("文件下载失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading2();
                            showToast("文件下载失败");
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Camera and gallery results arrive here. The compressed image is uploaded, and the returned
     * file is inserted before the placeholder of currentImageFieldId, with its id appended to the
     * joined id string in props.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        final File pic = new File(result.getImage().getCompressPath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading2();
                uploadFileRequest.setFile(pic);
                uploadFileRequest.asyncPost(new BaseHttpApi.ProgressListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> request) {
                        hideLoading2();
                        JSONObject result = (JSONObject) request.lastResult();
                        UserFileData attachInfoData = new UserFileData();
                        try {
                            JSONObject dataObject = result.getJSONObject("data");
                            // The server sends createdate as an object with a millisecond "time",
                            // formatted here with the full date pattern. The fileid is read from
                            // the top-level result, not from data.
                            long time = dataObject.getJSONObject("createdate").getLong("time");
                            String createDate = fullDateFormat.format(new Date(time));
                            attachInfoData.setCreateDate(createDate);
                            attachInfoData.setFileid(result.optString("fileid"));
                            attachInfoData.setFileName(dataObject.getString("filename"));
                            attachInfoData.setFileSize(dataObject.optLong("filesize") + "");
                            attachInfoData.setFileType(dataObject.getString("filetype"));
                            attachInfoData.setOssKey(dataObject.optString(OS));
                            String picIds = imageFileIds.get(currentImageFieldId);
                            String newPicIds = "";
                            // An imageFileIds entry must exist for the current field; renderForm
                            // creates one for every picture field it shows.
                            if (picIds.equals("")) {
                                newPicIds = picIds;
                            } else {
                                newPicIds = picIds + ";";
                            }
                            newPicIds += attachInfoData.getFileid();
                            List<UserFileData> dataList = imageFiles.get(currentImageFieldId);
                            dataList.add(dataList.size() - 1, attachInfoData);
                            customizeFormData.getFormData().getProps().put(currentImageFieldId, newPicIds);
                            imageFileIds.put(currentImageFieldId, newPicIds);
                            imageAdapters.get(currentImageFieldId).notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.w(CustomizeFormDetailActivity.class.getSimpleName(), e.toString());
                        }
                    }

                    @Override
                    public void onRequestFailed(Exception error, String message) {
                        hideLoading2();
                        showToast("图片上传失败");
                    }

                    @Override
                    public void onProgress(long total, long current, boolean isUploading) {

                    }
                });
            }
        });
    }

    /**
     * Replaces the stored semicolon-joined picture ids for a field. takeSuccess and request 2003
     * later extend whatever string is stored here.
     */
    public void putFileIds(String fieldid, String newPicIds) {
        imageFileIds.put(fieldid, newPicIds);
    }

    /**
     * Prepares a randomly named PNG in the photo directory, creating the directory if needed, then
     * starts the camera (item 0) or the gallery (item 1). Compression is enabled first, so
     * takeSuccess can use the compressed path.
     */
    @Override
    public void onItemSelected(View view, int item) {
        enableCompress();
        File file = new File(Constants.photoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String name = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
        photoFile = new File(file, name);
        switch (item) {
            case 0:
                getTakePhoto().onPickFromCapture(Uri.fromFile(photoFile));
                break;
            case 1:
                getTakePhoto().onPickFromGallery();
                break;

        }
    }
}
