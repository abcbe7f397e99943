/*
 * Action that starts a background load at most once at a time, guarded by the isLoading flag. When
 * isLoading is false, it sets the flag to true, clears errorFlag, bundles all captured state into
 * a GuardedLoadBody and launches that body in scope. When isLoading is already true, invoke
 * returns Unit and does nothing. isLoading and errorFlag are handed to the body, and this class
 * never sets isLoading back to false.
 */
package app.iptv.ui;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import platform.Navigator;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;
import uistate.OptionsState;
import uistate.SettingsState;

import android.view.View;

import com.up10.iptv.data.IptvRepository;

import java.util.List;

public final class GuardedLoadAction implements Function0 {
    public final CoroutineScope scope;
    public final MutableState isLoading;
    public final MutableState errorFlag;
    public final View rootView;
    public final MutableState nameState;
    public final MutableState urlState;
    public final MutableState selectedState;
    public final MutableState pageState;
    public final MutableState countState;
    public final SettingsState settings;
    public final Navigator navigator;
    public final MutableState sortState;
    public final MutableIntState resultStore;
    public final IptvRepository repository;
    public final MutableState searchState;
    public final MutableState cursorState;
    public final Function0 onSuccess;
    public final OptionsState options;
    public final MutableState filterState;
    /**
     * restart here is a MutableState, unlike the boolean restart of the other actions, and it is
     * handed to the body unchanged.
     */
    public final MutableState restart;
    public final boolean done;

    public GuardedLoadAction(CoroutineScope scope, MutableState isLoading, MutableState errorFlag,
                             View rootView, MutableState nameState, MutableState urlState,
                             MutableState selectedState, MutableState pageState, MutableState countState,
                             SettingsState settings, Navigator navigator, MutableState sortState,
                             MutableIntState resultStore, IptvRepository repository, MutableState searchState,
                             MutableState cursorState, Function0 onSuccess, OptionsState options,
                             MutableState filterState, MutableState restart, boolean done) {
        this.scope = scope;
        this.isLoading = isLoading;
        this.errorFlag = errorFlag;
        this.rootView = rootView;
        this.nameState = nameState;
        this.urlState = urlState;
        this.selectedState = selectedState;
        this.pageState = pageState;
        this.countState = countState;
        this.settings = settings;
        this.navigator = navigator;
        this.sortState = sortState;
        this.resultStore = resultStore;
        this.repository = repository;
        this.searchState = searchState;
        this.cursorState = cursorState;
        this.onSuccess = onSuccess;
        this.options = options;
        this.filterState = filterState;
        this.restart = restart;
        this.done = done;
    }

    @Override
    public final Object invoke() {
        List emptyItems = IptvActions.emptyItems;
        MutableState isLoading = this.isLoading;
        // isLoading must hold a non-null Boolean; a null value throws NullPointerException when
        // unboxed.
        if (!((Boolean) isLoading.getValue()).booleanValue()) {
            // The flag is raised before the launch, so a second invoke arriving before the body
            // runs sees true and skips. Moving this after the launch would let two bodies start.
            isLoading.setValue(Boolean.TRUE);
            MutableState errorFlag = this.errorFlag;
            // The previous error is cleared only when a new load actually starts.
            errorFlag.setValue(null);
            MutableState restart = this.restart;
            boolean done = this.done;
            IptvRepository repository = this.repository;
            MutableState searchState = this.searchState;
            MutableState cursorState = this.cursorState;
            Function0 onSuccess = this.onSuccess;
            OptionsState options = this.options;
            MutableState filterState = this.filterState;
            // GuardedLoadBody takes its arguments in its own order, which differs from this
            // constructor's: rootView comes first and errorFlag ninth. The trailing null is passed
            // as given.
            GuardedLoadBody guardedLoadBody = new GuardedLoadBody(this.rootView, isLoading, this.nameState, this.urlState, this.selectedState, this.scope, this.pageState, this.countState, errorFlag, this.settings, this.navigator, this.sortState, this.resultStore, repository, searchState, cursorState, onSuccess, options, filterState, restart, done, null);
            // The body is launched in the captured scope, so its lifetime follows that scope. The
            // context and start are the defaults.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, guardedLoadBody);
        }
        return Unit.INSTANCE;
    }
}
