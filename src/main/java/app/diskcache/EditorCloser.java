/*
 * Closeable adapter that forwards close() to a CacheEditor; repeat calls are harmless because the
 * editor ignores them.
 */
package app.diskcache;

import java.io.Closeable;

public final class EditorCloser implements Closeable {
    public final CacheEditor editor;

    public EditorCloser(CacheEditor editor) {
        this.editor = editor;
    }

    @Override
    public void close() {
        this.editor.close();
    }
}
