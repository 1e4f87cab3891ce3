/*
 * Takes a Boolean flag and returns at once without doing anything.
 */
package com.talnemex.smartphone.screens.personal.edit.account

private suspend fun collectWhenResumed7Collector(second: Boolean) {}
