/*
 * Reconnects to a saved Xtream server chosen from the list. It merges a per-server credentials
 * pair with the credentials stored in the repository. It then hands the server name, the resulting
 * username and password, and the screen's state holders to SettingsComponents.connectServer.
 */
package app.settings.ui;

import R.h0_2;
import R.i0_2;

import A5.i_2;
import A5.p_2;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class ConnectXtreamAction implements N5.a {
    public final i0_2 loadedState;
    public final i0_2 busyState;
    public final i0_2 epgState;
    public final i0_2 nameState;
    public final IptvRepository repository;
    public final i0_2 messageState;
    public final Y5.z_2 scope;
    public final i0_2 usernameState;
    public final i0_2 passwordState;
    public final i_2 credentialsOverride;
    public final String serverName;
    public final h0_2 handler;
    public final i0_2 urlState;
    public final boolean enabled;

    public ConnectXtreamAction(
            boolean enabled,
            IptvRepository repository,
            i_2 credentialsOverride,
            String serverName,
            i0_2 urlState,
            Y5.z_2 scope,
            i0_2 usernameState,
            i0_2 messageState,
            i0_2 epgState,
            i0_2 busyState,
            i0_2 loadedState,
            i0_2 nameState,
            i0_2 passwordState,
            h0_2 handler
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

    public final Object b() {
        // Runs only when enabled is false and urlState is null, which blocks a second request
        // while one is pending.
        if (!this.enabled && (String) this.urlState.getValue() == null) {
            Credentials creds = this.repository.getCredentials();
            // Stored credentials are ignored while the repository is in M3U mode.
            if (creds == null || this.repository.isM3u()) creds = null;
            i_2 override = this.credentialsOverride;
            // The override's k and l each win separately over the stored username and password.
            // Example: an override with k "ana" and l null, plus stored "bob"/"pw", gives user
            // "ana" and password "pw".
            String user = override != null && (String) override.k != null
                    ? (String) override.k
                    : (creds != null ? creds.getUsername() : null);

            String pass = override != null && (String) override.l != null
                    ? (String) override.l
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

        return p_2.a;
    }
}
