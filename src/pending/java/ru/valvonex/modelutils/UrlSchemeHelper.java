/*
 * Turns an incoming link into one action object and runs it. handleUrl asks createAction to
 * classify the Uri as an app link, a link on a fixed branch host, or a web link, and then picks an
 * UrlAction subclass from the host and the first path segment. Each action reads the query, path
 * segments or host it needs, calls at most one UrlActionListener method, and returns whether the
 * link was handled. Unknown link types, and web links with an unmatched first segment, produce no
 * action and therefore false. extractParam scans the raw URL text and serves the catalogue action.
 */
package ru.valvonex.modelutils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.valvonex.logging.ErrorLog;
import ru.valvonex.models.content.ContentArgs;
import ru.valvonex.models.content.ContentCategory;
import ru.valvonex.models.content.ContentGenre;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.ContentRequest;
import ru.valvonex.models.content.ContentSearchFilter;
import ru.valvonex.models.v1.TvChannelInfo;
import ru.valvonex.utils.NumberUtils;
import ru.valvonex.utils.ServiceLocator;
import ru.valvonex.utils.StringUtils;
import ru.valvonex.utils.UrlSchemeUtils;

/**
 * Обрабатывает диплинки, применяет параметры, заданные в ссылке
 */

public class UrlSchemeHelper {
    /**
     * Returns false for a null Uri or when no action matches, and otherwise returns the chosen
     * action's handle result. The listener is fetched from ServiceLocator on every call and handed
     * to the action.
     */
    public static boolean handleUrl(Uri uri) {
        if (uri != null) {
            UrlAction action = createAction(uri, ServiceLocator.get(UrlActionListener.class));
            if (action != null) {
                return action.handle();
            }
        }
        return false;
    }

    /**
     * Returns the raw, undecoded value of paramName from a full URL string, or null when the key
     * is absent. A match counts only right after '?' or '&', or at the very start. Example: for
     * source 'a?xgenre=5&genre=7' and name 'genre', the hit at index 3 follows 'x', so the scan
     * resumes at 4. The hit at 11 follows '&', giving '7'. source must not be null.
     */
    public static String extractParam(String source, String paramName) {
        String key = paramName + "=";
        int pos;
        int from = 0;
        // indexOf returning 0 also ends the loop, so a key at the start of the string is accepted
        // without a separator.
        while ((pos = source.indexOf(key, from)) > 0) {
            char prev = source.charAt(pos - 1);
            if (prev == '?' || prev == '&') {
                break;
            }
            from = pos + 1;
        }
        if (pos == -1) {
            return null;
        }
        // The value runs from just after 'name=' to the next '&' or the end. 'genre=&x=1'
        // therefore yields an empty string, not null.
        String ret = source.substring(pos + key.length());
        int endPos = ret.indexOf("&");
        if (endPos == -1) {
            return ret;
        }
        return ret.substring(0, endPos);
    }

