package androidx.databinding;

import androidx.annotation.Nullable;

/**
 * Stand-in for data binding's runtime ObservableField: a value that tells its callbacks when set to another
 * (not the same) object.
 */
public class ObservableField<T> extends BaseObservable {
    @Nullable
    private T value;

    public ObservableField() {
    }

    public ObservableField(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T get() {
        return value;
    }

    public void set(@Nullable T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
