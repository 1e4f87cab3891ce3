// Stand-in for DiscreteScrollView's item transformer interface (see ../DiscreteScrollView.kt).
package com.yarolegovich.discretescrollview.transform

import android.view.View

interface DiscreteScrollItemTransformer {
    /** position is the item's distance from the centre in item widths: 0 at the centre. */
    fun transformItem(item: View, position: Float)
}
