/*
 * Binds the TV guide page layout, rooted in a LinearLayoutCompat, to typed references for its
 * thirteen named children: text views, an extended floating action button, a RecyclerView grid, a
 * page state view, a timeline layout and scroll view, a spacer and plain views. inflate builds the
 * view tree and hands its root to bind. bind searches the tree once per id in a fixed order,
 * casting each hit to its field type, and builds the holder only if every search succeeds. The
 * first failure ends binding with an exception naming that id, so callers never see a partly bound
 * instance.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;
import by.a1.smartphone.util.view.BottomMarginSpacer;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.talnemex.tv.guide.smartphone.TvGuideTimelineScrollView;

public final class FragmentTvGuidePageBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it with its concrete
   * LinearLayoutCompat type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextView currentTimeLabel;

  @NonNull
  public final TextView emptyStubLabel;

  @NonNull
  public final TextView fabCounter;

  @NonNull
  public final ExtendedFloatingActionButton filtersButton;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView liveButton;

  @NonNull
  public final TextView offlineLabel;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final LinearLayout timelineLayout;

  @NonNull
  public final TvGuideTimelineScrollView timelineScroll;

  @NonNull
  public final View timelineTopBorder;

  @NonNull
  public final View topLine;

  private FragmentTvGuidePageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull TextView currentTimeLabel,
      @NonNull TextView emptyStubLabel, @NonNull TextView fabCounter,
      @NonNull ExtendedFloatingActionButton filtersButton, @NonNull RecyclerView grid,
      @NonNull TextView liveButton, @NonNull TextView offlineLabel,
      @NonNull PageStateView pageStateView, @NonNull LinearLayout timelineLayout,
      @NonNull TvGuideTimelineScrollView timelineScroll, @NonNull View timelineTopBorder,
      @NonNull View topLine) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.currentTimeLabel = currentTimeLabel;
    this.emptyStubLabel = emptyStubLabel;
    this.fabCounter = fabCounter;
    this.filtersButton = filtersButton;
    this.grid = grid;
    this.liveButton = liveButton;
    this.offlineLabel = offlineLabel;
    this.pageStateView = pageStateView;
    this.timelineLayout = timelineLayout;
    this.timelineScroll = timelineScroll;
    this.timelineTopBorder = timelineTopBorder;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTvGuidePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the root gets no parent-derived layout params and
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent while still returning the layout root. The explicit addView below then attaches it,
    // so with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_tv_guide_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTvGuidePageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name after the block.
    int id;
    // Every break leaves id pointing at the view that failed. For example, a missing pageStateView
    // exits after eight successful lookups with id equal to R.id.pageStateView, and the four
    // lookups after it never run.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.currentTimeLabel;
      TextView currentTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLabel == null) {
        break missingId;
      }

      id = R.id.emptyStubLabel;
      TextView emptyStubLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyStubLabel == null) {
        break missingId;
      }

      id = R.id.fabCounter;
      TextView fabCounter = ViewBindings.findChildViewById(rootView, id);
      if (fabCounter == null) {
        break missingId;
      }

      id = R.id.filtersButton;
      // Each lookup's result is cast to the declared type at assignment. A view under this id of
      // an incompatible class fails with ClassCastException here rather than producing the
      // missing-view message.
      ExtendedFloatingActionButton filtersButton = ViewBindings.findChildViewById(rootView, id);
      if (filtersButton == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.liveButton;
      TextView liveButton = ViewBindings.findChildViewById(rootView, id);
      if (liveButton == null) {
        break missingId;
      }

      id = R.id.offlineLabel;
      TextView offlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLabel == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.timelineLayout;
      LinearLayout timelineLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelineLayout == null) {
        break missingId;
      }

      id = R.id.timelineScroll;
      TvGuideTimelineScrollView timelineScroll = ViewBindings.findChildViewById(rootView, id);
      if (timelineScroll == null) {
        break missingId;
      }

      id = R.id.timelineTopBorder;
      View timelineTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (timelineTopBorder == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayoutCompat; it runs only once
      // all children have been found.
      return new FragmentTvGuidePageBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          currentTimeLabel, emptyStubLabel, fabCounter, filtersButton, grid, liveButton,
          offlineLabel, pageStateView, timelineLayout, timelineScroll, timelineTopBorder, topLine);
    }
    // getResourceName expands the int id into its package-qualified name, so the message reads
    // like "...:id/pageStateView" instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
