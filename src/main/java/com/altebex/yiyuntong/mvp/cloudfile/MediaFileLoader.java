/*
 * Loads the device's images and videos from MediaStore, each on its own background thread. Each
 * row becomes a CFileModel with a uri built from its _ID, type 1 for images and type 2 for videos,
 * newest first. Results reach the caller only through Callback2, invoked on the worker thread. The
 * class also checks file names against the server and stores transfer records in the same way
 * FileSearchRepo does.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileOperationContract;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MediaFileLoader implements FileOperationContract.FileOperationModel {

     @Override
     public void loadLocalFiles(final Context context, final Callback2 callback) {
          // Loads images; the thread is started and the method returns at once.
          new Thread(() -> queryImages(context, callback)).start();
     }

     /**
      * Reads every external image with no selection, so the list can be large. Unlike the document
      * queries, zero-size rows are kept here.
      */
     private static void queryImages(Context context, Callback2 callback) {
          Cursor cursor = null;
          try {
               List<CFileModel> models = new ArrayList<>();
               Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
               cursor = context.getContentResolver().query(uri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
               if (cursor != null) {
                    while (cursor.moveToNext()) {
                         String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                         String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                         long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                         long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                         long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                         CFileModel model = new CFileModel();
                         // The uri is built by MiscUtils from the row's _ID, not from the DATA
                         // path.
                         model.setUri(MiscUtils.getImageUri(imageId));
                         model.setPath(path);
                         model.setName(displayName);
                         // DATE_ADDED is in seconds; it is multiplied by 1000 to give
                         // milliseconds.
                         model.setTime(time * 1000);
                         model.setSize(size);
                         model.setType(1);
                         models.add(model);
                    }
                    // Runs only when the cursor is non-null, so a null cursor ends the call
                    // without any callback.
                    callback.onSuccess(models);
               }
          } catch (Exception e) {
               callback.onFailure(e, e.getMessage());
          } finally {
               if (cursor != null) {
                    cursor.close();
               }
          }
     }

     @Override
     public void uploadLocalFiles(final Context context, final Callback2 callback2) {
          // Loads the video list on a new thread; nothing is uploaded here, and the callback
          // receives video models.
          new Thread(() -> MediaFileLoader.queryVideos(context, callback2)).start();
     }

     private static void queryVideos(Context context, Callback2 callback) {
          Cursor cursor = null;
          try {
               List<CFileModel> models = new ArrayList<>();
               Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
               // Sorting uses the images DATE_ADDED constant. Both constants name the same
               // date_added column, so videos still come newest first.
               cursor = context.getContentResolver().query(uri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
               if (cursor != null) {
                    while (cursor.moveToNext()) {
                         String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                         String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                         long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                         long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
                         long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                         CFileModel model = new CFileModel();
                         model.setPath(path);
                         model.setName(displayName);
                         // The uri comes from the video row's _ID through MiscUtils.
                         model.setUri(MiscUtils.getVideoUri(videoId));
                         model.setTime(time * 1000);
                         model.setSize(size);
                         // Type 2 marks videos in this list, matching the code scanLocalFiles
                         // gives video extensions.
                         model.setType(2);
                         models.add(model);
                    }
                    callback.onSuccess(models);
               }
          } catch (Exception e) {
               callback.onFailure(e, e.getMessage());
          } finally {
               if (cursor != null) {
                    cursor.close();
               }
          }
     }

     /**
      * Sends the comma-joined file names with the folder id to /doc/same-file-name and returns the
      * server's data array as strings. Two files named x.jpg and y.mp4 are sent as "x.jpg,y.mp4",
      * and an empty list sends an empty string.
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

          final ApiRequest request = new ApiRequest("/doc/same-file-name") {
               @Override
               protected Object parseJson(JSONObject response) throws Exception {
                    List<String> data = parseNames(response);
                    return data;
               }

               @Override
               protected void replenishUrlParams(Map urlParams) {
                    // Base URL parameters are added first, then folder and docNames.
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
                    // This unchecked cast holds because parseJson above always returns the List
                    // from parseNames.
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
