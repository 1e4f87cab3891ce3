/*
 * Enumerates stages that each carry a float factor, except Peace, which carries NaN.
 */
package by.a1.common.widgets.autosizetext

@Suppress("EnumEntryName", "SpellCheckingInspection")
enum class SizeDecreasingStage(val value: Float) {
    Offense(0.5f),
    Defence(1.2f),
    Diplomacy(0.95f),
    Peace(Float.NaN)
}
