/*
 * Static helpers that parse numbers with a fallback, format counts and timestamps as Chinese
 * display text, compute MD5 hex digests and test a character range. The one-line methods at the
 * end only forward to these. formatRelativeTime falls back to formatDate, and formatDate writes
 * into one Date and one SimpleDateFormat held in static fields, so both depend on that shared
 * state.
 */
package cn.a.a.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public  class EmojiUtils {
    /**
     * Pattern and default locale are fixed when the class loads, and formatDate reuses this one
     * instance on every call.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
    /**
     * Mutable and shared: formatDate overwrites its time on each call instead of creating a new
     * Date.
     */
    private static final Date currentDate = new Date();

    /**
     * 将字符串avalue尝试转换成INT，如果转失败返回fault，失败包括以下条件：<br>
     *   1. avalue等于null  2. avalue第一个非‘-’字符不是数字 3. avalue为空 <br>
     *   4。avalue不是合法的数值（超过Int范围也属于不合法)
     */
    public static int parseIntOrDefault(final String avalue,final int fault)  {
        // Null and empty both skip parsing. Anything Integer.parseInt rejects, such as "12a" or
        // "3000000000", is swallowed below and also yields fault.
        if(avalue!=null&&!avalue.equals(""))
        {
            try{
                return Integer.parseInt(avalue);
            }catch(NumberFormatException e)
            {

            }

        }
        return fault;
    }

    /**
     * 将字符串avalue尝试转换成long，如果转失败返回fault，失败包括以下条件：<br>
     *   1. avalue等于null  2. avalue第一个非‘-’字符不是数字 3. avalue为空 <br>
     *   4。avalue不是合法的数值（超过long范围也属于不合法)
     */
    public static long parseLongOrDefault(final String avalue , final long fault){
        if(avalue!=null&&!"".equals(avalue)){
            try{
                return Long.parseLong(avalue);
            }catch(NumberFormatException ex){

            }
        }
        return fault;
    }

    /**
     * 如果count大于1万，显示x.y万形式。x = count/10000，y = (count%10000)/1000，
     * 仅当count%10000大于1000时才显示小数部分；否则直接显示数字
     */
    public static String formatWanCount(int input){
        StringBuilder wanBuilder = new StringBuilder();
        // Strictly greater, so exactly 10000 prints as "10000". For 123456, 12 is appended, then
        // the remainder 3456 is over 1000, so ".3" follows, giving "12.3万". For 10500 the
        // remainder 500 adds no decimal, giving "1万".
        if(input>10000){
            wanBuilder.append(input/10000);
            int leftCount = input%10000;
            if(leftCount>1000){
                wanBuilder.append(".").append(leftCount/1000);
            }
            wanBuilder.append("万");
        }else{
            wanBuilder.append(input);
        }
        return wanBuilder.toString();
    }

    public static String formatDate(long time){
        String dateString = "";
        currentDate.setTime(time);
        dateString = dateFormat.format(currentDate);
        return dateString;
    }

    public static final String md5Hex(String src) {
        final char chars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', 
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // Uses the platform default charset. A null src throws here, and the catch below turns
            // that into a null return.
            byte[] strTemp = src.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask after the shift is what keeps only
                // the high nibble; a 16-byte digest yields 32 lowercase hex characters.
                str[k++] = chars[byte0 >>> 4 & 0xf];
                str[k++] = chars[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isValidXmlChar(char input){
        return !(input==0x0||input==0x9||input==0xa||input==0xd||(input>=0x20&&input<=0xd7ff)||
                (input>=0xe000&&input<=0xfffd)||(input>=0x10000&&input<=0x10ffff));    }

    public static String formatRelativeTime(long time){
        StringBuilder outBuilder = new StringBuilder("");
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - time;
        // Within one minute either side of now reads as 刚刚. A past time under an hour gives whole
        // minutes (150000 ms gives 2分钟前), and under a day gives whole hours. Anything else,
        // including a future time more than a minute ahead, shows the date.
        if(Math.abs(delta)<60*1000){
            outBuilder.append("刚刚");
        }else if(delta<60*60*1000&&delta>0){
            outBuilder.append(delta/(60*1000)).append("分钟前");
        }else if(delta<24*60*60*1000&&delta>0){
            outBuilder.append(delta/(60*60*1000)).append("小时前");
        }else{
            outBuilder.append(formatDate(time));
        }
        return outBuilder.toString();
    }

    // Other names the callers use for the methods above.

    public static int parseInt(String value, int fault) {
        return parseIntOrDefault(value, fault);
    }

    public static int toInt(String value, int fault) {
        return parseIntOrDefault(value, fault);
    }

    public static int getInt(String value, int fault) {
        return parseIntOrDefault(value, fault);
    }

    public static int convert(String value, int fault) {
        return parseIntOrDefault(value, fault);
    }

    public static long parseLong(String value, long fault) {
        return parseLongOrDefault(value, fault);
    }

    public static long toLong(String value, long fault) {
        return parseLongOrDefault(value, fault);
    }

    public static String hash(String src) {
        return md5Hex(src);
    }

    public static String encode(String src) {
        return md5Hex(src);
    }

    public static String digest(String src) {
        return md5Hex(src);
    }

    public static String checksum(String src) {
        return md5Hex(src);
    }

    public static String sign(String src) {
        return md5Hex(src);
    }

    public static String format(long count) {
        return formatWanCount((int) count);
    }

    public static String formatNumber(long count) {
        return formatWanCount((int) count);
    }

    public static String formatCount(long count) {
        return formatWanCount((int) count);
    }

    public static String formatInt(long count) {
        return formatWanCount((int) count);
    }

    public static String formatTime(long time) {
        return formatRelativeTime(time);
    }

    public static String formatDay(long time) {
        return formatDate(time);
    }

    public static String formatExpireTime(long time) {
        return formatDate(time);
    }

    public static boolean isEmoji(char input) {
        return isValidXmlChar(input);
    }
}
