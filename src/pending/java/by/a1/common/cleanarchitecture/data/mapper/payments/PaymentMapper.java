/*
 * Turns a nullable PaymentResponse into a Payment by resolving its status text to a
 * PaymentStatusType, building the matching PaymentStatus and copying the remaining fields. Status
 * and error reason are resolved the same way: a linear scan of an enum's values that compares each
 * constant's EnumKeySelector key with the response text and falls back to UNKNOWN.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import android.content.Context;

import by.a1.common.cleanarchitecture.data.mapper.product.MoneyMapper;
import by.a1.common.cleanarchitecture.data.model.payments.PaymentErrorReasonResponse;
import by.a1.common.cleanarchitecture.data.model.payments.PaymentResponse;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentErrorReason;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentErrorReasonType;
import by.a1.common.payments.PaymentStatus;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentStatusType;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.EnumKeySelector;
import unnamed.Payment;
import unnamed.StringExtensionsKt;
import unnamed.UnaryFunction;

@InjectConstructor
public final class PaymentMapper {

    public final MoneyMapper moneyMapper;

    public final PaymentErrorReasonMapper errorReasonMapper;

    /**
     * Each argument goes to Intrinsics.checkNotNullParameter in the order context,
     * moneyMapper, errorReasonMapper before any field is set; context is not stored.
     */
    public PaymentMapper(
        final Context context,
        final MoneyMapper moneyMapper,
        final PaymentErrorReasonMapper errorReasonMapper
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(moneyMapper, "moneyMapper");
        Intrinsics.checkNotNullParameter(errorReasonMapper, "errorReasonMapper");
        this.moneyMapper = moneyMapper;
        this.errorReasonMapper = errorReasonMapper;
    }

    public Payment toPayment(final PaymentResponse value) {
        // A null response or status becomes the empty string, so the comparison below always
        // receives a non-null string.
        String status = value != null ? value.getStatus() : null;
        if (status == null) {
            status = "";
        }
        final UnaryFunction[] statusSelectors = {new EnumKeySelector(11)};
        PaymentStatusType statusType = null;
        // The first constant whose key equals the text wins; with no match statusType is set to
        // UNKNOWN below, so it is never null at the switch.
        for (PaymentStatusType type : PaymentStatusType.values()) {
            if (Intrinsics.areEqual(statusSelectors[0].invoke(type), status)) {
                statusType = type;
                break;
            }
        }
        if (statusType == null) {
            statusType = PaymentStatusType.UNKNOWN;
        }
        final PaymentStatus paymentStatus;
        // The branch is chosen by ordinal: 0 gives Pending with an empty string, 1 builds an
        // Error, 2 Purchased, 3 Idle, and any other ordinal throws NoWhenBranchMatchedException.
        switch (statusType.ordinal()) {
            case 0 -> paymentStatus = new PaymentStatus.Pending("");
            case 1 -> {
                final PaymentErrorReasonResponse errorReasonResponse = value != null
                    ? value.getErrorReason()
                    : null;
                // A missing error reason or code resolves to "" and then, like the status, goes
                // through a PaymentErrorReasonType scan that falls back to UNKNOWN.
                String code = errorReasonResponse != null ? errorReasonResponse.getCode() : null;
                if (code == null) {
                    code = "";
                }
                final UnaryFunction[] reasonSelectors = {new EnumKeySelector(10)};
                PaymentErrorReasonType reasonType = null;
                for (PaymentErrorReasonType type : PaymentErrorReasonType.values()) {
                    if (Intrinsics.areEqual(reasonSelectors[0].invoke(type), code)) {
                        reasonType = type;
                        break;
                    }
                }
                if (reasonType == null) {
                    reasonType = PaymentErrorReasonType.UNKNOWN;
                }
                String message = errorReasonResponse != null ? errorReasonResponse.getMessage() : null;
                if (message == null) {
                    message = "";
                }
                new PaymentErrorReason(reasonType, message);
                // A blank message is stored as null: a message of "  " yields Error(reasonType,
                // null), while "Declined" is kept as is.
                paymentStatus = new PaymentStatus.Error(
                    reasonType,
                    StringExtensionsKt.isBlank(message) ? null : message
                );
            }
            case 2 -> paymentStatus = PaymentStatus.Purchased.INSTANCE;
            case 3 -> paymentStatus = PaymentStatus.Idle.INSTANCE;
            default -> throw new NoWhenBranchMatchedException();
        }
        final String id = value != null ? value.getId() : null;
        // Only id defaults to ""; formUrl, orderNumber and confirmationToken stay null when
        // absent, and a null amount is still handed to MoneyMapper.toMoneyItem.
        return new Payment(
            /* id = */ id == null ? "" : id,
            /* money = */ MoneyMapper.toMoneyItem(value != null ? value.getAmount() : null),
            /* status = */ paymentStatus,
            /* formUrl = */ value != null ? value.getFormUrl() : null,
            /* orderNumber = */ value != null ? value.getOrderNumber() : null,
            /* confirmationToken = */ value != null ? value.getConfirmationToken() : null
        );
    }

}
