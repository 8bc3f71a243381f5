package com.cylemex.rangobird;

/**
 * Preference file name and entry keys that every screen passes to SharedPreferencesHelper.
 */
public class Constants {

    public static final String GAME_PREFERENCES = "game_preferences";
    public static final String BEST_SCORE = "best_score";
    public static final String SOUNDS = "sounds";
    public static final String SHOW_INTERSTITIAL_ADS = "show_interstitial_ads";
    public static final String SHOW_REWARD_ADS = "show_reward_ads";

}