    private static UrlAction createAction(Uri uri, UrlActionListener callback) {

        final String scheme = uri.getScheme();
        final String host = uri.getHost();

        // query is left out of the log: it may hold credentials
        ErrorLog.log("Url", "Uri: ", uri.buildUpon().clearQuery().build(), " scheme: ", scheme, " host: ", host);

        UrlType type = UrlType.UNKNOWN;
        // The app-scheme check runs first, so an app link is never classed as web even when its
        // host matches a web host.
        if (UrlSchemeUtils.isAppUri(uri)) {
            type = UrlType.APP;
        } else if ("ivi.app.link".equalsIgnoreCase(host)) {
            // Any link on this fixed host becomes a BranchAction, whatever its path.
            type = UrlType.BRANCH;
        } else if (UrlSchemeUtils.isWebHost(host)) {
            type = UrlType.WEB;
        }

        if (type != UrlType.UNKNOWN) {

            List<String> segments = uri.getPathSegments();
            // action is null for a bare host, and equalsIgnoreCase(null) is false, so such links
            // skip every segment check below.
            String action = segments.size() > 0 ? segments.get(0) : null;
            switch (type) {
                case APP:
                    // With first segment 'open', the host picks the action. If no host matches,
                    // control falls through to the checks below. For example, host 'catalogue'
                    // with 'open' reaches the host switch and CatalogueAction, which itself
                    // requires that 'open' segment.
                    if ("open".equalsIgnoreCase(action)) {

                        if ("url".equalsIgnoreCase(host)) {
                            return new OpenUrlAction(uri, callback);
                        }

                        if ("collection".equalsIgnoreCase(host)) {
                            return new CollectionAction(segments, callback);
                        }

                        if ("tvchannel".equalsIgnoreCase(host)) {
                            return new TvChannelAction(segments, callback);
                        }

                        if ("subscription".equalsIgnoreCase(host)) {
                            return new SubscriptionAction(uri, callback);
                        }

                        if ("person".equalsIgnoreCase(host)) {
                            return new PersonAction(segments, callback);
                        }

                        if (UrlSchemeUtils.isWatchLink(host, segments)) {
                            return new WatchAction(host, segments, callback);
                        }
                    }

                    // These two first segments are matched for any app host, after the 'open'
                    // checks.
                    if ("certificate".equalsIgnoreCase(action)) {
                        return new CertificateAction(uri, callback);
                    }

                    if ("subscription".equalsIgnoreCase(action)) {
                        return new SubscriptionAction(uri, callback);
                    }

                    // The host is matched case-insensitively. Hosts not listed here, and 'login'
                    // while debug flags are off, leave the switch and reach SectionAction.
                    switch (host.toLowerCase()) {
                        case "catalogue":
                            return new CatalogueAction(uri, segments, callback);
                        case "index":
                            return new IndexAction(callback);
                        case "expand":
                            return new ExpandAction(callback);
                        case "play":
                            return new ContentAction(uri, segments, callback);
                        case "show-gift":
                            return new GiftAction(segments, callback);
                        case "uikit":
                            return new UikitAction(callback);
                        case "login":
                            if (DebugFlags.enabled) {
                                return new LoginAction(callback, uri);
                            }
                    }
                    // SectionAction only knows a few section hosts and returns false for the rest,
                    // so unmatched app links end as not handled.
                    return new SectionAction(host, callback);
                case WEB:
                    // Web links are routed only by the first path segment. Any other segment
                    // breaks out, and the method returns null.
                    if ("watch".equalsIgnoreCase(action)) {
                        return new WatchAction(host, segments, callback);
                    }

                    if ("collections".equalsIgnoreCase(action)) {
                        return new CollectionAction(segments, callback);
                    }

                    if ("code".equalsIgnoreCase(action)) {
                        return new CodeAction(uri, callback);
                    }

                    if ("help".equalsIgnoreCase(action)) {
                        return new HelpAction(callback, segments);
                    }
                    break;
                case BRANCH: {
                    return new BranchAction(callback);
                }
            }
        }
        return null;
    }

    /**
     * Logs in from query parameters, only while debug flags are enabled. The flag is checked both
     * in createAction and in handle. An email with a password takes precedence over a session. If
     * neither is complete, handle returns false.
     */
    private static class LoginAction extends UrlAction {

        private final Uri uri;

        public LoginAction(UrlActionListener callback, Uri uri) {
            super(callback);
            this.uri = uri;
        }

        @Override
        protected boolean handle() {
            String email = uri.getQueryParameter("email");
            String password = uri.getQueryParameter("password");
            String session = uri.getQueryParameter("session");
            if (DebugFlags.enabled) {
                if (StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(password)) {
                    callback.loginWithEmail(email, password);
                    return true;
                } else if (StringUtils.isNotEmpty(session)) {
                    callback.loginWithSession(session);
                    return true;
                }
            }
            return false;
        }
    }

    private static class HelpAction extends UrlAction {

        private List<String> segments;

        public HelpAction(UrlActionListener callback, List<String> segments) {
            super(callback);
            this.segments = segments;
        }

