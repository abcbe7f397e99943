/*
 * Opens a saved M3U list when the user picks it. It copies the link, name and EPG out of the saved
 * entry, updates the status text and starts an M3uLoadJob in the given scope to do the loading.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.up10.iptv.data.IptvRepository;

public final class OpenM3uAction implements Function0<Unit> {
    public final MutableIntState finishState;
    public final MutableState loadedState;
    public final MutableState busyState;
    public final MutableState epgState;
    public final MutableState nameState;
    public final IptvRepository repository;
    public final MutableState messageState;
    public final MutableState loadingState;
    public final CoroutineScope scope;
    public final MutableState linkState;
    public final IptvRepository.SavedM3u savedList;
    public final boolean enabled;

    public OpenM3uAction(
            boolean enabled,
            IptvRepository.SavedM3u savedList,
            MutableState linkState,
            CoroutineScope scope,
            MutableState loadingState,
            MutableState messageState,
            IptvRepository repository,
            MutableState nameState,
            MutableState epgState,
            MutableState busyState,
            MutableState loadedState,
            MutableIntState finishState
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

    public final Unit invoke() {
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
            BuildersKt.launch(
                    scope,
                    EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT,
                    new M3uLoadJob(
                            this.repository, link, name, epg, this.loadingState, this.messageState,
                            this.nameState, this.epgState, this.linkState, this.busyState,
                            this.loadedState, this.finishState, null
                    )
            );
        }

        return Unit.INSTANCE;
    }
}
