/*
 * Holds the current pin code request in an observable state that starts at null: updateState
 * replaces the request and reset clears it.
 */
package by.a1.androidTv.newscreens.helper.manager;

import toothpick.InjectConstructor;

import unnamed.KotlinSupport;
import unnamed.MutableValueState;
import unnamed.PinCodeRequest;

@InjectConstructor
public final class PinCodePageManager {
    public final MutableValueState pinCodeState = KotlinSupport.newMutableState(null);

    public final void updateState(PinCodeRequest request) {
        // Clearing to null first means the compareAndSet below stores the request unless another
        // caller set a value in between.
        this.pinCodeState.setValue(null);
        this.pinCodeState.compareAndSet(null, request);
    }

    public final void reset() {
        this.pinCodeState.setValue(null);
    }

    public final MutableValueState getPinCodeState() {
        return this.pinCodeState;
    }
}
