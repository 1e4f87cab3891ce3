/*
 * Builds an ExternalPaymentForm from a nullable ExternalPaymentFormResponse through one static,
 * stateless method.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import by.a1.common.cleanarchitecture.data.model.payments.ExternalPaymentFormResponse;
import by.a1.common.cleanarchitecture.domain.model.payments.ExternalPaymentForm;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ExternalPaymentFormMapper {

    /**
     * Each missing string among url, planId and username becomes empty, and the last argument is
     * true only when getExternalBrowser() holds a non-null true, so a null value maps to ("", "",
     * "", false).
     */
    public static ExternalPaymentForm toExternalPaymentForm(final ExternalPaymentFormResponse value) {
        final String url = value != null ? value.getUrl() : null;
        final String planId = value != null ? value.getPlanId() : null;
        final String username = value != null ? value.getUsername() : null;
        return new ExternalPaymentForm(
            url == null ? "" : url,
            planId == null ? "" : planId,
            username == null ? "" : username,
            value != null && value.getExternalBrowser() != null
                && value.getExternalBrowser()
        );
    }

}
