/*
 * Marker type that joins the downloadable contract with id-and-slug identity.
 */
package by.a1.common.features.downloads

import com.talnemex.difflist.WithIdAndSlug

interface ContentDetails : Downloadable, WithIdAndSlug
