/*
 * Shows movie details as a standalone screen. It builds the presenter from the launch arguments
 * and pairs it with a MovieDetailsView in the stub layout.
 */
package com.talnemex.v3.activity;

import androidx.annotation.NonNull;

import com.talnemex.data.MovieData;
import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.MovieDetails;
import com.talnemex.v3.presenter.MovieDetailsPresenter;
import com.talnemex.v3.view.MovieDetailsView;
import com.talnemex.v3.view.ViewContext;

public class MovieDetailsStubActivity extends MvpBindingActivity<MovieDetailsPresenter, MovieDetails.View> {

    @Override
    @NonNull
    protected MovieDetailsPresenter createMvpPresenter() {
        // A full MovieData under item is preferred; without it, the presenter is built from the id
        // string argument alone.
        final MovieData item = getArgumentsSafe().getParcelable("item");
        return item != null ? new MovieDetailsPresenter(item) : new MovieDetailsPresenter(getArgumentsSafe().getString("id"));
    }

    @NonNull
    @Override
    protected MovieDetails.View createBindableView(final ViewContext viewContext) {
        return new MovieDetailsView(viewContext);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_movie_details_stub;
    }
}
