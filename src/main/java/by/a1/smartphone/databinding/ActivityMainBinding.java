package by.a1.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import by.a1.smartphone.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

// View binding for R.layout.activity_main, in the form of the generated bindings beside it.
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout activityProgress;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final FragmentContainerView mainNavContainer;

  @NonNull
  public final ComposeView miniRadioContainer;

  @NonNull
  public final ComposeView permissionDialog;

  @NonNull
  public final ComposeView playerScreensContainer;

  @NonNull
  public final ComposeView screenSharingOnboarding;

  @NonNull
  public final View separatorBottomNavView;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout activityProgress, @NonNull BottomNavigationView bottomNavView, @NonNull FragmentContainerView mainNavContainer, @NonNull ComposeView miniRadioContainer, @NonNull ComposeView permissionDialog, @NonNull ComposeView playerScreensContainer, @NonNull ComposeView screenSharingOnboarding, @NonNull View separatorBottomNavView) {
    this.rootView = rootView;
    this.activityProgress = activityProgress;
    this.bottomNavView = bottomNavView;
    this.mainNavContainer = mainNavContainer;
    this.miniRadioContainer = miniRadioContainer;
    this.permissionDialog = permissionDialog;
    this.playerScreensContainer = playerScreensContainer;
    this.screenSharingOnboarding = screenSharingOnboarding;
    this.separatorBottomNavView = separatorBottomNavView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activityProgress;
      FrameLayout activityProgress = ViewBindings.findChildViewById(rootView, id);
      if (activityProgress == null) {
        break missingId;
      }

      id = R.id.bottomNavView;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.mainNavContainer;
      FragmentContainerView mainNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainNavContainer == null) {
        break missingId;
      }

      id = R.id.miniRadioContainer;
      ComposeView miniRadioContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniRadioContainer == null) {
        break missingId;
      }

      id = R.id.permissionDialog;
      ComposeView permissionDialog = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialog == null) {
        break missingId;
      }

      id = R.id.playerScreensContainer;
      ComposeView playerScreensContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerScreensContainer == null) {
        break missingId;
      }

      id = R.id.screenSharingOnboarding;
      ComposeView screenSharingOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (screenSharingOnboarding == null) {
        break missingId;
      }

      id = R.id.separatorBottomNavView;
      View separatorBottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (separatorBottomNavView == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, activityProgress, bottomNavView, mainNavContainer, miniRadioContainer, permissionDialog, playerScreensContainer, screenSharingOnboarding, separatorBottomNavView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
