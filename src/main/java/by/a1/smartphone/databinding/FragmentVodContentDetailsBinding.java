/*
 * Binds the VOD content details layout, whose root is itself a PageStateView, to typed references
 * for its child views. It also binds three included sub-layouts (actions row, description and
 * ratings row), each wrapped in its own binding class. inflate produces the view tree and passes
 * its root to bind, which searches for each id in a fixed order. bind converts included layouts
 * through their own bind methods as soon as they are found and builds this holder only after every
 * step succeeds. The root serves both as what getRoot returns and as the pageStateView field, and
 * the first absent id aborts binding with an exception naming it.
 */
package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.a1.common.player.legacy.widgets.PlayerView;
import by.a1.common.ui.pagestate.PageStateView;
import by.a1.smartphone.R;
import by.a1.smartphone.util.view.SelectiveScrollRecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talnemex.widgets.BaseImageView;

public final class FragmentVodContentDetailsBinding implements ViewBinding {
  /**
   * Same object as pageStateView; bind assigns both from the single root view it receives.
   */
  @NonNull
  private final PageStateView rootView;

  /**
   * A nested binding, built in bind by ItemVodActionsRowBinding.bind on the view found under
   * R.id.actionsRow, so the row's own children are reached through it rather than through this
   * class.
   */
  @NonNull
  public final ItemVodActionsRowBinding actionsRow;

  @NonNull
  public final RecyclerView actorsRecyclerView;

  @NonNull
  public final TextView actorsTitle;

  @NonNull
  public final BaseImageView backgroundPoster;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier barrierTop;

  /**
   * One of three ComposeView fields; each is looked up like any other child and holds no binding
   * of its own.
   */
  @NonNull
  public final ComposeView composeAlertDialog;

  @NonNull
  public final ComposeView composeAvailabilityButton;

  @NonNull
  public final ComposeView composeAvailabilityWarning;

  @NonNull
  public final BaseImageView contentLogo;

  /**
   * Nested binding for the view under R.id.desc, built the same way as actionsRow.
   */
  @NonNull
  public final ItemVodContentDescriptionBinding desc;

  @NonNull
  public final LinearLayout extraVideosLayout;

  @NonNull
  public final CircularProgressIndicator extraVideosLoading;

  @NonNull
  public final RecyclerView extraVideosRecyclerView;

  @NonNull
  public final TextView extraVideosTitle;

  @NonNull
  public final ImageButton fullscreenIcon;

  @NonNull
  public final LinearLayoutCompat gradientBackground;

  @NonNull
  public final LinearLayout headerConstraintLayout;

  @NonNull
  public final ConstraintLayout innerScrollContainer;

  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Not found by id: it is the root view cast to PageStateView, because the child search used in
   * bind never matches the root itself.
   */
  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final BaseImageView playerPoster;

  @NonNull
  public final BaseImageView posterSpacer;

  /**
   * Nested binding for the view under R.id.ratingsRow, made by ItemRatingsRowBinding.bind during
   * the lookup sequence.
   */
  @NonNull
  public final ItemRatingsRowBinding ratingsRow;

  @NonNull
  public final CircularProgressIndicator recommendationLoading;

  @NonNull
  public final LinearLayout recommendationsLayout;

  @NonNull
  public final SelectiveScrollRecyclerView recommendationsRecyclerView;

  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * Bound from the underscored id R.id.season_block; the field name is camel case, so a search for
   * the id must use the underscored form.
   */
  @NonNull
  public final ComposeView seasonBlock;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Bound from R.id.toolbar_background, another underscored id behind a camel-case field.
   */
  @NonNull
  public final View toolbarBackground;

  /**
   * Last in both the field list and the lookup order, so a missing vodTrailerView is reported only
   * after every other child, nested bindings included, has been bound.
   */
  @NonNull
  public final PlayerView vodTrailerView;

