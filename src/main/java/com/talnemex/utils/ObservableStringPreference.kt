/*
 * Wraps a string preference so its value can be observed: every change notification pushes the
 * current value into a subject that holds the latest value.
 */
package com.talnemex.utils

import com.talnemex.tools.preferences.StringPreference

import rx.Observable
import rx.subjects.BehaviorSubject

class ObservableStringPreference(preferenceKey: String) : StringPreference(preferenceKey) {

    private val subject = BehaviorSubject.create(value)

    /**
     * New subscribers get the current value at once, and equal consecutive values are dropped.
     */
    fun observe(): Observable<String> {
        return subject.asObservable().distinctUntilChanged()
    }

    override fun notifyValueChangedInternal() {
        super.notifyValueChangedInternal()
        subject.onNext(value)
    }
}
