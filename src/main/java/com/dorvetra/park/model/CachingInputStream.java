/*
 * Wraps a response stream and copies every byte read into one fixed temp file under the cache
 * directory. On commit it moves that file to a target path only if the file's size equals the
 * expected length. With a null target, or when the temp file can't be opened, cacheStream stays
 * null and reads just pass through. close releases the source and temp stream, and it commits only
 * when setCommitOnClose(true) was called first.
 */
package com.dorvetra.park.model;

import com.dorvetra.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CachingInputStream extends InputStream {
    /**
     * Every instance shares this path, and each constructor that has a target deletes whatever
     * file is already there.
     */
    private static final String  tempPath = AppConfig.cacheDir +"net_temp.xbcf";
    private InputStream source;
    private OutputStream cacheStream = null;
    private long expectedLength = 0;
    private String targetPath = null;
    private boolean commitOnClose = false;
    public CachingInputStream(InputStream is, String target, long length) {
        source = is;
        expectedLength = length;
        targetPath = target;
        commitOnClose = false;
        if (null != targetPath) {
            File file = null;
            try {
                file = new File(tempPath);
                if (file.exists())
                    file.delete();
                cacheStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else
            cacheStream = null;
    }

    // Moves the temp file to the target only when it is complete.
    public void commit() {
        try {
            if (null != cacheStream) {
                cacheStream.close();
                cacheStream = null;

                File tempFile = new File(tempPath);
                // A wrong length leaves the temp file unmoved; for example, an expected length of
                // -1 from an unknown content length never matches, so nothing reaches the target.
                if (tempFile.length()==expectedLength) {
                    File targetFile = new File(targetPath);
                    if (targetFile.exists())
                        targetFile.delete();
                    tempFile.renameTo(targetFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCommitOnClose(boolean commitOnClose) {
        this.commitOnClose = commitOnClose;
    }

    @Override
    public void close() {
        try {
            source.close();
        } catch (Exception e) {
        }
        try {
            // cacheStream is closed here but not nulled, so commit still enters its branch and
            // runs the size check and rename.
            if (null != cacheStream)
                cacheStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (commitOnClose)
            commit();
    }

    @Override
    public int read() throws IOException {
        int b = source.read();
        // -1 marks end of stream rather than a data byte, so it is not written to the cache.
        if (null != cacheStream && b != -1)
            cacheStream.write(b);
        return b;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int count = source.read(buffer);
        if (null != cacheStream && count != -1) {
            cacheStream.write(buffer, 0, count);
        }
        return count;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int count = source.read(buffer, byteOffset, byteCount);
        if (cacheStream != null && -1 != count)
            cacheStream.write(buffer, byteOffset, count);
        return count;
    }
}
