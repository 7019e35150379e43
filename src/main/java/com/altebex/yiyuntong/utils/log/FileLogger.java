/*
 * Logs each message to logcat and appends it to a text file. Every level method funnels into log,
 * which captures the time and calling thread id and then hands the work to one shared background
 * thread, so callers never wait on I/O. That thread prints to logcat and, if the level is at least
 * minLevel, appends a formatted entry to a file in logDir named from the prefix and current date.
 * All loggers share that thread, so entries are written in the order they were submitted.
 */
package com.altebex.yiyuntong.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileLogger {

    public static final String DEFAULT_PREFIX = "default_";

    //默认登陆文件日志
    public static final String LOGIN_PREFIX = "login_";
    //默认崩溃文件日志
    public static final String COLLAPSE_PREFIX = "collapse_";

    // 企业logo的key
    public static final String ENTERPRISE_LOGO_KEY = "enterprise_logo";

    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_SUFFIX = "";

    private static final String LOG_EXTENSION = ".log";
    private static final String DOT = ".";

    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("", Locale.getDefault());
    private static final DateFormat FILE_DATE_FORMAT = new SimpleDateFormat("", Locale.getDefault());
    /**
     * One worker thread for every FileLogger, which also serializes this class's use of the shared
     * SimpleDateFormat instances above.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private String fileNamePrefix = EMPTY_PREFIX;
    /**
     * Levels below this still reach logcat but not the file; with DEBUG as the default, VERBOSE
     * entries stay out of the file.
     */
    private int minLevel = Log.DEBUG;
    // 日志目录, 默认采用日志类型的存储目录
    private String logDir = StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG);

    public FileLogger() {
    }

    public FileLogger(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    /**
     * 设置日志保存目录,默认为日志类型的存储目录
     */
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    /**
     * 系统日志等级:VERBOSE,DEBUG,INFO,WARN,ERROR
     */
    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public void info(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public void verbose(String tag, String msg, Throwable tr) {
        log(Log.VERBOSE, tag, msg, tr);
    }

    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public void debug(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public void warn(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public void log(final int level, final String tag, final String msg) {
        log(level, tag, msg, null);
    }

    public void log(final int level,final String tag, final String msg, final Throwable tr){
        // The time and thread id are taken on the caller's thread before queuing, so they reflect
        // the call and not when the worker runs it.
        final long time = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String timeStr = TIME_FORMAT.format(new Date(time));
                Log.println(level, tag, threadId + "/" + msg + "\n" + Log.getStackTraceString(tr));
                // minLevel is read when the worker runs, so a setLevel call made just after log
                // can still affect that entry.
                if (minLevel <= level) {
                    writeLog(tag, timeStr, msg, tr);
                }
            }
        });
    }

    /**
     * 设置写入文件的最低日志等级
     */
    public void setLevel(int level) {
        this.minLevel = level;
    }

    private void writeLog(String tag,String time,  String msg, Throwable tr) {
        writeToFile(EMPTY_SUFFIX, tag, time,  msg, tr);
    }

    private void writeToFile(String fileNameSuffix, String tag, String time, String msg, Throwable tr) {
        // With no log directory only the file write is skipped; the logcat output has already
        // happened.
        if (TextUtils.isEmpty(logDir)) {
            return;
        }
        String message = formatMessage(tag, time, msg, tr);

        writeFile(message, getFilePath(fileNameSuffix));
    }

    private String formatMessage(String tag, String time, String msg, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        sb.append(time).append(": ").append(tag).append(": ").append(msg).append("\n");
        if (tr != null) {
            sb.append(Log.getStackTraceString(tr)).append("\n");
        }
        return sb.toString();
    }

    //写入文件
    private boolean writeFile(String content, String filePath) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        StorageUtil.checkValid();
        boolean success = true;
        try {
            // Append mode adds each entry to the end of the current file, and any I/O error is
            // printed and returned as false, never thrown.
            FileWriter fw = new FileWriter(filePath, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(content);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    String getFileName(String suffix) {
        StringBuilder sb = new StringBuilder();
        // The name is prefix, then formatted date, then an optional "." plus suffix, then ".log";
        // writeLog passes an empty suffix, so no dot is added.
        sb.append(fileNamePrefix + FILE_DATE_FORMAT.format(new Date()));
        if (!TextUtils.isEmpty(suffix)) {
            sb.append(DOT).append(suffix);
        }
        sb.append(LOG_EXTENSION);
        return sb.toString();
    }

    private String getFilePath(String fileNameSuffix) {
        File dir = new File(logDir);
        // Creates the log directory on demand before the path is built.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return logDir + "/" + getFileName(fileNameSuffix);
    }
}
