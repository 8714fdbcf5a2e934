/*
 * Decodes GIF bytes one image at a time into Frame bitmaps. The constructor takes the logical
 * screen size from bytes 6 to 9. readFrame then walks forward from dataPos: it checks the header
 * on its first call, records delay and transparency from extension blocks, and LZW-decodes the
 * next image into an ARGB pixel array. Every read goes through readBytes or readBlockLength into
 * the shared buffer, so each read overwrites what the previous one left. frameNo counts the images
 * passed so far, which lets GifImage request indices 0, 1, 2 in order; release must come last.
 */
package cn.com.qualezo.sdk.show.media;

import android.graphics.Bitmap;

/**
 * GIF转换图片解码器
 * 主要作用读取gif文件 把gif分成每帧 并把每帧封装到frame 同时提供GifImage调用
 *
 */
final class GifDecoder {

    /**
     * Row step for each of the four interlace passes; with INTERLACE_START, a 10-row image is
     * filled in the order 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
     */
    private static final int[] INTERLACE_INC = {8, 8, 4, 2};

    private static final int[] INTERLACE_START = {0, 4, 2, 1};

    /**
     * Bits taken from the current data sub-block but not yet consumed as codes, least significant
     * first; bitCount says how many of them are valid.
     */
    private long bitBuffer;

    /**
     * Set once no further sub-block is available; the next code request then yields -1, which ends
     * the image.
     */
    private boolean eof;

    private int bitCount;

    /**
     * The whole input. data, dataPos and dataLength are package-visible because GifImage checks
     * how many bytes remain.
     */
    byte[] data;

    int dataPos;

    int dataLength;

    /**
     * Read position within buffer and bytes left in the current LZW sub-block, which
     * readBlockLength has loaded into buffer.
     */
    private int blockPos;

    private int blockSize;

    private int[] localColorTable;

    private boolean interlaced;

    private boolean hasLocalTable;

    private int localTableSize;

    private int frameHeight;

    private int frameWidth;

    private int frameY;

    private int frameX;

    private boolean globalTable;

    private int globalTableSize;

    private int[] globalColorTable;

    /**
     * Palette index to make transparent, or -1. It carries over between readFrame calls until the
     * next delay/transparency block changes it.
     */
    private int transparentIndex;

    /**
     * Scratch space for the last read; 280 entries cover the largest sub-block of 255 bytes.
     */
    private int[] buffer;

    /**
     * Index of the last image passed, or -1 before the header has been read.
     */
    private int frameNo;

    /**
     * Delay in milliseconds for the image being decoded; every readFrame call resets it to 100.
     */
    private int frameDelay;

    int width;

    int height;

    /**
     * Next index GifImage will request; GifImage increments it after each call.
     */
    int frameIndex;

    /**
     * Current run of equal colors in the row being written: runStart is its first column,
     * runLength the number of extra pixels after it, and lastColor its color.
     */
    int runLength;

    int lastColor;

    int runStart;

    /**
     * 创建一个GIF解码器
     */
    public GifDecoder(byte[] data) {
        this.width = 0;
        this.height = 0;
        this.frameDelay = 100;
        this.frameNo = -1;
        this.buffer = new int[280];
        this.transparentIndex = -1;
        this.globalTableSize = 0;
        this.globalTable = false;
        this.globalColorTable = null;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.localTableSize = 0;
        this.hasLocalTable = false;
        this.interlaced = false;
        this.localColorTable = null;
        this.blockSize = 0;
        this.bitCount = 0;
        this.frameIndex = 0;
        this.data = data;
        // With fewer than 10 bytes the next two lines throw ArrayIndexOutOfBoundsException, which
        // GifImage.decode catches and turns into a null result.
        this.dataLength = this.data.length;
        this.dataPos = 0;
        this.width = toWord(this.data[6], this.data[7]);
        this.height = toWord(this.data[8], this.data[9]);
    }

