/*
 * Static string helpers: an emptiness test, regex validators, date reformatting, count
 * abbreviation, phone masking and joining of PayParam lists into quoted key="value" strings. The
 * emptiness test also treats the text "null" and whitespace-only strings as empty. defaultIfEmpty,
 * substringBeforeLast, removeSuffix, truncate and normalizeNewlines all build on it, so they share
 * that broad notion of empty. The date helpers strip leading zeros and add Chinese year, month,
 * day and weekday markers. They expect dash-separated input and index its parts directly.
 * The last part holds the names the callers use: XML text values (trimmed, "" for null), display
 * text, counts, validators and formatters, most of them delegating to the operations above.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alteria.model.pay.PayParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper operations on java.lang.String.
 */
@SuppressLint("SimpleDateFormat")
public abstract class StringUtil {

    /**
     * Index 0 is empty so that Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7, can index
     * the array directly.
     */
    private static String[] weekdayNames = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Tests if a String is empty (""), null, "null", or contains only whitespace.
     */
    public static boolean isEmpty(String searchString) {
        // Any casing of "null" returns early. Otherwise the scan runs from the end and returns
        // false at the first non-whitespace character.
        if (searchString == null || searchString.length() == 0 || "null".equalsIgnoreCase(searchString)) {
            return true;
        }

        for (int chari = searchString.length() - 1; chari >= 0; --chari) {
            if (!Character.isWhitespace(searchString.charAt(chari))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null-safe version of isEmpty that returns 'true' if the input String is neither null, empty,
     * or all whitespace.
     */
    public static boolean isNotEmpty(String searchString) {
        return !isEmpty(searchString);
    }

    /**
     * Returns the String if defined and non-empty; otherwise returns the default String.
     */
    public static String defaultIfEmpty(String searchString, String defaultString) {
        return isEmpty(searchString) ? defaultString : searchString;
    }

    /**
     * Returns the substring before the last occurence of a separator. The separator is not part of
     * the returned String.
     */
    public static String substringBeforeLast(String baseString, String separator) {
        // Input that isEmpty rejects, such as whitespace only, comes back unchanged. For example,
        // "a/b/c" with "/" gives "a/b".
        if (isEmpty(baseString) || isEmpty(separator)) {
            return baseString;
        }

        int lastIndex = baseString.lastIndexOf(separator);
        if (lastIndex != -1) {
            return baseString.substring(0, lastIndex);
        }

        return baseString;
    }

    public static String removeNewlines(String str) {
        // Only "\n" is removed; "\r" stays.
        return str.replaceAll("\n", "");
    }

    public static String removeWhitespace(String str) {
        // Removes only spaces, newlines and tabs; other whitespace such as "\r" is kept.
        return str.replaceAll(" ", "").replaceAll("\n", "").replaceAll("\t", "").toString();
    }

    /**
     * 用于删除后缀
     */
    public static String removeSuffix(String str, String suffix) {
        // For example, "photo.jpg" with ".jpg" gives "photo"; a whitespace-only suffix counts as
        // empty and leaves str as is.
        if (!isEmpty(str) && !isEmpty(suffix) && str.endsWith(suffix)) {
            return str.substring(0, str.length() - suffix.length());
        }

        return str;
    }

    public static boolean isEmailOrPhone(String str) {
        return isEmail(str) ? true : isPhoneNumber(str);
    }

    public static boolean isEmail(String str) {
        Pattern p = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        // The input is trimmed first, and matches() then requires the whole trimmed string to fit
        // the pattern.
        return p.matcher(str.trim()).matches();
    }

    public static boolean isPhoneNumber(String str) {
        // Needs exactly 11 digits, starting with 1 and then 3, 4, 5, 7 or 8; no spaces or country
        // prefix are allowed.
        Pattern p = Pattern.compile("1[34578][0-9]{9}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isValidPassword(String str) {
        // The class holds word characters plus "+" and "$", and the possessive {6,14}+ requires 6
        // to 14 of them, so "abc12345" matches.
        Pattern p = Pattern.compile("^[\\w+$]{6,14}+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 六位数字
     */
    public static boolean isSixDigits(String str) {
        // matches() requires the whole string, so this accepts exactly six digits 0-9 and nothing
        // else.
        Pattern p = Pattern.compile("\\d{6}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 验证码为6位数字
     */
    public static boolean isSixDigitCode(String str) {
        Pattern p = Pattern.compile("\\d{6}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isOrderNumber(String str) {
        // Accepts 14 digits followed by one word character, or 17 digits followed by one, so 15 or
        // 18 characters in total.
        Pattern p = Pattern.compile("(^(\\d{14}\\w{1})|(\\d{17}\\w{1})$)");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static String formatDateChinese(String date) {
        String[] parts = date.split("-");
        StringBuffer buffer = new StringBuffer();
        // Needs year, month and day separated by dashes; month "03" becomes "3月". Input with fewer
        // than two dashes gives "".
        return parts.length > 2 ? buffer.append(parts[0] + "年")
            .append(parts[1].replaceAll("^(0+)", "") + "月")
            .append(parts[2].replaceAll("^(0+)", "") + "日").toString() : "";
    }

    public static String stripLeadingZerosDate(String date) {
        // Only the text before the first space is used, so any time is dropped. Month and day lose
        // leading zeros, and null is returned with fewer than two dashes.
        String[] final_time = date.split(" ");
        if (final_time.length > 0) {
            String[] parts = final_time[0].split("-");
            StringBuffer buffer = new StringBuffer();
            return parts.length > 2 ? buffer.append(parts[0] + "-")
                .append(parts[1].replaceAll("^(0+)", "") + "-").append(parts[2].replaceAll("^(0+)", ""))
                .toString() : null;
        }
        return null;
    }

    public static String formatDateWithWeekday(String strdate, String extra) {
        Calendar calendar = Calendar.getInstance();
        // If parsing fails, date stays null and calendar.setTime throws, so strdate must parse as
        // yy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        String zhdDay = weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)];

        String[] parts = strdate.split("-");
        StringBuffer buffer = new StringBuffer();
        // Produces month, day, weekday and extra separated by spaces; the year is not included
        // here.
        return parts.length > 1 ? buffer
            .append(parts[1].replaceAll("^(0+)", "") + "月")
            .append(parts[2].replaceAll("^(0+)", "") + "日")
            .append(" " + zhdDay + " " + extra)
            .toString() : "";
    }

    public static String formatDateTimeWithWeekday(String datetime) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        String[] temp = datetime.split(" ");
        String strdate = temp[0];
        String stime = temp[1];
        // Keeps the time up to its last ":", so "14:30:00" becomes "14:30". The input needs a
        // space between date and time.
        String strTime = stime.substring(0, stime.lastIndexOf(":"));
        Date date = null;
        try {
            date = sdf.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        String zhdDay = weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)];
        String[] parts = strdate.split("-");
        StringBuffer buffer = new StringBuffer();
        return parts.length > 1 ?
            buffer
                .append(parts[0] + "年")
                .append(parts[1].replaceAll("^(0+)", "") + "月")
                .append(parts[2].replaceAll("^(0+)", "") + "日")
                .append(" " + zhdDay + " " + strTime)
                .toString()
            : "";
    }

    public static String abbreviateCount(String str) {

        String result = "";
        if (isEmpty(str)) {
            result = "";
        } else {
            // A lone "0" is returned directly, because stripping leading zeros would leave it
            // empty.
            if (str.equals("0")) {
                result = str;
            } else {
                //strip the prefix 0
                str = str.replaceAll("^(0+)", "");

                int len = str.length();
                // Lengths count after stripping zeros, and digits are truncated, not rounded. For
                // example, "1234" gives "1.2K", "12345" gives "1.2W", and "1234567" drops the last
                // four digits to give "123W".
                if (len < 4) {
                    result = str;
                } else if (len == 4) {
                    result = str.charAt(0) + "." + str.charAt(1) + "K";
                } else if (len == 5) {
                    result = str.charAt(0) + "." + str.charAt(1) + "W";
                } else {
                    len -= 4;
                    result = str.substring(0, len) + "W";
                }
            }
        }
        return result;
    }

    public static String abbreviateNumber(int count) {
        try {
            // Integer division truncates: 12345 gives "12K", 1234 gives "1.2K" and 10000 gives
            // "10.0K". 1000 and below, negatives included, come back as plain digits.
            if (count > 10000)
                return (count / 1000) + "K";
            if (count > 1000)
                return (count / 1000) + "." + ((count - ((count / 1000) * 1000)) / 100) + "K";
        } catch (Exception e) {
        }
        return "" + count;
    }

    public static String maskPhoneNumber(String phoneNumber) {
        if (!isPhoneNumber(phoneNumber)) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < phoneNumber.length(); i++) {
                // Masks indices 3 to 6, so an 11-digit number keeps its first three and last four
                // digits. Input that fails isPhoneNumber gives "".
                if (i >= 3 && i <= 6) {
                    buffer.append("*");
                } else {
                    buffer.append(phoneNumber.charAt(i));
                }
            }
            return buffer.toString();
        }
    }


    public static boolean isHttpUrl(String url) {
        return isNotEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * A null stripChars strips trailing whitespace and an empty one strips nothing; for example,
     * "a,;" with ",;" gives "a".
     */
    public static String stripTrailingChars(String str, String stripChars) {
        if (str == null) {
            return str;
        }
        int end = str.length();
        if (end == 0) {
            return str;
        }
        if (stripChars == null) {
            while ((end != 0) && Character.isWhitespace(str.charAt(end - 1))) {
                end--;
            }
        } else if (stripChars.length() == 0) {
            return str;
        } else {
            while ((end != 0) && (stripChars.indexOf(str.charAt(end - 1)) != -1)) {
                end--;
            }
        }
        return str.substring(0, end);
    }

    /**
     * 带引号的连接
     */
    public static String joinParamsQuoted(List<PayParam> list) {
        StringBuffer buffer = new StringBuffer();
        for (PayParam param : list) {
            // Each pair gets a leading "&", and replaceFirst removes the first one, so two params
            // give name1="v1"&name2="v2" and an empty list gives "".
            buffer.append("&" + param.paramName + "=\"" + param.paramValue + "\"");
        }
        return buffer.toString().replaceFirst("&", "");
    }
    
    /**
     * 带引号的连接，sign参数值经URL编码
     */
    public static String joinParamsEncodingSign(List<PayParam> list) {
        StringBuffer buffer = new StringBuffer();

        for (PayParam param : list) {
            String paramName = param.paramName;
            String paramValue = param.paramValue;
            // Only a parameter named sign, in any case, is URL-encoded; every other value is
            // quoted as is.
            if ("sign".equalsIgnoreCase(paramName)) {
                try {
                    paramValue = URLEncoder.encode(paramValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            buffer.append("&" + paramName + "=\"" + paramValue + "\"");
        }
        return buffer.toString().replaceFirst("&", "");
    }

    /**
     * 将字段长度加以限制
     */
    public static String truncate(String value, int maxLength) {
        String result = value;
        // Values that isEmpty rejects are returned unchanged; a value exactly maxLength long comes
        // back with the same content.
        if (isNotEmpty(value) && value.length() >= maxLength) {
            result = TextUtils.substring(value, 0, maxLength);
        }
        return result;
    }

    /**
     * 规范化换行——去除首尾的空白字符，段落间距置为1个回车
     */
    public static String normalizeNewlines(String value) {
        String result = value;
        if (isNotEmpty(value)) {
            //strip the head and tail whitespaces
            value = value.trim();

            // Runs of whitespace that end in a line break collapse to one "\n", so blank lines
            // between paragraphs disappear. The final trim removes a break left at either end.
            result = value.replaceAll("([\\s]*[\\n\\r])+", "\n").trim();
        }
        return result;
    }


    public static String randomAlphanumeric(int count) {
        // Each character is drawn independently with java.util.Random from these 62 digits and
        // letters; a count of 0 or less gives "".
        StringBuffer chars = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

        StringBuffer result = new StringBuffer();

        Random random = new Random();

        int length = chars.length();
        for (int i = 0; i < count; i++) {
            result.append(chars.charAt(random.nextInt(length)));
        }

        return result.toString();
    }

    /*
     * The names below are the ones the callers use. Where an operation above already does the
     * work, the name delegates to it.
     */

    /** Text of an XML element as the handlers store it: trimmed, and "" for null. */
    public static String clean(String text) {
        return text == null ? "" : text.trim();
    }

    public static String safeValue(String text) {
        return clean(text);
    }

    public static String nullToEmpty(String text) {
        return clean(text);
    }

    public static String trimText(String text) {
        return clean(text);
    }

    public static String formatValue(String text) {
        return clean(text);
    }

    public static String normalize(String text) {
        return clean(text);
    }

    public static String cleanOrEmpty(String text) {
        return clean(text);
    }

    public static String cleanValue(String text) {
        return clean(text);
    }

    public static String cleanText(String text) {
        return clean(text);
    }

    public static String cleanContent(String text) {
        return clean(text);
    }

    /** Display text: trimmed ("" for null), with the blank lines between paragraphs collapsed. */
    public static String formatText(String text) {
        return normalizeNewlines(clean(text));
    }

    /** As formatText, but a non-null fallback replaces a result that isEmpty rejects. */
    public static String formatText(String text, String fallback) {
        String result = formatText(text);
        return isEmpty(result) && fallback != null ? fallback : result;
    }

    public static String convertText(String text, String fallback) {
        return formatText(text, fallback);
    }

    public static String formatContent(String text) {
        return formatText(text);
    }

    /** Removes HTML tags (also one cut off at the end) and turns &nbsp; into spaces; null stays null. */
    public static String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("<[^>]*(>|$)", "").replace("&nbsp;", " ").trim();
    }

    public static boolean isBlank(String str) {
        return isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return isNotEmpty(str);
    }

    public static String trimEnd(String str, String separator) {
        return stripTrailingChars(str, separator);
    }

    /** Count text as shown in lists, e.g. "12345" gives "1.2W" (see abbreviateCount). */
    public static String formatCount(String count) {
        return abbreviateCount(count);
    }

    /** Count as shown in lists, e.g. 1234 gives "1.2K" (see abbreviateNumber). */
    public static String formatCount(int count) {
        return abbreviateNumber(count);
    }

    /** A positive count as text; "" for zero or less, so that callers can leave the label blank. */
    public static String valueOf(int count) {
        return count > 0 ? String.valueOf(count) : "";
    }

    /** Mainland mobile number: 11 digits starting 13, 14, 15, 17 or 18; false for null. */
    public static boolean isMobile(String str) {
        return str != null && isPhoneNumber(str);
    }

    public static boolean isMobileNumber(String str) {
        return isMobile(str);
    }

    public static boolean isMobilePhone(String str) {
        return isMobile(str);
    }

    public static boolean isMobileNum(String str) {
        return isMobile(str);
    }

    public static boolean isValidPhone(String str) {
        return isMobile(str);
    }

    /** SMS verification code: six digits; false for null. */
    public static boolean isValidCode(String str) {
        return str != null && isSixDigitCode(str);
    }

    public static boolean isValidateCode(String str) {
        return isValidCode(str);
    }

    /** Identity card number: 15 or 18 characters, all digits but the last; false for null. */
    public static boolean isIdCard(String str) {
        return str != null && isOrderNumber(str);
    }

    /** Postcode: six digits; false for null. */
    public static boolean isPostcode(String str) {
        return str != null && isSixDigits(str);
    }

    public static boolean isUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isValidUrl(String url) {
        return isHttpUrl(url);
    }

    /** A response code that means success: none at all, or "0000". */
    public static boolean isSuccessCode(String code) {
        return isEmpty(code) || "0000".equals(code.trim());
    }

    /** "#RRGGBB" or "#AARRGGBB". */
    public static boolean isColor(String str) {
        return str != null && str.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    public static String maskMobile(String mobile) {
        return mobile == null ? "" : maskPhoneNumber(mobile);
    }

    public static String randomString(int count) {
        return randomAlphanumeric(count);
    }

    public static String buildPayString(List<PayParam> params) {
        return joinParamsQuoted(params);
    }

    public static String buildPayStringEncoded(List<PayParam> params) {
        return joinParamsEncodingSign(params);
    }

    /** "yyyy-MM-dd HH:mm:ss" as "2015年3月5日 周四 19:30" (see formatDateTimeWithWeekday). */
    public static String formatPlayTime(String datetime) {
        return isEmpty(datetime) ? "" : formatDateTimeWithWeekday(datetime.trim());
    }

    /** "yyyy-MM-dd" and a time as "3月5日 周四 19:30" (see formatDateWithWeekday); the time alone if no date. */
    public static String formatDateTime(String date, String time) {
        return isEmpty(date) ? clean(time) : formatDateWithWeekday(date.trim(), clean(time));
    }

    /** "yyyy-MM-dd" as "2015年3月5日" (see formatDateChinese); "" for empty input. */
    public static String formatDate(String date) {
        return isEmpty(date) ? "" : formatDateChinese(date.trim());
    }
}
