// Stand-in for the Fetch download library (fetch2core): the output a download's bytes are written to.
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;

public abstract class OutputResourceWrapper implements Closeable {
    public abstract void write(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Called once before the first write: the position (bytes already downloaded) writing continues at.
     */
    public abstract void setWriteOffset(long offset) throws IOException;

    public abstract void flush() throws IOException;

    @Override
    public abstract void close() throws IOException;
}
