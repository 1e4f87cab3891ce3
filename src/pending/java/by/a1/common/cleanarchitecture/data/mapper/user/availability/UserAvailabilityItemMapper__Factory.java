/*
 * Toothpick factory for UserAvailabilityItemMapper: it targets the scope it is given, reports
 * every scope, singleton and releasable annotation as absent, and builds the mapper with the
 * no-argument constructor because the mapper needs no dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.availability;

import toothpick.Factory;
import toothpick.Scope;

public final class UserAvailabilityItemMapper__Factory implements Factory<UserAvailabilityItemMapper> {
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
  public UserAvailabilityItemMapper createInstance(Scope scope) {
    return new UserAvailabilityItemMapper();
  }
}
