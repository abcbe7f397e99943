/*
 * The player's channel list: category tabs over the channels of the chosen one (ItemList, compiled
 * form with PlayerOverlayInvoker), with the parental lock: a locked channel asks for the PIN in the
 * list, and a right PIN (ParentalUnlockTask) goes on with the choice through selectItem.
 */
package app.playback;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.State;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import scroll.ScrollTarget;

public final class ListScreen {
    private ListScreen() {
    }

    /**
     * sections: the categories (Section of LiveStream); section/item: the chosen category and the
     * cursor in it; onSection(index) picks a category; onPlay(section, item) plays without closing
     * the list; onSelect(section, item) chooses and closes; isLocked(stream) tells a locked
     * channel; onClose() closes the list.
     */
    public static void ItemList(List sections, int section, int item, Function1 onSection, Function2 onPlay, Function2 onSelect, Function1 isLocked, Function0 onClose, Composer c, int changed) {
        c = c.startRestartGroup(0x70c04);
        boolean same = PlayerParts.unchanged(c, sections, section, item, onSection, onPlay, onSelect, isLocked, onClose);
        if (!PlayerParts.skip(c, changed, same)) PlaybackUi.itemList(sections, section, item, onSection, onPlay, onSelect, isLocked, onClose, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerOverlayInvoker(sections, section, item, onSection, onPlay, onSelect, isLocked, onClose, changed));
    }

    /** The value of a Boolean state (a dialog or panel shown). */
    public static boolean isShowing(MutableState<Boolean> state) {
        return state.getValue();
    }

    /**
     * Goes on with choosing [index] of [items] in the category [section]: the pending choice is
     * cleared, the row scrolled into view and onSuccess (section, item) called; a row no longer
     * there calls onFailure instead.
     */
    public static void selectItem(List items, CoroutineScope scope, State onSuccess, MutableState pending, int index, State onFailure, ScrollTarget request, int section) {
        pending.setValue(null);
        if (index < 0 || index >= items.size()) {
            ((Function0) onFailure.getValue()).invoke();
            return;
        }
        request.scrollTo(scope, index);
        ((Function2) onSuccess.getValue()).invoke(section, index);
    }
}
