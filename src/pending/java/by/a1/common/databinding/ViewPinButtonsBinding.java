/*
 * Binds the view_pin_buttons layout, inflated directly into a required parent, to twelve typed
 * keypad views. The ten digit keys, zero to nine, are MaterialTextView. The biometric and remove
 * keys are AppCompatImageButton. inflate adds the layout to the parent and calls bind on that
 * parent. bind resolves the twelve ids in a fixed sequence, and the first id it cannot find ends
 * the chain and is named in a NullPointerException.
 */
package by.a1.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.R;

import com.google.android.material.textview.MaterialTextView;

@SuppressWarnings("all")
public final class ViewPinButtonsBinding implements ViewBinding {

    /**
     * The root is the parent given to inflate, or any view passed to bind, and is never cast, so
     * it can be any View type.
     */
    @NonNull
    private final View rootView;

    /**
     * An image-button key; the views under pinButtonBiometric and pinButtonRemove must be
     * AppCompatImageButton or a subclass, or the lookup's cast fails.
     */
    @NonNull
    public final AppCompatImageButton pinButtonBiometric;

    /**
     * A text-view key; each of the ten digit fields, zero to nine, must be a MaterialTextView or a
     * subclass.
     */
    @NonNull
    public final MaterialTextView pinButtonEight;

    @NonNull
    public final MaterialTextView pinButtonFive;

    @NonNull
    public final MaterialTextView pinButtonFour;

    @NonNull
    public final MaterialTextView pinButtonNine;

    @NonNull
    public final MaterialTextView pinButtonOne;

    @NonNull
    public final AppCompatImageButton pinButtonRemove;

    @NonNull
    public final MaterialTextView pinButtonSeven;

    @NonNull
    public final MaterialTextView pinButtonSix;

    @NonNull
    public final MaterialTextView pinButtonThree;

    @NonNull
    public final MaterialTextView pinButtonTwo;

    @NonNull
    public final MaterialTextView pinButtonZero;

    /**
     * Private; bind calls it only after all twelve lookups return non-null, so every public field
     * is set.
     */
    private ViewPinButtonsBinding(
            @NonNull View rootView,
            @NonNull AppCompatImageButton pinButtonBiometric,
            @NonNull MaterialTextView pinButtonEight,
            @NonNull MaterialTextView pinButtonFive,
            @NonNull MaterialTextView pinButtonFour,
            @NonNull MaterialTextView pinButtonNine,
            @NonNull MaterialTextView pinButtonOne,
            @NonNull AppCompatImageButton pinButtonRemove,
            @NonNull MaterialTextView pinButtonSeven,
            @NonNull MaterialTextView pinButtonSix,
            @NonNull MaterialTextView pinButtonThree,
            @NonNull MaterialTextView pinButtonTwo,
            @NonNull MaterialTextView pinButtonZero
    ) {
        this.rootView = rootView;
        this.pinButtonBiometric = pinButtonBiometric;
        this.pinButtonEight = pinButtonEight;
        this.pinButtonFive = pinButtonFive;
        this.pinButtonFour = pinButtonFour;
        this.pinButtonNine = pinButtonNine;
        this.pinButtonOne = pinButtonOne;
        this.pinButtonRemove = pinButtonRemove;
        this.pinButtonSeven = pinButtonSeven;
        this.pinButtonSix = pinButtonSix;
        this.pinButtonThree = pinButtonThree;
        this.pinButtonTwo = pinButtonTwo;
        this.pinButtonZero = pinButtonZero;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPinButtonsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Explicit check despite the NonNull annotation, so a null parent fails with the message
        // "parent" before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The layout is inflated straight into parent, so its keys become parent's descendants.
        inflater.inflate(R.layout.view_pin_buttons, parent);
        // bind searches under parent, so a view elsewhere in parent that carries one of these ids
        // can be matched too.
        return bind(parent);
    }

    @NonNull
    public static ViewPinButtonsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups follow the field order, which is alphabetical by name: biometric, eight,
            // five, four, nine, one, remove, seven, six, three, two, zero. For example, if every
            // key up to nine is found but pinButtonOne is missing, id holds pinButtonOne and the
            // later keys are never searched.
            id = R.id.pinButtonBiometric;
            // findChildViewById searches beneath rootView, not rootView itself, and its generic
            // result is cast to the declared type on assignment.
            AppCompatImageButton pinButtonBiometric = ViewBindings.findChildViewById(rootView, id);
            if (pinButtonBiometric != null) {
                id = R.id.pinButtonEight;
                MaterialTextView pinButtonEight = ViewBindings.findChildViewById(rootView, id);
                if (pinButtonEight != null) {
                    id = R.id.pinButtonFive;
                    MaterialTextView pinButtonFive = ViewBindings.findChildViewById(rootView, id);
                    if (pinButtonFive != null) {
                        id = R.id.pinButtonFour;
                        MaterialTextView pinButtonFour = ViewBindings.findChildViewById(rootView, id);
                        if (pinButtonFour != null) {
                            id = R.id.pinButtonNine;
                            MaterialTextView pinButtonNine = ViewBindings.findChildViewById(rootView, id);
                            if (pinButtonNine != null) {
                                id = R.id.pinButtonOne;
                                MaterialTextView pinButtonOne = ViewBindings.findChildViewById(rootView, id);
                                if (pinButtonOne != null) {
                                    id = R.id.pinButtonRemove;
                                    // The second image-button lookup, placed between the digit
                                    // keys one and seven by the alphabetical order above.
                                    AppCompatImageButton pinButtonRemove = ViewBindings.findChildViewById(rootView, id);
                                    if (pinButtonRemove != null) {
                                        id = R.id.pinButtonSeven;
                                        MaterialTextView pinButtonSeven = ViewBindings.findChildViewById(rootView, id);
                                        if (pinButtonSeven != null) {
                                            id = R.id.pinButtonSix;
                                            MaterialTextView pinButtonSix = ViewBindings.findChildViewById(rootView, id);
                                            if (pinButtonSix != null) {
                                                id = R.id.pinButtonThree;
                                                MaterialTextView pinButtonThree = ViewBindings.findChildViewById(rootView, id);
                                                if (pinButtonThree != null) {
                                                    id = R.id.pinButtonTwo;
                                                    MaterialTextView pinButtonTwo = ViewBindings.findChildViewById(rootView, id);
                                                    if (pinButtonTwo != null) {
                                                        // The last lookup; reaching it means the other
                                                        // eleven keys were all found.
                                                        id = R.id.pinButtonZero;
                                                        MaterialTextView pinButtonZero = ViewBindings.findChildViewById(rootView, id);
                                                        if (pinButtonZero != null) {
                                                            // Arguments are passed in the same alphabetical
                                                            // order as the constructor's parameters, which
                                                            // matters because ten of them share the
                                                            // MaterialTextView type and a swap would still
                                                            // compile.
                                                            return new ViewPinButtonsBinding(
                                                                    rootView,
                                                                    pinButtonBiometric,
                                                                    pinButtonEight,
                                                                    pinButtonFive,
                                                                    pinButtonFour,
                                                                    pinButtonNine,
                                                                    pinButtonOne,
                                                                    pinButtonRemove,
                                                                    pinButtonSeven,
                                                                    pinButtonSix,
                                                                    pinButtonThree,
                                                                    pinButtonTwo,
                                                                    pinButtonZero
                                                            );
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. getResourceName turns the id held in id into its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
