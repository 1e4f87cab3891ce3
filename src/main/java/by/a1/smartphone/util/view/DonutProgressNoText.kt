package by.a1.smartphone.util.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.lzyzsd.circleprogress.DonutProgress

class DonutProgressNoText : DonutProgress {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // The served DonutProgress draws its percentage itself; a transparent colour hides it.
        textColor = Color.TRANSPARENT
    }

    /**
     * Any text passed here is dropped, so callers cannot set a label.
     */
    fun setText(text: String?) {}
}
