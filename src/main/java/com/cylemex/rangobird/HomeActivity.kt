/*
 * Starts the Mobile Ads SDK, shows the saved best score and opens either the game or the settings
 * screen. Both buttons start the target activity with clear-top and clear-task flags.
 */
package com.cylemex.rangobird

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)


        // The completion listener is empty, so nothing waits for initialization to finish.
        MobileAds.initialize(
            this,
            OnInitializationCompleteListener { })

        // Defaults to 0 when nothing is saved; the label keeps its layout text unless the score is
        // positive.
        bestScore = SharedPreferencesHelper.readInt(this,Constants.GAME_PREFERENCES, Constants.BEST_SCORE, 0)

        if(bestScore > 0)
            tvScore.text = getString(R.string.melhor_pontuacao_, bestScore)

        btPlay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@HomeActivity, MainGameActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        })

        btConfig.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@HomeActivity, ConfigurationsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        })
    }

    // A property initializer, so it is set at construction, before onCreate overwrites it from
    // preferences.
    var bestScore = 0


}
