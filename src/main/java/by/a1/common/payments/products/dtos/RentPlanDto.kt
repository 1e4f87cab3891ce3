/*
 * Holds a rental plan as Gson reads it: an access period, a second period stored under the JSON
 * key "duration", phases, a type string and an optional quality.
 */
package by.a1.common.payments.products.dtos

import by.a1.common.content.events.dto.PeriodDto
import com.google.gson.annotations.SerializedName

data class RentPlanDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("access_period")
    val availableForDuration: PeriodDto,
    @SerializedName("duration")
    val startWatchingInPeriod: PeriodDto,
    @SerializedName("phases")
    val phases: List<PhaseDto>,
    @SerializedName("type")
    val type: String,
    @SerializedName("quality")
    val quality: String?,
)