        @Override
        public boolean handle() {
            // Only a second segment equal to 'chat', ignoring case, opens the chat, as in
            // '/help/chat'. A missing or different second segment returns false.
            String action = segments.size() > 1 ? segments.get(1) : null;

            if ("chat".equalsIgnoreCase(action)) {
                callback.openChat();
                return true;
            }
            return false;
        }
    }

    private static class SubscriptionAction extends UrlAction {

        private final Uri uri;

        public SubscriptionAction(Uri uri, UrlActionListener callback) {
            super(callback);
            this.uri = uri;
        }

        @Override
        protected boolean handle() {
            // Always reports success. purchase_options is true only for the text 'true' in any
            // case, and a missing value is false. subscription_id keeps the default 6 when it is
            // missing or not an integer, because parseInt throws on null or bad text and the catch
            // leaves subId untouched. Example: '?subscription_id=12&purchase_options=TRUE' opens
            // the purchase screen for 12.
            boolean purchaseOptionsBool = false;
            try {
                final String purchaseOptOrNull = uri.getQueryParameter("purchase_options");
                purchaseOptionsBool = Boolean.parseBoolean(purchaseOptOrNull);
            } catch (Exception e) {
                // not important exception
            }
            int subId = 6;
            try {
                subId = Integer.parseInt(uri.getQueryParameter("subscription_id"));
            } catch (Exception e) {
                // not important exception
            }

            if (purchaseOptionsBool) {
                callback.openSubscriptionPurchase(subId);
            } else {
                callback.openSubscription(subId);
            }
            return true;
        }
    }

    private static class CertificateAction extends UrlAction {

        private final Uri uri;

        public CertificateAction(Uri uri, UrlActionListener callback) {
            super(callback);
            this.uri = uri;
        }

        @Override
        protected boolean handle() {
            // Requires a non-empty certificate_key, otherwise returns false. auto and hidden each
            // become true only for 'true' in any case, and are passed in that order to
            // installCertificate.
            final String certificateKey = uri.getQueryParameter("certificate_key");
            if (!StringUtils.isEmpty(certificateKey)) {
                boolean auto = false;
                try {
                    final String autoParamOrNull = uri.getQueryParameter("auto");
                    auto = Boolean.parseBoolean(autoParamOrNull);
                } catch (Exception e) {
                    // not important exception
                }
                boolean hidden = false;
                try {
                    final String hiddenParamOrNull = uri.getQueryParameter("hidden");
                    hidden = Boolean.parseBoolean(hiddenParamOrNull);
                } catch (Exception e) {
                    // nothing
                }
                callback.installCertificate(certificateKey, auto, hidden);
                return true;
            }
            return false;
        }
    }

    private static class CodeAction extends UrlAction {

        private final Uri uri;

        public CodeAction(Uri uri, UrlActionListener callback) {
            super(callback);
            this.uri = uri;
        }

        @Override
        public boolean handle() {

            // A missing or empty code query value returns false without calling the listener.
            String code = uri.getQueryParameter("code");
            if (!StringUtils.isEmpty(code)) {
                callback.applyCode(code);
                return true;
            }
            return false;
        }
    }

    private static class UikitAction extends UrlAction {

        public UikitAction(UrlActionListener callback) {
            super(callback);
        }

        @Override
        public boolean handle() {
            callback.openUikit();
            return true;
        }
    }

    private static class ContentAction extends UrlAction {

        private final List<String> segments;

        public ContentAction(Uri uri, List<String> segments, UrlActionListener callback) {
            super(callback);
            this.segments = segments;
        }

        @Override
        protected boolean handle() {
            // The id check is delegated to UrlSchemeUtils. The first segment then picks the
            // request type through a case-sensitive switch. 'collection', 'compilation' and
            // 'movie' use the matching ContentRequest factory, and any other first segment gives a
            // bare request carrying only the id. Once the id check passes, the result is always
            // true.
            if (UrlSchemeUtils.hasIdSegment(segments)) {
                String type = segments.get(0);
                int id = UrlSchemeUtils.getIntId(segments);

                switch (type) {
                    case "collection":
                        callback.openContent(ContentRequest.collection(id));
                        break;
                    case "compilation":
                        callback.openContent(ContentRequest.compilation(id));
                        break;
                    case "movie":
                        callback.openContent(ContentRequest.movie(id));
                        break;
                    default:
                        ContentRequest request = new ContentRequest();
                        request.id = id;
                        callback.openContent(request);
                }
                return true;
            }
            return false;
        }
    }

