/*
 * Gives page JavaScript a way to start an image upload. invoke sends the "uploadLocalFile" API
 * name to uploadLocalPicture and always returns an empty string; other names do nothing.
 * uploadLocalPicture launches UploadLocalFile with the JSON data and callback name as extras.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSInvokeService extends Activity {

    private Activity context;
    private WebView webView;

    public WebViewJSInvokeService(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @android.webkit.JavascriptInterface
    public String invoke(String apiName, String dataJsonStr, String callback) {
        if ("uploadLocalFile".equals(apiName)) {
            uploadLocalPicture(dataJsonStr, callback);
        }
        return "";
    }
    
    public void uploadLocalPicture(String dataJsonStr, String callback) {
        // Only checks the required keys; a failure is logged and the upload still starts
        try {
            JSONObject dataJsonObj = new JSONObject(dataJsonStr);
            dataJsonObj.getString("upload_url");
            dataJsonObj.getString("content_type");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // UploadLocalFile reports results through this static field, so it is set before the
        // activity starts.
        UploadLocalFile.mWebView = this.webView;
        Intent intent = new Intent(this.context, UploadLocalFile.class);
        intent.putExtra("data", dataJsonStr);
        intent.putExtra("callback", callback);
        this.context.startActivity(intent);
    }
    
}