  /**
   * Private and reached only from bind, which passes the root twice, once as rootView and once as
   * pageStateView.
   */
  private FragmentVodContentDetailsBinding(@NonNull PageStateView rootView,
      @NonNull ItemVodActionsRowBinding actionsRow, @NonNull RecyclerView actorsRecyclerView,
      @NonNull TextView actorsTitle, @NonNull BaseImageView backgroundPoster,
      @NonNull Barrier barrier, @NonNull Barrier barrierTop, @NonNull ComposeView composeAlertDialog,
      @NonNull ComposeView composeAvailabilityButton,
      @NonNull ComposeView composeAvailabilityWarning, @NonNull BaseImageView contentLogo,
      @NonNull ItemVodContentDescriptionBinding desc, @NonNull LinearLayout extraVideosLayout,
      @NonNull CircularProgressIndicator extraVideosLoading,
      @NonNull RecyclerView extraVideosRecyclerView, @NonNull TextView extraVideosTitle,
      @NonNull ImageButton fullscreenIcon, @NonNull LinearLayoutCompat gradientBackground,
      @NonNull LinearLayout headerConstraintLayout,
      @NonNull ConstraintLayout innerScrollContainer, @NonNull MotionLayout motionLayout,
      @NonNull PageStateView pageStateView, @NonNull BaseImageView playerPoster,
      @NonNull BaseImageView posterSpacer, @NonNull ItemRatingsRowBinding ratingsRow,
      @NonNull CircularProgressIndicator recommendationLoading,
      @NonNull LinearLayout recommendationsLayout,
      @NonNull SelectiveScrollRecyclerView recommendationsRecyclerView,
      @NonNull NestedScrollView scrollContainer, @NonNull ComposeView seasonBlock,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull MaterialToolbar toolbar,
      @NonNull View toolbarBackground, @NonNull PlayerView vodTrailerView) {
    // Assignments only; no view state is touched here, so constructing the holder has no effect on
    // the views themselves.
    this.rootView = rootView;
    this.actionsRow = actionsRow;
    this.actorsRecyclerView = actorsRecyclerView;
    this.actorsTitle = actorsTitle;
    this.backgroundPoster = backgroundPoster;
    this.barrier = barrier;
    this.barrierTop = barrierTop;
    this.composeAlertDialog = composeAlertDialog;
    this.composeAvailabilityButton = composeAvailabilityButton;
    this.composeAvailabilityWarning = composeAvailabilityWarning;
    this.contentLogo = contentLogo;
    this.desc = desc;
    this.extraVideosLayout = extraVideosLayout;
    this.extraVideosLoading = extraVideosLoading;
    this.extraVideosRecyclerView = extraVideosRecyclerView;
    this.extraVideosTitle = extraVideosTitle;
    this.fullscreenIcon = fullscreenIcon;
    this.gradientBackground = gradientBackground;
    this.headerConstraintLayout = headerConstraintLayout;
    this.innerScrollContainer = innerScrollContainer;
    this.motionLayout = motionLayout;
    this.pageStateView = pageStateView;
    this.playerPoster = playerPoster;
    this.posterSpacer = posterSpacer;
    this.ratingsRow = ratingsRow;
    this.recommendationLoading = recommendationLoading;
    this.recommendationsLayout = recommendationsLayout;
    this.recommendationsRecyclerView = recommendationsRecyclerView;
    this.scrollContainer = scrollContainer;
    this.seasonBlock = seasonBlock;
    this.subtitle = subtitle;
    this.title = title;
    this.toolbar = toolbar;
    this.toolbarBackground = toolbarBackground;
    this.vodTrailerView = vodTrailerView;
  }

  /**
   * Returns the concrete PageStateView type, so callers can use its members on the root without a
   * cast.
   */
  @Override
  @NonNull
  public PageStateView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVodContentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so no parent-specific layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVodContentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind needs.
    // Attaching, when asked, happens through addView and therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vod_content_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVodContentDetailsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name after the block.
    int id;
    // A break leaves id at the failing lookup. A missing innerScrollContainer, for instance, exits
    // with id equal to R.id.innerScrollContainer after the actions row and description bindings
    // have already been built.
    missingId: {
      id = R.id.actionsRow;
      View actionsRow = ViewBindings.findChildViewById(rootView, id);
      if (actionsRow == null) {
        break missingId;
      }
      // The nested bind runs as soon as the row is found, so if it throws, that exception surfaces
      // from here and the remaining outer lookups are skipped.
      ItemVodActionsRowBinding binding_actionsRow = ItemVodActionsRowBinding.bind(actionsRow);

      id = R.id.actorsRecyclerView;
      RecyclerView actorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (actorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.actorsTitle;
      TextView actorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (actorsTitle == null) {
        break missingId;
      }

      id = R.id.backgroundPoster;
      BaseImageView backgroundPoster = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPoster == null) {
        break missingId;
      }

      id = R.id.barrier;
      // The result is cast to the declared type at assignment. A view of an incompatible class
      // under this id throws ClassCastException here, not the missing-view exception.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.barrierTop;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.composeAlertDialog;
      ComposeView composeAlertDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeAlertDialog == null) {
        break missingId;
      }

      id = R.id.composeAvailabilityButton;
      ComposeView composeAvailabilityButton = ViewBindings.findChildViewById(rootView, id);
      if (composeAvailabilityButton == null) {
        break missingId;
      }

