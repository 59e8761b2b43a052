/*
 * Collects stateless static helpers that the app's screens call directly, with no shared state:
 * unit conversion, date and time text parsing, JSON field reads, input validation, version and
 * channel lookup, network checks, sound playback and keyboard control. Several methods build on
 * each other: the date parsers pad short input with the current clock via dateToMill and
 * dateToMill1, the image-URL builders use getScreenWidth or dip2px, and setAlientTag gathers
 * values from getAppChannel and checkEmpty before registering push tags. Many helpers catch every
 * exception and return a fixed fallback value, so callers get a default rather than a failure. The
 * nested MyTimeBucketUtil holds the numeric measurement-period codes and their label maps.
 */
package com.brinoto.member.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.TimesBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used only through its name and holds no instance state;
 * the only instance method is private.
 */
public class Util {


    /**
     * Sends the message through the two-argument overload with a fixed tag, so it always logs at
     * error level.
     */
    public static void printLog(String pMsg) {
        printLog("log.e", pMsg);
    }

    /**
     * Concatenating with an empty string turns a null message into the text "null" instead of
     * passing null to Log.e.
     */
    public static void printLog(String pTag, String pMsg) {
            Log.e(pTag, "" + pMsg);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // 根据手机的分辨率从 px(像素) 的单位 转成为 dp(像素)
    public static int px2dip(Context context, float pxValue) {
        // Uses the same half-up rounding as dip2px: 28 px at density 2.75 gives 10.18 + 0.5, which
        // becomes 10.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * True on API 16 or newer.
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * True on API 21 or newer.
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Returns null for a null activity; otherwise it casts the application, which throws if the
     * app's Application class is not HealthApplication.
     */
    public static HealthApplication getMyApplication(Activity context) {
        return context == null ? null : (HealthApplication) context.getApplication();
    }

    /**
     * Builds an image query suffix of the form "?imageView/1/w/<screen width px>/h/<height>". The
     * height is written as given, with no dp conversion, and the "#" pattern prints whole numbers
     * with no grouping or decimals.
     */
    public static String getImageWH(Context context, int height) {

        double width = Util.getScreenWidth(context);
        DecimalFormat df = new DecimalFormat("#");
        StringBuffer buf = new StringBuffer();
        buf.append("?imageView/1/w/");
        buf.append(df.format(width));
        buf.append("/h/");
        buf.append(df.format(height));
        return buf.toString();
    }

    /**
     * Produces exactly the same suffix as getImageWH for the same arguments.
     */
    public static String getImageWH2(Context context, int height) {

        double width = Util.getScreenWidth(context);
        DecimalFormat df = new DecimalFormat("#");
        StringBuffer buf = new StringBuffer();
        buf.append("?imageView/1/w/");
        buf.append(df.format(width));
        buf.append("/h/");
        buf.append(df.format(height));
        return buf.toString();
    }

    /**
     * Unlike getImageWH, both width and height are treated as dp and converted to pixels, so (100,
     * 50) at density 2 yields "?imageView/1/w/200/h/100".
     */
    public static String getImageWH1(Context context, int width, int height) {

        StringBuffer buf = new StringBuffer();
        buf.append("?imageView/1/w/");
        buf.append(Util.dip2px(context, width));
        buf.append("/h/");
        buf.append(Util.dip2px(context, height));
        return buf.toString();
    }

    /**
     * Uses mode 2 and sends only a height, converted from dp to px.
     */
    public static String getImageWH2s(Context context, int height) {

        StringBuffer buf = new StringBuffer();
        buf.append("?imageView/2/h/");
        buf.append(Util.dip2px(context, height));
        return buf.toString();
    }

    /**
     * The SDK branch picks the content clipboard on API 11 and up, and the older text clipboard
     * below that. Any failure, such as a missing service, is swallowed, so the copy can silently
     * not happen.
     */
    @SuppressLint("NewApi")
    public  static void copyData(Context mContext,String shareData) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareData);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareData);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Both dates are read in the default time zone and calendar, so two instants a few minutes
     * apart around midnight count as different days.
     */
    public static boolean areSameDay(Date dateA, Date dateB) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(dateA);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(dateB);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Formats milliseconds as "mm:ss", adding one to the seconds part. 65000 gives minute 1 and
     * seconds 5 + 1 = 6, so the result is "01:06"; 59000 gives "00:60". Minutes above 99 print
     * with more digits.
     */
    public static String toTime(int time) {

        int minute = time / 1000 / 60;
        int s = time / 1000 % 60+1;
        String mm = null;
        String ss = null;
        if (minute > 9)
            mm = minute + "";
        else
            mm = "0" + minute;
        if (s > 9)
            ss = s + "";
        else
            ss = "0" + s;
        return mm + ":" + ss;
    }

