/*
 * Click action that clears a loading flag and an error value, then hands a large set of captured
 * screen state to IptvActions.resetState. It holds only references, so every MutableState passed
 * in is shared with the caller. The writes made here and inside resetState are therefore visible
 * to the screen that built it.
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

import java.util.List;

public final class ResetStateAction implements Function0 {
    public final MutableState loadingFlag;
    public final MutableState errorFlag;
    public final CoroutineScope scope;
    public final MutableState nameState;
    public final MutableState urlState;
    public final SettingsState playerSettings;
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
     * restart is copied unchanged into the last resetState argument.
     */
    public final boolean restart;

    /**
     * The constructor only stores references; nothing is read until invoke.
     */
    public ResetStateAction(MutableState loadingFlag, MutableState errorFlag, CoroutineScope scope,
                            MutableState nameState, MutableState urlState, SettingsState playerSettings,
                            Navigator navigator, View rootView, MutableState selectionState,
                            MutableIntState resultStore, IptvRepository repository, MutableState searchState,
                            MutableState pageState, Function0 onSuccess, OptionsState options,
                            MutableState cursorState, MutableState countState, MutableState sortState,
                            MutableState filterState, boolean restart) {
        this.loadingFlag = loadingFlag;
        this.errorFlag = errorFlag;
        this.scope = scope;
        this.nameState = nameState;
        this.urlState = urlState;
        this.playerSettings = playerSettings;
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
        List emptyItems = IptvActions.emptyItems;
        Boolean falseValue = Boolean.FALSE;
        // These writes happen before resetState is called, so anything it reads from errorFlag
        // sees null. loadingFlag itself is only set here and is not handed on.
        this.loadingFlag.setValue(falseValue);
        MutableState errorFlag = this.errorFlag;
        errorFlag.setValue(null);
        MutableState filterState = this.filterState;
        // Arguments are positional. Here nameState, urlState and errorFlag fill the fourth to
        // sixth slots, the second-to-last argument is always false, and restart is forwarded as
        // given.
        IptvActions.resetState(this.navigator, this.onSuccess, this.resultStore, this.nameState, this.urlState, errorFlag, this.selectionState, this.searchState, this.pageState, this.cursorState, this.countState, this.sortState, filterState, this.scope, this.rootView, this.repository, this.playerSettings, this.options, false, this.restart);
        return Unit.INSTANCE;
    }
}
