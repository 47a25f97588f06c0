package com.yuntongxun.ecsdk.im;

import java.io.File;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): body of a voice message; the file is the
 * recording (AMR), the duration is in seconds.
 */
public class ECVoiceMessageBody extends ECFileMessageBody {
	private int duration;

	public ECVoiceMessageBody(File file, int duration) {
		if (file != null) {
			setLocalUrl(file.getAbsolutePath());
			setFileName(file.getName());
		}
		setFileExt("amr");
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