    private static class ExpandAction extends UrlAction {

        public ExpandAction(UrlActionListener callback) {
            super(callback);
        }

        /**
         * Reports the link as handled without calling the listener.
         */
        @Override
        public boolean handle() {
            return true;
        }
    }

    private static class IndexAction extends UrlAction {

        public IndexAction(UrlActionListener callback) {
            super(callback);
        }

        @Override
        public boolean handle() {
            callback.openMain();
            return true;
        }
    }

    private static class CatalogueAction extends UrlAction {

        private final Uri uri;
        private final List<String> segments;

        public CatalogueAction(Uri uri, List<String> segments, UrlActionListener callback) {
            super(callback);
            this.uri = uri;
            this.segments = segments;
        }

        @Override
        public boolean handle() {
            // Builds the filter from the raw URL text, not from decoded query values. When the
            // category comes out as 0, a genre is required. Example: category=0&genre=0 returns
            // false, while category=0&genre=5 takes its category from the lookup for genre 5 and
            // keeps 0 if the lookup returns null.
            if (segments.size() > 0) {
                if ("open".equalsIgnoreCase(segments.get(0))) {
                    ContentSearchFilter filter = new ContentSearchFilter();
                    filter.yearFrom = getYearFrom();
                    filter.yearTo = getYearTo();
                    filter.category = getCategory();
                    // genreIds always holds exactly one entry, which is the default genre id when
                    // the parameter is absent.
                    filter.genreIds = new int[]{getGenre()};
                    filter.paidTypes = getPaidTypes();
                    filter.sort = getSort();
                    if (filter.category == 0) {
                        int l = filter.genreIds[0];
                        if (l == 0) {
                            return false;
                        }

                        ContentCategory category = GenreLookup.findCategoryByGenre(l);
                        if (category != null) {
                            filter.category = category.id;
                        }
                    }
                    callback.openContentList(filter);
                    return true;
                }
            }
            return false;
        }

        private int getCategory() {
            return getIntParamOr("category", ContentCategory.getDefault().id);
        }

        private int getYearTo() {
            // A missing year_to gives 0; otherwise the text goes through NumberUtils with 0 as the
            // fallback.
            String yearTo = extractParam(uri.toString(), "year_to");
            return yearTo != null ? NumberUtils.toIntOrDefault(yearTo, 0) : 0;
        }

        private int getGenre() {
            return getIntParamOr("genre", ContentGenre.getDefault().id);
        }

        /**
         * Splits paid_type on commas and keeps empty pieces; an absent parameter gives an empty
         * array. Example: 'a,b' gives ['a','b'], 'a,' gives ['a',''], and an empty value gives
         * ['']. The pieces are then mapped by ContentPaidType.fromNames.
         */
        private ContentPaidType[] getPaidTypes() {
            String paidTypes = extractParam(uri.toString(), "paid_type");
            if (paidTypes == null) {
                return new ContentPaidType[0];
            }
            final List<String> paidTypesList = new ArrayList<>();
            String delimiter = ",";
            boolean last = false;
            do {
                int index = paidTypes.indexOf(delimiter);
                if (index == -1) {
                    last = true;
                    paidTypesList.add(paidTypes);
                } else {
                    paidTypesList.add(paidTypes.substring(0, index));
                }
                // With no comma left, index is -1 and substring(0) leaves the text unchanged, but
                // last has already ended the loop.
                paidTypes = paidTypes.substring(index + 1);

            } while (!last);
            return ContentPaidType.fromNames(paidTypesList.toArray(new String[paidTypesList.size()]));
        }

