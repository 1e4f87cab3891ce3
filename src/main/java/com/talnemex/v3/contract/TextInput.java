/*
 * Contract pairing a text field view, which shows, hides, sets text and shows errors, with a
 * presenter that receives edits and completion.
 */
package com.talnemex.v3.contract;

public class TextInput {

    public interface View extends by.a1.common.utils.TextInput.View {
        void show();
        void hide();
        void showText(String text);
        void showError(int resId);
        void showError(String error);
    }

    public interface Presenter {
        void onTextChanged(String text);
        void onEditComplete();
    }
}
