/*
 * Subclass of DonutProgress that forwards construction unchanged and adds a setText(String?) with
 * an empty body, so calls to it change nothing.
 */
package by.a1.common.player.legacy.widgets

import android.content.Context
import android.util.AttributeSet

import com.github.lzyzsd.circleprogress.DonutProgress

class DonutProgressNoText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DonutProgress(context, attrs, defStyleAttr) {

    // Text is intentionally never drawn
    fun setText(text: String?) {

    }

}
