package by.a1.common.cleanarchitecture.domain.model.card

/**
 * How a card's content stands in time (the API's card `modification`): a programme that is past,
 * current, future or in catch-up, or nothing special. An event or a match may name it its own way.
 */
enum class ModificationCardItemType(val value: String, val eventValue: String = value, val matchValue: String = value) {
    DEFAULT("default"),
    PAST("past"),
    CURRENT("current"),
    FUTURE("future"),
    CATCHUP("catchup"),
}
