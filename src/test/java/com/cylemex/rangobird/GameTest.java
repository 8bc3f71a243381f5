/*
 * Plays real rounds of MainGameActivity's GameView without a device loop. Round draws each frame
 * onto a recording Canvas that identifies each bitmap by its centre pixel, so tests can see where
 * the bird, fruit, stones and hearts are drawn and which texts appear. Tests tap or steer the bird
 * with a small physics model, then check score, lives, sounds, the saved best score and the next
 * started activity. The last test swaps in a view that counts invalidate calls over real time
 * around pause and resume.
 */
package com.cylemex.rangobird;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Rounds of the real MainGameActivity on a 1080x1920 phone screen, where the bird is 102 px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameTest {
    private static final int BIRD = 102;
    /**
     * The lowest top row before the bird reaches the screen bottom: 1920 - 102 = 1818.
     */
    private static final int FLOOR = 1920 - BIRD;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Advances GameView by drawing it onto a canvas that notes, per image, where each frame draws it. */
    private static class Round {
        /**
         * setup() creates, starts and resumes the activity, so later controller.pause() and
         * resume() calls drive its lifecycle.
         */
        final ActivityController<MainGameActivity> controller =
                Robolectric.buildActivity(MainGameActivity.class).setup();
        final GameView view = controller.get().gameView;
        /**
         * For each drawable id, the left and top of every draw in the current frame, in draw
         * order.
         */
        final Map<Integer, List<int[]>> drawn = new HashMap<>();
        final List<String> texts = new ArrayList<>();
        /**
         * Maps centre pixel colour to drawable id; this only works if the seven images differ at
         * their centres.
         */
        final Map<Integer, Integer> images = new HashMap<>();
        /**
         * birdY is the bird's top row this frame and lastBirdY the previous one, so their
         * difference is its speed.
         */
        int birdY;
        int lastBirdY;

        private final Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // A bitmap whose centre colour is unregistered makes get return null, and unboxing
                // then throws, so every image the view draws must be listed in the constructor.
                int image = images.get(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
                drawn.computeIfAbsent(image, k -> new ArrayList<>()).add(new int[] {(int) left, (int) top});
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };

        Round() {
            for (int image : new int[] {R.drawable.bird1, R.drawable.bird2, R.drawable.birdglup,
                    R.drawable.fruit, R.drawable.pedra, R.drawable.heart, R.drawable.heart_g}) {
                Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), image);
                images.put(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), image);
            }
            // Two frames leave both birdY and lastBirdY set, so birdY - lastBirdY is a real speed
            // from the first step.
            frame();
            frame();
        }

        void frame() {
            // Cleared first so drawn and texts describe only this frame.
            drawn.clear();
            texts.clear();
            view.draw(canvas);
            lastBirdY = birdY;
            // Uses bird1 if drawn, else bird2. When neither is drawn, as after the round ends,
            // birdY keeps its last value.
            List<int[]> bird = drawn.getOrDefault(R.drawable.bird1, drawn.get(R.drawable.bird2));
            if (bird != null) {
                birdY = bird.get(0)[1];
            }
        }

        List<int[]> all(int image) {
            return drawn.getOrDefault(image, Collections.emptyList());
        }

        boolean shows(int text, int number) {
            return texts.contains(view.getContext().getString(text, number));
        }

        void touch(int action) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }

        /**
         * Plays frames until done, tapping when that brings the bird nearer the row of the first
         * drawn image as it reaches the bird; keeps off the floor and, when dodging, off the stone.
         */
        void steer(int image, int speed, boolean dodge, BooleanSupplier done) {
            for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
                // Estimates next step's speed as the last step plus 2 of gravity, while a tap is
                // modelled as -20. For example, a move from 900 to 910 gives v = 12.
                int v = birdY - lastBirdY + 2;
                int[] item = all(image).get(0);
                // Frames until the item, moving left speed px per frame, reaches the bird's front,
                // with a minimum of 1. With the item at x 700 and speed 15: (700 - 10 - 51) / 15 =
                // 42.6, rounded to 43.
                int k = Math.max(1, Math.round((item[0] - 10 - BIRD / 2f) / speed));
                // Aims the bird's top 51 px above the item's top, putting the bird's centre on the
                // item's top edge.
                int target = item[1] - BIRD / 2;
                // Taps only if a flap now brings the bird nearer the target after k frames than
                // coasting does.
                boolean tap = Math.abs(rowAfter(-20, k) - target) < Math.abs(rowAfter(v, k) - target);
                // When dodging, flips the choice if the chosen move meets the stone within 16
                // frames and the other does not.
                if (dodge && hitsStone(tap ? -20 : v) && !hitsStone(tap ? v : -20)) {
                    tap = !tap;
                }
                // Also taps whenever the next step would come within 30 px of the floor, keeping
                // steering from ending the round by a fall.
                if (tap || birdY + v > FLOOR - 30) {
                    touch(MotionEvent.ACTION_DOWN);
                }
                frame();
            }
            // Fails the test if 5000 frames pass without done becoming true.
            assertTrue(done.getAsBoolean());
        }

        /**
         * Each frame adds v and then 2 of gravity, with BIRD as the highest row. From 500 with v
         * -20 over 3 frames: 480, 462, 446.
         */
        private int rowAfter(int v, int frames) {
            int y = birdY;
            for (int i = 0; i < frames; i++, v += 2) {
                y = Math.max(BIRD, y + v);
            }
            return y;
        }

        /**
         * Assumes the stone comes 20 px nearer per frame and the bird spans x 10 to 112. It counts
         * a hit when the stone's left edge is inside that span and its top falls between the
         * bird's rows.
         */
        private boolean hitsStone(int v) {
            int[] stone = all(R.drawable.pedra).get(0);
            int y = birdY;
            for (int i = 1; i <= 16; i++, v += 2) {
                y = Math.max(BIRD, y + v);
                int x = stone[0] - 20 * i;
                if (10 < x && x < 10 + BIRD && y < stone[1] && stone[1] < y + BIRD) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Plays up to 100 frames without tapping, until an activity start is queued, which marks
         * the end of the round.
         */
        void fall() {
            for (int i = 0; i < 100 && next() == null; i++) {
                frame();
            }
        }
    }

    private static boolean played(SoundPool pool, int sound) {
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    private static Intent next() {
        // peekNextStartedActivity leaves the intent queued, so tests may call next() several
        // times.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void tapFlapsForTenFramesWithTheWingUpOnce() {
        Round round = new Round();
        // MOVE and UP do not flap: the bird keeps falling, bird2 is not drawn and no sound plays.
        round.touch(MotionEvent.ACTION_MOVE);
        round.touch(MotionEvent.ACTION_UP);
        round.frame();
        assertTrue(round.birdY > round.lastBirdY);
        assertFalse(round.drawn.containsKey(R.drawable.bird2));
        assertFalse(played(round.view.flappySound, R.raw.wormjump));

        round.touch(MotionEvent.ACTION_DOWN);
        // The sound plays on the touch itself, before any frame is drawn.
        assertTrue(played(round.view.flappySound, R.raw.wormjump));
        for (int i = 0; i < 10; i++) {
            round.frame();
            // bird2 is drawn only on the first frame after the tap, while the bird rises for ten
            // frames; the eleventh no longer rises.
            assertEquals(i == 0, round.drawn.containsKey(R.drawable.bird2));
            assertTrue(round.birdY < round.lastBirdY);
        }
        round.frame();
        assertFalse(round.birdY < round.lastBirdY);
    }

    @Test
    public void fruitScoresTenFiftyBringsTheNextLevelsStoneAndABeatenBestScoreIsSaved() {
        Round round = new Round();
        assertTrue(round.shows(R.string.score_, 0) && round.shows(R.string.level_, 1));
        // Steers to fruit, dodging stones, until the score reads 10, the value of one fruit.
        round.steer(R.drawable.fruit, 15, true, () -> round.shows(R.string.score_, 10));
        assertTrue(round.drawn.containsKey(R.drawable.birdglup));
        assertTrue(played(round.view.pointSound, R.raw.eat));

        round.steer(R.drawable.fruit, 15, true, () -> {
            // Every frame before the score reaches 50 shows one stone, and the frame showing 50
            // shows two.
            assertEquals(round.shows(R.string.score_, 50) ? 2 : 1, round.all(R.drawable.pedra).size());
            return round.shows(R.string.score_, 50);
        });
        round.frame();
        assertTrue(round.shows(R.string.level_, 2));

        // The round ends by falling, so the final score is read from the intent. It only has to be
        // at least 50 and match the drawn text.
        round.fall();
        int score = next().getIntExtra("score", -1);
        assertTrue(score >= 50 && round.shows(R.string.score_, score));
        assertTrue(next().getBooleanExtra("newRecord", false));
        // With no best score saved before, this score is a new record and is stored as BEST_SCORE.
        assertEquals(score, SharedPreferencesHelper.readInt(app, Constants.GAME_PREFERENCES, Constants.BEST_SCORE, 0));
    }

    @Test
    public void eachStoneHitCostsALifeAndTheThirdEndsTheRound() {
        Round round = new Round();
        // Steers into stones without dodging until one heart_g is drawn, meaning one life is gone.
        round.steer(R.drawable.pedra, 20, false, () -> round.all(R.drawable.heart_g).size() == 1);
        assertTrue(played(round.view.colisionSound, R.raw.miniondeath));
        assertEquals(2, round.all(R.drawable.heart).size());
        // No activity start is queued yet, so one hit does not end the round.
        assertNull(next());

        round.steer(R.drawable.pedra, 20, false, () -> next() != null);
        assertEquals(3, round.all(R.drawable.heart_g).size());
        assertEquals(GameOverActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theFloorEndsTheRoundAtOnceAndAnUnbeatenScoreIsNotSaved() {
        Round round = new Round();
        // Falling with no taps ends the round on the floor with all three hearts still drawn, so
        // the floor costs no lives.
        round.fall();
        assertFalse(round.view.playing);
        assertEquals(3, round.all(R.drawable.heart).size());
        assertTrue(played(round.view.gameOverSound, R.raw.miniondeath));
        assertEquals(GameOverActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, next().getIntExtra("score", -1));
        assertFalse(next().getBooleanExtra("newRecord", true));
        // A score of 0 does not beat an unset best, so nothing is written.
        assertFalse(app.getSharedPreferences(Constants.GAME_PREFERENCES, 0).contains(Constants.BEST_SCORE));

        round.frame();
        // Once the round has ended, drawing draws no images.
        assertTrue(round.drawn.isEmpty());
    }

    @Test
    public void pauseReleasesTheSoundsAndStopsTheLoopAndResumeBringsBoth() throws Exception {
        Round round = new Round();
        // Pausing nulls all four SoundPool fields; the touch and frame made while paused must not
        // fail on them.
        round.controller.pause();
        assertTrue(pools(round.view).stream().allMatch(pool -> pool == null));
        round.touch(MotionEvent.ACTION_DOWN);
        round.frame();
        round.controller.resume();
        assertTrue(pools(round.view).stream().allMatch(pool -> pool != null));

        int[] frames = {0};
        // Replaces the activity's gameView with one that counts invalidate calls, so the frames
        // the running loop asks for through that field can be counted.
        round.controller.get().gameView = new GameView(round.controller.get(), 1080, 1920) {
            @Override
            public void invalidate() {
                frames[0]++;
            }
        };
        assertTrue(ticks(frames) > 0);
        round.controller.pause();
        assertEquals(0, ticks(frames));
        round.controller.resume();
        assertTrue(ticks(frames) > 0);
    }

    private static List<SoundPool> pools(GameView view) {
        return Arrays.asList(view.flappySound, view.colisionSound, view.pointSound, view.gameOverSound);
    }

    /** Frames that the game loop asks for in 200 ms. */
    private static int ticks(int[] frames) throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        frames[0] = 0;
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        return frames[0];
    }
}
