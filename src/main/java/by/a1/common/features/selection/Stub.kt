/*
 * A stateless singleton group type, usable wherever an ItemsGroupType is needed.
 */
package by.a1.common.features.selection

object Stub: ItemsGroupType()
