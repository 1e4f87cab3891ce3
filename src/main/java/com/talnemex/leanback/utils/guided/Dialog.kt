/*
 * Optional title, message and button texts for GuidedScreen.showDialog.
 */
package com.talnemex.leanback.utils.guided

class Dialog(val title: String? = null, val message: String? = null, val positiveText: String? = null, val negativeText: String? = null)
