package by.a1.smartphone.screens.playerNew.components

/**
 * Действия для управления воспроизведением — воспроизведение/пауза, перемотка, навигация.
 *
 * [onPlayPause] — тоггл воспроизведения/паузы.
 * [onSeekBack] — перемотка назад.
 * [onSeekForward] — перемотка вперёд.
 * [onPrevious] — переход к предыдущему.
 * [onNext] — переход к следующему.
 * [onRewind10] — скип назад на 10.
 * [onForward10] — скип вперёд на 10.
 */
data class PlayerControlsActions(
    val onPlayPause: () -> Unit = {},
    val onSeekBack: () -> Unit = {},
    val onSeekForward: () -> Unit = {},
    val onPrevious: () -> Unit = {},
    val onNext: () -> Unit = {},
    val onRewind10: () -> Unit = {},
    val onForward10: () -> Unit = {},
)
