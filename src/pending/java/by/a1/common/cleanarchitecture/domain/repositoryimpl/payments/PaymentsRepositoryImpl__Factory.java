/*
 * Builds PaymentsRepositoryImpl for Toothpick by resolving its ApiProvider and six mappers from
 * the requesting scope, then passing all seven to the constructor, which checks each one. All
 * lookups finish before construction begins, so a dependency that cannot be resolved stops the
 * request before any repository exists. Every annotation flag is false and the target scope is the
 * given one, so Toothpick caches nothing and makes a new repository, with the lookups repeated,
 * for each request.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.payments;

import by.a1.common.cleanarchitecture.data.mapper.payments.ExternalPaymentFormMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentHistoryEntryMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentInvoiceMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentMapper;
import by.a1.common.cleanarchitecture.data.mapper.payments.PaymentsMethodMapper;
import by.a1.common.cleanarchitecture.data.model.payments.InAppValidationMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class PaymentsRepositoryImpl__Factory implements Factory<PaymentsRepositoryImpl> {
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
  public PaymentsRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    // InAppValidationMapper comes from the data.model.payments package rather than data.mapper
    // like the others, so moving either package means updating this import as well as the
    // repository's.
    InAppValidationMapper inAppValidationMapper = targetScope.getInstance(InAppValidationMapper.class);
    PaymentInvoiceMapper paymentInvoiceMapper = targetScope.getInstance(PaymentInvoiceMapper.class);
    PaymentMapper paymentMapper = targetScope.getInstance(PaymentMapper.class);
    PaymentsMethodMapper paymentsMethodMapper = targetScope.getInstance(PaymentsMethodMapper.class);
    ExternalPaymentFormMapper externalPaymentFormMapper = targetScope.getInstance(ExternalPaymentFormMapper.class);
    PaymentHistoryEntryMapper paymentHistoryEntryMapper = targetScope.getInstance(PaymentHistoryEntryMapper.class);
    PaymentsRepositoryImpl paymentsRepositoryImpl = new PaymentsRepositoryImpl(apiProvider, inAppValidationMapper, paymentInvoiceMapper, paymentMapper, paymentsMethodMapper, externalPaymentFormMapper, paymentHistoryEntryMapper);
    return paymentsRepositoryImpl;
  }
}
