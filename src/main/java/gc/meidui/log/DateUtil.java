/*
 * Parses, formats and compares date and time strings with SimpleDateFormat, creating a new
 * formatter in every call so that no formatter is shared between calls. Most methods parse input
 * with a caller-given or built-in pattern. They then reformat the result, compare it with another
 * date or with the current time, or return a millisecond difference. Many parse failures are
 * logged and replaced by the current time or a fixed default instead of being thrown. Only the
 * getFormatTime methods pin the zone to GMT+8; the others use the device default zone.
 */
package gc.meidui.log;

import android.util.Log;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	
	/**
	 * Pattern strings for SimpleDateFormat; this one is a compact timestamp that runs down to
	 * milliseconds.
	 */
	public static final String DATETIME_PATTERN=  "yyyyMMddHHmmssSSS";
	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
	public static final String DEFAULT_DATETIME_SPECIAL_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	public static final String DEFAULT_DATETIME_HM_PATTERN = "HH:mm";
	
	public static final String DEFAULT_DATEDETAIL_PATTERN = "yyyy-MM-dd HH:mm:ss SSS";
	
	
	public static String getFormatTime(final String format) {
		// A fixed GMT+8 offset makes the output independent of the device's own zone setting.
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(timeZone);
        
		return sdf.format(new Date());
	}
	
	public static String getPreviousTime(final String format,final int day) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        
        // The day count is added as given, so a negative value gives an earlier day and a positive
        // one a later day, in the default zone.
        cal.add(Calendar.DAY_OF_MONTH, day);
		return sdf.format(cal.getTime());
	}

	
	/**
	 * time1 is before time2
	 */
	public static boolean compareTime(final String time1, final String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATETIME_SPECIAL_PATTERN);
        Date dt1 = new Date();
        Date dt2 = new Date();
        try {
			// Both times get the same fixed date, so only their HH:mm parts decide the order; if
			// either parse fails, the current-time Dates created above are compared instead.
			dt1 = sdf.parse("2012-11-13 " + time1);
			dt2 = sdf.parse("2012-11-13 " + time2);
		} catch (ParseException e) {
			Log.e("transform date error", e.getMessage());
		}

        return dt1.before(dt2);
		
	}
	
	
	@Deprecated
	public static String getFormatTime(final String format, String date) {
        // Parsing and output both use GMT+8, so the yyyy-MM-dd result is the calendar day in that
        // zone; an unparseable input yields today's date there.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        sdf.setTimeZone(timeZone);
        Date dt = null;
        try {
        	dt = sdf.parse(date);
        } catch(ParseException e) {
        	Log.e("format error",e.getMessage());
        	dt = new Date();
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        sdf1.setTimeZone(timeZone);
		return sdf1.format(dt);
	}
    

	
	
    public static boolean compareCurrentDate(String date){
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_PATTERN);
        Date currentDate = new Date();
        
        if (date != null && date.trim().length() != 0) {
        	// The time of day, expected as HH:mm, is attached to today's date, so the result is
        	// true once that time has passed today; a null, blank or unparseable time gives false.
        	String compareDate = sdf.format(currentDate) + " " + date;
        	SimpleDateFormat sdf1 = new SimpleDateFormat(DEFAULT_DATETIME_SPECIAL_PATTERN);
			try {
				result = currentDate.after(sdf1.parse(compareDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        return result;
    }
    
    public static boolean compareDate(String pattern, String date1, String date2){
    	boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date dt2 = sdf.parse(date2);
			Date dt1 = sdf.parse(date1);
	        // True only when date2 is strictly later than date1; equal dates or a parse failure
	        // give false.
	        result = dt2.after(dt1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
    
    
    public static boolean compareNow(final String pattern, final String date) {
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    	Date nowDate = new Date();
    	Date dt = null;
    	try {
			dt = sdf.parse(date);
		} catch (ParseException e) {
			Log.e("date parse exception:", e.getMessage());
			// This fallback Date is created after nowDate, so nowDate.after(dt) is false and an
			// unparseable date yields false.
			dt = new Date();
		}
    	return nowDate.after(dt);
    }
    
    /**
     * Milliseconds from now until the given "HH:mm" or "HH" time today; 60000 if the time is empty.
     */
    public static long calcuteLengthOfTime(final String time) {
    	Calendar calendar1 = Calendar.getInstance();
    	
    	long n1 = calendar1.getTimeInMillis();
    	long n2 = 0;
    	
    	Calendar calendar2 = Calendar.getInstance();
    	if(time == null || "".equals(time.trim())) {
    		n2 = n1+60 * 1000;
    	}else {
    		String[] timeStr = time.split(":");
    		if(timeStr.length == 2) {
    			// Seconds and milliseconds keep their current values, so with the time now at
    			// 10:15:30, "11:00" gives about 2,700,000 ms; a time already past today gives a
    			// negative result.
    			calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStr[0]).intValue());
        		calendar2.set(Calendar.MINUTE, Integer.valueOf(timeStr[1]).intValue());
    		} else {
    			// Any part count other than two uses only the first part as the hour; a
    			// non-numeric part makes Integer.valueOf throw NumberFormatException.
    			calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStr[0]).intValue());
        		calendar2.set(Calendar.MINUTE, 0);
    		}
    		n2 = calendar2.getTimeInMillis();
    	}

    	return n2 - n1;
    }
    
    public static long calcuteLengthOfTime(String pattern, String time1, String time2){
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    	Calendar calendar1 = Calendar.getInstance();
    	try {
    		calendar1.setTime(sdf.parse(time1));
    		long m1 = calendar1.getTimeInMillis();
    		calendar1.setTime(sdf.parse(time2));
    		long m2 = calendar1.getTimeInMillis();
    		// With pattern HH:mm, "08:00" and "09:30" give 5,400,000 ms; time2 earlier than time1
    		// gives a negative value.
    		return (m2-m1);
		} catch (ParseException e) {
			Log.e("ParseException:", e.getMessage());
		}
    	// A parse failure in either time returns a fixed 60,000 ms.
    	return 60 * 1000;
    }
    
    public static String addDay(String pattern, String oldDate, int field, int oldDays){
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    	Date dt = null;
    	try {
			dt = sdf.parse(oldDate);
		} catch (ParseException e) {
			Log.e("parse exception:", e.getMessage());
			dt = new Date();
		}
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(dt);
    	// The field is a Calendar field constant such as Calendar.DAY_OF_MONTH, and an unparseable
    	// oldDate is shifted from the current time; the result uses the input pattern.
    	calendar.add(field, oldDays);
    	return sdf.format(calendar.getTime());
    }
    
    /**
     * 从时间日期格式中获取时间
     */
    public static String getTimeFromDateTime(String dateTime) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	Date dt = null;
    	try {
			dt = format.parse(dateTime);
		} catch (ParseException e) {
			Log.e("date parse exception:", e.getMessage());
			dt = new Date();
		}
    	// Both formatters use the default zone, so the hour and minute parsed are the ones
    	// returned; bad input returns the current time.
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    	return sdf.format(dt);
    }
    
    /**
     * 从时间日期格式中获取自定义时间
     */
    public static String formatDateTime(String dateTime) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	Date dt = null;
    	try {
			dt = format.parse(dateTime);
		} catch (ParseException e) {
			Log.e("date parse exception:", e.getMessage());
			dt = new Date();
		}
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    	sdf.format(dt);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String time = sdf.format(dt);
		System.out.println(day+"日"+time);
		// Day of month 5 and time 14:07 give "5日14:07"; the result is also printed to standard
		// output.
		return day+"日"+time;
    }
    /**
     * 验证日期是否合法
     */
    public static boolean isisValidDate(String sDate) {  
    	boolean convertSuccess=true;
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
		try {  
		    // Non-lenient parsing rejects out-of-range fields such as month 13 by throwing, which
		    // is caught below as invalid.
		    format.setLenient(false);  
		    format.parse(sDate);  
		    // parse(String) reads only a leading date, so the date must also end the text.
		    ParsePosition position = new ParsePosition(0);
		    // This overload reports through the position instead of throwing.
		    format.parse(sDate, position);
		    convertSuccess = position.getIndex() == sDate.length();
			} catch (ParseException e) {  
		    convertSuccess=false;  
		}  		  
		return convertSuccess;
    } 
}
