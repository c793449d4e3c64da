// Stand-in for SwitchDateTimeDialogFragment: an AlertDialog with a DatePicker and a TimePicker that hands the chosen Date to a listener.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        SimpleDateMonthAndDayFormatException(String msg) {
            super(msg);
        }
    }

    String title, ok, cancel;
    boolean calendarFirst, is24;
    SimpleDateFormat fmt = new SimpleDateFormat("d MMM");
    OnButtonClickListener listener;
    DatePicker dp;
    TimePicker tp;

    public static SwitchDateTimeDialogFragment newInstance(String title, String ok, String cancel) {
        SwitchDateTimeDialogFragment f = new SwitchDateTimeDialogFragment();
        f.title = title;
        f.ok = ok;
        f.cancel = cancel;
        return f;
    }

    public void startAtCalendarView() {
        calendarFirst = true;
    }

    public void set24HoursMode(boolean is24) {
        this.is24 = is24;
    }

    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat fmt) throws SimpleDateMonthAndDayFormatException {
        if (!fmt.toPattern().replaceAll("[dM\\W]", "").isEmpty())
            throw new SimpleDateMonthAndDayFormatException("only day and month letters allowed: " + fmt.toPattern());
        this.fmt = fmt;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    Date date() {
        Calendar c = Calendar.getInstance();
        c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), tp.getHour(), tp.getMinute(), 0);
        return c.getTime();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = requireContext();
        dp = new DatePicker(ctx);
        tp = new TimePicker(ctx);
        tp.setIs24HourView(is24);
        TextView head = new TextView(ctx);
        head.setText(fmt.format(date()));
        dp.setOnDateChangedListener((v, y, m, d) -> head.setText(fmt.format(date())));
        LinearLayout lay = new LinearLayout(ctx);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.addView(head);
        // Both pickers stay stacked in one scrolling column, and startAtCalendarView only puts the
        // DatePicker on top, whereas the library shows the calendar or the clock one at a time and
        // switches between them.
        lay.addView(calendarFirst ? dp : tp);
        lay.addView(calendarFirst ? tp : dp);
        ScrollView sv = new ScrollView(ctx);
        sv.addView(lay);
        return new AlertDialog.Builder(ctx).setTitle(title).setView(sv)
                .setPositiveButton(ok, (d, w) -> listener.onPositiveButtonClick(date()))
                .setNegativeButton(cancel, (d, w) -> listener.onNegativeButtonClick(date()))
                .create();
    }
}
