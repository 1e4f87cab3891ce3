/*
 * Builds ContinueWatchingRepositoryImpl for Toothpick. It resolves the repository's six
 * collaborators from the requesting scope and passes them to the constructor in the order it
 * declares them. Every annotation flag reports false and the target scope is the incoming one, so
 * no instance is cached here and each request yields a new object.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.continuewatching;

import by.a1.common.cleanarchitecture.data.db.continuewatching.ContinueWatchingDao;
import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.data.repository.card.CardsRepository;
import by.a1.common.content.series.SeriesRepository;
import by.a1.common.content.watchprogress.WatchProgressRepository;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class ContinueWatchingRepositoryImpl__Factory implements Factory<ContinueWatchingRepositoryImpl> {
  /**
   * Returning the given scope unchanged means dependencies are looked up in whichever scope asked
   * for the repository, not in a fixed parent.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public ContinueWatchingRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CardsRepository cardsRepository = targetScope.getInstance(CardsRepository.class);
    SeriesRepository seriesRepository = targetScope.getInstance(SeriesRepository.class);
    WatchProgressRepository watchProgressRepository = targetScope.getInstance(WatchProgressRepository.class);
    SessionRepository sessionRepository = targetScope.getInstance(SessionRepository.class);
    ContinueWatchingDao continueWatchingDao = targetScope.getInstance(ContinueWatchingDao.class);
    // Unlike the other lookups, this one asks for the binding named APP_SCOPE, so an unnamed
    // CoroutineScope binding would not satisfy it.
    CoroutineScope appScope = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    ContinueWatchingRepositoryImpl continueWatchingRepositoryImpl = new ContinueWatchingRepositoryImpl(cardsRepository, seriesRepository, watchProgressRepository, sessionRepository, continueWatchingDao, appScope);
    return continueWatchingRepositoryImpl;
  }
}
