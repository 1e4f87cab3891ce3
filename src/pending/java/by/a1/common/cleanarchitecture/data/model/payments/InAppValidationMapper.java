/*
 * Converts between the domain InAppValidation and InAppValidationResponse, linking each
 * PaymentStatusType to its string through the type's value field in both directions. Reading a
 * response never fails: missing fields get defaults and an unrecognised status becomes UNKNOWN.
 */
package by.a1.common.cleanarchitecture.data.model.payments;

import by.a1.common.cleanarchitecture.domain.model.payments.InAppValidation;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentStatusType;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ValueMapperKt;

@InjectConstructor
public final class InAppValidationMapper {

    public InAppValidationResponse mapFromEntity(InAppValidation entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        // The status goes through mapValue with getStatusValue, and the id is passed on unchanged.
        return new InAppValidationResponse(entity.id, ValueMapperKt.mapValue(entity.status, type -> getStatusValue((PaymentStatusType) type)));
    }

    /**
     * Accepts a null model, in which case both id and status take their defaults.
     */
    public InAppValidation mapToEntity(InAppValidationResponse model) {
        String id = model != null ? model.getId() : null;
        if (id == null) {
            id = "";
        }
        String status = model != null ? model.getStatus() : null;
        if (status == null) {
            status = "";
        }
        // Ищем статус по строковому значению, иначе UNKNOWN
        PaymentStatusType found = null;
        // Scans in declaration order and the first type whose value equals status wins. A status
        // that matches no value leaves found null, which gives UNKNOWN.
        for (PaymentStatusType type : PaymentStatusType.values()) {
            if (Intrinsics.areEqual(getStatusKey(type), status)) {
                found = type;
                break;
            }
        }
        return new InAppValidation(
            id,
            found != null ? found : PaymentStatusType.UNKNOWN
        );
    }

    private static String getStatusValue(PaymentStatusType paymentStatusType) {
        Intrinsics.checkNotNullParameter(paymentStatusType, "it");
        return paymentStatusType.value;
    }

    /**
     * Returns the same field as getStatusValue, so a status written by mapFromEntity is found
     * again by mapToEntity.
     */
    private static String getStatusKey(PaymentStatusType paymentStatusType) {
        Intrinsics.checkNotNullParameter(paymentStatusType, "it");
        return paymentStatusType.value;
    }
}
