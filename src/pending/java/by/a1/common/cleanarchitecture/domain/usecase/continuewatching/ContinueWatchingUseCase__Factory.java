/*
 * Creates ContinueWatchingUseCase for Toothpick from a ContinueWatchingRepository, a
 * UserProfileUseCase and an AppCoroutineScope, all looked up in the scope given to createInstance.
 * The class is @Singleton, so it lives in the root scope and one use case, with one collector,
 * serves every caller.
 */
package by.a1.common.cleanarchitecture.domain.usecase.continuewatching;

import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.AppCoroutineScope;
import unnamed.ContinueWatchingRepository;

public final class ContinueWatchingUseCase__Factory implements Factory<ContinueWatchingUseCase> {
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public ContinueWatchingUseCase createInstance(Scope scope) {
    Scope targetScope = this.getTargetScope(scope);
    ContinueWatchingRepository continueWatchingRepository = targetScope.getInstance(ContinueWatchingRepository.class);
    UserProfileUseCase userProfileUseCase = targetScope.getInstance(UserProfileUseCase.class);
    // The coroutine scope is requested under the name "APP_SCOPE", so only a binding registered
    // under that name matches this lookup. A plain AppCoroutineScope binding does not.
    AppCoroutineScope appCoroutineScope = targetScope.getInstance(AppCoroutineScope.class, "APP_SCOPE");
    ContinueWatchingUseCase continueWatchingUseCase = new ContinueWatchingUseCase(continueWatchingRepository, userProfileUseCase, appCoroutineScope);
    return continueWatchingUseCase;
  }
}
