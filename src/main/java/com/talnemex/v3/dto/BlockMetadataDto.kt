package com.talnemex.v3.dto

/**
 * The older API's block metadata, as `PageBlockType.fromDto` reads it.
 */
class BlockMetadataDto(
    val embedded_player: Boolean?
)
