/*
 * Resolves a nullable PaymentMethodResponse to one PaymentMethod subtype. The type text is matched
 * to a PaymentMethodType, card variants are folded onto two base types to pick the subtype, and
 * the result is built from the id plus type-specific fields. Unmatched or incomplete input ends in
 * PaymentMethod.Unknown.INSTANCE.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import by.a1.common.cleanarchitecture.data.model.payments.PaymentMethodResponse;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethod;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethodType;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Card;
import unnamed.EnumKeySelector;
import unnamed.UnaryFunction;

@InjectConstructor
public final class PaymentsMethodMapper {

    public static PaymentMethod toPaymentMethod(final PaymentMethodResponse value) {
        // A null response or type becomes "" and is matched by a first-match scan over
        // PaymentMethodType keys, with UNKNOWN as the fallback.
        String typeCode = value != null ? value.getType() : null;
        if (typeCode == null) {
            typeCode = "";
        }
        final UnaryFunction[] typeSelectors = {new EnumKeySelector(14)};
        PaymentMethodType methodType = null;
        for (PaymentMethodType type : PaymentMethodType.values()) {
            if (Intrinsics.areEqual(typeSelectors[0].invoke(type), typeCode)) {
                methodType = type;
                break;
            }
        }
        if (methodType == null) {
            methodType = PaymentMethodType.UNKNOWN;
        }
        // Defaulted id, used by every subtype except the existing-card branch.
        final String id = value != null && value.getId() != null ? value.getId() : "";
        // Card variants are reduced to the basic new/existing card handling
        final PaymentMethodType cleanupMethodType =
            switch (methodType.ordinal()) {
                case 10, 13 -> PaymentMethodType.NEW_CARD;
                case 11, 14 -> PaymentMethodType.EXISTING_CARD;
                default -> methodType;
            };
        // Ordinal 1 needs an instructions URL and ordinal 2 needs both id and last4, or else
        // Unknown is returned; ordinal 4 and any unlisted ordinal also give Unknown.
        return switch (cleanupMethodType.ordinal()) {
                case 0 -> new PaymentMethod.Direct.InApp(id);
                case 1 -> value != null && value.getInstructionsUrl() != null
                    ? new PaymentMethod.Indirect.Cash(id, value.getInstructionsUrl()) : PaymentMethod.Unknown.INSTANCE;
                // Reads the raw id, not the defaulted one, so a missing id gives Unknown; the card
                // keeps the unfolded methodType, as NewCard does below, so the variant survives
                // the folding.
                case 2 -> {
                    final String cardId = value != null ? value.getId() : null;
                    final String cardLast4 = value != null ? value.getLast4() : null;
                    yield cardId != null && cardLast4 != null
                        ? new PaymentMethod.Direct.ExistingCard(
                            new Card(cardId, cardLast4, value.getBrand()),
                            methodType
                        ) : PaymentMethod.Unknown.INSTANCE;
                }
                case 3 -> new PaymentMethod.Indirect.External(id);
                case 5 -> new PaymentMethod.Indirect.NewCard(id, methodType);
                case 6 -> new PaymentMethod.Direct.Operator(id);
                case 7 -> new PaymentMethod.Direct.Promo(id);
                default -> PaymentMethod.Unknown.INSTANCE;
            };
    }

}
