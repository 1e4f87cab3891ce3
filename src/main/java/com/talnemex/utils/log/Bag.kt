package com.talnemex.utils.log

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners of [com.talnemex.utils.LogTv]: loggers may register while another thread walks
 * the list to dispatch a message.
 */
class Bag<T> : CopyOnWriteArrayList<T>()
