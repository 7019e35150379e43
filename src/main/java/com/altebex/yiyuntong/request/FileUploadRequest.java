/*
 * Uploads the files set through setFiles and matches the server's reply to them by name.
 * replenishBodyParams passes the File list itself under "files". parseJson walks the local files
 * in order. For each file it takes the first "data" entry whose "name" equals the file name, and
 * builds an Attachment holding the local path and the returned id.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.Attachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadRequest extends TengnatApiBase <List<Attachment>>{
    private List<File> files;
    public FileUploadRequest() {
        super("/file/upload");
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    @Override
    protected List<Attachment> parseJson(JSONObject response) throws Exception {
        List<Attachment> attachments = new ArrayList<>();
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            // Output order follows the files list, not the response. A file with no matching name
            // is skipped, and two local files with the same name both match the same entry.
            for (int i=0;i<files.size();i++){
                File file = files.get(i);
                for (int j=0;j<jsonArray.length();j++){
                    JSONObject object = jsonArray.getJSONObject(j);
                    if(object.getString("name").equals(file.getName())) {
                        Attachment attachment = new Attachment();
                        attachment.setUrl(file.getPath());
                        attachment.setOriginName(object.getString("name"));
                        attachment.setName(object.getString("name"));
                        // The id is read as a string and then parsed. A non-numeric id throws
                        // NumberFormatException, which the JSONException catch does not handle, so
                        // the parse fails outright.
                        attachment.setFileId(Integer.valueOf(object.getString("id")));
                        attachments.add(attachment);
                        break;
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return attachments;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        params.put("files",files);
    }
}
