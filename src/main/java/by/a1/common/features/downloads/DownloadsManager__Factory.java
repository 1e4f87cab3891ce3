/*
 * Builds DownloadsManager objects for the Toothpick injector: createInstance resolves three
 * content repositories, an access repository, a stream repository and an AccessDb from the given
 * scope and passes them to the constructor. getTargetScope returns its argument unchanged, so
 * every lookup happens in the caller's scope. All annotation flags return false, so nothing is
 * cached and each call constructs a new manager.
 */
package by.a1.common.features.downloads;

import by.a1.common.content.accessability.AccessRepository;
import by.a1.common.content.audioshow.AudioshowRepository;
import by.a1.common.content.movies.MoviesRepository;
import by.a1.common.content.series.SeriesRepository;
import by.a1.common.content.stream.StreamRepository;
import by.a1.common.features.access.room.AccessDb;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class DownloadsManager__Factory implements Factory<DownloadsManager> {
  @SuppressWarnings("unchecked")
  @Override
  public DownloadsManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    MoviesRepository moviesRepository = targetScope.getInstance(MoviesRepository.class);
    SeriesRepository seriesRepository = targetScope.getInstance(SeriesRepository.class);
    AudioshowRepository audioshowRepository = targetScope.getInstance(AudioshowRepository.class);
    AccessRepository accessRepository = targetScope.getInstance(AccessRepository.class);
    StreamRepository streamRepository = targetScope.getInstance(StreamRepository.class);
    AccessDb db_ = targetScope.getInstance(AccessDb.class);
    // The six values are passed positionally in the constructor's parameter order, so adding or
    // reordering a dependency there means changing this call to match.
    return new DownloadsManager(moviesRepository, seriesRepository, audioshowRepository, accessRepository, streamRepository, db_);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
