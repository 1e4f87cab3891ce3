/*
 * Runs playback preparation off the main thread. handleMessage takes a prepare-source message
 * (3001) that carries a PlaybackRequest and posts the work to a HandlerThread created in init. On
 * that thread, loadVideoDescriptor validates the IP, fetches or reuses cached version info, fills
 * the request parameters, looks up the user, and requests a trailer or video descriptor. The
 * outcome goes back through EventBus as success (3002) or as one of the failure codes, tagged with
 * the request id taken from arg1.
 */
package ru.valvonex.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;

import ru.valvonex.logging.ErrorLog;
import ru.valvonex.mapi.IpValidator;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapi.requests.DescriptorRequester;
import ru.valvonex.models.AppVersion;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.VersionInfoHolder;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.errors.RequestError;
import ru.valvonex.models.user.User;
import ru.valvonex.player.model.PlaybackRequest;
import ru.valvonex.player.model.PlaybackResult;
import ru.valvonex.sdk.player.tools.MapiRequests;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.MapiParams;
import ru.valvonex.tools.PreferenceStore;
import ru.valvonex.utils.DeviceUtils;
import sdk.player.core.SdkSettings;

public class IviPlayerModel implements EventBus.ModelLayer {

    /**
     * Worker-thread handler. It stays null until init runs, so a 3001 message that arrives before
     * init fails when the work is posted.
     */
    private Handler handler;
    /**
     * Version info per app version. It is touched only inside loadVideoDescriptor, which runs only
     * on the single worker thread, so accesses never overlap.
     */
    private final SparseArray<VersionInfoHolder> versionInfoCache = new SparseArray<>();

