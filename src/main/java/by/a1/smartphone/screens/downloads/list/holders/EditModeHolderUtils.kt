/*
 * Shared helpers that restyle a row's preview, delete mark and overlay for the downloads edit
 * mode.
 */
package by.a1.smartphone.screens.downloads.list.holders

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import by.a1.smartphone.R
import com.talnemex.kotlin.extensions.view.setVisible

object EditModeHolderUtils {

    /**
     * markedToDelete has three states: null means the row is not in edit mode, and true or false
     * means it is. Any non-null value shades the preview.
     */
    fun updatePreviewColorFilter(markedToDelete: Boolean?, preview: ImageView) {
        if (markedToDelete != null) {
            preview.setColorFilter(ContextCompat.getColor(preview.context, R.color.shadow_transparent), PorterDuff.Mode.SRC_OVER)
        } else {
            preview.clearColorFilter()
        }
    }

    /**
     * The mark is hidden for null; otherwise a filled circle shows for true and an empty one for
     * false.
     */
    fun updateDeleteMarkState(markedToDelete: Boolean?, deleteMark: ImageView) {
        val visible = markedToDelete != null
        deleteMark.setVisible(visible)
        if (visible) {
            deleteMark.setImageResource(
                if (markedToDelete == true)
                    R.drawable.ic_icon_check_circle
                else
                    R.drawable.ic_icon_check_circle_empty
            )
        }
    }

    fun setOverlayColor(isEditMode: Boolean, overlay: View) {
        overlay.setBackgroundColor(
            ContextCompat.getColor(
                overlay.context,
                if (isEditMode) R.color.shadow_transparent else android.R.color.transparent
            )
        )
    }
}
