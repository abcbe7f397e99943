/*
 * StateObserver that asks its owner to reload when observation stops or fails. Starting does
 * nothing.
 */
package R;

import androidx.compose.runtime.RememberObserver;
import androidx.compose.runtime.RememberedCoroutineScope;

public final class ReloadCallback implements RememberObserver {
    public final RememberedCoroutineScope owner;

    public ReloadCallback(RememberedCoroutineScope owner) {
        this.owner = owner;
    }

    @Override
    public final void onRemembered() {
    }

    @Override
    public final void onForgotten() {
        this.owner.cancelIfCreated();
    }

    @Override
    public final void onAbandoned() {
        this.owner.cancelIfCreated();
    }
}