    /**
     * Returns the seconds part plus one while under a minute, and a flat 60 once a full minute is
     * reached. 8500 ms gives 9; 61000 ms gives 60.
     */
    public static int toTime2(int time) {

        int minute = time / 1000 / 60;
        int s = time / 1000 % 60+1;
        if(minute>=1){
            s=60;
        }
        return s;
    }
    /**
     * True once the seconds part reaches 9 or a whole minute has passed: 9000 ms gives true, 8999
     * ms gives false.
     */
    public static boolean timeBugThan1(int time) {
        int minute = time / 1000 / 60;
        int s = time / 1000 % 60;
        if(s>=9||minute>=1){
            return true;
        }else{
            return false;
        }

    }
    /**
     * True only at 59 seconds or later, or at one minute or more.
     */
    public static boolean timeBugThan(int time ) {
        int minute = time / 1000 / 60;

        int s = time / 1000 % 60;
        if(s>=59||minute>=1){
            return true;
        }else{
            return false;
        }

    }
    /**
     * True only within the window from 50 to 58 seconds of the first minute. 55000 ms gives true;
     * 59000 ms or 60000 ms gives false.
     */
    public static boolean timeBugThan50(int time ) {
        int minute = time / 1000 / 60;
        int s = time / 1000 % 60;
        if(s<59&&minute<1){
            if(s>=50||minute>=1){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }

    }
    /**
     * Returns the seconds within the current minute, so 125000 ms gives 5.
     */
    public static int timeBugThanZ(int time ) {

        int s = (time / 1000 % 60);


        return s;
    }
    /**
     * A missing key or a JSON null gives "". For a present value, getString converts numbers and
     * booleans to text.
     */
    public static String getJsonString(JSONObject pJson, String pName) {
        String result = "";
        if (!pJson.isNull(pName)) {
            try {
                result = pJson.getString(pName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A missing or null key gives 0. A value that cannot be coerced to int is logged, and the
     * method also returns 0, so 0 cannot be told apart from failure.
     */
    public static int getJsonInt(JSONObject pJson, String pName) {
        int result = 0;
        if (!pJson.isNull(pName)) {
            try {
                result = pJson.getInt(pName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Follows the same pattern as getJsonInt: missing, null or non-numeric values all give 0.0.
     */
    public static double getJsonDouble(JSONObject pJson, String pName) {
        double result = 0;
        if (!pJson.isNull(pName)) {
            try {
                result = pJson.getDouble(pName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @Title: 判断字符串是否为空
     */

    public static boolean checkEmpty(Object str) {
        // True only for a non-null value whose trimmed text is non-empty and which is not exactly
        // "null". The "null" comparison uses the untrimmed object, so " null " counts as
        // non-empty.
        return !(str == null || str.toString().trim().length() < 1 || str.equals("null"));
    }

    /**
     * True only when external storage is mounted for read and write.
     */
    public static boolean checkSdCard() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    /**
     * @Title: 判断emoj
     */
    public static boolean checkEmojUtf(String str) {
        // Any literal '?' character rejects the string; this treats text already mangled into
        // question marks as invalid. A null argument throws inside the try and also returns false.
        boolean flag = true;
        try {
            char[] ss = str.toCharArray();
            for (char c : ss) {

                if (c == '?') {

                    return false;
                }

            }

        } catch (Exception e) {
            return false;
        }

        return flag;
    }

    /**
     * Result codes are 0 for a trimmed length within [min, max], 1 below min, 2 above max and 3
     * for null. With min 6 and max 16, "abc" gives 1 and a 20-character string gives 2.
     */
    public static int checkLength(Object str, int min, int max) {
        int returnId;
        if (str != null) {

                // "<= min - 1" is the same test as "< min", so a length equal to min passes.
                if (str.toString().trim().length() <= min - 1) {
                    returnId = 1;//不够最小值
                } else if (str.toString().trim().length() >= max + 1) {
                    returnId = 2;//超过最大值
                } else {
                    returnId = 0;//字符串被接受
                }


        } else {
            returnId = 3;
        }
        return returnId;

    }

    /**
     * Uses the same bounds as checkLength, but collapses every failure, including null, into
     * false.
     */
    public static boolean checkLength1(Object str, int min, int max) {
        boolean flag;
        if (str != null) {

            if (str.toString().trim().length() <= min - 1) {
                flag = false;
            } else if (str.toString().trim().length() >= max + 1) {
                flag = false;
            } else {
                flag = true;
            }


        } else {
            flag = false;
        }
        return flag;

    }

    /**
     * Swaps full-width brackets, comma, colon and full stop for their ASCII forms. Empty, blank or
     * "null" input gives "" instead of the input.
     */
    public static String replaceZh(String str) {
        String pwd;
        pwd = checkEmpty(str) ? str.replace("（", "(").replace("）", ")")
                .replace("，", ",").replace("：", ":").replace("。", ".") : "";
        return pwd;

    }

    /**
     * Returns false as soon as any character matches one of the pattern's three ranges, and true
     * when none does. A null string throws, because the matcher is created outside any try.
     */
    public static boolean checkEmoj(String str) {

        // The pattern is compiled on every call. The first two classes match surrogate pairs and
        // the third matches a BMP symbol range; the case flags have no effect on these characters.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(str);
        if (emojiMatcher.find()) {
            return false;
        }
        return true;
    }

    /**
     * @param strEmail
     * @return boolean
     * @Title: 判断邮箱是否合法
     */
    public static boolean checkEmail(String strEmail) {
        boolean flag = false;
        try {
            // The local part allows letters, digits, underscore, hyphen and dot. The domain is
            // either one or more dotted labels or a bracketed numeric prefix, and it ends in a 2
            // to 4 letter suffix or 1 to 3 digits, with an optional closing bracket.
            String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            flag = m.matches();

        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns the integer part of a numeric string as text: "12.7" gives "12" and "-3.9" gives
     * "-3". Empty or non-numeric input gives "".
     */
    public static String checkNumber(String str) {

        int noZero;
        String s = "";

        if (checkEmpty(str)) {
            try {
                // Parsing as float first lets decimal input through; the cast truncates toward
                // zero.
                noZero = (int) Float.parseFloat(str);
                s = String.valueOf(noZero);
            } catch (Exception e) {
            }

        }
        return s;

    }

    /**
     * Delegates with the full "yyyy-MM-dd HH:mm:ss" pattern, so input lacking a time part fails to
     * parse and falls back to the current time.
     */
    public static Date stringToDate(String pDate) {
        return stringToDate(pDate, "yyyy-MM-dd HH:mm:ss");
    }


    /**
     * Formats epoch milliseconds in the default time zone.
     */
    public static String timeStampToDate(long timeStamp){
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }
    /**
     * 根据日期生成时间戳
     * one = 0 为未选择状态
     * @param pDate
     * @return
     */
    public static String stringToDate10(String pDate, int one) {

        // Appends the current " HH:mm:ss" to a day-only string so that the full pattern parses it.
        // The result is that day at the current clock time, not at midnight.
        Date d1 = stringToDate(pDate + dateToMill1(),
                "yyyy-MM-dd HH:mm:ss");
        String ss = "";
        // A positive value steps back that many calendar months before converting. One month
        // before the 31st lands on the last valid day of the earlier month, per Calendar.add. Zero
        // or negative values skip the shift.
        if (one >= 1) {
            Calendar g = Calendar.getInstance();
            g.setTime(d1);
            g.add(Calendar.MONTH, -one);
            Date d2 = g.getTime();
            // Dividing by 1000 gives whole seconds, which is the form the caller sends on.
            ss = d2.getTime() / 1000 + "";
        } else {
            ss = d1.getTime() / 1000 + "";
        }
        return ss;

    }

    /**
     * 把日期格式化为字符串
     * @param date
     * @return
     */
    public static String parseDate(Date date){
        // Uses the default locale and time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * A ParseException is logged and replaced with the current time, so callers always get a
     * non-null Date, even for bad input.
     */
    public static Date stringToDate(String pDate, String pFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(pFormat, Locale.getDefault());

        Date date;
        try {
            date = sdf.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Parses exactly like the two-argument overload.
     */
    public static Date stringToDate(String pDate, String pFormat, boolean isTen) {
        SimpleDateFormat sdf = new SimpleDateFormat(pFormat, Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Uses the same default pattern as stringToDate(String), so the two round-trip.
     */
    public static String dateToString(Date pDate) {
        return dateToString(pDate, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Gives epoch milliseconds for local midnight of a "yyyy-MM-dd" string. Any failure returns
     * the current time instead.
     */
    public static long dateToLong(String str) {
        long t = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = sdf.parse(str);
            t = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            t = new Date().getTime();
        }
        return t;
    }

    /**
     * Input of at most 10 characters is taken as a day and gets " HH:mm:ss" of now appended.
     * Longer input is taken to lack only seconds and gets ":ss" of now. A "yyyy-MM-dd HH:mm"
     * string at 14:05:27 becomes that minute plus 27 seconds.
     */
    public static long dateToMillAll(String str) {
        long t = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = null;
            // A null string throws here and lands in the catch, which returns the current time.
            if (str.trim().length() <= 10) {
                date = sdf.parse(str + dateToMill1());
            } else {
                date = sdf.parse(str + dateToMill());
            }
            t = date.getTime();

        } catch (Exception e) {
            e.printStackTrace();
            Date date = new Date();
            t = date.getTime();
        }
        return t;
    }


    /**
     * Returns a colon and the current seconds, such as ":27", for appending to a "HH:mm" value.
     */
    public static String dateToMill() {
        String s = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("ss", Locale.getDefault());
            s = ":" + sdf.format(new Date());

        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns a leading space and the current clock, such as " 14:05:27", for appending to a
     * "yyyy-MM-dd" value.
     */
    public static String dateToMill1() {
        String s = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            s = " " + sdf.format(new Date());

        } catch (Exception e) {
        }
        return s;
    }

    /**
     * @param pDate
     * @return String
     * @Title: 日期格式转换
     */
    public static String dateToString(Date pDate, String pFormat) {
        // An invalid pattern or null date yields "" instead of throwing.
        String s = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pFormat, Locale.getDefault());
            s = sdf.format(pDate);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns null when the key is missing, JSON null, or not in "yyyy-MM-dd HH:mm:ss" form;
     * unlike stringToDate, it does not fall back to now.
     */
    public static Date getJsonDate(JSONObject pJson, String pName) {
        Date result = null;
        if (!pJson.isNull(pName)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String str = pJson.getString(pName);

                result = sdf.parse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The order of the arguments does not matter: the absolute difference is compared against
     * 300000 ms, which is five minutes.
     */
    public static boolean isCloseEnough(long time1, long time2) {
        long l = time1 - time2;
        if (l < 0)
            l = -l;
        // The comparison is strict, so exactly 300000 ms apart returns false.
        return (l < 300000);
    }

    /**
     * @param str
     * @return void
     * @Title: 控制台打印
     */
    public static void sysOut(String str) {
        System.out.println(str);
    }


    /**
     * The context must be an Activity or the cast throws. The product is divided as ints before
     * the ceil: 100 px at 480 dpi gives 16000 / 480 = 33.
     */
    public static int formatPxToDip(Context context, int px) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return (int) Math.ceil(px * 160 / dm.densityDpi);
    }


    /**
     * Reads the default display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Reads the default display's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Reads the current time in the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTimeStr() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Stores only String and Integer values; any other type still commits an empty edit. commit
     * writes synchronously on the calling thread.
     */
    public static void setCache(Context context, String fileName, String key,
                                Object obj) {
        SharedPreferences settings = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (obj instanceof String) {

            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {

            editor.putInt(key, (Integer) obj);
        }
        editor.commit();
    }


    /**
     * The context must be an Activity. When no view has focus, neither show nor hide is attempted.
     */
    public static void showOrHideSoftInput(Context context, boolean showOrHide) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            if (showOrHide) {
                imm.showSoftInput(view, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The type of the default chooses which getter runs, so it must match the type stored by
     * setCache. For any other type, the default is returned without reading the file.
     */
    public static Object getCache(Context context, String fileName,
                                  String key, Object obj) {
        SharedPreferences settings = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        Object res = obj;
        if (obj instanceof String) {
            res = settings.getString(key, (String) obj);
        } else if (obj instanceof Integer) {
            res = settings.getInt(key, (Integer) obj);
        }
        return res;
    }

    /**
     * Shifts today by the given number of days, so -1 gives yesterday and 0 gives today, formatted
     * as "yyyy-MM-dd".
     */
    public static String strDate(int day) {
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, day);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long lg = ca.getTime().getTime();
        return formatter.format(new Date(lg));
    }

    public static String getDateYmd() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Downloads on the calling thread. Returns null on an I/O error, and BitmapFactory also
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap getRemoteImage(URL aURL) {

        Bitmap bitmap;
        try {
            URLConnection conn = aURL.openConnection();

            conn.connect();

            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

            bitmap = BitmapFactory.decodeStream(bis);

            bis.close();
        } catch (IOException e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Reads the versionCode of the fixed package name through the application singleton; any
     * failure leaves -1.
     */
    public static int getVerCode() {
        int verCode = -1;
        try {
            verCode = HealthApplication
                    .getInstance()
                    .getPackageManager()
                    .getPackageInfo("com.brinoto.member", 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return verCode;
    }

    /**
     * Returns "" if the fixed package cannot be found.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.brinoto.member", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;

    }

    /**
     * Meta-data key in the manifest that getAppChannel reads the channel name from.
     */
    public final static String KEY_CHANNEL = "UMENG_CHANNEL";


    /**
     * @Title: 设置声音
     */
    public static void playSoundGold(Context mContext) {
        // Each call creates a new player for the raw resource and prepares it synchronously before
        // starting. Any failure is swallowed, so no sound plays.
        try {
            String url = "android.resource://" + mContext.getPackageName()
                    + "/" + R.raw.gold;
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(mContext, Uri.parse(url));
            player.prepare();
            player.start();
        } catch (Exception e) {
        }
    }

    /**
     * @Title: 设置声音
     */
    public static void playSound(Context mContext) {
        // Same as playSoundGold, but sets the music stream before prepare; the stream must be set
        // before prepare to take effect.
        try {
            String url = "android.resource://" + mContext.getPackageName()
                    + "/" + R.raw.ding;
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(mContext, Uri.parse(url));
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            player.start();
        } catch (Exception e) {
        }

    }

    /**
     * @Title: 设置声音
     */
    public static void playSoundMsg(Context mContext) {
        // Plays a different raw resource on the music stream, with the same create, prepare and
        // start sequence.
        try {
            String url = "android.resource://" + mContext.getPackageName()
                    + "/" + R.raw.count;
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(mContext, Uri.parse(url));
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            player.start();
        } catch (Exception e) {
        }
    }

    /**
     * @param path
     * @return void
     * @Title: 设置声音
     */
    public static void playSoundUrl(Context mContext, String path) {
        // Plays any URI the player accepts. prepare blocks until the source is ready, which for a
        // network path can take a while on the calling thread.
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(mContext, Uri.parse(path));
            player.prepare();
            player.start();
        } catch (Exception e) {
        }
    }

    /**
     * @param oldTime
     * @param newTime
     * @return int
     * @Title: 时间是昨天？今天？还是以前
     */
    public static int isYeaterday(Date oldTime, Date newTime) {

        // Returns 2 when oldTime falls within the 24 hours before the start of newTime's day, 3
        // when earlier, and 1 otherwise. The 1 case covers the same day, later times and any
        // exception, such as a null oldTime. A null newTime means now.
        try {

            if (newTime == null) {
                newTime = new Date();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


            String todayStr = format.format(newTime);
            String timeStr = format.format(oldTime);

            Date today = format.parse(todayStr);
            // today is midnight of newTime's day. An oldTime of 23:00 the previous evening is
            // 3600000 ms before it, which falls in (0, 86400000], so the method returns 2.
            if ((today.getTime() - oldTime.getTime()) > 0
                    && (today.getTime() - oldTime.getTime()) <= 86400000)// 昨天
                return 2;
            else if ((today.getTime() - oldTime.getTime()) > 0)// 至少是前天
                return 3;


        } catch (Exception e) {
        }

        return 1;// today

    }

    /**
     * @Title: 输入流转字符串
     */
    public static String inStream2String(InputStream is) throws Exception {
        // Reads until end of stream in 1 KB chunks. The stream is not closed here; the caller
        // still owns it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024]; // buffer for portion of data from connection
        int len;
        while ((len = is.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        // Decodes with the platform default charset.
        return new String(baos.toByteArray());


    }

    /**
     * Prefers the telephony device ID, then the secure-settings ANDROID_ID when that is empty. A
     * thrown exception, such as a missing permission, gives a fixed string of zeros.
     */
    public static String getDeviceID(Context context) {

        TelephonyManager tm;
        String deviceId = null;
        try {
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            deviceId = tm.getDeviceId();

            // checkEmpty also treats the literal "null" as missing, so that value moves on to the
            // ANDROID_ID lookup.
            if (!checkEmpty(deviceId)) {
                deviceId = Settings.System.getString(
                        context.getContentResolver(),
                        Settings.System.ANDROID_ID);
            }
        } catch (Exception e) {
            deviceId = "00000000";
        }

        return deviceId;
    }

    /**
     * @Title: 判断是否是中文
     */
    private boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static String replaceAll(String str) {

        // Removes img tags and a fixed list of markup fragments, leaving the text between them.
        // Entities are dropped rather than converted, so "&lt;" disappears instead of becoming
        // "<".
        str = checkEmpty(str) ? str.replaceAll(
                "<\\s*img\\s+([^>]*)\\s*>", "").replace("<p>", "").replace("</p>", "").replace("&nbsp;", "").replace("<br/>", "").replace("&quot;", "").replace("&lt;", "").replace("&amp;", "").replace("strong;", "") : "";
        return str;
    }

    /**
     * Reads versionName for this app's own package; falls back to "1.0" if it cannot be found.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        return versionName;
    }

    /**
     * Reads versionCode for this app's own package; falls back to 0 if it cannot be found.
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    // 检查网络
    public static boolean hasNetwork(Context context) {
        // True when the active network is connected or still connecting. No active network, or any
        // exception, gives false.
        boolean flag = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWrokInfo = cm.getActiveNetworkInfo();
            if (netWrokInfo != null) {
                flag = netWrokInfo.isConnectedOrConnecting();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }


    /**
     * The default is "WIFI", so the result is "WIFI" for no network, for types other than mobile,
     * and for mobile with empty extra info. A mobile network reports "3G" only when its extra info
     * equals "cmnet", ignoring case, and "2G" otherwise.
     */
    public static String getNetworkType() {
        String netType = "WIFI";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) HealthApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    String extraInfo = networkInfo.getExtraInfo();
                    if (checkEmpty(extraInfo)) {
                        if (extraInfo.toLowerCase(Locale.getDefault()).equals("cmnet")) {
                            netType = "3G";
                        } else {
                            netType = "2G";
                        }
                    }
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                }
            }
        } catch (Exception e) {

        }
        return netType;

    }

    /**
     * Reads an HTTP response body as UTF-8 text, transparently inflating it when the first two
     * bytes carry the gzip magic number. Any failure returns null.
     */
    public static String getJsonStringFromGZIP(org.apache.http.HttpResponse res) {

        String jsonString = null;

        try {

            InputStream is = res.getEntity().getContent();

            BufferedInputStream bis = new BufferedInputStream(is);

            // mark(2) lets the two header bytes be peeked and then pushed back with reset, so the
            // decoder or reader sees the full stream from the first byte.
            bis.mark(2);

            // 取前两个字节

            byte[] header = new byte[2];

            // read can return fewer than two bytes; the -1 check only covers an empty body.
            int result = bis.read(header);

            // reset输入流到开始位置

            bis.reset();

            // 判断是否是GZIP格式

            int headerData = getShort(header);
            // Gzip 流 的前两个字节是 0x1f8b

            if (result != -1 && headerData == 0x1f8b) {
                is = new GZIPInputStream(bis);
            } else {
                is = bis;
            }

            // The body is always decoded as UTF-8, whatever charset the response declares.
            InputStreamReader reader = new InputStreamReader(is, "utf-8");

            char[] data = new char[100];

            int readSize;

            StringBuffer sb = new StringBuffer();

            // Reads in 100-char chunks until read reports end of stream.
            while ((readSize = reader.read(data)) > 0) {
                sb.append(data, 0, readSize);
            }

            jsonString = sb.toString();

            bis.close();

            reader.close();

        } catch (Exception e) {

            jsonString = null;

        }

        return jsonString;

    }


    /**
     * Packs two bytes big-endian for comparison with 0x1f8b. Only the second byte is masked, which
     * is enough for the gzip test because 0x1f is positive.
     */
    private static int getShort(byte[] data) {
        return (data[0] << 8) | data[1] & 0xFF;
    }

    /**
     * Formats milliseconds as zero-padded "mm:ss" with no adjustment, unlike toTime: 65000 gives
     * "01:05". Minutes are not wrapped into hours.
     */
    public static String generateTime(long position) {
        long minutes = position / 1000 / 60;
        long seconds = position / 1000 % 60;

        String mm;

        if (minutes < 10)
            mm = "0" + minutes;
        else
            mm = minutes + "";
        String ss;

        if (seconds < 10)
            ss = "0" + seconds;
        else
            ss = seconds + "";
        return mm + ":" + ss;
    }

    /**
     * Returns the channel.txt contents with every space removed. It is null only if getFromAssets
     * itself throws.
     */
    public static String getAppNet() {
        String appChannel = null;
        try {
            appChannel = getFromAssets().replace(" ", "").trim();
        } catch (Exception e) {
        }
        return appChannel;
    }

    /**
     * Produces the same value as getAppNet.
     */
    public static String getAppChannel1() {
        String appChannel = null;
        try {
            appChannel = getFromAssets().replace(" ", "").trim();
        } catch (Exception e) {
        }
        return appChannel;
    }

    /**
     * Reads the channel name from the application's manifest meta-data under KEY_CHANNEL.
     */
    public static String getAppChannel() {
        Bundle metaData = null;
        String appChannel = null;
        try {
            ApplicationInfo ai = HealthApplication
                    .getInstance()
                    .getPackageManager()
                    .getApplicationInfo(
                            HealthApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (ai != null) {
                metaData = ai.metaData;
            }
            if (metaData != null) {
                appChannel = metaData.getString(KEY_CHANNEL);
                // Values of one character or less are treated as absent.
                if (appChannel == null || appChannel.length() <= 1) {
                    appChannel = "";
                }


            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Collapses null, blank or "null" into "", so callers never get null.
        if (!checkEmpty(appChannel)) {
            appChannel = "";
        }
        return appChannel;
    }

    /**
     * Returns the device model string; the literal is only kept if reading Build.MODEL throws.
     */
    public static String getPhoneModel() {
        String appChannel = "kangxun";
        try {
            appChannel = android.os.Build.MODEL;
        } catch (Exception e) {

        }

        return appChannel;
    }


    /**
     * Concatenates all lines of the channel.txt asset with no separators and trims the result. A
     * missing asset returns a fixed default name rather than "".
     */
    public static String getFromAssets() {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    HealthApplication.getInstance().getResources().getAssets().open("channel.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "kangxun_home";
    }

    /**
     * Same as getFromAssets(), but for any asset name; a failure returns "".
     */
    public static String getFromAssets(String name) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    HealthApplication.getInstance().getResources().getAssets().open(name));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Builds a tag set from the current user's profile and registers it, with the user number as
     * alias, with JPush. The callback stores the result code in Constant.response_Code. Any
     * exception, such as a missing user bean, skips registration silently.
     */
    public static void setAlientTag(Context context) {
        try {
            Set<String> mset = new HashSet<>(1);

            // Being a set, duplicate values collapse. For example, a vip level cannot clash
            // because of its "vip_" prefix, but a channel equal to "0" or "1" would merge with the
            // complication flag.
            mset.add(Constant.getUserBean().getUser_no());//用户的user_no为别名
            if (Util.checkEmpty(Constant.getUserBean().getSex())) {
                if (Constant.getUserBean().getSex().equals("1")) {
                    mset.add("男");
                } else if (Constant.getUserBean().getSex().equals("2")) {
                    mset.add("女");
                } else {
                    mset.add("未知");
                }
            }


            if (Util.checkEmpty(Constant.getUserBean().getDiabetesType())) {
                mset.add(DataUtil.choiceDeseaseType2(Constant.getUserBean().getDiabetesType()));
            }

            if (Util.checkEmpty(Constant.getUserBean().getBirthday())) {
                mset.add(Constant.getUserBean().getBirthday().replace("-", ""));
            }
            if (Util.checkEmpty(getAppChannel())) {
                mset.add(getAppChannel());
            }
            if (Util.checkEmpty(Constant.getUserBean().getVip_level())) {
                mset.add("vip_" + Constant.getUserBean().getVip_level());
            }

            // Adds a complication flag tag: "1" when the complication field is non-empty, "0"
            // otherwise.
            if (Util.checkEmpty(Constant.getUserBean().getComplication())) {
                mset.add("1");//判断并发症 1  检查返回0
            } else {
                mset.add("0");//判断并发症 1  检查返回0
            }
            try {
                // The stored address is expected as "province#city" and defaults to a fixed pair.
                // A value without '#' throws on address[1], but only after the first part was
                // added, and only this inner block is skipped.
                String[] address = PrefTool.getStringData("address", "北京市#朝阳区").split("\\#");
                mset.add(address[0]);
                mset.add(address[1]);
            } catch (Exception e) {
            }


            String str = Constant.getUserBean().getUser_no();
            // The user number is fetched again here, so the alias equals the first tag added.
            JPushInterface.setAliasAndTags(context, str, mset, new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String arg1, Set<String> arg2) {
                    Constant.response_Code = responseCode;
                }


            });
        } catch (Exception e) {
        }
    }


    /**
     * Returns false when the whole input matches one of the alternatives, true otherwise or on
     * exception. The first alternative accepts three or more ASCII letters, digits or characters
     * from U+2E80 to U+9FFF, so plain names like "abc" return false.
     */
    public static boolean checkChinaUs(String input) {
        boolean retult = true;
        try {
            String pattern = "^" +
                    "([a-z]" +
                    "|[A-Z]" +
                    "|[0-9]" +
                    "|[\u2E80-\u9FFF]" +
                    "){3,}" +
                    "" +
                    "|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?" +
                    "|[wap.]{4}" +
                    "|[www.]{4}" +
                    "|[blog.]{5}" +
                    "|[bbs.]{4}" +
                    "|[.com]{4}" +
                    "|[.cn]{3}" +
                    "|[.net]{4}" +
                    "|[.org]{4}" +
                    "|[http://]{7}" +
                    "|[ftp://]{6}" +
                    "$";

            Pattern p2 = Pattern.compile(pattern); //匹配中英文字符或ping
            Matcher m2 = p2.matcher(input);

            if (m2.matches()) {
                retult = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retult;
    }


    /**
     * Copies the list in order into an array of exactly its size.
     */
    public static String[] list2Array(ArrayList<String> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }


    /**
     * @Title: 提取后台返回数据中的时间值
     */
    public static String getDisposedTimes(String times) {
        // Shortens leading zeros in times of a range string. "00:00 - 08:00" becomes "0 - 08:00"
        // after the replace, then the loop drops the '0' before "8:", giving "0 - 8:00".
        if (TextUtils.isEmpty(times)) return null;

        // Runs before the loop, so a midnight value becomes a single "0" instead of being stripped
        // further.
        String changeStr = times.replace("00:00", "0");
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < changeStr.length(); i++) {
            char curChar = changeStr.charAt(i);
            Character symChar = null;

            // Looks two characters ahead; a '0' followed two places later by ':' is the tens digit
            // of an hour like "08:", so it is skipped. The bound check keeps the charAt in range,
            // so the catch is not reached in practice.
            if (i + 2 <= changeStr.length() - 1) {

                try {
                    symChar = changeStr.charAt(i + 2);
                } catch (StringIndexOutOfBoundsException indexOutExp) {
                    indexOutExp.printStackTrace();
                }
            }


            if (curChar == '0' && symChar != null && symChar == ':') {
                continue;
            }
            strBuf.append(curChar);
        }

        return strBuf.toString();
    }

    /**
     * @Title: 提取后台返回数据中的时间值
     */
    public static String[] getDisposedTimesArray(String times) {
        // For comma-separated "start - end" entries, returns the start of each. "08:00 -
        // 10:00,14:00 - 16:00" gives ["08:00", "14:00"]. A single entry, with no comma, returns
        // null.
        if (TextUtils.isEmpty(times)) return null;

        List<String> list = new ArrayList<String>();

        String[] strArray = times.split(",");

        if (strArray.length == 1) {
            return null;
        }
        int i = 0;
        try {
            for (i = 0; i < strArray.length; i++) {
                // The split uses " - " with spaces, so an entry without that separator is returned
                // whole.
                String result = strArray[i].split(" - ")[0]; //提取开始时间
                list.add(result);
            }
        } catch (IndexOutOfBoundsException indexOutExp) {
            indexOutExp.printStackTrace();
            return null;
        }


        // [].toArray() 返回的是Object[] 而toArray(String[{ }) 则是提供一个类型的转换
        return list.toArray(new String[list.size()]);
    }

    /**
     * @Title: 提取后台返回数据中的时间值
     */
    public static String[] getStartTime(String time) {
        // Unlike getDisposedTimesArray, a single entry is accepted, and the split is on a bare
        // "-", so "08:00 - 10:00" gives "08:00 " with its trailing space.
        if (TextUtils.isEmpty(time)) return null;
        List<String> list = new ArrayList<String>();
        String[] valueArray = time.split(",");
        for (int i = 0; i < valueArray.length; i++) {
            list.add(valueArray[i].split("-")[0]);
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * @Title: 提取后台返回数据中的时间值
     */
    public static List<TimesBean> getDisposedTimesBean(String[] times) {
        // Each entry must be "HH:mm-HH:mm" with no spaces: "08:30-10:00" gives start 510 and end
        // 600 minutes past midnight. One malformed entry makes the whole result null, not just
        // that entry.
        if (times == null) return null;
        List<TimesBean> list = new ArrayList<TimesBean>();

        String[] strArray = times;


        int i = 0;
        try {
            for (i = 0; i < strArray.length; i++) {
                TimesBean bean = new TimesBean();
                // With spaces around the hyphen, the minute text keeps a trailing space and
                // parseInt fails, so the list becomes null.
                String[] tempArray = strArray[i].split("-");
                String[] startTimes = tempArray[0].split(":");
                String[] endTimes = tempArray[1].split(":");
                bean.setFullTimeStr(strArray[i]);
                bean.setStartTimeStr(tempArray[0]);
                bean.setEndTimeStr(tempArray[1]);

                // 开始时间
                int startHour = Integer.parseInt(startTimes[0]);
                int startMinute = Integer.parseInt(startTimes[1]);
                // Converts to minutes since midnight so that ranges compare as plain ints.
                int startTotalTotalMinute = startHour * 60 + startMinute;

                // 结束时间
                int endHour = Integer.parseInt(endTimes[0]);
                int endMinute = Integer.parseInt(endTimes[1]);
                int endTotalTotalMinute = endHour * 60 + endMinute;

                // 设置值
                bean.setStartTime(startTotalTotalMinute);
                bean.setEndTime(endTotalTotalMinute);

                list.add(bean);
            }
        } catch (IndexOutOfBoundsException indexOutExp) {
            list = null;
            indexOutExp.printStackTrace();
        } catch (NumberFormatException numExp) {
            list = null;
            numExp.printStackTrace();
        }

        return list;
    }

    /**
     * @Title: 替换分钟
     */
    public static List<Integer> getDisposedTimesMinute(String[] strTimes) {

        // Converts each "HH:mm" to minutes since midnight. Malformed entries are logged and
        // skipped, so the result can be shorter than the input. Null input gives an empty list.
        List<Integer> list = new ArrayList<Integer>();

        if (strTimes != null) {

            for (int i = 0; i < strTimes.length; i++) {
                String[] hm = strTimes[i].split(":");
                // "08:30" gives 8 * 60 + 30 = 510.
                try {
                    int hour = Integer.parseInt(hm[0]);
                    int minute = Integer.parseInt(hm[1]);
                    int totalMinute = hour * 60 + minute;
                    list.add(totalMinute);
                } catch (IndexOutOfBoundsException indexOutExp) {
                    indexOutExp.printStackTrace();
                } catch (NumberFormatException numOutExp) {
                    numOutExp.printStackTrace();
                }

            }

        }

        return list;
    }

    /**
     * @Title: 替换分钟
     */
    public static SparseArray<String> getDisposedTimesMap(String times) {
        // Maps each entry's start minute to the full entry text. "08:00 - 10:00,14:00 - 16:00"
        // maps 480 and 840. A single entry or empty input returns null.
        if (TextUtils.isEmpty(times)) return null;
        SparseArray<String> timesMap = null;

        String[] strArray = times.split(",");

        // A string with no comma is rejected even if it is a valid single range.
        if (strArray.length == 1) {
            return null;
        }

        timesMap = new SparseArray<String>();


        try {

            for (int i = 0; i < strArray.length; i++) {
                String temp = strArray[i];
                String[] hm = temp.split(" - ")[0].split(":");
                int hour = Integer.parseInt(hm[0]);
                int minute = Integer.parseInt(hm[1]);
                int totalMinute = hour * 60 + minute;
                // SparseArray.put replaces an existing key, so two entries with the same start
                // keep only the later one.
                timesMap.put(totalMinute, temp);

            }
        } catch (IndexOutOfBoundsException indexOutExp) {

            timesMap = null;
            indexOutExp.printStackTrace();

        } catch (NumberFormatException numExp) {
            // A number that fails to parse stops the loop, but the map filled so far is still
            // returned; a missing ':' instead nulls the whole map.
            numExp.printStackTrace();
        }
        return timesMap;
    }


    /**
     * @Title: 隐藏控件
     */
    public static void hideInput(Context context, View view) {
        //隐藏控件
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    /**
     * @Title: 顶键下面控件
     */
    public static void toggleInput(Context context) {
        // Flips the keyboard: it is shown if hidden and hidden if shown, with HIDE_NOT_ALWAYS
        // keeping an explicitly shown keyboard open.
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        /**
         * 软键盘隐藏显示问题--显示输入法
         */
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * @Title: 测量时间段的常量与名称
     */
    public static class MyTimeBucketUtil {
        /**
         * The codes are sparse and not in time order numerically; wee hours is 11 but comes first
         * in the day. Random (12) is kept out of the list and maps, so it has no label.
         */
        public static final int Time_frame_wee_hours = 11; //凌晨
        public static final int Time_frame_before_breakfast = 1; //早餐前
        public static final int Time_frame_after_breakfast = 2;//早餐后
        public static final int Time_frame_before_lunch = 4;//午餐前
        public static final int Time_frame_after_lunch = 6;//午餐后
        public static final int Time_frame_before_dinner = 7;//晚餐前
        public static final int Time_frame_after_dinner = 9;//晚餐后
        public static final int Time_frame_before_sleep = 10;//睡前
        public static final int Time_frame_random = 12;//随机


        /**
         * The insertion order is the order of the day, and getNextTimeBucket relies on it for
         * stepping.
         */
        public static List<Integer> getTimeBucketList() {
            List<Integer> list = new ArrayList<Integer>();
            list.add(Time_frame_wee_hours);
            list.add(Time_frame_before_breakfast);
            list.add(Time_frame_after_breakfast);
            list.add(Time_frame_before_lunch);
            list.add(Time_frame_after_lunch);
            list.add(Time_frame_before_dinner);
            list.add(Time_frame_after_dinner);
            list.add(Time_frame_before_sleep);

            return list;
        }

        /**
         * Every call builds a new map; unknown codes, including 12, are absent.
         */
        public static Map<Integer, String> getTimeBucketMap() {
            Map<Integer, String> map = new HashMap<Integer, String>();
            map.put(Time_frame_wee_hours, "凌晨");
            map.put(Time_frame_before_breakfast, "早餐前");
            map.put(Time_frame_after_breakfast, "早餐后");
            map.put(Time_frame_before_lunch, "午餐前");
            map.put(Time_frame_after_lunch, "午餐后");
            map.put(Time_frame_before_dinner, "晚餐前");
            map.put(Time_frame_after_dinner, "晚餐后");
            map.put(Time_frame_before_sleep, "睡前");
            return map;
        }


        /**
         * @Title: 反过来在提取中的值
         */
        public static Map<String, Integer> getTimeBucketMapKeyStr() {
            // Inverse of getTimeBucketMap, for turning a shown label back into its code.
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("凌晨", Time_frame_wee_hours);
            map.put("早餐前", Time_frame_before_breakfast);
            map.put("早餐后", Time_frame_after_breakfast);
            map.put("午餐前", Time_frame_before_lunch);
            map.put("午餐后", Time_frame_after_lunch);
            map.put("晚餐前", Time_frame_before_dinner);
            map.put("晚餐后", Time_frame_after_dinner);
            map.put("睡前", Time_frame_before_sleep);

            return map;
        }


        /**
         * Returns null for codes not in the map, including Time_frame_random.
         */
        public static String getTimeBucketStr(Integer timbucketInt) {

            return getTimeBucketMap().get(timbucketInt);
        }


        /**
         * 勾选"随机"时记录的时段
         */
        public static int getRandomTimeBucket(int timeBucket) {
            // The argument is ignored; the random code is always returned.
            return Time_frame_random;
        }

        /**
         * Returns the code after the given one in day order: 2 gives 4 and 9 gives 10.
         * Before-sleep wraps to wee hours, because the check before the loop runs first. Unknown
         * codes and 12 give 0.
         */
        public static int getNextTimeBucket(int timeBucket) {
            //  当前睡前返回的是下一天的凌晨
            if (timeBucket == Time_frame_before_sleep) {
                return Time_frame_wee_hours;
            }
            List<Integer> list = getTimeBucketList();
            int size = list.size();

            for (int i = 0; i < size; i++) {
                int tt = list.get(i);


                // nextIndex < size stops the last list entry from indexing past the end; the
                // before-sleep check already handles that entry.
                int nextIndex = i + 1;

                if (tt == timeBucket && nextIndex < size) {
                    return list.get(nextIndex);
                }
            }

            // 不往下一个时间走了
            return 0;

        }
    }

}
