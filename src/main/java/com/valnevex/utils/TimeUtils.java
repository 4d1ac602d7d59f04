/*
 * Formats and parses date and time strings for display, and builds date-picker dialogs that write
 * the chosen date into a TextView. The formatting helpers are independent static methods, and each
 * one creates its own SimpleDateFormat on every call. The picker entry points call timeDialog or
 * timeDialogClaim. These seed the static mYear, mMonth and mDay from a Calendar and return a
 * MyDatePickDialog at API level 19 and below, or a CustomPickerDialog above it. The entry points
 * then read those statics to initialise the picker. setOnDismissListener has to run before
 * timeDialogClaim for its listener to be attached.
 */
package com.valnevex.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.view.CustomPickerDialog;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtils {

    /**
     * Splits a millisecond count into whole minutes and leftover whole seconds, dropping any
     * sub-second remainder. For example, 125500 gives 2 minutes and (125500 - 120000) / 1000 = 5
     * seconds, so "02:05". Minutes are not capped, so 6000000 ms yields "100:00".
     */
    public static String convertMilliSecondToMinute2(int millisencond) {
        int oneMinute = 60 * 1000;
        int mMinute = millisencond / oneMinute;
        int sencond = (millisencond - mMinute * oneMinute) / 1000;
        return getNum(mMinute) + ":" + getNum(sencond);

    }

    /**
     * Same minute:second layout as convertMilliSecondToMinute2, but from whole seconds. For
     * example, 75 gives 1 minute and 15 seconds, so "01:15".
     */
    public static String convertSecondToMinute2(int seconds) {
        int oneMinute = 60;
        int mMinute = seconds / oneMinute;
        int mSecond = seconds - mMinute * oneMinute;
        return getNum(mMinute) + ":" + getNum(mSecond);

    }

    /**
     * Zero-pads to at least two digits: 7 becomes "07", 12 stays "12", and values of three or more
     * digits are left as they are.
     */
    public static String getNum(int num) {
        return num >= 10 ? "" + num : "0" + num;

    }

    /**
     * 获取当前时间戳
     */
    public static String getTimestamp() {
        // Returns the current epoch time in milliseconds as a decimal string; getTime on the
        // Timestamp gives the same value that was passed to its constructor.
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        return String.valueOf(ts.getTime());
    }

    /***
     * 获取当前时间
     *
     * @param format 返回String时间格式
     * @return format格式的当前时间
     */
    public static String getCurrentTime(String format) {
        Date date = new Date();
        // Uses the device default locale; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String currentTime = sdf.format(date);
        return currentTime;
    }

    /***
     * 获取当前时间
     *
     * @return yyyy-MM-dd格式
     */
    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd");
    }

    /***
     * 获取中文格式当前时间
     *
     * @return yyyy年MM月格式
     */
    public static String getCurrentTimeClaim() {
        // The pattern puts a fixed literal character after the year field and another after the
        // month field, with no day.
        return getCurrentTime("yyyy\u5e74MM\u6708");
    }

    /***
     * 获取把月份设为六月后的当前日期
     *
     * @return yyyy-MM-dd格式
     */
    public static String getNextMonthTime() {
        Date date = new Date();
        // setMonth takes a zero-based index, so 5 is the sixth month, while year and day come from
        // today. Date is lenient, so a day the sixth month lacks rolls over; for example, the 31st
        // becomes the first day of the seventh month.
        date.setMonth(5);
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String currentTime = sdf.format(date);

        return currentTime;
    }

    /***
     * date to string
     *
     * @param date
     * @return data转换为string
     */
    public static String getOperData(Date date) {
        // Unlike the Timestamp formatters below, a null date yields null rather than an empty
        // string; no locale is passed, so the default one applies.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return date != null ? simpleDateFormat.format(date) : null;
    }

    /***
     * date to string
     *
     * @param timestamp
     * @return data转换为MM-dd HH:mm格式

     */
    public static String getRecordString(Timestamp timestamp) {
        // Null input yields an empty string; otherwise the MM-dd HH:mm text is placed between two
        // fixed characters. For example, the 5th of month 3 at 09:07 gives "03-05 09:07" inside
        // that pair.
        String s = "";
        if (timestamp != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            s = "\u3010" + sdf.format(timestamp) + "\u3011";
        }
        return s;
    }

    /***
     * date to string data转换为MM.dd HH:mm格式
     *
     * @param timestamp
     * @return data转换为MM.dd HH:mm格式
     */
    public static String getRecordStringAnother(Timestamp timestamp) {
        // Same null-to-empty rule as getRecordString, but a dot separates month and day and no
        // surrounding characters are added.
        String s = "";
        if (timestamp != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");
            s = sdf.format(timestamp);
        }
        return s;
    }

    /***
     * date to string 时间转换为yyyy年MM月
     *
     * @param timestamp
     * @return data转换为yyyy年MM格式
     */
    public static String getTiemCh(Timestamp timestamp) {
        // Null gives an empty string; otherwise the year and the month, each followed by the same
        // literal character used in getCurrentTimeClaim.
        String s = "";
        if (timestamp != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708");
            s = sdf.format(timestamp);
        }
        return s;
    }

    /**
     * time 转换为 yyyy.MM.dd HH:mm
     *
     * @param timestamp
     */
    public static String getRecordStringYear(Timestamp timestamp) {
        // Adds the year to the getRecordString layout and keeps the same pair of surrounding
        // characters.
        String s = "";
        if (timestamp != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            s = "\u3010" + sdf.format(timestamp) + "\u3011";
        }
        return s;
    }

    /**
     * 把timestamp转换为YYYY-MM-DD格式
     *
     * @param timestamp
     */
    public static String getDataString(Timestamp timestamp) {
        // Null gives an empty string here, not null as in getOperData.
        String s = "";
        if (timestamp != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            s = sdf.format(timestamp);
        }
        return s;
    }

    /**
     * 把timestamp转换为YYYY.MM.DD格式
     *
     * @param timestamp
     */
    public static String tranTimestampToString(Timestamp timestamp) {
        String s = "";
        if (timestamp != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            s = sdf.format(timestamp);
        }
        return s;
    }

    /**
     * 把timestamp转换为YYYY.MM格式
     *
     * @param timestamp
     */
    public static String tranTimestampToStrings(Timestamp timestamp) {
        String s = "";
        if (timestamp != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
            s = sdf.format(timestamp);
        }
        return s;
    }

    /**
     * 把“yyyy-MM-dd HH:mm:ss”转换为“月/日 时：分”
     *
     * @param time
     */
    public static String getShowTime(String time) {
        // Returns null both for null input and when the text does not match yyyy-MM-dd HH:mm:ss.
        // Otherwise it prints month, day, hour and minute without zero padding. For example,
        // "2015-01-12 15:02:00" gives "1/12 15", a fixed separator character, then "2".
        String string = null;
        String years, months, days, hours, minutes;
        if (time != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                return string;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            years = String.valueOf(calendar.get(Calendar.YEAR));
            int month = calendar.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so one is added for display.
            months = String.valueOf(month + 1);
            days = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.valueOf(calendar.get(Calendar.MINUTE));

            string = months + "/" + days + " " + hours + "\uff1a" + minutes;
        }
        return string;
    }

    /**
     * 把日期字符串转换为“yyyy-MM-dd”
     *
     * @param string
     */
    public static String getStringFormate(String string) {
        String result = null;
        if (string != null && !string.equals("")) {
            try {
                // Relies on the legacy Date(String) parser. Text it cannot parse throws
                // IllegalArgumentException, which is caught, so the method then returns null.
                Date date = new Date(string);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result = sdf.format(date);
                if (result == null || result.equals("")) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 截取时间
     *
     * @param string 2015-01-12 15:22:00
     * @return 2015-01-12
     */
    public static String getShortDate(String string) {
        // Parses the full yyyy-MM-dd HH:mm:ss form and keeps only the date part. Null, empty or
        // unparseable input returns an empty string, not null.
        String result = "";
        if (string != null && !string.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(string);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result = sdf.format(date);
                if (result == null || result.equals("")) {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 自定义的时间截取
     *
     * @param string string
     */
    public static String getShortTime(String string) {
        // Same parsing as getShortDate, but keeps only the 24-hour time; for example, "2015-01-12
        // 15:22:00" gives "15:22". Failures give an empty string.
        String result = "";
        if (string != null && !string.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(string);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                result = sdf.format(date);
                if (result == null || result.equals("")) {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 把日期字符串转换为“yyyy年MM月dd日”
     *
     * @param string
     */
    public static String getStringDateChina(String string) {
        // Same legacy Date(String) parsing and null-on-failure rule as getStringFormate. The
        // output is year, month and day, each followed by a literal character.
        String result = null;
        if (string != null && !string.equals("")) {
            try {
                Date date = new Date(string);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                result = sdf.format(date);
                if (result == null || result.equals("")) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 把日期字符串转换为yyyy年MM月
     *
     * @param string
     */
    public static String getStringDateYearMonth(String string) {
        // As getStringDateChina, but without the day field.
        String result = null;
        if (string != null && !string.equals("")) {
            try {
                Date date = new Date(string);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708");
                result = sdf.format(date);
                if (result == null || result.equals("")) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String timeStart;
    public static String timeEnd;
    /**
     * 返回到时间里面是以“-”分隔的数据
     * @param string
     */
    public static List<String> getStringFormateBusiness(String string) {
        // Needs at least three parts separated by '-' and returns only the first two; for example,
        // "2015-01-12" gives ["2015", "01"]. "2015-01", an empty string or null give null.
        List<String> lStrings = new ArrayList<String>();
        String[] string2;
        if (string != null && !string.equals("")) {
            string2 = string.split("-");
            if (string2.length > 2) {
                lStrings.add(string2[0]);
                lStrings.add(string2[1]);
            }else{
                return null;
            }

        } else {
            return null;
        }
        return lStrings;
    }

    /**
     * Shared picker state. timeDialog and timeDialogClaim set mYear, mMonth and mDay from a
     * Calendar with mMonth zero-based. The date-set listeners then overwrite them with the chosen
     * date, at which point mMonth becomes one-based (monthOfYear + 1).
     */
    public static int mYear = 0;

    public static int mMonth = 0;

    private static int mDay = 0;

    public static int mEndYear = 0;

    public static int mEndMonth = 0;

    /**
     * Holds the most recently built CustomPickerDialog; the custom date-set listeners dismiss
     * whatever this field refers to when they fire.
     */
    static CustomPickerDialog mDatePickerDialog;

    /**
     * Set through setOnDismissListener and attached only inside timeDialogClaim, so it must be set
     * before that method runs to have any effect.
     */
    static DialogInterface.OnDismissListener mDismissListener;

    /**
     * Opens an unrestricted date picker and writes the chosen date into tvTime as yyyy-MM-dd. At
     * API level 19 and below the returned dialog is shown with show(); above it, with
     * CustomPickerDialog.showDialog().
     */
    public static void getTime(Context context, final TextView tvTime) {
        final StringBuffer stringBuffer = new StringBuffer();
        final Calendar calendar = Calendar.getInstance();
        if (VersionUtils.getAPIVersion() <= Build.VERSION_CODES.KITKAT) {
            Dialog dialog = timeDialog(context, tvTime, stringBuffer, calendar,false);
            dialog.show();
        } else {
            Dialog dialog = timeDialog(context, tvTime, stringBuffer, calendar, false);
            ((CustomPickerDialog) dialog).showDialog();
        }
    }

    /**
     * 未来时间的选择
     *
     * @param context
     * @param tvTime
     */
    public static void getTimeFuture(Context context, final TextView tvTime) {
        // Like getTime, but the picker's earliest selectable moment is set 10000 ms before the
        // current instant.
        final StringBuffer stringBuffer = new StringBuffer();
        final Calendar calendar = Calendar.getInstance();

        if (VersionUtils.getAPIVersion() <= Build.VERSION_CODES.KITKAT) {
            final Dialog dialog = timeDialog(context, tvTime, stringBuffer, calendar, false);
            final DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
            datePicker.setMinDate(System.currentTimeMillis() - 10000);
            // Runs after timeDialog has just set mYear, mMonth and mDay from today's Calendar with
            // a zero-based month, so the picker opens on today. The change listener does nothing.
            datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
            dialog.show();
        } else {
            final Dialog dialog = timeDialog(context, tvTime, stringBuffer, calendar, false);
            final DatePicker datePicker = ((CustomPickerDialog) dialog).getDatePicker();
            datePicker.setMinDate(System.currentTimeMillis() - 10000);
            datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
            ((CustomPickerDialog) dialog).showDialog();
        }

    }

    /**
     * 过去时间的选择
     *
     * @param context context
     * @param tvTime   tvTime
     */
    public static void getTimeBefore(Context context, TextView tvTime) {
        // Like getTimeFuture, but caps the picker at the current instant instead of setting a
        // minimum.
        final StringBuffer stringBuffer = new StringBuffer();
        final Calendar calendar = Calendar.getInstance();
        if (VersionUtils.getAPIVersion() <= Build.VERSION_CODES.KITKAT) {
            final Dialog dialog = timeDialog(context, tvTime, stringBuffer, calendar, false);
            final DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
            datePicker.setMaxDate(System.currentTimeMillis());
            datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
            dialog.show();
        } else {
            final Dialog dialog = timeDialog(context, tvTime, stringBuffer, calendar, false);
            final DatePicker datePicker = ((CustomPickerDialog) dialog).getDatePicker();
            datePicker.setMaxDate(System.currentTimeMillis());
            datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
            ((CustomPickerDialog) dialog).showDialog();
        }

    }

    /**
     * Month-level variant of getTimeBefore; the text written to tvTime holds only the year and
     * month.
     */
    public static void getTimeBeforeClaim(Context context, TextView tvTime) {
        final StringBuffer stringBuffer = new StringBuffer();
        final Calendar calendar = Calendar.getInstance();
        if (VersionUtils.getAPIVersion() <= Build.VERSION_CODES.KITKAT) {
            final Dialog dialog = timeDialogClaim(context, tvTime, stringBuffer, calendar,false);
            final DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
            datePicker.setMaxDate(System.currentTimeMillis());
            // The day column is hidden by walking the picker's child views: the first child of the
            // first child is taken as the row of fields, and its third child as the day. If that
            // third child is missing, nothing is hidden.
            datePicker.setCalendarViewShown(false);
            //获得列
            ViewGroup rootElement = (ViewGroup) datePicker.getChildAt(0);
            //获得行
            ViewGroup datePickerElement = (ViewGroup) rootElement.getChildAt(0);
            //取出号数
            View day = datePickerElement.getChildAt(2);
            if (day != null) {
                day.setVisibility(View.GONE);
            }

            datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });

            dialog.show();
        } else {
            // This branch sets no maximum date and leaves the picker layout to CustomPickerDialog.
            Dialog dialog = timeDialogClaim(context, tvTime, stringBuffer, calendar, false);
            ((CustomPickerDialog) dialog).showDialog();
        }

    }

    /**
     * Builds, but does not show, a date picker seeded with the Calendar's date; isNextMonth adds
     * one to the zero-based month before seeding. When a date is set, the listener appends
     * yyyy-MM-dd to stringBuffer and puts the buffer's text into tvTime; for example, year 2015,
     * monthOfYear 0 and day 5 give "2015-01-05". Callers pass a new buffer each time, so text from
     * earlier dialogs is not carried over.
     */
    public static Dialog timeDialog(Context context, final TextView tvTime, final StringBuffer stringBuffer, final Calendar calendar,Boolean isNextMonth) {
        if (VersionUtils.getAPIVersion() <= Build.VERSION_CODES.KITKAT) {
            mYear = calendar.get(Calendar.YEAR);
            if (!isNextMonth){
                mMonth = calendar.get(Calendar.MONTH);
            }else{
                mMonth = calendar.get(Calendar.MONTH)+1;
            }
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            MyDatePickDialog dialog = new MyDatePickDialog(context, R.style.AlertDialog, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                    mDay = dayOfMonth;
                    mMonth = monthOfYear + 1;
                    mYear = years;
                    stringBuffer.append(mYear + "-");
                    // Months and days below 10 get a leading zero, so 1 becomes "01".
                    if (mMonth > 0 && mMonth <= 9) {
                        stringBuffer.append("0" + mMonth + "-");
                    } else {
                        stringBuffer.append(mMonth + "-");
                    }
                    if (mDay > 0 && mDay <= 9) {
                        stringBuffer.append("0" + mDay);
                    } else {
                        stringBuffer.append(mDay);
                    }
                    if (stringBuffer != null && !stringBuffer.equals("")) {
                        tvTime.setText(stringBuffer.toString());
                    }

                }

            }, mYear, mMonth, mDay);
            return dialog;

        } else {
            mYear = calendar.get(Calendar.YEAR);
            if (!isNextMonth){
                mMonth = calendar.get(Calendar.MONTH);
            }else{
                mMonth = calendar.get(Calendar.MONTH)+1;
            }
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mDatePickerDialog = new CustomPickerDialog(context, new CustomPickerDialog.OnDateSetListener
                    () {

                @Override
                public void onDateSet(DatePicker view, int year, int
                        monthOfYear, int dayOfMonth) {

                    mDay = dayOfMonth;
                    mMonth = monthOfYear + 1;
                    mYear = year;
                    stringBuffer.append(mYear + "-");
                    if (mMonth > 0 && mMonth <= 9) {
                        stringBuffer.append("0" + mMonth + "-");
                    } else {
                        stringBuffer.append(mMonth + "-");
                    }
                    if (mDay > 0 && mDay <= 9) {
                        stringBuffer.append("0" + mDay);
                    } else {
                        stringBuffer.append(mDay);
                    }

                    if (stringBuffer != null && !stringBuffer.equals("")) {

                        tvTime.setText(stringBuffer.toString());
                    }
                    // The custom dialog is closed explicitly after the text has been written.
                    mDatePickerDialog.dismiss();
                }
            }, mYear, mMonth, mDay, -1);
            return mDatePickerDialog;
        }
    }

    /**
     * Month-only counterpart of timeDialog. Its listener appends the year and a zero-padded month,
     * each followed by a literal character, and writes that text to tvTime. The stored
     * mDismissListener is attached to the dialog in both branches.
     */
    public static Dialog timeDialogClaim(Context context, final TextView tvTime, final StringBuffer stringBuffer, final Calendar calendar,Boolean isNextMonth) {
        if (VersionUtils.getAPIVersion() <= Build.VERSION_CODES.KITKAT) {
            mYear = calendar.get(Calendar.YEAR);
            if (!isNextMonth){
                mMonth = calendar.get(Calendar.MONTH);
            }else{
                mMonth = calendar.get(Calendar.MONTH)+1;
            }
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            MyDatePickDialog dialog = new MyDatePickDialog(context, R.style.AlertDialog, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                    mDay = dayOfMonth;
                    mMonth = monthOfYear + 1;
                    mYear = years;
                    stringBuffer.append(mYear +"\u5e74" );
                    if (mMonth > 0 && mMonth <= 9) {
                        stringBuffer.append("0" + mMonth + "\u6708");
                    } else {
                        stringBuffer.append(mMonth +"\u6708");
                    }
                    if (stringBuffer != null && !stringBuffer.equals("")) {
                        tvTime.setText(stringBuffer.toString());
                    }

                }

            }, mYear, mMonth, mDay);
            dialog.setOnDismissListener(mDismissListener);
            return dialog;
        } else {
            // The custom branch ignores isNextMonth and always seeds from the Calendar's own
            // month.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mDatePickerDialog = new CustomPickerDialog(context, new CustomPickerDialog
                    .OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int
                        monthOfYear, int dayOfMonth) {
                    // The day is not stored here, so mDay keeps the value seeded above.
                    mMonth = monthOfYear + 1;
                    mYear = year;
                    stringBuffer.append(mYear + "\u5e74");
                    if (mMonth > 0 && mMonth <= 9) {
                        stringBuffer.append("0" + mMonth + "\u6708");
                    } else {
                        stringBuffer.append(mMonth + "\u6708");
                    }
                    if (stringBuffer != null && !stringBuffer.equals("")) {

                        tvTime.setText(stringBuffer.toString());
                    }
                    mDatePickerDialog.dismiss();
                }
            }, mYear, mMonth, mDay, 2);

            mDatePickerDialog.setOnDismissListener(mDismissListener);

            return mDatePickerDialog;
        }
    }

    private static String CONFIRM_TIME_TIGHT = "\u8bf7\u786e\u8ba4\u5f00\u59cb\u65e5\u671f\u5c0f\u4e8e\u7ed3\u675f\u65e5\u671f";

    /**
     * Returns true only when s1 is a strictly later yyyy-MM-dd date than s2. Equal dates give
     * false, and a string that does not parse throws ParseException to the caller.
     */
    public static boolean dateCompare(String s1, String s2) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = sdf.parse(s1);
        Date d2 = sdf.parse(s2);
        if ((d1.getTime() - d2.getTime()) > 0) {
            return true;
        } else
            return false;
    }

    /**
     * 设置月份选择框关闭时的监听
     *
     * @param myDismissListener
     */
    public static void setOnDismissListener(DialogInterface.OnDismissListener myDismissListener) {
        mDismissListener = myDismissListener;
    }


    /**
     * 按系统版本选择对话框样式
     *
     * @param context
     */
    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        // Picks R.style.AlertDialog at API level 19 and below and R.style.Dialog above it, the
        // same threshold the pickers use.
        AlertDialog.Builder builder;
        if (VersionUtils.getAPIVersion() <= Build.VERSION_CODES.KITKAT) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        } else {
            builder = new AlertDialog.Builder(context, R.style.Dialog);
        }
        return builder;
    }

    /**
     * DatePickerDialog subclass used by the branches for API level 19 and below; both constructors
     * pass their arguments straight to the platform ones.
     */
    public static class MyDatePickDialog extends DatePickerDialog {

        public MyDatePickDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        public MyDatePickDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
                                int dayOfMonth) {
            super(context, theme, listener, year, monthOfYear, dayOfMonth);
        }

        // 不调用父类的onStop
        @Override
        protected void onStop() {
        }
    }

    public static String getOneYearStartTime(int year, int month){
        // Only the year is used, so the result is always January 1 of that year; for example, 2015
        // gives "2015-01-01" whatever month is passed.
        return year + "-" + "01" + "-" + "01";
    }

    public static String getStartTime(int year, int month){
        String start;
        // Expects a one-based month and pads single digits; for example, (2015, 3) gives
        // "2015-03-01".
        if (sizeOfInt(month) == 1) {
            start = "0" + month;
        } else {
            start = ""+month;
        }
        return year + "-" + start + "-" + "01";
    }

    public static String getEndTime(int year, int month){
        String end;
        if (sizeOfInt(month) == 1) {
            end = "0" + month;
        } else {
            end = ""+month;
        }
        // The last day comes from getDayOfMonth; for example, (2016, 2) gives "2016-02-29" and
        // (2015, 2) gives "2015-02-28".
        return year + "-" + end + "-" + getDayOfMonth(year, month);
    }

    /**
     * @param year
     * @param month
     * @return 返回月份的天数
     */
    public static int getDayOfMonth(int year, int month) {
        int day;
        // The month is one-based; any value outside 1 to 12, such as 0 or 13, falls to the default
        // of 30.
        switch (month) {
            case 1:
                day = 31;
                break;
            case 3:
                day = 31;
                break;
            case 5:
                day = 31;
                break;
            case 7:
                day = 31;
                break;
            case 8:
                day = 31;
                break;
            case 10:
                day = 31;
                break;
            case 12:
                day = 31;
                break;

            case 2:
                if (isLeapYear(year)) {
                    day = 29;
                } else {
                    day = 28;
                }
                break;

            case 4:
                day = 30;
                break;
            case 6:
                day = 30;
                break;
            case 9:
                day = 30;
                break;
            case 11:
                day = 30;
                break;

            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * @param year
     * @return 判断是否是闰年
     */
    private static boolean isLeapYear(int year) {
        // Century years are leap years only when divisible by 400: 1900 gives false and 2000 gives
        // true, while 2016 is true by the divisible-by-4 rule.
        return (year % 100 == 0 ? year % 400 == 0 : year % 4 == 0);
    }

    /**
     * Upper bounds for 1 to 10 decimal digits, indexed by digit count minus one.
     */
    final static int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    // 返回正整数的十进制位数
    static int sizeOfInt(int x) {
        // Returns one plus the index of the first bound not below x; for example, 12 fails 9 and
        // passes 99, so the result is 2. Zero and every negative value pass the first bound and
        // give 1. Integer.MAX_VALUE as the last bound ends the loop by index 9.
        for (int i = 0; ; i++)
            if (x <= sizeTable[i])
                return i + 1;
    }

}
