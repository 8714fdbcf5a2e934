/*
 * Records a stream as FLV. While recording, writeFrame wraps each frame in an FLV audio tag on
 * outputStream and advances engine.flvStandardTimeStamp. finishAsync then, on a new thread, closes
 * that intermediate file and writes the final one, named from the record path plus the current
 * date, as an FLV header built from the accumulated timestamp followed by the intermediate tags.
 * It then deletes the intermediate file, notifies the UI, saves a RecordLogoData entry and shares
 * the file. The recording flag and outputStream live in RecordWriter.
 */
package cn.soltetro.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制 FLV 的内部数据类，使用前必须先赋值合适的PlayEngineData对象
 *
 * @see PlayEngineData
 */
public class FlvRecordWriter extends RecordWriter {


    public FlvRecordWriter(PlaybackEngine playbackEngine, PlayEngineData data) {
        super(playbackEngine, data);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    private void saveRecording() {
        recording = false;
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
                engine.myRecordFilePath = engine.myRecordFilePath.replaceAll(" ", "");
                File file = new File(engine.myRecordFilePath);

                // 录音文件名，修改为：节目名称+_+年月日时分_
                String saveFiePath = engine.myRecordFilePath + "_" + engine.getNowDate() + "";
                RecordLogoData recordinfo = new RecordLogoData();
                recordinfo.fileName = saveFiePath;
                recordinfo.logoUrl = engine.m_channel_logo;
                FileInputStream fis = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fis);
                FileOutputStream fosx = new FileOutputStream(saveFiePath, true);
                // 这里方法，将一个长度的字符转换成标准flv头部
                double timeStampStart = engine.flvStandardTimeStamp / 1000.0;
                String timeStampTemp2 = Long.toHexString(Double.doubleToLongBits(timeStampStart));
                AppLog.logTrace("录音 playbackEngine.flvStandardTimeStamp " + engine.flvStandardTimeStamp);
                // A zero timestamp means writeFrame never advanced it, so the intermediate file is
                // deleted and the recording is reported as failed.
                if (engine.flvStandardTimeStamp != 0) {
                    byte[] baseTimeStampByte = engine.hexStringToBytes(timeStampTemp2);
                    // Reset so that the next recording's tags count from zero again.
                    engine.flvStandardTimeStamp = 0;
                    // 写入头部信息，
                    fosx.write(engine.GetFlvStandardHeader(baseTimeStampByte));
                    // 如果是真流的话那么要写入真流的头部信息到录音数据中去
                    if (engine.m_audioMode == 1001) {
                        fosx.write(engine.flvRealFile);
                    }

                    // Copies in 1024-byte chunks while at least 1024 bytes remain, then reads the
                    // remainder in one go: 2500 bytes give 1024, 1024 and 452.
                    long len = file.length();
                    byte[] bts;
                    while (true) {
                        if (len < 1024) {
                            bts = new byte[(int) len];
                            dis.read(bts);
                            fosx.write(bts);
                            break;
                        } else {
                            bts = new byte[1024];
                            len -= 1024;
                            int ret = dis.read(bts);
                            if (ret == -1)
                                break;
                            fosx.write(bts);
                        }
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_SUCCESS);
                    RecordInfoManager infoManager = new RecordInfoManager();
                    infoManager.addRecord(recordinfo);
                    // 录制结束，开始录制分享功能
                    super.shareFile(saveFiePath);
                } else {
                    file = new File(engine.myRecordFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    AppLog.logTrace("录音失败发出");
                    engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_FAIl);
                }
            }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
    }

    @Override
    public void finishAsync() {
        new Thread() {
            @Override
            public void run() {
                saveRecording();
            }
        }.start();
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

    }

    @Override
    public void writeFrame(byte[] frame, int size, int tag, int step) {

        if (outputStream != null) {
            try {
                // Tag type 8 is the FLV audio tag.
                outputStream.write(8);// 写入我们的
                byte[] bodySize = new byte[3];
                int avaSize = size;
                // Three bytes, big-endian, filled from the last index: a size of 417 gives 0x00
                // 0x01 0xA1.
                for (int i = bodySize.length - 1; i > -1; i--) {
                    bodySize[i] = Integer.valueOf(avaSize & 0xff).byteValue();
                    avaSize >>= 8;
                }
                outputStream.write(bodySize);
                engine.flvStandardTimeStamp = engine.flvStandardTimeStamp + step;
                byte[] temp = new byte[3];
                // Only the low 24 bits of the running timestamp are written; the four zero bytes
                // that follow fill the extended-timestamp byte and the three stream-id bytes.
                int avaSize2 = engine.flvStandardTimeStamp;
                for (int i = temp.length - 1; i > -1; i--) {
                    temp[i] = Integer.valueOf(avaSize2 & 0xff).byteValue();
                    avaSize2 >>= 8;
                }
                outputStream.write(temp);// 写入时间戳
                outputStream.write(0);// 写入数据 无用，可为 0
                outputStream.write(0);
                outputStream.write(0);
                outputStream.write(0);
                outputStream.write(tag);// 写入 TAG 值
                outputStream.write(frame);// 写入相关的数据内容
                // The PreviousTagSize field closes each tag: 11 header bytes plus size, so 417
                // gives 428, written as 00 00 01 AC.
                int allSize = size + 11;// 这里为 11 表示包含 TAG 值的共 11 个字节
                byte[] preBSize = new byte[4];
                for (int i = preBSize.length - 1; i > -1; i--) {
                    preBSize[i] = Integer.valueOf(allSize & 0xff).byteValue();
                    allSize >>= 8;
                }
                // 写入前一个 FLVTAG 的内容总和(包括头信息)
                outputStream.write(preBSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeChunk(byte[] buffer, int bufferSize) {

    }
}
