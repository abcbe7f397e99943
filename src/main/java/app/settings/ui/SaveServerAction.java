/*
 * Handles the save-and-connect button of the add-server form. In M3U mode it checks the list link
 * and starts an M3uLoadJob. Otherwise it validates the server URL and the username and password
 * pair, then calls SettingsComponents.connectServer with either the typed values or, when both are
 * left blank, the repository's stored credentials. Every validation failure clears the busy flag
 * and puts a prompt into messageState instead of starting work.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class SaveServerAction implements Function0<Unit> {

    public final MutableIntState handler;
    public final MutableState loadingState;
    public final MutableState nameState;
    public final IptvRepository repository;
    public final MutableState errorState;
    public final MutableState messageState;
    public final CoroutineScope scope;
    public final MutableState isM3uState;
    public final MutableState linkState;
    public final MutableState busyState;
    public final MutableState serverUrlState;
    public final MutableState usernameState;
    public final MutableState passwordState;
    public final MutableState urlState;

    public SaveServerAction(
            IptvRepository repository,
            MutableState urlState,
            MutableState isM3uState,
            MutableState linkState,
            MutableState busyState,
            MutableState messageState,
            MutableState nameState,
            CoroutineScope scope,
            MutableState loadingState,
            MutableState errorState,
            MutableIntState handler,
            MutableState serverUrlState,
            MutableState usernameState,
            MutableState passwordState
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

    public final Unit invoke() {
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
                if (!StringsKt.startsWith(link, "http", true)) {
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
                    BuildersKt.launch(
                            this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new M3uLoadJob(
                                    this.repository, link, name, "", this.busyState, this.messageState,
                                    this.linkState, this.nameState, this.urlState, this.loadingState,
                                    this.errorState, this.handler, null
                            )
                    );
                }
            } else {
                String serverUrl = (String) this.serverUrlState.getValue();
                // If m_2.o0 is true for the server URL, the action stops here and asks for the
                // URL.
                if (StringsKt.isBlank(serverUrl)) {
                    SettingsComponents.setStatusFlag(this.busyState, false);
                    this.messageState.setValue("Informe a URL do servidor");
                } else {
                    String u = (String) this.usernameState.getValue();
                    String ps = (String) this.passwordState.getValue();
                    // Username and password must agree under m_2.o0. If it is true for one and
                    // false for the other, the pair is rejected, so one filled field without the
                    // other never reaches connectServer.
                    if (StringsKt.isBlank(u) != StringsKt.isBlank(ps)) {
                        SettingsComponents.setStatusFlag(this.busyState, false);
                        this.messageState.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
                    } else if (!StringsKt.isBlank(u)) {
                        SettingsComponents.connectServer(
                                this.scope, this.urlState, this.busyState, this.messageState,
                                this.repository, this.serverUrlState, this.usernameState, this.passwordState,
                                this.loadingState, this.errorState, this.handler, serverUrl,
                                StringsKt.trim(u).toString(), StringsKt.trim(ps).toString()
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

        return Unit.INSTANCE;
    }
}
