/*
 * Lets Toothpick create NotificationMapper objects. createInstance fetches an ImageUrlResolver
 * from the requesting scope and hands it to the mapper's constructor. All flag methods return
 * false, so the mapper has no scope or singleton marking of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.notification;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class NotificationMapper__Factory implements Factory<NotificationMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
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
  public NotificationMapper createInstance(final Scope scope) {
    // getTargetScope returns the same scope, so the resolver comes from the scope that asked for
    // the mapper.
    final Scope targetScope = getTargetScope(scope);
    // The constructor only runs after this lookup returns; whatever this scope provides for
    // ImageUrlResolver is the instance the mapper receives.
    final ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    return new NotificationMapper(imageUrlResolver);
  }
}
