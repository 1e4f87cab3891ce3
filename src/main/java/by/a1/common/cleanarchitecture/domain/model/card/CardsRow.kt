/*
 * One row of cards with its id and nullable pagination, made Parcelable through @Parcelize.
 */
package by.a1.common.cleanarchitecture.domain.model.card

import android.os.Parcelable

import by.a1.common.api.meta.Pagination

import kotlinx.parcelize.Parcelize

@Parcelize
data class CardsRow(
    val id: String,
    val items: List<CardItem>,
    val pagination: Pagination?
) : Parcelable
