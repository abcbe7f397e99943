/*
 * Action that forwards its captured screen state straight to IptvActions.resetState without
 * changing anything first. Unlike ResetStateAction, it writes no flags itself. loadingFlag and
 * errorFlag are passed as arguments in the fourth and fifth slots, and what happens to them is
 * decided inside resetState.
 */
package app.iptv.ui;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import platform.Navigator;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;
import uistate.OptionsState;
import uistate.SettingsState;

import android.view.View;

import com.up10.iptv.data.IptvRepository;

public final class ReloadAction implements Function0 {
    public final CoroutineScope scope;
    public final MutableState loadingFlag;
    public final MutableState errorFlag;
    public final MutableState nameState;
    public final SettingsState settings;
    public final Navigator navigator;
    public final View rootView;
    public final MutableState selectionState;
    public final MutableIntState resultStore;
    public final IptvRepository repository;
    public final MutableState searchState;
    public final MutableState pageState;
    public final Function0 onSuccess;
    public final OptionsState options;
    public final MutableState cursorState;
    public final MutableState countState;
    public final MutableState sortState;
    public final MutableState filterState;
    /**
     * restart is fixed at construction, so each invoke passes the same value.
     */
    public final boolean restart;

    /**
     * Constructor parameters come in a different order from the resetState arguments, so a new
     * field must be matched by name, not by position.
     */
    public ReloadAction(CoroutineScope scope, MutableState loadingFlag, MutableState errorFlag,
                        MutableState nameState, SettingsState settings, Navigator navigator,
                        View rootView, MutableState selectionState, MutableIntState resultStore,
                        IptvRepository repository, MutableState searchState, MutableState pageState,
                        Function0 onSuccess, OptionsState options, MutableState cursorState,
                        MutableState countState, MutableState sortState, MutableState filterState,
                        boolean restart) {
        this.scope = scope;
        this.loadingFlag = loadingFlag;
        this.errorFlag = errorFlag;
        this.nameState = nameState;
        this.settings = settings;
        this.navigator = navigator;
        this.rootView = rootView;
        this.selectionState = selectionState;
        this.resultStore = resultStore;
        this.repository = repository;
        this.searchState = searchState;
        this.pageState = pageState;
        this.onSuccess = onSuccess;
        this.options = options;
        this.cursorState = cursorState;
        this.countState = countState;
        this.sortState = sortState;
        this.filterState = filterState;
        this.restart = restart;
    }

    @Override
    public final Object invoke() {
        IptvRepository repository = this.repository;
        MutableState filterState = this.filterState;
        boolean restart = this.restart;
        // The argument order matches ConditionalLoadAction's reload branch: navigator, onSuccess,
        // resultStore, loadingFlag, errorFlag and nameState come first. Then come selectionState
        // and the search, page, cursor, count, sort and filter states, followed by scope,
        // rootView, repository, settings, options, a constant false and restart.
        IptvActions.resetState(this.navigator, this.onSuccess, this.resultStore, this.loadingFlag, this.errorFlag, this.nameState, this.selectionState, this.searchState, this.pageState, this.cursorState, this.countState, this.sortState, filterState, this.scope, this.rootView, repository, this.settings, this.options, false, restart);
        return Unit.INSTANCE;
    }
}
