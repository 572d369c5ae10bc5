/*
 * Turns a timestamp into a short relative label in GMT+8: "刚刚" for gaps under ten seconds, "N秒前"
 * under a minute, "今天 HH:mm" for the same calendar day, and otherwise "M月d日 HH:mm". The two
 * methods differ only in the unit of their input: seconds, which are multiplied by 1000, or
 * milliseconds.
 */
package com.evdazo.f3.android.module.snsb;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SNSDateUtils {
	
	/** 依照 Second 形式进行时间秒数计算 **/
	public static String getSNSTimeSecond(Long secondLong){
		
		String tmpTime = "";
		Long nowLong = System.currentTimeMillis();	
		SimpleDateFormat nowFormater = new SimpleDateFormat("yyMMdd");
		TimeZone tz = TimeZone.getTimeZone("GMT+8"); 
		nowFormater.setTimeZone(tz); 
		
		// The gap is absolute, so a time in the future gets the same label as one equally far in
		// the past.
		Long cutTimeLong  = Math.abs( (secondLong*1000l)  - nowLong);	
		
		//一份鐘之内超越	
		if(cutTimeLong<10*1000) {
			tmpTime = "刚刚";						
		} else if( 10*1000 < cutTimeLong && cutTimeLong < 60*1000 ) {
			SimpleDateFormat secondFormater = new SimpleDateFormat("s秒前");
			secondFormater.setTimeZone(tz); 
			// The gap is formatted as if it were a date, so a 25,000 ms gap has a seconds field of
			// 25 and gives "25秒前"; GMT+8 is a whole-hour offset and leaves the seconds unchanged.
			tmpTime = secondFormater.format(cutTimeLong);						
		} else {				
			// Comparing yyMMdd strings in GMT+8 decides "today" by calendar day rather than by a
			// 24-hour window: a time of 23:50 yesterday, only ten minutes ago, still gets the date
			// form.
			if( nowFormater.format(secondLong*1000l).equals( nowFormater.format(nowLong) ) ){
				String dateFormat = "今天 HH:mm";
				SimpleDateFormat format = new SimpleDateFormat(dateFormat);
				format.setTimeZone(tz);
				tmpTime = format.format( secondLong*1000l );		
			} else {		
				String dateFormat = "M月d日 HH:mm";
				SimpleDateFormat format = new SimpleDateFormat(dateFormat);
				format.setTimeZone(tz);
				tmpTime = format.format( secondLong*1000l );		
			}	

		}	
		return tmpTime;	
	}
	/** 依照 MillisecondLong 形式进行时间秒数计算 **/
	public static String getSNSTimeMillisecond(Long millisecondLong) {
		
		String tmpTime = "";
		Long nowLong = System.currentTimeMillis();	
		SimpleDateFormat nowFormater = new SimpleDateFormat("yyMMdd");
		TimeZone tz = TimeZone.getTimeZone("GMT+8"); 
		nowFormater.setTimeZone(tz); 
		
		Long cutTimeLong  = Math.abs(  millisecondLong   - nowLong);	
		
		//一份鐘之内超越	
		if(cutTimeLong<10*1000) {
			tmpTime = "刚刚";						
		} else if( 10*1000 < cutTimeLong && cutTimeLong < 60*1000 ) {
			SimpleDateFormat secondFormater = new SimpleDateFormat("s秒前");
			secondFormater.setTimeZone(tz); 
			tmpTime = secondFormater.format(cutTimeLong);						
		} else {				
			if( nowFormater.format(millisecondLong).equals( nowFormater.format(nowLong) ) ){
				String dateFormat = "今天 HH:mm";
				SimpleDateFormat format = new SimpleDateFormat(dateFormat);
				format.setTimeZone(tz);
				tmpTime = format.format( millisecondLong );		
			} else {		
				String dateFormat = "M月d日 HH:mm";
				SimpleDateFormat format = new SimpleDateFormat(dateFormat);
				format.setTimeZone(tz);
				tmpTime = format.format( millisecondLong );		
			}    
		}	
		return tmpTime;	
	}
}
