/*
 * Static helpers for the picture file cache and image URLs. They decode a cached file found by the
 * MD5 of its URL, delete cache files left unused for a week, and build server URLs from resource
 * keys.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;

public class SNSPictureManager {

    /** 依照Url 取得 图片，如果MD5不存在，返回null **/
	public static Bitmap getBitmapFromMD5URL(Context con,String urlStr,int defaultWidth,int defaultHeight){
		Bitmap bitmap = null;
		try {
			String file_name = StringUtil.toMD5(urlStr);			
			File tmpFile = new File(Constants.YY_FILE + file_name); 
			if(tmpFile.exists()){
				bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath(), SNSImageUtils.getOptions(tmpFile.getAbsolutePath(),defaultWidth,defaultHeight,false));
			}
		} catch (Exception e) {
		}
		// Any failure while naming or decoding the file returns null rather than throwing.
		return bitmap;
	}
	
	public static int clearExpiredCache(){
		int deleteFileCount = 0;

		try {
			// 清空 图片缓存目录中过期的文件
			File tempFileDir = new File(Constants.YY_FILE);  
			if(tempFileDir.exists()){
				File[] tempFiles = tempFileDir.listFiles();
				if (tempFiles != null && tempFiles.length > 0) { // 资料目录下如果有档案
					for (int i = 0; i < tempFiles.length; i++) {
						// 在使用 LastModife属性的情况下，取得近期 使用资料的时间 缓存图片文件 清理图标
						if(tempFiles[i].lastModified() < (System.currentTimeMillis() - (60000*60*24*7) )){ // 删除一个礼拜内未使用的文件	
							// The cutoff is 60000*60*24*7 = 604,800,000 ms, seven days; loaders
							// refresh lastModified on each read, so only files untouched that long
							// are removed.
							tempFiles[i].delete();
							// Counts every expired file that delete was called on.
							deleteFileCount++;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return deleteFileCount;
	}
	
	public static String getImgURLFromKey(String key,boolean isThumbnail) {
		String iconURL = "";

		if (key != null && !"".equals(key)) {
			if (key.startsWith("http") == false) {
				// Relative keys get the server domain with port 80: key "a.jpg" with isThumbnail
				// gives domain + ":80/resource/thumbnail/a.jpg". Keys starting with "http" pass
				// through unchanged, and a null or empty key gives "".
				iconURL = Constants.SNSB_SERVER_DOMAIN + ":80";
				if (isThumbnail) {
					iconURL += "/resource/thumbnail/" + key;
				} else {
					iconURL += "/resource/" + key;
				}
			} else {
				iconURL = key;
			}
		}

		return iconURL;
	}
}
