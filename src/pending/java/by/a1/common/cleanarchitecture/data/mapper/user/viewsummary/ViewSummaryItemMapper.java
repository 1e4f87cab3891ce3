/*
 * Turns one viewing-statistics entry into a ViewSummaryItem with a localized category label and a
 * duration in the largest whole unit that fits. The label comes from Android string resources
 * chosen by the ViewSummaryType, and the duration is formatted through PeriodItem.formatValue.
 * ViewSummaryMapper calls it once for each category present in a response.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.viewsummary;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.data.model.user.viewsummary.ViewSummaryItemResponse;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodUnit;
import by.a1.common.cleanarchitecture.domain.model.user.viewsummary.ViewSummaryType;

import com.talnemex.velcom.R;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import unnamed.ViewSummaryItem;

/**
 * Maps given view summary item responses to view summary item using resources.
 */
@InjectConstructor
public final class ViewSummaryItemMapper {
    public final Resources resources;

    /**
     * @param resources Resources.
     */
    public ViewSummaryItemMapper(Resources resources) {
        this.resources = resources;
    }

    /**
     * response must be non-null because its getters are called directly; a null type throws
     * NullPointerException at the switch.
     */
    public final ViewSummaryItem toSummaryItem(ViewSummaryItemResponse response, ViewSummaryType type) {
        Integer durationSec = response.getDurationSec();
        // A missing duration or amount counts as zero, so 0 seconds becomes a zero-minute period.
        int seconds = durationSec != null ? durationSec : 0;
        Integer amount = response.getAmount();
        int items = amount != null ? amount : 0;

        String summaryTypeName;
        switch (type) {
            case MOVIE:
                summaryTypeName = resources.getString(R.string.statistics_page_films);
                break;
            case PART:
                summaryTypeName = resources.getString(R.string.statistics_page_audio_shows_and_music);
                break;
            case CHANNEL:
                summaryTypeName = resources.getString(R.string.statistics_page_tv_channels);
                break;
            case EPISODE:
                summaryTypeName = resources.getString(R.string.statistics_page_series);
                break;
            case PROGRAM_EVENT:
                summaryTypeName = resources.getString(R.string.statistics_page_recorded_tv_shows);
                break;
            case DEFAULT:
                // DEFAULT has no string resource, so its label is empty.
                summaryTypeName = "";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Seconds are widened to double so each unit is computed from the raw total and then
        // truncated toward zero when cast.
        double minutes = (double) seconds / 60;
        double hours = (double) seconds / 3600;
        int days = (int) ((double) seconds / 86400);

        String summaryTime;
        // The thresholds pick the unit and drop fractions of it: 3599 s gives 59 minutes, 5400 s
        // gives 1 hour (1.5 truncated), and 90000 s gives 1 day.
        if (seconds < 3600) {
            summaryTime = new PeriodItem((int) minutes, PeriodUnit.MINUTES).formatValue(true, false);
        } else if (seconds < 86400) {
            summaryTime = new PeriodItem((int) hours, PeriodUnit.HOURS).formatValue(true, false);
        } else {
            summaryTime = new PeriodItem(days, PeriodUnit.DAYS).formatValue(true, false);
        }
        // An empty string replaces a null formatted value, so ViewSummaryItem always receives
        // text.
        if (summaryTime == null) {
            summaryTime = "";
        }

        return new ViewSummaryItem(seconds, items, type, summaryTypeName, summaryTime);
    }
}
