/*
 * Builds PreparePlayerContent for Toothpick out of ten dependencies drawn from the scope passed
 * in: the stream repository, the channel, movie, event and series repositories, configuration, the
 * Ntp helper, the user and account use cases, and Android Resources. Each is fetched once and
 * passed by position in the constructor's parameter order. The factory declares no singleton or
 * scope annotation, leaving the object unscoped.
 */
package by.a1.common.player.usecases;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.events.EventsRepository;
import by.a1.common.content.movies.MoviesRepository;
import by.a1.common.content.series.SeriesRepository;
import by.a1.common.helpers.time.Ntp;
import by.a1.common.player.data.PlayerStreamRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class PreparePlayerContent__Factory implements Factory<PreparePlayerContent> {
  @Override
  public PreparePlayerContent createInstance(Scope scope) {
    // The target scope is the given scope itself; if any of the ten types has no binding there or
    // in a parent, construction fails at that lookup and the later lookups are never attempted.
    Scope targetScope = getTargetScope(scope);
    PlayerStreamRepository param0 = targetScope.getInstance(PlayerStreamRepository.class);
    ChannelsRepository param1 = targetScope.getInstance(ChannelsRepository.class);
    MoviesRepository param2 = targetScope.getInstance(MoviesRepository.class);
    EventsRepository param3 = targetScope.getInstance(EventsRepository.class);
    SeriesRepository param4 = targetScope.getInstance(SeriesRepository.class);
    ConfigUseCase param5 = targetScope.getInstance(ConfigUseCase.class);
    Ntp param6 = targetScope.getInstance(Ntp.class);
    UserUseCase param7 = targetScope.getInstance(UserUseCase.class);
    AccountUseCase param8 = targetScope.getInstance(AccountUseCase.class);
    Resources param9 = targetScope.getInstance(Resources.class);
    return new PreparePlayerContent(param0, param1, param2, param3, param4, param5, param6, param7, param8, param9);
  }

  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
