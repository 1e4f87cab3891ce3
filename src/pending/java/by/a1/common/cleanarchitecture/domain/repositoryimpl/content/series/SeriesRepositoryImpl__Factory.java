/*
 * Builds a SeriesRepositoryImpl for the Toothpick injector. createInstance resolves the API
 * provider and six mappers from the scope returned by getTargetScope, then passes them to the
 * constructor. Every annotation flag reports false, so the result is treated as unscoped and not
 * releasable, and each createInstance call yields a new repository.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.series;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentStorageTimeMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.series.details.SeriesDetailsMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.series.episode.EpisodeInSeasonMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.series.episode.EpisodeWithSearchKeywordMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.series.season.SeasonEpisodesMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SeriesRepositoryImpl__Factory implements Factory<SeriesRepositoryImpl> {
  @Override public SeriesRepositoryImpl createInstance(Scope scope) {
    // getTargetScope hands back the given scope unchanged, so every dependency comes from
    // whichever scope asked for the repository.
    Scope scope_of_the_app = getTargetScope(scope);
    ApiProvider apiProvider = scope_of_the_app.getInstance(ApiProvider.class);
    SeriesDetailsMapper seriesDetailsMapper = scope_of_the_app.getInstance(SeriesDetailsMapper.class);
    SeasonEpisodesMapper seasonEpisodesMapper = scope_of_the_app.getInstance(SeasonEpisodesMapper.class);
    EpisodeInSeasonMapper episodeInSeasonMapper = scope_of_the_app.getInstance(EpisodeInSeasonMapper.class);
    ContentStorageTimeMapper contentStorageTimeMapper = scope_of_the_app.getInstance(ContentStorageTimeMapper.class);
    EpisodeWithSearchKeywordMapper episodeWithSearchKeywordMapper = scope_of_the_app.getInstance(EpisodeWithSearchKeywordMapper.class);
    ContentTypedItemMapper contentTypedItemMapper = scope_of_the_app.getInstance(ContentTypedItemMapper.class);
    // Arguments are passed by position, in the order of the SeriesRepositoryImpl constructor's
    // parameters.
    SeriesRepositoryImpl seriesRepositoryImpl = new SeriesRepositoryImpl(apiProvider, seriesDetailsMapper, seasonEpisodesMapper, episodeInSeasonMapper, contentStorageTimeMapper, episodeWithSearchKeywordMapper, contentTypedItemMapper);
    return seriesRepositoryImpl;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Returning false here and in the four flags below tells Toothpick not to keep the result, so no
   * single repository is shared per scope.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
