package by.a1.androidTv.newscreens.newsearch.ui
