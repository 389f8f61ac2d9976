// Stand-in for com.github.AppIntro:AppIntro's slide (not served here): an image, a title and a description
// on a background colour.
package com.github.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class AppIntroFragment extends Fragment {
    public static AppIntroFragment createInstance(String title, String description, int imageDrawable,
                                                  int backgroundColorRes, int titleColorRes, int descriptionColorRes) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putIntArray("resources", new int[]{imageDrawable, backgroundColorRes, titleColorRes, descriptionColorRes});
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int[] resources = requireArguments().getIntArray("resources");
        // Unlike AppIntro, whose slide inflates a layout resource, this stub builds the slide's
        // views in code.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(ContextCompat.getColor(requireContext(), resources[1]));
        TextView title = new TextView(getContext());
        title.setText(requireArguments().getString("title"));
        title.setTextColor(ContextCompat.getColor(requireContext(), resources[2]));
        ImageView image = new ImageView(getContext());
        image.setImageResource(resources[0]);
        TextView description = new TextView(getContext());
        description.setText(requireArguments().getString("description"));
        description.setTextColor(ContextCompat.getColor(requireContext(), resources[3]));
        layout.addView(title);
        layout.addView(image);
        layout.addView(description);
        return layout;
    }
}
