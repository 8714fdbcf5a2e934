package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.PcmBuffer;

/**
 * AAC decode thread: pulls packets from the controller (a frame each from an HLS list or an FLV
 * stream, in AAC mode 1001; blocks of an ADTS file otherwise), decodes each with the engine and
 * queues the PCM.
 */
public class DecodeLiveAACThread extends DataDecodeThread
{
	public DecodeLiveAACThread(PlayEngineManager controller, PlaybackEngine playbackEngine, PlayEngineData playEngineData)
	{
		super(controller, playbackEngine, playEngineData);
		playbackEngine.FreeDecoder();
		playbackEngine.freeAACDecoder();
		AppLog.logDebug("DecodeLiveAACThread DecodeLiveAACThread construct");
	}

	@Override
	public void run()
	{
		AppLog.logDebug("DecodeLiveAACThread DecodeLiveAACThread run begin " + this);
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
				// The data thread has read the stream's format (sample rate index, channels) by
				// the time its first packet comes.
				if (engine.iInitAACDecoder == 0)
				{
					engine.InitAAcFile(engine.m_audioMode, engine.aacSample_Index, null, 0);
					engine.iInitAACDecoder = 1;
				}
				engine.aacDecodeError = 0;
				byte[] pcmBuf = engine.AnalyseAAcFrame(dbBuffer.data, dbBuffer.getDataLength(),
						controller.getTotalDuration());
				if (null != pcmBuf)
				{
					if (this.terminated)
					{
						break;
					}
					queueBuffer(new PcmBuffer(pcmBuf, engine.PCMLen,
							0, dbBuffer.ended, engine));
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
		AppLog.logDebug("DecodeLiveAACThread DecodeLiveAACThread run end " + this);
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
