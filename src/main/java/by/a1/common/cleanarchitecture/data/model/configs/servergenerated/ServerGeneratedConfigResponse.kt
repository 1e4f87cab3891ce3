/*
 * Gson model that carries one optional cancel_conflicting_plans flag, which is null when the key
 * is absent.
 */
package by.a1.common.cleanarchitecture.data.model.configs.servergenerated

import com.google.gson.annotations.SerializedName

data class ServerGeneratedConfigResponse(
    @SerializedName("cancel_conflicting_plans")
    val cancelConflictingPlans: Boolean? = null,
)
