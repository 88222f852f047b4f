/*
 * Collects written bytes in a list of arrays instead of one resized array. count is the total
 * written and flushedBytes the size of all chunks before currentChunk, so count - flushedBytes is
 * the write position inside the current chunk. Writes fill the current chunk and call addChunk
 * when they need more room, and toByteArray joins the chunks into one array. Writes and
 * toByteArray are synchronized on the instance.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 按块存储数据的OutputStream类
 * <p>
 * 与ByteArrayOutputStream的区别: 原类在expand数组时, 会对原数组的内容全部复制一份
 * 复制量成本可能过大, 尤其是data数据大的时候
 * 本类扩容时不复制已有数据, 而是新增一块至少为前一块2倍大小的内存
 * 可大大减少复制量，降低峰值内存
 */
public class GrowableByteStream extends OutputStream {
    private static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * 按块(区间)存储数据
     */
    private final List<byte[]> chunks = new ArrayList<>();
    /**
     * 当前块的索引
     */
    private int chunkIndex;
    /**
     * 当前块之前所有块的字节总数
     */
    private int flushedBytes;
    /**
     * 当前块的内存
     */
    private byte[] currentChunk;
    /**
     * 所有的总字节数．
     */
    private int count;

    private boolean open = true;

    /**
     * A size of 0 is allowed: the first write then allocates a chunk sized to what it needs, e.g.
     * a single byte gives max(0, 1 - 0) = 1.
     */
    public GrowableByteStream(int initialSize) {
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: " + initialSize);
        }

        synchronized (this) {
            addChunk(initialSize);
        }
    }

    public GrowableByteStream() {
        this(1024);
    }

    /**
     * requestedSize is the total byte count needed after the write, not the size of the new chunk.
     */
    private void addChunk(int requestedSize) {
        // 已有后续块时直接切换到下一块
        if (chunkIndex < chunks.size() - 1) {
            flushedBytes += currentChunk.length;
            chunkIndex += 1;
            currentChunk = chunks.get(chunkIndex);
        } else {
            // 否则新分配一块内存
            int newSize;
            if (currentChunk == null) {
                newSize = requestedSize;
                flushedBytes = 0;
            } else {
                // 新块至少为前一个块的2倍
                newSize = Math.max(currentChunk.length << 1, requestedSize - flushedBytes);
                flushedBytes += currentChunk.length;
            }
            chunkIndex += 1;
            currentChunk = new byte[newSize];
            chunks.add(currentChunk);
        }
    }

    public synchronized void write(byte[] src, int offset, int length) {
        // The last test catches int overflow of offset + length.
        if ((offset < 0) || (offset > src.length) || (length < 0) || ((offset + length) > src.length) || ((offset + length) < 0)) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int newcount = count + length;
        int current = count - flushedBytes;
        int remainingLength = length;
        while (remainingLength > 0) {
            int bytesToCopyNow = Math.min(remainingLength, currentChunk.length - current);
            // The source position advances by the bytes already copied into earlier chunks during
            // this call.
            System.arraycopy(src, offset + length - remainingLength, currentChunk, current, bytesToCopyNow);
            remainingLength -= bytesToCopyNow;
            if (remainingLength > 0) {
                // count is updated only after the loop, so every addChunk call in the loop asks
                // for the same total.
                addChunk(newcount);
                current = 0;
            }
        }

        count = newcount;
    }

    public synchronized void write(int oneByte) {
        int current = count - flushedBytes;
        // Example: with 1024 bytes in the default first chunk, the next byte allocates max(2048,
        // 1025) = 2048 bytes.
        if (current == currentChunk.length) {
            addChunk(count + 1);
            current = 0;
        }

        currentChunk[current] = (byte) oneByte;
        count += 1;
    }

    /**
     * Closing keeps the stream usable.
     */
    public void close() {
        // do nothing
    }

    public synchronized byte[] toByteArray() {
        // An empty stream returns one shared zero-length array.
        if (count == 0) {
            return EMPTY_BYTES;
        }
        int remaining = count;
        byte[] newArray = new byte[count];
        int offset = 0;
        for (byte[] buffer : this.chunks) {
            // The last chunk is usually only partly filled, so only the remaining bytes are copied
            // from it.
            int c = Math.min(buffer.length, remaining);
            System.arraycopy(buffer, 0, newArray, offset, c);
            offset += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newArray;
    }

    @Deprecated
    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray(), Charset.defaultCharset());
    }
}
