/*
 * Registers the user with a phone number and an SMS code. It posts device and client details to
 * the central server with a 15-second timeout. On success it stores the number and the
 * server-issued password both in preferences and in the static Constants fields. The password
 * travels through the password field, which the response parser fills during execute, so run must
 * read it only after async returns.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

import org.w3c.dom.Document;

/**
 * 注册用户：手机号 + 短信验证码，成功后保存用户号码和服务器给的登录密码
 */
public class AsyncUserThread {

    private Context context;
    private String msisdn;
    private String verCode;
    private String password;

    public AsyncUserThread(Context context, String msisdn, String verCode) {
        this.context = context;
        this.msisdn = msisdn;
        this.verCode = verCode;
    }

    /**
     * Returns true only when the server reports success. A null or failed response, or any
     * exception, leaves it false, and the failure is only logged.
     */
    public boolean run() {
        boolean ret = false;
        try {
            Response response = async();
            if (response != null && response.isResult()) {
                PreferencesManager pm = new PreferencesManager(context);
                pm.setUserId(msisdn);
                pm.setUserPassword(password);
                Constants.userId = msisdn;
                Constants.password = password;
                ret = true;
            } else if (response != null) {
                LogManager.d("注册失败:" + response.getNotice());
            }
        } catch (Exception e) {
            LogManager.logEx(e);
        }
        return ret;
    }

    private Response async() {
        // The parser override writes the Password tag into the outer field only when the default
        // result node marks success.
        Response re = new Response() {
            public Response parseXML(Document doc) {
                Response re = new Response();
                try {
                    getDefaultNode(doc, re);
                    if (re.isResult()) {
                        password = getNodeByTagName(doc, "Password");
                    }
                } catch (Exception e) {
                    LogManager.logEx(e);
                }
                return re;
            }
        };

        // The IMEI parameter gets the SIM's IMSI when one is available. Only an empty IMSI falls
        // back to the device IMEI, and both getters return an empty string instead of null.
        String imei = Engine.getMe(context).getImsi();
        if (imei == null || imei.equalsIgnoreCase("")) {
            imei = Engine.getMe(context).getImei();
        }
        ContentValues cv = new ContentValues();
        cv.put("IMEI", imei);
        cv.put("ECID", "609710");
        cv.put("Msisdn", msisdn);
        cv.put("Platform", "a");
        cv.put("Version", Engine.getVersionCode(context));
        cv.put("UA", Engine.getUa());
        cv.put("VerificationCode", verCode);

        return re.execute(Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_ASYNC_USER, cv, 15000);
    }
}
