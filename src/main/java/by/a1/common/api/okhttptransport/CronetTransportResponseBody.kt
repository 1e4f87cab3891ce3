/*
 * Wraps an OkHttp ResponseBody and forwards content type, length and source to it. Closing closes
 * the delegate first and then runs the subclass's customCloseHook.
 */
package by.a1.common.api.okhttptransport

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

abstract class CronetTransportResponseBody(private val delegate: ResponseBody) : ResponseBody() {
    override fun contentType(): MediaType? = delegate.contentType()
    override fun contentLength(): Long = delegate.contentLength()
    override fun source(): BufferedSource = delegate.source()
    override fun close() {
        delegate.close()
        customCloseHook()
    }

    abstract fun customCloseHook()
}
