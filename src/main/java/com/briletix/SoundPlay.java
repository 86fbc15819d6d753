/*
 * Plays short sound effects through one SoundPool and maps caller-chosen numbers to the pool's
 * sample ids. initSounds must run before loadSfx or play, and a number must be loaded before play
 * is called with it.
 */
package com.briletix;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 音效播放：SoundPool 的简单封装，音效以调用方给的编号载入和播放
 */
public class SoundPlay {

	private SoundPool soundPool;
	private AudioManager audioManager;
	/** 调用方的编号 → SoundPool 的音效id */
	private HashMap<Integer, Integer> soundPoolMap;

	public void initSounds(Context context) {
		// Up to four effects can sound at the same time.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void loadSfx(Context context, int rawId, int soundId) {
		soundPoolMap.put(soundId, soundPool.load(context, rawId, 1));
	}

	/**
	 * 以当前媒体音量播放；loop 为重复次数，0 播放一次，-1 一直循环
	 */
	public void play(int soundId, int loop) {
		// The float cast happens before the division, so a volume of 5 out of a maximum of 15
		// gives about 0.33 instead of integer 0.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundPoolMap.get(soundId), volume, volume, 1, loop, 1f);
	}
}
