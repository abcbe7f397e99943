/*
 * Runs one of three no-argument actions whose inputs are held in untyped fields. Kind 0 reads a
 * boolean setting. Kind 1 sets a state to true and may call b_2.G. Every other kind toggles a live
 * channel's favourite from the player and shows a toast. The second constructor always builds kind
 * 1 with typed arguments.
 */
package com.up10.iptv.data;

import R.h0_2;
import R.i0_2;
import R.n0_2;

import com.up10.iptv.IptvApp;
import com.up10.iptv.ui.player.PlayerActivity;

import d.b_2;

import services.AppServices;

/** Ações sem argumento agrupadas; [kind] escolhe qual executar. */
public final class ActionRunner implements N5.a {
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
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        boolean flag = this.flag;
        Object obj = this.handle;
        Object obj2 = this.holder;
        switch (this.kind) {
            case 0:
                // Kind 0 uses holder as the SettingsStore, handle as the key and flag as the third
                // argument to readBoolean.
                return SettingsStore.readBoolean((SettingsStore) obj2, (String) obj, flag);
            case 1:
                ((i0_2) obj2).setValue(Boolean.TRUE);
                // b_2.G runs only when flag is true, and the state is set to true either way.
                if (flag) {
                    b_2.G((n0_2) ((h0_2) obj), 1);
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
                playerActivity.showToast(flag ? "Removido dos favoritos" : S0.n_2.v("★ ", liveStream.getName(), " nos favoritos"));
                b_2.H(playerActivity.G, 1, playerActivity);
                return unit;
        }
    }

    /**
     * Fixes kind at 1, so an instance built this way always runs the set-true branch.
     */
    public ActionRunner(boolean flag, i0_2 mutableState, h0_2 handle) {
        this.kind = 1;
        this.flag = flag;
        this.holder = mutableState;
        this.handle = handle;
    }
}
