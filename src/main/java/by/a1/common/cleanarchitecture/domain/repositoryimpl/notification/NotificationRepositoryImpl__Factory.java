/*
 * Builds a NotificationRepositoryImpl for Toothpick from an ApiProvider and a NotificationMapper.
 * Both are taken from the scope returned by getTargetScope, which is the caller's own scope. Every
 * annotation flag answers false, so no singleton, scope or releasable handling is requested here.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.notification;

import by.a1.common.cleanarchitecture.data.mapper.notification.NotificationMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class NotificationRepositoryImpl__Factory implements Factory<NotificationRepositoryImpl> {
  @Override
  public NotificationRepositoryImpl createInstance(Scope scope) {
    // Lookup order matches the constructor's parameters. A missing binding for either type makes
    // getInstance throw before construction.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    NotificationMapper notificationMapper = targetScope.getInstance(NotificationMapper.class);
    return new NotificationRepositoryImpl(apiProvider,notificationMapper);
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
