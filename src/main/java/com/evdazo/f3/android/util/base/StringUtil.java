/*
 * Stateless string helpers used across the app: null and empty checks, lenient integer parsing,
 * XML text with a default, MD5 hex digests, timestamp strings, a refresh label, HTML paragraph
 * wrapping and a mobile number pattern check. The methods are independent, except that
 * finishedRefresh drives a PullToRefreshListView.
 */
package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

import com.evdazo.f3.android.util.udview.PullToRefreshListView;

/**
 * 字符串工具类
 */
public abstract class StringUtil
{

    /**
     * 是否为 null 或空串
     */
    public static boolean isNullOrEmpty(String str)
    {
        return str == null || str.length() == 0;
    }

    /**
     * 字符串转整数，转换失败时返回默认值
     */
    public static int convertToInt(String str, int defaultValue)
    {
        try
        {
            // Trimming lets " 42 " parse as 42; null, empty text, decimals such as "1.5" and
            // values beyond the int range all throw and fall back to defaultValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * 取得 XML 结点的文本，没有文本时返回默认值
     */
    public static String getNodeValue(Node node, String defaultValue)
    {
        String value = node.getTextContent();
        // Whitespace-only text counts as missing, so "  " gives defaultValue, while " ab " gives
        // "ab".
        if (value == null || value.trim().length() == 0)
        {
            return defaultValue;
        }
        return value.trim();
    }

    /**
     * MD5 摘要（32 位小写十六进制）
     */
    public static String toMD5(String str)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 0xff turns a signed byte such as -1 into 255 before formatting, and
                // one-digit results get a leading zero, so each byte is exactly two characters and
                // the 16-byte digest gives 32.
                String hex = Integer.toHexString(bytes[i] & 0xff);
                if (hex.length() == 1)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e)
        {
            // MD5 and UTF-8 are required on every Java platform, so in practice this only rethrows
            // unchecked, for example the NullPointerException from a null str.
            throw new RuntimeException(e);
        }
    }

    /**
     * 当前时间，用作文件名：yyyyMMddHHmmss
     */
    public static String getCurrentTime()
    {
        return getCurrentTime("yyyyMMddHHmmss");
    }

    /**
     * 按格式取得当前时间
     */
    public static String getCurrentTime(String format)
    {
        // A new formatter is built on each call, so no formatter is shared between threads; it
        // uses the default locale and time zone.
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 下拉刷新的“最后更新”时间
     */
    public static String getCurRefreshTime(Context context)
    {
        // DateUtils formats the current time with both date and time, abbreviated, following the
        // context's locale.
        return "最后更新：" + DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * 正在下拉刷新时收起刷新头
     * 
     * @return false：刷新已结束
     */
    public static boolean finishedRefresh(boolean isRefreshing, PullToRefreshListView pullToRefresh)
    {
        // The result is always false, so a caller can assign it straight back to its own
        // refreshing flag.
        if (isRefreshing)
        {
            pullToRefresh.onRefreshComplete();
        }
        return false;
    }

    /**
     * 把文本包成一个段落，换行转为 &lt;br /&gt;
     * 
     * @param text
     * @param attrs 段落属性，如 class='font_2'
     */
    public static String getHtmlString(String text, String attrs)
    {
        if (TextUtils.isEmpty(text))
        {
            return "";
        }
        // htmlEncode escapes the text first, so the inserted br tags are the only markup; \r is
        // dropped before \n is replaced, so "a\r\nb" becomes "<p attrs>a<br />b</p>". attrs is
        // inserted unescaped.
        return "<p " + attrs + ">" + TextUtils.htmlEncode(text).replace("\r", "").replace("\n", "<br />") + "</p>";
    }

    /**
     * 是否为手机号码：1 开头的 11 位数字
     */
    public static boolean IsUserNumber(String number)
    {
        // matches must cover the whole string: "12345678901" passes, while a 10-digit number or
        // one with a space fails; only the leading 1 and the digit count are checked.
        return number != null && number.matches("^1\\d{10}$");
    }
}
