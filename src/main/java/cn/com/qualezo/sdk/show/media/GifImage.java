/*
 * Holds every frame of a GIF, decoded eagerly by decode, together with the logical screen size and
 * a playback cursor. getFrame returns the frame under the cursor, nextFrame advances it and wraps
 * to the first frame, and clear recycles every bitmap.
 */
package cn.com.qualezo.sdk.show.media;

import java.util.Vector;

/**
 * Gif图片对象
 * 该类调用GifDecoder 把每帧构造成一个Frame实体类
 *
 */
public final class GifImage {

    private int height;

    private int width;

    private Vector<Frame> frames = new Vector<>(1);

    private int current = 0;


    /**
     * 创建一个gif图片 并把每帧返回到Frame实体类
     *
     * @param data gif图片
     * @return 返回gif 解码失败时返回null
     */
    public static GifImage decode(byte[] data) {
        GifImage image;
        try {
            image = new GifImage();
            GifDecoder decoder = new GifDecoder(data);
            image.width = decoder.width;
            image.height = decoder.height;

            // Requests frames 0, 1, 2 in turn while at least 16 bytes remain unread. Null results
            // and zero-size bitmaps are skipped; an exception in one frame stops decoding but
            // keeps the earlier frames.
            while (decoder.dataLength - decoder.dataPos >= 16) {
                try {
                    Frame frame = decoder.readFrame(decoder.frameIndex);
                    if (frame != null && frame.getBitmap().getWidth() > 0 && frame.getBitmap().getHeight() > 0) {
                        image.frames.addElement(frame);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    break;
                }
                decoder.frameIndex++;
            }
            decoder.release();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure outside the frame loop, such as input shorter than 10 bytes, gives null;
            // input with no decodable frame still gives an image whose getFrame returns null.
            image = null;
        }
        return image;
    }

    private GifImage() {}

    /**
     * 清除图片缓存
     */
    public final void clear() {
        try {
            if (this.frames != null && this.frames.size() > 0) {
                for (int i = 0; i < this.frames.size(); i++) {
                    Frame frame = this.frames.get(i);
                    // Recycled bitmaps must not be drawn afterwards; any error here is swallowed.
                    frame.getBitmap().recycle();
                }
            }
            this.frames.clear();
        } catch (Exception e) {
        }
    }

    /**
     * 获取gif的宽度
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * 获取gif的高度
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * 获取当前gif的帧
     */
    public final Frame getFrame() {
        return this.frames.size() == 0 ? null : this.frames.elementAt(this.current);
    }

    /**
     * 切换到下一帧 到最后一帧后回到第一帧
     */
    public final void nextFrame() {
        if (this.current + 1 < this.frames.size()) {
            this.current = this.current + 1;
        } else {
            this.current = 0;
        }
    }
}
