/*
 * Builds horizontal and vertical non-reversed LinearLayoutManager instances for a RecyclerView
 * from a given context, one new instance per call.
 */
package by.a1.smartphone.util.details

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object DetailsUtils {

    fun horizontalLayoutManager(context: Context) = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    fun verticalLayoutManager(context: Context) = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
}
