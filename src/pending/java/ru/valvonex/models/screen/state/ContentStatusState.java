/*
 * Screen state holding a title, a status type and a count, each marked as a state value for the
 * screen.
 */
package ru.valvonex.models.screen.state;

import model.annotation.field.StateValue;

public class ContentStatusState extends ScreenState {
    @StateValue
    public String title;

    @StateValue
    public Type type;

    @StateValue
    public int count;

    public enum Type {
        NEW_EPISODES_COMING,
        ADDITIONAL_MATERIALS
    }
}
