/*
 * Marker type that bounds which callbacks a BaseViewHolder can hold.
 */
package by.a1.common_ui.adapter

interface BaseItemListener
