/*
 * Animated GIF view. setGifStream reads the whole stream, decodes it into a GifImage and starts a
 * Timer running GifRefreshTask at the frame period. handleMessage draws the current frame,
 * letterboxed, into a shared ARGB_4444 bitmap and advances the decoder. The rate starts at 12 fps
 * and is lowered, never raised, to match frame delays until reset restores it. Detaching from the
 * window also recycles the bitmap.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.qualezo.sdk.show.media.Frame;
import cn.com.qualezo.sdk.show.media.GifImage;
import cn.com.qualezo.sdk.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class MplusGifImageView extends ImageView implements Handler.Callback {

	// 解码
	private GifImage gifDecoder;
	// bitmap
	private Bitmap bitmap;

	private float frameRate = 12.0f;

	private boolean rateLocked = false;

	Handler handler;

	private Timer timer;

	public MplusGifImageView(Context context) {
		super(context);
		initHandler();
	}

	public MplusGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	private void initHandler() {
		// Handler(this) routes messages to handleMessage on the Looper of the thread that creates
		// the view.
		handler = new Handler(this);
	}

	private void startTimer() {
		// Period in ms: 12 fps gives 83 and 10 fps gives 100; a zero rate falls back to 100.
		int ms = frameRate != 0.0f ? (int) (1000.0 / frameRate) : 100;

		timer = new Timer();
		timer.schedule(new GifRefreshTask(this), 0, ms);
	}

	private void prepareBitmap() {
		try {
			Rect rect = new Rect();
			this.getHitRect(rect);
			int w = rect.width(), h = rect.height();
			// Before decoding, the view's hit rect sets the size. Once a decoder exists, the GIF's
			// own dimensions are used instead.
			if (gifDecoder != null) {
				w = gifDecoder.getWidth();
				h = gifDecoder.getHeight();
			}

			if (w > 0 && h > 0) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
				DeviceUtils.applyBitmap(this, bitmap);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void reset() {
		if (this.timer != null) {
			// Pending messages with what 1 are dropped, and the rate is restored, only when a
			// timer was started.
			handler.removeMessages(1);

			timer.cancel(); // 停止timer

			frameRate = 12f;
		}

		if (gifDecoder != null) {
			gifDecoder.clear();

			gifDecoder = null;
		}
	}

	public final void setGifStream(InputStream streamSrc) {
		if (streamSrc != null) {
			try {
				// 重置
				reset();

				// 准备Bitmap
				prepareBitmap();

				// The stream is copied byte by byte into memory, and both streams are closed in
				// finally even when reading fails.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = 0;
				try {
					while ((i = streamSrc.read()) != -1) {
						baos.write(i);
					}

					gifDecoder = GifImage.decode(baos.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					DeviceUtils.closeOutput(baos);
					DeviceUtils.closeInput(streamSrc);
				}
				// 按首帧延时调整帧率
				if (gifDecoder != null && gifDecoder.getFrame() != null) {
					int nDelay = gifDecoder.getFrame().getDelay();
					// Delays are clamped to at least 100 ms, which caps the rate at 10 fps. For
					// example, a 40 ms delay becomes 100 ms, while a 250 ms delay gives 4 fps.
					nDelay = nDelay <= 100 ? 100 : nDelay;
					float frameRate = 1000.0f / nDelay;
					if (frameRate < this.frameRate) {
						this.frameRate = frameRate;
					}
				}

				// 解码完成，再Prepare 一次
				prepareBitmap();

				// 开启定时器
				startTimer();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The frame is fetched before nextFrame, so this message draws the current frame and the
		// next message draws the one after it.
		GifImage cacheDecoder = gifDecoder;
		try {
			if (cacheDecoder != null) {

				Frame frame = gifDecoder.getFrame();

				gifDecoder.nextFrame();

				if (frame != null && frame.getBitmap() != null
						&& !frame.getBitmap().isRecycled()) {

					if (bitmap == null) {
						prepareBitmap();
					}
					if (bitmap != null) {
						// 局部绘制
						if (bitmap != null && gifDecoder != null) {
							if (bitmap.getWidth() <= 0
									|| bitmap.getHeight() <= 0
									|| gifDecoder.getWidth() <= 0
									|| gifDecoder.getHeight() <= 0) {

							} else {
								// 画笔
								Canvas canvas = new Canvas();

								// 不可修改
								if (!bitmap.isMutable()) {
									// 拷贝出可修改的 bitmap
									Bitmap tempBitmap = bitmap;
									bitmap = bitmap.copy(
											Bitmap.Config.ARGB_4444, true);
									tempBitmap.recycle();
								}

								canvas.setBitmap(bitmap); // 将画笔画面 放入 bitmap

								float nDestRatio = bitmap.getWidth() * 1.0f
										/ bitmap.getHeight();
								float gifRatio = gifDecoder.getWidth() * 1.0f
										/ gifDecoder.getHeight();

								int nDestWidth = 0;
								int nDestHeight = 0;

								// Fits the GIF inside the bitmap while keeping its aspect ratio.
								// For a 200x100 bitmap and a 100x100 GIF, the drawn area is
								// 100x100, offset 50 px to the right. A frame at (20,10) of size
								// 40x30 then lands at Rect(70,10,110,40).
								if (nDestRatio > gifRatio) {

									nDestHeight = bitmap.getHeight();
									nDestWidth = Math
											.round(nDestHeight * gifRatio);
								} else {
									nDestWidth = bitmap.getWidth();
									nDestHeight = Math.round(nDestWidth
											/ gifRatio);
								}

								int x = frame.getX() * nDestWidth
										/ gifDecoder.getWidth()
										+ ((bitmap.getWidth() - nDestWidth) / 2);
								int y = frame.getY() * nDestHeight
										/ gifDecoder.getHeight()
										+ ((bitmap.getHeight() - nDestHeight) / 2);

								Rect srcRect = new Rect(0, 0, frame.getBitmap()
										.getWidth(), frame.getBitmap().getHeight());
								Rect dstRect = new Rect(x, y, x + nDestWidth
										* frame.getBitmap().getWidth()
										/ gifDecoder.getWidth(), y + nDestHeight
										* frame.getBitmap().getHeight()
										/ gifDecoder.getHeight());

								canvas.drawBitmap(frame.getBitmap(), srcRect, dstRect,
										null);
								canvas.save();
							}
						}
						setImageBitmap(bitmap);
					}

					// 检查frameRate
					if (!rateLocked) {
						// Each drawn frame can lower the rate further; the timer is then cancelled
						// and restarted with the longer period.
						int nDelay = frame.getDelay();
						nDelay = nDelay <= 100 ? 100 : nDelay;
						float nRate = 1000.0f / nDelay;
						if (nRate < frameRate) {
							frameRate = nRate;
							// 重新设置定时器
							timer.cancel();
							startTimer();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		reset();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		this.setImageBitmap(null);
	}

}
