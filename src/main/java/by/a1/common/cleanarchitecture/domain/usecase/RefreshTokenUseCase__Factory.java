/*
 * Builds a RefreshTokenUseCase for Toothpick from a TokenRepository and a SessionRepository
 * resolved in the caller's scope. SessionRepository is also requested by UserUseCase__Factory.
 * Whether both use cases share one session instance depends on how that type is bound, not on
 * these factories.
 */
package by.a1.common.cleanarchitecture.domain.usecase;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.data.repository.TokenRepository;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class RefreshTokenUseCase__Factory implements Factory<RefreshTokenUseCase> {
  @Override
  public RefreshTokenUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TokenRepository tokenRepository = targetScope.getInstance(TokenRepository.class);
    // Looked up after the token repository, so a missing session binding fails only after
    // TokenRepository is resolved.
    SessionRepository sessionRepository = targetScope.getInstance(SessionRepository.class);
    return new RefreshTokenUseCase(tokenRepository,sessionRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
