/*
 * Hosts a player pane next to the inherited content pages and decides, for each page request,
 * whether it goes to the player, to an item loader or to the base container. Player pages that
 * carry an "item" are shown through showPlayerPage; if no content page exists yet, their arguments
 * are parked in mPendingPlayerPageArgs until onPageShown. Whenever the main content changes, a
 * matching details fragment is swapped in and the player container is shown or hidden. Observers
 * on the controller's state and controls keep the screen-on flag, drawer lock, content page
 * visibility and fullscreen mode in step with orientation through updateConfiguration. The current
 * PlayerContent is saved under "content" and restored on recreation.
 */
package com.talnemex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.talnemex.api.lists.DataListBase;
import com.talnemex.app.Page;
import com.talnemex.content.IContent;
import com.talnemex.data.ChannelData;
import com.talnemex.data.FullEpisodeInfo;
import com.talnemex.data.MovieData;
import com.talnemex.data.SerialData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.fragment.IPageFragment;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.ActivityMainPlayerBinding;
import com.talnemex.utils.MainPlayerPages;
import com.talnemex.utils.MainSearchPages;
import com.talnemex.utils.PlayerContent;
import com.talnemex.utils.StatusBarUtil;
import com.talnemex.utils.hud.HudPlayer;
import com.talnemex.v3.fragment.ChannelDetailsFragment;
import com.talnemex.v3.fragment.EventDetailsFragment;
import com.talnemex.v3.fragment.MainMenuFragment;
import com.talnemex.v3.fragment.MovieDetailsFragment;
import com.talnemex.v3.fragment.SeriesDetailsFragment;
import com.talnemex.viewmodel.ItemLoader;
import com.talnemex.viewmodel.Orientation;
import com.talnemex.viewmodel.SearchWidgetViewModel;
import com.talnemex.viewmodel.player.LocalPlayer;
import com.talnemex.viewmodel.player.PlayerController;
import com.talnemex.widgets.MaterialSearchView;

