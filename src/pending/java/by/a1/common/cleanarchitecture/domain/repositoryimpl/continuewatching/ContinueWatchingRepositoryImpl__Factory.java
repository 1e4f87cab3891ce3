/*
 * Builds ContinueWatchingRepositoryImpl for Toothpick. It resolves the repository's six
 * collaborators from the requesting scope and passes them to the constructor in the order it
 * declares them. Every annotation flag reports false and the target scope is the incoming one, so
 * no instance is cached here and each request yields a new object.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.continuewatching;

import by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.ApplicationScope;
import unnamed.CardsRepository;
import unnamed.ContinueWatchingDao;
import unnamed.SeriesRepository;
import unnamed.WatchProgressRepository;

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
    // ApplicationScope binding would not satisfy it.
    ApplicationScope appScope = targetScope.getInstance(ApplicationScope.class, "APP_SCOPE");
    ContinueWatchingRepositoryImpl continueWatchingRepositoryImpl = new ContinueWatchingRepositoryImpl(cardsRepository, seriesRepository, watchProgressRepository, sessionRepository, continueWatchingDao, appScope);
    return continueWatchingRepositoryImpl;
  }
}
