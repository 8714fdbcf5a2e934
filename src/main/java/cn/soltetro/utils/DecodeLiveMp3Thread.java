/*
 * Decodes a live MP3 stream on its own thread. Each packet from nextPacket is decoded into PCM by
 * the playback engine and queued for playback. The loop ends on termination, on a null packet,
 * when adjusting is set, or on an exception. The constructor frees any current decoder and then
 * initialises the MP3 decoder at most once per engine, guarded by the engine's iInitMp3Decoder
 * flag.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.PcmBuffer;

public class DecodeLiveMp3Thread extends DataDecodeThread
{
	public DecodeLiveMp3Thread(PlayEngineManager controller, PlaybackEngine playbackEngine, PlayEngineData playEngineData)
	{
		super(controller, playbackEngine, playEngineData);
		playbackEngine.FreeDecoder();
		if (playbackEngine.iInitMp3Decoder == 0)
		{
			playbackEngine.InitMp3Decoder(16000);
			playbackEngine.iInitMp3Decoder = 1;
		}
		AppLog.logDebug("DecodeLiveMp3Thread DecodeLiveMp3Thread construct");
	}

	@Override
	public void run()
	{
		AppLog.logDebug("DecodeLiveMp3Thread DecodeLiveMp3Thread run begin " + this);
		CommUtils.prepareThread();
		try
		{
			while (true)
			{
				checkPauseAndWait();
				if (this.terminated)
				{
					break;
				}

				AudioPacket dbBuffer = nextPacket();
				if(dbBuffer == null) { break; }
				if(dbBuffer.ended) {
					// Zeroing minBufferSize here means the DecodeRecordMp3File call below decodes
					// the final packet with a minimum buffer size of 0.
					minBufferSize = 0;
					AppLog.logDebug("DecodeLiveMp3Thread 播放最后一帧 dbBuffer.itemPayload.payloadlen" + dbBuffer.getDataLength()
							+ " m_minBufSize " + minBufferSize);
				}

				// Only this path and the exception path call notifyEnd. A normal loop exit only
				// releases the player.
				if (this.adjusting) {
					AppLog.logDebug("DecodeLiveMp3Thread decodeError thread end");
					releasePlayer();
					notifyEnd();
					return;
				}
				engine.mp3DecodeError = 0;
				byte[] pcmBuf = engine.DecodeRecordMp3File(dbBuffer.data, dbBuffer.getDataLength(),
						minBufferSize, engine.nChannels);

				if (dbBuffer.ended) {
					AppLog.logDebug("DecodeLiveMp3Thread pcmBuf " + pcmBuf);
				}

				if (engine.mp3DecodeError == 1) {
				}
				if (null != pcmBuf)
				{
					// Checked again after decoding so that no PCM is queued once a stop has been
					// requested during the decode.
					if (this.terminated)
					{
						break;
					}
					queueBuffer(new PcmBuffer(pcmBuf, engine.PCMLen,
							0,dbBuffer.ended, engine));
				}
				dbBuffer.data = null;
				dbBuffer = null;
			}
		} catch (Exception e)
		{
			releasePlayer();
			notifyEnd();
			return;
		}
		releasePlayer();
		AppLog.logDebug("DecodeLiveMp3Thread DecodeLiveMp3Thread run end " + this);
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int getChannelCount() {
		return 0;
	}

}