public class MainPlayerActivity extends PageContainerActivity implements LocalPlayer.OverlayPermissionCallback {
    /**
     * Request code that tags the overlay settings screen, so onActivityResult can tell its result
     * apart from the search view's results.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1234;

    private ActivityMainPlayerBinding mBinding;
    private SearchWidgetViewModel mSearch;
    private PlayerController mPlayerController;
    private Orientation mOrientation;
    private ItemLoader mItemLoader;
    /**
     * Player page arguments held while the main page is being created; onPageShown consumes them
     * once and clears the field.
     */
    private Bundle mPendingPlayerPageArgs;
    /**
     * Theme window background resource; mLastBackgroundRes holds the one currently applied, so
     * setWindowBackground can skip repeated sets.
     */
    private int mDefaultBackgroundRes;
    private int mLastBackgroundRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerContent playerContent = null;
        // On recreation the saved content is restored; on a fresh start any HUD player is closed
        // and released instead.
        if (savedInstanceState != null) {
            playerContent = savedInstanceState.getParcelable("content");
        } else {
            HudPlayer.getInstance().closeHudAndReleasePlayer();
        }
        final TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so resourceId is the background drawable's id rather
        // than an attribute reference.
        getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        mDefaultBackgroundRes = typedValue.resourceId;
        mLastBackgroundRes = mDefaultBackgroundRes;
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main_player);
        mSearch = new SearchWidgetViewModel(this);
        // Falls back to an empty PlayerContent when nothing was saved.
        mPlayerController = new PlayerController(this, playerContent == null ? new PlayerContent() : playerContent);
        mOrientation = new Orientation();

        mBinding.setPlayer(mPlayerController);
        mBinding.setOrientation(mOrientation);

        mPlayerController.getLocalPlayer().setOverlayPermissionCallback(this);

        // The launch intent is handled only on a fresh start, so a rotation does not replay it.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }

        // Any change in player state re-evaluates whether the screen must stay on.
        mPlayerController.getState().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                updateKeepScreenOn();
            }
        });
        mPlayerController.getControls().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // A fullscreen change locks the drawer on entry and unlocks it on exit; every
                // controls change also recomputes content page visibility and reapplies the
                // configuration.
                if (!isFinishing()) {
                    if (i == BR.fullscreen) {
                        if (mPlayerController.getControls().isFullscreen()) {
                            lockDrawer();
                        } else {
                            unlockDrawer();
                        }
                    }
                    updateContentPageVisibility();
                    updateConfiguration(getResources().getConfiguration());
                }
            }
        });
        getPlayerContent().registerListener(new PlayerContent.SimpleOnContentChangedListener() {
            @Override
            public void onMainContentChanged() {
                // A new main content replaces the details fragment, and the player container is
                // hidden when the content is null.
                showDetailsFragment();
                mBinding.playerContainer.setVisibility(mPlayerController.getContent().isNull() ? View.GONE : View.VISIBLE);
            }
        });
        // Applies the starting orientation, fullscreen state and window background.
        updateConfiguration(getResources().getConfiguration());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("content", getPlayerContent());
    }

    public PlayerContent getPlayerContent() {
        return mPlayerController.getPlayerContent();
    }

    @Override
    protected void onToolbarInitialized(Toolbar toolbar) {
        super.onToolbarInitialized(toolbar);
        MaterialSearchView materialSearchView = (MaterialSearchView) findViewById(R.id.searchView);
        if (materialSearchView != null) {
            materialSearchView.bindToolbar(toolbar);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The state callback fires only on later changes, so the flag is computed once here for
        // the starting state.
        if (mPlayerController != null) {
            updateKeepScreenOn();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main_menu, menu);
        mSearch.getSearchView().setMenuItem(menu.findItem(R.id.menu_search));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The grant is judged by canDrawOverlays, not by resultCode, and only on API 23+; any
        // other result goes to the search view first and then to the base class.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(getActivity())) {
            mPlayerController.getLocalPlayer().onOverlayPermissionGranted();
        } else if (!mSearch.getSearchView().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void requestOverlayPermission() {
        // Below API 23 nothing is requested and onOverlayPermissionGranted is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses during finishing or a configuration change are ignored; otherwise a
        // maximized player is collapsed first, then an open search is closed, and only then
        // default back handling runs.
        if (!isFinishing() && !isChangingConfigurations()) {
            if (!hidePlayerIfShown() && !mSearch.getSearchView().handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPageResumed(IPageFragment page) {
        super.onPageResumed(page);
        // While search is closed, the search field mirrors the resumed page: a search page's title
        // becomes the query, any other page clears it.
        if (!mSearch.getSearchView().isSearchOpen()) {
            if (MainSearchPages.isSearchPage(page.getTag())) {
                mSearch.getSearchView().setQuery(page.getTitle());
            } else {
                mSearch.getSearchView().setQuery(null);
            }
        }
    }

    private boolean hidePlayerIfShown() {
        // Only a visible, maximized player is collapsed, with the forced orientation lock dropped
        // first; in touch mode it is minimized through hidePlayer, otherwise the container is
        // dismissed.
        if (mBinding.playerContainer.getVisibility() == View.VISIBLE && mBinding.playerContainer.isMaximized()) {
            mPlayerController.getOrientationController().disableForceLock();
            if (mBinding.playerContainer.isInTouchMode()) {
                hidePlayer();
            } else {
                mBinding.playerContainer.dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void showPageInternal(@NonNull String name, @NonNull Bundle params) {
        // Search closes on every page request; player pages win, a "clean" flag empties player
        // content before showing the page, and RESUME_MAIN with existing content resumes playback
        // instead of showing a page.
        mSearch.getSearchView().closeSearch();
        if (MainPlayerPages.isPlayerPage(name)) {
            showOrLoadPlayerPage(name, params);
        } else if (params.getBoolean("clean")) {
            mPlayerController.getPlayerContent().clean();
            super.showPageInternal(name, params);
        } else if (Page.RESUME_MAIN.equals(name) && mPlayerController.getContent().isNotNull()) {
            mPlayerController.play();
        } else {
            super.showPageInternal(name, params);
        }
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        // Runs the player page parked by showOrLoadPlayerPage now that a content page exists.
        if (mPendingPlayerPageArgs != null) {
            showPlayerPage(mPendingPlayerPageArgs);
            mPendingPlayerPageArgs = null;
        }
    }

    @Override
    protected void showContentPage(@NonNull String name, @NonNull Bundle params) {
        // An existing content page collapses the player before the new page; LOAD_AND_SHOW_PAGE
        // goes through the item loader.
        if (hasContentPage()) {
            hidePlayer();
        }
        if (Page.LOAD_AND_SHOW_PAGE.equals(name)) {
            loadPage(name, params);
        } else {
            super.showContentPage(name, params);
        }
    }

    private void updateContentPageVisibility() {
        setContentPageVisible(isCanShowContentPage());
    }

    @Override
    protected void prepareContentPage(Fragment currentFragment, FragmentTransaction transaction) {
        // The incoming fragment is hidden in the same transaction when the player covers the
        // content area.
        if (!isCanShowContentPage()) {
            transaction.hide(currentFragment);
        }
    }

    /**
     * The content page is shown when the player is neither fullscreen nor maximized, or when there
     * is no content; for example maximized with content gives false, maximized with null content
     * gives true.
     */
    private boolean isCanShowContentPage() {
        return (!mPlayerController.getControls().isFullscreen() && !mPlayerController.getControls().isMaximized())
                || mPlayerController.getContent().isNull();
    }

    private void showOrLoadPlayerPage(String name, Bundle params) {
        // Without an "item" the page is loaded by name instead.
        if (params.containsKey("item")) {
            // With no content page yet, the arguments are parked and the main page is shown;
            // onPageShown then calls showPlayerPage.
            if (!hasContentPage()) {
                mPendingPlayerPageArgs = params;
                showMainIfNotExists();
            } else {
                showPlayerPage(params);
            }
        } else {
            loadPage(name, params);
        }
    }

    private void showPlayerPage(Bundle params) {
        final IContent item = params.getParcelable("item");
        final DataListBase related = params.getParcelable("related");
        // Channels start playing by default
        final boolean forceStart = params.getBoolean("force_start", item != null && item.describeContents() == 0);
        // The player is maximized before its content is set; a missing item gives forceStart false
        // unless "force_start" is passed.
        showPlayer();

        // Type 3 is a series: a passed "episode" is used directly, otherwise the series is set
        // with the "episode_id" string.
        if (item != null && item.describeContents() == 3) {
            FullEpisodeInfo epInfo = params.getParcelable("episode");
            final String episodeId = params.getString("episode_id");
            if (epInfo != null) {
                getPlayerContent().setSerialContent(epInfo);
            } else {
                getPlayerContent().setSerialContent((SerialData) item, episodeId);
            }
        } else {
            getPlayerContent().setContent(item, related);
        }

        // Playback starts here only when forced; otherwise the content is set without playing.
        if (forceStart) {
            mPlayerController.play();
        }
    }

    private void showDetailsFragment() {
        // While the activity is paused no fragment is committed, so the previous details fragment
        // stays.
        if (!isActivityPaused()) {
            final Fragment fragment = createDetailsFragment(getPlayerContent().getMainContent());
            // Unknown types and null content give no fragment, leaving the container unchanged.
            if (fragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.details_container, fragment)
                        .commit();
            }
        }
    }

    private void loadPage(String name, Bundle params) {
        // Null params are ignored; the loader is created on first use and bound to the layout
        // once.
        if (params != null) {
            if (mItemLoader == null) {
                mItemLoader = new ItemLoader(this, true);
                mBinding.setItemLoader(mItemLoader);
            }
            mItemLoader.loadContent(name, params);
        }
    }

    private void showPlayer() {
        mBinding.loading.setVisibility(View.GONE);
        // After maximizing, updateConfiguration may enter fullscreen in landscape, and visibility
        // is recomputed from the new state.
        mBinding.playerContainer.maximize();
        updateConfiguration(getResources().getConfiguration());
        updateContentPageVisibility();
    }

    private void hidePlayer() {
        mBinding.loading.setVisibility(View.GONE);
        // A non-idle player is shrunk to its minimized view; an idle one has its content cleared
        // unless a HUD player still exists.
        if (!mPlayerController.getState().isIdle()) {
            mBinding.playerContainer.minimize();
        } else if (!HudPlayer.getInstance().hasHudPlayer()) {
            mPlayerController.getContent().getPlayerContent().clean();
        }
        updateContentPageVisibility();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateConfiguration(newConfig);
    }

    private void updateConfiguration(Configuration configuration) {
        if (mPlayerController != null) {
            // Fullscreen needs all three: landscape, a maximized player and a visible container;
            // for example a maximized player in portrait gives false, a translucent status bar and
            // the default background.
            boolean fullscreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && mPlayerController.getControls().isMaximized()
                    && mBinding.playerContainer.getVisibility() == View.VISIBLE;
            mPlayerController.getControls().setFullscreen(fullscreen);
            StatusBarUtil.setStatusBarTranslucent(this, !fullscreen);
            mOrientation.setOrientation(configuration.orientation);
            if (fullscreen) {
                setWindowBackground(R.color.player_fullscreen_window_background_color);
            } else {
                setWindowBackground(mDefaultBackgroundRes);
            }
        }
    }

    private void setWindowBackground(int resId) {
        // Skips the window call when the requested resource is already applied.
        if (mLastBackgroundRes != resId) {
            mLastBackgroundRes = resId;
            getWindow().setBackgroundDrawableResource(resId);
        }
    }

    private void updateKeepScreenOn() {
        // The screen stays on while the local player or the advertisement controller is not idle.
        if (mPlayerController != null && (!mPlayerController.getLocalPlayer().getState().isIdle()
                || !mPlayerController.getAdvertisementController().isIdle())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the in-app volume model only when the player is prepared and the
        // active player is local; other keys and states fall through to the default handling.
        if (mPlayerController.getState().isPrepared() && !mPlayerController.getActivePlayer().isRemote()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    return mPlayerController.getVolumeModel().changeVolume(1);
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return mPlayerController.getVolumeModel().changeVolume(-1);
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Nullable
    private Fragment createDetailsFragment(IContent item) {
        if (item != null) {
            // describeContents() carries the content type
            switch (item.describeContents()) {
                case 0:
                    return ChannelDetailsFragment.newInstance((ChannelData) item);
                case 1:
                    return MovieDetailsFragment.newInstance((MovieData) item);
                case 2:
                    return EventDetailsFragment.newInstance((EventData) item);
                case 3:
                    // The series fragment also gets the current playable content, cast to
                    // FullEpisodeInfo.
                    return SeriesDetailsFragment.newInstance((SerialData) item, (FullEpisodeInfo) getPlayerContent().getPlayableContent());
                default:
                    break;
            }
        }
        return null;
    }

    @NonNull
    @Override
    protected ActionBarDrawer createDrawerToggle(DrawerLayout drawerLayout, Toolbar toolbar) {
        return new DraggableDrawerToggle(this, drawerLayout, toolbar);
    }

    /**
     * Drawer toggle that slides the player container along with the drawer and tells the menu
     * fragment when the drawer closes.
     */
    private final class DraggableDrawerToggle extends ActionBarDrawer {

        private DraggableDrawerToggle(BaseToolbarActivity toolbarActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
            super(toolbarActivity, drawerLayout, toolbar);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // In fullscreen the player does not move; otherwise it shifts by the slide offset
            // using the drawer's left edge and width.
            if (mBinding != null && mBinding.playerContainer != null && !mPlayerController.getControls().isFullscreen()) {
                mBinding.playerContainer.slideHorizontally(slideOffset, drawerView.getLeft(), drawerView.getWidth());
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            final MainMenuFragment menuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
            if (menuFragment != null) {
                menuFragment.onDrawerClosed();
            }
        }
    }
}
