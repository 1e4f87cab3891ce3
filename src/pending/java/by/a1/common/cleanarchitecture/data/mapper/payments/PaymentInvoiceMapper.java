/*
 * Maps a nullable PaymentInvoiceResponse to a PaymentInvoice that holds only its id.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import by.a1.common.cleanarchitecture.data.model.payments.PaymentInvoiceResponse;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentInvoice;

import toothpick.InjectConstructor;

@InjectConstructor
public final class PaymentInvoiceMapper {

    /**
     * A null response and a null id both give a PaymentInvoice whose id is the empty string.
     */
    public static PaymentInvoice toPaymentInvoice(final PaymentInvoiceResponse value) {
        final String id = value != null ? value.getId() : null;
        return new PaymentInvoice(id == null ? "" : id);
    }

}
