package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in: the files it serves under /files/. Uploads are kept in memory
 * (/files/up/...); pictures (/files/img/NAME.png) are plain one-colour placeholders, the colour
 * taken from the name; documents (/files/doc/NAME.pdf or .txt) are small files whose text the
 * data file gives under "documents" (or the name itself); NAME.wav is a one-second tone; videos (/files/media/NAME.mp4)
 * are a one-second 16x16 grey H.264 clip. A "Range: bytes=N-" request gets the
 * rest of the file, so an interrupted download can resume.
 */
final class FileStore {
    private final Server server;
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, String> types = new LinkedHashMap<>();

    FileStore(Server server) {
        this.server = server;
        System.setProperty("java.awt.headless", "true");
        server.page("files", this::get);
    }

    /** Keeps an upload and gives its path, e.g. "/files/up/3/avatar.jpg". */
    String save(Call.Upload u) {
        String name = u.fileName == null || u.fileName.isEmpty() ? "file" : u.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/up/" + (uploads.size() + 1) + "/" + name;
        uploads.put(path.toLowerCase(Locale.ROOT), u.bytes);
        types.put(path.toLowerCase(Locale.ROOT), u.contentType);
        return path;
    }

    /** The size of a served file in bytes, or -1. */
    long size(String path) {
        try {
            byte[] b = bytes(path.replaceFirst("^https?://[^/]+", "").replaceFirst("^/files/", ""));
            return b == null ? -1 : b.length;
        } catch (IOException e) {
            return -1;
        }
    }

    private Server.Reply get(String rest, Map<String, String> query, String base) throws IOException {
        byte[] b = bytes(rest);
        if (b == null) return null;
        String type = type(rest);
        String range = query.get("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? 0 : Integer.parseInt(r[0]);
            if (from > 0 && from < b.length) return new Server.Reply(206, type, Arrays.copyOfRange(b, from, b.length), null);
        }
        return new Server.Reply(200, type, b, null);
    }

    private byte[] bytes(String rest) throws IOException {
        String key = ("/files/" + rest).toLowerCase(Locale.ROOT);
        if (uploads.containsKey(key)) return uploads.get(key);
        String name = rest.substring(rest.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (rest.startsWith("img/")) return png(stem);
        if (rest.startsWith("media/") && name.endsWith(".mp4")) return mp4();
        if (rest.startsWith("doc/")) {
            String text = J.str(J.child(server.data, "documents"), stem, stem);
            if (name.endsWith(".wav")) return wav(stem);
            return name.endsWith(".pdf") ? pdf(text) : text.getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private String type(String rest) {
        String t = types.get(("/files/" + rest).toLowerCase(Locale.ROOT));
        if (t != null) return t;
        String n = rest.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One second of a tone (its pitch taken from the name) as 8 kHz 8-bit mono WAV. */
    private static byte[] wav(String name) {
        int rate = 8000;
        byte[] b = new byte[44 + rate];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        h.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        h.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
        double hz = 300 + (name.hashCode() & 0xff);
        for (int i = 0; i < rate; i++) b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate));
        return b;
    }

    /** A one-second MP4 of one 16x16 grey H.264 key frame (baseline profile, one I_PCM macroblock). */
    static byte[] mp4() {
        byte[] sps = {0x67, 0x42, (byte) 0xC0, 0x0A, (byte) 0xDA, 0x79};
        byte[] pps = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        // IDR slice: first_mb 0, type I, pps 0, frame_num 0, idr_pic_id 0, qp delta 0, mb_type I_PCM, aligned
        byte[] nal = new byte[5 + 384 + 1];
        byte[] head = {0x65, (byte) 0x88, (byte) 0x84, (byte) 0x86, (byte) 0x80};
        System.arraycopy(head, 0, nal, 0, head.length);
        Arrays.fill(nal, 5, 5 + 384, (byte) 0x80);
        nal[nal.length - 1] = (byte) 0x80;
        byte[] sample = cat(u32(nal.length), nal);

        byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isomiso2avc1mp41"));
        byte[] matrix = cat(u32(0x10000), u32(0), u32(0), u32(0), u32(0x10000), u32(0), u32(0), u32(0), u32(0x40000000));
        byte[] mvhd = box("mvhd", u32(0), u32(0), u32(0), u32(1000), u32(1000), u32(0x10000), u16(0x100), new byte[10],
                matrix, new byte[24], u32(2));
        byte[] tkhd = box("tkhd", u32(3), u32(0), u32(0), u32(1), u32(0), u32(1000), new byte[8], u16(0), u16(0), u16(0),
                u16(0), matrix, u32(16 << 16), u32(16 << 16));
        byte[] mdhd = box("mdhd", u32(0), u32(0), u32(0), u32(1000), u32(1000), u16(0x55c4), u16(0));
        byte[] hdlr = box("hdlr", u32(0), u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] vmhd = box("vmhd", u32(1), new byte[8]);
        byte[] dinf = box("dinf", box("dref", u32(0), u32(1), box("url ", u32(1))));
        byte[] avcC = box("avcC", new byte[]{1, 0x42, (byte) 0xC0, 0x0A, (byte) 0xFF, (byte) 0xE1}, u16(sps.length), sps,
                new byte[]{1}, u16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], u16(1), new byte[16], u16(16), u16(16), u32(0x480000), u32(0x480000),
                u32(0), u16(1), new byte[32], u16(0x18), u16(0xffff), avcC);
        int mdatStart = 0;
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {
            byte[] stbl = box("stbl", box("stsd", u32(0), u32(1), avc1), box("stts", u32(0), u32(1), u32(1), u32(1000)),
                    box("stss", u32(0), u32(1), u32(1)), box("stsc", u32(0), u32(1), u32(1), u32(1), u32(1)),
                    box("stsz", u32(0), u32(0), u32(1), u32(sample.length)), box("stco", u32(0), u32(1), u32(mdatStart + 8)));
            moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", vmhd, dinf, stbl))));
            mdatStart = ftyp.length + moov.length;
        }
        return cat(ftyp, moov, box("mdat", sample));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A one-page PDF that shows the text's Latin letters (Persian text is kept as the title only). */
    private static byte[] pdf(String text) {
        String shown = text.replaceAll("[^\\x20-\\x7E]", "").replace("\\", "").replace("(", "").replace(")", "").trim();
        if (shown.isEmpty()) shown = "Sample file";
        String stream = "BT /F1 18 Tf 40 780 Td (" + shown + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R /Info << /Title (")
                .append(shown).append(") >> >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
