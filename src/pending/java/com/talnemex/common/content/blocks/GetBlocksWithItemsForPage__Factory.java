/*
 * Assembles a GetBlocksWithItemsForPage by pulling eighteen collaborators from the requesting
 * Toothpick scope and handing them, in the same order, to its constructor. Several of them, such
 * as GetAllV1BannersForPage and ObserveCurrentProgramLine, are themselves built by factories of
 * this kind, so one call here can set off a chain of nested createInstance calls. The
 * getTargetScope and flag methods leave the instance unscoped, so each request yields a new
 * object.
 */
package com.talnemex.common.content.blocks;

import com.talnemex.common.configs.ConfigRepository;
import com.talnemex.common.content.actors.PersonRepository;
import com.talnemex.common.content.banners.GetBigBanners;
import com.talnemex.common.content.banners.GetMiddleBanners;
import com.talnemex.common.content.banners.v1.GetAllV1BannersForPage;
import com.talnemex.common.content.cards.CardsRepository;
import com.talnemex.common.content.cards.CardsUpdater;
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository;
import com.talnemex.common.content.favorites.FavoritesManager;
import com.talnemex.common.content.favorites.FavoritesRepository;
import com.talnemex.common.content.products.ProductsRepository;
import com.talnemex.common.content.recommendations.RecommendationsRepository;
import com.talnemex.common.content.sport.GetCompetitionEventsCalendarForCompetition;
import com.talnemex.common.content.sport.GetMatches;
import com.talnemex.common.content.sport.GetTournamentTable;
import com.talnemex.common.content.stream.StreamRepository;
import com.talnemex.common.content.votes.VoteStateManager;

import toothpick.Factory;
import toothpick.Scope;

public final class GetBlocksWithItemsForPage__Factory implements Factory<GetBlocksWithItemsForPage> {
  @Override
  public GetBlocksWithItemsForPage createInstance(Scope scope) {
    // Reassigning scope through getTargetScope changes nothing here, so every lookup below uses
    // the scope the caller supplied.
    scope = getTargetScope(scope);
    // Lookups run one after another in constructor order; if any dependency cannot be resolved,
    // the call fails at that lookup and no GetBlocksWithItemsForPage is built.
    Object param1 = scope.getInstance(ConfigRepository.class);
    Object param2 = scope.getInstance(CardsUpdater.class);
    Object param3 = scope.getInstance(CardsRepository.class);
    Object param4 = scope.getInstance(VoteStateManager.class);
    Object param5 = scope.getInstance(GetTournamentTable.class);
    // Resolving GetAllV1BannersForPage, and ObserveCurrentProgramLine four lines later, can run
    // their own factories, which fetch BannersRepository, and ChannelsRepository with
    // EventsRepository, from this same scope.
    Object param6 = scope.getInstance(GetAllV1BannersForPage.class);
    Object param7 = scope.getInstance(GetBigBanners.class);
    Object param8 = scope.getInstance(GetMiddleBanners.class);
    Object param9 = scope.getInstance(GetCompetitionEventsCalendarForCompetition.class);
    Object param10 = scope.getInstance(ObserveCurrentProgramLine.class);
    Object param11 = scope.getInstance(GetMatches.class);
    Object param12 = scope.getInstance(StreamRepository.class);
    Object param13 = scope.getInstance(ContinueWatchingRepository.class);
    Object param14 = scope.getInstance(FavoritesRepository.class);
    Object param15 = scope.getInstance(FavoritesManager.class);
    Object param16 = scope.getInstance(RecommendationsRepository.class);
    Object param17 = scope.getInstance(ProductsRepository.class);
    Object param18 = scope.getInstance(PersonRepository.class);
    // Argument order mirrors the constructor's parameter list; if that list changes, both the
    // lookups above and these casts must change with it.
    GetBlocksWithItemsForPage target = new GetBlocksWithItemsForPage(
        (ConfigRepository) param1,
        (CardsUpdater) param2,
        (CardsRepository) param3,
        (VoteStateManager) param4,
        (GetTournamentTable) param5,
        (GetAllV1BannersForPage) param6,
        (GetBigBanners) param7,
        (GetMiddleBanners) param8,
        (GetCompetitionEventsCalendarForCompetition) param9,
        (ObserveCurrentProgramLine) param10,
        (GetMatches) param11,
        (StreamRepository) param12,
        (ContinueWatchingRepository) param13,
        (FavoritesRepository) param14,
        (FavoritesManager) param15,
        (RecommendationsRepository) param16,
        (ProductsRepository) param17,
        (PersonRepository) param18
    );
    return target;
  }

  /**
   * Returning the given scope means creation is never redirected to another scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags return false, telling Toothpick the class has no scope, singleton or releasable
   * annotation, so it neither caches nor releases the instance.
   */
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