        private String getSort() {
            // Null when sort is absent, and the value is passed on undecoded.
            return extractParam(uri.toString(), "sort");
        }

        private int getIntParam(String param) {
            return getIntParamOr(param, 0);
        }

        /**
         * An absent parameter returns defaultVal directly. Present text goes through NumberUtils
         * with the same fallback.
         */
        private int getIntParamOr(String param, int defaultVal) {
            String strParam = extractParam(uri.toString(), param);
            return strParam != null ? NumberUtils.toIntOrDefault(strParam, defaultVal) : defaultVal;
        }

        private int getYearFrom() {
            return getIntParam("year_from");
        }

    }

    private static class OpenUrlAction extends UrlAction {

        private final Uri uri;

        public OpenUrlAction(Uri uri, UrlActionListener callback) {
            super(callback);
            this.uri = uri;
        }

        @Override
        protected boolean handle() {
            // Either value is null when its query parameter is absent, and both are passed to the
            // listener as they are. The action always reports success.
            final String url = uri.getQueryParameter("url");
            final String contentFormat = uri.getQueryParameter("content_format");
            callback.openUrl(url, contentFormat);
            return true;
        }
    }

    private static class SectionAction extends UrlAction {

        private final String host;

        public SectionAction(String host, UrlActionListener callback) {
            super(callback);
            this.host = host;
        }

        @Override
        protected boolean handle() {
            // Matches a few hosts after lowercasing. 'authorization' opens sign-in, the section
            // hosts open fixed section ids, and every other host returns false.
            switch (host.toLowerCase()) {
                case "authorization":
                    callback.openAuthorization();
                    return true;
                case "movies":
                    callback.openSection(14);
                    return true;
                case "cartoons":
                    callback.openSection(17);
                    return true;
                case "series":
                    callback.openSection(15);
                    return true;
                case "tvchannel_list":
                    callback.openSection(18);
                    return true;
                default:
                    return false;
            }
        }
    }

    private static class WatchAction extends UrlAction {

        private final String host;
        private final List<String> segments;

        public WatchAction(String host, List<String> segments, UrlActionListener callback) {
            super(callback);
            this.host = host;
            this.segments = segments;
        }

        @Override
        protected boolean handle() {
            // The host decides whether the segment is an id or a slug. 'movie' and 'http' force an
            // id, and 'compilation' forces a slug. Other hosts must be web hosts, where a numeric
            // segment means an id. kind is 1 for an id and 2 for a slug. Example: on a web host,
            // '12345' sends id 12345, kind 1 and no slug, while 'some-film' sends id -1, slug
            // 'some-film' and kind 2.
            if (UrlSchemeUtils.hasIdSegment(segments)) {
                String contentIdOrSlug = UrlSchemeUtils.getIdOrSlug(segments);
                int contentId = NumberUtils.toIntOrDefault(contentIdOrSlug, -1);
                boolean byId = false;
                // An empty id or slug returns false before any host check.
                if(TextUtils.isEmpty(contentIdOrSlug)) return false;
                if ("movie".equalsIgnoreCase(host) || "http".equalsIgnoreCase(host)) {
                    byId = true;
                } else if (!"compilation".equalsIgnoreCase(host)) {
                    if (!UrlSchemeUtils.isWebHost(host)) {
                        return false;
                    }
                    if (contentId != -1) {
                        byId = true;
                    }
                }
                ContentRequest request = new ContentRequest();
                request.id = contentId;
                request.slug = byId ? null : contentIdOrSlug;
                request.kind = byId ? 1 : 2;
                callback.openWatch(request);
                return true;
            }
            return false;
        }
    }

    private static class TvChannelAction extends UrlAction {

        private final List<String> segments;

        public TvChannelAction(List<String> segments, UrlActionListener callback) {
            super(callback);
            this.segments = segments;
        }

