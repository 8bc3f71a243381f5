/*
 * Each timer tick posts the activity's gameView.invalidate() through its handler.
 */
package com.cylemex.rangobird

import java.util.TimerTask

class PauseTask(private val activity: MainGameActivity) : TimerTask(){
    override fun run() {
        activity.let {
            it.handler.post(Runnable {
                it.gameView.invalidate()
            })
        }
    }

}
