/*
 * Screen init data that records, as a state value, whether onboarding was opened from registration
 * or from profile creation.
 */
package ru.valvonex.models.screen.initdata;

import model.annotation.field.StateValue;

public class ProfileOnBoardingScreenInitData extends ScreenInitData {
    @StateValue
    public From from;

    public enum From {
        REGISTER,
        CREATE_PROFILE,
    }
}
