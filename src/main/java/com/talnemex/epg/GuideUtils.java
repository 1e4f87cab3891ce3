/*
 * Static helpers for a programme guide laid out along a time axis. They convert between
 * milliseconds and pixels, round times to steps, test whether two instants share a local day,
 * build programme time labels and animate view heights. The pixel conversions share sWidthPerHour,
 * so setWidthPerHour must run first. The label formatting relies on isInGivenDay, and the catch-up
 * checks compare event times with the current clock.
 */
package com.talnemex.epg;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.epg.items.EpgChannelItem;
import com.talnemex.epg.items.EpgEventItem;
import com.talnemex.libapplication.ApplicationBase;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GuideUtils {
    /**
     * Events starting sooner than this get a remaining-time suffix in their label.
     */
    private static final long INTERVAL_SHOW_TIME_LEFT = TimeUnit.HOURS.toMillis(4);

    /**
     * Pixels per hour of guide time. While it is 0, convertMillisToPixel returns 0 and
     * convertPixelToMillis throws ArithmeticException.
     */
    private static int sWidthPerHour;

    private GuideUtils() {
    }

    public static void setWidthPerHour(int widthPerHour) {
        sWidthPerHour = widthPerHour;
    }

    public static int convertMillisToPixel(long millis) {
        // Multiplying before dividing keeps sub-hour precision: at 300 px per hour, 1,800,000 ms
        // gives 1,800,000*300/3,600,000 = 150.
        return (int) (millis * sWidthPerHour / TimeUnit.HOURS.toMillis(1));
    }

    public static int convertMillisToPixel(long fromMillis, long toMillis) {
        // Each endpoint is truncated separately, so adjacent ranges that share a boundary have
        // widths that add up exactly.
        return convertMillisToPixel(toMillis) - convertMillisToPixel(fromMillis);
    }

    public static long convertPixelToMillis(int pixels) {
        // Long arithmetic: at 300 px per hour, 150 px gives 150*3,600,000/300 = 1,800,000 ms.
        return pixels * TimeUnit.HOURS.toMillis(1) / sWidthPerHour;
    }

    public static long ceilTime(long time, long step) {
        // This always advances to the next multiple, even when time is already aligned: (70, 30)
        // gives 90, and (60, 30) also gives 90.
        return time + step - time % step;
    }

    public static String toRectString(View view) {
        return "{l=" + view.getLeft() + ",r=" + view.getRight() + ",t=" + view.getTop() + ",b=" + view.getBottom()
                + ",w=" + view.getWidth() + ",h=" + view.getHeight() + "}";
    }

    public static String getChannelStr(EpgChannelItem programData) {
        return programData.getTitle() + "  " + programData.getEpgId();
    }

    public static Animator createHeightAnimator(final View view, final int start, final int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                // A value of 0 hides the view with GONE instead of setting a zero height. Any
                // other value shows the view and applies that height. Visibility changes only when
                // it differs.
                if (val == 0) {
                    if (view.getVisibility() != View.GONE) view.setVisibility(View.GONE);
                } else {
                    if (view.getVisibility() != View.VISIBLE)
                        view.setVisibility(View.VISIBLE);
                    setLayoutHeight(view, val);
                }
            }
        });
        return animator;
    }

    public static int getLayoutHeight(View view) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // This is the requested height, which may be a MATCH_PARENT or WRAP_CONTENT constant
        // rather than a measured size.
        return layoutParams.height;
    }

    public static void setLayoutHeight(View view, int height) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Skipping unchanged heights avoids needless setLayoutParams calls, which request a new
        // layout.
        if (height != layoutParams.height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    public static String getDurationString(Context context, long start, long end, boolean numericDate) {
        return getDurationString(context, System.currentTimeMillis(), start, end, numericDate, 0);
    }

    static String getDurationString(Context context, long now, long start, long end, boolean numericDate, int extraFlags) {
        return getDurationString(context, now, start, end, numericDate, true, extraFlags);
    }

    public static String getDurationString(Context context, long now, long start, long end, boolean numericDate, boolean showTimes, int extraFlags) {

        int flags = extraFlags | DateUtils.FORMAT_ABBREV_MONTH;
        if (numericDate) flags |= DateUtils.FORMAT_NUMERIC_DATE;
        if (showTimes) flags |= DateUtils.FORMAT_SHOW_TIME;
        // The date is added only when the start falls on a different local day from now.
        if (!GuideUtils.isInGivenDay(now, start)) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        }
        // A numeric-date event that crosses midnight and lasts under 11 hours has its end moved
        // back a day. For 23:00 to 01:00, the end becomes 01:00 on the start's date, so both ends
        // share one date.
        if (start != end && numericDate && !GuideUtils.isInGivenDay(start, end - 1) &&
                (end - start) < TimeUnit.HOURS.toMillis(11)) {
            return DateUtils.formatDateRange(context, start,
                    end - TimeUnit.DAYS.toMillis(1), flags);
        }
        String programTime = DateUtils.formatDateRange(context, start, end, flags);
        // If the text lacks an en dash range separator, it is formatted again with the end one
        // millisecond later.
        if (start != end && !programTime.contains("\u2013")) {
            programTime = DateUtils.formatDateRange(context, start, end + 1, flags);
        }

        long timeLeft = start - now;
        // An event starting in 90 minutes gets a suffix built from 5,400,000 ms.
        if (timeLeft > 0 && timeLeft < INTERVAL_SHOW_TIME_LEFT) {
            programTime = programTime + " " + getIntervalString(timeLeft);
        }

        return programTime;
    }

    private static String getIntervalString(long interval) {
        String timeIntervalStr = ApplicationBase.getInstance().getString(R.string.time_interval);
        long hours = TimeUnit.MILLISECONDS.toHours(interval);
        // Minutes left after whole hours: 5,400,000 ms gives 1 hour and 90-60 = 30 minutes.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(interval) - TimeUnit.HOURS.toMinutes(hours);

        return String.format(timeIntervalStr, hours, minutes);
    }

    public static long floorTime(long time, long step) {
        // Java's % keeps the sign, so (70, 30) gives 60 but (-10, 30) gives 0.
        return time - time % step;
    }

    public static boolean isInGivenDay(long begin, long end) {
        long millisInDay = TimeUnit.DAYS.toMillis(1);
        // Both instants are shifted by the default zone's raw offset, plus DST savings if begin is
        // in daylight time. Their whole-day indices are then compared, and begin's offset serves
        // for both.
        final TimeZone tz = Calendar.getInstance().getTimeZone();
        long tzoffset = tz.getRawOffset();
        if (tz.inDaylightTime(new Date(begin))) {
            tzoffset += tz.getDSTSavings();
        }
        return floorTime(begin + tzoffset, millisInDay) == floorTime(end + tzoffset, millisInDay);
    }

    public static String toTimeString(long millis, boolean withDate) {
        if (withDate) return new Date(millis).toString();
        else {
            final long currentTimeMillis = System.currentTimeMillis();
            // This shows only the time when millis falls on today, and a date otherwise.
            final CharSequence dateStr = DateUtils.formatSameDayTime(millis, currentTimeMillis, DateFormat.SHORT, DateFormat.SHORT);
            return (String) dateStr;
        }
    }

    public static String toTimeString(long value) {
        return toTimeString(value, true);
    }

    public static boolean isCatchup(EpgEventItem epgEventData, EpgChannelItem channelData) {
        // Events with the placeholder id and filler events are never catch-up.
        if ("id_unavailable".equals(epgEventData.getId()) || EpgEventItem.isFiller(epgEventData))
            return false;
        else {
            // The 1000L keeps the product a long: 604,800 s becomes 604,800,000 ms.
            final long catchupDepthMillis = channelData.getCatchupPeriodSec() * 1000L;
            return isCatchup(epgEventData, catchupDepthMillis);
        }
    }

    public static boolean isCatchup(EpgEventItem epgEventData, long catchupDepthMillis) {
        final long now = System.currentTimeMillis();
        long eventStart = epgEventData.getStartDate().getTime();
        long eventEnd = epgEventData.getEndDate().getTime();

        // && binds before ||. With a one-hour depth, an event that ran from 50 to 10 minutes ago
        // qualifies, one that started 70 minutes ago does not, and a current event qualifies
        // whenever the depth is positive.
        return catchupDepthMillis > 0 && (now - catchupDepthMillis < eventStart && eventEnd < now || epgEventData.isCurrent(now));
    }

}
