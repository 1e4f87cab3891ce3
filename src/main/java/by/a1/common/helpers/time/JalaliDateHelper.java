/*
 * Both conversions count days from 1600-01-01, which the code places 79 days before Jalali
 * 979/1/1, and then peel off leap cycles, years and months of the target calendar. Months are
 * zero-based throughout, as in Calendar.MONTH, and the name lookups take the same indices.
 */
package by.a1.common.helpers.time;

import java.util.Calendar;
import java.util.Date;

// Day-count based conversion between the Gregorian and the Jalali (Persian) calendars.
public class JalaliDateHelper {
    /**
     * Non-leap lengths; each method adds February's extra day through its own leap test.
     */
    private static final int GREGORIAN_DAYS_IN_MONTH[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * These lengths sum to 365, so a Jalali leap day becomes day 30 of the last month.
     */
    private static final int JALALI_DAYS_IN_MONTH[] = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    // Note: the passed date is shifted in place (year and day) during the conversion.
    public static YearMonthDate gregorianToJalali(YearMonthDate value) {
        int g_y, g_m, g_d, jalali_y, jalali_d, days;
        g_y = value.getYear();
        g_m = value.getMonth();
        g_d = value.getDay();
        if (g_m > 11 || g_m < -11) throw new IllegalArgumentException();
        // 1600 is divisible by 400, so the leap tests still hold on the shifted year: 2000 becomes
        // 400.
        g_y = g_y - 1600;
        g_d = g_d - 1;
        value.setYear(g_y);
        value.setDay(g_d);
        // Whole years since 1600 plus the leap years among them: g_y = 5 gives 1825 + 2 - 1 + 1 =
        // 1827, counting 1600 and 1604.
        days = (365 * g_y) + ((int) (Math.floor((g_y + 3) / 4))) - ((int) (Math.floor((g_y + 99) / 100))) + ((int) (Math.floor((g_y + 399) / 400)));
        for (int i = 0; i < g_m; ++i) days += GREGORIAN_DAYS_IN_MONTH[i];
        if (g_m > 1 && ((g_y % 4 == 0 && g_y % 100 != 0) || (g_y % 400 == 0))) days += 1;
        days += g_d;
        // Subtracting 79 makes 1600/2/20 day 0, because 59 + 1 leap day + 19 = 79; the steps below
        // turn that day into 979/0/1.
        int jalali_day_no = days - 79;
        // 12053 = 33*365 + 8, a 33-year Jalali cycle with 8 leap days; 1461 is a 4-year block with
        // one leap day.
        int jalali_np = (int) Math.floor(jalali_day_no / 12053);
        jalali_day_no = jalali_day_no % 12053;
        jalali_y = 979 + (33 * jalali_np) + (4 * (int) (Math.floor(jalali_day_no / 1461)));
        jalali_day_no = jalali_day_no % 1461;
        // Only a block's first year has 366 days; after dropping one day, the rest splits into
        // 365-day years.
        if (jalali_day_no >= 366) {
            jalali_y += (int) Math.floor((jalali_day_no - 1) / 365);
            jalali_day_no = ((jalali_day_no - 1) % 365);
        }
        int i;
        // Stopping at index 11 leaves any leftover in the last month, which allows day 30.
        for (i = 0; i < 11 && jalali_day_no >= JALALI_DAYS_IN_MONTH[i]; ++i) {
            jalali_day_no -= JALALI_DAYS_IN_MONTH[i];
        }
        jalali_d = jalali_day_no + 1;
        return new YearMonthDate(jalali_y, i, jalali_d);
    }

    // Note: the passed date is shifted in place (year and day) during the conversion.
    public static YearMonthDate jalaliToGregorian(YearMonthDate value){
        int jalali_y, jalali_m, jalali_d, gregorian_y, gregorian_d, g_day_no, days, sal_a;
        boolean leap = true;

        jalali_y = value.getYear();
        jalali_m = value.getMonth();
        jalali_d = value.getDay();

        if (jalali_m > 11 || jalali_m < -11) throw new IllegalArgumentException();
        sal_a = jalali_y - 979;
        value.setYear(sal_a);
        value.setDay(jalali_d - 1);
        days = 365 * sal_a;

        // Adds 8 leap days per full 33-year cycle, then one per started 4-year group in the next
        // line.
        days = days + (sal_a / 33) * 8;
        days = days + (int)(Math.floor(((sal_a % 33) + 3) / 4));
        for(int i = 0; i < jalali_m; ++i) {
            days += JALALI_DAYS_IN_MONTH[i];
        }
        days+= (jalali_d - 1);
        g_day_no = days + 79;
        // 146097 days make 400 Gregorian years.
        gregorian_y = 1600 + 400 * ((int) Math.floor(g_day_no / 146097));
        g_day_no = g_day_no % 146097;

        // Later centuries of a 400-year block have 36524 days and open with a non-leap year such
        // as 1700, which clears leap; otherwise one day is added so the 1461 split below starts
        // with a 366-day year.
        if (g_day_no >= 36525) {
            g_day_no--;
            gregorian_y += 100 * ((int)(Math.floor((g_day_no / 36524))));
            g_day_no = g_day_no % 36524;

            if (g_day_no >= 365) {
                g_day_no++;
            } else leap = false;
        }
        gregorian_y += 4 * (int)Math.floor((g_day_no / 1461));
        g_day_no = g_day_no % 1461;

        // Past a block's first 366 days, the year is not leap.
        if (g_day_no >= 366) {
            leap = false;
            g_day_no--;
            gregorian_y += (int)Math.floor((g_day_no / 365));
            g_day_no = g_day_no % 365;
        }

        int i = 0;

        for (i = 0; g_day_no >= GREGORIAN_DAYS_IN_MONTH[i] + (i == 1 && leap? 1 : 0); i++) {
            g_day_no -= (GREGORIAN_DAYS_IN_MONTH[i] + (i == 1 && leap ? 1 : 0));
        }
        gregorian_d = g_day_no + 1;
        return new YearMonthDate(gregorian_y, i, gregorian_d);
    }



    /**
     * Index 0 is the Persian name for Sunday, so Calendar.DAY_OF_WEEK (Sunday = 1) needs 1
     * subtracted first; other values give null.
     */
    public static String localizedJalaliWeekDay(int value) {
        switch (value)
        {
            case 0:
                return "يکشنبه";
            case 1:
                return "دوشنبه";
            case 2:
                return "سه شنبه";
            case 3:
                return "چهارشنبه";
            case 4:
                return "پنج شنبه";
            case 5:
                return "جمعه";
            case 6:
                return "شنبه";
            default:
                return null;
        }
    }

    /**
     * Takes the same zero-based month that the conversions return; other values give null.
     */
    public static String localizedJalaliMonth(int value) {
        switch (value)
        {
            case 0:
                return "فروردين";
            case 1:
                return "ارديبهشت";
            case 2:
                return "خرداد";
            case 3:
                return "تير";
            case 4:
                return "مرداد";
            case 5:
                return "شهريور";
            case 6:
                return "مهر";
            case 7:
                return "آبان";
            case 8:
                return "آذر";
            case 9:
                return "دي";
            case 10:
                return "بهمن";
            case 11:
                return "اسفند";
            default:
                return null;
        }
    }



    /**
     * A mutable triple; whether it holds a Gregorian or a Jalali date depends only on how the
     * caller uses it.
     */
    public static class YearMonthDate {

        private int year;
        private int month;
        private int day;

        public YearMonthDate(Date value) {
            // The fields follow the default time zone and locale calendar of
            // Calendar.getInstance().
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(value);
            this.year = calendar.get(Calendar.YEAR);
            this.month = calendar.get(Calendar.MONTH);
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public YearMonthDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public Date convertToDate() {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the time, giving local midnight; Calendar is lenient by default, so
            // day 0 rolls back to the last day of the previous month.
            calendar.clear();
            calendar.set(Calendar.YEAR, this.year);
            calendar.set(Calendar.MONTH, this.month);
            calendar.set(Calendar.DAY_OF_MONTH, this.day);
            return calendar.getTime();
        }

        @Override
        public String toString() {
            // The month is printed one-based, so (1402, 0, 5) gives 1402/1/5.
            return getYear() + "/" + (getMonth() + 1) + "/" + getDay();
        }
    }



}
