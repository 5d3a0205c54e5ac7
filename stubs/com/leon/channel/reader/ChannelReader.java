// Stand-in for VasDolly's ChannelReader: reads the channel an APK carries, V2 from the APK Signing
// Block (id 0x881155ff, UTF-8 text), V1 from the zip comment (channel, 2-byte LE length, "ltlovezh").
// readApkBlock is shared with the other channel-reader stand-ins (Walle, Hume, Kwai).
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReader {
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);

    public static String getChannelByV2(File apk) {
        byte[] v = readApkBlock(apk, 0x881155ff);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    public static String getChannelByV1(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            ByteBuffer c = zipComment(f);
            int n = c == null ? 0 : c.remaining();
            if (n < V1_MAGIC.length + 2) return null;
            byte[] b = new byte[n];
            c.get(b);
            for (int i = 0; i < V1_MAGIC.length; i++) {
                if (b[n - V1_MAGIC.length + i] != V1_MAGIC[i]) return null;
            }
            int lenAt = n - V1_MAGIC.length - 2;
            int len = (b[lenAt] & 0xff) | (b[lenAt + 1] & 0xff) << 8;
            return len > lenAt ? null : new String(b, lenAt - len, len, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The value of the id-value pair with this id in the APK Signing Block, or null. */
    public static byte[] readApkBlock(File apk, int id) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            if (zipComment(f) == null) return null;
            long eocd = f.getFilePointer();
            long cd = u32(f, eocd + 16);
            if (cd < 32) return null;
            byte[] magic = new byte[16];
            f.seek(cd - 16);
            f.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) return null;
            long size = Long.reverseBytes(seekRead(f, cd - 24).readLong());
            long pos = cd - size, end = cd - 24;
            if (size < 24 || pos < 0) return null;
            while (pos + 12 <= end) {
                long len = Long.reverseBytes(seekRead(f, pos).readLong());
                if (len < 4 || pos + 8 + len > end) return null;
                if (Integer.reverseBytes(f.readInt()) == id) {
                    byte[] v = new byte[(int) len - 4];
                    f.readFully(v);
                    return v;
                }
                pos += 8 + len;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    // Finds the zip's end-of-central-directory record; leaves the file pointer on it and returns its comment.
    private static ByteBuffer zipComment(RandomAccessFile f) throws IOException {
        long length = f.length();
        if (length < 22) return null;
        int max = (int) Math.min(length - 22, 0xffff);
        byte[] tail = new byte[max + 22];
        f.seek(length - tail.length);
        f.readFully(tail);
        ByteBuffer b = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        for (int c = 0; c <= max; c++) {
            int at = tail.length - 22 - c;
            if (b.getInt(at) == 0x06054b50 && (b.getShort(at + 20) & 0xffff) == c) {
                f.seek(length - tail.length + at);
                b.position(at + 22);
                return b.slice();
            }
        }
        return null;
    }

    private static long u32(RandomAccessFile f, long at) throws IOException {
        return Integer.reverseBytes(seekRead(f, at).readInt()) & 0xffffffffL;
    }

    private static RandomAccessFile seekRead(RandomAccessFile f, long at) throws IOException {
        f.seek(at);
        return f;
    }
}
