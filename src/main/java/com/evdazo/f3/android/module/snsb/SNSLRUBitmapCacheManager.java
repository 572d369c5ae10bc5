/*
 * Two-level in-memory bitmap cache shared by the whole process. New bitmaps go into an
 * access-ordered hard map of at most 20 entries. When that map overflows, its least recently used
 * entry moves into a map of soft references, which the garbage collector may clear. Lookups check
 * the hard map first, then the soft map, and drop soft entries whose bitmap is already gone.
 */
package com.evdazo.f3.android.module.snsb;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这里使用了Lru算法(Least Recently Used) 最近使用算法缓存管理
 */
public class SNSLRUBitmapCacheManager{
	private static SNSLRUBitmapCacheManager lruManager = null;
    private static final int HARD_CACHE_CAPACITY = 20;
    private static HashMap<String, Bitmap> mHardBitmapCache  ;
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY / 2);  
    
    public static SNSLRUBitmapCacheManager getInstance(){
    	if (lruManager == null) {
			lruManager = new SNSLRUBitmapCacheManager();
		}
    	return lruManager;
    } 
    
    /**
     * 按访问顺序排列的硬缓存，取得Key时会把该元素移到链尾作为访问标记
     * 在超出Capacity时执行 对最久未使用元素的移除操作
     * 执行元素的移除的时候 对  软引用缓存进行填充，其余的保持不变即可
     * @return 硬缓存
     */
 	public static HashMap<String, Bitmap> getHardCache() {
 		if (mHardBitmapCache == null) {
			mHardBitmapCache = new LinkedHashMap<String, Bitmap>(10, 0.75f, true)  { 
			    private static final long serialVersionUID = -7070886873621221480L;

			    @Override  
			    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest){
			        // Eviction runs after each put: the 21st distinct URL pushes out the entry
			        // touched longest ago and keeps it reachable through the soft map.
			        if(size() > HARD_CACHE_CAPACITY){
			           if(eldest!=null && eldest.getKey() !=null){
			        	   mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));  
			           }
			           return true;
			        } else return false;
			    }  
			};
		}
 		return mHardBitmapCache;
	}  
  
	
	public synchronized Bitmap getBitmapFromCache(String url){ 
		// 如果硬缓存中存在，返回bitmap并把它放到链顶  
        synchronized (getHardCache()) {  
            final Bitmap bitmap = getHardCache().get(url);  
            if (bitmap != null) {  
                // Removing and re-adding puts the URL at the newest end of the hard map, so it is
                // the last to be evicted.
                getHardCache().remove(url);
                getHardCache().put(url, bitmap);  
                return bitmap;  
            }  
        }  
        // 硬缓存未命中，从软缓存中取  
        SoftReference<Bitmap> softCache = mSoftBitmapCache.get(url);  
        // A soft hit is returned without being moved back into the hard map.
        if (softCache != null) {  
            Bitmap bitmap = softCache.get();  
            if (bitmap != null) { 
                return bitmap;  
            }  
            // 软引用已被GC回收，直接从mSoftBitmapCache删掉该元素  
            mSoftBitmapCache.remove(url);  
        }  
        return null;  
    }  
	
    /**
     * 在每次存数据的时候，将软引用的缓存加进来，当   Hash总缓存大于
     * 某个值的时候，会清理掉其中一个，如果软引用和LRU双重缓存的话，
     * 那软引用缓存则可以继续存活一段时间，当从LRU中清理的时候，进入软引用
     * @param url
     * @param bmp
     */
    public synchronized void putBitmapToCache(String url,Bitmap bmp){
    	// Only the hard map is written here; the soft map is filled solely by eviction.
    	getHardCache().put(url, bmp);   
    }
    
}
