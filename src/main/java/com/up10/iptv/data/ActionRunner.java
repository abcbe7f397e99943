/*
 * Runs one of three no-argument actions whose inputs are held in untyped fields. Kind 0 reads a
 * boolean setting. Kind 1 sets a state to true and may call b_2.G. Every other kind toggles a live
 * channel's favourite from the player and shows a toast. The second constructor always builds kind
 * 1 with typed arguments.
 */
package com.up10.iptv.data;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

import com.up10.iptv.IptvApp;
import com.up10.iptv.ui.player.PlayerActivity;

import util.StateUtils;

import kotlin.jvm.functions.Function0;

import services.AppServices;

/** Ações sem argumento agrupadas; [kind] escolhe qual executar. */
public final class ActionRunner implements Function0<Object> {
    public final int kind;
    public final Object holder;
    public final Object handle;
    public final boolean flag;

    public ActionRunner(int kind, Object obj, Object obj2, boolean flag) {
        this.kind = kind;
        this.holder = obj;
        this.handle = obj2;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        boolean flag = this.flag;
        Object obj = this.handle;
        Object obj2 = this.holder;
        switch (this.kind) {
            case 0:
                // Kind 0 uses holder as the SettingsStore, handle as the key and flag as the third
                // argument to readBoolean.
                return SettingsStore.readBoolean((SettingsStore) obj2, (String) obj, flag);
            case 1:
                ((MutableState) obj2).setValue(Boolean.TRUE);
                // b_2.G runs only when flag is true, and the state is set to true either way.
                if (flag) {
                    ((MutableIntState) obj).setIntValue(1);
                }
                return unit;
            default:
                IptvApp iptvApp = IptvApp.instance;

                LibraryStore library = AppServices.library();

                LiveStream liveStream = (LiveStream) obj2;
                // The favourite key is "live:" followed by the stream id; for example, stream 42
                // gives live:42.
                library.toggleFav("live:" + liveStream.getStreamId());
                boolean menuVisible = PlayerActivity.menuVisible;
                PlayerActivity playerActivity = (PlayerActivity) obj;
                // The menu is hidden before the toast, whatever its previous state.
                playerActivity.setMenuVisible(false);
                // The message depends only on flag and not on the result of toggleFav. True shows
                // the removal text; false shows the star text with the channel name.
                playerActivity.showToast(flag ? "Removido dos favoritos" : "★ " + liveStream.getName() + " nos favoritos");
                StateUtils.increment(playerActivity.refreshTick, 1, playerActivity);
                return unit;
        }
    }

    /**
     * Fixes kind at 1, so an instance built this way always runs the set-true branch.
     */
    public ActionRunner(boolean flag, MutableState mutableState, MutableIntState handle) {
        this.kind = 1;
        this.flag = flag;
        this.holder = mutableState;
        this.handle = handle;
    }
}