    /**
     * Only message 3001 is acted on, and the method returns false whatever the message.
     */
    @Override
    public boolean handleMessage(final Message message) {
        switch (message.what) {
            case 3001: // prepare source request
                // arg1 is echoed in every reply so the receiver can match it to its request; arg2
                // is passed back untouched, and only on success.
                final int requestId = message.arg1;
                final PlaybackRequest request = (PlaybackRequest) message.obj;
                final int contentQuality = message.arg2;

                // Descriptor loading makes network calls, so it is queued on the worker thread
                // instead of running on the caller's thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        PlaybackResult result = null;
                        // Replies are sent only if an EventBus instance exists; otherwise the
                        // outcome is dropped with no report.
                        final EventBus model = EventBus.getInstance();
                        try {
                            result = loadVideoDescriptor(request);
                        } catch (IpValidator.InvalidIpException e) {
                            // Invalid IP and missing trailers are reported with their own codes
                            // and are not written to the error log.
                            if (model != null) {
                                // invalid IP
                                model.sendMessage(1097, requestId, 0, null);
                            }

                            return;
                        } catch (NoTrailersException e) {
                            if (model != null) {
                                // no trailers
                                model.sendMessage(3004, requestId, 0, null);
                            }
                            return;
                        } catch (JSONRPCException e) {
                            // RPC failures and any other exception are both logged and turned into
                            // the generic code 3003, carrying the exception message.
                            ErrorLog.logException(e);
                            if (model != null) {
                                // prepare source error
                                model.sendMessage(3003, requestId, 0, new RequestError(e.getMessage()));
                            }
                            return;
                        } catch (Exception e) {
                            ErrorLog.logException(e);
                            if (model != null) {
                                model.sendMessage(3003, requestId, 0, new RequestError(e.getMessage()));
                            }
                            return;
                        }
                        // Reached only when no exception was thrown, so result holds the
                        // descriptor-based PlaybackResult.
                        if (model != null) {
                            // prepare source success
                            model.sendMessage(3002, requestId, contentQuality, result);
                        }
                    }
                });
                break;
        }
        return false;
    }

    @Override
    public void init(Context context) {
        // The thread is named after the class and given the main thread's priority, so loading
        // runs at the same priority as the UI thread.
        final HandlerThread thread = new HandlerThread(IviPlayerModel.class.getSimpleName());
        thread.setPriority(Looper.getMainLooper().getThread().getPriority());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Builds a PlaybackResult and fills in request.params along the way. Any failure is thrown
     * rather than returned, and handleMessage maps it to a reply code.
     */
    private PlaybackResult loadVideoDescriptor(final PlaybackRequest request) throws Exception {
        final f.g.n.d<AppVersion, RequestRetrier.MapiError> ip = IpValidator.validate(request.params.ipInfo, SdkSettings.getIpValidationParams());
        // If validation produced no usable value, an unknown or server-response error becomes a
        // RuntimeException, and so a 3003 reply. Every other case, including no error at all,
        // becomes InvalidIpException, and so a 1097 reply.
        if (ip.a == null) {
            if (ip.b != null && ip.b.hasErrorType()) {
                switch (ip.b.getErrorType()) {
                    case ERROR_UNKNOWN:
                    case SERVER_RESPONSE_ERROR:
                        throw new RuntimeException(ip.b.getErrorMessage());
                }
            }
            throw new IpValidator.InvalidIpException();
        }
        // Cache lookup by app version. A holder whose versionInfo is null counts as a miss and is
        // refilled in place rather than replaced. A null fetch aborts with an exception and caches
        // nothing.
        VersionInfoHolder vi = versionInfoCache.get(ip.a.version);
        VersionInfo versionInfo = vi == null ? null : vi.versionInfo;
        if (versionInfo == null) {
            /*Getting versionInfo*/
            versionInfo = MapiRequests.getVersionInfo(ip.a.version, DeviceUtils.getDeviceId(), PreferenceStore.getUid());
            if (versionInfo == null) {
                throw new Exception("Getting versionInfo failed!");
            }
            if (vi == null) {
                vi = new VersionInfoHolder();
                versionInfoCache.put(ip.a.version, vi);
            }
            vi.versionInfo = versionInfo;
            request.params.versionInfo = versionInfo;
        }

        // Fills request.params from the validated version and the version info before the user
        // lookup and the descriptor request run.
        request.params.appVersion = ip.a.version;
        request.params.subsiteId = versionInfo.subsite_id;
        request.params.contentInfo = request.content.contentInfo;
        request.params.userId = fetchUserId(request.params.getAppVersion(), request.params.session);

        // The session is stored globally in SdkSettings on every prepare, before the descriptor is
        // requested.
        SdkSettings.setSession(request.params.session);

        final f.g.n.d<VideoDescriptor, RequestError> result;
        // Trailers are looked up by trailerId; other content is looked up by content id together
        // with the request options.
        if (request.isTrailer()) {
            result = DescriptorRequester.requestTrailerDescriptor(request.trailerId, request.params.formats, request.params.appVersion, MapiParams.create(request.params.getAppVersion()));
        } else {
            result = DescriptorRequester.requestVideoDescriptor(request.content.getContentId(), request.params.formats, request.params.appVersion, request.options, MapiParams.create(request.params.getAppVersion()));
        }
        // Success needs a non-null result that holds a descriptor. Its id is copied into the
        // params that the PlaybackResult carries.
        if (result != null && result.a != null) {
            request.params.descriptorId = result.a.descriptorId;
            return new PlaybackResult(request.params, versionInfo, request.content, null, request.trailerId, null, result.a, request.options);
        } else {
            // On failure, the content status is refreshed on the request's content before
            // throwing. The thrown message comes from the returned error, or from a fixed fallback
            // text when no error was returned.
            request.content.setContentStatus(MapiRequests.getContentStatus(request.params.getAppVersion(), request.params.session, request.content.getId()));
            throw new Exception(result != null && result.b != null ? result.b.message : "Couldn't obtain video descriptor with no error answer.");
        }
    }

    /**
     * Returns the user id as a string, or null when the user info call returns nothing; IO and
     * JSON errors propagate to the caller.
     */
    private static String fetchUserId(final int mtu, final String accessToken) throws IOException, JSONException {
        final User userInfo = (User) MapiRequests.getUserInfo(mtu, accessToken, User.class);
        return userInfo != null ? String.valueOf(userInfo.id) : null;
    }

    private static class NoTrailersException extends Exception {
        public int ContentId;
    }
}
