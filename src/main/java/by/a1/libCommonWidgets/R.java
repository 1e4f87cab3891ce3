package by.a1.libCommonWidgets;

/** The common widgets library's own resources: the app's of the same names. */
public final class R {

  public static final class styleable {
    public static final int[] AppCompatTextHelper = by.a1.smartphone.R.styleable.AppCompatTextHelper;
    public static final int AppCompatTextHelper_android_textAppearance =
        by.a1.smartphone.R.styleable.AppCompatTextHelper_android_textAppearance;
    public static final int[] TextAppearance = by.a1.smartphone.R.styleable.TextAppearance;
    public static final int TextAppearance_android_fontFamily =
        by.a1.smartphone.R.styleable.TextAppearance_android_fontFamily;
    public static final int TextAppearance_fontFamily = by.a1.smartphone.R.styleable.TextAppearance_fontFamily;
    public static final int[] FontableTextView = by.a1.smartphone.R.styleable.FontableTextView;
    public static final int FontableTextView_text_font_asset =
        by.a1.smartphone.R.styleable.FontableTextView_text_font_asset;
    public static final int[] PageIndicator = by.a1.smartphone.R.styleable.PageIndicator;
    public static final int PageIndicator_dot_active_radius = by.a1.smartphone.R.styleable.PageIndicator_dot_active_radius;
    public static final int PageIndicator_dot_normal_radius = by.a1.smartphone.R.styleable.PageIndicator_dot_normal_radius;
    public static final int PageIndicator_dot_active_color = by.a1.smartphone.R.styleable.PageIndicator_dot_active_color;
    public static final int PageIndicator_dot_normal_color = by.a1.smartphone.R.styleable.PageIndicator_dot_normal_color;
    public static final int[] ImageProgressBar = by.a1.smartphone.R.styleable.ImageProgressBar;
    public static final int ImageProgressBar_progress_orientation = by.a1.smartphone.R.styleable.ImageProgressBar_progress_orientation;
  }

  public static final class dimen {
    public static final int page_indicator_default_radius = by.a1.smartphone.R.dimen.page_indicator_default_radius;
  }

  public static final class color {
    public static final int page_indicator_default_active_color = by.a1.smartphone.R.color.page_indicator_default_active_color;
    public static final int page_indicator_default_normal_color = by.a1.smartphone.R.color.page_indicator_default_normal_color;
  }

  public static final class style {
    public static final int FontableTextViewDefaultStyle = by.a1.smartphone.R.style.FontableTextViewDefaultStyle;
  }
}
