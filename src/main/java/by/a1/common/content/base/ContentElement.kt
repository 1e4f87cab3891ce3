package by.a1.common.content.base

/**
 * Base tag interface
 */
interface ContentElement
