package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the image host behind every {@code urlTemplate} the server hands out
 * ({@code img/<kind>/<id>/{transformation}/{width}x{height}/{parameters}/{title}.{format}}, expanded by
 * com.telsanex PrismaResizer): answers a PNG of the asked size, one solid colour per image, whatever the
 * extension. An {@code auto} side follows the kind's shape (logos and portraits square, others 16:9).
 */
final class ImageRoutes {
    private static final Pattern SIZE = Pattern.compile("/(\\d+|auto)x(\\d+|auto)/");
    private static final int MAX = 1200;

    private ImageRoutes() {}

    static void add(StubServer server) {
        server.route("img/", request -> {
            String[] parts = request.path.split("/");
            if (parts.length < 4) return null;
            String kind = parts[1];
            boolean square = kind.startsWith("channel") || kind.equals("person") || kind.equals("bouquet");
            int width = 200, height = square ? 200 : 113;
            Matcher m = SIZE.matcher(request.path);
            if (m.find()) {
                int w = m.group(1).equals("auto") ? -1 : Integer.parseInt(m.group(1));
                int h = m.group(2).equals("auto") ? -1 : Integer.parseInt(m.group(2));
                if (w > 0 && h > 0) {
                    width = w;
                    height = h;
                } else if (w > 0) {
                    width = w;
                    height = square ? w : w * 9 / 16;
                } else if (h > 0) {
                    height = h;
                    width = square ? h : h * 16 / 9;
                }
            }
            int rgb = (kind + "/" + parts[2]).hashCode() & 0x7f7f7f | 0x404040;
            return new StubServer.Response(200, "image/png",
                    png(Math.max(1, Math.min(MAX, width)), Math.max(1, Math.min(MAX, height)), rgb));
        });
    }

    /** A solid RGB PNG (8-bit, no filter). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] name = type.getBytes("US-ASCII");
        d.write(name);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
