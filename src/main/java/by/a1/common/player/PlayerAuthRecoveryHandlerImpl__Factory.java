/*
 * Builds a PlayerAuthRecoveryHandlerImpl by resolving a PreparePlayerContent and a
 * PlayerStreamDataFactory from the scope it is called with and passing both to the constructor.
 * getTargetScope leaves the scope unchanged. The annotation checks all report false, so the
 * handler gets no singleton, releasable or scope-bound treatment.
 */
package by.a1.common.player;

import by.a1.common.player.data.PlayerStreamDataFactory;
import by.a1.common.player.usecases.PreparePlayerContent;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayerAuthRecoveryHandlerImpl__Factory implements Factory<by.a1.common.player.PlayerAuthRecoveryHandlerImpl> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.player.PlayerAuthRecoveryHandlerImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PreparePlayerContent preparePlayerContent = targetScope.getInstance(PreparePlayerContent.class);
    // Both inputs come from the same target scope, so any scope that requests the handler must be
    // able to provide each of them.
    PlayerStreamDataFactory playerStreamDataFactory = targetScope.getInstance(PlayerStreamDataFactory.class);
    return new PlayerAuthRecoveryHandlerImpl(preparePlayerContent, playerStreamDataFactory);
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