    /**
     * unsigned short byte转换
     */
    private static final int toWord(int low, int high) {
        // Little-endian 16-bit value: the low byte is made unsigned and the high byte is shifted
        // up, so low 44 and high 1 give 300.
        return unsigned((byte) low) | high << 8;
    }

    /**
     * 读取颜色表
     */
    private boolean readColorTable(int size, boolean global) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            if (!readBytes(3)) {
                return false;
            }
            // Packs red, green and blue into an opaque ARGB int; 0x12, 0x34, 0x56 becomes
            // 0xFF123456.
            int color = this.buffer[0] << 16 | this.buffer[1] << 8 | this.buffer[2] | 0xFF000000;
            table[i] = color;
        }
        // The table is stored only after every entry has been read; on a short read the field
        // keeps the null its caller set, and the caller gives up on the frame.
        if (global) {
            this.globalColorTable = table;
        } else {
            this.localColorTable = table;
        }
        return true;
    }

    /**
     * Reads a length byte and then that many bytes into buffer[0..n-1]. It returns n, 0 for a
     * terminator, or -1 when the data runs out. The first data byte overwrites the length byte in
     * buffer[0].
     */
    private int readBlockLength() {
        if (!readBytes(1)) {
            return -1;
        }

        int blockLength = this.buffer[0];

        return (blockLength == 0) || (readBytes(blockLength)) ? blockLength : -1;
    }

    /**
     * 读取字节
     *
     * @param len 字节长度
     * @return 读取字节是否成功
     */
    private boolean readBytes(int len) {
        // Strict less-than: the read succeeds only if at least one byte remains after it. With
        // dataLength 10 and dataPos 7, readBytes(3) fails and dataPos stays unchanged.
        if (this.dataPos + len < this.dataLength) {
            for (int i = 0; i < len; i++) {
                this.buffer[i] = unsigned(this.data[(this.dataPos + i)]);
            }
            this.dataPos += len;
            return true;
        }
        return false;
    }

    /**
     * 判断flag条件
     *
     * @return 是否符合条件
     */
    private static final boolean hasFlag(int flags, int mask) {
        // True only when every bit of mask is set in flags.
        return (flags & mask) == mask;
    }

    /**
     * 格式化data中无符号字节值
     *
     * @return 无符号字节值
     */
    private static final int unsigned(int v) {
        // Maps a signed byte to 0..255, so -1 becomes 255.
        return v < 0 ? v + 256 : v;
    }

    /**
     * 读取每帧数据 把每帧封装到Frame
     *
     * @param frameIndex 帧编号
     * @return 每帧对象
     */
    public final Frame readFrame(int frameIndex) {
        this.frameDelay = 100;
        // Only an index later than frameNo can be served; earlier ones return null, because the
        // stream is read forward only.
        if (frameIndex > this.frameNo) {
            if (this.frameNo < 0) {
                boolean valid = readBytes(6);
                // Compares the six signature bytes with fixed values, and accepts two alternatives
                // for the fifth.
                valid = (valid) && (this.buffer[0] == 71) && (this.buffer[1] == 73) && (this.buffer[2] == 70) && (this.buffer[3] == 56) && ((this.buffer[4] == 55) || (this.buffer[4] == 57)) && (this.buffer[5] == 97);
                if (!valid) {
                    return null;
                }
                valid = readBytes(7);
                if (valid) {
                    // Packed flags: the low three bits give the table size, so 7 gives 2 << 7 =
                    // 256 entries and 0 gives 2; bit 128 says whether a global table follows.
                    int flags = this.buffer[4];
                    this.globalTableSize = (2 << (flags & 0x7));
                    this.globalTable = hasFlag(flags, 128);
                    this.globalColorTable = null;
                    if ((this.globalTable) && (!readColorTable(this.globalTableSize, true))) {
                        valid = false;
                    }
                }
                if (!valid) {
                    return null;
                }
            }
            // Reads blocks until one image has been decoded and counted. A block type other than
            // 33, 44 or 59 is skipped one byte at a time.
            for (; ; ) {
                int blockType;
                boolean valid = readBytes(1);
                if (!valid) {
                    break;
                }
                blockType = this.buffer[0];
                // Type 59 ends the stream, so no further frame exists.
                if (blockType == 59) {
                    return null;
                }
                if (blockType == 33) {
                    valid = readBytes(1);
                    if (!valid) {
                        return null;
                    }
                    switch (this.buffer[0]) {
                        case 249:
                            // The first sub-block of a 249 extension holds flags, delay and
                            // transparency index in buffer[0..3]. If it cannot be read, the loop
                            // goes on to the next block byte.
                            int blockLength = readBlockLength();
                            if (blockLength < 0) {
                                continue;
                            }
                            // The delay comes in hundredths of a second and is scaled to
                            // milliseconds: bytes 10 and 0 give 100.
                            this.frameDelay = toWord(this.buffer[1], this.buffer[2]) * 10;
                            // Bit 1 of the flags enables transparency for palette index buffer[3];
                            // otherwise transparency is switched off.
                            if ((this.buffer[0] & 0x1) != 0) {
                                this.transparentIndex = this.buffer[3];
                            } else {
                                this.transparentIndex = -1;
                            }
                            break;
                        default:
                            break;
                    }
                    // 跳过扩展块剩余的数据子块
                    while (readBlockLength() > 0) {
                    }
                } else if (blockType == 44) {
                    valid = readBytes(9);
                    if (!valid) {
                        return null;
                    }
                    this.frameX = toWord(this.buffer[0], this.buffer[1]);
                    this.frameY = toWord(this.buffer[2], this.buffer[3]);
                    this.frameWidth = toWord(this.buffer[4], this.buffer[5]);
                    this.frameHeight = toWord(this.buffer[6], this.buffer[7]);
                    // If the frame has zero size or lies outside the logical screen, readFrame
                    // returns null without counting it, so frameNo does not advance.
                    if (!frameFits()) {
                        return null;
                    }
                    int flags = this.buffer[8];
                    this.hasLocalTable = hasFlag(flags, 128);
                    // Same size rule as the global table; bit 64 marks an interlaced image, whose
                    // rows arrive in four passes.
                    this.localTableSize = (2 << (flags & 0x7));
                    this.interlaced = hasFlag(flags, 64);
                    this.localColorTable = null;
                    if ((this.hasLocalTable) && (!readColorTable(this.localTableSize, false))) {
                        return null;
                    }

                    int interlacePass = 0;

                    // Tables sized for 12-bit codes. pixelStack holds the expanded string of one
                    // code in reverse, with its first pixel on top.
                    int[] prefix = new int[4096];

                    int[] suffix = new int[4096];

                    int[] pixelStack = new int[8192];

                    Frame frame;
                    decode:
                    {
                        // A failure inside this block sets frame to null, but the image is still
                        // counted below, so the next call goes on from the following block.
                        if (!readBytes(1)) {
                            frame = null;
                            break decode;
                        }
                        int minCodeSize = this.buffer[0];
                        int[] colorTable = this.globalColorTable;
                        if (this.hasLocalTable) {
                            colorTable = this.localColorTable;
                        }
                        // Without a color table, or with a code size above 11, which would start
                        // codes wider than 12 bits, the image yields null.
                        if (colorTable == null || minCodeSize > 11) {
                            frame = null;
                            break decode;
                        }
                        int[] pixels = new int[this.frameWidth * this.frameHeight];
                        // The table is cloned before the transparent entry is changed, so the
                        // shared global table stays intact for later frames; 16777215 has zero
                        // alpha bits.
                        if (this.transparentIndex >= 0 && this.transparentIndex < colorTable.length) {
                            colorTable = colorTable.clone();
                            colorTable[this.transparentIndex] = 16777215;
                        }

                        // Code layout for minCodeSize 8: clear code 256, end code 257, first free
                        // entry 258, and codes start 9 bits wide with mask 511.
                        int clearCode = 1 << minCodeSize;

                        int endCode = clearCode + 1;

                        int codeSize = minCodeSize + 1;

                        int codeMask = (1 << codeSize) - 1;

                        int avail = clearCode + 2;

                        int lastCode = -1;

                        int first = -1;
                        // Root codes expand to themselves.
                        for (int i = 0; i < clearCode; i++) {
                            suffix[i] = i;
                        }

                        int top = 0;
                        // The bit-reader state is reset for each image; blockPos -1 is replaced
                        // when the first sub-block is loaded.
                        this.bitCount = 0;
                        this.blockSize = 0;
                        this.bitBuffer = 0L;
                        this.eof = false;
                        this.blockPos = -1;

                        int dataIndex = 0;
                        // line counts the rows decoded; dataIndex is the row written, which
                        // differs from line only for interlaced images.
                        for (int line = 0; line < this.frameHeight; line++) {
                            for (int position = 0; position < this.frameWidth; ) {
                                int code;
                                // A new code is read only when pixelStack is empty; otherwise the
                                // next pixel is simply popped.
                                if (top == 0) {
                                    while (true) {
                                        // Tops up bitBuffer one byte at a time from the current
                                        // sub-block until a whole code is available.
                                        if (this.bitCount < codeSize) {
                                            if (this.eof) {
                                                code = -1;
                                                break;
                                            }
                                            if (this.blockSize == 0) {
                                                this.blockSize = readBlockLength();
                                                this.blockPos = 0;
                                                if (this.blockSize <= 0) {
                                                    // 数据已结束 剩余的位作为最后一个编码
                                                    this.eof = true;
                                                    code = (int) this.bitBuffer & codeMask;
                                                    this.bitBuffer >>= codeSize;
                                                    this.bitCount -= codeSize;
                                                    break;
                                                }
                                            }
                                            // Each byte lands above the bits already held, so with
                                            // 3 bits left a new byte fills bits 3 to 10.
                                            this.bitBuffer += (long) (this.buffer[this.blockPos] << this.bitCount);
                                            this.blockPos++;
                                            this.bitCount += 8;

                                            this.blockSize -= 1;
                                        } else {
                                            // Takes the low codeSize bits as the code and drops
                                            // them from the buffer.
                                            code = (int) this.bitBuffer & codeMask;
                                            this.bitBuffer >>= codeSize;
                                            this.bitCount -= codeSize;
                                            break;
                                        }
                                    }
                                    // Out of data: the pixels decoded so far become the frame, and
                                    // the rest stay 0, which is fully transparent.
                                    if (code < 0) {
                                        frame = new Frame(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                        break decode;
                                    }
                                    // A code beyond the next free entry, or the end code, ends the
                                    // image and keeps the partial pixels.
                                    if ((code > avail) || (code == endCode)) {
                                        frame = new Frame(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                        break decode;
                                    }
                                    // A clear code resets the width and table size; it produces no
                                    // pixel, so position does not advance.
                                    if (code == clearCode) {
                                        codeSize = minCodeSize + 1;
                                        codeMask = (1 << codeSize) - 1;
                                        avail = clearCode + 2;
                                        lastCode = -1;
                                        continue;
                                    }
                                    // The first code after a clear is a root: its pixel is pushed,
                                    // and it becomes both lastCode and first.
                                    if (lastCode == -1) {
                                        pixelStack[top] = suffix[code];
                                        top++;
                                        lastCode = first = code;
                                        continue;
                                    }
                                    int stackTop;
                                    int current;
                                    // A code equal to avail is not yet in the table; its string is
                                    // the previous string plus that string's first pixel, so first
                                    // is pushed and the walk starts from lastCode.
                                    if (code == avail) {
                                        stackTop = top + 1;
                                        pixelStack[top] = first;
                                        current = lastCode;
                                    } else {
                                        stackTop = top;
                                        current = code;
                                    }
                                    // Follows prefix links and pushes suffixes until a root
                                    // remains; that root is the string's first pixel.
                                    while (current > clearCode) {
                                        pixelStack[stackTop] = suffix[current];
                                        current = prefix[current];
                                        stackTop++;
                                    }
                                    first = suffix[current];

                                    top = stackTop + 1;
                                    pixelStack[stackTop] = first;
                                    // Adds lastCode's string plus the new first pixel as entry
                                    // avail. The width grows when avail reaches the next power of
                                    // two: at 512 codes become 10 bits, up to 12 bits at most.
                                    if (avail < 4096) {
                                        prefix[avail] = lastCode;
                                        suffix[avail] = first;
                                        avail++;
                                        if ((avail >= 1 << codeSize) && (avail < 4096)) {
                                            codeSize++;
                                            codeMask = (1 << codeSize) - 1;
                                        }
                                    }
                                } else {
                                    // While the stack drains, this keeps lastCode unchanged
                                    // through the assignment after the pixel is written.
                                    code = lastCode;
                                }
                                top--;
                                int index = pixelStack[top];

                                // A palette index outside the table ends the image with what has
                                // been decoded so far.
                                if (index < 0 || index >= colorTable.length) {
                                    frame = new Frame(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                    break decode;
                                }
                                // Pixels are written in runs of one color, and a run is flushed
                                // when the color changes or the row ends. For colors A, A, B in a
                                // 3-wide row, A fills columns 0 and 1 when B arrives, and B is
                                // written directly at the last column.
                                if (position == 0) {
                                    this.runLength = 0;
                                    this.lastColor = colorTable[index];
                                    this.runStart = 0;
                                } else if (this.lastColor != colorTable[index]) {
                                    for (int start = this.runStart; start <= this.runStart + this.runLength; start++) {
                                        pixels[(this.frameWidth * dataIndex + start)] = this.lastColor;
                                    }
                                    this.runLength = 0;
                                    this.lastColor = colorTable[index];
                                    this.runStart = position;
                                    if (position == this.frameWidth - 1) {
                                        pixels[(this.frameWidth * dataIndex + position)] = colorTable[index];
                                    }
                                } else {
                                    this.runLength += 1;
                                    if (position == this.frameWidth - 1) {
                                        for (int start = this.runStart; start <= this.runStart + this.runLength; start++) {
                                            pixels[(this.frameWidth * dataIndex + start)] = this.lastColor;
                                        }
                                    }
                                }
                                position++;
                                lastCode = code;
                            }
                            // Interlaced rows follow passes that start at 0, 4, 2 and 1 with steps
                            // 8, 8, 4 and 2; the frame is complete after the fourth pass.
                            if (this.interlaced) {
                                dataIndex += INTERLACE_INC[interlacePass];
                                while (dataIndex >= this.frameHeight) {
                                    interlacePass++;
                                    if (interlacePass > 3) {
                                        frame = new Frame(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                                        break decode;
                                    }
                                    dataIndex = INTERLACE_START[interlacePass];
                                }
                            } else {
                                dataIndex++;
                            }
                        }
                        // Built as ARGB_4444, which keeps 4 bits per channel.
                        frame = new Frame(Bitmap.createBitmap(pixels, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_4444), this.frameX, this.frameY, this.frameDelay);
                    }
                    // Every image advances frameNo, whether it was decoded or yielded null; images
                    // before the requested index are discarded and reading continues.
                    this.frameNo += 1;
                    if (this.frameNo >= frameIndex) {
                        return frame;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 判断当前帧是否位于gif的逻辑画布内
     */
    private boolean frameFits() {
        // Long arithmetic keeps x + width and width * height from overflowing int; x 10 and width
        // 300 on a 300-wide screen give 310 and fail.
        return this.frameWidth > 0 && this.frameHeight > 0
                && (long) this.frameX + this.frameWidth <= this.width
                && (long) this.frameY + this.frameHeight <= this.height
                && (long) this.frameWidth * this.frameHeight <= Integer.MAX_VALUE;
    }

    /**
     * 释放解码器对象
     */
    public final void release() {
        // Drops the input and tables; the decoder cannot read after this.
        this.data = null;
        this.buffer = null;
        this.globalColorTable = null;
        this.localColorTable = null;
    }
}
