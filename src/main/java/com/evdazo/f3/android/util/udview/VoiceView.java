/*
 * Draws a sound-level indicator and plays raw 16-bit PCM from a temp file. Setup creates that file
 * under Constants.NEW_VOICE and decodes two drawables, and onDraw stacks a cropped copy of one
 * over the other. RecordTask re-crops on a background thread at random intervals under a second
 * and posts redraws while the static isRecording stays true. PlayTask streams the file into an
 * AudioTrack while isPlaying stays true. Both flags are static, so clearing one stops the loops of
 * every instance.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec609710.android.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class VoiceView extends View{
	/** Canvas绑定的Bitmap */
	private Bitmap mBitmap;
	private Bitmap mBitmap1;
	public static boolean isRecording = true;//正在录音
	public static boolean isPlaying = true;//标识正在播放
	public File audioFile;//录音文件
	private File fpath;
	private String path;
	public RecordTask recorder;
	public PlayTask play;
	/** Canvas的画笔 */
	private Paint mBitmapPaint;
	Bitmap mCurPageBitmap=null;
	Bitmap mCurPageBackBitmap=null;
	Bitmap mNextPageBitmap=null;
    public int mWidth = 100;  
    public int mHeight = 100; 
    

	public VoiceView(Context context) {
		super(context);
		init();
		play = new PlayTask();
	}
	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public void init() {
		 try {
	            path = Constants.NEW_VOICE;
	            fpath = new File(path);
	            if (!fpath.exists()) {
	                fpath.mkdir();
	            }
	            // The temp file gets a generated unique name in that directory, so each view has
	            // its own file.
	            audioFile =File.createTempFile("voice", ".mp3", fpath);
	        } catch (IOException e) {
	        	LogManager.logEx(e);
	            e.printStackTrace();
	        }
		
		recorder = new RecordTask();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mCurPageBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.framework_voice_tips_icon_hl);
		mNextPageBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.framework_voice_tips_icon_nor);
		// The first crop keeps only the top value rows, 30 at this point, of the second image.
		mBitmap = Bitmap.createBitmap(mNextPageBitmap, 0, 0, mCurPageBitmap.getWidth(), value);
		mBitmap1= Bitmap.createBitmap(mCurPageBitmap, 0, 0, mCurPageBitmap.getWidth(), mCurPageBitmap.getHeight());
	}
	@Override  
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap1, 0, 0, mBitmapPaint);
        // This image is drawn over the first, so only the rows below its height show the first
        // image.
        canvas.drawBitmap(mBitmap, 0 , 0 , mBitmapPaint);
	}
	/**
	 * Any message hides the view, whatever its contents.
	 */
	Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg){
			setVisibility(View.GONE);
		}
	};
/* 录音  */
	private int frequence = 16000;  
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;  
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;  
	private int value=30;
	/** 异步录音线程 */  
    public class RecordTask extends AsyncTask<Void, Integer, Void> {  
        @Override  
        protected Void doInBackground(Void... params) {
		    isRecording = true;
		    Random ran = new Random();
			try {  
				while (isRecording) { 
					// The offset cycles 40, 0 then 10, 20, 30: for example 40 plus 10 is 50, which
					// wraps to 0 and is raised to 10.
					value=(value + 10)%50;
					if(value<=0){
						value=10;
					}
					// The height is the full height minus value plus 1, so an image no taller than
					// 39 pixels gives a non-positive height. createBitmap then throws, which ends
					// the loop through the catch below.
					mBitmap =Bitmap.createBitmap(mNextPageBitmap, 0, 0, mCurPageBitmap.getWidth(), mCurPageBitmap.getHeight()-value+1);
					if(mBitmap1==null)
					mBitmap1= Bitmap.createBitmap(mCurPageBitmap, 0, 0, mCurPageBitmap.getWidth(), mCurPageBitmap.getHeight());
					VoiceView.this.postInvalidate();
					Thread.sleep(ran.nextInt(1000));
				}
			    // An AsyncTask runs only once, so a fresh task is stored for the next recording.
			    recorder = new RecordTask(); 
			} catch (Exception e) { 
				LogManager.logEx(e);
			}  
			return null;  
        }  
  
        @Override  
        protected void onProgressUpdate(Integer... progress) {  
        }  
  
        @Override  
        protected void onPostExecute(Void result) {  
        	
        }  
  
        @Override  
        protected void onPreExecute() {  
        }  
    }  
	/**
	 * 播放录音 异步播放线程
	 */

	class PlayTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			isPlaying = true;
			int bufferSize = AudioTrack.getMinBufferSize(frequence,
					channelConfig, audioEncoding);
			// Each loop reads up to a quarter of the minimum buffer size as big-endian shorts
			// before writing them to the track.
			short[] buffer = new short[bufferSize / 4];
			try {
				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(new FileInputStream(audioFile)));//读取录音文件
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
						frequence, channelConfig, audioEncoding, bufferSize,
						AudioTrack.MODE_STREAM);
				track.play();//开始播放
				while (isPlaying && dis.available() > 0) {
					int i = 0;
					while (dis.available() > 0 && i < buffer.length) {
						buffer[i] = dis.readShort();
						i++;
					}
					track.write(buffer, 0, buffer.length);//播放pcm数据
				}
				track.stop();//停止播放
				dis.close();
				// As with recorder, a new task replaces this one because an AsyncTask cannot be
				// executed twice.
				play = new PlayTask();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected void onPreExecute() {// 设置Task执行前的操作
		}
	}
}
