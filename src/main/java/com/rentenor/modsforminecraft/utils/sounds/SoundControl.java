package com.rentenor.modsforminecraft.utils.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.rentenor.modsforminecraft.R;

/**
 * Plays the short click of the app's buttons and tabs.
 */
public class SoundControl {

    SoundPool soundPool;
    int clickId;

    public SoundControl(Context context) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        clickId = soundPool.load(context, R.raw.click, 1);
    }

    /**
     * @param state the saved SoundState/State: 1 turns the click off, 0 (never set) leaves it on
     */
    public void mainSound(int state) {
        if (state != 1) {
            soundPool.play(clickId, 1, 1, 1, 0, 1);
        }
    }
}
