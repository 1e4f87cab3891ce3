/*
 * Boolean counterpart of the observable string preference: each change notification pushes the
 * value into a BehaviorSubject, and observe() replays the latest value and skips equal repeats.
 * The constructor is protected, so instances come only from subclasses.
 */
package com.talnemex.utils

import com.talnemex.tools.preferences.BooleanPreference

import rx.Observable
import rx.subjects.BehaviorSubject

open class ObservableBooleanPreference protected constructor(preferenceKey: String) : BooleanPreference(preferenceKey) {

    private val subject = BehaviorSubject.create(value)

    fun observe(): Observable<Boolean> {
        return subject.asObservable().distinctUntilChanged()
    }

    override fun notifyValueChangedInternal() {
        super.notifyValueChangedInternal()
        subject.onNext(value)
    }
}
