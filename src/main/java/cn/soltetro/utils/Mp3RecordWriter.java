/*
 * Records MP3 by appending raw bytes from writeBytes or writeByte to outputStream, while the frame
 * and chunk writers do nothing. finishAsync closes the file on a new thread. It then either
 * deletes an empty recording and reports failure, or renames the file to the record path plus the
 * current date and ".mp3", reports success, saves a RecordLogoData entry and shares it.
 */
package cn.soltetro.utils;

import java.io.File;
import java.io.IOException;

/**
 * 录制 MP3 内部数据类，使用前必须先赋值合适的PlayEngineData对象
 *
 * @see PlayEngineData
 */
public class Mp3RecordWriter extends RecordWriter {

    public Mp3RecordWriter(PlaybackEngine playbackEngine, PlayEngineData data) {
        super(playbackEngine, data);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void writeByte(int b) {
        if (outputStream != null) {
            try {
                outputStream.write(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeBytes(byte[] buffer) {
        if (outputStream != null) {
            try {
                AppLog.logDebug("playEngineManager writeFile");
                outputStream.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeFrame(byte[] frame, int size, int tag, int step) {

    }

    @Override
    public void writeChunk(byte[] buffer, int bufferSize) {

    }

    private void finishRecording() {
        recording = false;
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
                engine.myRecordFilePath = engine.myRecordFilePath.replaceAll(" ", "");
                File file = new File(engine.myRecordFilePath);

                // File.length also returns 0 for a missing file, so both cases count as a failed
                // recording.
                if (file.length() == 0) {
                    if (file.exists()) {
                        file.delete();
                    }
                    engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND,
                            PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_FAIl);
                } else {
                    // 录音文件名，修改为：节目名称+_+年月日时分_
                    String saveFilePath = engine.myRecordFilePath + "_" + engine.getNowDate() + ".mp3";
                    RecordLogoData recordinfo = new RecordLogoData();
                    recordinfo.fileName = saveFilePath;
                    recordinfo.logoUrl = engine.m_channel_logo;

                    // The file is moved rather than copied, so no intermediate file is left to
                    // delete on success.
                    file.renameTo(new File(saveFilePath));
                    engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND,
                            PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_SUCCESS);

                    RecordInfoManager infoManager = new RecordInfoManager();
                    infoManager.addRecord(recordinfo);
                    // 录制结束，开始录制分享功能
                    super.shareFile(saveFilePath);
                }
            }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
    }

    @Override
    public void finishAsync() {
        // Closing and renaming run off the caller's thread; recording turns false only when that
        // thread starts.
        new Thread() {
            @Override
            public void run() {
                finishRecording();
            }
        }.start();
    }
}
