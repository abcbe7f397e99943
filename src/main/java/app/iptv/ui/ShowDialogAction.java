/*
 * Action that opens a dialog by passing its captured scope, settings, navigator, root view and
 * options to IptvActions.showDialog.
 */
package app.iptv.ui;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import platform.Navigator;
import uistate.OptionsState;
import uistate.SettingsState;

import android.view.View;

public final class ShowDialogAction implements Function0 {
    public final int mode;
    public final OptionsState options;
    public final CoroutineScope scope;
    public final SettingsState settings;
    public final Navigator navigator;
    public final View rootView;

    public ShowDialogAction(OptionsState options, CoroutineScope scope, SettingsState settings,
                            Navigator navigator, View rootView, int mode) {
        this.mode = mode;
        this.options = options;
        this.scope = scope;
        this.settings = settings;
        this.navigator = navigator;
        this.rootView = rootView;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        // Both branches make the identical showDialog call, so mode 0 and any other mode, such as
        // 1, behave the same. A mode-specific call would go in its own case.
        switch (mode) {
            case 0:
                // showDialog takes options last, even though options is the first constructor
                // parameter.
                IptvActions.showDialog(this.scope, this.settings, this.navigator, this.rootView, this.options);
                return Unit.INSTANCE;
            default:
                IptvActions.showDialog(this.scope, this.settings, this.navigator, this.rootView, this.options);
                return Unit.INSTANCE;
        }
    }
}
