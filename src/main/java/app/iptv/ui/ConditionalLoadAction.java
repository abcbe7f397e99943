/*
 * Action that either reloads the screen state or opens a dialog, chosen by a flag fixed at
 * construction. With shouldReload true, it passes every captured reference to
 * IptvActions.resetState in the same argument order ReloadAction uses. With false, it only calls
 * IptvActions.showDialog with scope, settings, navigator, root view and options, and the other
 * captured state is left alone.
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

public final class ConditionalLoadAction implements Function0 {
    public final boolean shouldReload;
    public final OptionsState options;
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
    public final MutableState cursorState;
    public final MutableState countState;
    public final MutableState sortState;
    public final MutableState filterState;
    public final boolean restart;

    /**
     * Parameters are listed in resetState's argument order, with shouldReload in the slot where
     * resetState receives a literal false. This makes the call below easy to check against that
     * order.
     */
    public ConditionalLoadAction(Navigator navigator, Function0 onSuccess, MutableIntState resultStore,
                                 MutableState loadingFlag, MutableState errorFlag, MutableState nameState,
                                 MutableState selectionState, MutableState searchState,
                                 MutableState pageState, MutableState cursorState, MutableState countState,
                                 MutableState sortState, MutableState filterState, CoroutineScope scope,
                                 View rootView, IptvRepository repository, SettingsState settings,
                                 OptionsState options, boolean shouldReload, boolean restart) {
        this.shouldReload = shouldReload;
        this.options = options;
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
        this.cursorState = cursorState;
        this.countState = countState;
        this.sortState = sortState;
        this.filterState = filterState;
        this.restart = restart;
    }

    @Override
    public final Object invoke() {
        // scope, settings, navigator, rootView and options are read before the branch because both
        // paths need them.
        boolean shouldReload = this.shouldReload;
        OptionsState options = this.options;
        CoroutineScope scope = this.scope;
        SettingsState settings = this.settings;
        Navigator navigator = this.navigator;
        View rootView = this.rootView;
        if (shouldReload) {
            IptvRepository repository = this.repository;
            MutableState filterState = this.filterState;
            boolean restart = this.restart;
            // The nineteenth argument is always false. Reaching this line already means
            // shouldReload was true, and restart is forwarded as given.
            IptvActions.resetState(navigator, this.onSuccess, this.resultStore, this.loadingFlag, this.errorFlag, this.nameState, this.selectionState, this.searchState, this.pageState, this.cursorState, this.countState, this.sortState, filterState, scope, rootView, repository, settings, options, false, restart);
        } else {
            // Example: with shouldReload false, this action writes nothing to loadingFlag,
            // errorFlag or any other MutableState field itself.
            IptvActions.showDialog(scope, settings, navigator, rootView, options);
        }
        return Unit.INSTANCE;
    }
}
