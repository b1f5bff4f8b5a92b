/*
 * Shows picker dialogs at the bottom of the screen and writes the chosen date, time of day, or
 * date plus time into a given TextView. Three methods inflate the same three-wheel layout, fill
 * each WheelView with suffixed or zero-padded strings, and let each wheel's listener update static
 * fields. The confirm button then formats those fields into the TextView and dismisses the dialog.
 * The fourth method uses the platform DatePicker and TimePicker inside an AlertDialog, with the
 * static date and time strings holding the current pick. Every method resets the statics it reads
 * from the clock before showing, so a call never starts from an earlier pick.
 */
package org.bellerex.laborUnion.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.bellerex.laborUnion.R;

/**
 * Has only static members, so it is used without an instance; the fields below are shared by
 * whichever picker was opened last.
 */
public class WheelViewSelectTime {
    /**
     * Number of days in nowMonth of nowYear; the day list is always rebuilt with exactly this many
     * entries.
     */
    private static int allDays;
    /**
     * Picked date as plain numbers, with month 1 to 12 and day 1 up to the month's length. The
     * wheel listeners write them, and the confirm buttons of selectDate and selectCompleteDate
     * read them.
     */
    private static int nowYear,nowMonth,nowday;
    /**
     * List positions of the last pick on the first, second and third wheel, found by taking the
     * offset of 2 off the index each listener receives.
     */
    private static int index1,index2,index3;
    /**
     * Date part used by selectCompleteTime, as year-month-day without zero padding, for example
     * 2024-3-5.
     */
    private static String date = "";
    /**
     * Time part used by selectCompleteTime, as two-digit hour and minute joined by a colon, for
     * example 07:05.
     */
    private static String time = "";
    /**
     * Two-digit strings of the time picked in selectTime, seeded from the clock on each call.
     */
    private static String nowHour = "",nowMinute = "",nowSecond = "";

    /**
     * February's day count depends on the year, so a change of year adds or drops its 29th,
     * keeping the picked day where it still exists.
     */
    private static void fitFebruary(ArrayList<String> dayLists, WheelView dayWheel){
        // The leap test is Gregorian: divisible by 4 but not by 100, or divisible by 400, so 2000
        // gives 29 and 1900 gives 28. Because of the size check, nothing changes unless the list
        // is out of step, for example a 29-entry list after moving from 2024 to 2023. In any other
        // month nothing happens.
        if (nowMonth == 2 && dayLists.size() != ((nowYear%4==0&&nowYear%100!=0)||nowYear%400==0 ? 29 : 28)){
            // The two February lengths differ only by the 29th, so adding or removing that one
            // entry is enough. remove is given the String, so it matches by value, not by
            // position.
            if (dayLists.size() == 28){
                dayLists.add("29日");
            }else {
                dayLists.remove("29日");
            }
            dayWheel.setItems(dayLists,true);
            // A picked 29 becomes 28 when the year moves to a common year. setSeletion takes a
            // zero-based position, hence the minus 1.
            nowday = Math.min(nowday, dayLists.size());
            dayWheel.setSeletion(nowday - 1);
        }
    }

