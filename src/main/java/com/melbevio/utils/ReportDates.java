/*
 * Formats today's date in AppConfig.displayDateFormat and binds a field to a date picker. On each
 * tap the field's current text is parsed back, the picker opens at that date with nothing later
 * than today, and the chosen date is written back in the same format.
 */
package com.melbevio.utils;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melbevio.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The date fields of the report screens, in AppConfig.displayDateFormat. */
public class ReportDates {
    public static String today() {
        return new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date());
    }

    /** Shows today in the field and opens a date picker (no later than today) when it is tapped. */
    public static void bind(final TextView field) {
        field.setText(today());
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format and calendar are made on each tap, so the picker opens at whatever
                // date the field shows now.
                final SimpleDateFormat format = new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH);
                final Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(format.parse(field.getText().toString()));
                } catch (Exception e) {
                    // an unreadable field starts the picker at today
                }
                DatePickerDialog picker = new DatePickerDialog(field.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is 0-based, as Calendar's is, so it is set unchanged.
                        // The time of day stays as it was and is not written, because the format
                        // shows only the date.
                        calendar.set(year, month, day);
                        field.setText(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The current time is the latest choosable date, so any future day is disabled.
                picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                picker.show();
            }
        });
    }
}
