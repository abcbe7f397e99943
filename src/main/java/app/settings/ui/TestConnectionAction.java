/*
 * Tests a server connection from the form without saving it. It picks a username and password pair
 * and checks that a server address is present. It then marks urlState with "teste" and starts a
 * TestServerAction that receives the credentials and the state holders.
 */
package app.settings.ui;

import R.i0_2;

import A5.i_2;
import A5.p_2;

import W5.m_2;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class TestConnectionAction implements N5.a {

    public final IptvRepository repository;
    public final i0_2 busyState;
    public final i0_2 passwordState;
    public final i0_2 resultState;
    public final Y5.z_2 scope;
    public final i0_2 urlState;
    public final i0_2 usernameState;
    public final i0_2 messageState;

    public TestConnectionAction(
            IptvRepository repository,
            Y5.z_2 scope,
            i0_2 urlState,
            i0_2 usernameState,
            i0_2 passwordState,
            i0_2 messageState,
            i0_2 busyState,
            i0_2 resultState
    ) {
        this.repository = repository;
        this.scope = scope;
        this.urlState = urlState;
        this.usernameState = usernameState;
        this.passwordState = passwordState;
        this.messageState = messageState;
        this.busyState = busyState;
        this.resultState = resultState;
    }

    public final Object b() {
        if ((String) this.urlState.getValue() == null) {
            Credentials creds = this.repository.getCredentials();
            if (creds == null || this.repository.isM3u()) creds = null;
            i_2 user;
            // Typed fields are used when m_2.o0 is false for both; when it is true for both,
            // stored credentials are used if there are any. Every other mix gives a null pair.
            // Example: a typed username with a password for which o0 is true yields the null pair
            // and the credentials prompt below.
            if (!m_2.o0((String) this.usernameState.getValue()) && !m_2.o0((String) this.passwordState.getValue())) {
                user = new i_2((String) this.usernameState.getValue(), (String) this.passwordState.getValue());
            } else if (m_2.o0((String) this.usernameState.getValue()) && m_2.o0((String) this.passwordState.getValue()) && creds != null) {
                user = new i_2(creds.getUsername(), creds.getPassword());
            } else {
                user = new i_2(null, null);
            }

            String username = (String) user.k;
            String password = (String) user.l;
            // Despite its name, messageState holds the server address here. It is checked first
            // and then passed to normalizeUrl, so a missing address is reported even when
            // credentials are missing too.
            if (m_2.o0((String) this.messageState.getValue())) {
                SettingsComponents.setStatusFlag(this.busyState, false);
                this.resultState.setValue("Informe a URL do servidor");
            } else if (username != null && password != null) {
                // Setting urlState to "teste" closes the null guard above, blocking a second test
                // while this one runs.
                this.urlState.setValue("teste");
                SettingsComponents.setStatusFlag(this.busyState, false);
                // The status text uses the normalized form of the address rather than the raw
                // input.
                this.resultState.setValue("Testando " + this.repository.normalizeUrl((String) this.messageState.getValue()) + "…");
                Y5.B_2.u(
                        this.scope,
                        null,
                        null,
                        new TestServerAction(
                                this.repository, username, password, this.messageState,
                                this.busyState, this.resultState, this.urlState, null
                        ), 3
                );
            } else {
                SettingsComponents.setStatusFlag(this.busyState, false);
                this.resultState.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
            }
        }

        return p_2.a;
    }
}
