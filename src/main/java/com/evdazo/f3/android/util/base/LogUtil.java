/*
 * Wraps Android logcat output under one tag, "debug", prefixing the class name or tag in brackets.
 * The e variants that take a class or tag, along with net and ex, also append a line to a per-day
 * file named sys_ followed by the date and .log in a log folder on external storage. Writes are
 * serialized on one lock, and a day's file stops growing once it reaches the size cap. The public
 * logcat methods do nothing unless WORK is set.
 */
package com.evdazo.f3.android.util.base;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用日志
 */
public abstract class LogUtil
{
    /**
     * Checked by every public method except writeLogFile, which always writes.
     */
    private static final boolean WORK = true; // 工作标志

    private static final String DEFAULT_TAG = "debug"; // 默认过滤器

    private static final int _LOGFILE_MAX_SIZE = 2097152;// 日志文件最大尺寸(bytes)

    /**
     * A single shared monitor, so appends from different threads cannot interleave within a line.
     */
    private static Object fileLock = "filelock";

    /**
     * Timestamp pattern, passed to StringUtil.getCurrentTime, for the net and ex lines.
     */
    public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * ***********************************************************************
     * 输出方法 Methods for Outputing Context
     * ***********************************************************************
     */

    public static void d(String message)
    {
        if (WORK)
        {
            Log.d(DEFAULT_TAG, message);
        }
    }

    public static void d(Class<?> clazz, String message)
    {
        if (WORK)
        {
            Log.d(DEFAULT_TAG, "[" + clazz.getName() + "] " + message);
        }
    }

    public static void d(String tag, String message)
    {
        if (WORK)
        {
            Log.d(DEFAULT_TAG, "[" + tag + "] " + message);
        }
    }

    /**
     * Unlike the class and tag overloads, this one goes to logcat only.
     */
    public static void e(String message)
    {
        if (WORK)
        {
            Log.e(DEFAULT_TAG, message);
        }
    }

    public static void e(Class<?> clazz, String message)
    {
        if (WORK)
        {
            Log.e(DEFAULT_TAG, "[" + clazz.getName() + "] " + message);
            // Only the message reaches the file; the class name appears only in the logcat line.
            writeLogFile(clazz.getName(), message);
        }
    }

    public static void e(String tag, String message)
    {
        if (WORK)
        {
            Log.e(DEFAULT_TAG, "[" + tag + "] " + message);
            writeLogFile(tag, message);
        }
    }

    public static void net(String url, boolean success, String result)
    {
        if (WORK)
        {
            // Produces one line: the time, then [CONNECT][Android], then the url, success flag and
            // result, each in brackets.
            String content = "[" + StringUtil.getCurrentTime(dateFormat)
                    + "][CONNECT][Android][" + url + "][" + success + "]["
                    + result + "]";
            Log.d(DEFAULT_TAG, content);
            writeLogFile(content);
        }
    }

    public static void ex(Exception e)
    {
        if (WORK)
        {
            if (e == null)
            {
                return;
            }
            try
            {
                String content = "[" + StringUtil.getCurrentTime(dateFormat)
                        + "][ERROR][Android][" + e.getClass().getName() + ":"
                        + e.getMessage() + "]";
                // Exceptions whose class name contains java.net or SocketTimeoutException are
                // logged as one line without a stack trace. Any other exception gets the frames of
                // itself and of each cause in its chain.
                if (!e.getClass().getName()
                        .contains("SocketTimeoutException")
                        && !e.getClass().getName().contains("java.net"))
                {
                    Throwable ex = e;
                    while (ex != null)
                    {
                        content += getStackTraceElement(ex.getStackTrace());
                        ex = ex.getCause();
                    }
                }
                Log.e(DEFAULT_TAG, content);
                writeLogFile(content);
            } catch (Exception ex)
            {
                // Logging failures are printed here and never thrown to the caller.
                ex.printStackTrace();
            }
        }
    }

    private static String getStackTraceElement(StackTraceElement[] ste)
    {
        String detail = "";
        // A null or empty trace adds nothing.
        if (ste != null && ste.length > 0)
        {
            for (StackTraceElement ste0 : ste)
            {
                // Each frame goes on its own CRLF line, indented by two tabs, as
                // class.method(file:line).
                detail += "\r\n\t\t" + ste0.getClassName() + "."
                        + ste0.getMethodName() + "(" + ste0.getFileName()
                        + ":" + ste0.getLineNumber() + ")";
            }
        }
        return detail;
    }

    public static void writeLogFile(String content)
    {
        writeLogFile("", content);
    }

    public static void writeLogFile(String tag, String message)
    {
        synchronized (fileLock)
        {
            try
            {
                // The name comes from the current date, so each day starts a new file.
                String fileName = getLogFileName(null);
                String filePath = logDir + fileName;
                FileUtils.createDirs(logDir, true);
                File logFile = new File(filePath);
                if (!logFile.exists())
                {
                    logFile.createNewFile();
                }
                // The size check comes before the write, so the last line appended can push the
                // file slightly past 2097152 bytes. After that, later messages that day are
                // dropped.
                if (logFile.exists() && logFile.length() < _LOGFILE_MAX_SIZE)// 日志文件最大为2M
                {
                    FileOutputStream fos = new FileOutputStream(filePath, true);
                    // Encoded with the platform default charset; each entry ends in CRLF.
                    fos.write((message + "\r\n").getBytes());
                    fos.close();
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolved once when the class loads: external storage root, then "log", with a trailing
     * separator.
     */
    private static String logDir = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "log" + File.separator;

    private static String getLogFileName(Date date)
    {
        if (date == null)
        {
            date = new Date(System.currentTimeMillis());
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return "sys_" + sdf.format(date) + ".log";
    }
}
