/*
 * Supplies Toothpick with CompetitionRepositoryImpl instances. createInstance looks up
 * CompetitionMapper and ApiProvider in the requesting scope and constructs the repository from
 * them. Because no scope or singleton flag is set, every call builds a fresh repository with its
 * own empty map.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.sport.competition;

import by.a1.common.cleanarchitecture.data.mapper.content.sport.competition.CompetitionMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class CompetitionRepositoryImpl__Factory implements Factory<CompetitionRepositoryImpl> {
  @Override public CompetitionRepositoryImpl createInstance(Scope scope) {
    Scope scope_of_the_app = getTargetScope(scope);
    CompetitionMapper competitionMapper = scope_of_the_app.getInstance(CompetitionMapper.class);
    ApiProvider apiProvider = scope_of_the_app.getInstance(ApiProvider.class);
    // The mapper goes first and the API provider second, matching the constructor; this is the
    // reverse of the lookup order above.
    CompetitionRepositoryImpl competitionRepositoryImpl = new CompetitionRepositoryImpl(competitionMapper, apiProvider);
    return competitionRepositoryImpl;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
