/*
 * Holds the attention box content and its visibility as two observable state flows; show publishes
 * new data and marks the box visible, while hide clears the data and hides it.
 */
package by.a1.androidTv.newscreens.helper.manager

import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData

import com.talnemex.kotlin.extensions.coroutine.createStateFlow

import toothpick.InjectConstructor

@InjectConstructor
class AttentionBoxManager {
    private val _attentionBoxData = createStateFlow<AttentionBoxData?>(null)
    private val _visible = createStateFlow(false)

    val attentionBoxData = _attentionBoxData
    val visible = _visible

    fun show(data: AttentionBoxData) {
        // Reset first so that collectors see the same data again
        _attentionBoxData.value = null
        _attentionBoxData.value = data
        // show always leaves the box visible, whereas setVisible can toggle visibility on its own
        // without touching the data.
        setVisible(true)
    }

    fun hide() {
        _attentionBoxData.value = null
        _visible.value = false
    }

    fun setVisible(isVisible: Boolean) {
        _visible.value = isVisible
    }
}
