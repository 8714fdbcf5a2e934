// Stand-in for com.czt.mp3recorder.MP3Recorder (a recorder encoding the microphone to an MP3 file
// with LAME in native code): records 16-bit mono PCM from the microphone (AudioRecord) and encodes
// it to the file with jump3r, a Java port of LAME served by Maven Central. a() starts, d() stops
// and finishes the file.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	private static final String TAG = "MP3Recorder";
	private static final int SAMPLE_RATE = 44100;
	private static final int BIT_RATE = 32;

	private final File file;
	private volatile boolean recording;
	private Thread worker;

	public MP3Recorder(File file) {
		this.file = file;
	}

	/** Starts recording into the file (replacing it); does nothing while already recording. */
	public void a() throws IOException {
		if (recording) {
			return;
		}
		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 10 * 2);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			throw new IOException("microphone can't be opened");
		}
		final FileOutputStream out = new FileOutputStream(file);
		final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		audioRecord.startRecording();
		recording = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] pcm = new byte[Math.min(bufferSize, encoder.getPCMBufferSize())];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				try {
					while (recording) {
						int read = audioRecord.read(pcm, 0, pcm.length);
						if (read > 0) {
							int encoded = encoder.encodeBuffer(pcm, 0, read, mp3);
							if (encoded > 0) {
								out.write(mp3, 0, encoded);
							}
						} else if (read < 0) {
							break;
						}
					}
					int rest = encoder.encodeFinish(mp3);
					if (rest > 0) {
						out.write(mp3, 0, rest);
					}
				} catch (IOException e) {
					Log.w(TAG, "mp3 recording failed", e);
				} finally {
					recording = false;
					encoder.close();
					audioRecord.stop();
					audioRecord.release();
					try {
						out.close();
					} catch (IOException e) {
						Log.w(TAG, "mp3 file not closed", e);
					}
				}
			}
		}, "mp3-recorder");
		worker.start();
	}

	/** Stops recording and waits until the file is complete. */
	public void d() {
		recording = false;
		Thread t = worker;
		worker = null;
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
