/*
 * Turns a possibly null account response into an AccountItem. It maps the response's tag string to
 * an AccountItemTag and mixes in the parental-control setting read from app resources. Every read
 * from the response is null-guarded, so a null response still yields an item, with null text
 * fields and the UNDEFINED tag.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.account;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.data.model.user.account.AccountResponse;
import by.a1.common.cleanarchitecture.domain.model.user.account.AccountItem;
import by.a1.common.cleanarchitecture.domain.model.user.account.AccountItemTag;

import com.talnemex.velcom.R;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.SingleArgFunction;
import unnamed.TagSelector;

@InjectConstructor
public final class AccountItemMapper {

    public final Resources resources;

    public AccountItemMapper(final Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.resources = resources;
    }

    public final AccountItem toAccountItem(AccountResponse data) {
        String tagString = data != null ? data.getTag() : null;
        final String tag = tagString == null ? "" : tagString;
        // Unknown tags fall back to UNDEFINED
        final SingleArgFunction tagSelector = TagSelector.INSTANCE;
        AccountItemTag accountItemTag = AccountItemTag.UNDEFINED;
        // Picks the first enum constant, in declaration order, whose selected value equals the tag
        // string.
        for (AccountItemTag candidate : AccountItemTag.values()) {
            if (Intrinsics.areEqual(tagSelector.invoke(candidate), tag)) {
                accountItemTag = candidate;
                break;
            }
        }

        // When this resource flag is set, parental control is reported as on whatever the response
        // says, and the flag's negation is passed as the third boolean.
        final boolean isParentalControlAlwaysOn = resources.getBoolean(R.bool.security_parental_control_always_on);
        // The pin flag is true only when the response explicitly says true; a null or false value
        // gives false.
        return new AccountItem(
                data != null ? data.getEmail() : null,
                data != null ? data.getLogin() : null,
                data != null ? data.getCountry() : null,
                data != null ? data.getPostcode() : null,
                data != null ? data.getStreet() : null,
                data != null ? data.getCity() : null,
                data != null ? data.getUsername() : null,
                isParentalControlAlwaysOn || (data != null && Boolean.TRUE.equals(data.getParentalControlEnabled())),
                data != null && Boolean.TRUE.equals(data.getPinEnabled()),
                !isParentalControlAlwaysOn,
                accountItemTag,
                accountItemTag == AccountItemTag.VELCOM_USER
        );
    }
}
