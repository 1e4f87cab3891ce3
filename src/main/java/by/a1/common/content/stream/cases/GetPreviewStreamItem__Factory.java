/*
 * Creates GetPreviewStreamItem for Toothpick by resolving its five collaborators from the given
 * scope and passing them to the constructor: channels, access, stream, preferences and user. Every
 * annotation flag returns false, so no scoping or singleton caching applies to the result.
 */
package by.a1.common.content.stream.cases;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.content.accessability.AccessRepository;
import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.stream.StreamRepository;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class GetPreviewStreamItem__Factory implements Factory<GetPreviewStreamItem> {

    @Override // toothpick.Factory
    public GetPreviewStreamItem createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // The arguments follow the constructor's parameter order, and each lookup happens in the
        // scope that getTargetScope returns.
        return new GetPreviewStreamItem(targetScope.getInstance(ChannelsRepository.class), targetScope.getInstance(AccessRepository.class), targetScope.getInstance(StreamRepository.class), targetScope.getInstance(AppPreferences.class), targetScope.getInstance(UserUseCase.class));
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        // There is no redirection to a parent or named scope; the caller's own scope is the target
        // for every lookup.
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
