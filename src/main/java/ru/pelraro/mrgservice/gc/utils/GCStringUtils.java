package ru.pelraro.mrgservice.gc.utils;

import android.content.res.Resources;

import java.util.Calendar;
import java.util.TimeZone;

import ru.pelraro.mrgservice.R;

public class GCStringUtils {
    public static String formatRegisterTime(int secondsSinceRegister, boolean appendAgo, Resources resources) {
        Calendar calendar = Calendar.getInstance();
        // UTC keeps the calendar fields free of the device's local offset.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The long factor keeps the millisecond value from overflowing int.
        calendar.setTimeInMillis(secondsSinceRegister * 1000L);

        // The elapsed time is read as a date offset from the epoch
        int years = calendar.get(Calendar.YEAR) - 1970;
        // MONTH starts at 0, so it already counts whole months.
        int months = calendar.get(Calendar.MONTH);
        // DAY_OF_MONTH starts at 1, so the decrement turns it into a count of whole days.
        int days = calendar.get(Calendar.DAY_OF_MONTH);
        days--;

        StringBuffer buffer = new StringBuffer();
        // The "ago" suffix is never added to "today".
        if ((years == 0) && (months == 0) && (days == 0)) {
            buffer.append(resources.getString(R.string.today));
        } else {
            if (years > 0) {
                buffer.append(years);
                buffer.append(" ");

                if (years == 1) {
                    buffer.append(resources.getString(R.string.year));
                } else if (years < 5) {
                    buffer.append(resources.getString(R.string.years));
                } else {
                    buffer.append(resources.getString(R.string.years_many));
                }

                buffer.append(" ");
            }

            if (months > 0) {
                buffer.append(months);
                buffer.append(" ");

                if (months == 1) {
                    buffer.append(resources.getString(R.string.month));
                } else if (months < 5) {
                    buffer.append(resources.getString(R.string.months));
                } else {
                    buffer.append(resources.getString(R.string.months_many));
                }

                buffer.append(" ");
            }

            // Days are shown only when there are no whole years.
            if ((days > 0) && (years == 0)) {
                // Plural form depends on the last digits of the day count
                int dayForm = days % 20;
                if (dayForm == 0) {
                    dayForm = days;
                }

                buffer.append(days);
                buffer.append(" ");

                if (dayForm == 1) {
                    buffer.append(resources.getString(R.string.day));
                } else if (dayForm < 5) {
                    buffer.append(resources.getString(R.string.days));
                } else {
                    buffer.append(resources.getString(R.string.days_many));
                }

                buffer.append(" ");
            }

            if (appendAgo) {
                buffer.append(resources.getString(R.string.ago));
            }
        }

        return buffer.toString();
    }
}
