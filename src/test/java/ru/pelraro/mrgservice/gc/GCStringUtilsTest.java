/*
 * Checks GCStringUtils.formatRegisterTime against fixed Russian texts, under Robolectric so the
 * app's resources are available. Each case builds its seconds from whole days. The expected
 * strings show the output rules: under a day gives only "сегодня", other texts end in a space
 * unless "назад" is asked for, and the plural form follows the number's last digits.
 */
package ru.pelraro.mrgservice.gc;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.gc.utils.GCStringUtils;

@RunWith(RobolectricTestRunner.class)
public class GCStringUtilsTest {
    private static final int DAY = 24 * 60 * 60;

    /** The text for a registration the given number of seconds ago. */
    private static String registered(int secondsAgo, boolean appendAgo) {
        // The words and plural forms come from the application's resources, so the text depends on
        // the app's string resources as Robolectric loads them.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        return GCStringUtils.formatRegisterTime(secondsAgo, appendAgo, resources);
    }

    @Test
    public void todayNeverTakesAgo() {
        assertEquals("сегодня", registered(5 * 60, true));
    }

    @Test
    public void daysTakeThePluralOfTheirLastDigits() {
        assertEquals("1 день назад", registered(1 * DAY, true));
        assertEquals("3 дня ", registered(3 * DAY, false));
        assertEquals("5 дней ", registered(5 * DAY, false));
        // 11 takes the "дней" form although it ends in 1, while 21 and 22 follow their last digit.
        assertEquals("11 дней ", registered(11 * DAY, false));
        assertEquals("21 день ", registered(21 * DAY, false));
        assertEquals("22 дня ", registered(22 * DAY, false));
    }

    @Test
    public void monthsAndYearsDropTheDaysOnlyWithYears() {
        // From the epoch: 40 days is 1 month and 9 days; 2 * 365 days is 1972-01-01.
        assertEquals("1 месяц 9 дней назад", registered(40 * DAY, true));
        assertEquals("3 месяца ", registered((31 + 28 + 31) * DAY, false));
        assertEquals("6 месяцев ", registered(181 * DAY, false));
        // 401 days is 1 year, 1 month and 5 days from the epoch; the 5 days are left out once a
        // year shows.
        assertEquals("1 год 1 месяц ", registered((365 + 31 + 5) * DAY, false));
        assertEquals("2 года назад", registered(2 * 365 * DAY, true));
        // 1826 days covers five years, one of them a leap year.
        assertEquals("5 лет ", registered((5 * 365 + 1) * DAY, false));
    }
}
