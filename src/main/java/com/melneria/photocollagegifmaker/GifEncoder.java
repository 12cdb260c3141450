package com.melneria.photocollagegifmaker;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes an animated GIF89a. Call start, setSize, addFrame for each frame, then finish. Each frame
 * gets its own colour table of at most 256 colours, made by median cut from every quality-th pixel,
 * and is drawn at the top-left of the canvas.
 */
public class GifEncoder {
    /**
     * Time each frame is shown, in hundredths of a second.
     */
    private final int delay;
    /**
     * Loop count of the NETSCAPE2.0 block, 0 for ever; below 0 no block is written.
     */
    private int repeat = -1;
    private int quality = 10;
    private int width, height;
    private OutputStream out;
    private boolean started;

    public GifEncoder(float frameRate) {
        delay = Math.round(100 / frameRate);
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * 1 samples every pixel for the palette; larger values sample fewer and run faster.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void start(OutputStream os) {
        out = os;
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void addFrame(Bitmap frame) {
        try {
            if (!started) {
                started = true;
                // logical screen: no global colour table, every frame brings its own
                writeShort(width);
                writeShort(height);
                out.write(new byte[]{0, 0, 0});
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xff, 11});
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
            }
            int w = Math.min(frame.getWidth(), width);
            int h = Math.min(frame.getHeight(), height);
            int[] pixels = new int[w * h];
            frame.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] palette = buildPalette(pixels);
            int depth = 1;
            while ((1 << depth) < palette.length) {
                depth++;
            }
            byte[] indices = mapPixels(pixels, palette);

            // graphic control extension with the frame's delay
            out.write(new byte[]{0x21, (byte) 0xf9, 4, 0});
            writeShort(delay);
            out.write(new byte[]{0, 0});
            // image descriptor at the top-left, with a local colour table
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            out.write(0x80 | (depth - 1));
            for (int i = 0; i < (1 << depth); i++) {
                int color = i < palette.length ? palette[i] : 0;
                out.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
            }
            writeImageData(indices, Math.max(2, depth));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void finish() {
        try {
            out.write(0x3b);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * Median cut: the box of sampled colours with the widest channel is split at the median of
     * that channel until there are 256 boxes or every box holds one colour; each box gives its
     * average colour.
     */
    private int[] buildPalette(int[] pixels) {
        int count = (pixels.length + quality - 1) / quality;
        int[] sample = new int[count];
        for (int i = 0; i < count; i++) {
            sample[i] = pixels[i * quality] & 0xffffff;
        }
        List<ColorBox> boxes = new ArrayList<>();
        boxes.add(new ColorBox(sample, 0, count));
        while (boxes.size() < 256) {
            ColorBox widest = boxes.get(0);
            for (ColorBox box : boxes) {
                if (box.range > widest.range) {
                    widest = box;
                }
            }
            if (widest.range == 0) {
                break;
            }
            int split = widest.sortAndSplit();
            boxes.remove(widest);
            boxes.add(new ColorBox(sample, widest.from, split));
            boxes.add(new ColorBox(sample, split, widest.to));
        }
        int[] palette = new int[boxes.size()];
        for (int i = 0; i < palette.length; i++) {
            palette[i] = boxes.get(i).average();
        }
        return palette;
    }

    /**
     * Index of the nearest palette colour for every pixel, remembered per colour.
     */
    private static byte[] mapPixels(int[] pixels, int[] palette) {
        byte[] indices = new byte[pixels.length];
        Map<Integer, Integer> nearest = new HashMap<>();
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i] & 0xffffff;
            Integer index = nearest.get(color);
            if (index == null) {
                index = 0;
                int best = Integer.MAX_VALUE;
                for (int p = 0; p < palette.length; p++) {
                    int dr = (color >> 16 & 0xff) - (palette[p] >> 16 & 0xff);
                    int dg = (color >> 8 & 0xff) - (palette[p] >> 8 & 0xff);
                    int db = (color & 0xff) - (palette[p] & 0xff);
                    int distance = dr * dr + dg * dg + db * db;
                    if (distance < best) {
                        best = distance;
                        index = p;
                    }
                }
                nearest.put(color, index);
            }
            indices[i] = (byte) (int) index;
        }
        return indices;
    }

    /**
     * A run of sampled colours, sample[from..to), with its widest channel.
     */
    private static class ColorBox {
        final int[] sample;
        final int from, to;
        int range, shift;

        ColorBox(int[] sample, int from, int to) {
            this.sample = sample;
            this.from = from;
            this.to = to;
            for (int s = 0; s <= 16; s += 8) {
                int min = 255, max = 0;
                for (int i = from; i < to; i++) {
                    int c = sample[i] >> s & 0xff;
                    min = Math.min(min, c);
                    max = Math.max(max, c);
                }
                if (max - min > range) {
                    range = max - min;
                    shift = s;
                }
            }
        }

        /**
         * Sorts the run by the widest channel and returns where to split it, so that no value of
         * that channel lies on both sides.
         */
        int sortAndSplit() {
            long[] keys = new long[to - from];
            for (int i = from; i < to; i++) {
                keys[i - from] = ((long) (sample[i] >> shift & 0xff) << 24) | sample[i];
            }
            Arrays.sort(keys);
            for (int i = from; i < to; i++) {
                sample[i] = (int) (keys[i - from] & 0xffffff);
            }
            int split = (from + to) / 2;
            while (split < to && channel(split) == channel(split - 1)) {
                split++;
            }
            if (split == to) {
                split = (from + to) / 2;
                while (channel(split) == channel(split - 1)) {
                    split--;
                }
            }
            return split;
        }

        private int channel(int i) {
            return sample[i] >> shift & 0xff;
        }

        int average() {
            long r = 0, g = 0, b = 0;
            for (int i = from; i < to; i++) {
                r += sample[i] >> 16 & 0xff;
                g += sample[i] >> 8 & 0xff;
                b += sample[i] & 0xff;
            }
            int n = to - from;
            return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        }
    }

    /**
     * LZW-compressed image data in sub-blocks of at most 255 bytes. Codes grow from
     * minCodeSize + 1 to 12 bits; a clear code starts a new table when it is full.
     */
    private void writeImageData(byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        LzwWriter lzw = new LzwWriter(minCodeSize);
        Map<Integer, Integer> table = new HashMap<>();
        int prefix = indices[0] & 0xff;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xff;
            int key = prefix << 8 | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            lzw.write(prefix);
            if (lzw.next < 4096) {
                table.put(key, lzw.next++);
            } else {
                lzw.clear();
                table.clear();
            }
            prefix = k;
        }
        lzw.write(prefix);
        lzw.write(lzw.clearCode + 1);
        byte[] data = lzw.finish();
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            out.write(n);
            out.write(data, i, n);
        }
        out.write(0);
    }

    /**
     * Packs codes least significant bit first, growing the code size as the decoder will.
     */
    private static class LzwWriter {
        final int minCodeSize, clearCode;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int codeSize, next, bits, bitCount;

        LzwWriter(int minCodeSize) {
            this.minCodeSize = minCodeSize;
            clearCode = 1 << minCodeSize;
            codeSize = minCodeSize + 1;
            clear();
        }

        void clear() {
            pack(clearCode);
            codeSize = minCodeSize + 1;
            next = clearCode + 2;
        }

        void write(int code) {
            pack(code);
            if (next >= (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
        }

        private void pack(int code) {
            bits |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                bytes.write(bits & 0xff);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        byte[] finish() {
            if (bitCount > 0) {
                bytes.write(bits & 0xff);
            }
            return bytes.toByteArray();
        }
    }
}
