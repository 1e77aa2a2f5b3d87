/*
 * Part of the loan backend stand-in (see LoanBackend): the small PNG pictures it generates for the
 * login captcha and for the ZX image server's URLs. Drawn with java.awt in headless mode; the
 * digits are drawn as blocks, so no font is needed.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class Pictures {

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** 3x5 block digits 0-9, row by row. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    private Pictures() {
    }

    /** The captcha image: the digits of code on a light background with a few noise lines. */
    static byte[] captcha(String code) {
        Random random = new Random();
        int scale = 5;
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < code.length(); i++) {
            String digit = DIGITS[code.charAt(i) - '0'];
            int left = 10 + i * 22;
            int top = 7 + random.nextInt(6);
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), 80 + random.nextInt(120)));
            for (int cell = 0; cell < 15; cell++) {
                if (digit.charAt(cell) == '1') {
                    g.fillRect(left + (cell % 3) * scale, top + (cell / 3) * scale, scale, scale);
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.dispose();
        return png(image);
    }

    /** A sample photo for the ZX image URLs: a head and shoulders whose colours follow seed. */
    static byte[] sample(String seed) {
        int hash = seed == null ? 0 : seed.hashCode();
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(160 + (hash & 0x3f), 180 + ((hash >> 6) & 0x3f), 200 + ((hash >> 12) & 0x1f)));
        g.fillRect(0, 0, 120, 90);
        g.setColor(new Color(230, 200, 170));
        g.fillOval(42, 12, 36, 44);
        g.setColor(new Color(60 + ((hash >> 17) & 0x3f), 60, 90));
        g.fillRoundRect(24, 58, 72, 40, 30, 30);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
