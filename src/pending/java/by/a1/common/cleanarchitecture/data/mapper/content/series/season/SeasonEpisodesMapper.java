/*
 * Turns a paginated episode list response into a season item. Every element of the response data
 * is cast to EpisodeResponse and converted by the injected EpisodeInSeasonMapper, using the same
 * info, season id, season number and flag, and the response order is kept. The resulting list is
 * bundled with the season id, the number and the response's pagination.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.season;

import by.a1.common.cleanarchitecture.data.mapper.content.series.episode.EpisodeInSeasonMapper;
import by.a1.common.cleanarchitecture.data.model.api.general.ListItemsResponse;
import by.a1.common.cleanarchitecture.data.model.api.general.Pagination;
import by.a1.common.cleanarchitecture.data.model.content.series.episode.EpisodeResponse;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentBaseVodInfo;
import by.a1.common.content.series.items.SeasonEpisodesItem;

import java.util.ArrayList;

import toothpick.InjectConstructor;

import unnamed.Checks;
import unnamed.CollectionExtensions;

@InjectConstructor
public final class SeasonEpisodesMapper {
   public final EpisodeInSeasonMapper episodeInSeasonMapper;

   public SeasonEpisodesMapper(EpisodeInSeasonMapper episodeInSeasonMapper) {
      Checks.checkParameterNotNull("episodeInSeasonMapper", episodeInSeasonMapper);
      this.episodeInSeasonMapper = episodeInSeasonMapper;
   }

   public final SeasonEpisodesItem mapSeasonEpisodes(ListItemsResponse response, ContentBaseVodInfo info, String seasonId, int seasonNumber, boolean flag) {
      Checks.checkParameterNotNull("response", response);
      Checks.checkParameterNotNull("seasonId", seasonId);
      Iterable data = response.getData();
      // The list is pre-sized through collectionSizeOrDefault with 10 as the fallback; this only
      // affects allocation, and empty data yields an item with no episodes.
      ArrayList episodes = new ArrayList<>(CollectionExtensions.collectionSizeOrDefault(data, 10));

      for (Object item : data) {
         EpisodeInSeasonMapper mapper = this.episodeInSeasonMapper;
         EpisodeResponse episode = (EpisodeResponse) item;
         episodes.add(mapper.toEpisodeInSeasonItem(episode, info, seasonId, seasonNumber, flag));
      }

      // Meta is dereferenced without a check, so the response must carry it for pagination to be
      // read.
      Pagination pagination = response.getMeta().getPagination();
      return new SeasonEpisodesItem(seasonId, seasonNumber, episodes, pagination);
   }
}
