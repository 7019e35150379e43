/*
 * Lets the user pick local images and videos from a grid and hand them off for upload to cloud
 * storage. onCreate wires the views, shows a loading view and starts a FileLoader. The loader's
 * onFilesLoaded callback fills the grid and keeps checkedList in step with each item's check box.
 * Preview and item taps open CsShowImageAndVideoActivity with the chosen maps. The upload button
 * turns checkedList into CsUploadFileModel objects, rejects the batch on file size or quota, and
 * broadcasts the list before finishing. User data and quota come from static fields of
 * CsHomeActivity, and a daily image counter lives in shared preferences.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.UploadFileAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileLoader;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.ObjectKeyBuilder;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsUploadFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.utils.SharedPrefUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片和视频
 */

public class CsUploadFileActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FileLoader.FileLoaderCallback {

    private GridView gvFiles;
    private TextView tvPreview;
    private Button btnNum;
    /**
     * Null until onFilesLoaded runs, and onItemClick reads item data from it.
     */
    private UploadFileAdapter mAdapter;

    /**
     * Maps chosen in the grid, with at most one per "file_path_key" value; both upload and preview
     * read from this list, in the order items were checked.
     */
    private ArrayList<Map<String, String>> checkedList = new ArrayList<>();

    private UserInfo userInfo;
    /**
     * Intent extra keys read in initData: the edit path string, the parent CsFileModel passed as a
     * Serializable, and the source string that ends up in each model's isFoShare.
     */
    public static final String EXTRA_PATH = "EXTRA_PATH";
    public static final String EXTRA_FATHER_FILE = "EXTRA_FATHER_FILE";
    public static final String EXTRA_FROM = "EXTRA_FROM";
    private CsFileModel fatherFile;
    private String fromSource;
    private String editPath;


