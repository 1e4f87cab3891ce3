/*
 * Creates AccountRepositoryImpl for Toothpick by resolving the pin code validity mapper, account
 * item mapper, view summary mapper and ApiProvider from the supplied scope. createInstance builds
 * a new repository on every call. The annotation queries all answer false, so the factory asks
 * Toothpick for no singleton, scope or releasable treatment.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.account;

import by.a1.common.cleanarchitecture.data.mapper.user.account.AccountItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.account.AccountPinCodeValidityMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.viewsummary.ViewSummaryMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class AccountRepositoryImpl__Factory implements Factory<AccountRepositoryImpl> {
  @Override
  public AccountRepositoryImpl createInstance(Scope scope) {
    // getTargetScope returns its argument, so lookups use exactly the scope the caller supplied.
    Scope targetScope = getTargetScope(scope);
    AccountPinCodeValidityMapper accountPinCodeValidityMapper2 = targetScope.getInstance(AccountPinCodeValidityMapper.class);
    AccountItemMapper accountItemMapper2 = targetScope.getInstance(AccountItemMapper.class);
    ViewSummaryMapper viewSummaryMapper2 = targetScope.getInstance(ViewSummaryMapper.class);
    ApiProvider apiProvider2 = targetScope.getInstance(ApiProvider.class);
    // Unlike the other repositories, the ApiProvider comes last here, matching this constructor's
    // parameter order.
    return new AccountRepositoryImpl(accountPinCodeValidityMapper2, accountItemMapper2, viewSummaryMapper2, apiProvider2);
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
