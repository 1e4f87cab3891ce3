/*
 * Displays a single feature page made of a title, a description and an image, all given as
 * resource ids. newInstance stores the ids in the fragment's arguments so they are restored when
 * the fragment is recreated. onCreateView reads them back onto whichever of the three views the
 * layout contains.
 */
package com.talnemex.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.smartphone.R;

public class NewFeaturesPageFragment extends Fragment {
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE = "image";

    public static NewFeaturesPageFragment newInstance(int titleResourceId, int descriptionResourceId, int imageResourceId) {
        return newInstance ( titleResourceId,  descriptionResourceId,  imageResourceId , false );
    }

    public static NewFeaturesPageFragment newInstance(int titleResourceId, int descriptionResourceId, int imageResourceId, boolean skip) {
        NewFeaturesPageFragment f = new NewFeaturesPageFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE, titleResourceId);
        args.putInt(DESCRIPTION, descriptionResourceId);
        args.putInt(IMAGE, imageResourceId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view is looked up and filled only if present, so a layout may leave out any of the
        // three. Without arguments, the layout is shown as inflated.
        View v = inflater.inflate(R.layout.new_feature, null);

        Bundle args = getArguments();
        if (args != null) {
            TextView title = (TextView) v.findViewById(R.id.feature_title);
            if (title != null) {
                title.setText(args.getInt(TITLE));
            }
            TextView desc = (TextView) v.findViewById(R.id.feature_description);
            if (desc != null) {
                desc.setText(args.getInt(DESCRIPTION));
            }

            ImageView image = (ImageView) v.findViewById(R.id.feature_image);

            if (image != null)
            {
                image.setImageResource(args.getInt(IMAGE));
            }
        }
        return v;
    }
}
