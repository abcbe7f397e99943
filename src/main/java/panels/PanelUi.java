/*
 * The record sheet's panel (compiled form; restart lambda ComposeInvoker): how many minutes to
 * record from now, or, while recording, how many to add; the labels come from SeekLabelFormatter.
 */
package panels;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.focus.FocusRequester;

import app.playback.ComposeInvoker;
import app.playback.PanelController;
import app.playback.PlaybackUi;
import app.playback.PlayerParts;
import kotlin.jvm.functions.Function1;

public final class PanelUi {
    private PanelUi() {
    }

    /** recording: the channel is being recorded (extend); visible: the sheet is up. */
    public static void Panel(PanelController controller, boolean recording, boolean visible, Function1 addLabel, FocusRequester focus, Function1 extendLabel, Composer c, int changed) {
        c = c.startRestartGroup(0x70c08);
        boolean same = PlayerParts.unchanged(c, controller, recording, visible, addLabel, focus, extendLabel);
        if (visible && !PlayerParts.skip(c, changed, same)) PlaybackUi.panel(controller, recording, addLabel, focus, extendLabel, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new ComposeInvoker(controller, recording, visible, addLabel, focus, extendLabel, changed));
    }
}
