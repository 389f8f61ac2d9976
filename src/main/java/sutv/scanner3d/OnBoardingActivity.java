/*
 * Shows a five-slide introduction with immersive mode, a progress indicator and short vibrations,
 * then opens MainActivity and closes itself. The system back button is locked, so the intro is
 * left through Skip or Done. Only Done saves through AppService that onboarding is finished; Skip
 * goes to the main screen without saving that flag.
 */
package sutv.scanner3d;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;
import com.github.appintro.AppIntroFragment;

import sutv.scanner3d.biz.AppService;

public class OnBoardingActivity extends AppIntro2 {

    protected AppService mAppService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppService = new AppService(this);

        setImmersiveMode();

        setSystemBackButtonLocked(true);

        setColorTransitionsEnabled(true);

        setIndicatorEnabled(true);

        setProgressIndicator();

        setVibrate(true);

        // Vibration length in milliseconds for the vibration enabled above.
        setVibrateDuration(50);

        addSlide(AppIntroFragment.createInstance(getString(R.string.title_g1_title),
                getString(R.string.title_g1_description), R.drawable.g1, R.color.black, R.color.white, R.color.white));
        addSlide(AppIntroFragment.createInstance(getString(R.string.title_g2_title),
                getString(R.string.title_g2_description), R.drawable.g2, R.color.black, R.color.white, R.color.white));
        addSlide(AppIntroFragment.createInstance(getString(R.string.title_g3_title),
                getString(R.string.title_g3_description), R.drawable.g3, R.color.black, R.color.white, R.color.white));
        addSlide(AppIntroFragment.createInstance(getString(R.string.title_g4_title),
                getString(R.string.title_g4_description), R.drawable.g4, R.color.black, R.color.white, R.color.white));
        addSlide(AppIntroFragment.createInstance(getString(R.string.title_g5_title),
                getString(R.string.title_g5_description), R.drawable.g5, R.color.black, R.color.white, R.color.white));
    }

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Unlike onDonePressed, skipping does not save the finished flag.
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the intro from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        mAppService.saveOnBoardingFinished(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
