package by.a1.androidTv.newscreens.newblocks.data

/** Whether a block shows its placeholder or its loaded content. */
enum class UiBlockState {
    PLACEHOLDER,
    LOADED,
}
