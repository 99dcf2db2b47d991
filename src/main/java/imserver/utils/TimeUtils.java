/*
 * Converts compact date strings into week, month and day identifiers using java.util Calendar,
 * SimpleDateFormat and Joda-Time. Inputs must begin with yyyyMMdd, or yyyyMM for month ids. They
 * are parsed with substring and Integer.parseInt, so a shorter or non-digit string throws.
 * Calendars use the JVM default time zone and locale. The set call replaces only year, month and
 * day, so the time of day from creation is kept. Week ids all come from parseDate0, which
 * getWeekid0 reuses after shifting the date, and the overloads without a value argument start the
 * week on Monday.
 */
package imserver.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class TimeUtils {
	public static String parseDate(String currectDate) {
		return parseDate0(Calendar.MONDAY,currectDate);
		
	}
	
	public static String parseDate(int value,String currectDate) {
		return parseDate0(value,currectDate);
		
	}
	/**
	 * Returns the year followed by the two-digit WEEK_OF_YEAR, counting weeks from the given first
	 * day. For example, week index 5 in 2013 gives "201305".
	 */
	private static String parseDate0(int value,String currectDate) {
		int year=Integer.parseInt(currectDate.substring(0, 4));
		// Calendar months are zero-based, so "12" becomes 11.
		int month=Integer.parseInt(currectDate.substring(4, 6))-1;
		int date=Integer.parseInt(currectDate.substring(6, 8));
		Calendar calendar = new GregorianCalendar();	
		calendar.set(year, month, date);
		calendar.setFirstDayOfWeek(value);//设置每周第一天
		int index = calendar.get(Calendar.WEEK_OF_YEAR);
		
		// A late-December date can fall in week 1 of the next year. In that case the year is
		// raised, so the result reads "201401" rather than "201301". December indexes of 40 or
		// more keep the current year.
		if ( month==11&&index < 40) {// 12月末的日期属于下一年的第一周
			year=year+1;
		}
		
		StringBuffer bf = new StringBuffer(6);
		bf.append(year);
		if(index<10){
			return bf.append("0").append(index).toString();
		}
		return  bf.append(index).toString();
	}
	
	
	public static String[] calcWeek(String currectDate) {
		return calcWeek0(Calendar.MONDAY,currectDate);
	}
	
	public static String[] calcWeek(int value,String currectDate) {
		return calcWeek0(value,currectDate);
	}
	
	/**
	 * Returns {first day, last day} of the week containing the date, both as yyyyMMdd.
	 */
	private static String[] calcWeek0(int value,String currectDate) {
		int year=Integer.parseInt(currectDate.substring(0, 4));
		int month=Integer.parseInt(currectDate.substring(4, 6))-1;
		int date=Integer.parseInt(currectDate.substring(6, 8));
		Calendar calendar = new GregorianCalendar();
		calendar.set(year, month, date);
		calendar.setFirstDayOfWeek(value);
		int dist = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();        
		// Counts the days to step back to the week start, and adding 7 keeps the count
		// non-negative. With Monday (2) as first day, Wednesday (4) gives 2 and Sunday (1) gives
		// (-1+7)%7 = 6.
		int pre = (dist + 7) % 7;
		
		calendar.add(Calendar.DAY_OF_MONTH, -pre);
		SimpleDateFormat sf = new SimpleDateFormat();
		sf.applyPattern("yyyyMMdd");
		String head=sf.format(calendar.getTime());
		
		// The same calendar is moved forward, so head has to be formatted before this step.
		calendar.add(Calendar.DAY_OF_MONTH, +6);
		String tail=sf.format(calendar.getTime());
		String [] set = {head,tail};
		return set;
	}
	
	/**
	 * Shifts a yyyyMM month by iMonths and returns yyyyMM. The day is fixed at 1, and add carries
	 * across years, so "201301" with -1 gives "201212".
	 */
	public static String getMonthid0(String curDate6,int iMonths){
		int year=Integer.parseInt(curDate6.substring(0, 4));
		int month=Integer.parseInt(curDate6.substring(4, 6))-1;
		
		Calendar calendar = new GregorianCalendar();
		calendar.set(year, month, 1);
		calendar.add(Calendar.MONTH,iMonths);
		SimpleDateFormat sf = new SimpleDateFormat();
		sf.applyPattern("yyyyMM");
		String _8date=sf.format(calendar.getTime());
		return _8date;
	}
	
	/**
	 * 获取有效时间
	 * 例子：getWeekid("20130122",3); iWeeks=3 表示+3获取3周后的时间
	 * @param currectDate
	 * @param iWeeks
	 * @return
	 */
	public static String getWeekid(String currectDate,int iWeeks) {
		return getWeekid0(currectDate,Calendar.MONDAY,iWeeks);
		
	}
	
	/**
	 * 获取有效时间
	 * @param currectDate
	 * @param value
	 * @param iWeeks
	 * @return
	 */
	public static String getWeekid(String currectDate,int value,int iWeeks){
		return getWeekid0(currectDate,value,iWeeks);
	}
	/**
	 * 获取时间 
	 * @param currectDate
	 * @param value
	 * @param iWeeks
	 * @return
	 */
	private static String getWeekid0(String currectDate,int value,int iWeeks){
		int year=Integer.parseInt(currectDate.substring(0, 4));
		int month=Integer.parseInt(currectDate.substring(4, 6))-1;
		int date=Integer.parseInt(currectDate.substring(6, 8));
		
		Calendar calendar = new GregorianCalendar();
		calendar.set(year, month, date);
		
		calendar.setFirstDayOfWeek(value);//设置每周第一天
		
		// Moves the date by whole weeks, and parseDate0 turns the shifted date back into a
		// year-week id. With the Javadoc example "20130122" and 3, the shifted date is "20130212".
		calendar.add(Calendar.DATE,7*iWeeks);
		
		SimpleDateFormat sf = new SimpleDateFormat();
		sf.applyPattern("yyyyMMdd");
		String _8date=sf.format(calendar.getTime());
		
		return parseDate0(value,_8date);
	}
	
	/**
	 * 获取有效时间
	 * 例子：getDayid("20130122",4); iDays=4 表示+4获取4天后的时间
	 * @param currectDate
	 * @param iDays
	 * @return
	 */
	public static String getDayid(String currectDate,int iDays){
		int year=Integer.parseInt(currectDate.substring(0, 4));
		int month=Integer.parseInt(currectDate.substring(4, 6))-1;
		int date=Integer.parseInt(currectDate.substring(6, 8));
		
		Calendar calendar = new GregorianCalendar();
		calendar.set(year, month, date);
		// add carries into month and year, so "20131230" with 4 gives "20140103".
		calendar.add(Calendar.DATE,iDays);
		SimpleDateFormat sf = new SimpleDateFormat();
		sf.applyPattern("yyyyMMdd");
		String dayid=sf.format(calendar.getTime());
		return dayid;
	}
	
	/**
	 * 获取当前时间 
	 * 
	 * @param dayFormat
	 * @return
	 */
	public static String getCurrectDay(String dayFormat){
		// dayFormat is any SimpleDateFormat pattern, applied to the current time in the default
		// zone.
		SimpleDateFormat   simpleDateFormat   =   new   SimpleDateFormat(dayFormat); 
		Calendar calendar = Calendar.getInstance();
		return simpleDateFormat.format(calendar.getTime());
	}
	
	/**
	 * 格式数据库操作时间 dayFormat格式 
	 * 
	 * @param tempdate  当前数据库取出的时间
	 * @param dayFormat 
	 * @return
	 */
	public static String getformatDay(String tempdate,String dayFormat){
		//数据库中的日期格式为 yyyyMMddHHmmss
		if(tempdate!=null&&!"".equals(tempdate)&&tempdate.length()==14){
			// Only 14-character strings are converted; null, empty or other lengths come back
			// unchanged.
			return dbDate2webDate(tempdate ,"yyyyMMddHHmmss",dayFormat);
		}
		return tempdate;
	}
	
	
	/**
     *  将数据库的字符串日期格式化为Web需要的格式 @param dbDateStr @return String
     */
    public static String dbDate2webDate(String dbDateStr , String beformat ,String aformat){
    	
    	// Converts only when the string is as long as the source pattern, e.g. 14 for
    	// "yyyyMMddHHmmss"; any other input is returned as is.
    	if(dbDateStr!=null&&!"".equals(dbDateStr)&&dbDateStr.length()==beformat.length()){
    		return date2String(string2Date(dbDateStr ,beformat), aformat);
    	}
    	
    	return dbDateStr ;
        
    }
    /**
     * 将字符串转化为日期 @param dateStr @param format @return Date
     */
    public static Date string2Date(String dateStr, String format) {
        try {
            return new SimpleDateFormat(format).parse(dateStr);
        } catch (Exception e) {
        }
        // If parsing throws, the exception is dropped and the current time is returned, so a
        // caller gets "now" for an unparsable string.
        return new Date();
    }
    /**
     * 将日期转化为字符串 @param date @param format @return String
     */
    public static String date2String(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    
	public static String getCurrentTime(){
		String TIME_FORMAT = "yyyyMMddHHmmss";
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}
	
	public static String getExcursionTime(int monthExcursion, int dayExcursion, int hourExcursion, int minExcursion, int SecExcursion){
		String TIME_FORMAT = "yyyyMMddHHmmss";
		Calendar cal = Calendar.getInstance();
		// Order matters because the month is added first and may clamp the day. For 31 January
		// 2013, one month gives 28 February and one extra day then gives 1 March.
		cal.add(Calendar.MONTH, monthExcursion);
		cal.add(Calendar.DAY_OF_MONTH, dayExcursion);
		cal.add(Calendar.HOUR_OF_DAY, hourExcursion);
		cal.add(Calendar.MINUTE, minExcursion);
		cal.add(Calendar.SECOND, SecExcursion);
		Date date= new Date(cal.getTimeInMillis());
		return new SimpleDateFormat(TIME_FORMAT).format(date);
	}
	
	public static String getTimezone(){
		DateTimeFormatterBuilder db =new DateTimeFormatterBuilder();
		// Appends the default zone's offset as hours and minutes with a colon, so the result looks
		// like "GMT+08:00". A null zero text makes a zero offset print numerically too.
		DateTimeFormatter formatter = db.appendTimeZoneOffset(null, true, 2, 2)
				.toFormatter();
		StringBuffer sb = new StringBuffer();
		sb.append("GMT");
		formatter.printTo(sb, DateTime.now());
		return sb.toString();
	}

}
