/*
 * Holds the error hook the Rx tasks call first; it does nothing by default.
 */
package com.talnemex.mvp.tasks

object TasksSettings {
  var globalErrorHandler: (Throwable) -> Unit = {}
}
