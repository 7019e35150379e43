/*
 * Keeps a per-user search history in the LitePal database, searches the device's MediaStore index
 * for files whose title contains a keyword, asks the server about a list of file names, and stores
 * transfer records. History reads and clears filter on the session's user id, so UserSession must
 * already hold user data when they run. The MediaStore search runs on its own thread and reports
 * only through Callback2, from that thread.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileSearchContract;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 文件检索数据仓库
 */
public class FileSearchRepo implements FileSearchContract.FileSearchModel {

    @Override
    public List<SearchHistoryModel> loadSearchHistory() {
        // Returns at most the ten newest rows for the logged-in user, newest createTime first, or
        // an empty list when there are none.
        return DataSupport.where("userId = ?",
                UserSession.getInstance().getUserData().getUserid())
                .order("createTime desc").limit(10)
                .find(SearchHistoryModel.class);
    }

    /**
     * Removes the current user's history rows only, as loadSearchHistory lists them.
     */
    @Override
    public void clearSearchHistory() {
        DataSupport.deleteAll(SearchHistoryModel.class, "userId = ?",
                UserSession.getInstance().getUserData().getUserid());
    }

    /**
     * Saves the trimmed key as a new history row rather than removing one. If a row with the same
     * key already exists, the first such row is deleted before the new row is saved, so a repeated
     * search leaves a fresh row instead of a second copy. A null key throws NullPointerException
     * at trim.
     */
    @Override
    public void deleteSearchHistory(String key) {
        //默认插入当前搜索
        SearchHistoryModel model = new SearchHistoryModel(key.trim());

        // The match is exact on the trimmed text, so "pdf " and "pdf" count as the same key. The
        // lookup is not limited by userId.
        List<SearchHistoryModel> list = DataSupport.where("key = ?",key.trim().toString()).find(SearchHistoryModel.class);
        if (list.isEmpty()){
            model.save();
        }else {
            SearchHistoryModel oldModel = list.get(0);
            // Only the first match is removed. This call resolves to the private Long overload
            // below, not back to this method.
            deleteSearchHistory(oldModel.getId());
            model.save();
        }
    }

    /**
     * Deletes one history row by its primary key.
     */
    private void deleteSearchHistory(Long id) {
        DataSupport.delete(SearchHistoryModel.class,id);
    }

    @Override
    public void searchFiles(final Context context, final String key, final Callback2 callback2) {
        // Runs the resolver query on a new thread so it stays off the caller's thread; onSuccess
        // or onFailure is invoked on that worker thread.
        new Thread(() -> FileSearchRepo.queryFilesByTitle(key, context, callback2)).start();
    }

    private static void queryFilesByTitle(String key, Context context, Callback2 callback2) {
        Cursor cursor = null;
        try {
            List<CFileModel> models = new ArrayList<>();
            Uri uri = MediaStore.Files.getContentUri("external");
            // The key is wrapped in % wildcards, so "rep" matches a title such as "Q3 report". A %
            // or _ typed inside the key also acts as a LIKE wildcard, because it is not escaped.
            String[] selectionArgs = new String[]{
                    "%" + key + "%"};
            // The query runs against the Files table, so TITLE is matched for every external file
            // type, not only images. The null projection returns all columns, and results come
            // newest DATE_ADDED first.
            cursor = context.getContentResolver().query(uri, null,
                    "(" + MediaStore.Images.ImageColumns.TITLE + " LIKE ?)",
                    selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // When the resolver returns null, neither onSuccess nor onFailure is called.
            if (cursor == null) {
                //并没有找到相关文件
            } else {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    //过滤掉size为0的文档
                    if (size == 0L) {
                        continue;
                    }
                    CFileModel model = new CFileModel();
                    model.setName(new File(path).getName());
                    model.setPath(path);
                    // DATE_ADDED is stored in seconds, so multiplying by 1000 gives milliseconds;
                    // for example, 1600000000 becomes 1600000000000.
                    model.setTime(time * 1000);
                    model.setSize(size);
                    model.setType(4);
                    models.add(model);
                }
                // Called after the whole cursor has been read, with an empty list when nothing
                // matched or every match was zero bytes.
                callback2.onSuccess(models);
            }
        } catch (Exception e) {
            // Any exception thrown while querying or reading rows is reported together with its
            // message.
            callback2.onFailure(e, e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the success path and the failure
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uploads nothing. It sends the names of the given files, with the folder id, to
     * /doc/same-file-name and passes the server's data array of strings back. Names are joined
     * with commas in list order, so a.pdf and b.doc give "a.pdf,b.doc", and an empty list sends an
     * empty string.
     */
    @Override
    public void uploadFiles(final int folder,final List<CFileModel> list, final Callback2 callback) {
        StringBuilder fileNames = new StringBuilder();
        boolean hasName = false;
        for (CFileModel model : list) {
            if (hasName) {
                fileNames.append(",");
            }
            fileNames.append(model.getName());
            hasName = true;
        }
        final String docNames = fileNames.toString();

        // parseJson turns the response's data array into a List<String>, which the listener then
        // reads back through lastResult().
        final ApiRequest request = new ApiRequest("/doc/same-file-name") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                List<String> data = parseNames(response);
                return data;
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // The super call runs first, so the base parameters are in place before folder and
                // docNames are added.
                super.replenishUrlParams(urlParams);
                urlParams.put("folder", String.valueOf(folder));
                urlParams.put("docNames", docNames);
            }

            protected List<String> parseNames (JSONObject response) throws Exception {
                return JsonHelper.fromJsonArray(response.optJSONArray("data").toString(), String[].class);
            }
        };

        request.asyncGet(new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // This unchecked cast holds because parseJson in this request always returns the
                // list built by parseNames.
                List<String> names = (List<String>) request.lastResult();
                callback.onSuccess(names);
            }

            @Override
            public void onRequestFailed(Exception exception, String errorMessage) {
                callback.onFailure(exception,errorMessage);
            }

        });
    }

    @Override
    public void saveTransfers(List<CFileTransferModel> models) {
        // Persists every given record through LitePal in one call.
        DataSupport.saveAll(models);
    }

}
