/*
 * StateObserver that asks its owner to reload when observation stops or fails. Starting does
 * nothing.
 */
package R;

public final class ReloadCallback implements StateObserver {
    public final ReloadTarget owner;

    public ReloadCallback(ReloadTarget owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        this.owner.reload();
    }

    @Override
    public final void onError() {
        this.owner.reload();
    }
}
