/*
 * Shows the finished game's score and sends the player to a new game or the home screen, with
 * banner and interstitial ads. A counter kept in shared preferences under SHOW_INTERSTITIAL_ADS
 * rises on each Play tap. Once it exceeds 2 with a loaded interstitial, the tap shows the ad
 * instead of starting the game.
 */
package com.cylemex.rangobird

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_game_over.*

class GameOverActivity : AppCompatActivity() {
    var lastScore: Int = 0
    var newRecord: Boolean = false
    // Copy of the stored counter read in onCreate; only the ad branch of Play writes to it
    // afterwards.
    var showInterstitialAd = 1
    private lateinit var mInterstitialAd: InterstitialAd
    var interstitialShowed = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_over)

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.admob_interstitial)
        // Loading is asynchronous, so the showIntertiscial call below shows the ad only if
        // isLoaded is already true at that moment.
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        showInterstitialAd = SharedPreferencesHelper.readInt(this, Constants.GAME_PREFERENCES, Constants.SHOW_INTERSTITIAL_ADS, 1)
        showIntertiscial()

        lastScore = intent.getIntExtra("score", 0)
        newRecord = intent.getBooleanExtra("newRecord", false)

        btPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Example: stored 1, a tap saves 2 and plays; the next game over reads 2, a tap
                // saves 3; the next reads 3, so a tap with a loaded ad resets to 1 and returns,
                // and the following tap saves 2 and starts the game.
                if(showInterstitialAd > 2 && mInterstitialAd.isLoaded){
                    showInterstitialAd = 1
                    SharedPreferencesHelper.saveInt(this@GameOverActivity, Constants.GAME_PREFERENCES, Constants.SHOW_INTERSTITIAL_ADS, showInterstitialAd)
                    // If the ad already appeared from onCreate it is not shown again, but this tap
                    // still only resets the counter.
                    if(!interstitialShowed)
                        showIntertiscial()
                    return
                }
                else{
                    SharedPreferencesHelper.saveInt(this@GameOverActivity, Constants.GAME_PREFERENCES, Constants.SHOW_INTERSTITIAL_ADS, showInterstitialAd + 1)
                }

                val intent = Intent(this@GameOverActivity, MainGameActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        })

        btMenu.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@GameOverActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        })
        // Uses lastScore and newRecord, so it must run after the intent extras are read.
        newRecord()
    }
    private fun exibirAnuncioPremiado(){

    }

    private fun newRecord(){
        if(newRecord)
            tvScore.text = getString(R.string.mensagem_novo_recorde_, lastScore)
        else
            tvScore.text = getString(R.string.pontuacao_, lastScore)
    }

    private fun showIntertiscial(){
        if (mInterstitialAd.isLoaded)
        {
            mInterstitialAd.show()
            interstitialShowed = true

        } else
        {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
}
