/*
 * Stadium location; both title and city may be null.
 */
package by.a1.common.content.sport.dtos

class StadiumDto(
    val title: String?,
    val city: String?,
)
