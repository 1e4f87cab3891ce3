/*
 * Declares the contract for a profile editor, where the view shows a profile, errors and page
 * navigation. The view also hands out a separate sub-view for each command and field, from avatar
 * and name to birth year, gender, age restriction and PIN checks, so each part can be driven on
 * its own. Both suggestion dialogs return a Single<Boolean>, letting the caller wait for the
 * user's answer before continuing.
 */
package com.talnemex.v3.contract

import by.a1.common.utils.TextInput
import by.a1.common.users.profiles.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.users.profiles.items.ProfileItem
import rx.Single

object ProfileEditor {
    interface View {
        fun close()
        fun showProfile(profile: ProfileItem)
        fun showPinSettingSuggestionDialog(): Single<Boolean>
        fun showParentalControlEnablingSuggestionDialog(): Single<Boolean>
        fun showError(errorRes: Int)
        /**
         * The greeting is nullable, so navigation may happen with no greeting text.
         */
        fun goToPage(page: PageItem, withGreeting: String?)

        fun getLoadingIndicatorView(): LoadingIndicator.View
        fun getSaveCommandView(): Command.View
        fun getSetCurrentCommandView(): Command.View
        fun getDeleteCommandView(): Command.View
        fun getCreateNewProfileCommandView(): Command.View
        fun getAvatarSelectionView(): SingleChoiceSelection.View<AvatarItem>
        fun getNameInputView(): TextInput.View
        fun getKidProfilePropertyView(): BooleanProperty.View
        fun getBirthYearView(): SingleChoiceSelection.View<Int>
        fun getGenderView(): SingleChoiceSelection.View<Gender>
        fun getAgeRestrictionView(): SingleChoiceSelection.View<ContentAgeRestriction>
        fun getPinValidatorView(): PinCodeValidator.View
    }

    /**
     * Declares no members.
     */
    interface Presenter
}
