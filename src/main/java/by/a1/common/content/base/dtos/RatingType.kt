/*
 * Source keys that match the strings RatingDto's companion looks up.
 */
package by.a1.common.content.base.dtos

enum class RatingType(val value: String) {
    IMDB("imdb"),
    KINOPOISK("kinopoisk"),
    USERS("users")
}
