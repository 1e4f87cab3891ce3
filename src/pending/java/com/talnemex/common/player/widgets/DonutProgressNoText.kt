/*
 * Wraps the library's donut progress view so that text passed through setText is dropped.
 */
package com.talnemex.common.player.widgets

import android.content.Context
import android.util.AttributeSet
import com.github.lzyzsd.circleprogress.DonutProgress

class DonutProgressNoText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : DonutProgress(context, attrs, defStyleAttr) {

    /**
     * The empty body discards every call, whatever the text, including null.
     */
    override fun setText(text: String?) {
        // ignore text to disable this functionality
    }
}
