/*
 * Samples the microphone on its own thread and reports loudness from 0 to 100 through a Handler.
 * The constructor creates the AudioRecord; run() starts it and loops every 20 ms, turning each
 * read into a level, until stopRecording() clears the flag, after which the recorder is stopped
 * and released.
 */
package cn.com.qualezo.sdk.show.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.Locale;

/**
 * 录音器
 *
 */
public final class AdLoader extends Thread {

    private AudioRecord recorder;

    /**
     * 缓冲区大小
     */
    private int bufferSize;
    /**
     * 采样率
     */
    private static int sampleRate = 8000;

    private Handler handler;

    private int count;

    private boolean recording;

    /**
     * 输入音量阈值
     */
    private static int threshold = 2400;

    /**
     * 麦克风录音器，音量经 handler 发出
     */
    public AdLoader(Handler handler) {
        this.handler = handler;
        this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
    }

    /**
     * 停止录音器
     */
    public final void stopRecording() {
        if (recording){
            this.recording = false;
        }
    }

    /**
     * 开始录音
     */
    @Override
    public final void run() {
        try{
        this.recorder.startRecording();
        this.recording = true;
        byte[] buffer = new byte[this.bufferSize];
        while (this.recording) {
            this.count += 1;
            sleep(20L);
            int r = this.recorder.read(buffer, 0, this.bufferSize);
            int v = 0;
            for (int i = 0; i < buffer.length; i++) {
                v += buffer[i] * buffer[i];
            }
            // Sums the squares of the signed byte values and divides by the bytes read plus one,
            // so a read of 0 bytes does not divide by zero.
            int volume = Integer.valueOf(v / (r + 1)).intValue();
            // Below threshold gives 0 and above twice threshold gives 1; for example volume 3600
            // gives (3600 - 2400) / 2400 = 0.50, rounded to two decimals.
            double level = Double.valueOf(String.format(Locale.US, "%.2f", new Object[]{
                    Double.valueOf((volume - threshold < 0) ? 0.0D : (volume - threshold > threshold) ? 1.0D : (double) (volume - threshold) / threshold)})).doubleValue();
            if (this.handler != null) {
                // The level is scaled to a percentage, so 0.50 is sent as what value 50.
                this.handler.sendEmptyMessage((int) (level * 100.0D));
            }
        }

        this.recorder.stop();
        this.recorder.release();
        this.bufferSize = 100;
        }catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
