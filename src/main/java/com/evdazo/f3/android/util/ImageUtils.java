package com.evdazo.f3.android.util;

import android.graphics.Bitmap;

import com.evdazo.f3.android.util.base.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类（解码转交 base.ImageUtils）
 */
public class ImageUtils {

	/**
	 * 按最大宽高缩放解码本地图片
	 * 
	 * @param path
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap decode(String path, int maxWidth, int maxHeight) {
		return com.evdazo.f3.android.util.base.ImageUtils.zoomImage(path, maxWidth, maxHeight);
	}

	/**
	 * 保存图片为 JPEG 文件
	 * 
	 * @param bitmap
	 * @param fileName
	 * @return 是否成功
	 */
	public static boolean saveBitmap(Bitmap bitmap, String fileName) {
		try {
			File file = new File(fileName);
			FileUtils.createDirs(file.getParent(), true);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			LogManager.logEx(e);
			return false;
		}
	}
}
