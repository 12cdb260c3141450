/*
 * Encodes bitmaps with GifEncoder into memory and reads the bytes back with ImageIO's GIF reader,
 * so the checks rest on a separate decoder. read and node are package-level so other tests can
 * inspect GIFs the same way. node pulls one element from a frame's metadata tree in the
 * javax_imageio_gif_image_1.0 format.
 */
package com.melneria.photocollagegifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {

    static ImageReader read(byte[] gif) throws IOException {
        // This takes the first GIF reader ImageIO offers, and next throws if there is none.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif)));
        return reader;
    }

    static Element node(ImageReader reader, int frame, String name) throws IOException {
        // It returns the first element with that tag, or null when the frame has none.
        return (Element) ((Element) reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0"))
                .getElementsByTagName(name).item(0);
    }

    /**
     * The calls go in the order used here: repeat and quality, then start on the stream, then
     * size, frames and finish. finish runs before the bytes are taken.
     */
    private static byte[] encode(float frameRate, int quality, int width, int height, Bitmap... frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(frameRate);
        encoder.setRepeat(0);
        encoder.setQuality(quality);
        encoder.start(out);
        encoder.setSize(width, height);
        for (Bitmap frame : frames) {
            encoder.addFrame(frame);
        }
        encoder.finish();
        return out.toByteArray();
    }

    @Test
    public void framesKeepTheirColoursDelayAndPlace() throws IOException {
        Bitmap quarters = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                // Each 20x15 quarter gets one colour, picked by row half times 2 plus column half.
                // For (35, 25) that is 1*2 + 1 = 3, which is white.
                quarters.setPixel(x, y, colors[(y / 15) * 2 + x / 20]);
            }
        }
        Bitmap small = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.BLACK);

        // This uses frame rate 4 and quality 1, and the second frame is smaller than the 40x30
        // size.
        ImageReader reader = read(encode(4, 1, 40, 30, quarters, small));

        assertEquals(2, reader.getNumImages(true));
        BufferedImage first = reader.read(0);
        assertEquals(40, first.getWidth());
        assertEquals(Color.RED, first.getRGB(5, 5));
        assertEquals(Color.GREEN, first.getRGB(35, 5));
        assertEquals(Color.BLUE, first.getRGB(5, 25));
        assertEquals(Color.WHITE, first.getRGB(35, 25));
        // GIF delays are in hundredths of a second, so 25 is 250 ms, one frame at 4 per second.
        assertEquals("25", node(reader, 0, "GraphicControlExtension").getAttribute("delayTime"));
        // NETSCAPE is the application extension GIF players read for looping.
        assertEquals("NETSCAPE", node(reader, 0, "ApplicationExtension").getAttribute("applicationID"));
        Element place = node(reader, 1, "ImageDescriptor");
        // The 20x10 frame sits at the left edge at its own width, not stretched.
        assertEquals("0", place.getAttribute("imageLeftPosition"));
        assertEquals("20", place.getAttribute("imageWidth"));
        assertEquals(Color.BLACK, reader.read(1).getRGB(10, 5));
    }

    @Test
    public void manyColoursAreReducedToTheNearest() throws IOException {
        // 16384 colours: the palette is cut to 256 and the LZW table fills and starts again
        Bitmap gradient = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // Red and green alone fix x and y, so every pixel's colour is distinct.
                gradient.setPixel(x, y, Color.rgb(x * 2, y * 2, (x + y) % 256));
            }
        }
        BufferedImage image = read(encode(10, 10, 128, 128, gradient)).read(0);
        // Every 7th pixel in each direction is sampled.
        for (int y = 0; y < 128; y += 7) {
            for (int x = 0; x < 128; x += 7) {
                int expected = gradient.getPixel(x, y), actual = image.getRGB(x, y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    // Shifts 0, 8 and 16 pick blue, green and red, and each may be off by at most
                    // 40 of 255.
                    assertTrue(Math.abs((actual >> shift & 0xff) - (expected >> shift & 0xff)) <= 40);
                }
            }
        }
    }
}
