package by.a1.androidTv.newscreens.player.state

/** Size class of the player preview on the TV screen: none in fullscreen, else small or large mini. */
enum class PreviewSizeBucket {
    None,
    MiniSmall,
    MiniLarge,
}
