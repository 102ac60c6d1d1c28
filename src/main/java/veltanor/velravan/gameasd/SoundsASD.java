/*
 * Loads game sound effects into a SoundPool and plays them at a volume kept in Storage; subclasses
 * supply the three resource ids. The constructor loads win, fail and bonus in that order, so WIN,
 * FAIL and BONUS are positions in allSounds. loadSound appends further samples and returns the
 * position that playSound takes.
 */
package veltanor.velravan.gameasd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import velravan.alexey.my_util.Storage;

import java.util.ArrayList;
import java.util.List;

public abstract class SoundsASD {
	public static int WIN = 0;
	public static int FAIL = 1;
	public static int BONUS = 2;
	Context context;
	private float volume;
	private SoundPool soundPool;
	@SuppressLint("NewApi")
	public SoundsASD(ActivityASD0 mainActivity) {
		this.context = mainActivity;
		// On first run, stores a volume of 1 so the read below has a value.
		if (!context.getSharedPreferences("settings", 0).contains("volume"))
			setVolume(1);
		volume = Storage.getFloat("volume", mainActivity);
		// API 21 and later use the builder with game audio attributes; older versions use the
		// constructor form.
		if (Build.VERSION.SDK_INT > 20) {
			AudioAttributes attr = new AudioAttributes.Builder().setUsage(
					AudioAttributes.USAGE_GAME).setContentType(
									AudioAttributes.CONTENT_TYPE_SONIFICATION)
					 .build();
			soundPool = new SoundPool.Builder()
										 .setAudioAttributes(attr)
										 .setMaxStreams(2)
										 .build();
		}  else {
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		}
		allSounds.add(soundPool.load(mainActivity, getWinRes(), 5));
		allSounds.add(soundPool.load(mainActivity, getFailRes(), 5));
		allSounds.add(soundPool.load(mainActivity, getBonusRes(), 5));
	}
	public abstract int getBonusRes();
	public abstract int getFailRes();
	public abstract int getWinRes();

	
	List<Integer> allSounds = new ArrayList<Integer>();

	public void playSound(final int sound) {
		// Volume is captured at call time, so a later setVolume does not change a sound already
		// requested.
		final float leftVolume = volume;
		final float rightVolume = volume;
		Thread t = new Thread(new Runnable() {
			public void run() {
				soundPool.play(allSounds.get(sound), leftVolume, rightVolume, 1,
				0, 1f);
			}
		});
		t.start();
	}

	public int loadSound(int resId) {
		Integer s = soundPool.load(context, resId, 5);
		allSounds.add(s);
		// Returns the list position that playSound expects, not the SoundPool sample id.
		return allSounds.indexOf(s);
	}

	public void setVolume(float volume) {
		this.volume = volume;
		Storage.setFloat("volume", context, volume);
	}

	public float getVolume() {
		return volume;
	}
}
