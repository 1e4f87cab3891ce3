/*
 * Empty TypeCapture subclass that adds no members of its own.
 */
package by.a1.common.cleanarchitecture.data.model.api.general;

import unnamed.TypeCapture;

public final class OneItemResponseKt$parseOneItemResponse$1$type$1 extends TypeCapture {
}
