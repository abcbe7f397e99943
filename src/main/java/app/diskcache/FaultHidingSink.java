/*
 * Wraps another sink so that I/O errors go to a callback instead of reaching the writer. After the
 * first failure hasErrors stays set, and onError receives each exception as it happens.
 */
package app.diskcache;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class FaultHidingSink extends ForwardingSink {
    public boolean hasErrors;
    public final Function1 onError;

    public FaultHidingSink(Sink delegate, Function1 onError) {
        super(delegate);
        this.onError = onError;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Once an error has occurred, incoming bytes go to source.skip(byteCount) instead of to the
        // delegate.
        if (this.hasErrors) {
            source.skip(byteCount);
        } else {
            try {
                // lets javac accept the checked catch below
                if (false) {
                    throw (IOException) null;
                }
                super.write(source, byteCount);
            } catch (IOException e) {
                this.hasErrors = true;
                this.onError.invoke(e);
            }
        }
    }

    @Override
    public void flush() {
        try {
            if (false) {
                throw (IOException) null;
            }
            // Flush and close still reach the delegate after earlier errors, so onError may be
            // called more than once.
            super.flush();
        } catch (IOException e) {
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }

    @Override
    public void close() {
        try {
            if (false) {
                throw (IOException) null;
            }
            super.close();
        } catch (IOException e) {
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }
}
