/*
 * Builds UserRepository for Toothpick from a UserApiInterface and Android Resources, both resolved
 * in the requesting scope.
 */
package by.a1.common.users;

import android.content.res.Resources;

import toothpick.Factory;
import toothpick.Scope;

public final class UserRepository__Factory implements Factory<UserRepository> {
  @Override public UserRepository createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    UserApiInterface userApiInterface = scope1.getInstance(UserApiInterface.class);
    // Both lookups go through scope1, so the repository gets whichever UserApiInterface and
    // Resources bindings that scope resolves. The arguments follow the constructor's parameter
    // order.
    Resources resources = scope1.getInstance(Resources.class);
    return new UserRepository(userApiInterface, resources);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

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
