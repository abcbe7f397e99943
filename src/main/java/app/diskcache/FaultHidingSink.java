/*
 * Wraps another sink so that I/O errors go to a callback instead of reaching the writer. After the
 * first failure hasErrors stays set, and onError receives each exception as it happens.
 */
package app.diskcache;

import java.io.IOException;

import u6.H_2;
import u6.q_2;

public final class FaultHidingSink extends q_2 {
    public boolean hasErrors;
    public final B5.a onError;

    public FaultHidingSink(H_2 delegate, B5.a onError) {
        super(delegate);
        this.onError = onError;
    }

    @Override
    public void o(u6.h_2 source, long byteCount) {
        // Once an error has occurred, incoming bytes go to source.K(byteCount) instead of to the
        // delegate.
        if (this.hasErrors) {
            source.K(byteCount);
        } else {
            try {
                // lets javac accept the checked catch below
                if (false) {
                    throw (IOException) null;
                }
                super.o(source, byteCount);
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
