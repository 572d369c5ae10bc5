/*
 * Helpers that shrink photos: one computes an integer sample size from a file's bounds, one scales
 * a decoded bitmap into a box, and one recompresses and downsamples a camera image.
 */
package com.evdazo.f3.android.module.snsb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 动态圈图片缩放/压缩工具
 */
public class SNSImageUtils {

	/**
	 * 按最大宽高取得解码参数(inSampleSize)，maxHeight 为0时只按宽度计算
	 * 
	 * @param path 图片路径
	 * @param justDecodeBounds 是否只读取宽高
	 */
	public static BitmapFactory.Options getOptions(String path, int maxWidth, int maxHeight, boolean justDecodeBounds) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Integer ratios, and the larger wins. For 1000x3000 with limits 480x800, the width gives
		// 2 and the height gives 3, so inSampleSize is 3. A height under the limit divides to 0
		// and never wins.
		int scale = 1;
		if (maxWidth > 0 && opts.outWidth > maxWidth)
			scale = opts.outWidth / maxWidth;
		if (maxHeight > 0 && opts.outHeight / maxHeight > scale)
			scale = opts.outHeight / maxHeight;
		opts.inSampleSize = scale;
		// Passing false returns options ready for a full decode of the same file.
		opts.inJustDecodeBounds = justDecodeBounds;
		return opts;
	}

	/**
	 * 等比缩小图片到最大宽高以内，maxHeight 为0时只按宽度
	 */
	public static Bitmap fixImage(Bitmap bitmap, int maxWidth, int maxHeight) {
		float scale = 1f;
		// Height is checked against the already scaled size. For 1000x2000 into 500x800, the width
		// gives 0.5, then 1000 > 800 gives 0.4, so the result is 400x800. When no shrink is
		// needed, the same object is returned.
		if (maxWidth > 0 && bitmap.getWidth() > maxWidth)
			scale = (float) maxWidth / bitmap.getWidth();
		if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight)
			scale = (float) maxHeight / bitmap.getHeight();
		if (scale >= 1f)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
	}

	/**
	 * 压缩拍照的图片：大于1M时降低质量，再按480x800缩小
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Counted in whole kilobytes, so quality drops to 50 only from 1025*1024 bytes upward.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		byte[] data = baos.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int be = 1;
		// Landscape images are limited by width to 480 and others by height to 800; 1920x1080
		// samples by 4, and 1080x1920 by 2.
		if (opts.outWidth > opts.outHeight && opts.outWidth > 480)
			be = opts.outWidth / 480;
		else if (opts.outWidth <= opts.outHeight && opts.outHeight > 800)
			be = opts.outHeight / 800;
		opts.inSampleSize = be;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
