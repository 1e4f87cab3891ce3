/*
 * Builds StreamRepository objects for the Toothpick dependency injector: createInstance asks the
 * scope for each of five constructor dependencies and passes them in. The annotation queries all
 * answer false, so Toothpick treats the type as unscoped and not a singleton.
 */
package by.a1.common.content.stream;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.coroutines.AppCoroutineScopes;
import by.a1.coroutines.AppDispatchers;
import by.a1.coroutines.SessionCacheRegistry;

import toothpick.Factory;
import toothpick.Scope;

public final class StreamRepository__Factory implements Factory<StreamRepository> {

    @Override // toothpick.Factory
    public StreamRepository createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // Each dependency is resolved from the scope passed in, because getTargetScope returns it
        // unchanged. The dependencies are handed over in the constructor's parameter order.
        return new StreamRepository(targetScope.getInstance(ConfigUseCase.class), targetScope.getInstance(ApiProvider.class), targetScope.getInstance(AppCoroutineScopes.class), targetScope.getInstance(AppDispatchers.class), targetScope.getInstance(SessionCacheRegistry.class));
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
