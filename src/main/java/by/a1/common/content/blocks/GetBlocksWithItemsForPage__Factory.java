/*
 * Builds a GetBlocksWithItemsForPage for Toothpick by resolving ten collaborators from the given
 * scope and passing them to its constructor. ObserveCurrentProgramLine is among them, and its own
 * factory in turn needs ChannelsRepository and EventsRepository. Building this object can
 * therefore pull a chain of further instances from the same scope. All five annotation checks
 * answer false, so no scope or singleton caching is declared here.
 */
package by.a1.common.content.blocks;

import by.a1.common.cleanarchitecture.data.repository.banners.BannersRepository;
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.content.favorites.FavoritesManager;
import by.a1.common.content.sport.GetCompetitionEventsCalendarForCompetition;
import by.a1.common.content.sport.GetMatches;
import by.a1.common.content.sport.GetTournamentTable;
import by.a1.common.content.stream.StreamRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class GetBlocksWithItemsForPage__Factory implements Factory<GetBlocksWithItemsForPage> {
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public GetBlocksWithItemsForPage createInstance(Scope scope) {
    // The scope is used as given; every lookup below resolves against it, and one failing lookup
    // stops the build before the constructor runs.
    Scope currentScope = getTargetScope(scope);
    ConfigUseCase configUseCase = currentScope.getInstance(ConfigUseCase.class);
    CardsUseCase cardUseCase = currentScope.getInstance(CardsUseCase.class);
    GetTournamentTable getTournamentTable = currentScope.getInstance(GetTournamentTable.class);
    GetCompetitionEventsCalendarForCompetition getCompetitionEventsCalendarForCompetition = currentScope.getInstance(GetCompetitionEventsCalendarForCompetition.class);
    // The local names here and at the CardsUseCase lookup differ from their types; only the class
    // passed to getInstance decides what is resolved.
    ObserveCurrentProgramLine getCurrentProgram = currentScope.getInstance(ObserveCurrentProgramLine.class);
    GetMatches getMatches = currentScope.getInstance(GetMatches.class);
    StreamRepository streamRepository = currentScope.getInstance(StreamRepository.class);
    FavoritesManager favoritesManager = currentScope.getInstance(FavoritesManager.class);
    UserUseCase userUseCase = currentScope.getInstance(UserUseCase.class);
    BannersRepository bannersRepository = currentScope.getInstance(BannersRepository.class);
    // Arguments follow the constructor's parameter order; since all ten types differ, a swapped
    // pair is a compile error rather than a silent mix-up.
    GetBlocksWithItemsForPage getBlocksWithItemsForPage = new GetBlocksWithItemsForPage(configUseCase, cardUseCase, getTournamentTable, getCompetitionEventsCalendarForCompetition, getCurrentProgram, getMatches, streamRepository, favoritesManager, userUseCase, bannersRepository);
    return getBlocksWithItemsForPage;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
