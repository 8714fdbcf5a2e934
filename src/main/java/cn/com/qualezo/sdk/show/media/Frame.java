/*
 * Holder for one decoded GIF frame: the bitmap, its x/y offset on the logical screen, and its
 * display delay, which GifDecoder supplies in milliseconds. It has no setters, so only clone
 * produces a variant.
 */
package cn.com.qualezo.sdk.show.media;

import android.graphics.Bitmap;

/**
 * gif图片的帧实体类 用于读取每帧的延迟时间
 *
 */
public final class Frame {
    private Bitmap bitmap;

    /**
     * The default is always replaced by the constructor argument.
     */
    private int delay = 100;

    private int y;

    private int x;

    /**
     * 创建一个Frame
     *
     * @param bitmap 图片
     * @param x      x坐标
     * @param y      y坐标
     * @param delay  延迟时间
     */
    public Frame(Bitmap bitmap, int x, int y, int delay) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.delay = delay;
    }

    /**
     * 获取图片延迟
     */
    public final int getDelay() {
        return this.delay;
    }

    /**
     * 获取gif的图片
     */
    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * 获取X坐标
     */
    public final int getX() {
        return this.x;
    }

    /**
     * 重新创建一个新对象实体 克隆
     */
    @Override
    public final Object clone() {
        // Copies the bitmap as a mutable bitmap with the same config, so recycling one frame's
        // bitmap leaves the other intact.
        return new Frame(this.bitmap.copy(this.bitmap.getConfig(), true), this.x, this.y, this.delay);
    }

    /**
     * 获取Y坐标
     */
    public final int getY() {
        return this.y;
    }
}
