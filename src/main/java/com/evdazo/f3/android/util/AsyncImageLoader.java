/*
 * Loads bitmaps on a pool of five background threads, keeps decoded results in a synchronized map
 * of soft references keyed by URL, and hands them back through a Handler on the thread that
 * created the loader. Each public loadDrawable variant first checks that memory cache, then the
 * ImageView variants show a placeholder, then a task runs loadImageFromUrl, stores the result when
 * caching is on, and posts the callback only for a non-null bitmap. loadImageFromUrl and
 * loadImageFromID share a disk cache folder named by MD5 hashes, reuse any file of at least two
 * bytes, and decode it bounded by maxWidth and maxHeight.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.Base64;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;

public class AsyncImageLoader {

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
	 * entry stays in the map and simply reads as a miss.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());  
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so
	 * callbacks run there, usually the UI thread.
	 */
	private final Handler handler = new Handler();  
	
	public AsyncImageLoader(){}
	/**
	 * These initializers run before either constructor body, so the no-argument constructor keeps
	 * 128 by 128 and the other overrides both.
	 */
	private int maxWidth=128,maxHeight=128;
	
	public AsyncImageLoader(int maxWidth,int maxHeight){
		this.maxWidth=maxWidth;
		this.maxHeight=maxHeight;
	}
	
	
	public interface ImageCallback {
        public void imageLoaded(Bitmap bm);
	}
	/**
	 * 
	 * @param imageUrl	图片链接
	 * @param isCache	是否启用缓存
	 * @param callback
	 * @return		这里只会返回存在缓存的bitmap，如果不存在，就回调返回
	 */
	public Bitmap loadDrawable(final String imageUrl, final boolean isCache, final ImageCallback callback) { 
		
		// On a hit the bitmap is returned at once and the callback is never called; on a miss the
		// method returns null and the callback fires later.
		if(isCache){
			if (imageCache.containsKey(imageUrl)) {  
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);  
				if (softReference.get() != null) {  
					return softReference.get();  
				}
			}  
		}
        executorService.submit(new Runnable() {
            public void run() {  
				try {
					final Bitmap drawable = loadImageFromUrl(imageUrl);  
					if(isCache){
						// A null result is also stored, as a reference that reads as null, so the
						// next call for the same URL counts as a miss and loads again.
						imageCache.put(imageUrl, new SoftReference<Bitmap>(drawable));
					}
					// Failed loads post nothing, so the caller receives no callback at all in that
					// case.
					if(drawable!=null){
						handler.post(new Runnable() {
				            public void run() {
				            	callback.imageLoaded(drawable);
				            }
				        });  
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
            }
        });
		return null;  
    }
    /**
     * 
     * @param imageView
     * @param emptyId	 链接为空时显示的图像
     * @param progressBarId	 加载中显示的图像
     * @param imageUrl	图片链接
     * @param isCache	是否启用缓存
     * @param callback
     */
    public void loadDrawable(final ImageView imageView,int emptyId,int progressBarId,final String imageUrl, final boolean isCache, final ImageCallback callback) { 
    	if(isCache){
    		if (imageCache.containsKey(imageUrl)) {  
    			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);  
    			if (softReference.get() != null) {  
    				imageView.setImageBitmap(softReference.get());  
    				return;
    			}
    		} 
    	}
    	// A null or empty URL shows emptyId, any other URL shows progressBarId; an id of zero or
    	// less leaves the view unchanged, and the load task is submitted either way.
    	if(imageUrl==null||"".equalsIgnoreCase(imageUrl)){
    		if(emptyId>0)
    		imageView.setImageResource(emptyId);
    	}else if(progressBarId>0){
    		imageView.setImageResource(progressBarId);
    	}
    	
        // The loaded bitmap is not set on imageView here; the callback must do that.
        executorService.submit(new Runnable() {
        	public void run() {  
				try {
					final Bitmap drawable = loadImageFromUrl(imageUrl); 
					if(isCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(drawable));  
					}
					if(drawable!=null){
						handler.post(new Runnable() {
				            public void run() {
				            	callback.imageLoaded(drawable);
				            }
				        });  
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
        	}
        });
    }

	protected Bitmap loadImageFromUrl(String imageUrl) {
		Bitmap bitmap=null;
		try {
			// The same URL always maps to the same file name, so the disk cache survives across
			// loader instances and app runs.
			String localName = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(imageUrl);
			File file = new File(localName);
			// downloads the image only when no usable cached file exists
			if (file.exists()&&file.length()>=2||FileDownLoad.downloadFile(imageUrl, localName, null)==FileDownLoad.DOWNLOAD_SUCCESS) {
				
			}
			// Decoding depends only on whether the file exists, not on the download status.
			if (file.exists()) {
				bitmap = ImageUtils.decode(localName,maxWidth,maxHeight);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return bitmap;
	}
	
	/**
	 * Fetches an image by file ID: the server's XML reply carries Base64 FileData, which is
	 * written to a cache file named by the MD5 of server URL, endpoint and ID.
	 */
	protected Bitmap loadImageFromID(String FileID, String LoginMsisdn){
		Bitmap bitmap=null;
		try {
			final String imgPath = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(Constants.getModuleInterfaceServer(null) + Constants.INTERFACE_GETFILE + FileID);
			final File file = new File(imgPath);
			// A file shorter than two bytes is treated as absent and fetched again.
			if (!file.exists()||file.length()<2) {
				Response result = new Response() {
					@Override
					public Response parseXML(Document doc) {
						Response r = new Response();
						try {
							getDefaultNode(doc, r);
							if (r.isResult()) {
								final String data = getNodeByTagName(doc, "FileData");
								
								final File file = new File(imgPath);
								FileUtils.createDirs(file.getParent(), true);
								// The old file is removed first so the decoded bytes replace it
								// entirely.
								if(file.exists()){
									file.delete();
								}
								new FileOutputStream(file).write(Base64.decode(data));
							}
						} catch (Exception e) {
							LogManager.logEx(e);
							// Decode or write errors turn into a failed result with a notice,
							// which is logged below.
							r.setResult(false);
							r.setNotice("解码错误");
						}
						return r;
					}
				};
				try {
					result = result.execute(Constants.getModuleInterfaceServer(null) + Constants.INTERFACE_GETFILE,getPar(FileID, LoginMsisdn));
				} catch (Exception e) {
					LogManager.logEx(e);
					LogUtil.e(getClass(),e.toString());
				}
				// Failures are only logged; the method still decodes any file already on disk.
				if(result == null || !result.isResult()){
					if(result!=null&&result.getNotice()!=null){
						LogUtil.d(getClass(),result.getNotice());
					}else{
						LogUtil.d(getClass(),"发送失败");
					}
				}
			}
			if (file.exists()) {
				bitmap = ImageUtils.decode(imgPath,maxWidth,maxHeight);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return bitmap;
	}
	
	
	/**
	 * Builds the form fields for the file request, one key per server parameter.
	 */
	private ContentValues getPar(String FileID, String LoginMsisdn) {
		ContentValues cv = new ContentValues();
		StringBuilder sb = new StringBuilder();
		try {
			cv.put("LoginMsisdn", LoginMsisdn);
			
			cv.put("ECID", "YOUR_ECID");
			
			cv.put("FileID", FileID);
			
			cv.put("MD5Verify","YOUR_MD5_VERIFY");
		} catch (Exception e) {
			LogManager.logEx(e);
			LogUtil.e(getClass(), e.toString());
			e.printStackTrace();
		}
		LogUtil.d(getClass(), sb.toString());
		return cv;
	}
	    /**
	     * 
	     * @param imageView
	     * @param emptyId	 链接为空时显示的图像
	     * @param progressBarId	 加载中显示的图像
	     * @param imageUrl	图片链接
	     * @param isCache	是否启用缓存
	     * @param callback
	     */
	    public Bitmap loadDrawableCostom(final ImageView imageView,int emptyId,int progressBarId,final String imageUrl, final boolean isCache, final ImageCallback callback) { 
	    	// Same flow as the ImageView variant of loadDrawable, except that a cache hit is also
	    	// returned to the caller; a miss returns null.
	    	if(isCache){
	    		if (imageCache.containsKey(imageUrl)) {  
	    			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);  
	    			if (softReference.get() != null) {
	    				Bitmap bitmap = softReference.get();
	    				imageView.setImageBitmap(bitmap);
	    				return bitmap;
	    			}
	    		} 
	    	}

	    	if(imageUrl==null||"".equalsIgnoreCase(imageUrl)){
	    		if(emptyId>0)
	    		imageView.setImageResource(emptyId);
	    	}else if(progressBarId>0){
	    		imageView.setImageResource(progressBarId);
	    	}
	    	
	        executorService.submit(new Runnable() {
	        	public void run() {  
					try {
						final Bitmap drawable = loadImageFromUrl(imageUrl); 
						if(isCache) {
							imageCache.put(imageUrl, new SoftReference<Bitmap>(drawable));  
						}
						if(drawable!=null){
							handler.post(new Runnable() {
					            public void run() {
					            	callback.imageLoaded(drawable);
					            }
					        });  
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
	        	}
	        });
	        return null;
	    }
}
