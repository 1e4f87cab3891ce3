package by.a1.smartphone.screens.playerNew.components

/**
 * Колбэки для мини-бара.
 *
 * [onExpand] — раскрыть плеер.
 * [onPlayPause] — пауза/воспроизведение.
 * [onClose] — закрыть мини-плеер.
 */
data class MiniPlayerBarActions(
    val onExpand: () -> Unit,
    val onPlayPause: () -> Unit,
    val onClose: () -> Unit,
)
