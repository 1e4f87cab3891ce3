/*
 * Supplies Toothpick with AddReminder objects: createInstance resolves the reminders manager from
 * the given scope and passes it to a fresh AddReminder on each call. All five flag methods return
 * false, so nothing marks the result as singleton, releasable or scoped.
 */
package com.talnemex.smartphone.features.reminders;

import by.a1.common.content.events.reminders.RemindersManagerInterface;

import toothpick.Factory;
import toothpick.Scope;

public final class AddReminder__Factory implements Factory<AddReminder> {
  @Override
  @SuppressWarnings("unchecked")
  public AddReminder createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resolved through the target scope, which is the caller's scope handed back unchanged.
    RemindersManagerInterface remindersManager = targetScope.getInstance(RemindersManagerInterface.class);
    return new AddReminder(remindersManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
