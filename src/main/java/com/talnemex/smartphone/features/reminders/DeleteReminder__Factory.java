/*
 * Lets Toothpick build DeleteReminder objects: createInstance takes the reminders manager from the
 * scope it is given and wraps it in a new DeleteReminder each time. Every flag method answers
 * false, so the result is declared neither singleton, releasable nor scoped.
 */
package com.talnemex.smartphone.features.reminders;

import by.a1.common.content.events.reminders.RemindersManagerInterface;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteReminder__Factory implements Factory<DeleteReminder> {
  @Override
  @SuppressWarnings("unchecked")
  public DeleteReminder createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The same reminders manager binding serves AddReminder, since both factories look it up the
    // same way.
    RemindersManagerInterface remindersManager = targetScope.getInstance(RemindersManagerInterface.class);
    return new DeleteReminder(remindersManager);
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
