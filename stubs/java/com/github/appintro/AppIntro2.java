// Stand-in for com.github.AppIntro:AppIntro (not served here): shows the added slides one at a time, with
// Skip, Next and Done; Skip and Done call onSkipPressed and onDonePressed.
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current;
    private boolean backButtonLocked;
    private FrameLayout container;
    private TextView indicator;
    private Button skip;
    private Button next;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        indicator = new TextView(this);
        skip = button("Skip");
        next = button("Next");
        done = button("Done");
        LinearLayout bar = new LinearLayout(this);
        bar.addView(skip);
        bar.addView(indicator);
        bar.addView(next);
        bar.addView(done);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(bar);
        setContentView(layout);
    }

    private Button button(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == skip) {
                    onSkipPressed(slides.get(current));
                } else if (v == done) {
                    onDonePressed(slides.get(current));
                } else {
                    showSlide(current + 1);
                }
            }
        });
        return button;
    }

    private void showSlide(int position) {
        current = position;
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slides.get(position)).commitNow();
        boolean last = position == slides.size() - 1;
        indicator.setText((position + 1) + " / " + slides.size());
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        done.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    protected void addSlide(Fragment fragment) {
        slides.add(fragment);
        showSlide(current);
    }

    protected void onSkipPressed(Fragment currentFragment) {
    }

    protected void onDonePressed(Fragment currentFragment) {
    }

    @Override
    public void onBackPressed() {
        if (!backButtonLocked) {
            super.onBackPressed();
        }
    }

    protected void setSystemBackButtonLocked(boolean locked) {
        backButtonLocked = locked;
    }

    /**
     * Empty in this stub; AppIntro's version hides the system bars for a full-screen intro.
     */
    protected void setImmersiveMode() {
    }

    /**
     * Ignored here; in AppIntro it blends the background colour from one slide to the next.
     */
    protected void setColorTransitionsEnabled(boolean enabled) {
    }

    protected void setIndicatorEnabled(boolean enabled) {
        indicator.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty here; AppIntro uses it to swap the dot indicator for a progress bar.
     */
    protected void setProgressIndicator() {
    }

    /**
     * Ignored here; in AppIntro it makes the buttons vibrate when pressed.
     */
    protected void setVibrate(boolean vibrate) {
    }

    protected void setVibrateDuration(long duration) {
    }
}
