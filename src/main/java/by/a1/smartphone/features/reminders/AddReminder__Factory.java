/*
 * Toothpick factory for AddReminder. createInstance asks the target scope, which is simply the
 * scope passed in, for a RemindersManagerInterface and passes it to the AddReminder constructor. A
 * new AddReminder is built on every call. All annotation flags are false, so the instance is kept
 * neither as a singleton nor in a particular scope.
 */
package by.a1.smartphone.features.reminders;

import by.a1.common.content.events.reminders.RemindersManagerInterface;

import toothpick.Factory;
import toothpick.Scope;

public final class AddReminder__Factory implements Factory<AddReminder> {

  @Override
  public AddReminder createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RemindersManagerInterface remindersManager = targetScope.getInstance(RemindersManagerInterface.class);
    AddReminder addReminder = new AddReminder(remindersManager);
    return addReminder;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}
