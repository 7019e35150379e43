/*
 * Stateless helpers covering several jobs: device and package queries through Android system
 * services, dp/sp to pixel conversion, and number and string formatting. Others parse URL queries,
 * make MD5 hex digests, take pinyin initials, draw QR codes with the HMS scan kit, run a command
 * and copy objects by serialization. No fields are shared. A few methods build on each other:
 * md5Upper wraps md5, and isNeverUpdated compares the results of getFirstInstallTime and
 * getLastUpdateTime.
 */
package com.altebex.sdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscUtils {


    public static String getPhoneType(Context context) {
        TelephonyManager tm =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        String PhoneType = "";
        // Whatever the device, the result is the fixed string "4", and the TelephonyManager lookup
        // above does not affect it.
        PhoneType = "4";
        return PhoneType;
    }

    /**
     * 根据DeviceId获取设备的唯一标识
     *
     * @param context
     * @return
     */
    @SuppressLint({"ObsoleteSdkInt", "MissingPermission"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        // On API 28 and above the value is Settings.Secure.ANDROID_ID. Below that it is
        // TelephonyManager's device id, which needs the READ_PHONE_STATE permission, hence the
        // suppressed MissingPermission lint check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return deviceId;
    }

    // 获得Image Uri
    public static Uri getImageUri(long id) {
        return Uri.withAppendedPath(
                Uri.parse("content://media/external/images/media"), ""
                        + id);
    }

    // 获得video Uri
    public static Uri getVideoUri(long id) {
        // Built the same way as getImageUri, but under the external video collection.
        return Uri.withAppendedPath(
                Uri.parse("content://media/external/video/media"), ""
                        + id);
    }

    /**
     * 根据手机分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机分辨率从 sp 的单位 转成为 px
     */
    public static int spToPx(Context c, float spValue) {
        final float fontScale = c.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting. The result is rounded the same way
        // as dpToPx.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static String execCommand(String command) {


        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        String strb = "";
        // The single space is what the caller gets when the command prints nothing to standard
        // output or fails to start.
        String finalstr = " ";


        try {
            // Runtime.exec(String) splits the command on whitespace into arguments and runs it
            // without a shell, so pipes and redirection are not interpreted.
            proc = runtime.exec(command);
            InputStream inputstream =
                    proc.getErrorStream();
            InputStreamReader inputstreamreader =
                    new InputStreamReader(inputstream);
            BufferedReader buf =
                    new BufferedReader(inputstreamreader);
            InputStream stdinstream =
                    proc.getInputStream();
            InputStreamReader stdinstreamreader =
                    new InputStreamReader(stdinstream);
            BufferedReader stdinbuf =
                    new BufferedReader(stdinstreamreader);
            String line = "";
            // 错误输出在另一线程读取，免得子进程写满标准输出管道后两边互相等待
            new Thread(() -> {
                String errors = "";
                try {
                    String errorLine;
                    while ((errorLine = buf.readLine()) != null) {
                        errors += errorLine;
                        errors += "/n";
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (errors != "") {
                    Log.i("execCmd", " the str error message "
                            + errors);
                }
            }).start();
            line = "";
            // 返回标准输出的最后一行
            while ((line = stdinbuf.readLine()) != null) {
                strb += line;
                strb += "/n";
                // Only the latest line is kept in finalstr. The whole output collected in strb
                // decides only whether anything is logged.
                finalstr = line;
            }
            if (strb != "") {
                Log.i("execCmd", " the standard output message "
                        + finalstr.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return finalstr.toString();

    }


    @Deprecated
    public static String formatTwoDigits(int src){

        // Pattern "00" pads to at least two digits: 5 gives "05", while 123 stays "123".
        DecimalFormat fun = new DecimalFormat("00");
       return fun.format(src);

    }

    /**
     * 网络是否连接
     *
     * @param context
     * @return
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null context or no active network gives false. Otherwise the result is
            // NetworkInfo.isAvailable for the active network.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    @Deprecated
    public static  String formatDecimal(double  src, int scale){

        // For a positive scale, the pattern is "0." followed by that many zeros: scale 2 gives
        // "0.00", and 3.14159 formats as "3.14". Scale 0 formats with no fraction part.
        if (scale < 0) {
            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
        } else if (scale == 0) {
            return new DecimalFormat("0").format(src);
        } else {
            String patter = "0.";

            for(int i = 0; i < scale; ++i) {
                patter = patter + "0";
            }
            return new DecimalFormat(patter).format(src);
        }
    }

    public static String getQueryParam(String url, String para){
        String returnValue="";
        // Only the text after the first '?' is scanned. Without a '?', indexOf gives -1, so index
        // is 0 and the whole string is split on '&'.
        int index = url.indexOf("?")+1;
        String res=url.substring(index);
        String[] params = res.split("&");
        String[] paramTokens = params;
        int count = params.length;
        for(int i = 0; i < count; ++i) {
            String tokenStr = paramTokens[i];
            // Matching is by substring, and the first token containing para wins, with its "para="
            // text removed. Example: "a?x=1&y=2" with "y" skips "x=1" and returns "2" from "y=2".
            // With no match, the result is the empty string.
            if (tokenStr.contains(para)) {
                returnValue = tokenStr.replace((new StringBuilder(String.valueOf(para))).append("=").toString(), "");
                break;
            }
        }
        return returnValue;
    }

    /**
     * 生成MD5码
     *
     * @param
     * @return
     */
    public static String md5(String key) {
        MessageDigest messageDigest = null;
        try {
            // If the MD5 algorithm cannot be obtained, the method returns an empty string instead
            // of throwing.
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = key.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            // Each char is narrowed to its low eight bits, so only characters up to U+00FF are
            // hashed as their ISO-8859-1 byte values.
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255. Values below 16 get a leading
            // zero, so every byte yields two hex digits, 32 lowercase characters in all.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
    /**
     * 生成MD5码(大写)
     *
     * @param key
     * @return
     */
    public static String md5Upper(String key) {
        // Uppercases md5's hex string. An empty string returned when the algorithm is missing
        // stays empty.
        return md5(key).toUpperCase();
    }
    /***
     * 获取首拼
     *
     * @param s源字符串
     */
    public static String getPinyinInitials(String s) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char word = s.charAt(i);
            // A char with no bits above bit 6 is ASCII. For such a char the whole input s is
            // tested, not the char alone. A single letter returns lowercased ("A" gives "a"), an
            // all-digit string returns unchanged ("123"), and any other ASCII char adds nothing.
            // An empty input skips the loop and returns "".
            if (word >> 7 == 0) {
            //单字符
                String startStr1 = "[a-zA-Z]";
                Pattern p1 = Pattern.compile(startStr1);
                Matcher m1= p1.matcher(s);

                String startStr2 = "[0-9]*";
                Pattern p2 = Pattern.compile(startStr2);
                Matcher m2= p2.matcher(s);
                if ( m1.matches()) {
                    result = s.toLowerCase();
                    return result;
                } else if ( m2.matches()) {
                    result = s;
                    return result;
                }
            } else {
                //多字节
                sb.append(PinyinConverter.getInitials(String.valueOf(word)));
            }
        }
        return sb.toString();
    }

    /*****
     * 判断是否为手机号
     *
     * @param mobiles 中国大陆手机号类型
     */
    @Deprecated
    public static boolean isMobileNumber(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // The test is a leading '1' plus a length of exactly 11 characters.
        return mobiles.startsWith("1") && mobiles.length() == 11;
    }


    /**
     * Build a qr-code bitmap.
     *
     * @param string  Content.
     * @param w       Width.
     * @param h       Height.
     * @return bitmap.
     */
    public static Bitmap buildQrCode(int w, int h, String string) {



        // Black modules on a white background with a margin of 1 are passed with the requested
        // size to ScanUtil.buildBitmap. A WriterException is printed, and the method then returns
        // null.
        HmsBuildBitmapOption option = new HmsBuildBitmapOption.Creator()
                .setBitmapMargin(1)
                .setBitmapColor(Color.BLACK)
                .setBitmapBackgroundColor(Color.WHITE)
                .create();

        Bitmap bitmap = null;
        try {
            int codeType = 0;
            bitmap = ScanUtil.buildBitmap(string, codeType, w, h, option);
            return   bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Add a Bitmap to the center of another Bitmap
     *
     * @param mine The Bitmap you want to put on the center of another Bitmap
     * @param in   Another bitmap used to display a Bitmap added to the center of the bitmap
     * @param width
     * @param height
     */
    public static void overlayBitmapCentered(Bitmap mine, Bitmap in, int width, int height) {

        if(mine == null ){
            return;
        }

        int w = in.getWidth();
        int h = in.getHeight();
        // The overlay is drawn at its own size, centred in a width by height area that starts at
        // mine's origin: width 400 and a 100-pixel-wide overlay give x = (400 - 100) / 2 = 150.
        // Canvas requires mine to be mutable and throws IllegalStateException otherwise.
        int x = (width - w) / 2;
        int y = (height - h) / 2;

        Rect destRect = new Rect(x, y, x + w, y + h);
        Rect srcRect = new Rect(0, 0, w, h);
        Canvas cvs = new Canvas(mine);
        cvs.drawBitmap(in, srcRect, destRect, null);
    }

    public static int[] getScreenSize(Context context){

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns {width, height} of the default display in pixels.
        return new int[]{
                manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight()
        };
    }

    /**
     * Get local version name from ManiFest
     * @param mContext
     * @return version name
     *
     */
    public static String getVersionName(Context mContext) {
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // A null or empty versionName and any exception both end as the empty string.
            if (verName != null  &&  verName.length() > 0)
                return  verName;
            else
                return "";

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return verName;
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager mActivityManager =  (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE);
        String processName = null;
        // Polls the running processes every 100 ms until the entry whose pid matches this process
        // has a name, so the calling thread blocks until then. An interruption is printed and the
        // loop goes on.
        while (TextUtils.isEmpty(processName)) {
            List<ActivityManager.RunningAppProcessInfo> processes =  mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    public static String formatPrice(double totalPrice) {
        DecimalFormat decimalFormat;
        // At least one integer digit and exactly two decimals: 0.5 gives "0.50" and 1234.5 gives
        // "1234.50". DecimalFormat rounds half-even by default.
        decimalFormat = new DecimalFormat("######0.00");
        return decimalFormat.format(totalPrice);
    }

    /**
     * 全角字符变半角字符
     */
    public static String toHalfWidth(String sSourse) {
        char c[] = sSourse.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 is the ideographic space. Full-width forms U+FF01..U+FF5E sit 65248 (0xFEE0)
            // above ASCII 0x21..0x7E, so 'Ａ' (U+FF21) becomes 'A' (U+0041). Because the bounds are
            // exclusive, U+FF00 and U+FF5F are left unchanged.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }
    /**
     * 判断App是首次安装还是升级(注：如果用户卸载再装上，判断为首次安装)
     */
    public static boolean isNeverUpdated(Context mContext) {
        long firstInstallTime = getFirstInstallTime(mContext);// 安装程序的时间
        long lastUpdateTime = getLastUpdateTime(mContext);// 程序升级的事件
        // Equal times mean there has been no update since install. If both lookups fail, both
        // values are 0 and the result is also true.
        return firstInstallTime == lastUpdateTime;
    }

    public static long getFirstInstallTime(Context mContext) {

        String packName = mContext.getPackageName();
        // Stays 0 when the package lookup throws.
        long firstInstallTime=0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
            return firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    public static long getLastUpdateTime(Context mContext) {

        String packName = mContext.getPackageName();
        // Stays 0 when the package lookup throws, as in getFirstInstallTime.
        long lastUpdateTime=0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
            return lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    public static Object deepCopy(Object object) {
        try {
            // Copies by writing the object graph with Java serialization and reading it back, so
            // every object reachable from it must be Serializable. Any failure is printed and null
            // is returned.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bis);
            return in.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




}
