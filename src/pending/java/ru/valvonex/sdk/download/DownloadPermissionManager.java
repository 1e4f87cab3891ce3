/*
 * Sets the owner and expiry of an offline file for the current user, and decides whether a
 * downloaded file may be played. An ivi user's id is written into the file; any other user only
 * gets the isVerimatrixUser flag. Playback checks that same stored id, so the stamping method must
 * run before the file is checked.
 */
package ru.valvonex.sdk.download;

import android.content.Context;

import ru.valvonex.auth.UserController;
import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.download.utils.OfflineUtils;
import ru.valvonex.mapi.RequesterAuth;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.user.User;
import ru.valvonex.sdk.IviSdk;
import ru.valvonex.utils.StorageUtils;
import ru.valvonex.utils.ThreadUtils;

public class DownloadPermissionManager {
    public static void applyOfflineFileLimitationsForCurrentUser(Video video, OfflineFile offlineFile) {
        final UserController uc = UserControllerImpl.getInstance();

        if (uc.isCurrentUserIvi()) {
            offlineFile.userId = uc.getCurrentUserId();
        } else {
            offlineFile.isVerimatrixUser = true;
        }

        // With EST or TVOD options, the expiry comes only from a TVOD purchase, and only when the
        // video is not EST-only. Otherwise finishTime stays as it was. Without these options, an
        // active subscription sets the expiry.
        final boolean hasEstOption = video.productOptions != null && (video.hasEst() || video.hasTvod());

        if (hasEstOption) {
            if (!video.isOnlyForESTEnableDownload()) {
                final IviPurchase iviPurchase = video.productOptions.getTvodPurchase();
                if (iviPurchase != null) {
                    offlineFile.finishTime = iviPurchase.finish_time;
                }
            }
        } else if (uc.hasActiveSubscription()) {
                offlineFile.finishTime = uc.getActiveSubscription().finish_time;
        }
    }

    public static boolean isContentAllowedToPlay(OfflineFile offlineFile, Context context) {
        final User currentUser = getCurrentUser();
        // Short-circuit order keeps a null file from being used. A file owned by another user id
        // is refused even when it is available.
        return currentUser != null && currentUser.isIviUser() && offlineFile != null && OfflineUtils.isAvailable(offlineFile, true, currentUser.id, StorageUtils.isSDCardAvailable(context)) && offlineFile.userId == currentUser.id;
    }

    public static User getCurrentUser() {
        return UserControllerImpl.getInstance().getCurrentUser();
    }

    public static void setCurrentUser(final String token) {
        // Blocks on the last emission of the user-info request within the deadline. A null result
        // or a non-ivi user leaves the current user unchanged.
        ThreadUtils.tryRunWithDeadline(() -> {
            //noinspection unchecked
            final RequestResult<User> requestResult = RequesterAuth.requestUserInfoRx(IviSdk.getAppVersion(), token, User.class).blockingLast();
            final User user = requestResult.get();
            if (user != null && user.isIviUser()) {
                ((UserControllerImpl) UserControllerImpl.getInstance()).setIviUserForSdk(user);
            }
        });
    }
}
