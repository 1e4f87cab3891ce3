/*
 * Lets Toothpick build PinManager by resolving the user-profile use case, the account use case and
 * AppCoroutineScopes from the given scope. Constructing a PinManager hands a new
 * PinManagerCooldownJob to CoroutineLauncher.launch, so this factory does more than wire fields.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user;

import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

import by.a1.coroutines.AppCoroutineScopes;

public final class PinManager__Factory implements Factory<PinManager> {
    @Override
    public PinManager createInstance(Scope scope) {
        // The target scope is the incoming one, so AppCoroutineScopes must be available there,
        // just as the two use cases must be.
        scope = getTargetScope(scope);
        UserProfileUseCase userProfileUseCase = scope.getInstance(UserProfileUseCase.class);
        AccountUseCase accountUseCase = scope.getInstance(AccountUseCase.class);
        AppCoroutineScopes appCoroutineScopes = scope.getInstance(AppCoroutineScopes.class);
        // The constructor launches a cooldown job each time, and nothing here is cached. Every
        // call therefore starts another job along with the new PinManager.
        return new PinManager(userProfileUseCase, accountUseCase, appCoroutineScopes);
    }
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
    /**
     * No flag is set, so Toothpick gets no instruction to reuse one PinManager through this
     * factory.
     */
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
}