      id = R.id.composeAvailabilityWarning;
      ComposeView composeAvailabilityWarning = ViewBindings.findChildViewById(rootView, id);
      if (composeAvailabilityWarning == null) {
        break missingId;
      }

      id = R.id.contentLogo;
      BaseImageView contentLogo = ViewBindings.findChildViewById(rootView, id);
      if (contentLogo == null) {
        break missingId;
      }

      id = R.id.desc;
      View desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }
      // Built immediately, like the actions row, before any later ids are searched.
      ItemVodContentDescriptionBinding binding_desc = ItemVodContentDescriptionBinding.bind(desc);

      id = R.id.extraVideosLayout;
      LinearLayout extraVideosLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosLayout == null) {
        break missingId;
      }

      id = R.id.extraVideosLoading;
      CircularProgressIndicator extraVideosLoading = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosLoading == null) {
        break missingId;
      }

      id = R.id.extraVideosRecyclerView;
      RecyclerView extraVideosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosRecyclerView == null) {
        break missingId;
      }

      id = R.id.extraVideosTitle;
      TextView extraVideosTitle = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosTitle == null) {
        break missingId;
      }

      id = R.id.fullscreenIcon;
      ImageButton fullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenIcon == null) {
        break missingId;
      }

      id = R.id.gradientBackground;
      LinearLayoutCompat gradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (gradientBackground == null) {
        break missingId;
      }

      id = R.id.headerConstraintLayout;
      LinearLayout headerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.innerScrollContainer;
      ConstraintLayout innerScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerScrollContainer == null) {
        break missingId;
      }

      id = R.id.motionLayout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root is used directly here. The
      // cast fails with ClassCastException if the layout's top view is not a PageStateView, after
      // the earlier lookups have already run.
      PageStateView pageStateView = (PageStateView) rootView;

      id = R.id.playerPoster;
      BaseImageView playerPoster = ViewBindings.findChildViewById(rootView, id);
      if (playerPoster == null) {
        break missingId;
      }

      id = R.id.posterSpacer;
      BaseImageView posterSpacer = ViewBindings.findChildViewById(rootView, id);
      if (posterSpacer == null) {
        break missingId;
      }

      id = R.id.ratingsRow;
      View ratingsRow = ViewBindings.findChildViewById(rootView, id);
      if (ratingsRow == null) {
        break missingId;
      }
      // Third and last nested binding; like the others, any exception from
      // ItemRatingsRowBinding.bind stops binding here.
      ItemRatingsRowBinding binding_ratingsRow = ItemRatingsRowBinding.bind(ratingsRow);

      id = R.id.recommendationLoading;
      CircularProgressIndicator recommendationLoading = ViewBindings.findChildViewById(rootView, id);
      if (recommendationLoading == null) {
        break missingId;
      }

      id = R.id.recommendationsLayout;
      LinearLayout recommendationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsLayout == null) {
        break missingId;
      }

      id = R.id.recommendationsRecyclerView;
      // Typed as SelectiveScrollRecyclerView, so the layout must declare that class or a subclass
      // for this id; a plain RecyclerView fails the assignment cast.
      SelectiveScrollRecyclerView recommendationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // The underscored id is the layout's name for this view; id keeps that value, so a failure
      // reports it as "id/season_block".
      id = R.id.season_block;
      ComposeView seasonBlock = ViewBindings.findChildViewById(rootView, id);
      if (seasonBlock == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_background;
      View toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      id = R.id.vodTrailerView;
      PlayerView vodTrailerView = ViewBindings.findChildViewById(rootView, id);
      if (vodTrailerView == null) {
        break missingId;
      }

      // The root is cast again for the rootView slot and pageStateView repeats the same object, so
      // getRoot and pageStateView always return one instance.
      return new FragmentVodContentDetailsBinding((PageStateView) rootView, binding_actionsRow,
          actorsRecyclerView, actorsTitle, backgroundPoster, barrier, barrierTop, composeAlertDialog,
          composeAvailabilityButton, composeAvailabilityWarning, contentLogo, binding_desc,
          extraVideosLayout, extraVideosLoading, extraVideosRecyclerView, extraVideosTitle,
          fullscreenIcon, gradientBackground, headerConstraintLayout, innerScrollContainer,
          motionLayout, pageStateView, playerPoster, posterSpacer, binding_ratingsRow,
          recommendationLoading, recommendationsLayout, recommendationsRecyclerView, scrollContainer,
          seasonBlock, subtitle, title, toolbar, toolbarBackground, vodTrailerView);
    }
    // getResourceName turns the stored int into a package-qualified name, so when the final lookup
    // fails, the message ends like "id/vodTrailerView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
