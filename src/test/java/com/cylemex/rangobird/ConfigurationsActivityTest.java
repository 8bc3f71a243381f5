/*
 * Checks the sounds setting screen under Robolectric. Each test opens ConfigurationsActivity, taps
 * the switch or its label, and then compares three things that must agree: the saved SOUNDS
 * preference, the switch state and the label text. The last test then starts a game round with
 * sounds saved off and checks that a tap plays no jump sound.
 */
package com.cylemex.rangobird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ConfigurationsActivity open() {
        // setup() takes the activity through create, start and resume, so its views already
        // reflect the saved preference when the test reads them.
        return Robolectric.buildActivity(ConfigurationsActivity.class).setup().get();
    }

    /** The saved value, the switch and the text all say sounds are on, or all say off. */
    private void assertSounds(boolean on, ConfigurationsActivity activity) {
        // The read defaults to true, so a preference that was never saved counts as sounds on.
        assertEquals(on, SharedPreferencesHelper.readBoolean(app, Constants.GAME_PREFERENCES, Constants.SOUNDS, true));
        assertEquals(on, ((Switch) activity.findViewById(R.id.swSounds)).isChecked());
        assertEquals(app.getString(on ? R.string.desabilitar_sons : R.string.habilitar_sons),
                ((TextView) activity.findViewById(R.id.tvSounds)).getText().toString());
    }

    @Test
    public void opensWithTheSavedState() {
        assertSounds(true, open());
        // Saving false and then opening a fresh activity shows that the screen takes its starting
        // state from the preference.
        SharedPreferencesHelper.saveBoolean(app, Constants.GAME_PREFERENCES, Constants.SOUNDS, false);
        assertSounds(false, open());
    }

    @Test
    public void firstTapTurnsSoundsOffAndTheNextOnAgain() {
        ConfigurationsActivity activity = open();
        // Both the switch and its label toggle the setting, and each path is tried in both
        // directions.
        activity.findViewById(R.id.swSounds).performClick();
        assertSounds(false, activity);
        activity.findViewById(R.id.tvSounds).performClick();
        assertSounds(true, activity);

        // The first activity left the saved value on, so the reopened screen's first tap turns
        // sounds off again.
        ConfigurationsActivity reopened = open();
        reopened.findViewById(R.id.tvSounds).performClick();
        assertSounds(false, reopened);
        reopened.findViewById(R.id.swSounds).performClick();
        assertSounds(true, reopened);
    }

    @Test
    public void aRoundStartedWithSoundsOffPlaysNothing() {
        open().findViewById(R.id.swSounds).performClick();
        // The round is opened after the setting was saved off, and an ACTION_DOWN at 0,0 is the
        // tap that would play the jump sound.
        GameView view = Robolectric.buildActivity(MainGameActivity.class).setup().get().gameView;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Robolectric's SoundPool shadow records plays by raw resource id.
        assertFalse(shadowOf(view.flappySound).wasResourcePlayed(R.raw.wormjump));
    }
}
