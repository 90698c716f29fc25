package server;

import org.jcodec.api.awt.AWTSequenceEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

/**
 * The video the replacement server's posts name: a two-second H.264 MP4 (a coloured block moving
 * across the frame), encoded once per JVM with jcodec.
 */
final class Media {
    private static byte[] sVideo;

    private Media() {
    }

    static synchronized byte[] video() {
        if (sVideo == null) {
            try {
                File file = File.createTempFile("post", ".mp4");
                AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, 10);
                for (int i = 0; i < 20; i++) {
                    BufferedImage frame = new BufferedImage(96, 160, BufferedImage.TYPE_3BYTE_BGR);
                    Graphics2D g = frame.createGraphics();
                    g.setColor(new Color(0x22, 0x22, 0x22));
                    g.fillRect(0, 0, 96, 160);
                    g.setColor(new Color(0xE8, 0x44, 0x3A));
                    g.fillRect(i * 4, 64, 24, 32);
                    g.dispose();
                    encoder.encodeImage(frame);
                }
                encoder.finish();
                sVideo = Files.readAllBytes(file.toPath());
                file.delete();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sVideo;
    }
}
