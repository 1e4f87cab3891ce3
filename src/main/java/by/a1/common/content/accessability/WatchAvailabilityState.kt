/*
 * Models each outcome of checking whether content can be played as a sealed set of states, and
 * turns a state into the text, image and button setup a screen shows for it. The
 * handleWatchAvailabilityData extension does the mapping: a when over every subclass reads
 * strings, integers and drawables through the given Context and picks an
 * EventAccessButtonAvailabilityState, returning null for the EULA and error states. Small helpers
 * read the content id, the loading flag and readiness from a state. A top-level function forwards
 * to the extension under its own JVM name.
 */
package by.a1.common.content.accessability

import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.content.ContentIdentity
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.purchasableContent.Purchasable
import java.util.Date
import android.content.Context
import by.a1.common.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Because the class is sealed and handleWatchAvailabilityData uses its when as the return value, a
 * new subclass stops that function compiling until it gets a branch.
 */
sealed class WatchAvailabilityState {

    /**
     * False while the age check is pending or blocks the content, true for every other state.
     */
    val ageRestrictionConfirmed: Boolean
        get() = this !is LoadingBeforeAgeCheck && this !is AdultCheckRequired && this !is BlockedByAgeRestriction

    data object Loading : WatchAvailabilityState()
    /**
     * Like Loading, it counts as loading for isLoading and maps to the same buttonless result, but
     * unlike Loading it makes ageRestrictionConfirmed false.
     */
    data object LoadingBeforeAgeCheck : WatchAvailabilityState()
    /**
     * Both fields default to null, so Unavailable() alone is a valid state.
     */
    data class Unavailable (
        val message: String? = null,
        val contentId: String? = null,
    ) : WatchAvailabilityState()

    data class Error(val throwable: Throwable?) : WatchAvailabilityState()

    data class EulaAcceptanceRequired(val sentence: SentenceWithLinks) : WatchAvailabilityState()
    data object RestrictedByGeo: WatchAvailabilityState()

    /**
     * The mapping joins the platforms with ", " into the title, so an empty list gives empty text
     * in that slot.
     */
    data class RestrictedForPlatform(
        val platforms: List<String>
    ) : WatchAvailabilityState()

    /**
     * Maps to a modal with a shown button whose state is ShowAuthenticate.
     */
    data object AuthRequired : WatchAvailabilityState()

    /**
     * Shares one branch with BlockedByAgeRestriction in handleWatchAvailabilityData, so both give
     * the same result for the same PIN flags.
     */
    data class AdultCheckRequired(val minAge: Int) : WatchAvailabilityState()

    data class BlockedByAgeRestriction(val minAge: Int) : WatchAvailabilityState()

    /**
     * Maps to a modal with a shown button in the OpenYourSubscription state.
     */
    data object UnpaidSubscription : WatchAvailabilityState()

    /**
     * Maps to a modal without a button in the PinSetupRequired state, while PinRequired maps to
     * ShowPin with no modal.
     */
    data object PinSetupRequired : WatchAvailabilityState()

    data object PinRequired : WatchAvailabilityState()

    /**
     * Every field has a default, so ReadyToWatch() is valid; extractContentId reads only identity.
     */
    data class ReadyToWatch (
        val identity: ContentIdentity? =null,
        val playbackIdentity: ContentIdentity? = null,
        val pinRequired : Boolean = false,
        val watchedPercents: Int? = null,
        val accessTimeInfo: AccessTimeInfo = AccessTimeInfo.Absent,
    ) : WatchAvailabilityState()

    /**
     * The size of content.products decides the mapping: empty gives a closing message, otherwise a
     * subscription choice.
     */
    data class PurchaseRequired(
        val content: Purchasable.Content,
        val byPromo: Boolean
    ) : WatchAvailabilityState()

    /**
     * Only releaseDate is used by the mapping, formatted as day and month into the title.
     */
    data class NotReleased(
        val releaseDate: Date,
        val programEventItem: ProgramEventInfoItem? = null
    ) : WatchAvailabilityState()
}

/**
 * Yields the identity id only for ReadyToWatch; any other state, or a ReadyToWatch whose identity
 * is null, gives null.
 */
fun WatchAvailabilityState.extractContentId() = if (this is WatchAvailabilityState.ReadyToWatch) {
    identity?.id
} else {
    null
}

