/*
 * Polls the engine for ready PCM every 10 ms instead of feeding it packets, and queues each
 * non-null buffer. Exceptions inside the loop are swallowed, and every exit releases the player
 * without calling notifyEnd.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.PcmBuffer;

public class DecodeLiveRAThread extends DataDecodeThread
{
	public DecodeLiveRAThread(PlayEngineManager controller, PlaybackEngine playbackEngine, PlayEngineData playEngineData)
	{
		super(controller, playbackEngine, playEngineData);
		AppLog.logDebug("PlayEngineManager DecodeLiveRAThread construct");
	}

	@Override
	public void run()
	{
		AppLog.logDebug("PlayEngineManager DecodeLiveRAThread run begin " + this);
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
				try
				{
					Thread.sleep(10);
				} catch (Exception e)
				{
					AppLog.logStackTrace(e);
				}

				byte[] pcmBuf = engine.GetRaPCM();

				if (null != pcmBuf)
				{
					if (this.terminated)
					{
						break;
					}
					PcmBuffer buffer = new PcmBuffer(pcmBuf, engine.PCMLen);
					// Buffers fetched while the engine's sample rate is still 0 are dropped rather
					// than queued.
					if(engine.nSamplesPerSec != 0) {
						queueBuffer(buffer);
					}
				}
			}
		} catch (Exception e)
		{
		}
		releasePlayer();
		AppLog.logDebug("PlayEngineManager DecodeLiveMp3Thread run end " + this);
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
