/*
 * Loads the edi_error_code.json asset once, at construction, and looks up messages by a section
 * key and a numeric code. The section key is the prefix followed by the path, with every slash
 * turned into an underscore.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class EdiErrorCodes {

    private JSONObject errorCodes;

    /**
     * A failure to open or parse the asset is only logged.
     */
    public EdiErrorCodes(Context context) {
        try {
            InputStream input = context.getAssets().open("edi_error_code.json");
            String content = readStream(input);
            errorCodes = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getErrorMessage(int code, String path, String prefix) {
        try {
            // For prefix edi and path /order/create the section is edi_order_create, and code 404
            // is then looked up under "404". A missing section or code returns an empty string.
            JSONObject codeJson = errorCodes.getJSONObject(prefix + path.replaceAll("/", "_"));
            return codeJson.getString(String.valueOf(code));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readStream(InputStream is) {
        String content = null;
        try {
            // The \A delimiter makes the whole stream a single token. An empty asset leaves
            // content null, so building the JSONObject fails and the constructor only logs it.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) {
                content = scanner.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

}
