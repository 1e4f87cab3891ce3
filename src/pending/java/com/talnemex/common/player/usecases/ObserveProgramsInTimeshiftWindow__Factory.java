/*
 * Creates ObserveProgramsInTimeshiftWindow objects for Toothpick with an Ntp resolved from the
 * requesting scope. The channel and event factories both request this type, and since it is not
 * marked singleton, each request can build its own instance.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveProgramsInTimeshiftWindow__Factory implements Factory<ObserveProgramsInTimeshiftWindow> {
  @Override
  public ObserveProgramsInTimeshiftWindow createInstance(Scope scope) {
    // The Ntp lookup uses the caller's scope because getTargetScope returns it unchanged.
    Ntp ntp = getTargetScope(scope).getInstance(Ntp.class);
    return new ObserveProgramsInTimeshiftWindow(ntp);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each of the five flags returns false.
   */
  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
