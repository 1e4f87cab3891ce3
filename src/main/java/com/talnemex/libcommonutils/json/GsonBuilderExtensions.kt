/*
 * Helpers that use reified type parameters to pick the classes passed to
 * GsonBuilder.registerTypeAdapter, delegating to MultitypeDeserializer.build or
 * WrapperTypeDeserializer and returning the builder for chaining.
 */
package com.talnemex.libcommonutils.json

import com.google.gson.GsonBuilder

inline fun <reified T : Any> GsonBuilder.multitypeDeserializer(distinctByField: String, noinline build: MultitypeDeserializer.Builder<T>.() -> Unit): GsonBuilder {
    return registerTypeAdapter(T::class.java, MultitypeDeserializer.build(distinctByField, build))
}

inline fun <reified TWrapper : Any, reified TItem : Any> GsonBuilder.wrapperDeserializer(noinline wrap: (item: TItem) -> TWrapper): GsonBuilder {
    return registerTypeAdapter(TWrapper::class.java, WrapperTypeDeserializer(TItem::class.java, wrap))
}
