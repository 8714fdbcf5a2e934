package com.chinamobile.cloudapp.cloud.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词: shows LRC lyrics ("[mm:ss.xx]text", several time tags per line allowed) with the line
 * being sung in the middle, highlighted; seekTo(ms) moves to the line of that position.
 */
public class LrcView extends View {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    static class LrcLine {
        final long time;
        final String text;

        LrcLine(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    private final List<LrcLine> lines = new ArrayList<LrcLine>();
    private int currentLine = 0;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpacing;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setTextSize(DpUtil.sp2px(context, 14));
        normalPaint.setColor(Color.parseColor("#99FFFFFF"));
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(DpUtil.sp2px(context, 16));
        currentPaint.setColor(Color.WHITE);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        lineSpacing = DpUtil.dp2px(context, 12);
    }

    /**
     * Parses the lyrics; lines without a time tag are left out.
     */
    public void setLrc(String lrc) {
        lines.clear();
        currentLine = 0;
        if (!TextUtils.isEmpty(lrc)) {
            for (String raw : lrc.split("\\r?\\n")) {
                Matcher m = TIME_TAG.matcher(raw);
                List<Long> times = new ArrayList<Long>();
                int textStart = 0;
                while (m.find() && m.start() == textStart) {
                    long minutes = Long.parseLong(m.group(1));
                    long seconds = Long.parseLong(m.group(2));
                    long fraction = 0;
                    if (m.group(3) != null) {
                        String f = m.group(3);
                        // "5" is 500 ms, "05" 50 ms, "005" 5 ms
                        fraction = Long.parseLong(f) * (f.length() == 1 ? 100 : f.length() == 2 ? 10 : 1);
                    }
                    times.add(minutes * 60000 + seconds * 1000 + fraction);
                    textStart = m.end();
                }
                String text = raw.substring(textStart).trim();
                for (Long time : times) {
                    lines.add(new LrcLine(time, text));
                }
            }
            Collections.sort(lines, new Comparator<LrcLine>() {
                @Override
                public int compare(LrcLine a, LrcLine b) {
                    return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
                }
            });
        }
        invalidate();
    }

    public void clear() {
        lines.clear();
        currentLine = 0;
        invalidate();
    }

    /**
     * Shows the line sung at this position (milliseconds).
     */
    public void seekTo(long position) {
        int line = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= position) {
                line = i;
            } else {
                break;
            }
        }
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            canvas.drawText("暂无歌词", centerX, centerY, normalPaint);
            return;
        }
        float step = normalPaint.getTextSize() + lineSpacing;
        canvas.drawText(lines.get(currentLine).text, centerX, centerY, currentPaint);
        for (int i = currentLine - 1, n = 1; i >= 0; i--, n++) {
            float y = centerY - n * step;
            if (y < 0) {
                break;
            }
            canvas.drawText(lines.get(i).text, centerX, y, normalPaint);
        }
        for (int i = currentLine + 1, n = 1; i < lines.size(); i++, n++) {
            float y = centerY + n * step;
            if (y > getHeight()) {
                break;
            }
            canvas.drawText(lines.get(i).text, centerX, y, normalPaint);
        }
    }
}
