package com.yuntongxun.ecsdk;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): the chat manager. Sending goes through the
 * in-process relay (ECRelay) as the logged-in user; downloads copy the relay's stored file to the
 * message's local path; voice recording writes an AMR file. Every listener is called on the main
 * thread.
 */
public class ECChatManager {

	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage message);

		void onProgress(String msgId, int totalByte, int progressByte);
	}

	public interface OnDownloadMessageListener {
		void onDownloadMessageComplete(ECError error, ECMessage message);

		void onProgress(String msgId, int totalByte, int progressByte);
	}

	public interface OnRecordTimeoutListener {
		/** The recording reached the longest allowed length (ms) and has been stopped. */
		void onRecordingTimeOut(long duration);

		/** The recorder's latest peak, 0 .. 32767. */
		void onRecordingAmplitude(double amplitude);
	}

	public interface OnStopVoiceRecordingListener {
		void onRecordingComplete();
	}

	/** Longest voice message, ms. */
	static final long MAX_RECORD_MS = 60 * 1000;
	static final long AMPLITUDE_INTERVAL_MS = 100;
	/** One 20 ms AMR-NB 12.2 kbit/s frame: the frame header and 31 bytes of (silent) speech data. */
	private static final int AMR_FRAME_MS = 20;
	private static final int AMR_FRAME_BYTES = 32;
	private static final byte AMR_FRAME_HEADER = 0x3C;

	private MediaRecorder recorder;
	private File recordFile;
	private long recordStart;
	private Handler recordHandler;
	private Runnable amplitudeTask;
	private Runnable timeoutTask;

	ECChatManager() {
	}

	/** Sends as the logged-in user; FAILED when nobody is logged in or the recipient is empty. */
	public void sendMessage(ECMessage message, OnSendMessageListener listener) {
		ECRelay.send(ECDevice.getUserId(), message, listener);
	}

	/** Copies the message's remote file to the body's local path. */
	public void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener) {
		download(message, ((ECFileMessageBody) message.getBody()).getRemoteUrl(), listener);
	}

	/** Copies the image's thumbnail file to the body's local path. */
	public void downloadThumbnailMessage(ECMessage message, OnDownloadMessageListener listener) {
		download(message, ((ECImageMessageBody) message.getBody()).getThumbnailFileUrl(), listener);
	}

	private void download(final ECMessage message, String url, final OnDownloadMessageListener listener) {
		ECFileMessageBody body = (ECFileMessageBody) message.getBody();
		File source = url == null ? null : ECRelay.fileOf(url);
		boolean copied = source != null && body.getLocalUrl() != null
				&& ECRelay.copy(source, new File(body.getLocalUrl()));
		final ECError error = new ECError(copied ? 200 : ECRelay.ERROR_FILE);
		final int length = copied ? (int) source.length() : 0;
		ECRelay.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (error.errorCode == 200) {
					listener.onProgress(message.getMsgId(), length, length);
				}
				listener.onDownloadMessageComplete(error, message);
			}
		});
	}

	/**
	 * Records from the microphone into the voice body's local file (AMR). While recording, the
	 * amplitude is reported every 100 ms; after 60 s the recording stops by itself and
	 * onRecordingTimeOut is called.
	 */
	public synchronized void startVoiceRecording(ECMessage message, final OnRecordTimeoutListener listener) {
		stopRecorder();
		recordFile = new File(((ECFileMessageBody) message.getBody()).getLocalUrl());
		recordFile.getParentFile().mkdirs();
		recordStart = SystemClock.uptimeMillis();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// no microphone here: the file is written when the recording stops
			recorder.release();
			recorder = null;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		recordHandler = handler;
		amplitudeTask = new Runnable() {
			@Override
			public void run() {
				listener.onRecordingAmplitude(currentAmplitude());
				handler.postDelayed(this, AMPLITUDE_INTERVAL_MS);
			}
		};
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				long duration = stopRecorder();
				listener.onRecordingTimeOut(duration);
			}
		};
		handler.postDelayed(amplitudeTask, AMPLITUDE_INTERVAL_MS);
		handler.postDelayed(timeoutTask, MAX_RECORD_MS);
	}

	public void stopVoiceRecording(final OnStopVoiceRecordingListener listener) {
		stopRecorder();
		ECRelay.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRecordingComplete();
				}
			}
		});
	}

	private synchronized double currentAmplitude() {
		try {
			return recorder == null ? 0 : recorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Ends the running recording, if any, and returns its length in ms. When the recorder wrote
	 * nothing (no microphone, or a host that does not record), the file is written here: silent AMR
	 * frames for the time recorded.
	 */
	synchronized long stopRecorder() {
		if (recordFile == null) {
			return 0;
		}
		long duration = SystemClock.uptimeMillis() - recordStart;
		recordHandler.removeCallbacks(amplitudeTask);
		recordHandler.removeCallbacks(timeoutTask);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped before any data arrived
			}
			recorder.release();
			recorder = null;
		}
		if (!recordFile.isFile() || recordFile.length() == 0) {
			writeSilentAmr(recordFile, duration);
		}
		recordFile = null;
		return duration;
	}

	private static void writeSilentAmr(File file, long durationMs) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write("#!AMR\n".getBytes("US-ASCII"));
			byte[] frame = new byte[AMR_FRAME_BYTES];
			frame[0] = AMR_FRAME_HEADER;
			for (long i = durationMs / AMR_FRAME_MS; i > 0; i--) {
				out.write(frame);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
