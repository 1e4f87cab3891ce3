package com.talnemex.common.content.base

/**
 * A class used to wrap only id of the resource
 */
data class ItemWithId(val id: String)
