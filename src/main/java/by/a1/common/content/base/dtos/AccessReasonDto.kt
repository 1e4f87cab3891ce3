/*
 * Gson-mapped reason for an access decision, with a status, the purchased object as a string and
 * an optional rent plan.
 */
package by.a1.common.content.base.dtos

import by.a1.common.content.events.dto.PeriodDto
import com.google.gson.annotations.SerializedName

class AccessReasonDto(
    @SerializedName("status")
    val status: String,
    @SerializedName("object")
    val purchaseObject: String,
    @SerializedName("rent_plan")
    val rentPlan: ReasonPlanDto?,
) {
    /**
     * The JSON key access_period maps to availableForDuration and duration maps to
     * startWatchingInPeriod, so keep the SerializedName keys when renaming fields.
     */
    data class ReasonPlanDto(
        @SerializedName("id")
        val id: String,
        @SerializedName("access_period")
        val availableForDuration: PeriodDto,
        @SerializedName("duration")
        val startWatchingInPeriod: PeriodDto,
        @SerializedName("type")
        val type: String,
    )
}
