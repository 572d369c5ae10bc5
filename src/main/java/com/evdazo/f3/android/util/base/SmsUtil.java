/*
 * Helpers for text messaging. openSmsEdit checks that the SIM is ready, then opens the system SMS
 * composer with the recipient and text filled in, showing a toast if the SIM is not ready or the
 * launch fails. sendSMS only logs.
 */
package com.evdazo.f3.android.util.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 启动系统发送短信类
 */
public class SmsUtil
{
    /**
     * 发送短信（仅记录日志，总是返回false）
     * 
     */
    public static boolean sendSMS(String destinationAddress, String sms)
    {
        // For destination "123" and text "hi", the logged line is "[123]hi(false)".
        String content = "[" + destinationAddress + "]" + sms;
        boolean sendFlag = false;
        LogUtil.d(SmsUtil.class.getSimpleName(), content + "(" + sendFlag + ")");
        return sendFlag;

    }

    /**
     * 打开短信编辑页面，可再进行编辑
     * 
     * @param context
     * @param tel
     * @param sms
     */
    public static void openSmsEdit(Activity context, String tel, String sms)
    {
        try
        {
            // The composer opens only when isCanUseSim reports a ready SIM.
            if (isCanUseSim(context))
            {
                Uri smsToUri = Uri.parse("smsto:" + tel);
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                        smsToUri);
                intent.putExtra("sms_body", sms);
                context.startActivity(intent);
            } else
            {
                Toast.makeText(context, "请检查是否有电话卡", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            // Any exception from the launch, such as no activity handling SENDTO, is reported with
            // this toast.
            Toast.makeText(context, "抱歉，系统检测到您的设备不支持短息功能",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 判断SIM卡是否可用
     * 
     * @param context
     * @return
     */
    private static boolean isCanUseSim(Context context)
    {
        try
        {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false, as does
            // any exception.
            return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
        } catch (Exception e)
        {
            LogUtil.ex(e);
        }
        return false;
    }

}
