/*
 * Handles the save-and-connect button of the add-server form. In M3U mode it checks the list link
 * and starts an M3uLoadJob. Otherwise it validates the server URL and the username and password
 * pair, then calls SettingsComponents.connectServer with either the typed values or, when both are
 * left blank, the repository's stored credentials. Every validation failure clears the busy flag
 * and puts a prompt into messageState instead of starting work.
 */
package app.settings.ui;

import R.h0_2;
import R.i0_2;

import A5.p_2;

import W5.m_2;
import W5.t_2;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class SaveServerAction implements N5.a {

    public final h0_2 handler;
    public final i0_2 loadingState;
    public final i0_2 nameState;
    public final IptvRepository repository;
    public final i0_2 errorState;
    public final i0_2 messageState;
    public final Y5.z_2 scope;
    public final i0_2 isM3uState;
    public final i0_2 linkState;
    public final i0_2 busyState;
    public final i0_2 serverUrlState;
    public final i0_2 usernameState;
    public final i0_2 passwordState;
    public final i0_2 urlState;

    public SaveServerAction(
            IptvRepository repository,
            i0_2 urlState,
            i0_2 isM3uState,
            i0_2 linkState,
            i0_2 busyState,
            i0_2 messageState,
            i0_2 nameState,
            Y5.z_2 scope,
            i0_2 loadingState,
            i0_2 errorState,
            h0_2 handler,
            i0_2 serverUrlState,
            i0_2 usernameState,
            i0_2 passwordState
    ) {
        this.repository = repository;
        this.urlState = urlState;
        this.isM3uState = isM3uState;
        this.linkState = linkState;
        this.busyState = busyState;
        this.messageState = messageState;
        this.nameState = nameState;
        this.scope = scope;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.handler = handler;
        this.serverUrlState = serverUrlState;
        this.usernameState = usernameState;
        this.passwordState = passwordState;
    }

    public final Object b() {
        // Acting only while urlState is null keeps a second tap from starting another save while
        // one is under way.
        if ((String) this.urlState.getValue() == null) {
            Credentials creds = this.repository.getCredentials();
            // Credentials saved for an M3U source are never reused for a server.
            if (creds == null || this.repository.isM3u()) creds = null;
            // isM3uState must hold a Boolean because it is unboxed here.
            boolean m3u = (Boolean) this.isM3uState.getValue();
            if (m3u) {
                String link = (String) this.linkState.getValue();
                // The link is tested with t_2.X against "http", with true as the last argument;
                // when that test fails nothing is launched.
                if (!t_2.X(link, "http", true)) {
                    SettingsComponents.setStatusFlag(this.busyState, false);
                    this.messageState.setValue("Informe o link da lista M3U (começa com http)");
                } else {
                    String name = (String) this.nameState.getValue();
                    // urlState takes the link before launch, which closes the guard above while
                    // the load runs.
                    this.urlState.setValue(link);
                    SettingsComponents.setStatusFlag(this.busyState, false);
                    this.messageState.setValue("Abrindo a lista M3U…");
                    // A newly typed list has no EPG, so an empty string is passed; urlState is the
                    // ninth argument, the same guard position OpenM3uAction uses.
                    Y5.B_2.u(
                            this.scope, null, null, new M3uLoadJob(
                                    this.repository, link, name, "", this.busyState, this.messageState,
                                    this.linkState, this.nameState, this.urlState, this.loadingState,
                                    this.errorState, this.handler, null
                            ), 3
                    );
                }
            } else {
                String serverUrl = (String) this.serverUrlState.getValue();
                // If m_2.o0 is true for the server URL, the action stops here and asks for the
                // URL.
                if (m_2.o0(serverUrl)) {
                    SettingsComponents.setStatusFlag(this.busyState, false);
                    this.messageState.setValue("Informe a URL do servidor");
                } else {
                    String u = (String) this.usernameState.getValue();
                    String ps = (String) this.passwordState.getValue();
                    // Username and password must agree under m_2.o0. If it is true for one and
                    // false for the other, the pair is rejected, so one filled field without the
                    // other never reaches connectServer.
                    if (m_2.o0(u) != m_2.o0(ps)) {
                        SettingsComponents.setStatusFlag(this.busyState, false);
                        this.messageState.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
                    } else if (!m_2.o0(u)) {
                        SettingsComponents.connectServer(
                                this.scope, this.urlState, this.busyState, this.messageState,
                                this.repository, this.serverUrlState, this.usernameState, this.passwordState,
                                this.loadingState, this.errorState, this.handler, serverUrl,
                                m_2.J0(u).toString(), m_2.J0(ps).toString()
                        );
                    } else if (creds != null) {
                        // When o0 is true for both fields, stored credentials are used if present;
                        // the prompt below appears only when there are none.
                        SettingsComponents.connectServer(
                                this.scope, this.urlState, this.busyState, this.messageState,
                                this.repository, this.serverUrlState, this.usernameState, this.passwordState,
                                this.loadingState, this.errorState, this.handler, serverUrl,
                                creds.getUsername(), creds.getPassword()
                        );
                    } else {
                        SettingsComponents.setStatusFlag(this.busyState, false);
                        this.messageState.setValue("Informe o usuário e a senha");
                    }
                }
            }
        }

        return p_2.a;
    }
}
