/*
 * Implements the account repository on top of an ApiProvider and three mappers injected through
 * the constructor. getAuthApi fetches an AccountApi under ApiAuthType.AUTH. The three flow methods
 * each wrap a newly built block in a BlockFlow, handing the block this repository instance.
 * callAuthApi sends an AccountRequest through the authenticated API and collapses the outcome to a
 * marker value.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.account;

import by.a1.common.cleanarchitecture.data.mapper.user.account.AccountItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.account.AccountPinCodeValidityMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.viewsummary.ViewSummaryMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import unnamed.AccountApi;
import unnamed.AccountBlock;
import unnamed.AccountFlagBlock;
import unnamed.AccountRepository;
import unnamed.AccountRequest;
import unnamed.AccountValueBlock;
import unnamed.ApiAuthType;
import kotlin.jvm.internal.Intrinsics;
import unnamed.BlockFlow;
import unnamed.EmptyResult;
import unnamed.SuspendMarker;

@InjectConstructor
public final class AccountRepositoryImpl implements AccountRepository {
    public final AccountPinCodeValidityMapper pinCodeValidityMapper;
    public final AccountItemMapper accountItemMapper;
    public final ViewSummaryMapper viewSummaryMapper;
    public final ApiProvider apiProvider;

    /**
     * The constructor checks all four arguments, then stores them. The parameter name
     * accountPinCodeValidityMapper ends up in the field pinCodeValidityMapper.
     */
    public AccountRepositoryImpl(AccountPinCodeValidityMapper accountPinCodeValidityMapper, AccountItemMapper accountItemMapper, ViewSummaryMapper viewSummaryMapper, ApiProvider apiProvider) {
        Intrinsics.checkNotNullParameter(accountPinCodeValidityMapper, "accountPinCodeValidityMapper");
        Intrinsics.checkNotNullParameter(accountItemMapper, "accountItemMapper");
        Intrinsics.checkNotNullParameter(viewSummaryMapper, "viewSummaryMapper");
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        this.pinCodeValidityMapper = accountPinCodeValidityMapper;
        this.accountItemMapper = accountItemMapper;
        this.viewSummaryMapper = viewSummaryMapper;
        this.apiProvider = apiProvider;
    }

    /**
     * A new lookup runs on each call; nothing is cached in the repository.
     */
    public final AccountApi getAuthApi() {
        Class cls = AccountApi.class;
        return (AccountApi) this.apiProvider.getApi(cls, ApiAuthType.AUTH);
    }

    /**
     * The flag z is passed unchanged into AccountFlagBlock. Each call builds a separate block and
     * flow, so two calls never share one flow.
     */
    public final BlockFlow getAccountFlow(boolean z) {
        AccountFlagBlock block = new AccountFlagBlock(null, this, z);
        return new BlockFlow(block);
    }

    /**
     * AccountBlock is built with 0, null and this repository, and a fresh BlockFlow is returned
     * each time.
     */
    public final BlockFlow getAccountInfoFlow() {
        AccountBlock block = new AccountBlock(0, null, this);
        return new BlockFlow(block);
    }

    // Returns the suspension marker while the call is pending, otherwise the empty result
    public final Object callAuthApi(AccountRequest request) {
        // getAuthApi is resolved anew for each request.
        Object result = getAuthApi().request(request);
        // The identity check against COROUTINE_SUSPENDED passes the marker through. Any other
        // value, including whatever the API returned, is replaced by EmptyResult.INSTANCE, so the
        // response body never reaches the caller.
        return result == SuspendMarker.COROUTINE_SUSPENDED ? result : EmptyResult.INSTANCE;
    }

    public final BlockFlow getAccountFlowFor(String str) {
        // The string argument is passed to AccountValueBlock as given, with no null or empty check
        // here.
        AccountValueBlock block = new AccountValueBlock(this, str, null, 1);
        return new BlockFlow(block);
    }
}
