/*
 * Reconnects to a saved Xtream server chosen from the list. It merges a per-server credentials
 * pair with the credentials stored in the repository. It then hands the server name, the resulting
 * username and password, and the screen's state holders to SettingsComponents.connectServer.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class ConnectXtreamAction implements Function0<Unit> {
    public final MutableState loadedState;
    public final MutableState busyState;
    public final MutableState epgState;
    public final MutableState nameState;
    public final IptvRepository repository;
    public final MutableState messageState;
    public final CoroutineScope scope;
    public final MutableState usernameState;
    public final MutableState passwordState;
    public final Pair credentialsOverride;
    public final String serverName;
    public final MutableIntState handler;
    public final MutableState urlState;
    public final boolean enabled;

    public ConnectXtreamAction(
            boolean enabled,
            IptvRepository repository,
            Pair credentialsOverride,
            String serverName,
            MutableState urlState,
            CoroutineScope scope,
            MutableState usernameState,
            MutableState messageState,
            MutableState epgState,
            MutableState busyState,
            MutableState loadedState,
            MutableState nameState,
            MutableState passwordState,
            MutableIntState handler
    ) {
        this.enabled = enabled;
        this.repository = repository;
        this.credentialsOverride = credentialsOverride;
        this.serverName = serverName;
        this.urlState = urlState;
        this.scope = scope;
        this.usernameState = usernameState;
        this.messageState = messageState;
        this.epgState = epgState;
        this.busyState = busyState;
        this.loadedState = loadedState;
        this.nameState = nameState;
        this.passwordState = passwordState;
        this.handler = handler;
    }

    public final Unit invoke() {
        // Runs only when enabled is false and urlState is null, which blocks a second request
        // while one is pending.
        if (!this.enabled && (String) this.urlState.getValue() == null) {
            Credentials creds = this.repository.getCredentials();
            // Stored credentials are ignored while the repository is in M3U mode.
            if (creds == null || this.repository.isM3u()) creds = null;
            Pair override = this.credentialsOverride;
            // The override's k and l each win separately over the stored username and password.
            // Example: an override with k "ana" and l null, plus stored "bob"/"pw", gives user
            // "ana" and password "pw".
            String user = override != null && (String) override.getFirst() != null
                    ? (String) override.getFirst()
                    : (creds != null ? creds.getUsername() : null);

            String pass = override != null && (String) override.getSecond() != null
                    ? (String) override.getSecond()
                    : (creds != null ? creds.getPassword() : null);

            // Both values must be present. Otherwise no connection starts: usernameState, which is
            // the third argument to connectServer here, gets its flag cleared, and the user is
            // told where to enter credentials.
            if (user != null && pass != null) {
                SettingsComponents.connectServer(
                        this.scope, this.urlState, this.usernameState, this.messageState,
                        this.repository, this.epgState, this.busyState, this.loadedState,
                        this.nameState, this.passwordState, this.handler, this.serverName, user, pass
                );
            } else {
                SettingsComponents.setStatusFlag(this.usernameState, false);
                this.messageState.setValue("Informe o usuário e a senha deste servidor em Adicionar servidor");
            }
        }

        return Unit.INSTANCE;
    }
}
