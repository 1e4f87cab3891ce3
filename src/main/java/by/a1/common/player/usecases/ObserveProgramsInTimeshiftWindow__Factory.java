/*
 * Supplies ObserveProgramsInTimeshiftWindow to Toothpick and resolves its single Ntp dependency
 * from the requesting scope.
 */
package by.a1.common.player.usecases;

import by.a1.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveProgramsInTimeshiftWindow__Factory implements Factory<ObserveProgramsInTimeshiftWindow> {
  @Override public ObserveProgramsInTimeshiftWindow createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    // Ntp is taken from the scope that getTargetScope returns, so whether it is shared depends on
    // how Ntp itself is bound.
    Ntp ntp = scope1.getInstance(Ntp.class);
    return new ObserveProgramsInTimeshiftWindow(ntp);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * False here means the factory caches nothing.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
