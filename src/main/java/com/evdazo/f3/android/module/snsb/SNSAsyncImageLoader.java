/*
 * Loads images by URL through three tiers: the shared in-memory LRU cache, a file cache keyed by
 * the URL's MD5, and the network. loadData returns a cached bitmap at once. On a miss it returns
 * null and starts a thread that tries the file cache; if that fails, the thread hands a download
 * to a fixed pool of three threads. A downloaded image is written to the file cache, decoded, put
 * in the memory cache and passed to the callback on the Handler's thread.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SNSAsyncImageLoader {
	private Context context;
	private ExecutorService executorService = Executors.newFixedThreadPool(3); // 固定三个线程来执行任务
	private SNSLRUBitmapCacheManager lruManager;

	public SNSAsyncImageLoader(Context context) {
		this.context = context;
		lruManager = SNSLRUBitmapCacheManager.getInstance();
	}

	public interface ImageCallback {
		public void imageLoaded(ImageView _img, Bitmap _bmp);
	}

	/**
	 * 取得圖片
	 * 
	 * @param _imgView
	 *            顯示圖片資訊
	 * @param _url
	 *            圖片Url路徑
	 * @param _imageCallback
	 *            回調函數
	 * @return 缓存中的圖片，没有时返回null并异步载入
	 */
	public synchronized Bitmap loadData(final ImageView _imgView,
			final String _url, final ImageCallback _imageCallback) {
		if (_url == null || "".equals(_url))
			return null;

		// The Handler binds to the Looper of the thread calling loadData, so callbacks run there,
		// normally the UI thread; calling from a thread without a Looper throws.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				_imageCallback.imageLoaded(_imgView, (Bitmap) message.obj);
			}
		};

		Bitmap cacheBmp = lruManager.getBitmapFromCache(_url);
		if (cacheBmp == null) { // 并非 使用缓存

			// 先测试 缓存是否有本地照片
			new Thread() {
				@Override
				public void run() {
					// The file read runs on a new plain thread, so disk decoding never blocks the
					// caller; only network fetches use the pool.
					final Bitmap bmp = loadLocalImage(_url);
					if (bmp != null) {
						// 成功读取到本地文件
						if (bmp != null) {
							// The bitmap is cached before the callback is posted, so a repeated
							// loadData for the same URL returns it directly instead of starting
							// another load.
							lruManager.putBitmapToCache(_url, bmp);
							handler.post(new Runnable() {
								public void run() {
									_imageCallback.imageLoaded(_imgView, bmp);
								}
							});
						}
					} else {
						// 如果本地文件并不存在
						executorService.submit(new Runnable() {
							public void run() {

								if (_url != null && !"".equals(_url)) {
									// 从网络读取图片

									final Bitmap bitmap = loadImageFromUrl(_url);
									if (bitmap != null) {
										try {
											lruManager
													.putBitmapToCache(_url,
															bitmap);
											handler.post(new Runnable() {
												public void run() {
													_imageCallback.imageLoaded(
															_imgView, bitmap);
												}
											});

										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										try {
											LogUtil.d(getClass(),
													"从网络读取图片->失败");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
					}
				}
			}.start();
			// On a miss the caller gets null now and the bitmap later through the callback, so it
			// should show a placeholder meanwhile.
			return null;
		} else {
			// 使用 缓存 计算出
			return cacheBmp;
		}
	}

	public abstract static class LogUtil {

		public static void d(Class<?> _aimClass, String _mesg) {
		}
	}

	/**
	 * 缓存文件夹寻找图片
	 */
	private Bitmap loadLocalImage(String url) {
		Bitmap bitmap = null;
		try {
			String file_name = StringUtil.toMD5(url);
			File tmpFile = new File(Constants.YY_FILE + file_name);
			if (!tmpFile.exists()) {
				LogUtil.d(getClass(), "文件不存在: " + file_name);
			} else {
				bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath(), SNSImageUtils.getOptions(tmpFile.getAbsolutePath(), 460, 0, false));
				// Touching the file marks it as recently used, which keeps
				// SNSPictureManager.clearExpiredCache from deleting it, since that removes files
				// not modified for seven days.
				tmpFile.setLastModified(System.currentTimeMillis()); // 方便超时 清除最近使用文件
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		FileOutputStream out = null;
		Bitmap bm = null;
		try {
			m = new URL(url);
			i = m.openStream();
			BitmapDrawable d = null;

			FileUtils.createDir(Constants.YY_ROOT, true);
			FileUtils.createDir(Constants.YY_FILE, true);
			String file_name = StringUtil.toMD5(url);
			File file = new File(Constants.YY_FILE, file_name);
			// The response is copied byte by byte into the cache file before decoding, so the
			// returned bitmap is decoded from the saved file.
			out = new FileOutputStream(file);
			if (i != null) {
				int c = i.read();
				while (c != -1) {
					out.write(c);
					c = i.read();
				}
			}
			d = (BitmapDrawable) (Drawable.createFromPath(file.getPath()));
			if (d != null) {
				bm = d.getBitmap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here even when the copy or the decode fails; a failure at
			// any step returns null.
			try {
				if (i != null)
					i.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		return bm;
	}

	public void stop() {
		try {
			// shutdownNow interrupts running downloads and makes the pool reject new tasks, so the
			// loader should not be used after this.
			executorService.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