        @Override
        protected boolean handle() {
            if (UrlSchemeUtils.hasIdSegment(segments)) {
                String tvChannelIdOrSlug = UrlSchemeUtils.getIdOrSlug(segments);
                if(TextUtils.isEmpty(tvChannelIdOrSlug)) return false;
                // Only the parsed number is passed on, so a non-numeric segment yields channel
                // info with id -1.
                int tvChannelId = NumberUtils.toIntOrDefault(tvChannelIdOrSlug, -1);
                TvChannelInfo channelInfo = new TvChannelInfo();
                channelInfo.id = tvChannelId;
                callback.openTvChannel(channelInfo);
                return true;
            }
            return false;
        }
    }

    private static class CollectionAction extends UrlAction {

        private final List<String> segments;

        public CollectionAction(List<String> segments, UrlActionListener callback) {
            super(callback);
            this.segments = segments;
        }

        @Override
        protected boolean handle() {

            if (UrlSchemeUtils.hasIdSegment(segments)) {

                String collectionIdOrSlug = UrlSchemeUtils.getIdOrSlug(segments);
                if(TextUtils.isEmpty(collectionIdOrSlug)) return false;
                // A numeric segment opens the collection by id; otherwise the raw segment is used
                // as a name. Example: '123' opens id 123, and 'best' opens by name. A literal '-1'
                // also goes by name, because -1 is the parse fallback.
                int collectionId = NumberUtils.toIntOrDefault(collectionIdOrSlug, -1);
                if (collectionId != -1) {
                    callback.openCollection(collectionId);
                } else {
                    callback.openCollectionByName(collectionIdOrSlug);
                }

                return true;
            }
            return false;
        }
    }

    private static class GiftAction extends UrlAction {

        public GiftAction(List<String> segments, UrlActionListener callback) {
            super(callback);
        }

        @Override
        protected boolean handle() {
            callback.openGift();
            return true;
        }
    }

    private static class PersonAction extends UrlAction {

        private final List<String> segments;

        public PersonAction(List<String> segments, UrlActionListener callback) {
            super(callback);
            this.segments = segments;
        }

        @Override
        protected boolean handle() {

            // Succeeds only when an id segment exists and getIntId gives a non-null value, which
            // is then unboxed for openPerson.
            if (UrlSchemeUtils.hasIdSegment(segments)) {
                final Integer personId = UrlSchemeUtils.getIntId(segments);
                if (personId != null) {
                    callback.openPerson(personId);
                    return true;
                }
            }
            return false;
        }
    }

    private static class BranchAction extends UrlAction {

        public BranchAction(UrlActionListener callback) {
            super(callback);
        }

        @Override
        protected boolean handle() {
            // Always returns false, so links on the branch host are classified but reported as not
            // handled.
            return false;
        }
    }

    /**
     * UNKNOWN makes createAction return null without looking at the path.
     */
    private enum UrlType {
        UNKNOWN,
        WEB,
        APP,
        BRANCH
    }

    /**
     * Fetched from ServiceLocator in handleUrl. Each action calls at most one of these methods per
     * handle.
     */
    public interface UrlActionListener {
        void openWatch(ContentArgs request);

        void openUrl(String url, String contentFormat);

        void openChat();

        void openGift();

        void openCollectionByName(String collectionName);

        void openAuthorization();

        void openSection(int sectionId);

        void openCollection(int collectionId);

        void openContentList(ContentSearchFilter filter);

        void openTvChannel(TvChannelInfo channelInfo);

        void loginWithEmail(String log, String pass);

        void loginWithSession(String session);

        void openMain();

        void openContent(ContentArgs request);

        void openUikit();

        void openPerson(int personId);

        void installCertificate(String certificateKey, boolean autoInstall, boolean uninstallCert);

        void openSubscription(int subscriptionId);

        void openSubscriptionPurchase(int subscriptionId);

        void applyCode(String code);

    }

    /**
     * Shared base of the actions: it keeps the listener, and handle's boolean becomes handleUrl's
     * result.
     */
    private abstract static class UrlAction {

        final UrlActionListener callback;

        public UrlAction(UrlActionListener callback) {
            this.callback = callback;
        }

        protected abstract boolean handle();
    }

}
