/*
 * Declares an empty marker interface with no members to implement.
 */
package by.a1.common.incrementallist.interfaces

interface CanHandleScrollNearToEnd
