/*
 * Builds a PagesRepositoryImpl for Toothpick from an ApiProvider, a UserUseCase and a PageMapper
 * resolved in the caller's scope. Resolving UserUseCase pulls in its own dependencies through
 * UserUseCase__Factory further down. That factory needs a UserRepository, a SessionRepository and
 * a ProfileStorage in the same scope chain, so page repositories depend on them too.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.page;

import by.a1.common.cleanarchitecture.data.mapper.page.PageMapper;
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PagesRepositoryImpl__Factory implements Factory<PagesRepositoryImpl> {
  @Override
  public PagesRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    // This lookup may build a new UserUseCase, since UserUseCase__Factory asks for no singleton
    // caching.
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    PageMapper pageMapper = targetScope.getInstance(PageMapper.class);
    return new PagesRepositoryImpl(apiProvider,userUseCase,pageMapper);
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
