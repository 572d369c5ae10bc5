/*
 * Static helpers for raw bytes: big-endian conversion between an int and four bytes, copying a
 * slice, joining arrays, and the MD5 digest of a string's UTF-8 bytes. Errors are caught rather
 * than thrown, mostly leaving a null result.
 */
package com.evdazo.f3.android.util.base;

import com.evdazo.f3.android.util.LogManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteUtils {
	/**
	 * Masking with 0xFF stops sign extension, so {0,0,1,(byte)0xFF} gives 256+255 = 511; needs at
	 * least four bytes.
	 */
	public static int byteArrayToInt(byte[] b){
		return (b[0] & 0xFF) << 24
		| (b[1] & 0xFF) << 16
		| (b[2] & 0xFF) << 8
		| b[3] & 0xFF;
	}
	
	// Returns null when the requested range does not fit in arr
	public static byte[] getBytesPart(byte[] arr,int offset,int length){
		byte[] new_arr = null;
		try{
			// With a 10-byte array, offset 8 and length 3 need 11 bytes, so the result is null.
			if(arr.length >= (offset + length)){
				new_arr = new byte[length];
				for(int i=0;i<length;i++){
					new_arr[i] = arr[offset+i];
				}
			}
		}catch(Exception e){
			LogManager.logEx(e);
			// A throwing copy, such as a negative offset, yields a zero-filled array of the
			// requested length instead of null.
			new_arr = new byte[length];
		}
		return new_arr;
	}
	
	public static byte[] intToByteArray(int value){
		byte[] returnByteArray = new byte[4];
	    // Most significant byte first, the inverse of byteArrayToInt: 511 becomes
	    // {0,0,1,(byte)0xFF}.
	    returnByteArray[0] = (byte) ((value >> 24) & 0xFF) ;
	    returnByteArray[1] = (byte) ((value >> 16) & 0xFF) ;   
	    returnByteArray[2] = (byte) ((value >> 8) & 0xFF) ;  
	    returnByteArray[3] = (byte) (value & 0xFF) ;
	    return returnByteArray;
	}

    public static byte[] md5(String strSrc) {
        byte[] bt = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(strSrc.getBytes("utf-8"));
            bt = md.digest();
        } catch (NoSuchAlgorithmException nsae) {
            LogManager.logEx(nsae);
            nsae.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            LogManager.logEx(e);
            e.printStackTrace();
        }
        // Null if MD5 or UTF-8 is unavailable, otherwise the 16-byte digest.
        return bt;
    }
    
    // Concatenates the given arrays in order
    public static byte[] createNewByteArr(byte[] ... arrs){
    	byte[] new_arrs = null;
    	try{
    		// Null or empty input gives null, and so does a null element, whose exception is
    		// caught.
    		if(arrs != null && arrs.length > 0){
    			int length = 0;
    			for(int i=0;i<arrs.length;i++){
    				length+=arrs[i].length;
    			}
    			new_arrs = new byte[length];
    			int count = 0;
    			for(int i=0;i<arrs.length;i++){
    				byte[] temp = arrs[i];
    				for(int j=0;j<temp.length;j++){
    					new_arrs[count] = temp[j];
    					count++;
    				}
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return new_arrs;
    }
}