/**
 * The caller's contentId is copied into every non-null result unchanged. The two PIN flags are
 * read only in the age branches and are compared with == true, so null acts as false.
 */
fun WatchAvailabilityState.handleWatchAvailabilityData(
    context: Context,
    contentId: String,
    parentControlPinSet: Boolean?,
    parentControlPinConfirmed: Boolean?
): WatchAvailabilityData? {
    val resources = context.resources

    // Every branch returns a value, so callers must handle only a null result, which comes only
    // from the EULA and Error states.
    return when (this) {

        is WatchAvailabilityState.AuthRequired -> WatchAvailabilityData(
            title = resources.getString(R.string.e5),
            subtitle = context.resources.getString(R.string.Q3),
            withExtraTextSpacing = context.resources.getString(R.string.I),
            actionText = context.resources.getString(R.string.Q3),
            canShowModal = true,
            buttonState = EventAccessButtonAvailabilityState.ShowAuthenticate,
            withButton = true,
            contentId = contentId,
            imageRes = R.drawable.p,
        )

        is WatchAvailabilityState.PurchaseRequired -> {
            val products = content.products

            // With no products there is nothing to buy, so the user gets a closing message and
            // image with no button.
            if (products.isEmpty()) {
                WatchAvailabilityData(
                    title = resources.getString(R.string.f5),
                    subtitle = context.resources.getString(R.string.I),
                    actionText = resources.getString(R.string.N),
                    canShowModal = true,
                    buttonState = EventAccessButtonAvailabilityState.Close,
                    withButton = false,
                    contentId = contentId,
                    imageRes = R.drawable.s,
                )
            } else {
                // No modal here; the button carries the product list so the next screen can offer
                // exactly those products.
                WatchAvailabilityData(
                    actionText = resources.getString(R.string.g5),
                    buttonState = EventAccessButtonAvailabilityState.OpenSelectSubscription(products),
                    canShowModal = false,
                    withButton = true,
                    contentId = contentId,
                )
            }
        }

        is WatchAvailabilityState.AdultCheckRequired,
        is WatchAvailabilityState.BlockedByAgeRestriction -> {
            // Either flag being true is enough: pinSet = null and pinConfirmed = true still gives
            // ShowPin with no modal. Both null or false falls through to the age modal.
            if (parentControlPinSet == true || parentControlPinConfirmed == true) {
                WatchAvailabilityData(
                    actionText = resources.getString(R.string.c5),
                    buttonState = EventAccessButtonAvailabilityState.ShowPin,
                    canShowModal = false,
                    withButton = false,
                    contentId = contentId
                )
            } else {
                // The title is formatted with the value of R.integer.a, not with the state's
                // minAge.
                WatchAvailabilityData(
                    title = resources.getString(
                        R.string.f,
                        context.resources.getInteger(R.integer.a)
                    ),
                    subtitle = context.resources.getString(R.string.u5),
                    withExtraTextSpacing =
                        context.resources.getString(R.string.S1),
                    actionText = resources.getString(R.string.c5),
                    buttonState = EventAccessButtonAvailabilityState.SuccessAgeRestrict,
                    canShowModal = true,
                    withButton = false,
                    contentId = contentId,
                    imageRes = R.drawable.l,
                )
            }
        }

        is WatchAvailabilityState.EulaAcceptanceRequired -> {
            // Returning null leaves the caller to handle EULA acceptance on its own path.
            null
        }

        is WatchAvailabilityState.Error -> {
            // The throwable is not turned into display data; callers get null.
            null
        }

        is WatchAvailabilityState.Unavailable -> {
            // Same layout as NotReleased and both geo and platform limits: modal, Close state, no
            // button; only title and image differ.
            WatchAvailabilityData(
                title = resources.getString(R.string.P),
                subtitle = context.resources.getString(R.string.I),
                actionText = resources.getString(R.string.N),
                canShowModal = true,
                buttonState = EventAccessButtonAvailabilityState.Close,
                withButton = false,
                contentId = contentId,
                imageRes = R.drawable.m,
            )
        }

        is WatchAvailabilityState.NotReleased -> {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            // "d MMMM" gives no leading zero and the full month name, e.g. 5 March in an English
            // locale gives "5 March", with names taken from the default locale.
            val parsedDate =
                SimpleDateFormat("d MMMM", Locale.getDefault()).format(this.releaseDate)
            WatchAvailabilityData(
                title = resources.getString(R.string.l5, parsedDate),
                subtitle = context.resources.getString(R.string.I),
                actionText = resources.getString(R.string.N),
                canShowModal = true,
                buttonState = EventAccessButtonAvailabilityState.Close,
                withButton = false,
                contentId = contentId,
                imageRes = R.drawable.r,
            )
        }

        is WatchAvailabilityState.RestrictedForPlatform -> WatchAvailabilityData(
            title = resources.getString(
                R.string.L,
                this.platforms.joinToString()
            ),
            subtitle = context.resources.getString(R.string.I),
            actionText = resources.getString(R.string.N),
            canShowModal = true,
            buttonState = EventAccessButtonAvailabilityState.Close,
            withButton = false,
            contentId = contentId,
            imageRes = R.drawable.q,
        )

        is WatchAvailabilityState.RestrictedByGeo -> WatchAvailabilityData(
            title = resources.getString(R.string.I4),
            subtitle = context.resources.getString(R.string.I),
            actionText = resources.getString(R.string.N),
            canShowModal = true,
            buttonState = EventAccessButtonAvailabilityState.Close,
            withButton = false,
            contentId = contentId,
            imageRes = R.drawable.n,
        )

        is WatchAvailabilityState.UnpaidSubscription -> WatchAvailabilityData(
            title = resources.getString(R.string.b1),
            subtitle = context.resources.getString(R.string.v4),
            withExtraTextSpacing =
                context.resources.getString(R.string.I),
            actionText = resources.getString(R.string.c4),
            buttonState = EventAccessButtonAvailabilityState.OpenYourSubscription,
            canShowModal = true,
            withButton = true,
            contentId = contentId,
            imageRes = R.drawable.o,
        )

        is WatchAvailabilityState.PinRequired -> WatchAvailabilityData(
            actionText = resources.getString(R.string.c5),
            buttonState = EventAccessButtonAvailabilityState.ShowPin,
            canShowModal = false,
            withButton = false,
            contentId = contentId,
        )

        is WatchAvailabilityState.PinSetupRequired -> WatchAvailabilityData(
            title = context.resources.getString(R.string.u4),
            subtitle = context.resources.getString(R.string.t4),
            actionText = resources.getString(R.string.c5),
            buttonState = EventAccessButtonAvailabilityState.PinSetupRequired,
            canShowModal = true,
            withButton = false,
            contentId = contentId,
            imageRes = R.drawable.p,
        )

        is WatchAvailabilityState.ReadyToWatch -> WatchAvailabilityData(
            actionText = resources.getString(R.string.c5),
            buttonState = EventAccessButtonAvailabilityState.Close,
            canShowModal = false,
            withButton = true,
            contentId = contentId,
        )

        is WatchAvailabilityState.Loading,
        is WatchAvailabilityState.LoadingBeforeAgeCheck -> WatchAvailabilityData(
            actionText = resources.getString(R.string.c5),
            buttonState = EventAccessButtonAvailabilityState.Close,
            canShowModal = false,
            withButton = false,
            contentId = contentId,
        )
    }
}

/**
 * True for both loading variants, so callers need not check LoadingBeforeAgeCheck on its own.
 */
val WatchAvailabilityState.isLoading: Boolean
    get() = this is WatchAvailabilityState.Loading
            || this is WatchAvailabilityState.LoadingBeforeAgeCheck

/**
 * Accepts a nullable state; null and every state other than ReadyToWatch give false.
 */
fun isReadyToWatch(accessState: WatchAvailabilityState?) =
    accessState != null && accessState is WatchAvailabilityState.ReadyToWatch

/**
 * The extension compiles to a static method taking the state first, which would give this function
 * the same JVM signature, so the JvmName keeps them apart. Arguments pass by position: isSetAsKid
 * becomes parentControlPinSet and isParentalControlEnabled becomes parentControlPinConfirmed.
 */
@JvmName("handleWatchAvailabilityDataOf")
fun handleWatchAvailabilityData(
    state: WatchAvailabilityState,
    context: Context,
    slug: String,
    isSetAsKid: Boolean?,
    isParentalControlEnabled: Boolean?
) = state.handleWatchAvailabilityData(context, slug, isSetAsKid, isParentalControlEnabled)