    /**
     * 50 MiB, or 52,428,800 bytes; a file is rejected only when it is strictly larger.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 50;

    /**
     * Shared-preferences group and keys for the per-day image counter kept by buildUploadModels:
     * KEY_DATE holds the last yyyyMMdd seen and KEY_MAX_NUM the next number to hand out.
     */
    public static final String SP_UPLOAD_NUM = "SP_UPLOAD_NUM";
    public static final String KEY_DATE = "KEY_DATE";
    public static final String KEY_MAX_NUM = "KEY_MAX_NUM";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        initViews();
        initData();
    }

    private void initData() {
        setTitleText("相机胶卷");
        // Shows the loading view before the list arrives, and onFilesLoaded dismisses it.
        startLoad();
        fatherFile = (CsFileModel) getIntent().getSerializableExtra(EXTRA_FATHER_FILE);
        fromSource = getIntent().getStringExtra(EXTRA_FROM);
        editPath = getIntent().getStringExtra(EXTRA_PATH);
        // Static state shared with CsHomeActivity; buildUploadModels reads the user flag, instance
        // id, user id and mobile from it.
        userInfo = CsHomeActivity.userInfo;

    }

    private void initViews() {
        findViewById(R.id.btn_title_return).setOnClickListener(this);
        gvFiles = (GridView) findViewById(R.id.gv_files);
        btnNum = (Button) findViewById(R.id.btn_num);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        tvPreview.setOnClickListener(this);
        gvFiles.setOnItemClickListener(this);
        btnNum.setOnClickListener(this);
    }

    private void setTitleText(String string) {
        ((TextView) findViewById(R.id.tv_title_name)).setText(string);
    }

    /**
     * Linear search on the "file_path_key" entry that returns the position or -1. targetPath must
     * be non-null because equals is called on it, while a map without the key simply does not
     * match.
     */
    private int indexOfFile(ArrayList<Map<String, String>> checkedList,String targetPath) {
        for (int i = 0; i < checkedList.size(); i++) {
            Map<String, String> map = checkedList.get(i);
            String path = map.get("file_path_key");
            if (targetPath.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onFilesLoaded(ArrayList<Map<String, String>> list) {
        //添加本地文件
        mAdapter = new UploadFileAdapter(this, list);
        gvFiles.setAdapter(mAdapter);
        // Check events keep checkedList unique by path: checking adds only if the path is absent,
        // and unchecking removes the match if there is one, so repeated events are harmless. The
        // button label then shows the count, for example 上传(3).
        mAdapter.setOnItemCheckListener(new UploadFileAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(Map<String, String> map, boolean isChecked) {
                if (isChecked) {
                    if (indexOfFile(checkedList, map.get("file_path_key")) == -1) {
                        checkedList.add(map);
                    }
                } else {
                    int index = indexOfFile(checkedList, map.get("file_path_key"));
                    if (index != -1) {
                        checkedList.remove(index);
                    }
                }
                btnNum.setText("上传(" + checkedList.size() + ")");
            }
        });
        dismissLoadingView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        list.add(mAdapter.getItemData(i));
        Intent intent = new Intent(CsUploadFileActivity.this, CsShowImageAndVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_source", list);
        intent.putExtra("extra_bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_return:
                finish();
                break;
            case R.id.btn_num:
                //上传
                uploadFiles();
                break;

            case R.id.tv_preview:
                //预览
                previewFiles();
                break;
        }
    }

    /**
     * Sums getFileSize over the models in bytes, and an empty list gives 0.
     */
    private long totalFileSize(ArrayList<CsUploadFileModel> models) {
        long fileSize = 0;
        for (int i = 0; i < models.size(); i++) {
            CsUploadFileModel model = models.get(i);
            fileSize += model.getFileSize();
        }
        return fileSize;
    }

    /**
     * Checks run in this order: empty selection, any single file over MAX_FILE_SIZE, then total
     * size against free cloud space. The first failure shows a toast and returns without
     * broadcasting.
     */
    private void uploadFiles() {
        if (checkedList.isEmpty()) {
            toastMessage("请先选择图片");
            return;
        }

        // Entries whose path is empty or whose file no longer exists are dropped here, so
        // uploadList can be shorter than checkedList.
        ArrayList<CsUploadFileModel> uploadList = buildUploadModels(checkedList);


        if (hasOversizedFile(uploadList)) {
            toastMessage("单个文件不能大于50M");
            return;
        }


        // Free space is total minus used, both parsed from strings, and a non-numeric value throws
        // NumberFormatException. The check below compares it with File.length() byte counts.
        double availableSpace = Double.parseDouble(CsHomeActivity.cloudInfo.getTotalSpace()) - Double.parseDouble(CsHomeActivity.cloudInfo.getUsedSpace());

        if (totalFileSize(uploadList) > availableSpace) {
            toastMessage("云盘空间不足");
            return;
        }


        // The upload itself is left to whatever receiver handles this action. The ArrayList
        // travels as a Serializable extra, and the activity closes right after sending.
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_UPLOAD_FILES");
        intent.putExtra("EXTRA_UPLOAD_FILE", uploadList);
        sendBroadcast(intent);

        finish();
    }

    /**
     * Returns true at the first model strictly larger than MAX_FILE_SIZE, and false for an empty
     * list.
     */
    private boolean hasOversizedFile(ArrayList<CsUploadFileModel> list) {
        boolean hasOversized = false;
        for (int i = 0; i < list.size(); i++) {
            final CsUploadFileModel model = list.get(i);
            if (model.getFileSize() > MAX_FILE_SIZE) {
                hasOversized = true;
                break;
            }
        }
        return hasOversized;
    }

    /**
     * Maps the loader's type string to 2 for images and 3 for videos, the same values as
     * CsFileModel.TYPE_PICTURE and TYPE_VIDEO. Any other string, or null, gives -1.
     */
    public int getFileTypeCode(String itemType) {
        int fileTypeCode = -1;
        if ("type_image".equals(itemType)) {
            fileTypeCode = 2;
        } else if ("type_video".equals(itemType)) {
            fileTypeCode = 3;
        }
        return fileTypeCode;
    }

    /**
     * Builds one upload model per existing file and names images from a counter that restarts each
     * calendar day.
     */
    private ArrayList<CsUploadFileModel> buildUploadModels(ArrayList<Map<String, String>> dataList) {
        String lastDate = SharedPrefUtils.getString(CsUploadFileActivity.this, SP_UPLOAD_NUM, KEY_DATE, "");
        int num = 1;

        Date d = new Date();
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(d);
        // On the first call of a new day, the stored date is replaced and the counter reset to 1.
        // Otherwise the saved next number is resumed, defaulting to 1.
        if (!lastDate.equals(currentDate)) {
            SharedPrefUtils.putString(CsUploadFileActivity.this, SP_UPLOAD_NUM, KEY_DATE, currentDate);
            SharedPrefUtils.putInt(CsUploadFileActivity.this, SP_UPLOAD_NUM, KEY_MAX_NUM, num);
        } else {
            num = SharedPrefUtils.getInt(CsUploadFileActivity.this, SP_UPLOAD_NUM, KEY_MAX_NUM, 1);
        }

        ArrayList<CsUploadFileModel> modelList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            Map<String, String> dataMap = dataList.get(i);

            String filePath = dataMap.get("file_path_key");
            String itemType = dataMap.get("file_type_key");

            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                continue;
            }
            CsUploadFileModel fileModel = new CsUploadFileModel();
            // The key is the per-user prefix from buildObjectKey, then a random UUID, an
            // underscore and the local file name. Selecting the same file twice therefore still
            // yields distinct keys.
            fileModel.setObjectKey(buildObjectKey(userInfo.getUserFlag(), userInfo.getInstanceId(), userInfo.getUserId(),
                    userInfo.getMobile()) + UUID.randomUUID() + "_" + file.getName());
            fileModel.setUploadFilePath(filePath);
            fileModel.setCreateTime(System.currentTimeMillis());
            fileModel.setUserId(userInfo.getUserId());
            fileModel.setBucketName("example-test-bucket");
            fileModel.setFileSize(file.length());
            fileModel.setProgress(0);
            fileModel.setMark(getFileTypeCode(itemType));
            // Every model in the batch is placed under the parent passed in EXTRA_FATHER_FILE,
            // using that parent's fileid.
            fileModel.setFaid(fatherFile.getFileid());
            fileModel.setIsFoShare(fromSource);
            fileModel.setEditPath(editPath);
            String fileName = file.getName();
            // The suffix keeps the dot and starts at the last one: "a.tar.gz" gives ".gz" and the
            // base name "a.tar". A name with no dot gives "" and the whole name as base.
            String fileSuffix = fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf("."));
            fileModel.setFileSuffix(fileSuffix);
            fileModel.setType(FileTypeUtil.getType(fileSuffix));
            String name = fileName.substring(0, fileName.length() - fileSuffix.length());

            // Images get names of the form "<millis>_<num>". For the first two images of a day
            // that means _1 and _2, and 3 is stored afterward. Every other type code, -1 included,
            // takes the video branch and does not move the counter.
            if (getFileTypeCode(itemType) == 2) {
                //图片
                fileModel.setFileName(System.currentTimeMillis() + "_" + num);
                num++;
            } else {
                //视频

                fileModel.setFileName(FileSizeFormatter.format(name));
            }
            fileModel.setLoadState(4);

            modelList.add(fileModel);
        }
        // Saves the next unused number so that later batches on the same day continue from it.
        SharedPrefUtils.putInt(CsUploadFileActivity.this, SP_UPLOAD_NUM, KEY_MAX_NUM, num);
        return modelList;
    }

    /**
     * Sends the whole selection, in check order, to the preview screen under "extra_source" inside
     * the "extra_bundle" bundle.
     */
    private void previewFiles() {
        if (checkedList.isEmpty()) {
            toastMessage("请先选择图片");
            return;
        }

        Intent intent = new Intent(CsUploadFileActivity.this, CsShowImageAndVideoActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_source", checkedList);
        intent.putExtra("extra_bundle", bundle);
        startActivity(intent);
    }

    /**
     * Delegates the per-user key prefix to ObjectKeyBuilder, built from the four user fields.
     */
    public String buildObjectKey(String userFalg, String App_INSTANCE_ID, String userID, String userMobile) {
        ObjectKeyBuilder keyBuilder = new ObjectKeyBuilder(userFalg, App_INSTANCE_ID, userID, userMobile);
        return keyBuilder.build();
    }

    private void startLoad() {
        showLoadingView();
        // The loader reports back through onFilesLoaded, because this activity is set as its
        // callback.
        FileLoader loader = new FileLoader(this);
        loader.setCallback(this);
        loader.load();
    }
}
