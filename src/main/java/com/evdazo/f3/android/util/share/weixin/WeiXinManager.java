/*
 * Shares plain text or a web link to WeChat through the Tencent SDK, doing the SDK work on a
 * background AsyncTask. share2Weixin rejects empty text, then in the background creates the API
 * handle, checks that WeChat is installed and supports the API, registers the app id, and
 * dispatches on ShareType. Both message builders wrap the content in a WXMediaMessage and send a
 * SendMessageToWX.Req with the caller's scene, returning the SDK's send result. The api field is
 * shared state: it is assigned in doInBackground and read by both builders, so they only work
 * after that assignment.
 */
package com.evdazo.f3.android.util.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec609710.android.R;

import java.io.ByteArrayOutputStream;

public class WeiXinManager {

	private final String TAG = WeiXinManager.class.getSimpleName();
	
	//AppID
	private final String APP_ID = ClientConfig.WEIXIN_APP_ID;
    /**
     * Recreated on every share call inside doInBackground, and read by shareTextMsg and
     * shareLinkMsg after registration.
     */
    private IWXAPI api;
    
    public enum ShareType{
    	TEXT,
    	LINK
    }
    
    /**
     * Returns at once and gives the caller no result; the outcome is only logged in onPostExecute.
     * The text argument is required even for LINK shares, because it is checked before the share
     * type is looked at.
     */
    public void share2Weixin(final Context activity, String title, String text, String url, Bitmap bitmap, final ShareType shareType, final int scene){
        LogUtil.d(TAG, "share2Winxin:");
        LogUtil.d(TAG, "title " + title);
        LogUtil.d(TAG, "text " + text);
        LogUtil.d(TAG, "url " + url);
        LogUtil.d(TAG, "shareType " + shareType);
        // Null or empty text stops here, before any background task is started.
        if(TextUtils.isEmpty(text)){
        	LogUtil.d(TAG, "分享内容不能为空");
        	return;
        }
        
        new AsyncTask<String, String, Boolean>(){
			protected void onPreExecute() {
				super.onPreExecute();
				LogUtil.d(TAG, "onPreExecute");
			};
			
			protected Boolean doInBackground(String... params) {

				api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
				Boolean flag = false;
				
				//检查手机或者模拟器是否安装了微信
	            if (!api.isWXAppInstalled()) {
	            	LogUtil.d(TAG, "没有安装微信");
	            	// These strings go to onProgressUpdate, which only calls super, so this class
	            	// logs them but does not display them.
	            	publishProgress(activity.getString(R.string.share_weixin_not_installed));
	                return false;
	            }
	            
	            //判断当前微信版本是否支持此接口
	            if (!api.isWXAppSupportAPI()) {
	            	LogUtil.d(TAG, "您的微信不支持此功能");
	            	publishProgress(activity.getString(R.string.share_weixin_not_supported));
	                return false;
	            }
	            
	            // 将应用的appId注册到微信
	            flag = api.registerApp(APP_ID);
	            if(!flag){
	            	LogUtil.d(TAG, "注册失败");
	            	publishProgress(activity.getString(R.string.share_weixin_register_failed));
	            	return false;
	            }
	            
	            // A null shareType makes this switch throw a NullPointerException on the
	            // background thread.
	            switch(shareType){
	            case TEXT:
	            	flag = shareTextMsg(text, scene);
	            	break;
	            case LINK:
	            	flag = shareLinkMsg(activity, title, text, url, bitmap, scene);
	            	break;
	            }
	            
	            return flag;
			};
			
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			};
			
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				LogUtil.d(TAG, "onPostExecute:" + result);
			};
    		
    	}.execute();
    }
    
	// 分享文字
	private boolean shareTextMsg(String text, int scene){
		LogUtil.d(TAG, "share " + text);
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
		msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
		
        //调用api接口发送数据到微信
        boolean sendFlag = api.sendReq(req);
        LogUtil.d(TAG, "sendFlag is " + sendFlag);
        return sendFlag;
	}
	
	/**
	 * 分享网页链接
	 * @param activity
	 * @param title
	 * @param text
	 * @param url
	 * @param bitmap
	 * @param scene
	 */
	private boolean shareLinkMsg(Context activity, String title, String text, String url, Bitmap bitmap, int scene){
		LogUtil.d(TAG, "shareLinkMsg");
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        
        // Falls back to the app icon when no usable bitmap is given, because a recycled bitmap
        // cannot be scaled.
        if(bitmap == null || bitmap.isRecycled()){
        	int resourceId = R.drawable.icon;
        	bitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
        }
        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int max = Math.max(w, h);
        
        // 缩略图最长边不超过90
        float ratio = 1.0f;
        // Shrinks only when the longer side exceeds 90. For example, 300x200 gives a ratio of 0.3
        // and a thumbnail of 90x60, while 60x40 keeps a ratio of 1.0.
        if(max > 90){
        	ratio = 90.0f / max;
        }
        
        // The int casts truncate. For example, 1000x333 uses a ratio of 0.09, giving 90x29.
        w = (int) (w * ratio);
        h = (int) (h * ratio);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true); 
        
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        boolean sendFlag = api.sendReq(req);
        LogUtil.d(TAG, "sendFlag is " + sendFlag);
        return sendFlag;
	}
	
	private String buildTransaction(final String type) {  
		// Produces the type followed by the current milliseconds, for example "webpage" plus the
		// timestamp, or just the milliseconds when type is null. Two calls in the same millisecond
		// get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
    
    //bmp转byte
    private byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle){   
    ByteArrayOutputStream output = new ByteArrayOutputStream();   
    // The quality value of 100 has no effect for lossless PNG.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);   
    if(needRecycle){   
    bitmap.recycle();
    }   
    // The bytes are copied out before close, which does nothing for a ByteArrayOutputStream, so
    // the catch is not reached in practice.
    byte[] result = output.toByteArray();   
    try {   
    output.close();   
    }   
    catch (Exception e) {   
    e.printStackTrace();   
    } 
    
    return result; 
    } 
	
}
