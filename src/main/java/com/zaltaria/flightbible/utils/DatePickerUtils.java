/*
 * Shows a date-and-time picker from the TimePickerView library on the given ReleaseActivity and
 * hands the chosen moment back to that activity. The activity receives it both as a "yyyy-MM-dd
 * HH:mm" string and as epoch milliseconds. The picker shows year through minute with seconds
 * hidden, opens at the current time and uses the caller's title.
 */
package com.zaltaria.flightbible.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.flightbible.activity.ReleaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerUtils {


    /**
     * 弹出时间选择器单选
     */
    public static void showDatePicker(final ReleaseActivity activity,String beginTitle) {
        // Today's year, month and day are read by formatting the current date with one-field
        // patterns and parsing the text. Double.parseDouble trims the trailing space in each
        // pattern, so a March date gives "03 " and then 3.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy ");
        int year = (int) Double.parseDouble(sdf.format(date));
        sdf = new SimpleDateFormat("MM ");
        int month = (int) Double.parseDouble(sdf.format(date));
        sdf = new SimpleDateFormat("dd ");
        int day = (int) Double.parseDouble(sdf.format(date));

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year,month-1 , day);
        new com.bigkoo.pickerview.TimePickerView.Builder(activity, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both the display text and the raw millis are passed, so the activity does not
                // need to parse the string back.
                activity.setActivityTime(formatDate(date),date.getTime());
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(0xFFFF0000)
                .setTextColorCenter(0xFFFF0000)
                .setContentSize(17)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setDate(Calendar.getInstance())
                .setDecorView((ViewGroup) null)
                .setTitleText(beginTitle)
                .build()
                .show();
    }

    /**
     * Uses minute precision with the default locale and time zone, matching the five columns the
     * picker shows.
     */
    private static String formatDate(Date date) {
        SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

}
