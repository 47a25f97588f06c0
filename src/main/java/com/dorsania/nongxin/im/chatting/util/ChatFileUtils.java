/*
 * Static helpers for chat files. They find or create the voice folder, name files by the MD5 of a
 * seed string, measure AMR voice length by walking its frames, and open a file with whatever app
 * handles its type.
 */
package com.dorsania.nongxin.im.chatting.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dorsania.nongxin.im.manager.HashUtils;
import com.dorsania.nongxin.utils.FileNameUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 聊天文件：语音目录、语音时长、打开文件
 */
public class ChatFileUtils {

	private static final String AMR_HEADER = "#!AMR\n";
	// AMR-NB 每帧 20 毫秒；帧长（含 1 字节帧头）由帧头里的模式（第 3-6 位）决定
	private static final int AMR_FRAME_MS = 20;
	/**
	 * Indexed by the 4-bit mode taken from a frame header; its 16 entries cover every value the
	 * mask can give.
	 */
	private static final int[] AMR_FRAME_BYTES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 7, 6, 6, 1, 1, 1, 1 };

	/**
	 * 语音目录（FileNameUtil 的语音目录），建不了时为 null
	 */
	public static File getVoiceDir() {
		File dir = new File(FileNameUtil.getVoiceDir());
		// Returns an existing folder as it is, and otherwise tries to create it together with its
		// parents; null means neither worked.
		return dir.isDirectory() || dir.mkdirs() ? dir : null;
	}

	public static File getVoiceDirectory() {
		return getVoiceDir();
	}

	/**
	 * 由一个字符串（如当前毫秒数）生成文件名（不带扩展名）
	 */
	public static String buildFileName(String name) {
		// The same seed always gives the same 32-character hex name, so the caller must pass a
		// unique seed such as the current milliseconds.
		return HashUtils.hash(name);
	}

	/**
	 * AMR 语音的时长（秒，不足一秒的部分舍去）；不是 AMR 或读不了时为 0
	 */
	public static int getVoiceDuration(String path) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(path));
			// Reads exactly the header's length; a shorter file throws EOFException, which the
			// outer catch turns into 0.
			byte[] header = new byte[AMR_HEADER.length()];
			in.readFully(header);
			if (!AMR_HEADER.equals(new String(header, "US-ASCII"))) {
				return 0;
			}
			long frames = 0;
			try {
				while (true) {
					int frameHeader = in.readUnsignedByte();
					// Bits 3 to 6 of the header select the entry: a header byte of 0x3C gives
					// (0x3C >> 3) & 0x0F = 7.
					int size = AMR_FRAME_BYTES[(frameHeader >> 3) & 0x0F];
					// The table's length already counts the header byte that was just read, hence
					// size - 1.
					in.skipBytes(size - 1);
					frames++;
				}
			} catch (EOFException end) {
				// 读完了
			}
			// Rounds down to whole seconds: 250 frames give 250 * 20 / 1000 = 5, and 149 frames
			// give 2980 / 1000 = 2.
			return (int) (frames * AMR_FRAME_MS / 1000);
		} catch (IOException e) {
			return 0;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static long getFileLength(String path) {
		// File.length gives 0 for a missing file.
		return new File(path).length();
	}

	/**
	 * 用能打开这类文件的应用打开，没有时提示
	 */
	public static void openFile(Context context, String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				FileNameUtil.getFileExt(path).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app handles the type; the user sees a short toast and
			// nothing crashes.
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
