/*
 * Writes and reads a single-file archive. compressFile deflates a source file, then appends a
 * deflated registry record and a 36-byte footer. The decompress methods find that footer at the
 * end of the file to decide how to extract the payload. Footer and registry ints are
 * little-endian, written by intToBytes and read by readInt. CRC-32 values use a table built once
 * in the private constructor of the shared instance. Extraction either inflates from the start of
 * the file or copies the footer's archive size of raw bytes, depending on a byte read from the
 * registry.
 */
package com.altebex.yiyuntong.activity.apply.cs.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CpcArchiver {
    private static CpcArchiver instance = null;
    /**
     * Lookup table for byte-at-a-time CRC-32. It is filled by initCrcTable and only read
     * afterward.
     */
    private int crcTable[] = new int[256];
    private static final int FOOTER_SIZE = 36;
    /**
     * Number of trailing bytes computeCrc leaves out. It stays 0 here, so every CRC covers the
     * whole file as it stands at that moment.
     */
    private int trailerSize = 0;

    private CpcArchiver() {
        initCrcTable();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance and build the table
     * once.
     */
    public static synchronized CpcArchiver getInstance() {
        if (null == instance) {
            instance = new CpcArchiver();
        }
        return instance;
    }

    public boolean decompressFile(String src, String dstFile) throws IOException {
        return decompressFromPath(src, dstFile);
    }

    /**
     * 计算文件数据CRC32校验值
     */
    public int computeCrc(File file) throws IOException {
        // The size comes from available() at open, minus trailerSize. The file is read in chunks
        // of up to 10 KiB, and each byte updates a register that starts at all ones and is
        // inverted on return. Example: a 25,000-byte file is read as 10,240, then 10,240, then
        // 4,520 bytes.
        FileInputStream fis = new FileInputStream(file);
        int dataSize = 0;
        int bufSize = 1024 * 10;
        int len = 0;
        int b = 0xFFFFFFFF;
        byte[] buf;
        try {
            dataSize = fis.available();
            len = dataSize - trailerSize;
            while (len > 0) {
                if (len < bufSize) {
                    buf = new byte[len];
                } else {
                    buf = new byte[bufSize];
                }
                int n = fis.read(buf);
                int i = 0;
                while (i < n) {
                    // Reflected table step: shift the register right by one byte, then XOR the
                    // table entry indexed by the low byte of register XOR input.
                    b = (unsignedShiftRight(b, 8) & 0xFFFFFF) ^ crcTable[(b ^ buf[i]) & 0xff];
                    i++;
                }
                len -= buf.length;
            }
            if (null != fis) {
                fis.close();
            }
            fis = null;
        } catch (IOException e) {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception ex) {
                } finally {
                    fis = null;
                }
            }
            throw e;
        }
        return ~b;
    }

    public boolean decompressFromPath(String srcFileName, String dstFileName) {
        return decompressFile(new File(srcFileName), dstFileName);
    }

    /**
     * Returns false when the source is null or missing, when no footer can be read, or on any
     * exception during extraction. A destination file opened before a failure is left in place.
     */
    public boolean decompressFile(File srcFile, String dstFileName) {
        boolean ret = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            if (null == srcFile || !srcFile.exists()) {
                return false;
            }
            ArchiveHeader header = readHeader(srcFile);
            if (null == header) {
                return false;
            }
            byte[] buf = new byte[2 * 1024 * 1024];
            fos = new FileOutputStream(dstFileName);
            int size = -1;

            // The deflate stream starts at byte 0, so InflaterInputStream reports end of stream
            // when it finishes. The registry and footer after it are never written as data.
            if (header.compressedData) {
                fis = new FileInputStream(srcFile);
                is = new InflaterInputStream(fis);
                while ((size = is.read(buf)) >= 0) {
                    if (size > 0) {
                        fos.write(buf, 0, size);
                    }
                }
            } else {
                long totalReadSize = 0;
                long readSize = 2 * 1024 * 1024;
                is = new FileInputStream(srcFile);

                // Copies exactly archiveSize bytes from the start, shrinking the last read to what
                // remains. Example: 5 MiB is copied as 2, 2 and 1 MiB. An early end of file just
                // stops the loop.
                while (totalReadSize < header.archiveSize) {
                    if (totalReadSize + readSize > header.archiveSize) {
                        readSize = (int) (header.archiveSize - totalReadSize);
                    }
                    size = is.read(buf, 0, (int) readSize);
                    if (size < 0) {
                        break;
                    }

                    if (size > 0) {
                        totalReadSize += size;
                        fos.write(buf, 0, size);
                        fos.flush();
                    }
                }
            }
            fos.close();
            fos = null;
            // Closing the InflaterInputStream also closes the FileInputStream under it, so fis
            // needs no separate close on success.
            is.close();
            is = null;
            ret = true;
            buf = null;
        } catch (Exception e) {
            closeQuietly(fos);
            closeQuietly(is);
            closeQuietly(fis);
        }
        return ret;
    }

    public int decompressToStream(String srcFile, OutputStream os) {
        return decompressToStream(new File(srcFile), os);
    }

    /**
     * Writes the payload to the caller's stream, which is left open, and returns the number of
     * bytes written. -1 means the source is missing, -2 means no full footer, and -3 means any
     * exception, including a file shorter than 36 bytes, whose footer offset would be negative.
     */
    public int decompressToStream(File srcFile, OutputStream os) {
        int totalSize = -1;
        FileInputStream fis = null;
        InputStream is = null;
        try {
            if (null == srcFile || !srcFile.exists()) {
                return -1;
            }
            ArchiveHeader header = readHeader(srcFile);
            if (null == header) {
                return -2;
            }

            byte buf[] = new byte[2 * 1024 * 1024];
            totalSize = 0;
            int size = -1;
            if (header.compressedData) {
                fis = new FileInputStream(srcFile);
                is = new InflaterInputStream(fis);

                while ((size = is.read(buf)) >= 0) {
                    if (size > 0) {
                        totalSize += size;
                        os.write(buf, 0, size);
                        os.flush();
                    }
                }
            } else {
                long totalReadSize = 0;
                long readSize = 2 * 1024 * 1024;
                is = new FileInputStream(srcFile);

                // Same bounded copy as decompressFile, with every written byte counted toward the
                // return value.
                while (totalReadSize < header.archiveSize) {
                    if (totalReadSize + readSize > header.archiveSize) {
                        readSize = (int) (header.archiveSize - totalReadSize);
                    }
                    size = is.read(buf, 0, (int) readSize);
                    if (size < 0) {
                        break;
                    }

                    if (size > 0) {
                        totalSize += size;
                        totalReadSize += size;

                        os.write(buf, 0, size);
                        os.flush();
                    }
                }
            }
            is.close();
            is = null;
        } catch (Exception e) {
            totalSize = -3;
            closeQuietly(is);
            closeQuietly(fis);
        }
        return totalSize;
    }

    /**
     * Ignores null and swallows close errors, so cleanup in catch blocks cannot replace the
     * method's failure result.
     */
    private void closeQuietly(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 压缩文件，并在末尾追加注册表和尾部信息
     */
    public boolean compressFile(String srcFile, String dstFileName) {
        File file = new File(srcFile);
        // Missing or empty sources are rejected before any output file is created.
        if (!file.exists() || file.length() < 1) {
            return false;
        }
        boolean ret = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        DeflaterOutputStream os = null;
        try {
            File dstFile = new File(dstFileName);
            fis = new FileInputStream(file);
            fos = new FileOutputStream(dstFile);
            os = new DeflaterOutputStream(fos);
            // This CRC is of the uncompressed source, taken before compression, and is stored in
            // the registry.
            int crc = computeCrc(file);
            byte[] buf = new byte[2 * 1024 * 1024];
            int size = -1;
            // Counts uncompressed bytes in an int, which is recorded as the registry's input size.
            int dataSize = 0;
            while ((size = fis.read(buf)) >= 0) {
                if (size > 0) {
                    dataSize += size;
                    os.write(buf, 0, size);
                    os.flush();
                }
            }
            // The deflater is closed before writeTrailer so its final block reaches the file and
            // file.length() gives the full compressed size.
            os.close();
            os = null;
            fos.close();
            fos = null;
            fis.close();
            fis = null;
            buf = null;
            ret = writeTrailer(dstFile, file.getName(), new Date(file
                    .lastModified()), crc, dataSize);
        } catch (Exception e) {
            ret = false;
            closeQuietly(os);
            closeQuietly(fos);
            closeQuietly(fis);
        }
        return ret;
    }

    /**
     * In-memory deflate that returns null on any failure. In writeTrailer a null result throws on
     * data.length, so the method returns false.
     */
    private byte[] deflate(byte[] data) {
        byte[] newBuf = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DeflaterOutputStream os = new DeflaterOutputStream(baos);
            byte[] buf = new byte[1024];
            int size = 0;
            while ((size = bais.read(buf)) >= 0) {
                if (size > 0) {
                    os.write(buf, 0, size);
                }
            }
            os.close();
            os = null;
            baos.close();
            bais.close();
            bais = null;
            buf = null;

            newBuf = baos.toByteArray();
            baos = null;
        } catch (Exception e) {
            newBuf = null;
        }
        return newBuf;
    }

    /**
     * Counterpart of deflate, used for the registry. It returns null on failure.
     */
    private byte[] inflate(byte[] data) {
        try {
            byte[] buf = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            InflaterInputStream is = new InflaterInputStream(bais);
            int size = -1;
            while ((size = is.read(buf)) >= 0) {
                if (size > 0) {
                    baos.write(buf, 0, size);
                }
            }
            baos.close();
            is.close();
            is = null;
            bais = null;
            buf = null;

            byte[] ret = baos.toByteArray();
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the 36-byte footer from the end of the file, then the registry just before it, whose
     * size the footer gives. Returns null if either read comes up short. The registry reuses the 1
     * KiB buffer and is inflated when the footer's last flag is 1.
     */
    private ArchiveHeader readHeader(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        ArchiveHeader header = null;
        try {
            byte[] buf = new byte[1024];
            long pos = 0L;
            long length = raf.length();
            // Example: a 10,000-byte archive has its footer at 9,964. With a registry size of 120,
            // the registry starts at 9,844.
            pos = length - FOOTER_SIZE;
            raf.seek(pos);
            if (FOOTER_SIZE != raf.read(buf)) {
                return null;
            }
            header = new ArchiveHeader();
            header.parseHeader(buf);

            pos = length - header.registrySize - FOOTER_SIZE;
            raf.seek(pos);
            if (header.registrySize != raf.read(buf, 0, header.registrySize)) {
                return null;
            }

            byte[] data = (header.compressedRegistry) ? inflate(buf) : buf;
            // Offset 784 lies just past three 256-byte string fields and four ints (3×256 + 4×4)
            // in the registry writeTrailer produces. There, shortToBytes(2) writes 0 first, so
            // archives written here read as compressed.
            header.compressedData = (1 != data[784]);
        } finally {
            try {
                raf.close();
                raf = null;
            } catch (Exception e) {
            }
        }
        return header;
    }

    /**
     * Appends two blocks to an already compressed file. First comes a deflated registry: three
     * 256-byte length-prefixed strings (name, empty hash, modification time), four little-endian
     * ints (input size, compressed size, attribute, source CRC) and two big-endian shorts. Then
     * comes the 36-byte footer. Returns false on any exception.
     */
    private boolean writeTrailer(File file, String fileName, Date lastModified,
                                 int crc, int inputSize) {
        boolean ret = false;
        try {
            // Compressed payload length, read before anything is appended. It becomes the footer's
            // archive size, which the stored-data extraction copies.
            int outputSize = (int) file.length();
            int attribute = 0;
            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(lastModified);
            String fileHash = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(stringToBytes(fileName));
            baos.write(stringToBytes(fileHash));
            baos.write(stringToBytes(createTime));
            baos.write(intToBytes(inputSize));
            baos.write(intToBytes(outputSize));
            baos.write(intToBytes(attribute));
            baos.write(intToBytes(crc));
            baos.write(shortToBytes(2));
            baos.write(shortToBytes(0));
            baos.close();
            byte[] data = deflate(baos.toByteArray());
            int registrySize = data.length;

            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            data = null;
            fos = null;

            baos.reset();
            // This second CRC covers the compressed data plus the registry just written, because
            // trailerSize is 0 and the footer is not yet appended.
            crc = computeCrc(file);
            int fileCount = 1;
            int version = 1;
            baos.write(intToBytes(crc));
            baos.write(intToBytes(fileCount));
            baos.write(intToBytes(version));
            baos.write(intToBytes(registrySize));
            baos.write(intToBytes(outputSize));
            // The footer layout matches ArchiveHeader.parseHeader: crc, file count, version,
            // registry size, archive size, then a registry-compressed flag of 1. With 12 reserved
            // bytes it totals 6×4 + 12 = 36 = FOOTER_SIZE.
            baos.write(intToBytes(1));
            byte[] reserved = new byte[12];
            baos.write(reserved);
            data = baos.toByteArray();
            baos = null;

            fos = new FileOutputStream(file, true);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            fos = null;
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Little-endian, the order readInt expects: 0x01020304 becomes 04 03 02 01.
     */
    private byte[] intToBytes(int value) {
        byte[] data = new byte[4];

        data[3] = (byte) (value >>> 24);
        data[2] = (byte) (value >>> 16);
        data[1] = (byte) (value >>> 8);
        data[0] = (byte) (value >>> 0);

        return data;
    }

    /**
     * Big-endian, unlike intToBytes: 2 becomes 00 02.
     */
    private byte[] shortToBytes(int value) {
        byte[] data = new byte[2];
        data[0] = (byte) (value >>> 8);
        data[1] = (byte) (value >>> 0);

        return data;
    }

    /**
     * Fixed 256-byte field: the first byte holds the encoded length, then come the bytes in the
     * platform default charset, then zero padding. Null or empty gives a length of 0. Example:
     * "a.txt" gives 5, then five bytes, then 250 zeros.
     */
    private byte[] stringToBytes(String str) {
        byte[] data = new byte[256];
        int pos = 0;
        if (null != str && str.length() > 0) {
            byte[] strData = str.getBytes();
            pos = (strData.length);
            data[0] = (byte) pos;
            System.arraycopy(strData, 0, data, 1, strData.length);
        } else {
            data[0] = 0;
        }
        for (int i = pos + 1; i < data.length; i++) {
            data[i] = 0;
        }
        return data;
    }

    /**
     * Builds the 256-entry table by shifting each byte value right eight times and XORing in the
     * reflected CRC-32 polynomial whenever the low bit was set.
     */
    private void initCrcTable() {
        int crc;
        for (int i = 0; i <= 255; ++i) {
            crc = i;
            for (int j = 8; j >= 1; --j) {
                if ((crc & 1) == 1) {
                    crc = unsignedShiftRight(crc, 1) ^ 0xedb88320;
                } else {
                    crc = unsignedShiftRight(crc, 1);
                }
            }
            crcTable[i] = crc;
        }
    }


    public static void main(String[] args) {
        try {
            CpcArchiver.getInstance().decompressFile(new File("C:/Users/user/Desktop/test/375_1.cpc"), "C:/Users/user/Desktop/test/375_1.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the footer fields filled by parseHeader, plus compressedData, which readHeader sets
     * afterward from the registry.
     */
    class ArchiveHeader {
        int crc = 0;
        int fileCount = 0;
        int version = 1;
        int registrySize = 0;
        long archiveSize = 0;
        boolean compressedRegistry = true;
        byte reserved[] = new byte[12];

        boolean compressedData = true;

        /**
         * Reads six little-endian ints at offsets 0 to 20 and leaves the reserved bytes unread.
         * The archive size is an int widened to long.
         */
        public boolean parseHeader(byte[] buf) {
            int offset = 0;
            crc = readInt(buf, offset);
            offset += 4;
            fileCount = readInt(buf, offset);
            offset += 4;
            version = readInt(buf, offset);
            offset += 4;
            registrySize = readInt(buf, offset);
            offset += 4;
            archiveSize = readInt(buf, offset);
            offset += 4;
            compressedRegistry = (1 == readInt(buf, offset));

            return true;
        }

        /**
         * Assembles four bytes from low to high. Masking each shifted byte stops sign extension
         * from setting higher bits, so bytes FF 00 00 00 give 255, not -1.
         */
        private int readInt(byte[] buf, int offset) {
            int ret = 0;
            ret = buf[offset] & 0xff | ret;
            ret = buf[offset + 1] << 8 & 0xff00 | ret;
            ret = buf[offset + 2] << 16 & 0xff0000 | ret;
            ret = buf[offset + 3] << 24 & 0xff000000 | ret;
            return ret;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer(256);
            sb.append("CRC=" + crc).append(",FileCount=" + fileCount).append(",Version=" + version)
                    .append(",RegistrySize=" + registrySize)
                    .append(",ArchiveSize=" + archiveSize)
                    .append(",CompressedRegistry=" + compressedRegistry)
                    .append(",CompressedData=" + compressedData);
            return sb.toString();
        }
    }

    /**
     * Clears only the sign bit after an arithmetic shift, so it equals >>> for a shift of 1. For
     * the 8-bit shift in computeCrc, the caller's 0xFFFFFF mask clears the remaining high bits.
     */
    private int unsignedShiftRight(int b, int i) {
        int ret = b >> i;
        if (b < 0) {
            ret = ret & 0x7FFFFFFF;
        }
        return ret;
    }
}
