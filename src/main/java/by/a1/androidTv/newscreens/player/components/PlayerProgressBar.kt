package by.a1.androidTv.newscreens.player.components
