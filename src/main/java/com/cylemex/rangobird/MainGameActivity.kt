/*
 * Hosts a GameView sized to the display, layered over an inflated layout, and redraws it on a
 * fixed timer. A java.util.Timer thread ticks every TIMER_INTERVAL ms and posts invalidate through
 * handler to the main thread. onPause cancels the timer and onResume starts a fresh one with
 * PauseTask.
 */
package com.cylemex.rangobird

import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.util.Timer
import java.util.TimerTask

class MainGameActivity : AppCompatActivity() {

    lateinit var gameView: GameView

    /**
     * Created with the activity on the main thread, so posted runnables run where views may be
     * touched.
     */
    val handler = Handler()

    /**
     * 30 ms gives about 33 redraws per second.
     */
    private val TIMER_INTERVAL: Long = 30

    private var timer: Timer? = Timer()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        val frameLayout = FrameLayout(this)
        gameView = GameView(this, point.x, point.y)
        val inflater = LayoutInflater.from(this)
        val overView = inflater.inflate(R.layout.activity_main, null)
        frameLayout.addView(overView)

        frameLayout.addView(gameView)
        setContentView(frameLayout)

        timer?.schedule(object : TimerTask(){
            override fun run() {
                handler.post(Runnable {
                    gameView.invalidate()
                })
            }
        }, 0, TIMER_INTERVAL)
    }

    fun pause(){
        timer?.cancel()
        timer = null
    }

    override fun onResume() {
        super.onResume()
        gameView.onResume(this)
        // Null only after pause, so the first resume keeps the timer started in onCreate.
        if (timer == null) {
            timer = Timer()
            timer?.schedule(PauseTask(this), 0, TIMER_INTERVAL)
        }
    }

    override fun onPause() {
        super.onPause()
        gameView.resetSoundPool()
        pause()
    }
}
