/*
 * Builds a ClientHelper from five unnamed bindings in the requesting scope: server URL repository,
 * account storage, session repository, Android Context and device info provider. Because
 * getTargetScope returns its argument and every flag is false, the helper is made in whichever
 * scope asks and is never cached, so each request gets a fresh one.
 */
package by.a1.common.cleanarchitecture.network.retrofit;

import android.content.Context;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider;
import by.a1.common.features.main.ServerUrlRepository;
import by.a1.common.users.profiles.AccountStorage;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ClientHelper__Factory implements Factory<ClientHelper> {
  @Override
  public ClientHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Each lookup goes by type alone, with no name, so one binding per class in the scope supplies
    // each argument.
    ClientHelper clientHelper = new ClientHelper(targetScope.getInstance(ServerUrlRepository.class), targetScope.getInstance(AccountStorage.class), targetScope.getInstance(SessionRepository.class), targetScope.getInstance(Context.class), targetScope.getInstance(DeviceInfoProvider.class));
    return clientHelper;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
