/*
 * Builds GetBlocksWithItemsForPage for Toothpick by resolving twelve collaborators from the
 * requesting scope and passing them to its constructor: use cases for configuration, cards,
 * tournament tables, competition calendars, matches, streams, favorites, user profile, channels,
 * events and continue-watching, plus a banners repository. Every annotation flag is false, so the
 * factory caches nothing and each request creates a new instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.page;

import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.competition.GetCompetitionEventsCalendarForCompetitionUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.competition.GetTournamentTableUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.matches.MatchesUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.stream.StreamUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.favorites.FavoritesUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.BannersRepository;

/**
 * With no scope annotation reported, getTargetScope keeps the caller's scope, and dependencies are
 * searched from there upward.
 */
public final class GetBlocksWithItemsForPage__Factory implements Factory<GetBlocksWithItemsForPage> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
  public GetBlocksWithItemsForPage createInstance(Scope scope) {
    // Each lookup may run another factory in turn. FavoritesUseCase, for example, resolves its own
    // UserProfileUseCase, so one build requests the profile use case twice and may receive two
    // objects unless the scope binds it as a single instance.
    Scope targetScope = getTargetScope(scope);
    ConfigUseCase param1 = targetScope.getInstance(ConfigUseCase.class);
    CardsUseCase param2 = targetScope.getInstance(CardsUseCase.class);
    GetTournamentTableUseCase param3 = targetScope.getInstance(GetTournamentTableUseCase.class);
    GetCompetitionEventsCalendarForCompetitionUseCase param4 = targetScope.getInstance(GetCompetitionEventsCalendarForCompetitionUseCase.class);
    MatchesUseCase param5 = targetScope.getInstance(MatchesUseCase.class);
    StreamUseCase param6 = targetScope.getInstance(StreamUseCase.class);
    FavoritesUseCase param7 = targetScope.getInstance(FavoritesUseCase.class);
    UserProfileUseCase param8 = targetScope.getInstance(UserProfileUseCase.class);
    BannersRepository param9 = targetScope.getInstance(BannersRepository.class);
    ChannelsUseCase param10 = targetScope.getInstance(ChannelsUseCase.class);
    EventsUseCase param11 = targetScope.getInstance(EventsUseCase.class);
    ContinueWatchingUseCase param12 = targetScope.getInstance(ContinueWatchingUseCase.class);
    // The arguments follow the constructor's parameter order, which is also the order of the
    // lookups above, so a new dependency needs a lookup and an argument at matching positions.
    return new GetBlocksWithItemsForPage(param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11, param12);
  }
}
