/*
 * Shows movie details inside a fragment. newInstance packs the movie into the arguments, onCreate
 * reports it to analytics, and the presenter is built from that same argument and bound to a
 * MovieDetailsView.
 */
package com.talnemex.v3.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.data.MovieData;
import com.talnemex.v3.contract.MovieDetails;
import com.talnemex.v3.presenter.MovieDetailsPresenter;
import com.talnemex.v3.view.MovieDetailsView;
import com.talnemex.v3.view.ViewContext;

public class MovieDetailsFragment extends MvpBindingFragment<MovieDetailsPresenter, MovieDetails.View> {

    /**
     * Returns null instead of a fragment for a null movie or the MovieData.EMPTY instance; the
     * check compares references, so any other object still gets a fragment.
     */
    @Nullable
    public static MovieDetailsFragment newInstance(final MovieData movie) {
        MovieDetailsFragment fragment = null;
        if (movie != null && movie != MovieData.EMPTY) {
            fragment = new MovieDetailsFragment();
            final Bundle args = new Bundle();
            args.putParcelable("item", movie);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MovieData vod = getArgumentsSafe().getParcelable("item");

        // Analytics is reported only when a movie is present in the arguments, on every creation
        // including recreation.
        if (vod != null) {
            AnalyticsManager.INSTANCE.showContent(vod);
        }
    }

    @Override
    public Activity getActivity() {
        return super.getActivity_2();
    }

    @NonNull
    @Override
    protected MovieDetailsPresenter createMvpPresenter() {
        // Expects the arguments that newInstance sets; the presenter receives exactly the
        // parcelled movie.
        final MovieData movie = getArgumentsSafe().getParcelable("item");
        return new MovieDetailsPresenter(movie);
    }

    @NonNull
    @Override
    protected MovieDetails.View createBindableView(final ViewContext viewContext) {
        return new MovieDetailsView(viewContext);
    }

    @Override
    protected int getLayoutRes() {
        return com.talnemex.smartphone.R.layout.fragment_movie_details;
    }
}
