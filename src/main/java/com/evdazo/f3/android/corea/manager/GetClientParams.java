/*
 * Fetches client service parameters from a central server and saves them on the device. run()
 * chooses a device identifier, then calls async() for up to tryCount attempts. async() posts
 * device details and parses the XML reply through an anonymous Response, whose parseXML writes
 * into this object's fields as a side effect. After a successful reply, run() copies those fields
 * into PreferencesManager, reloads Constants and broadcasts a settings-changed intent. Developer
 * account strings from the reply are DES-decrypted and split into static ClientConfig fields.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SecurityUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

public class GetClientParams {

    /**
     * Number of attempts run() makes; with 2, the worst case is two requests, each failed one
     * followed by a 5-second pause.
     */
    private static final int tryCount = 2;
    public Object lock = "lock";
    private Context context;
    private Response response;
    /**
     * Holds the IMSI, or the IMEI when the IMSI is null or empty.
     */
    private String Imsi;

    /**
     * These fields are written by parseXML inside async() and read by run() once the call returns;
     * a field keeps its earlier value when a later reply doesn't reach its assignment.
     */
    private String centralServer;
    private String httpMainServer;
    private String udpMainServer;
    private String udpMainServerPort;
    private String regToicpCMCC;
    private String regToicpUNICOM;
    private String RegToicpTELECOM;
    private String httpPollTimeRule;

    /**
     * Set to 1 when the MCRegistType text can't be converted to an int.
     */
    private int mcRegistType;

    public GetClientParams(Context context) {
        this.context = context;
    }

    /**
     * Returns true as soon as one reply reports success and its values are stored; returns false
     * when every attempt fails or throws.
     */
    public boolean run() {
        Imsi = Engine.getMe(context).getImsi();
        if (Imsi == null || Imsi.equalsIgnoreCase("")) {
            Imsi = Engine.getMe(context).getImei();
        }

        boolean ret = false;
        PreferencesManager pm = new PreferencesManager(context);
        for (int i = 0; i < tryCount; i++) {
            try {
                response = async();
                if (response != null && response.isResult()) {
                    pm.setCentralServer(centralServer);
                    pm.setHttpMainServer(httpMainServer);
                    pm.setUDPMainServer(udpMainServer);
                    // The port text is converted to an int, falling back to -1, so "abc" is stored
                    // as -1.
                    pm.setUDPMainServerPort(StringUtil.convertToInt(udpMainServerPort, -1));
                    pm.setRegToicpCMCC(regToicpCMCC);
                    pm.setRegToicpUNICOM(regToicpUNICOM);
                    pm.setRegToicpTELECOM(RegToicpTELECOM);
                    pm.setHttpPullTimeRule(httpPollTimeRule);
                    pm.setUserRegistType(mcRegistType);

                    // Constants is reloaded only after the preferences are written, so it picks up
                    // the new values.
                    Constants.InitValue(context);
                    
                    context.sendBroadcast(new Intent("com.evdazo.tt.ec609710.BROADCAST_SETTING_CHANGED"));
                    ret = true;
                    return ret;
                } else {
                    LogManager.d("\u540c\u6b65\u670d\u52a1\u4fe1\u606f\u5931\u8d25:" + response.getNotice());
                    // The pause also runs after the last failed attempt, before run() returns
                    // false.
                    Thread.sleep(5000);
                }
            } catch (Exception e) {
                LogManager.logEx(e);
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 获取客户端服务参数
    private Response async() {

        // parseXML is overridden so parsed values land in this class's fields; the returned
        // Response only carries the result flag and notice.
        Response re = new Response() {
            public Response parseXML(Document doc) {
                Response re = new Response();
                try {
                    // getDefaultNode fills the result status, and the parameter tags are read only
                    // when it reports success.
                    getDefaultNode(doc, re);
                    if (re.isResult()) {
                        mcRegistType = StringUtil.convertToInt(getNodeByTagName(doc, "MCRegistType"), 1);
                        System.out.println("mcRegistType---"+mcRegistType);
                        centralServer = getNodeByTagName(doc, "CentralServer");
                        httpMainServer = getNodeByTagName(doc, "ModuleServer");
                        String _udpMainServerAndPort = getNodeByTagName(doc, "UdpServer");
                        if (!"".equalsIgnoreCase(_udpMainServerAndPort) && _udpMainServerAndPort.contains(":")) {
                            udpMainServer = _udpMainServerAndPort.substring(0, _udpMainServerAndPort.indexOf(":"));
                            udpMainServerPort = _udpMainServerAndPort.substring(_udpMainServerAndPort.indexOf(":") + 1);
                        }
                        regToicpCMCC = getNodeByTagName(doc, "RegToicpCMCC");
                        regToicpUNICOM = getNodeByTagName(doc, "RegToicpUNICOM");
                        RegToicpTELECOM = getNodeByTagName(doc, "RegToicpTELECOM");
                        httpPollTimeRule = getNodeByTagName(doc, "HTTPPollTimeRule");
						String sinaWeiBoDeveloperAccount = getNodeByTagName(doc , "SinaWeiBoDeveloperAccount");
						if(!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)){
						    // Each account is decrypted only when non-empty; an empty tag stays
						    // empty, and initShareKeyAndCallBackUrl then skips that platform.
						    sinaWeiBoDeveloperAccount = SecurityUtil.desDecrypt(sinaWeiBoDeveloperAccount, "DES_KEY_PLACEHOLDER");
						    Log.d("ii", "sinaWeiBoDeveloperAccount decrypted");
						}
						String tWeiBoDeveloperAccount = getNodeByTagName(doc , "TWeiBoDeveloperAccount");
						if(!TextUtils.isEmpty(tWeiBoDeveloperAccount)){
						    tWeiBoDeveloperAccount = SecurityUtil.desDecrypt(tWeiBoDeveloperAccount, "DES_KEY_PLACEHOLDER");
							Log.d("ii", "tWeiBoDeveloperAccount decrypted");
						}
						String qQDeveloperAccount = getNodeByTagName(doc, "QQDeveloperAccount");
						if(!TextUtils.isEmpty(qQDeveloperAccount)){
						    qQDeveloperAccount = SecurityUtil.desDecrypt(qQDeveloperAccount, "DES_KEY_PLACEHOLDER");
							Log.d("ii", "qQDeveloperAccount decrypted");
						}
						String weiXinDeveloperAccount = getNodeByTagName(doc, "WeiXinDeveloperAccount");
						if(!TextUtils.isEmpty(weiXinDeveloperAccount)){
						    weiXinDeveloperAccount = SecurityUtil.desDecrypt(weiXinDeveloperAccount, "DES_KEY_PLACEHOLDER");
							Log.d("ii", "qQDeveloperAccount decrypted");
						}
						initShareKeyAndCallBackUrl(sinaWeiBoDeveloperAccount, tWeiBoDeveloperAccount, qQDeveloperAccount, weiXinDeveloperAccount);
						
                    }
                } catch (Exception e) {
                    LogManager.logEx(e);
                }
                return re;
            }
        };

        ContentValues cv = new ContentValues();

        cv.put("IMEI", Constants.imei);
        cv.put("ECID", "609710");
        cv.put("Platform", "a");
        cv.put("Msisdn", Constants.userId);
        cv.put("Version", Engine.getVersionCode(context));
        cv.put("UA", Engine.getUa());

        try {
            // The URL is the central interface server plus the client-parameter path; if execute
            // throws, the error is logged and the original anonymous instance is returned.
            re = re.execute((Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_GET_CLIENTPARAM), cv, 15000);
        } catch (Exception e) {
            LogManager.logEx(e);
        }
        return re;

    }

    /**
     * Each account is a pipe-separated string. For example, "key|secret|url" sets the Sina key,
     * secret and callback URL from parts 0, 1 and 2. Tencent and QQ use parts 0 and 1, and WeiXin
     * uses only part 0. Null or empty accounts leave their ClientConfig fields untouched.
     */
    protected void initShareKeyAndCallBackUrl(String sinaWeiBoDeveloperAccount, String tWeiBoDeveloperAccount, String qQDeveloperAccount, String weiXinDeveloperAccount) {
        if(!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)){
            // The pipe is escaped because String.split takes a regular expression, in which an
            // unescaped pipe means alternation.
            String[] split = sinaWeiBoDeveloperAccount.split("\\|");
            ClientConfig.SINA_WEIBO_CALLBACK_URL = split[2];
            ClientConfig.SINA_WEIBO_KEY = split[0];
            ClientConfig.SINA_WEIBO_SECRET = split[1];
        }
        if(!TextUtils.isEmpty(tWeiBoDeveloperAccount)){
            String[] split = tWeiBoDeveloperAccount.split("\\|");
            ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK = "null";
            ClientConfig.TENCENT_WEIBO_CONSUME_KEY = split[0];
            ClientConfig.TENCENT_WEIBO_CONSUME_SECRET = split[1];
        }
        if(!TextUtils.isEmpty(qQDeveloperAccount)){
            String[] split = qQDeveloperAccount.split("\\|");
            ClientConfig.QQZONE_CONSUME_KEY = split[0];
            ClientConfig.QQZONE_CONSUME_SECRET = split[1];
        }
        
        if(!TextUtils.isEmpty(weiXinDeveloperAccount)) {
            String[] wexinKeys = weiXinDeveloperAccount.split("\\|");
            ClientConfig.WEIXIN_APP_ID = wexinKeys[0];
            Log.d("ii", "ClientConfig.WEIXIN_APP_ID = " + ClientConfig.WEIXIN_APP_ID);
        }
    }
}
