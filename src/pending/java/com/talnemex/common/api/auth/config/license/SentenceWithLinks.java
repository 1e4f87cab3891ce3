/*
 * Builds a localized sentence whose placeholders are filled with HTML anchor tags. The Builder
 * collects links in order, and each link has a text resource for use inside the sentence, a title
 * resource for use on its own, and a URL. buildSentenceTextString resolves each link's text, wraps
 * it in an anchor and passes the anchors as format arguments to the template resource, so the
 * template's n-th placeholder receives the n-th link. buildSentenceText parses that HTML into a
 * Spanned, and getSentenceLinks exposes the same links through the Link interface.
 */
package com.talnemex.common.api.auth.config.license;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public final class SentenceWithLinks {
    /**
     * The first %s receives the URL and the second the resolved link text.
     */
    private static final String LINK_TEMPLATE = "<a href=%s>%s</a>";

    private final int mTemplateRes;
    private final List<LinkInternal> mLinks;

    private SentenceWithLinks(final int templateRes, final List<LinkInternal> links) {

        mTemplateRes = templateRes;
        mLinks = links;

    }

    public Spanned buildSentenceText(Context context){
        return Html.fromHtml(buildSentenceTextString(context));
    }

    public String buildSentenceTextString(Context context){
        // Array order follows the order in which links were added; extra arguments beyond the
        // template's placeholders are ignored by the formatting.
        Object[] strings = new Object[mLinks.size()];
        for (int i = 0; i < mLinks.size(); i++) {
            final LinkInternal link = mLinks.get(i);
            final String inSentenceText = context.getString(link.mInSentenceTextRes);
            String inSentenceHtmlLink = String.format(LINK_TEMPLATE, link.mUrl, inSentenceText);
            strings[i] = inSentenceHtmlLink;
        }
        return context.getString(mTemplateRes, strings);
    }

    public List<Link> getSentenceLinks() {
        // The double cast compiles because LinkInternal implements Link, and it returns this
        // sentence's own list rather than a copy.
        return (List<Link>) (List<?>) mLinks;
    }

    private static final class LinkInternal implements Link {
        private final int mOutSentenceTextRes;
        private final int mInSentenceTextRes;
        private final String mUrl;

        private LinkInternal(final int inSentenceTextRes,
                             final int outSentenceTextRes,
                             final String url) {
            mInSentenceTextRes = inSentenceTextRes;
            mOutSentenceTextRes = outSentenceTextRes;
            mUrl = url;
        }

        @Override
        public int getTitleRes() {
            return mOutSentenceTextRes;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }
    }

    public interface Link {

        int getTitleRes();

        String getUrl();
    }

    public static final class Builder {
        private final int mTemplateRes;
        private List<LinkInternal> mLinks = new ArrayList<>();

        public Builder(final int templateRes) {
            mTemplateRes = templateRes;
        }


        /**
         * Uses the same resource for the text inside the sentence and for the standalone title.
         */
        public Builder addLink(final int textRes, final String url) {
            return addLink(textRes, textRes, url);
        }

        public Builder addLink(final int inSentenceTextRes,
                               final int outSentenceTextRes,
                               final String url) {
            mLinks.add(new LinkInternal(inSentenceTextRes, outSentenceTextRes, url));
            return this;
        }


        /**
         * The builder's own list is handed over, so links added after build also appear in the
         * built sentence; add all links first.
         */
        public SentenceWithLinks build() {
            return new SentenceWithLinks(mTemplateRes, mLinks);
        }
    }
}
