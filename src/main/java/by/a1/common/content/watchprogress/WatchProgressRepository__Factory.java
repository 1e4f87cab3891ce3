/*
 * Constructs WatchProgressRepository for Toothpick, pulling the user use case, API provider,
 * dispatchers and a coroutine scope out of the requesting scope. All annotation flags report
 * false, so the repository is not tied to a scope or cached as a singleton here.
 */
package by.a1.common.content.watchprogress;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.coroutines.AppDispatchers;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class WatchProgressRepository__Factory implements Factory<WatchProgressRepository> {

    @Override // toothpick.Factory
    public WatchProgressRepository createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // The CoroutineScope is looked up by the name "APP_SCOPE", so the scope must hold a
        // CoroutineScope binding under exactly that name; an unnamed CoroutineScope binding does
        // not satisfy this lookup.
        return new WatchProgressRepository(targetScope.getInstance(UserUseCase.class), targetScope.getInstance(ApiProvider.class), targetScope.getInstance(AppDispatchers.class), targetScope.getInstance(CoroutineScope.class, "APP_SCOPE"));
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}
