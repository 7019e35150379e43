/*
 * Lists the attachments of one project item, whose "proid" comes from getParams, and lets the user
 * open or delete them. onActivityCreated wires the views and handlers, then calls onLoadingView,
 * which posts PmTaskAttachListAPI with this fragment as callback. onRequestSuccess replaces
 * listData, and AttachmentAdapter reads that field to draw rows. Tapping a row opens a cached copy
 * under the NIM SDK storage "file/" directory or downloads it on a worker thread first.
 * Long-pressing lets the executor or the attachment's creator delete it through
 * PmTaskAttachDeleteAPI, and the row is removed once the server confirms.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.projectmanager.PmAttachData;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskAttachDeleteAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskAttachListAPI;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.FileOpener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nimlib.sdk.NIMClient;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTaskListFileFragment extends PmBaseFragment implements AdapterView.OnItemLongClickListener, ProjectManagerCommonView<JSONObject>, ApiRequest.RequestCallback2 {

    int page = 0;
    boolean refresh = false;
    /**
     * Rebuilt on each successful load with one URL per attachment, built as base URL + "/" + yurl,
     * in list order.
     */
    ArrayList<String> imgUrls = new ArrayList<String>();
    PtrClassicFrameLayout ptrClassicFrameLayout;
    AttachmentAdapter attachmentAdapter;
    ListView listView;
    AttachmentDownloadTask attachmentDownloadTask;
    /**
     * Backing list for the adapter; the field is replaced, not refilled, on each load, so the
     * adapter must read the field on every call.
     */
    ArrayList<PmAttachData> listData;
    PmTaskAttachListAPI pmTaskAttachListAPI;
    /**
     * Created lazily on the first confirmed delete and then reused.
     */
    PmTaskAttachDeleteAPI pmTaskAttachDeleteAPI;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_manager_list, null);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before the onLoadingView call at the end of this method.
        pmTaskAttachListAPI = new PmTaskAttachListAPI();
        listView = (ListView) findView(R.id.pm_list);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findView(R.id.ptr);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                // Issues a new list request and ends the pull animation at once, without waiting
                // for the response.
                onLoadingView(true);
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        // The tip view shows while listData is empty, including when the first load returns no
        // rows.
        listView.setEmptyView(findView(R.id.tip_no_data));
        // Must be set before setAdapter, because getCount reads listData.
        listData = new ArrayList<>();
        attachmentAdapter = new AttachmentAdapter();
        listView.setAdapter(attachmentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String newFileName = attachmentAdapter.getItem(position).getNewFileName();
                final PmAttachData pmAttachData = attachmentAdapter.getItem(position);
                String url;
                // Either branch builds the same download URL, base URL + "/files/" + the stored
                // new file name.
                if (newFileName.startsWith("cs-") || newFileName.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) || newFileName.toLowerCase()
                        .contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                    url = ApiEndpoints.yiyuntongBaseUrl + "/files/" + pmAttachData.getNewFileName();
                } else {
                    url = ApiEndpoints.yiyuntongBaseUrl + "/files/" + pmAttachData.getNewFileName();
                }
                // The local copy is named by the display file name (getFileName), not by the
                // server-side new file name.
                String localDir = NIMClient.getSdkStorageDirPath() + "file/";
                String localPath = localDir + pmAttachData.getFileName();
                File file = new File(localPath);
                // A name such as "../x" resolves outside the cache directory; such a file is
                // refused with a failure toast and nothing is fetched.
                if (!isInsideDir(new File(localDir), file)) {
                    showToast("文件下载失败");
                    return;
                }
                // A file already on disk opens directly with no network call; otherwise it is
                // downloaded and then opened.
                if (AttachmentStore.isFileExist(localPath)) {
                    FileOpener.open(getActivity(), file);
                } else {
                    downloadFile(file, url, pmAttachData.getFileType());
                }
            }
        });
        listView.setOnItemLongClickListener(this);
        onLoadingView(false);
    }

    /**
     * Compares canonical paths so "." and ".." segments are resolved first. The separator is
     * appended so a sibling like "/d/file2/x" does not pass for dir "/d/file". Returns false if
     * either path cannot be resolved.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile(final File file, final String remoteUrl, final String fileType) {
        // Shown on the calling UI thread; every outcome below posts hideLoading2 back to the UI
        // thread.
        showLoading2();
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // Runs on a plain thread because HttpURLConnection blocks; UI work is posted
                    // back with runOnUiThread.
                    HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
                    conn.connect();
                    // On 200 the body is saved to the target file and the connection is closed in
                    // finally even if saving throws. A throw there skips the success UI and lands
                    // in the catch below.
                    if (conn.getResponseCode() == 200) {
                        try {
                            FileOpener.save(conn.getInputStream(), file);
                        } finally {
                            conn.disconnect();
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                hideLoading2();
                                showToast("文件下载成功：" + file.getPath());
                                FileOpener.open(getActivity(), file);
                            }
                        });
                    } else if (conn.getResponseCode() == 404) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                hideLoading2();
                                Toast.makeText(getActivity(), "服务器不存在该文件", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                hideLoading2();
                                showToast("文件下载失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Checked for null because the fragment may have been detached while the
                    // download ran.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                hideLoading2();
                                showToast("文件下载失败");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 下载远程文件到本地
     *
     * @param remoteFilePath 远程文件地址
     * @param localFilePath  文件保存的本地路径
     * @throws IOException
     */
    private boolean getRemoteFile(String remoteFilePath, String localFilePath) throws IOException {
        // Copies the response body to localFilePath in 8 KB chunks until read returns -1, then
        // returns true. Any IOException goes to the caller, which for AttachmentDownloadTask means
        // a null result.
        URL url = new URL(remoteFilePath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        DataInputStream dis = new DataInputStream(conn.getInputStream());
        int byteRead = 0;
        DataOutputStream fos = new DataOutputStream(new FileOutputStream(localFilePath));
        byte[] buffer = new byte[8192];
        while ((byteRead = dis.read(buffer)) > 0) {
            fos.write(buffer, 0, byteRead);
        }
        fos.close();
        dis.close();
        return true;
    }

    /**
     * Builds a path in the public Downloads directory from the part of filename between the last
     * "/" and the last ".", plus filesuffix. Example: "a/b/report.v1.pdf" with ".docx" gives
     * "report.v1.docx". An existing file sets isNewFile to true and returns its path. Returns null
     * when storage is not mounted or creation fails. A name with no "." makes substring throw,
     * which is caught, so the result is also null.
     */
    public String createDownloadPath(String filename, String filesuffix) {
        File file;
        try {
            isNewFile = false;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String filename_main = filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf("."));
                filename = filename_main + filesuffix;
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
                if (file.exists()) {
                    isNewFile = true;
                    return file.getCanonicalPath();
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (file.createNewFile()) {
                    return file.getCanonicalPath();
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override protected boolean isCreator(String creator) {
        // Compares the lowercased user id with creator as given, so callers must pass creator
        // already lowercased, as onItemLongClick does.
        return UserSession.getInstance().getUserData().getUserid().toLowerCase().equals(creator);
    }

    @Override public void onLoadingView(boolean refresh) {
        // The refresh flag does not change the request: both first load and pull-to-refresh post
        // the same proid, and the answer arrives in onRequestSuccess or onRequestFailed.
        Map param = new HashMap<>();
        param.put("proid", getParams().get("proid"));
        pmTaskAttachListAPI.setParamsInput(param);
        pmTaskAttachListAPI.asyncPost(this);
    }

    @Override public void onPreLoadView() {
        showLoading2();
    }

    /**
     * Left empty; results of the list request are handled in onRequestSuccess.
     */
    @Override public void onLoadedView(JSONObject result) {

    }

    @Override public void onRequestSuccess(ApiRequest<?> request) {
        hideLoading2();
        try {
            JSONObject jsonObject = (JSONObject) request.lastResult();
            // An empty "data" array returns early, so listData and imgUrls keep their previous
            // rows.
            if (jsonObject.getJSONArray("data").length() <= 0) {
                return;
            }
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<PmAttachData>>() {
            }.getType();
            ArrayList<PmAttachData> tempListData = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
            // A fresh list replaces the field; the adapter sees it on the next
            // notifyDataSetChanged.
            listData = new ArrayList<>(tempListData);
            imgUrls.clear();
            for (PmAttachData pmAttachData : tempListData) {
                imgUrls.add(ApiClient.getBaseUrl() + "/" + pmAttachData.getYurl());
            }
            attachmentAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed load only hides the indicator; the current rows stay.
     */
    @Override public void onRequestFailed(Exception e, String msgString) {
        hideLoading2();
    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Offers delete when isExecuter passes for the item's createUser param, or when the
        // current user created this attachment. Returning true consumes the long press so the
        // click handler does not also fire.
        if (isExecuter((String) getParams().get("createUser")) || isCreator(attachmentAdapter.getItem(position).getCreateUser().toLowerCase())) {
            new AlertDialog.Builder(getActivity()).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (pmTaskAttachDeleteAPI == null) {
                        pmTaskAttachDeleteAPI = new PmTaskAttachDeleteAPI();
                    }
                    Map param = new HashMap<>();
                    PmAttachData pmAttachData = attachmentAdapter.getItem(position);
                    String newFileName = pmAttachData.getNewFileName();
                    // Same company-name test as on tap. A matching name sends the file id with a
                    // "cs" prefix, so id 42 becomes "cs42"; otherwise the plain id is sent.
                    if (newFileName.startsWith("cs-") || newFileName.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) || newFileName.toLowerCase()
                            .contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                        param.put("fileid", "cs" + pmAttachData.getFileid());
                    } else {
                        param.put("fileid", attachmentAdapter.getItem(position).getFileid());
                    }
                    param.put("proid", getParams().get("proid"));
                    pmTaskAttachDeleteAPI.setParamsInput(param);
                    showLoading2();
                    pmTaskAttachDeleteAPI.asyncPost(new ApiRequest.RequestCallback2() {
                        @Override public void onRequestSuccess(ApiRequest<?> request) {
                            hideLoading2();
                            // Removes by the position captured at long-press time, and only after
                            // the server reports success.
                            listData.remove(position);
                            attachmentAdapter.notifyDataSetChanged();
                        }

                        @Override public void onRequestFailed(Exception exception, String message) {
                            hideLoading2();
                            exception.printStackTrace();
                        }
                    });
                }
            }).show();
        }
        return true;
    }

    /**
     * Reads the listData field on every call, so it always shows the list most recently assigned
     * in onRequestSuccess.
     */
    class AttachmentAdapter extends BaseAdapter {

        @Override public int getCount() {
            return listData.size();
        }

        @Override public PmAttachData getItem(int position) {
            return listData.get(position);
        }

        @Override public long getItemId(int position) {
            // Row ids are just positions; they are not stable across reloads or deletes.
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view; every field below is set on each call, so no stale
            // values remain.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.activity_project_manager_entry_list_item_file, null);
            }
            // fileType drives the icon choice and is appended to the shown file name. The size
            // shows as whole kilobytes by integer division: 1536 bytes gives "1K", and anything
            // under 1024 gives "0K".
            String fileType = getItem(position).getFileType();
            if (!isImageFile(fileType)) {
                // Drops the first character, expected to be the dot, so ".pdf" looks up mipmap
                // "icon_pdf". getIdentifier returns 0 when no such icon exists, and icon_default
                // is used instead.
                String ext = fileType.isEmpty() ? fileType : fileType.substring(1, fileType.length());
                int iconId = (getActivity().getResources().getIdentifier("icon_" + ext, "mipmap", getActivity().getPackageName()));
                if (iconId != 0) {
                    ((ImageView) convertView.findViewById(R.id.thumb)).setImageResource(iconId);
                } else {
                    ((ImageView) convertView.findViewById(R.id.thumb)).setImageResource(R.mipmap.icon_default);
                }
            } else {
                // Images get a live thumbnail from base URL + "/" + url, with a placeholder shown
                // until Picasso finishes loading.
                Picasso.with(getActivity()).load(ApiClient.getBaseUrl() + "/" + getItem(position).getUrl()).placeholder(R.drawable.empty_photo)
                        .into((ImageView) convertView.findViewById(R.id.thumb));
            }
            ((TextView) convertView.findViewById(R.id.file_name)).setText(getItem(position).getFileName() + fileType);
            ((TextView) convertView.findViewById(R.id.time)).setText(PmBaseFragment.timestampToString(getItem(position).getUpdateDate(), "yyyy/MM/dd"));
            ((TextView) convertView.findViewById(R.id.file_size)).setText(getItem(position).getFileSize() / 1024 + "K");
            return convertView;
        }
    }

    /**
     * Uses a case-sensitive substring test, so ".PNG" and ".jpeg" are not treated as images, while
     * ".png" anywhere in the string is.
     */
    protected boolean isImageFile(String fileType) {
        if (fileType.contains(".png")) {
            return true;
        }
        if (fileType.contains(".jpg")) {
            return true;
        }
        if (fileType.contains(".gif")) {
            return true;
        }
        return false;
    }

    /**
     * Set by createDownloadPath: true when the target file already existed, false otherwise.
     */
    boolean isNewFile = false;

    /**
     * Expects params[0] as the local save path and params[1] as the row position in decimal. It
     * downloads base URL + "/" + yurl for that row, then opens the result on the UI thread.
     */
    class AttachmentDownloadTask extends AsyncTask<String, Void, File> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
            showLoading2();
        }

        @Override protected File doInBackground(String... params) {
            try {
                String localPath = params[0];
                int position = Integer.parseInt(params[1]);
                if (getRemoteFile(ApiClient.getBaseUrl() + "/" + attachmentAdapter.getItem(position).getYurl(), localPath)) {
                    return new File(localPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ioexception", e.getMessage());
            }
            // Reached when getRemoteFile throws; onPostExecute then receives null.
            return null;
        }

        @Override protected void onCancelled() {
            super.onCancelled();
            // onPostExecute does not run after a cancel, so the loading indicator is hidden here
            // instead.
            hideLoading2();
        }

        @Override protected void onPostExecute(File file) {
            hideLoading2();
            // Runs on the UI thread after the background copy finishes, whether or not it
            // succeeded.
            FileOpener.open(getActivity(), file);
        }
    }
}
