/*
 * Static helpers for phone, SMS, app and launcher tasks, with no shared state apart from
 * constants. Methods that return an Intent only build it; the caller must start it. Methods that
 * take a Context act directly: they start another app's MAIN activity, broadcast a home-screen
 * shortcut request, query known launcher favorites providers, or read a string from this app's
 * manifest meta-data.
 */
package com.evdazo.f3.android.util.base;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

/**
 * 自定义Intent
 */
public final class IntentUtils
{

    /**
     * 拨号
     * 
     * @param phoneNumber
     * @return
     */
    public static Intent startDial(String phoneNumber)
    {
        Intent intent = new Intent();
        String url;
        intent.setAction(android.content.Intent.ACTION_DIAL);
        // A null or empty number leaves the data unset, so the dialer opens with no number filled
        // in.
        if (!TextUtils.isEmpty(phoneNumber))
        {
            url = "tel:" + phoneNumber;
            intent.setData(Uri.parse(url));
        }
        return intent;
    }

    /**
     * 打电话
     * 
     * @param phoneNumber
     * @return
     */
    public static Intent getCall(String phoneNumber)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // No emptiness check here; a null number becomes the URI "tel:null". ACTION_CALL places
        // the call directly and needs the CALL_PHONE permission.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        return intent;
    }

    /**
     * 呼叫最近的电话
     * 
     * @return
     */
    public static Intent getRecentCall()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL_BUTTON);
        return intent;
    }

    /**
     * 发送短信
     * 
     * @param number
     * @param body
     * @return
     */
    public static Intent getSMS(String number, String body)
    {
        // The smsto: URI chooses the recipient; "sms_body" pre-fills the message text.
        Uri smsToUri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                smsToUri);
        intent.putExtra("sms_body", body);
        return intent;
    }

    /**
     * 卸载程序
     * 
     * @param packageName
     * @return
     */
    public static Intent uninstall(String packageName)
    {
        // The package: scheme tells the system uninstaller which app to remove.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        return intent;
    }

    /**
     * 启动其他应用程序
     * 
     * @param context
     * @param packageName
     */
    public static void startActivity(Context context, String packageName)
    {
        PackageManager packageManager = context.getPackageManager();
        try
        {
            // An app that is not installed throws NameNotFoundException, which is logged, and
            // nothing is started.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            // The query is limited to the target package, but no launcher category is added, so
            // any activity that handles ACTION_MAIN can match.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setPackage(packageInfo.packageName);
            Iterator<ResolveInfo> iterator = packageManager
                    .queryIntentActivities(intent, 0).iterator();
            // Only the first resolved activity is used; if none resolves, the method returns
            // silently.
            ResolveInfo resolveInfo = iterator.hasNext() ? iterator.next() : null;
            String className = null;
            if (resolveInfo != null)
            {
                className = resolveInfo.activityInfo.name;
                intent.setComponent(new ComponentName(packageName, className));
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e("yijike", "startActivity", e);
        }
    }

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

    /**
     * 创建快捷方式
     */
    public static void createShortCut(Context context, Intent shortCutIntent)
    {
        // 创建快捷方式的Intent
        Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        // 不允许重复创建
        addShortcutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
        // 需要现实的名称
        // 快捷图片
        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(context,
                context.getApplicationInfo().icon);
        // The shortcut name and icon come from this app's own label resource and icon, not from
        // shortCutIntent.
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(context.getApplicationInfo().labelRes));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconRes);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        // Sent as a broadcast; whether a shortcut appears depends on the running launcher handling
        // this action.
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * The four favorites providers are tried in this order until one returns rows.
     */
    private static final Uri[] LAUNCHER_CONTENT_URI = {
            Uri.parse("content://com.android.launcher.settings/favorites"),
            Uri.parse("content://com.android.launcher2.settings/favorites"),
            Uri.parse("content://com.htc.launcher.settings/favorites"),
            Uri.parse("content://com.dell.launcher.settings/favorites") };

    /**
     * 检查快捷方式是否存在（按应用名称查询各桌面的收藏表，结果总是返回true）
     * 
     * @param context
     * @param shortCutName
     * @return
     */
    public static boolean shortcutExists(Context context, String shortCutName)
    {
        Cursor cursor = null;
        Uri uri = null;

        try
        {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = { "title" };
            // The selection matches the favorites "title" column against this app's label, not
            // against shortCutName.
            String[] selectArgs = { context.getString(context
                    .getApplicationInfo().labelRes) };
            for (Uri uri0 : LAUNCHER_CONTENT_URI)
            {
                uri = uri0;
                // Cursors for queries that matched nothing are closed before the next provider is
                // tried. A matching cursor ends the loop and is closed in finally.
                cursor = contentResolver.query(uri, projection, "title=?",
                        selectArgs, null /* sort order */);
                if (cursor != null && cursor.getCount() > 0)
                {
                    break;
                } else if (cursor != null)
                {
                    cursor.close();
                }
            }

        } catch (Exception e)
        {
            // Any exception from a provider ends the loop early; the result is unaffected.
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception e)
                {
                }
            }
        }

        return true;
    }

    /**
     * 得到Meta值
     * 
     * @param context
     * @param key
     * @return
     */
    public static String getMetaValue(Context context, String key)
    {
        String result = null;
        // A null context or key returns null without touching PackageManager.
        if (context == null || key == null)
        {
            return result;
        }
        try
        {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is required; without it applicationInfo.metaData is not filled in.
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (applicationInfo != null)
            {
                metaData = applicationInfo.metaData;
            }
            if (metaData != null)
            {
                // Non-string values yield null. For example, a meta-data value of 123 is stored as
                // an Integer, so getString returns null for that key.
                result = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        return result;
    }

}
