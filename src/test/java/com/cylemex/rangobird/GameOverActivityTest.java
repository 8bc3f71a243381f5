/*
 * Drives GameOverActivity through Robolectric. It checks the score line built from the score and
 * newRecord extras, and the play-again button, which counts plays under SHOW_INTERSTITIAL_ADS and
 * opens the game. It also checks that menu and back both lead to HomeActivity. Started activities
 * come from the shadow's queue of started intents, so each check follows the click that caused it.
 */
package com.cylemex.rangobird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOverActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private GameOverActivity open(int score, boolean newRecord) {
        Intent intent = new Intent(app, GameOverActivity.class)
                .putExtra("score", score).putExtra("newRecord", newRecord);
        return Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see two
        // separate starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private int plays() {
        // The play counter is stored under the SHOW_INTERSTITIAL_ADS key and reads as 0 when
        // unset.
        return SharedPreferencesHelper.readInt(app, Constants.GAME_PREFERENCES, Constants.SHOW_INTERSTITIAL_ADS, 0);
    }

    @Test
    public void showsTheNewRecordOrTheScore() {
        // With newRecord true the record message is formatted with the score; otherwise the plain
        // score string is used.
        assertEquals(app.getString(R.string.mensagem_novo_recorde_, 30),
                ((TextView) open(30, true).findViewById(R.id.tvScore)).getText().toString());
        assertEquals(app.getString(R.string.pontuacao_, 30),
                ((TextView) open(30, false).findViewById(R.id.tvScore)).getText().toString());
    }

    @Test
    public void playAgainCountsPlaysAndOpensTheGameWhileNoInterstitialLoads() {
        GameOverActivity first = open(0, false);
        first.findViewById(R.id.btPlay).performClick();
        assertEquals(MainGameActivity.class.getName(), next(first));
        // An unset counter ends at 2 after one click, and a saved 3 ends at 4. In both cases the
        // game opens, since the InterstitialAd class here never reports loaded.
        assertEquals(2, plays());

        // Seeding the counter with 3 runs the same click from a non-zero count.
        SharedPreferencesHelper.saveInt(app, Constants.GAME_PREFERENCES, Constants.SHOW_INTERSTITIAL_ADS, 3);
        GameOverActivity later = open(0, false);
        later.findViewById(R.id.btPlay).performClick();
        assertEquals(MainGameActivity.class.getName(), next(later));
        assertEquals(4, plays());
    }

    @Test
    public void menuAndBackOpenHome() {
        GameOverActivity activity = open(0, false);
        activity.findViewById(R.id.btMenu).performClick();
        assertEquals(HomeActivity.class.getName(), next(activity));
        // Back is checked after the menu click, whose intent the previous next() call already
        // consumed.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), next(activity));
    }
}
