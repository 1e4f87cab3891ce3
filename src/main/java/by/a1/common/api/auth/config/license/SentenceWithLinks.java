/*
 * Builds a localized sentence whose format placeholders are filled with HTML anchors, then parses
 * it into Spanned text. A Builder collects links, each holding a resource for the text shown
 * inside the sentence, a resource for a separate title, and a URL; build wraps the template
 * resource with that list. buildSentenceTextString resolves each link's in-sentence text, wraps it
 * with its URL in an anchor, and passes the anchors in link order as format arguments to the
 * template. getSentenceLinks exposes the same links through Link, whose title is the
 * out-of-sentence text.
 */
package by.a1.common.api.auth.config.license;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SentenceWithLinks {

    public interface Link {
        @StringRes int getTitleRes();
        String getUrl();
    }

    public static final class LinkInternal implements Link {
        /**
         * Text placed inside the anchor within the sentence; getTitleRes never returns it.
         */
        @StringRes
        private final int mInSentenceTextRes;

        @StringRes
        private final int mOutSentenceTextRes;

        private final String mUrl;

        @Override
        public boolean equals(Object obj) {
            return isEqualTo(obj);
        }

        private LinkInternal(@StringRes int inSentenceTextRes, @StringRes int outSentenceTextRes, String url) {
            this.mInSentenceTextRes = inSentenceTextRes;
            this.mOutSentenceTextRes = outSentenceTextRes;
            this.mUrl = url;
        }

        /**
         * Example: in-text 1, out-text 2, null URL gives (1*31+2)*31+0 = 1023; overflow wraps
         * silently.
         */
        @Override
        public int hashCode() {
            return HashCodeHelper.hash(mInSentenceTextRes, mOutSentenceTextRes, mUrl);
        }

        @Override
        public String toString() {
            return ToStringHelper.format(getValues(), LinkInternal.class, "mInSentenceTextRes;mOutSentenceTextRes;mUrl");
        }

        public Object[] getValues() {
            return new Object[] {mInSentenceTextRes, mOutSentenceTextRes, mUrl};
        }

        public boolean isEqualTo(Object other) {
            if (other instanceof LinkInternal) {
                LinkInternal that = (LinkInternal) other;
                return this.mInSentenceTextRes == that.mInSentenceTextRes
                        && this.mOutSentenceTextRes == that.mOutSentenceTextRes
                        && Objects.equals(this.mUrl, that.mUrl);
            }
            return false;
        }

        /**
         * The title is the out-of-sentence text, which equals the in-sentence text when the
         * one-resource addLink was used.
         */
        @Override
        public int getTitleRes() {
            return mOutSentenceTextRes;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @StringRes
        public int mInSentenceTextRes() {
            return mInSentenceTextRes;
        }

        @StringRes
        public int mOutSentenceTextRes() {
            return mOutSentenceTextRes;
        }

        public String mUrl() {
            return mUrl;
        }
    }

    private static final String LINK_TEMPLATE = "<a href=%s>%s</a>";

    @StringRes
    private final int mTemplateRes;
    private final List<LinkInternal> mLinks;

    private SentenceWithLinks(@StringRes int templateRes, List<LinkInternal> links) {
        this.mTemplateRes = templateRes;
        this.mLinks = links;
    }

    @Nullable
    public Spanned buildSentenceText(Context context) {
        return Html.fromHtml(buildSentenceTextString(context));
    }

    /**
     * Example: template "Read %1$s and %2$s" with links (EULA, u1) and (Policy, u2) yields "Read
     * <a href=u1>EULA</a> and <a href=u2>Policy</a>".
     */
    public String buildSentenceTextString(Context context) {
        // One format argument per link, in the order the links were added, so the template's
        // placeholder count and order must match the links.
        Object[] twoParams = new Object[mLinks.size()];

        for (int i = 0; i < mLinks.size(); i++) {
            LinkInternal linkInternal = mLinks.get(i);
            String linkText = context.getString(linkInternal.mInSentenceTextRes());
            twoParams[i] = String.format(LINK_TEMPLATE, linkInternal.mUrl(), linkText);
        }

        return context.getString(mTemplateRes, twoParams);
    }

    @NonNull
    public List<Link> getSentenceLinks() {
        // Returns the same list cast to the interface type, not a copy.
        return (List<Link>)(List<?>) mLinks;
    }

    public static final class Builder {

        @StringRes
        private final int mTemplateRes;
        private final List<LinkInternal> mLinks = new ArrayList<>();

        public Builder(@StringRes int templateRes) {
            this.mTemplateRes = templateRes;
        }

        public Builder addLink(@StringRes int textRes, String url) {
            return addLink(textRes, textRes, url);
        }

        public Builder addLink(@StringRes int inSentenceTextRes, @StringRes int outSentenceTextRes, String url) {
            mLinks.add(new LinkInternal(inSentenceTextRes, outSentenceTextRes, url));
            return this;
        }

        /**
         * Hands over the builder's own list, so links added to this builder after build also
         * appear in the built sentence.
         */
        public SentenceWithLinks build() {
            return new SentenceWithLinks(this.mTemplateRes, this.mLinks);
        }
    }
}
