/*
 * Opens a saved M3U list when the user picks it. It copies the link, name and EPG out of the saved
 * entry, updates the status text and starts an M3uLoadJob in the given scope to do the loading.
 */
package app.settings.ui;

import R.h0_2;
import R.i0_2;

import A5.p_2;

import com.up10.iptv.data.IptvRepository;

public final class OpenM3uAction implements N5.a {
    public final h0_2 finishState;
    public final i0_2 loadedState;
    public final i0_2 busyState;
    public final i0_2 epgState;
    public final i0_2 nameState;
    public final IptvRepository repository;
    public final i0_2 messageState;
    public final i0_2 loadingState;
    public final Y5.z_2 scope;
    public final i0_2 linkState;
    public final IptvRepository.SavedM3u savedList;
    public final boolean enabled;

    public OpenM3uAction(
            boolean enabled,
            IptvRepository.SavedM3u savedList,
            i0_2 linkState,
            Y5.z_2 scope,
            i0_2 loadingState,
            i0_2 messageState,
            IptvRepository repository,
            i0_2 nameState,
            i0_2 epgState,
            i0_2 busyState,
            i0_2 loadedState,
            h0_2 finishState
    ) {
        this.enabled = enabled;
        this.savedList = savedList;
        this.linkState = linkState;
        this.scope = scope;
        this.loadingState = loadingState;
        this.messageState = messageState;
        this.repository = repository;
        this.nameState = nameState;
        this.epgState = epgState;
        this.busyState = busyState;
        this.loadedState = loadedState;
        this.finishState = finishState;
    }

    public final Object b() {
        // Nothing happens when enabled is true or when linkState already holds a link. Because
        // linkState is set before the job starts, a second tap during a load is ignored.
        if (!this.enabled && (String) this.linkState.getValue() == null) {
            String link = this.savedList.getLink();
            String name = this.savedList.getName();
            String epg = this.savedList.getEpg();
            this.linkState.setValue(link);
            // The loading flag is cleared and the status message is set before launch, so these
            // writes come before anything the job writes.
            SettingsComponents.setStatusFlag(this.loadingState, false);
            this.messageState.setValue("Abrindo a lista M3U…");
            // linkState is the ninth job argument, the same position in which SaveServerAction
            // passes its own guard state, urlState.
            Y5.B_2.u(
                    scope,
                    null,
                    null,
                    new M3uLoadJob(
                            this.repository, link, name, epg, this.loadingState, this.messageState,
                            this.nameState, this.epgState, this.linkState, this.busyState,
                            this.loadedState, this.finishState, null
                    ),
                    3
            );
        }

        return p_2.a;
    }
}
