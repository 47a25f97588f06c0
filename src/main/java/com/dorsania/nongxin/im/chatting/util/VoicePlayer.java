/*
 * Plays one voice clip at a time through a MediaPlayer owned by the single shared instance. play
 * always stops and releases the previous player first. A natural end and a failed start both end
 * in onCompletion, which releases the player and tells the one registered listener.
 */
package com.dorsania.nongxin.im.chatting.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放语音消息（同一时间只放一条）
 */
public class VoicePlayer implements MediaPlayer.OnCompletionListener {

	public interface PlaybackListener {
		void onPlaybackComplete();
	}

	private static VoicePlayer instance;
	private MediaPlayer mediaPlayer;
	/**
	 * Only one listener is kept; a later setPlaybackListener replaces the earlier one.
	 */
	private PlaybackListener playbackListener;

	public static VoicePlayer getInstance() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}

	private VoicePlayer() {
	}

	public void setPlaybackListener(PlaybackListener listener) {
		this.playbackListener = listener;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * @param earpiece true 时用听筒播放，否则用扬声器
	 */
	public void play(String path, boolean earpiece) {
		stop();
		mediaPlayer = new MediaPlayer();
		// The earpiece uses the voice-call stream; otherwise the music stream plays through the
		// speaker.
		mediaPlayer.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// 放不了：当作放完了（在 play 返回之后再通知）
			e.printStackTrace();
			// Posting to the main looper delays the completion callback until play has returned.
			// The identity check drops the callback if stop or another play has replaced the
			// player by then.
			final MediaPlayer failed = mediaPlayer;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mediaPlayer == failed) {
						onCompletion(failed);
					}
				}
			});
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			try {
				// stop can throw IllegalStateException when the player never became playable, as
				// after a failed prepare; release still runs afterwards.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 还没开始放
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener is told, so isPlaying is already false inside
		// the listener.
		stop();
		if (playbackListener != null) {
			playbackListener.onPlaybackComplete();
		}
	}
}
