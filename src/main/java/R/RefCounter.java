/*
 * Adjusts a reentryCount field up or down, on a ViewModelState for kind 0 or on a Tracker for any
 * other kind. Each retain must be paired with exactly one release on the same instance, because
 * neither method checks the count.
 */
package R;

public final class RefCounter {
    public final int kind;
    public final Object target;

    public RefCounter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void release() {
        switch (this.kind) {
            case 0:
                ((ViewModelState) this.target).reentryCount--;
                return;
            default:
                ((tracking.Tracker) this.target).reentryCount--;
                return;
        }
    }

    public final void retain() {
        switch (this.kind) {
            case 0:
                ((ViewModelState) this.target).reentryCount++;
                return;
            default:
                ((tracking.Tracker) this.target).reentryCount++;
                return;
        }
    }
}
