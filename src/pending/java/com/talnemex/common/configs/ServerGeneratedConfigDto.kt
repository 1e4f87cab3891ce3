/*
 * Gson model of the optional server-generated config, holding one nullable flag.
 */
package com.talnemex.common.configs

import com.google.gson.annotations.SerializedName

class ServerGeneratedConfigDto(
    @SerializedName("cancel_conflicting_plans")
    val cancelConflictingPlans: Boolean?,
)
