/*
 * Tests a server connection from the form without saving it. It picks a username and password pair
 * and checks that a server address is present. It then marks urlState with "teste" and starts a
 * TestServerAction that receives the credentials and the state holders.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class TestConnectionAction implements Function0<Unit> {

    public final IptvRepository repository;
    public final MutableState busyState;
    public final MutableState passwordState;
    public final MutableState resultState;
    public final CoroutineScope scope;
    public final MutableState urlState;
    public final MutableState usernameState;
    public final MutableState messageState;

    public TestConnectionAction(
            IptvRepository repository,
            CoroutineScope scope,
            MutableState urlState,
            MutableState usernameState,
            MutableState passwordState,
            MutableState messageState,
            MutableState busyState,
            MutableState resultState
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

    public final Unit invoke() {
        if ((String) this.urlState.getValue() == null) {
            Credentials creds = this.repository.getCredentials();
            if (creds == null || this.repository.isM3u()) creds = null;
            Pair user;
            // Typed fields are used when m_2.o0 is false for both; when it is true for both,
            // stored credentials are used if there are any. Every other mix gives a null pair.
            // Example: a typed username with a password for which o0 is true yields the null pair
            // and the credentials prompt below.
            if (!StringsKt.isBlank((String) this.usernameState.getValue()) && !StringsKt.isBlank((String) this.passwordState.getValue())) {
                user = new Pair((String) this.usernameState.getValue(), (String) this.passwordState.getValue());
            } else if (StringsKt.isBlank((String) this.usernameState.getValue()) && StringsKt.isBlank((String) this.passwordState.getValue()) && creds != null) {
                user = new Pair(creds.getUsername(), creds.getPassword());
            } else {
                user = new Pair(null, null);
            }

            String username = (String) user.getFirst();
            String password = (String) user.getSecond();
            // Despite its name, messageState holds the server address here. It is checked first
            // and then passed to normalizeUrl, so a missing address is reported even when
            // credentials are missing too.
            if (StringsKt.isBlank((String) this.messageState.getValue())) {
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
                BuildersKt.launch(
                        this.scope,
                        EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        (s, c) -> new TestServerAction(
                                this.repository, username, password, this.messageState,
                                this.busyState, this.resultState, this.urlState
                        ).invoke(c)
                );
            } else {
                SettingsComponents.setStatusFlag(this.busyState, false);
                this.resultState.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
            }
        }

        return Unit.INSTANCE;
    }
}
