/*
 * Carries one nullable flag that Gson maps from the JSON key.
 */
package com.talnemex.v3.dto.configs

import com.google.gson.annotations.SerializedName

/**
 * Null means the key was absent or null.
 */
class ServerGeneratedConfigDto(
    @SerializedName("cancel_conflicting_plans") val cancelConflictingPlans: Boolean?
)
