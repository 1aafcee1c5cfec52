package ru.pelraro.mrgservice.gc;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.gc.utils.GCStringUtils;

@RunWith(RobolectricTestRunner.class)
public class GCStringUtilsTest {
    private static final int DAY = 24 * 60 * 60;

    /** The text for a registration the given number of days ago. */
    private static String registered(int daysAgo, boolean appendAgo) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        return GCStringUtils.formatRegisterTime(MRGS.timeUnix() - daysAgo * DAY, appendAgo, resources);
    }

    @Test
    public void todayNeverTakesAgo() {
        assertEquals("сегодня", registered(0, true));
    }

    @Test
    public void daysTakeThePluralOfTheirLastDigits() {
        assertEquals("1 день назад", registered(1, true));
        assertEquals("3 дня ", registered(3, false));
        assertEquals("5 дней ", registered(5, false));
        assertEquals("11 дней ", registered(11, false));
        assertEquals("21 день ", registered(21, false));
        assertEquals("22 дня ", registered(22, false));
    }

    @Test
    public void monthsAndYearsDropTheDaysOnlyWithYears() {
        // From the epoch: 40 days is 1 month and 9 days; 2 * 365 days is 1972-01-01.
        assertEquals("1 месяц 9 дней назад", registered(40, true));
        assertEquals("3 месяца ", registered(31 + 28 + 31, false));
        assertEquals("6 месяцев ", registered(181, false));
        assertEquals("1 год 1 месяц ", registered(365 + 31 + 5, false));
        assertEquals("2 года назад", registered(2 * 365, true));
        assertEquals("5 лет ", registered(5 * 365 + 1, false));
    }
}
