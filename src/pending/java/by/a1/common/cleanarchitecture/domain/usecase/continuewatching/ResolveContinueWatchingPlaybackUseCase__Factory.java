/*
 * Creates ResolveContinueWatchingPlaybackUseCase for Toothpick from the ContinueWatchingRepository
 * bound in the scope it is given. Every annotation query returns false, so no singleton or scope
 * binding is declared, and each createInstance call constructs a new object.
 */
package by.a1.common.cleanarchitecture.domain.usecase.continuewatching;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.ContinueWatchingRepository;

public final class ResolveContinueWatchingPlaybackUseCase__Factory implements Factory<ResolveContinueWatchingPlaybackUseCase> {
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public ResolveContinueWatchingPlaybackUseCase createInstance(Scope scope) {
    Scope targetScope = this.getTargetScope(scope);
    // The repository bound here must be a ContinueWatchingRepositoryImpl, because resolvePlayback
    // casts it to that class.
    ContinueWatchingRepository continueWatchingRepository = targetScope.getInstance(ContinueWatchingRepository.class);
    ResolveContinueWatchingPlaybackUseCase resolveContinueWatchingPlaybackUseCase = new ResolveContinueWatchingPlaybackUseCase(continueWatchingRepository);
    return resolveContinueWatchingPlaybackUseCase;
  }
}
