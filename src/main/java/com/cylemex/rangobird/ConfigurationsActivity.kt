/*
 * Shows and changes the sounds setting: the stored Boolean is loaded into a switch and a label,
 * and both the switch and the label toggle it. The sound field holds the inverse of the stored
 * value, so each listener reads it to pick the next state, saves that state and flips sound back.
 */
package com.cylemex.rangobird

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import kotlinx.android.synthetic.main.activity_configurations.*

class ConfigurationsActivity : AppCompatActivity() {
    private var sound = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_configurations)

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Runs before the listeners are attached, so setting isChecked here does not trigger them.
        loadConfigs()

        swSounds.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if(sound)
                    enableSounds()
                else
                    disabledSounds()
            }
        })
        tvSounds.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Tapping the label with sounds off calls enableSounds, whose isChecked = true
                // fires the switch listener; that nested call sees sound still true and writes the
                // same values before sound becomes false.
                if(sound)
                    enableSounds()
                else
                    disabledSounds()
            }
        })
    }

    private fun loadConfigs(){
        sound = SharedPreferencesHelper.readBoolean(this,Constants.GAME_PREFERENCES, Constants.SOUNDS, true)
        swSounds.isChecked = sound
        if(sound)
            tvSounds.text = getString(R.string.desabilitar_sons)
        else
            tvSounds.text = getString(R.string.habilitar_sons)
        // The listeners read sound as "sounds are off", so the next tap turns them on.
        sound = !sound
    }
    private fun disabledSounds(){
        SharedPreferencesHelper.saveBoolean(this, Constants.GAME_PREFERENCES, Constants.SOUNDS, false)
        swSounds.isChecked = sound
        tvSounds.text = getString(R.string.habilitar_sons)
        sound = true
    }

    private fun enableSounds(){
        SharedPreferencesHelper.saveBoolean(this, Constants.GAME_PREFERENCES, Constants.SOUNDS, true)
        swSounds.isChecked = sound
        tvSounds.text = getString(R.string.desabilitar_sons)
        sound = false
    }
}
