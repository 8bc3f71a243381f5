/*
 * Runs one round of a side-scrolling game inside a single custom View: each onDraw call moves the
 * bird under gravity, scrolls a fruit and up to ten rocks leftward, checks hits, draws the score,
 * level and three heart slots, and raises the level from the score. Taps in onTouchEvent set an
 * upward speed that onDraw then reduces by 2 per frame. onDraw and gameOver share the score, the
 * lives and the playing flag; gameOver records the best score through SharedPreferencesHelper and
 * opens GameOverActivity. onResume builds the sound pools and resetSoundPool frees them, and every
 * play call checks both the sounds preference and that its pool exists.
 */
package com.cylemex.rangobird;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class GameView extends View {
    /**
     * Set by a tap and cleared after one drawn frame, so bird[1] shows for one frame per tap.
     */
    boolean touch_flg = false;

    /**
     * Once false, onDraw returns before moving or drawing anything; nothing in this class sets it
     * back to true.
     */
    boolean playing = true;

    /**
     * Index 0 is the normal frame and also the size used for the ceiling, the floor and hit tests;
     * 1 is drawn on the frame after a tap; 2 is drawn over the bird when fruit is eaten.
     */
    private Bitmap bird[] = new Bitmap[3];
    /**
     * The bird moves only vertically; birdX stays at 10 for the whole round.
     */
    private int birdX = 10;
    private int birdY;

    /**
     * Vertical pixels per frame, where a negative value moves the bird up; it starts at 0, gains 2
     * each frame and is set to -20 on a tap.
     */
    private int birdSpeed;

    /**
     * Taken from the constructor arguments rather than measured from the view, so they must match
     * the area the view is drawn into.
     */
    private int canvasWidth;
    private int canvasHeight;

    private Bitmap fruit;
    /**
     * blueX starts at 0, so the first frame takes it below zero and respawns the fruit past the
     * right edge.
     */
    private int blueX;
    private int blueY;
    private int blueSpeed = 15;
    private Paint bluePaint = new Paint();

    private Bitmap obstacle;
    /**
     * The first rock is always active; the numbered rocks 2 to 10 below join one at a time as the
     * level rises.
     */
    private int blackX;
    private int blackY;
    /**
     * The same leftward speed is used for every rock.
     */
    private int blackSpeed = 20;
    private Paint blackPaint = new Paint();

    private Paint blackPaint2 = new Paint();
    private Paint blackPaint3 = new Paint();
    private Paint blackPaint4 = new Paint();
    private Paint blackPaint5 = new Paint();
    private Paint blackPaint6 = new Paint();
    private Paint blackPaint7 = new Paint();
    private Paint blackPaint8 = new Paint();
    private Paint blackPaint9 = new Paint();
    private Paint blackPaint10 = new Paint();

    private int blackX2;
    private int blackX3;
    private int blackX4;
    private int blackX5;
    private int blackX6;
    private int blackX7;
    private int blackX8;
    private int blackX9;
    private int blackX10;

    private int blackY2;
    private int blackY3;
    private int blackY4;
    private int blackY5;
    private int blackY6;
    private int blackY7;
    private int blackY8;
    private int blackY9;
    private int blackY10;


    private Paint scorePaint = new Paint();
    /**
     * Raised by 10 per fruit and never lowered.
     */
    private int score = 0;

    private Paint levelPaint = new Paint();
    /**
     * Internal level, set from score / 50 and shown as level + 1; rock n (2 to 10) moves only
     * while level > n - 2.
     */
    private int level = 1;

    /**
     * life[0] marks a remaining life and life[1] a lost one, across three slots.
     */
    private Bitmap life[] = new Bitmap[2];
    /**
     * Each rock hit takes one life, and reaching exactly 0 ends the round.
     */
    private int lifeCount = 3;

    private Context mContext;

    SoundPool flappySound;
    int flappySoundid;
    SoundPool colisionSound;
    int colisionSoundid;
    SoundPool pointSound;
    int pointSoundid;
    SoundPool gameOverSound;
    int gameOverSoundid;
    /**
     * Read once in the constructor, with true as the default.
     */
    boolean sound;

    /**
     * Bitmaps load here, but the sound pools stay null until onResume, so no sound plays before
     * onResume has been called.
     */
    public GameView(Context context, int width, int height) {
        super(context);
        mContext = context;
        canvasWidth = width;
        canvasHeight = height;
        sound = SharedPreferencesHelper.readBoolean(mContext, Constants.GAME_PREFERENCES, Constants.SOUNDS, true);

        bird[0] = BitmapFactory.decodeResource(getResources(), R.drawable.bird1);
        bird[1] = BitmapFactory.decodeResource(getResources(), R.drawable.bird2);
        bird[2] = BitmapFactory.decodeResource(getResources(), R.drawable.birdglup);


        scorePaint.setColor(Color.BLACK);
        scorePaint.setTextSize(32);
        scorePaint.setTypeface(Typeface.DEFAULT_BOLD);
        scorePaint.setAntiAlias(true);

        levelPaint.setColor(Color.BLACK);
        levelPaint.setTextSize(32);
        levelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        levelPaint.setTextAlign(Paint.Align.CENTER);
        levelPaint.setAntiAlias(true);

        bluePaint.setColor(Color.BLUE);
        bluePaint.setAntiAlias(false);
        fruit = BitmapFactory.decodeResource(getResources(), R.drawable.fruit);

        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(false);
        obstacle = BitmapFactory.decodeResource(getResources(), R.drawable.pedra);

        blackPaint2.setColor(Color.BLACK);
        blackPaint2.setAntiAlias(false);

        blackPaint3.setColor(Color.BLACK);
        blackPaint3.setAntiAlias(false);

        blackPaint4.setColor(Color.BLACK);
        blackPaint4.setAntiAlias(false);

        blackPaint5.setColor(Color.BLACK);
        blackPaint5.setAntiAlias(false);

        blackPaint6.setColor(Color.BLACK);
        blackPaint6.setAntiAlias(false);

        blackPaint7.setColor(Color.BLACK);
        blackPaint7.setAntiAlias(false);

        blackPaint8.setColor(Color.BLACK);
        blackPaint8.setAntiAlias(false);

        blackPaint9.setColor(Color.BLACK);
        blackPaint9.setAntiAlias(false);

        blackPaint10.setColor(Color.BLACK);
        blackPaint10.setAntiAlias(false);

        life[0] = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
        life[1] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_g);

        // Starting height in pixels from the top; it is fixed rather than derived from
        // canvasHeight.
        birdY = 500;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = canvasHeight - bird[0].getHeight(); //calcula o máximo da altura da tela - a altura do bird pra ficar correto
        int min = bird[0].getHeight(); //retorna a altura do bird também

        if (!playing) {
            return;
        }

        birdY += birdSpeed; //movimentação do bird
        if (birdY < min) { //aqui verificamos se a altura do bird é menor que o min que é o "teto" dele...
            birdY = min; //ai ele não sai da tela,já que 0 é o topo da tela e o teto é onde, muito provavelmente ele vai chegar
        }
        if (birdY > max && playing){ //aqui verificamos se a altura do bird é maior que o max que é o "chão" dele...
            playing = false; //parar o jogo
            birdY = max; //ai ele não sai da tela,já que max é o chão e ele não pode cair mais que o chão
            // gameOver also clears playing; the rest of this frame still runs, and the check at
            // the top of onDraw stops later frames.
            gameOver();
            if (sound && colisionSound != null) {
                colisionSound.play(colisionSoundid, 0.99f, 0.99f, 1, 0, 0.99f);
            }
        }


        // Worked example: after a tap the speed runs -20, -18, ... 0, so the bird climbs
        // 20+18+...+2 = 110 px over ten frames before it falls again.
        birdSpeed += 2; //isso cria um movimento de queda no bird


        if (touch_flg) {
            canvas.drawBitmap(bird[1], birdX, birdY, null);
            touch_flg = false;
        } else {
            canvas.drawBitmap(bird[0], birdX, birdY, null);
        }

        blueX -= blueSpeed; // Frutas

        // A hit adds 10 points and parks the fruit at -100, so the respawn check just below moves
        // it past the right edge in the same frame.
        if (hitCheck(blueX, blueY)) {
            score += 10;
            blueX = -100;
            // Drawn on top of the bird frame already drawn above, for this frame only.
            canvas.drawBitmap(bird[2], birdX, birdY, null);
            if (sound && pointSound != null) {
                pointSound.play(pointSoundid, 0.99f, 0.99f, 1, 0, 0.99f);
            }

        }

        if (blueX < 0) {
            blueX = canvasWidth + 20;
            // Random height in [min, max): with canvasHeight 1920 and a 100 px bird, min is 100
            // and max is 1820, giving 100 to 1819.
            blueY = (int) Math.floor(Math.random() * (max - min)) + min;

        }
        canvas.drawBitmap(fruit, blueX, blueY, null);


        blackX -= blackSpeed; //Pedras

        // A rock hit costs a life but does not stop play until lifeCount reaches 0; later rocks in
        // this frame are still moved and checked.
        if (hitCheck(blackX, blackY)) {
            blackX = -100;
            lifeCount--;
            collisionSoundMethod();
            if (lifeCount == 0) {
                gameOver();
            }
        }

        if (blackX < 0) {
            // Rocks respawn 200 px past the right edge, against 20 px for fruit, so they take
            // longer to come back into view.
            blackX = canvasWidth + 200;
            blackY = (int) Math.floor(Math.random() * (max - min)) + min;
        }
        canvas.drawBitmap(obstacle, blackX, blackY, null);


        canvas.drawText(mContext.getString(R.string.score_, score), 20, 60, scorePaint);

        // Shows level + 1 so that internal level 0 reads as 1; the text is centred by levelPaint's
        // CENTER alignment.
        canvas.drawText(mContext.getString(R.string.level_, level + 1), canvasWidth / 2, 60, levelPaint);

        // The level follows score / 50 until it reaches 10 and then no longer changes; for
        // example, score 120 gives level 2, shown as 3, which enables rocks 2 and 3.
        if (level < 10) {
            level = score / 50;
        }

        for (int i = 0; i < 3; i++) {
            // Hearts start 5 icon widths from the right edge and step 1.5 widths apart: with a
            // 1080 px canvas and 40 px icons, x is 880, 940 and 1000.
            int x = (int) (canvasWidth - 5 * life[0].getWidth() + i * 1.5 * life[0].getWidth());
            if (i < lifeCount) {
                canvas.drawBitmap(life[0], x, 30, null);
            } else {
                canvas.drawBitmap(life[1], x, 30, null);
            }

        }

        // Each block below repeats the first rock's move, hit, respawn and draw steps for one more
        // rock, gated by the level.
        if (level > 0) {
            blackX2 -= blackSpeed;

            if (hitCheck(blackX2, blackY2)) {
                blackX2 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX2 < 0) {
                blackX2 = canvasWidth + 200;
                blackY2 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX2, blackY2, null);
        }
        if (level > 1) {
            blackX3 -= blackSpeed;
            if (hitCheck(blackX3, blackY3)) {
                blackX3 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX3 < 0) {
                blackX3 = canvasWidth + 200;
                blackY3 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX3, blackY3, null);
        }
        if (level > 2) {
            blackX4 -= blackSpeed;
            if (hitCheck(blackX4, blackY4)) {
                blackX4 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX4 < 0) {
                blackX4 = canvasWidth + 200;
                blackY4 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX4, blackY4, null);
        }
        if (level > 3) {
            blackX5 -= blackSpeed;
            if (hitCheck(blackX5, blackY5)) {
                blackX5 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX5 < 0) {
                blackX5 = canvasWidth + 200;
                blackY5 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX5, blackY5, null);
        }
        if (level > 4) {
            blackX6 -= blackSpeed;
            if (hitCheck(blackX6, blackY6)) {
                blackX6 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX6 < 0) {
                blackX6 = canvasWidth + 200;
                blackY6 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX6, blackY6, null);
        }
        if (level > 5) {
            blackX7 -= blackSpeed;
            if (hitCheck(blackX7, blackY7)) {
                blackX7 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX7 < 0) {
                blackX7 = canvasWidth + 200;
                blackY7 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX7, blackY7, null);
        }
        if (level > 6) {
            blackX8 -= blackSpeed;
            if (hitCheck(blackX8, blackY8)) {
                blackX8 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX8 < 0) {
                blackX8 = canvasWidth + 200;
                blackY8 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX8, blackY8, null);
        }
        if (level > 7) {
            blackX9 -= blackSpeed;
            if (hitCheck(blackX9, blackY9)) {
                blackX9 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX9 < 0) {
                blackX9 = canvasWidth + 200;
                blackY9 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX9, blackY9, null);
        }
        if (level > 8) {
            blackX10 -= blackSpeed;
            if (hitCheck(blackX10, blackY10)) {
                blackX10 = -100;
                lifeCount--;
                collisionSoundMethod();
                if (lifeCount == 0) {
                    gameOver();
                }
            }

            if (blackX10 < 0) {
                blackX10 = canvasWidth + 200;
                blackY10 = (int) Math.floor(Math.random() * (max - min)) + min;
            }
            canvas.drawBitmap(obstacle, blackX10, blackY10, null);
        }
    }

    /**
     * Plays the collision sound for a rock hit, with the same preference and pool checks as the
     * other sounds.
     */
    public void collisionSoundMethod() {
        if (sound && colisionSound != null) {
            colisionSound.play(colisionSoundid, 0.99f, 0.99f, 1, 0, 0.99f);
        }
    }

    /**
     * True only when the object's top-left point lies strictly inside the bird's rectangle, sized
     * from bird[0]; an object that overlaps only with its other parts does not count.
     */
    public boolean hitCheck(int x, int y) {
        if (birdX < x && x < (birdX + bird[0].getWidth()) && birdY < y && y < (birdY + bird[0].getHeight())) {
            return true;
        }
        return false;
    }


    //intencionalidade sobre o toque da tela
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press starts a flap; moves and releases are accepted but ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touch_flg = true;
            birdSpeed = -20; //isso faz o bird ter uma vontade de deslocar-se para cima

            if (sound && flappySound != null) {
                flappySound.play(flappySoundid, 0.99f, 0.99f, 1, 0, 0.99f);
            }
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    /**
     * Stops the round, plays the sound, stores the best score only when it is beaten, and opens
     * GameOverActivity with "score" and "newRecord" extras.
     */
    public void gameOver() {
        Log.i("teste de colisão", "GAME OVER");
        playing = false;

        if (sound && gameOverSound != null) {
            gameOverSound.play(gameOverSoundid, 0.99f, 0.99f, 1, 0, 0.99f);
        }

        // The test is strictly greater: equalling the stored best neither saves the score nor
        // flags a new record.
        int bestScore = SharedPreferencesHelper.readInt(mContext, Constants.GAME_PREFERENCES, Constants.BEST_SCORE, 0);
        boolean newRecord = false;
        if (score > bestScore) {
            SharedPreferencesHelper.saveInt(mContext, Constants.GAME_PREFERENCES, Constants.BEST_SCORE, score);
            newRecord = true;
        }
        Intent intent = new Intent(mContext, GameOverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("score", score);
        intent.putExtra("newRecord", newRecord);
        mContext.startActivity(intent);
    }

    /**
     * Creates each pool only if it is null, so repeated calls reuse the loaded sounds and a call
     * after resetSoundPool reloads them. SoundPool.load is asynchronous, so a play issued before
     * loading finishes may be silent.
     */
    public void onResume(Context context) {
        if (flappySound == null) {
            flappySound = new SoundPool(99, AudioManager.STREAM_MUSIC, 0);
            flappySoundid = flappySound.load(context, R.raw.wormjump, 1);
        }

        if (colisionSound == null) {
            colisionSound = new SoundPool(99, AudioManager.STREAM_MUSIC, 0);
            colisionSoundid = colisionSound.load(context, R.raw.miniondeath, 1);
        }

        if (pointSound == null) {
            pointSound = new SoundPool(99, AudioManager.STREAM_MUSIC, 0);
            pointSoundid = pointSound.load(context, R.raw.eat, 1);
        }

        if (gameOverSound == null) {
            gameOverSound = new SoundPool(99, AudioManager.STREAM_MUSIC, 0);
            gameOverSoundid = gameOverSound.load(context, R.raw.miniondeath, 1);
        }
    }

    /**
     * Releases every pool and sets it to null; the null checks then skip later play calls, and
     * onResume can build fresh pools.
     */
    public void resetSoundPool() {
        if (flappySound != null) {
            flappySound.release();
            flappySound = null;
        }
        if (colisionSound != null) {
            colisionSound.release();
            colisionSound = null;
        }
        if (pointSound != null) {
            pointSound.release();
            pointSound = null;
        }
        if (gameOverSound != null) {
            gameOverSound.release();
            gameOverSound = null;
        }
    }
}
