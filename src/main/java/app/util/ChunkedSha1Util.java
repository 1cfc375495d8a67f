/*
 * Computes a Base64 text hash of data by cutting it into 4 MB blocks, taking a SHA-1 digest of
 * each and combining them. Byte arrays, files and paths all funnel into hashStream, which needs
 * the exact input length up front to size the block table. One block yields a prefix byte plus its
 * digest; several yield a different prefix plus the SHA-1 of the block digests, so non-empty input
 * gives 21 bytes, 28 characters once encoded.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ChunkedSha1Util {
    /**
     * If start plus length runs past the array, the stream ends early, digestBlock throws
     * EOFException, and null is returned.
     */
    public static String hashBytesRange(byte[] data, int start, int length)  {
        String retVal = null;
        try {
            retVal = hashStream(new ByteArrayInputStream(data, start, length), length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public static String hashBytes(byte[] data)  {
        return hashBytesRange(data, 0, data.length);
    }

    public static String hashFile(File file) throws IOException {
        // The length comes from file.length() before reading, so a file that shrinks meanwhile
        // causes EOFException; try-with-resources closes the stream either way.
        try (InputStream input = new FileInputStream(file)) {
            return hashStream(input, file.length());
        }
    }

    public static String hashFilePath(String path) throws IOException {
        return hashFile(new File(path));
    }

    public static String hashStream(InputStream input, long length) throws IOException {
        // Without this, blockCount would be 0 and combineDigests would index an empty array.
        if (length == 0) {
            return "Fto5o-5ea0sNMlW_75VgGJCv2AcJ"; // short-cut
        }
        final int BLOCK_SIZE_BITS = 22;
        final int BLOCK_SIZE = 1 << BLOCK_SIZE_BITS; // 4MB file chunks
        final byte[] buffer = new byte[256 * 256]; // 64 KB internal buffer
        // Ceiling division: a 10,485,760-byte input gives 3 blocks of 4,194,304, 4,194,304 and
        // 2,097,152 bytes.
        final int blockCount = (int)((length + BLOCK_SIZE - 1) / BLOCK_SIZE);
        byte[][] digests = new byte[blockCount][]; // SHA-1 digests
        for (int i = 0; i < digests.length; i++) {
            // The long cast keeps i times BLOCK_SIZE from overflowing int once i reaches 512.
            long blockLength = length - i * (long) BLOCK_SIZE;
            if (blockLength > BLOCK_SIZE) {
                blockLength = BLOCK_SIZE;
            }
            // One 64 KB buffer is reused for every block, and blocks are consumed strictly in
            // order from the single stream.
            digests[i] = digestBlock(buffer, input, (int) blockLength);
        }
        return combineDigests(digests);
    }

    private static byte[] digestBlock(byte[] buffer, InputStream input, int length) throws IOException {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("sha-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        // read may return fewer bytes than asked, so the loop repeats until the block's full
        // length is consumed; -1 before that means the stream is shorter than declared.
        while (length != 0) {
            int byteCount = buffer.length > length ? length : buffer.length;
            byteCount = input.read(buffer, 0, byteCount);
            if (byteCount < 0) {
                throw new EOFException();
            }
            sha1.update(buffer, 0, byteCount);
            length -= byteCount;
        }
        return sha1.digest();
    }

    private static String combineDigests(byte[][] digestArray) {
        final byte MAGIC_SINGLE = 0x16; // prefix when the input fits in one block
        final byte MAGIC_PADDED = (byte)0x96; // prefix when the block digests are hashed again
        byte magicByte = MAGIC_SINGLE;
        byte[] digestBlock = digestArray[0];
        byte[] preHash = new byte[digestBlock.length + 1];
        // With several blocks the digests are hashed again in block order, so reordering blocks
        // changes the result.
        if (digestArray.length != 1) {
            magicByte = MAGIC_PADDED;
            MessageDigest sha1 = null;
            try {
                sha1 = MessageDigest.getInstance("sha-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }

            for (byte[] digest: digestArray) {
                sha1.update(digest);
            }
            digestBlock = sha1.digest();
        }
        preHash[0] = magicByte;
        System.arraycopy(digestBlock, 0, preHash, 1, digestBlock.length);
        return Base64Util.encode(preHash);
    }
}
