/*
 * Lets the user pick an image with the system content picker, shrinks it to a target width, saves
 * it as a temporary JPEG and posts it with a token to an upload URL, then reports the outcome to a
 * JavaScript callback in a WebView. onCreate reads the upload settings from the launching intent's
 * JSON extra and opens the picker. onActivityResult resolves the chosen image's file path and
 * calls upload, which decodes a scaled bitmap through getSmallBitmap and calculateInSampleSize.
 * The static mWebView must be set before launch, because the success, failure and error paths all
 * call loadUrl on it.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocalFile extends Activity{
    
    private String uploadUrl = "";
    private String contentType = "";
    private String token = "";
    private String callback = "";
    /**
     * Default target width in pixels, kept when the JSON data has no usable "width" value.
     */
    private int width = 400;
    
    public static String picpath;
    private String picturePath;
    ImageView view;
    /**
     * Assigned by WebViewJSInvokeService just before it starts this activity; the upload handlers
     * send their results through it.
     */
    public static WebView mWebView;//yeah! this is static!
    private ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Get api info
        Intent intentTemp = getIntent();
        String dataJsonStr = intentTemp.getStringExtra("data");
        this.callback = intentTemp.getStringExtra("callback");

        try {
            JSONObject dataJsonObj = new JSONObject(dataJsonStr);
            this.uploadUrl = dataJsonObj.getString("upload_url");
            this.contentType = dataJsonObj.getString("content_type");
            this.token = dataJsonObj.getString("token");
            try {
            	this.width = dataJsonObj.getInt("width");
            }
            catch (Exception e) {
                
			}
            // Once parsing reaches this line, the picker is asked for images whatever content_type
            // held; if parsing failed earlier, contentType stays empty.
            this.contentType = "image/*";
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        
        pd = new ProgressDialog(this);
        pd.setTitle("");
        pd.setMessage("正在提交，请稍候...");
        pd.setIcon(R.drawable.icon);
        // Back can cancel the dialog, but a touch outside it cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        if (this.contentType.contains("image")) {
		}
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(this.contentType);
        // Request code 0 is the only code onActivityResult handles.
        startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns null data when the user backs out without choosing, so the activity
		// just closes.
		if (data == null) {
            pd.dismiss();
			finish();
		}
		else {
			ContentResolver resolver = getContentResolver();  
			  
	  
			if(requestCode == 0)
				{  
				    try {				       
				        Uri originalUri = data.getData();
				        Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri); 
				       
				        // The DATA column holds the image's file path on the device, which
				        // getSmallBitmap decodes from.
				        String[] proj={MediaStore.Images.Media.DATA};
				  
				         //好像是android多媒体数据库的封装接口，具体的看Android文档  
				        Cursor cursor = managedQuery(originalUri,proj,null,null,null);  
				        //按我个人理解 这个是获得用户选择的图片的索引值  
				        int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
				          //将光标移至开头 ，这个很重要，不小心很容易引起越界  
				        cursor.moveToFirst();  
				          //最后根据索引值获取图片路径  
				        picturePath = cursor.getString(column_index); 
				         
				        // The post is asynchronous, so the dialog is shown after it starts and is
				        // dismissed in onFinish.
				        upload();
				        
				        pd.show();
				  
				    } 
				    catch (IOException e) {
				        pd.dismiss();
				        finish();
				    }  
				}     
	  
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
	
	/**
	 * Returns 1 when the image is no wider than reqWidth; otherwise it returns the smaller of two
	 * ratios built with integer division, so Math.round has no effect. Example: width 1000, height
	 * 800, reqWidth 400 gives widthRatio 2 and heightRatio 1600, so the result is 2. A reqWidth of
	 * zero with a nonzero width throws ArithmeticException.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {  
        // Raw height and width of image  
        final int height = options.outHeight;  
        final int width = options.outWidth;  
        int inSampleSize = 1;  
      
        if (width > reqWidth) {  
            final int widthRatio = Math.round(width / reqWidth);  
            final int heightRatio = Math.round(width / reqWidth * height);  
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
        }  
        return inSampleSize;  
    }  
      
    public static Bitmap getSmallBitmap(String filePath, int reqWidth) {    
        final BitmapFactory.Options options = new BitmapFactory.Options();    
        // A bounds-only decode fills outWidth and outHeight without allocating pixels and returns
        // null.
        options.inJustDecodeBounds = true;     
      
        Bitmap result = BitmapFactory.decodeFile(filePath, options);     
        options.inSampleSize = calculateInSampleSize(options, reqWidth);     
      
        // The second decode reads the real pixels, subsampled by the computed factor.
        options.inJustDecodeBounds = false;     
        result = BitmapFactory.decodeFile(filePath, options);     
      
        return result;     
    }
	
	public void upload() {
	    try {
	        Bitmap bitmap = getSmallBitmap(picturePath, this.width);
	        // The temp file name is the current time plus ".jpg" inside the cache folder; onFinish
	        // deletes it after the request.
	        String fileName = Constants.TT_IMG_CACHE_FOLDE + File.separator + StringUtil.getCurrentTime() + ".jpg";
            final File file = new File(fileName);
            ImageUtils.saveBitmap(bitmap, fileName);
			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.put("token", this.token);
			mRequestParams.put("file_name", file.getName());
			mRequestParams.put("file_data", file);
	        mAsyncHttpClient.post(this.uploadUrl, mRequestParams, new AsyncHttpResponseHandler() {
	            
                @Override
                public void onSuccess(String arg0) {
                    // Pass the response as an escaped JS string literal
                    UploadLocalFile.mWebView.loadUrl("javascript:"+callback+"("+JSONObject.quote(arg0)+")");
                }
                
                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    // Failures pass the literal 'upload_error' to the callback instead of the
                    // server response.
                    UploadLocalFile.mWebView.loadUrl("javascript:"+callback+"('upload_error')");
                }
                
                @Override
                public void onFinish() {
                    super.onFinish();
                    pd.dismiss();
                    finish();
                    // try del temp file
                    try {
                        file.delete();
                    }
                    catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
	        // Reached when decoding, saving or building the request throws before the post is
	        // sent; the callback then receives 'error'.
	        e.printStackTrace();
            pd.dismiss();
            finish();
            mWebView.loadUrl("javascript:"+callback+"('error')");
        }
	}
}
