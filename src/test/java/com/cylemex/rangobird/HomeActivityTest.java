/*
 * Launches the app as the launcher does, through Start.launch, and checks the home screen. The
 * tvScore text shows app_name until a best score is saved and then shows the formatted best score.
 * The play and settings buttons start MainGameActivity and ConfigurationsActivity.
 */
package com.cylemex.rangobird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static String score(Activity home) {
        return ((TextView) home.findViewById(R.id.tvScore)).getText().toString();
    }

    @Test
    public void launcherOpensHomeKeepingTheLayoutTextWithNoBestScore() throws Exception {
        // Start.launch resolves the package's launch intent, so this also checks that the launcher
        // entry is HomeActivity.
        Activity home = Start.launch();
        assertTrue(home instanceof HomeActivity);
        assertEquals(home.getString(R.string.app_name), score(home));
    }

    @Test
    public void savedBestScoreShows() throws Exception {
        // The best score is saved before launch so the home screen finds it when it is created.
        SharedPreferencesHelper.saveInt(RuntimeEnvironment.getApplication(), Constants.GAME_PREFERENCES, Constants.BEST_SCORE, 120);
        Activity home = Start.launch();
        assertEquals(home.getString(R.string.melhor_pontuacao_, 120), score(home));
    }

    @Test
    public void buttonsOpenTheGameAndTheSettings() throws Exception {
        Activity home = Start.launch();
        home.findViewById(R.id.btPlay).performClick();
        assertEquals(MainGameActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumed the game's intent, so this check sees only the settings
        // start.
        home.findViewById(R.id.btConfig).performClick();
        assertEquals(ConfigurationsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
