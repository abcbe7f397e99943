/*
 * The IPTV sign-in screen's actions and its three composables in compiled form. resetState reloads
 * the form from the saved accounts, showDialog puts the keyboard away and opens the saved-servers
 * dialog; runSearch (that
 * dialog), saveSelection (the mode tabs) and applyToggle (the two tab pages) start a restart group,
 * skip when no argument changed, else run their Kotlin body, and leave SearchLambda/ToggleLambda to
 * run them again.
 */
package app.iptv.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import com.up10.iptv.data.IptvRepository;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import platform.Navigator;
import uistate.OptionsState;
import uistate.SettingsState;

public final class IptvActions {
    public static final List emptyItems = Collections.emptyList();

    private IptvActions() {
    }

    /**
     * Reloads the saved servers and lists, then either empties the form (restart) or fills its
     * blank fields from the account in use; focusTick moves so the screen takes focus again.
     * connect is never set by the screen's buttons.
     */
    public static void resetState(Navigator navigator, Function0 onSuccess, MutableIntState focusTick,
                                  MutableState server, MutableState user, MutableState error, MutableState pass,
                                  MutableState m3uMode, MutableState m3uUrl, MutableState m3uName,
                                  MutableState servers, MutableState m3us, MutableState info, CoroutineScope scope,
                                  View rootView, IptvRepository repository, SettingsState settings,
                                  OptionsState options, boolean connect, boolean restart) {
        IptvForm.INSTANCE.reset(repository, server, user, pass, m3uMode, m3uUrl, m3uName, servers, m3us, error, info, restart);
        focusTick.setIntValue(focusTick.getIntValue() + 1);
        if (connect && repository.getCredentials() != null) {
            onSuccess.invoke();
        }
    }

    /** Opens the saved-servers dialog, with the soft keyboard put away. */
    public static void showDialog(CoroutineScope scope, SettingsState settings, Navigator navigator, View rootView,
                                  OptionsState options) {
        InputMethodManager keyboard = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        options.setQuery("");
        options.setDialogOpen(true);
    }

    /** The saved-servers dialog; enabled (bit 7 of defaults) is true by default. */
    public static void runSearch(String title, Function1 onSelect, String query, LazyListState listState, String emptyText,
                                 int selected, int count, boolean enabled, OptionsState options, Function1 onRemove,
                                 Function0 onDismiss, Composer composer, int changed, int changed1, int defaults) {
        composer = composer.startRestartGroup(-1040212011);
        boolean on = (defaults & 128) != 0 || enabled;
        boolean dirty = composer.changed(title) | composer.changedInstance(onSelect) | composer.changed(query)
                | composer.changed(listState) | composer.changed(emptyText) | composer.changed(selected)
                | composer.changed(count) | composer.changed(on) | composer.changed(options)
                | composer.changedInstance(onRemove) | composer.changedInstance(onDismiss);
        if (!dirty && (changed & 1) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IptvScreenKt.ServerPicker(title, onSelect, query, listState, emptyText, selected, count, on, options, onRemove, onDismiss, composer, 0, 0);
        }
        ScopeUpdateScope next = composer.endRestartGroup();
        if (next != null) {
            next.updateScope(new SearchLambda(title, onSelect, query, listState, emptyText, selected, count, enabled, options, onRemove, onDismiss, changed, changed1, defaults));
        }
    }

    /** The mode tabs (Xtream panel, M3U list). */
    public static void saveSelection(ToggleHandler handler, PagerState pager, Composer composer, int changed) {
        composer = composer.startRestartGroup(1687350315);
        boolean dirty = composer.changed(handler) | composer.changed(pager);
        if (!dirty && (changed & 1) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IptvScreenKt.ModeTabs(handler, pager, composer, 0);
        }
        ScopeUpdateScope next = composer.endRestartGroup();
        if (next != null) {
            next.updateScope(new ToggleLambda(handler, pager, changed, 0));
        }
    }

    /** The pages of the two modes, with their fields. */
    public static void applyToggle(ToggleHandler handler, PagerState pager, Composer composer, int changed) {
        composer = composer.startRestartGroup(-309867092);
        boolean dirty = composer.changed(handler) | composer.changed(pager);
        if (!dirty && (changed & 1) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IptvScreenKt.ModePages(handler, pager, composer, 0);
        }
        ScopeUpdateScope next = composer.endRestartGroup();
        if (next != null) {
            next.updateScope(new ToggleLambda(handler, pager, changed, 1));
        }
    }
}
