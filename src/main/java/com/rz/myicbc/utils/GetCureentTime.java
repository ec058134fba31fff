/*
 * Captures the current date and time once, when the no-argument constructor runs. The result goes
 * into int calendar fields and three formatted strings. is24time separately checks whether the
 * device uses 24-hour time, and it needs an instance built with a Context. The Context constructor
 * does not read the clock, so on such an instance the time getters return null or 0. The three
 * SimpleDateFormat instances belong to each object and use the default locale and time zone.
 */
package com.rz.myicbc.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetCureentTime {


    private String time;
    private String steptime;
    private String savetime;

    private int current_time;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * time uses a dashed date plus 24-hour HH:mm, savetime uses the compact yyyyMMdd form, and
     * steptime holds the dashed date only.
     */
    private SimpleDateFormat mTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat mSaveTimeFormatter = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat mStepTimeFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private Context context;
    public GetCureentTime(){

        GetTime();
    }

    public GetCureentTime(Context context){
        this.context = context;
    }
    private void GetTime(){

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 here, while the formatted strings below
        // show MM as 03.
        month =c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // This is a second reading of the clock, taken after the Calendar one. Across a minute
        // boundary, the int fields and the formatted strings can therefore differ by one minute.
        Date date = new Date();

        time=mTimeFormatter.format(date);
        savetime = mSaveTimeFormatter.format(date);
        steptime = mStepTimeFormatter.format(date);

        Log.d("我的运动time",c+"， "+year+"-"+month+"-"+day+" "+hour+":"+minute);
        Log.d("我的运动time2",time+"， "+savetime);
    }

    public String getSteptime() {
        return steptime;
    }

    public String getSavetime() {
        return savetime;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getCurrent_time() {
        return current_time;
    }

    public String getTime() {

        return time;
    }
    /**
     * Returns true only when the system is set to 24-hour time. In 12-hour mode it also logs
     * AM_PM, where 0 means morning.
     */
    public boolean is24time(){
        // Settings.System.getString returns null when the setting was never stored; null, "12" or
        // any value other than "24" counts as 12-hour.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        Log.d("定时器timeFormat", timeFormat+">>>>");
        if(!"24".equals(timeFormat)){
            Calendar  mCalendar=Calendar.getInstance();
            Log.d("定时器mCalendar",mCalendar+">>>>");
            if(mCalendar.get(Calendar.AM_PM)==Calendar.AM)
            {
                Log.d("定时器mCalendar","白天");
            }else{
                Log.d("定时器mCalendar","晚上");
            }

        }
        return "24".equals(timeFormat);
    }

}
