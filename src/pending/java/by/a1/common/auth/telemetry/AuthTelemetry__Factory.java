/*
 * Toothpick factory for AuthTelemetry. It reports no scope, singleton or releasable annotation,
 * and it returns the given scope as the target scope. createInstance resolves the five constructor
 * dependencies from that scope; the CoroutineScope is looked up under the name "APP_SCOPE", so a
 * binding with that name must exist.
 */
package by.a1.common.auth.telemetry;

import by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository;
import by.a1.common.cleanarchitecture.domain.usecase.user.account.AccountStorage;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.AppDispatchers;
import unnamed.CoroutineScope;

public final class AuthTelemetry__Factory implements Factory<AuthTelemetry> {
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
    public AuthTelemetry createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // Arguments are resolved in the constructor's parameter order.
        return new AuthTelemetry(
                targetScope.getInstance(SessionRepository.class),
                targetScope.getInstance(AccountStorage.class),
                targetScope.getInstance(AppPreferences.class),
                targetScope.getInstance(AppDispatchers.class),
                targetScope.getInstance(CoroutineScope.class, "APP_SCOPE")
        );
    }
}
