/*
 * Toothpick factory for DeleteReminder. createInstance resolves a RemindersManagerInterface from
 * the target scope, which getTargetScope returns unchanged, and hands it to the DeleteReminder
 * constructor. Each call builds a fresh DeleteReminder. Every annotation flag reports false, so
 * Toothpick neither caches the result as a singleton nor binds it to a scope.
 */
package by.a1.smartphone.features.reminders;

import by.a1.common.content.events.reminders.RemindersManagerInterface;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteReminder__Factory implements Factory<DeleteReminder> {

  @Override
  public DeleteReminder createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RemindersManagerInterface remindersManager = targetScope.getInstance(RemindersManagerInterface.class);
    DeleteReminder deleteReminder = new DeleteReminder(remindersManager);
    return deleteReminder;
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
