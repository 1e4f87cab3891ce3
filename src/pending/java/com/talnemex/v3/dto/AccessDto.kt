/*
 * Pairs an allowed flag with the resource it applies to.
 */
package com.talnemex.v3.dto

class AccessDto(
    val allowed: Boolean,
    val resource: ItemWithId
)
