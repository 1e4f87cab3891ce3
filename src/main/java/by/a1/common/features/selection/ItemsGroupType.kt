/*
 * An empty abstract base that group kinds extend; Stub is one.
 */
package by.a1.common.features.selection

abstract class ItemsGroupType
