/*
 * Receives an ApiProvider and six payment mappers and passes each to checkNotNullArgument under
 * its parameter name. It keeps the provider and the mappers it needs in public final fields. A
 * static helper reaches the AuthCache API through the stored ApiProvider, so code that holds only
 * a repository instance can obtain that API without a provider of its own.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.payments;

import by.a1.common.cleanarchitecture.data.mapper.payments.ExternalPaymentFormMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentHistoryEntryMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentInvoiceMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentsMethodMapper;
import by.a1.common.cleanarchitecture.data.model.payments.InAppValidationMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AuthCache;
import unnamed.CacheName;
import unnamed.PaymentsRepository;

@InjectConstructor
public final class PaymentsRepositoryImpl implements PaymentsRepository {
    /**
     * Shared by every request made through this repository, and read from outside the instance by
     * getAuthCache.
     */
    public final ApiProvider apiProvider;
    public final InAppValidationMapper inAppValidationMapper;
    public final PaymentInvoiceMapper paymentInvoiceMapper;
    public final PaymentMapper paymentMapper;
    public final PaymentsMethodMapper paymentsMethodMapper;
    public final ExternalPaymentFormMapper externalPaymentFormMapper;

    /**
     * Every argument is checked before any field is assigned, each under the name it has in this
     * signature.
     */
    public PaymentsRepositoryImpl(ApiProvider apiProvider, InAppValidationMapper inAppValidationMapper, PaymentInvoiceMapper paymentInvoiceMapper, PaymentMapper paymentMapper, PaymentsMethodMapper paymentsMethodMapper, ExternalPaymentFormMapper externalPaymentFormMapper, PaymentHistoryEntryMapper paymentHistoryEntryMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(inAppValidationMapper, "inAppValidationMapper");
        Intrinsics.checkNotNullParameter(paymentInvoiceMapper, "paymentInvoiceMapper");
        Intrinsics.checkNotNullParameter(paymentMapper, "paymentMapper");
        Intrinsics.checkNotNullParameter(paymentsMethodMapper, "paymentsMethodMapper");
        Intrinsics.checkNotNullParameter(externalPaymentFormMapper, "externalPaymentFormMapper");
        Intrinsics.checkNotNullParameter(paymentHistoryEntryMapper, "paymentHistoryEntryMapper");
        this.apiProvider = apiProvider;
        this.inAppValidationMapper = inAppValidationMapper;
        this.paymentInvoiceMapper = paymentInvoiceMapper;
        this.paymentMapper = paymentMapper;
        this.paymentsMethodMapper = paymentsMethodMapper;
        this.externalPaymentFormMapper = externalPaymentFormMapper;
    }

    /**
     * Static and taking the repository as a parameter, it asks apiProvider for the AuthCache
     * interface under CacheName.AUTH_CACHE and casts the result. A null repository fails on the
     * field access with a NullPointerException.
     */
    public static final AuthCache getAuthCache(PaymentsRepositoryImpl repository) {
        return (AuthCache)repository.apiProvider.getApi(AuthCache.class, CacheName.AUTH_CACHE);
    }
}
