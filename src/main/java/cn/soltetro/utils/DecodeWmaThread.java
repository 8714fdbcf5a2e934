/*
 * Decodes WMA packets through the engine's audec state machine. After audecNew and audecInit
 * succeed, each packet from nextPacket is driven through the engine's states. State 1 takes the
 * packet as input, state 2 decodes, and state 3 yields PCM, which is queued with the packet's
 * ended flag. A return to state 1 after decoding or yielding PCM ends that packet, and the next
 * one is fetched.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.PcmBuffer;

public class DecodeWmaThread extends DataDecodeThread
{
	public DecodeWmaThread(PlayEngineManager controller, PlaybackEngine playbackEngine, PlayEngineData playEngineData)
	{
		super(controller, playbackEngine, playEngineData);
		AppLog.logDebug("PlayEngineManager DecodeWmaThread iInitAudioFinish = 0 playbackEngine.bitrate_mp3 " + playbackEngine.bitrate_mp3);
	}

	@Override
	public void run()
	{
		AppLog.logDebug("DecodeWmaThread DecodeWmaThread run begin " + this);
		CommUtils.prepareThread();

		engine.audecNew();
		int init = engine.audecInit();
        if (init != 0) {
            AppLog.logDebug("DecodeWmaThread audecInit error " + init);
            // A failed init returns before the decode loop, calling notifyEnd but not
            // releasePlayer.
            notifyEnd();
            return;
        }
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
                    minBufferSize = 0;
                    AppLog.logDebug("DecodeWmaThread 播放最后一帧 dbBuffer.itemPayload.payloadlen" + dbBuffer.getDataLength()
                            + " m_minBufSize " + minBufferSize);
                }
				if (this.adjusting)
				{
                    AppLog.logDebug("DecodeWmaThread decodeError ecodeMp3Thread run end");
					releasePlayer();
					notifyEnd();
					return;
				}
				// Repeats for the current packet until the state returns to 1 after a decode or
				// PCM step, wmaDecodeError is set, or the thread is terminated.
				while (true)
				{
					if (this.terminated)
					{
						break;
					}
					engine.wmaDecodeError = 0;
					byte[] pcmBuf = null;
					if (engine.GetaudecState() == 1)
					{
						engine.audecInput(dbBuffer.data, dbBuffer.getDataLength());
					}
					else if (engine.GetaudecState() == 2)
					{
						engine.audecDecode();
						if (engine.GetaudecState() == 1)
						{
							break;
						}
					}
					else if (engine.GetaudecState() == 3)
					{
						pcmBuf = engine.audecGetPCM(minBufferSize);
						if (null != pcmBuf)
						{
							queueBuffer(new PcmBuffer(pcmBuf, engine.PCMLen,
                                    0, dbBuffer.ended, engine));
						}
						if (engine.GetaudecState() == 1)
						{
							break;
						}
					}
					if (engine.wmaDecodeError == 1)
					{
						break;
					}
				}
				dbBuffer.data = null;
			}
		} catch (Exception e)
		{
			AppLog.logDebug("DecodeWmaThread decodeError ecodeMp3Thread run end");
			releasePlayer();
			notifyEnd();
			return;
		}
		releasePlayer();
		AppLog.logDebug("DecodeWmaThread run end " + this);
	}

	@Override
	public int getDuration() {
		int duration = 0;
		// A duration is reported only in m_audioMode 1005, taken from recordFileDuration. Every
		// other mode gives 0.
		if (engine.m_audioMode == 1005) 
		{
			duration = engine.recordFileDuration;
		}
		return duration;
	}

	@Override
	public int getChannelCount() {
		return 0;
	}
}
