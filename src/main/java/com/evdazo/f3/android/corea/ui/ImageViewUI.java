/*
 * Displays a single image that is downloaded to a local path if needed, fitted to the screen, and
 * can then be dragged, zoomed, shared or announced as saved. Startup launches GetPictureTask,
 * whose pre- and post-execute callbacks post messages to mHandler; the handler shows the loading
 * dialog, then dismisses it and calls loadImg, which decodes the file and calls setImageSize. The
 * drag listener, the zoom buttons, setImageSize and zoomImage all share the ImageView's matrix,
 * and each zoom or refit replaces it outright, so any earlier drag offset is discarded.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetworkUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec609710.android.R;

import java.io.File;

public class ImageViewUI extends UI implements android.view.View.OnTouchListener {
	ImageView img;
	ZoomControls zoom;
	
	String imgPath = "";
	String imgUrl = "";
	int imageWidth = 0;				//图片宽度
	int imageHeight = 0;			//图片高度
	int viewWidth = 0;				//ImageView宽度;
	int viewHeight = 0;				//ImageView高度

    /**
     * Working matrix for dragging; it is rebuilt from savedMatrix on every move event.
     */
    Matrix matrix = null;
    Matrix savedMatrix = new Matrix();
    PointF start = new PointF();
    PointF mid = new PointF();
	float difX = 0;
	float difY = 0;
	ProgressDialog loadingDialog = null;
	/**
	 * Current zoom factor; the zoom buttons multiply it, and setImageSize sets it only when the
	 * image has to be shrunk.
	 */
	float scale = 1;
	
	private static final int MSG_LOADING_START = 101;
    private static final int MSG_LOADING_FINISH = 102;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_image_view);
		try{
			matrix = new Matrix();
			img = (ImageView)findViewById(R.id.imageview_img);
			loadingDialog = onCreateDialogByResId(R.string.loadingdata, true);

            findViewById(R.id.imageview_btnshare).setOnClickListener(this);
            findViewById(R.id.imageview_btnsave).setOnClickListener(this);
            
            zoom =(ZoomControls)findViewById(R.id.img_zoom);
            
            zoom.setOnZoomInClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// In and out are not inverses: 1.125 × 0.8 = 0.9, so one zoom in followed by
					// one zoom out leaves the image at 90% of its earlier size.
					scale *= 1.125F;
					zoomImage(scale);
				}
            });
            
            zoom.setOnZoomOutClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					scale *= 0.8F;
					 zoomImage(scale);
				}
            });
            
		
			Bundle extras = getIntent().getExtras();

			//imgView的触摸监听事件
			android.view.View.OnTouchListener ontouch=new android.view.View.OnTouchListener(){
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	LogUtil.d("Action:"+event.getAction());
                       switch (event.getAction() ) {
                       case MotionEvent.ACTION_DOWN:       
                           LogUtil.d(event.getX() + "---" + event.getY());
                           // Starts from the matrix currently on the view, so a drag continues
                           // from the last fit, zoom or drag.
                           matrix.set ( img .getImageMatrix() );
                           savedMatrix.set ( matrix );
                           start.set (event.getX(), event.getY ());
                           break;
                   case MotionEvent.ACTION_MOVE:

                           // Resetting to the matrix saved on ACTION_DOWN and applying the total
                           // offset from the touch-down point keeps per-event deltas from piling
                           // up.
                           matrix.set( savedMatrix );
                           matrix.postTranslate (event.getX() - start.x, event.getY()- start.y );
                           difX+=event.getX() - start.x;
                           difY+=event.getY()- start.y ;
                           LogUtil.d("move:" + difX + "---" + difY);
                           img .setImageMatrix (matrix );
                           break;
                   }
                       // Returning true for every action is what keeps ACTION_MOVE events arriving
                       // after ACTION_DOWN.
                       return true ;
                }
        };

			img.setOnTouchListener(ontouch);
			// The download starts only when an "imgUrl" extra is present; otherwise the view stays
			// empty.
			if (extras != null && extras.containsKey("imgUrl")) {
				imgPath = extras.getString("imgPath");
				imgUrl = extras.getString("imgUrl");
				new GetPictureTask().execute("");
			}

		} catch (Exception e) {
			LogManager.logEx(e);
		}
		

	}
	


	public void loadImg() {
		try {
	
				// A null bitmap means the file is missing or could not be decoded, for example
				// after a failed download.
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
				if(bitmap != null){
					imageWidth = bitmap.getWidth();
					imageHeight = bitmap.getHeight();
					img.setImageBitmap(bitmap);
					setImageSize();
				}else{
					Toast.makeText(this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 设置图片的缩放比例
	 * @return void
	 */
	public void setImageSize(){
		Matrix m = new Matrix();
		// Example on a 1080×1920 screen: a 2160×1080 image gives scaleW 0.5 and scaleH about 1.78.
		// The width branch runs and shifts the image down by 960 − 270 = 690, centring it
		// vertically.
		float scaleW = (float)(screenWidth*1.0/(imageWidth*1.0));			//宽度缩放比例
		float scaleH = (float)(screenHeight*1.0/(imageHeight*1.0));;			//高度缩放比例
		
		//图片小于屏幕宽、高
		if(scaleW >= 1 && scaleH >= 1){
			// An image that fits in both directions is centred at natural size, with integer
			// division. A 540×960 image gets an offset of (270, 480), and scale keeps its previous
			// value.
			m.postTranslate((screenWidth-imageWidth)/2, (screenHeight-imageHeight)/2);
		}
		else if(scaleW < scaleH){
			scale = scaleW;
			//以屏幕宽度为标准，对图片进行缩放
			m.postScale(scaleW, scaleW);
			m.postTranslate(0, screenHeight/2-imageHeight*scaleW/2);
		}else{
			scale = scaleH;
			//以屏幕高度为标准，对图片进行缩放
			m.postScale(scaleH, scaleH);
			m.postTranslate(screenWidth/2-imageWidth*scaleH/2, 0);
		}
		
		img.setImageMatrix(m); 	
	
		
	}
	
	public void zoomImage(float scale){
		// Builds a new matrix that centres the scaled image on the screen, dropping any drag
		// offset.
		Matrix m = new Matrix();	
		m.postScale(scale, scale);
		m.postTranslate(screenWidth/2-imageWidth*scale/2, screenHeight/2-imageHeight*scale/2);
		img.setImageMatrix(m); 	
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is refreshed before refitting, so rotation refits the image to the new
		// width and height.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setImageSize();
		super.onConfigurationChanged(newConfig);
	}
    
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        switch( keyCode ) {
        case KeyEvent.KEYCODE_BACK:
        	finish();
            break;
        }
        
        // Every key is consumed, not only Back.
        return true;
    }
    
    public void shareImg(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri  =Uri.fromFile(new File(imgPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getTitle()));
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.imageview_btnshare:
	            shareImg();
	            break;
            case R.id.imageview_btnsave:
	            // Saving only reports the path, because the download already wrote the image to
	            // imgPath.
	            Toast.makeText(this, "图片已保存至:"+imgPath, Toast.LENGTH_LONG).show();
	            break;
        }
        super.onClick(view);
    }

	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING_START:
                	loadingDialog.show();
                    break;
                case MSG_LOADING_FINISH:
                     // When the activity is finishing, the dialog and image are left alone.
                     if (isFinishing()) {// 用户已离开本界面
                         break;
                     }
                     loadingDialog.dismiss();
                     loadImg();
                    break;
            }
        }
    };
    
    
	/**
	 * Runs the download off the UI thread and signals start and finish through mHandler.
	 */
	private class GetPictureTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
	            File file = new File(imgPath);
	            // A missing file, or one shorter than 2 bytes, is downloaded again; otherwise the
	            // cached file is reused.
	            if(!file.exists() || file.length() < 2) {
	                //从网络下载图片
	            	NetworkUtils.getRemoteFile(imgUrl, imgPath);
	            }
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Object result) {
			mHandler.sendEmptyMessage(MSG_LOADING_FINISH);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mHandler.sendEmptyMessage(MSG_LOADING_START);
			super.onPreExecute();
		}
		
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The image uses the anonymous listener registered in onCreate, so this activity-level
		// handler passes touches on.
		return false;
	}
    
}
