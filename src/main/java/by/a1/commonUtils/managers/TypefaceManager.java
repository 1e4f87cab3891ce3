package by.a1.commonUtils.managers;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

public class TypefaceManager {

	/**
	 * Keeps the view's current style. A null view, or a view with no typeface, falls back to
	 * NORMAL.
	 */
	public static boolean updateTextViewTypeface(TextView view, String fontFamily) {
		return updateTextViewTypeface(view, fontFamily, view != null && view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL);
	}

	/**
	 * Returns whether a typeface was applied. When none is found the view keeps its current
	 * typeface, and a null view returns false.
	 */
	public static boolean updateTextViewTypeface(TextView view, String fontFamily, int typefaceStyle) {
		if (view == null) {
			return false;
		}
		Typeface baseTypeface = TypefaceManager.get(fontFamily, typefaceStyle);
		if (baseTypeface != null) {
			view.setTypeface(baseTypeface);
		}
		return baseTypeface != null;
	}

	/**
	 * Typeface cache.
	 */
	private static ConcurrentHashMap<FontStyle, Typeface> sTypefaces = new ConcurrentHashMap<FontStyle, Typeface>();

	private static final int ROBOTO_REGULAR = 0;
	private static final int ROBOTO_CONDENSED = 1;
	private static final int ROBOTO_CONDENSED_LIGHT = 2;
	private static final int ROBOTO_BLACK = 3;
	private static final int ROBOTO_MEDIUM = 4;
	private static final int ROBOTO_LIGHT = 5;
	private static final int ROBOTO_THIN = 6;

	private static final int[] TEXTSTYLE_SUPPORT = {
			ROBOTO_BLACK,
			ROBOTO_BLACK,
			ROBOTO_CONDENSED_LIGHT,
			ROBOTO_CONDENSED_LIGHT,
			ROBOTO_CONDENSED_LIGHT,
			ROBOTO_CONDENSED_LIGHT,
			ROBOTO_CONDENSED_LIGHT
	};


	public static Typeface get(String family, Typeface def) {
		return get(family, Typeface.NORMAL, def);
	}
	/**
	 * Returns a <code>Typeface</code> object for normal text style and font family
	 * @param family - string name for font family
	 * @return <code>Typeface</code>
	 */
	public static Typeface get(String family) {
		return get(family, Typeface.NORMAL, null);
	}

	/**
	 * Returns a <code>Typeface</code> object for specified text style and font family
	 * @param family - string name for font family
	 * @param textStyle int code for text style like {@link Typeface#BOLD}
	 * @return <code>Typeface</code>
	 */
	public static Typeface get(String family, int textStyle) {
		return get(family, textStyle, null);
	}

	/**
	 * Returns a <code>Typeface</code> object for specified text style and font family
	 * @param family string name for font family
	 * @param textStyle int code for text style like {@link Typeface#BOLD}
	 * @param def - default typeface
	 * @return <code>Typeface</code>
	 */
	public static Typeface get(String family, int textStyle, Typeface def) {
		// A null or empty family always returns def and never touches the cache. This also
		// guarantees FontStyle never holds a null family.
		if (!TextUtils.isEmpty(family)) {
			// The cache key is family plus style, so ("sans-serif", BOLD) and ("sans-serif",
			// NORMAL) are separate entries.
			FontStyle fontStyle = new FontStyle(family, textStyle);

			Typeface font = sTypefaces.get(fontStyle);
			// Two threads that miss at the same time may both create a typeface. The later put
			// replaces the earlier one.
			if (font == null) {
				font = innerGet(family, textStyle);
				// Only non-null results are cached, so a family that yields nothing is looked up
				// again on every call.
				if (font != null) {
					sTypefaces.put(fontStyle, font);
				}
			}
			if (font != null) {
				return font;
			}
		}
		return def;
	}

	private static Typeface innerGet(String family, int textStyle) {
		Typeface typeface;
		if (family.contains("sans-serif")) {
			typeface = Typeface.create(family, textStyle);
		} else {
			typeface = Typeface.create(family, textStyle);
		}
		return typeface;
	}

	private final static class FontStyle {
		private final String family;
		private final int style;

		public FontStyle(String family, int style) {
			this.family = family;
			this.style = style;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			FontStyle fontStyle = (FontStyle) o;

			if (style != fontStyle.style) return false;
			if (!family.equals(fontStyle.family)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = family.hashCode();
			result = 31 * result + style;
			return result;
		}

		@Override
		public String toString() {
			return "FontStyle{" +
					"family='" + family + '\'' +
					", style=" + style +
					'}';
		}
	}

}
