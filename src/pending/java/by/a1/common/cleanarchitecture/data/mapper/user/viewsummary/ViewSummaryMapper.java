/*
 * Collects the per-category viewing statistics of a ViewSummaryResponse into a ViewSummary. Each
 * of five categories is read from the response and, when present, mapped through
 * ViewSummaryItemMapper with its matching ViewSummaryType. The results are placed in a fixed
 * order, and the item mapper supplies the labels and formatted durations.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.viewsummary;

import by.a1.common.cleanarchitecture.data.model.user.viewsummary.ViewSummaryItemResponse;
import by.a1.common.cleanarchitecture.data.model.user.viewsummary.ViewSummaryResponse;
import by.a1.common.cleanarchitecture.domain.model.user.viewsummary.ViewSummaryType;

import java.util.List;

import toothpick.InjectConstructor;

import unnamed.ViewSummary;
import unnamed.ViewSummaryItem;
import unnamed.du;

/**
 * Maps given view summary responses to view summary.
 */
@InjectConstructor
public final class ViewSummaryMapper {
    public final ViewSummaryItemMapper viewSummaryItemMapper;

    /**
     * @param viewSummaryItemMapper View summary item mapper.
     */
    public ViewSummaryMapper(ViewSummaryItemMapper viewSummaryItemMapper) {
        this.viewSummaryItemMapper = viewSummaryItemMapper;
    }

    /**
     * A null response is accepted and makes every category absent. An absent category is never
     * passed to the item mapper, which would otherwise dereference it.
     */
    public final ViewSummary toViewSummary(ViewSummaryResponse response) {
        ViewSummaryItemResponse channel = response != null ? response.getChannel() : null;
        ViewSummaryItem channelItem =
                channel != null ? viewSummaryItemMapper.toSummaryItem(channel, ViewSummaryType.CHANNEL) : null;
        ViewSummaryItemResponse programEvent = response != null ? response.getProgramEvent() : null;
        ViewSummaryItem programEventItem =
                programEvent != null ? viewSummaryItemMapper.toSummaryItem(programEvent, ViewSummaryType.PROGRAM_EVENT) : null;
        ViewSummaryItemResponse movie = response != null ? response.getMovie() : null;
        ViewSummaryItem movieItem =
                movie != null ? viewSummaryItemMapper.toSummaryItem(movie, ViewSummaryType.MOVIE) : null;
        ViewSummaryItemResponse episode = response != null ? response.getEpisode() : null;
        ViewSummaryItem episodeItem =
                episode != null ? viewSummaryItemMapper.toSummaryItem(episode, ViewSummaryType.EPISODE) : null;
        ViewSummaryItemResponse part = response != null ? response.getPart() : null;
        ViewSummaryItem partItem =
                part != null ? viewSummaryItemMapper.toSummaryItem(part, ViewSummaryType.PART) : null;

        // The order is channel, program event, movie, episode, part; absent categories stay in the
        // array as null when it is handed to du.S0.
        List<ViewSummaryItem> entry = du.S0(
                new ViewSummaryItem[]{channelItem, programEventItem, movieItem, episodeItem, partItem}
        );
        return new ViewSummary(entry);
    }
}