    //只选择日期
    public static void selectDate(Context context, final TextView textView,String name){
        final ArrayList<String> yearLists = new ArrayList<>();
        final ArrayList<String> monthLists = new ArrayList<>();
        final ArrayList<String> dayLists = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;     //默认月是从0-11
        final int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Seeding the shared state from today means the confirm button gives today's date if no
        // wheel is moved.
        nowYear = year;
        nowMonth = month;
        nowday = day_of_month;

        // Position i - 1900 holds year i, which is why the first selection is nowYear - 1900.
        for (int i=1900;i<=year;i++){
            yearLists.add(i + "年");
        }
        for (int i=1;i<13;i++){
            monthLists.add(i + "月");
        }
        final Dialog pickerDialog = new Dialog(context, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheelview_selecttime, null);
        TextView titleTV = root.findViewById(R.id.WheelView_SelectTime_Title);
        final WheelView yearWheel = root.findViewById(R.id.WheelView_SelectTime_SelectYear);
        WheelView monthWheel = root.findViewById(R.id.WheelView_SelectTime_SelectMonth);
        final WheelView dayWheel = root.findViewById(R.id.WheelView_SelectTime_SelectDay);
        TextView sureTV =  root.findViewById(R.id.WheelView_SelectTime_SureTV);
        titleTV.setText(name);
        yearWheel.setOffset(2);
        yearWheel.setItems(yearLists,false);
        yearWheel.setSeletion(nowYear - 1900);
        yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                // The index passed to the listener counts the 2 offset rows, so subtracting 2
                // gives the list position. The year is then read back by cutting at the suffix, so
                // "2024年" gives 2024.
                index1 = selectedIndex - 2;
                if (index1 < yearLists.size()){
                    nowYear = Integer.parseInt(yearLists.get(index1).split("年")[0]);
                }
                // A change of year can only matter for February; in other months the day list and
                // the picked day stay as they are.
                fitFebruary(dayLists, dayWheel);
            }
        });
        monthWheel.setOffset(2);
        monthWheel.setItems(monthLists,false);
        monthWheel.setSeletion(nowMonth-1);
        monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                index2 = selectedIndex - 2;
                if (index2 < monthLists.size()){
                    // Same suffix cut as for the year, so "3月" gives 3.
                    nowMonth = Integer.parseInt(monthLists.get(index2).split("月")[0]);
                }
                //判断本月的天数
                if(nowMonth ==1|| nowMonth ==3|| nowMonth ==5|| nowMonth ==7|| nowMonth ==8|| nowMonth ==10|| nowMonth ==12){
                    allDays = 31;
                }else if(nowMonth ==4|| nowMonth ==6|| nowMonth ==9|| nowMonth ==11){
                    allDays = 30;
                }else {
                    if((nowYear%4==0&&nowYear%100!=0&& nowMonth ==2)||(nowYear%400==0&& nowMonth ==2)){
                        allDays = 29;
                    }else{
                        allDays = 28;
                    }
                }
                // The list is cleared and refilled rather than replaced, because the day listener
                // and fitFebruary both read this same list object. The pick goes back to day 1 so
                // it exists in every month; for example, 31 in January becomes 1 when February is
                // chosen.
                dayLists.clear();
                for (int i=1;i<=allDays;i++){
                    dayLists.add(i+"日");
                }
                dayWheel.setItems(dayLists,true);
                dayWheel.setSeletion(0);
                nowday = 1;
            }
        });
        //判断本月的天数
        if(nowMonth ==1|| nowMonth ==3|| nowMonth ==5|| nowMonth ==7|| nowMonth ==8|| nowMonth ==10|| nowMonth ==12){
            allDays = 31;
        }else if(nowMonth ==4|| nowMonth ==6|| nowMonth ==9|| nowMonth ==11){
            allDays = 30;
        }else {
            if((nowYear%4==0&&nowYear%100!=0&& nowMonth ==2)||(nowYear%400==0&& nowMonth ==2)){
                allDays = 29;
            }else{
                allDays = 28;
            }
        }
        // The first day list is built for today's month and year, so today's day is always in it
        // and day_of_month - 1 is a valid position.
        for (int i=1;i<=allDays;i++){
            dayLists.add(i+"日");
        }
        dayWheel.setOffset(2);
        dayWheel.setItems(dayLists,false);
        dayWheel.setSeletion(day_of_month - 1);
        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                index3 = selectedIndex - 2;
                if (index3 < dayLists.size()){
                    // Picking a day changes no other wheel; only nowday is updated.
                    nowday = Integer.parseInt(dayLists.get(index3).split("日")[0]);
                }
            }
        });
        pickerDialog.setContentView(root);
        // A tap outside closes the dialog without touching the TextView.
        pickerDialog.setCanceledOnTouchOutside(true);
        //设置全屏显示
        pickerDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Each time the system bars change visibility, the full immersive flag set is applied
        // again, so the dialog returns to full screen after the bars reappear.
        pickerDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        // The immersive sticky flag is only added from API 19 on; earlier versions get low
                        // profile instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        } else {
                            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        }
                        pickerDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
        Window dialogWindow = pickerDialog.getWindow();
        // The window sits at the bottom and takes the full screen width in pixels.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels - 0; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, since that mode is encoded as 0, so the layout
        // reports its natural height, which becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        pickerDialog.show();
        // The handler is attached after show, but it reads the static fields only when tapped. The
        // result has no zero padding, for example 2024-3-5.
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText(nowYear + "-" + nowMonth  + "-" + nowday);
                pickerDialog.dismiss();
            }
        });
    }
    //只选择日期
    public static void selectCompleteDate(Context context, final TextView textView,String name){
        final ArrayList<String> yearLists = new ArrayList<>();
        final ArrayList<String> monthLists = new ArrayList<>();
        final ArrayList<String> dayLists = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;     //默认月是从0-11
        final int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Seeding from today means confirming without moving a wheel gives today's date.
        nowYear = year;
        nowMonth = month;
        nowday = day_of_month;

        // With the current year at position year - 1900, the first selection still falls inside
        // this wider list.
        for (int i=1900;i<=(year+30);i++){
            yearLists.add(i + "年");
        }
        for (int i=1;i<13;i++){
            monthLists.add(i + "月");
        }
        final Dialog pickerDialog = new Dialog(context, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheelview_selecttime, null);
        TextView titleTV = root.findViewById(R.id.WheelView_SelectTime_Title);
        final WheelView yearWheel = root.findViewById(R.id.WheelView_SelectTime_SelectYear);
        WheelView monthWheel = root.findViewById(R.id.WheelView_SelectTime_SelectMonth);
        final WheelView dayWheel = root.findViewById(R.id.WheelView_SelectTime_SelectDay);
        TextView sureTV =  root.findViewById(R.id.WheelView_SelectTime_SureTV);
        titleTV.setText(name);
        yearWheel.setOffset(2);
        yearWheel.setItems(yearLists,false);
        yearWheel.setSeletion(nowYear - 1900);
        yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                // Subtracting the offset of 2 gives the list position of the picked year.
                index1 = selectedIndex - 2;
                if (index1 < yearLists.size()){
                    nowYear = Integer.parseInt(yearLists.get(index1).split("年")[0]);
                }
                // Only a February pick needs the day list adjusted after a year change.
                fitFebruary(dayLists, dayWheel);
            }
        });
        monthWheel.setOffset(2);
        monthWheel.setItems(monthLists,false);
        monthWheel.setSeletion(nowMonth-1);
        monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                index2 = selectedIndex - 2;
                if (index2 < monthLists.size()){
                    nowMonth = Integer.parseInt(monthLists.get(index2).split("月")[0]);
                }
                //判断本月的天数
                if(nowMonth ==1|| nowMonth ==3|| nowMonth ==5|| nowMonth ==7|| nowMonth ==8|| nowMonth ==10|| nowMonth ==12){
                    allDays = 31;
                }else if(nowMonth ==4|| nowMonth ==6|| nowMonth ==9|| nowMonth ==11){
                    allDays = 30;
                }else {
                    if((nowYear%4==0&&nowYear%100!=0&& nowMonth ==2)||(nowYear%400==0&& nowMonth ==2)){
                        allDays = 29;
                    }else{
                        allDays = 28;
                    }
                }
                // The day list is rebuilt in place for the new month, and the pick goes back to
                // day 1, so the stored day always exists.
                dayLists.clear();
                for (int i=1;i<=allDays;i++){
                    dayLists.add(i+"日");
                }
                dayWheel.setItems(dayLists,true);
                dayWheel.setSeletion(0);
                nowday = 1;
            }
        });
        //判断本月的天数
        if(nowMonth ==1|| nowMonth ==3|| nowMonth ==5|| nowMonth ==7|| nowMonth ==8|| nowMonth ==10|| nowMonth ==12){
            allDays = 31;
        }else if(nowMonth ==4|| nowMonth ==6|| nowMonth ==9|| nowMonth ==11){
            allDays = 30;
        }else {
            if((nowYear%4==0&&nowYear%100!=0&& nowMonth ==2)||(nowYear%400==0&& nowMonth ==2)){
                allDays = 29;
            }else{
                allDays = 28;
            }
        }
        // Built from today's month, so the starting position day_of_month - 1 is always in range.
        for (int i=1;i<=allDays;i++){
            dayLists.add(i+"日");
        }
        dayWheel.setOffset(2);
        dayWheel.setItems(dayLists,false);
        dayWheel.setSeletion(day_of_month - 1);
        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                index3 = selectedIndex - 2;
                if (index3 < dayLists.size()){
                    // The day number is read back by cutting at the 日 suffix, so "15日" gives 15.
                    nowday = Integer.parseInt(dayLists.get(index3).split("日")[0]);
                }
            }
        });
        pickerDialog.setContentView(root);
        pickerDialog.setCanceledOnTouchOutside(true);
        //设置全屏显示
        pickerDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Keeps the dialog full screen by applying the immersive flags again whenever the bars
        // show.
        pickerDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Sticky immersive mode from KitKat on; earlier versions get low
                            // profile.
                            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        } else {
                            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        }
                        pickerDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
        Window dialogWindow = pickerDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels - 0; // 宽度
        // The unspecified measure gives the layout's natural height for the window.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        pickerDialog.show();
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives an unpadded date such as 2024-12-5.
                textView.setText(nowYear + "-" + nowMonth  + "-" + nowday);
                pickerDialog.dismiss();
            }
        });
    }

    //只选择时间，具体到秒
    public static void selectTime(Context context, final TextView textView,String name){
        final ArrayList<String> hourLists = new ArrayList<>();
        final ArrayList<String> minuteLists = new ArrayList<>();
        final ArrayList<String> secondLists = new ArrayList<>();
        // Each list position equals its value, so hour 9 sits at position 9 as "09", and the clock
        // values can be passed to setSeletion as they are.
        for (int i=0;i<24;i++){
            if (i < 10) {
                hourLists.add("0" + i);
            }else {
                hourLists.add(i + "");
            }
        }
        for (int i=0;i<60;i++){
            if (i < 10) {
                minuteLists.add("0" + i);
            }else {
                minuteLists.add(i + "");
            }
        }
        for (int i=0;i<60;i++){
            if (i < 10) {
                secondLists.add("0" + i);
            }else {
                secondLists.add(i + "");
            }
        }

        Calendar cal = Calendar.getInstance();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        final int second = cal.get(Calendar.SECOND);
        // The clock values are padded as well, so confirming without moving a wheel still gives
        // two digits in each field, for example 9:05:07 becomes 09:05:07.
        if(hour < 10) {
            nowHour = "0" + hour;
        }else {
            nowHour = hour + "";
        }
        if(minute < 10) {
            nowMinute = "0" + minute;
        }else {
            nowMinute = minute + "";
        }
        if(second < 10) {
            nowSecond = "0" + second;
        }else {
            nowSecond = second + "";
        }

        final Dialog pickerDialog = new Dialog(context, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheelview_selecttime, null);
        TextView titleTV = root.findViewById(R.id.WheelView_SelectTime_Title);
        // The hour, minute and second wheels reuse the year, month and day views of the date
        // layout.
        final WheelView hourWheel = root.findViewById(R.id.WheelView_SelectTime_SelectYear);
        final WheelView minuteWheel = root.findViewById(R.id.WheelView_SelectTime_SelectMonth);
        final WheelView secondWheel = root.findViewById(R.id.WheelView_SelectTime_SelectDay);
        TextView sureTV =  root.findViewById(R.id.WheelView_SelectTime_SureTV);
        titleTV.setText(name);
        hourWheel.setOffset(2);
        hourWheel.setItems(hourLists,false);
        hourWheel.setSeletion(hour);
        hourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                index1 = selectedIndex - 2;
                if (index1 < hourLists.size()){
                    // The stored value is the list string itself, already padded, so nothing has
                    // to be parsed.
                    nowHour = hourLists.get(index1);
                }
            }
        });
        minuteWheel.setOffset(2);
        minuteWheel.setItems(minuteLists,false);
        minuteWheel.setSeletion(minute);
        minuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                index2 = selectedIndex - 2;
                if (index2 < minuteLists.size()){
                    nowMinute = minuteLists.get(index2);
                }
            }
        });
        secondWheel.setOffset(2);
        secondWheel.setItems(secondLists,false);
        secondWheel.setSeletion(second);
        secondWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                index3 = selectedIndex - 2;
                if (index3 < secondLists.size()){
                    nowSecond = secondLists.get(index3);
                }
            }
        });
        pickerDialog.setContentView(root);
        pickerDialog.setCanceledOnTouchOutside(true);
        //设置全屏显示
        pickerDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        pickerDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        } else {
                            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        }
                        pickerDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
        Window dialogWindow = pickerDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels - 0; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        pickerDialog.show();
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the three padded fields with colons.
                textView.setText(nowHour + ":" + nowMinute  + ":" + nowSecond);
                pickerDialog.dismiss();
            }
        });
    }

    //选择时间点
    public static void selectCompleteTime(Context context, final TextView textView){
        // Uses the DatePicker and TimePicker from the interviewtime layout; their change listeners
        // keep the static date and time strings current.
        View view = LayoutInflater.from(context).inflate(R.layout.interviewtime, null);
        DatePicker datePicker = view.findViewById(R.id.InterviewTime_DatePicker);
        TimePicker timePicker = view.findViewById(R.id.InterviewTime_TimePicker);
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int monthOfYear = calendar.get(Calendar.MONTH);
        final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // 24-hour mode lets onTimeChanged receive hours 0 to 23, which its padding branches
        // assume.
        timePicker.setIs24HourView(true);
        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based as well, so 1 is added to match the 1 to 12
                // month in the result.
                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        });
        Date dateNow = new Date();
        // With dashes between the time fields too, each half splits on the same character.
        // parseInt then drops leading zeros, so 2024-03-05 becomes 2024-3-5, the same form the
        // date listener writes.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String currentTime = format.format(dateNow);
        String[] dateAndTime = currentTime.split(" ");
        String [] dateArray = dateAndTime[0].split("-");
        String [] timeArray = dateAndTime[1].split("-");
        date = Integer.parseInt(dateArray[0]) + "-" + Integer.parseInt(dateArray[1]) + "-" + Integer.parseInt(dateArray[2]);
        // Only hour and minute are kept, still zero-padded from the format, for example 07:05.
        time = timeArray[0] + ":" + timeArray[1];
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Pads whichever of hour and minute is below 10. For hours 0 to 23 and minutes 0
                // to 59, each field always ends up with two digits: 7 and 30 give 07:30, 14 and 5
                // give 14:05, and 7 and 5 give 07:05.
                if (hourOfDay >= 0 && hourOfDay < 10 && minute >= 10) {
                    time = "0" + hourOfDay + ":" + minute;
                } else if (hourOfDay >= 10 && minute >= 0 && minute < 10) {
                    time = hourOfDay + ":0" + minute;
                } else if (hourOfDay >= 0 && hourOfDay < 10 && minute >= 0 && minute < 10) {
                    time = "0" + hourOfDay + ":0" + minute;
                } else {
                    time = hourOfDay + ":" + minute;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the back key or a tap outside cannot close it; only its two buttons
        // do.
        builder.setCancelable(false).setView(view).setTitle("请选择预约时间")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog and leaves the TextView as it was.
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the date and time separated by a space, for example 2024-3-5
                        // 07:30.
                        textView.setText(date + " " + time);
                        dialog.dismiss();
                    }
                }).show();
    }

}
