/*
 * The compiled pieces of PlayerActivity, in the form the Kotlin compiler gives them, so that the
 * restart lambdas and continuations of app/playback are the ones used: each composable part opens
 * its restart group, skips when nothing changed, draws through its Kotlin body (PlayerUi) and
 * registers its restart lambda (PlayerKeyHandler, StreamListLambda, PlayerDataLambda, ...); the
 * suspend functions resumePlayback and checkParental run on ActivityResumeContinuation and
 * ParentalCheckContinuation.
 */
package com.up10.iptv.ui.player;

import androidx.activity.ComponentActivity;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Parental;
import com.up10.iptv.data.Program;

import java.util.List;

import app.playback.ActivityResumeContinuation;
import app.playback.ParentalCheckContinuation;
import app.playback.PlayerActionLambda;
import app.playback.PlayerDataLambda;
import app.playback.PlayerKeyHandler;
import app.playback.PlayerOverlayLambda;
import app.playback.PlayerParts;
import app.playback.PlayerProgramLambda;
import app.playback.PlayerSeekLambda;
import app.playback.PlayerStateLambda;
import app.playback.PlayerZapLambda;
import app.playback.StreamListLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import visual.Style;

/**
 * Hosts the player's composable parts as methods on the activity, each drawing through PlayerUi
 * inside its own restart group and registering a lambda that can run it again. Every part opens
 * its group with a distinct key, skips the body when nothing forces a redraw, closes the group,
 * and hands any returned scope a lambda carrying its arguments, its changed flags and a small
 * integer telling which path was taken. Several parts first test activity state (channel list
 * open, info visible, track menus, dialog kind, enabled) and leave early without drawing. The two
 * static suspend functions keep their step and locals in a continuation object, so a suspended
 * call picks up at the right step when it is resumed.
 */
public abstract class PlayerScreen extends ComponentActivity {
    /**
     * Every part goes through this cast, so an instance that is not a PlayerActivity fails with
     * ClassCastException on first use.
     */
    private PlayerActivity self() {
        return (PlayerActivity) this;
    }

    /** The skip test of a composable: not forced ($changed bit 0), arguments unchanged, composer skipping. */
    private static boolean skip(Composer c, int changed, boolean same) {
        // When the test passes, skipToGroupEnd jumps past the group's contents so what was drawn
        // last time stays, and the caller must not run the body.
        if ((changed & 1) == 0 && same && c.getSkipping()) {
            c.skipToGroupEnd();
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ panels (PlayerKeyHandler)

    public final void TopBar(int changed, Composer c) {
        // Keys run from 0x70b01 to 0x70b13, one per part, so the composer can tell the groups
        // apart.
        c = c.startRestartGroup(0x70b01);
        // The part has no arguments, so sameness is always true and only the force bit and the
        // composer's skipping state decide whether it redraws.
        if (!skip(c, changed, true)) PlayerUi.topBar(self(), c, 0);
        // endRestartGroup gives null when nothing read inside the group can trigger a recompose;
        // otherwise the lambda registered here re-runs the part with the same changed flags.
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerKeyHandler(self(), changed, 0));
    }

    public final void ChannelPanel(int changed, Composer c) {
        c = c.startRestartGroup(0x70b02);
        PlayerActivity activity = self();
        // A closed list ends the group with nothing drawn and exit 1; the open path registers exit
        // 2, so the lambda knows which path ran.
        if (!activity.channelListOpen.getValue()) {
            ScopeUpdateScope s = c.endRestartGroup();
            if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, 1));
            return;
        }
        if (!skip(c, changed, true)) PlayerUi.channelPanel(activity, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, 2));
    }

    public final void InfoPanel(int changed, Composer c) {
        c = c.startRestartGroup(0x70b03);
        PlayerActivity activity = self();
        // Either the info flag being off or there being no current channel is enough to leave with
        // exit 3.
        if (!activity.infoVisible.getValue() || activity.getCurrentChannel() == null) {
            ScopeUpdateScope s = c.endRestartGroup();
            if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, 3));
            return;
        }
        // The tab is read before drawing and only chooses the exit: tab 0 gives 4, any other tab,
        // for example 2, gives 5.
        int tab = activity.selectedTab.getIntValue();
        if (!skip(c, changed, true)) PlayerUi.infoPanel(activity, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, tab == 0 ? 4 : 5));
    }

    public final void MenuPanel(int changed, Composer c) {
        c = c.startRestartGroup(0x70b04);
        if (!skip(c, changed, true)) PlayerUi.menuPanel(self(), c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerKeyHandler(self(), changed, 6));
    }

    public final void TrackPanel(int changed, Composer c) {
        c = c.startRestartGroup(0x70b05);
        PlayerActivity activity = self();
        // The panel draws while either the audio or the subtitle menu is open; only with both
        // closed does it leave with exit 7.
        if (!activity.getAudioOpen() && !activity.getSubtitlesOpen()) {
            ScopeUpdateScope s = c.endRestartGroup();
            if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, 7));
            return;
        }
        if (!skip(c, changed, true)) PlayerUi.trackPanel(activity, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, 8));
    }

    public final void SettingsPanel(int changed, Composer c) {
        c = c.startRestartGroup(0x70b06);
        if (!skip(c, changed, true)) PlayerUi.settingsPanel(self(), c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerKeyHandler(self(), changed, 9));
    }

    /** The dialogs: exit 10 when none is up, 11 for a dialog window, 12 for the player's own sheets. */
    public final void DialogLayer(int changed, Composer c) {
        c = c.startRestartGroup(0x70b07);
        PlayerActivity activity = self();
        // The dialog kind is read once and used both for the early exit and to choose the exit
        // code.
        int shown = PlayerUi.dialogKind(activity);
        if (shown == 0) {
            ScopeUpdateScope s = c.endRestartGroup();
            if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, 10));
            return;
        }
        if (!skip(c, changed, true)) PlayerUi.dialogLayer(activity, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        // Kind 1 registers 11; any other non-zero kind, for example 2, registers 12.
        if (s != null) s.updateScope(new PlayerKeyHandler(activity, changed, shown == 1 ? 11 : 12));
    }

    public final void MessageLayer(int changed, Composer c) {
        c = c.startRestartGroup(0x70b08);
        if (!skip(c, changed, true)) PlayerUi.messageLayer(self(), c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerKeyHandler(self(), changed, 13));
    }

    // ------------------------------------------------------------------ parts with arguments

    /** One guide row: a channel with its programmes (StreamListLambda). */
    public final void ChannelPanel(LiveStream stream, int index, boolean fromStart, List programs, long startMs, long endMs, List items, boolean isPlaying, Composer c, int changed) {
        c = c.startRestartGroup(0x70b09);
        // All eight arguments are compared with the values stored at the previous run; a single
        // difference, such as a new isPlaying, makes sameness false and forces the row to redraw.
        boolean same = PlayerParts.unchanged(c, stream, index, fromStart, programs, startMs, endMs, items, isPlaying);
        if (!skip(c, changed, same)) PlayerUi.channelRow(self(), stream, index, fromStart, programs, startMs, endMs, items, isPlaying, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        // The lambda keeps every argument so a later rerun draws the same row without its caller
        // running.
        if (s != null) s.updateScope(new StreamListLambda(self(), stream, index, fromStart, programs, startMs, endMs, items, isPlaying, changed));
    }

    public final void OverlayLayer(Modifier modifier, Composer c, int changed) {
        c = c.startRestartGroup(0x70b0a);
        // OverlayLayer and ControlsLayer share one lambda type and are told apart by its last
        // argument, 0 or 1.
        if (!skip(c, changed, PlayerParts.unchanged(c, modifier))) PlayerUi.overlayLayer(self(), modifier, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerDataLambda(self(), modifier, changed, 0));
    }

    public final void ControlsLayer(Modifier modifier, Composer c, int changed) {
        c = c.startRestartGroup(0x70b0b);
        if (!skip(c, changed, PlayerParts.unchanged(c, modifier))) PlayerUi.controlsLayer(self(), modifier, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerDataLambda(self(), modifier, changed, 1));
    }

    public final void StatusBanner(String text, Composer c, int changed) {
        c = c.startRestartGroup(0x70b0c);
        if (!skip(c, changed, PlayerParts.unchanged(c, text))) PlayerUi.statusBanner(text, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        // StatusBanner and StatusLine share this lambda type, with 0 and 1 choosing which one
        // reruns.
        if (s != null) s.updateScope(new PlayerActionLambda(self(), text, changed, 0));
    }

    public final void StatusLine(String text, Composer c, int changed) {
        c = c.startRestartGroup(0x70b0d);
        if (!skip(c, changed, PlayerParts.unchanged(c, text))) PlayerUi.statusLine(text, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerActionLambda(self(), text, changed, 1));
    }

    /** What is on air: exit 0 without a channel, 1 without a programme, 2 live, 3 not live (PlayerStateLambda). */
    public final void InfoSection(ColumnScope scope, Composer c, int changed) {
        c = c.startRestartGroup(0x70b0e);
        PlayerActivity activity = self();
        boolean same = PlayerParts.unchanged(c, scope);
        LiveStream stream = activity.getCurrentChannel();
        Program program = activity.getBannerProgram();
        // Example: a current channel whose banner programme is live at the current time gives 2;
        // the same programme after it ends gives 3. The clock is read here, so the exit can change
        // between runs with no change of state.
        int exit = stream == null ? 0 : program == null ? 1 : program.isLive(System.currentTimeMillis()) ? 2 : 3;
        // Exit 0 draws nothing, but the argument comparison above has already run.
        if (exit != 0 && !skip(c, changed, same)) PlayerUi.infoSection(activity, scope, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerStateLambda(activity, scope, changed, exit));
    }

    public final void ProgramInfo(LiveStream stream, Program program, long startMs, boolean isLive, Composer c, int changed) {
        c = c.startRestartGroup(0x70b0f);
        if (!skip(c, changed, PlayerParts.unchanged(c, stream, program, startMs, isLive))) PlayerUi.programInfo(stream, program, startMs, isLive, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerZapLambda(self(), stream, program, startMs, isLive, changed));
    }

    /** A guide row; flags: focused, reminder set, recording scheduled, already over. */
    public final void ProgramRow(Program program, long time, boolean live, Style style, boolean focused, boolean reminder, boolean scheduled, boolean past, Composer c, int changed) {
        c = c.startRestartGroup(0x70b10);
        boolean same = PlayerParts.unchanged(c, program, time, live, style, focused, reminder, scheduled, past);
        if (!skip(c, changed, same)) PlayerUi.programRow(self(), program, time, live, style, focused, reminder, scheduled, past, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        // The last argument is 0 for a live row and 1 otherwise.
        if (s != null) s.updateScope(new PlayerProgramLambda(self(), program, time, live, style, focused, reminder, scheduled, past, changed, live ? 0 : 1));
    }

    public final void TimelineHeader(String url, long start, long end, long duration, Composer c, int changed) {
        c = c.startRestartGroup(0x70b11);
        if (!skip(c, changed, PlayerParts.unchanged(c, url, start, end, duration))) PlayerUi.timelineHeader(self(), url, start, end, duration, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        // Header and footer share this lambda type, 0 for the header and 1 for the footer.
        if (s != null) s.updateScope(new PlayerSeekLambda(self(), url, start, end, duration, changed, 0));
    }

    public final void TimelineFooter(String url, long start, long end, long duration, Composer c, int changed) {
        c = c.startRestartGroup(0x70b12);
        if (!skip(c, changed, PlayerParts.unchanged(c, url, start, end, duration))) PlayerUi.timelineFooter(self(), url, start, end, duration, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new PlayerSeekLambda(self(), url, start, end, duration, changed, 1));
    }

    /** The position readout; fromUser defaults to false ($default bit 2). Exit 0 hidden, 1 shown. */
    public final void ProgressOverlay(long position, boolean enabled, boolean fromUser, Composer c, int changed, int defaults) {
        c = c.startRestartGroup(0x70b13);
        // Bit 2 of defaults (value 4) means the caller left fromUser out, so false is used in its
        // place.
        boolean user = (defaults & 4) != 0 ? false : fromUser;
        boolean same = PlayerParts.unchanged(c, position, enabled, user);
        if (enabled && !skip(c, changed, same)) PlayerUi.progressOverlay(self(), position, user, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        // The raw fromUser and defaults go to the lambda, so a rerun applies the same default
        // again; the last argument is 1 when shown and 0 when disabled.
        if (s != null) s.updateScope(new PlayerOverlayLambda(self(), position, enabled, fromUser, changed, defaults, enabled ? 1 : 0));
    }

    // ------------------------------------------------------------------ suspend functions

    /** suspend: waits until the screen is in sight, then plays on (after a return). */
    public static Object resumePlayback(PlayerActivity activity, int flags, Continuation completion) {
        ActivityResumeContinuation c;
        // A set top bit in the label marks a resume of this same call; clearing it restores the
        // step number. Any other completion gets a fresh continuation wrapping it.
        if (completion instanceof ActivityResumeContinuation && (((ActivityResumeContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (ActivityResumeContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new ActivityResumeContinuation(activity, completion);
        }
        // On a resume this holds the value or failure handed back by the suspended call.
        Object result = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The flags are kept in the continuation because the parameter is not passed again
                // when the call is resumed.
                c.flags = flags;
                c.label = 1;
                // If awaitStarted suspends, the marker goes back to the caller and the later
                // resume enters at step 1.
                if (activity.awaitStarted(c) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                // awaitStarted returned without suspending, so playback restarts in this same
                // call.
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Only steps 0 and 1 exist; any other label is an error.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // The flags are read from the continuation so both the direct and the resumed path use the
        // stored value.
        c.activity.restartPlayback(c.flags);
        return Unit.INSTANCE;
    }

    /**
     * suspend: true when the channel at [index] may play: it is not locked, or the PIN was typed
     * right. A wrong PIN is told and asked again; a cancelled prompt gives false.
     */
    public static Object checkParental(PlayerActivity activity, int index, Continuation completion) {
        ParentalCheckContinuation c;
        if (completion instanceof ParentalCheckContinuation && (((ParentalCheckContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (ParentalCheckContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new ParentalCheckContinuation(activity, completion);
        }
        Object result = c.result;
        // The loop lets askPin answer without suspending: the answer is then handled as step 1 in
        // this same call.
        while (true) {
            switch (c.label) {
                case 0: {
                    ResultKt.throwOnFailure(result);
                    LiveStream stream = activity.streamAt(index);
                    Parental parental = Parental.INSTANCE;
                    // No prompt is needed, and true is returned, when there is no stream at the
                    // index, parental control is off, or the stream's category is not locked for
                    // live content.
                    if (stream == null || !parental.getActive() || !parental.isLocked("live", stream.getCategoryId())) return Boolean.TRUE;
                    // Parental and index are stored for the steps that follow a suspension.
                    c.parental = parental;
                    c.index = index;
                    break;
                }
                case 1: {
                    ResultKt.throwOnFailure(result);
                    c.pinCode = (String) result;
                    // A null PIN means the prompt was cancelled, so the check fails without a
                    // message.
                    if (c.pinCode == null) return Boolean.FALSE;
                    if (c.parental.verify(c.pinCode)) {
                        // A correct PIN marks the shared Parental instance as unlocked before the
                        // channel is allowed.
                        c.parental.setUnlocked(true);
                        return Boolean.TRUE;
                    }
                    // After a wrong PIN the switch falls through to the prompt below, so the user
                    // is asked again.
                    c.activity.showMessage("PIN incorreto");
                    break;
                }
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            // Both the first pass and the wrong-PIN pass reach here; setting step 1 first makes a
            // resume land in the PIN handling.
            c.label = 1;
            result = c.activity.askPin(c);
            // Example: askPin suspends, the marker goes back, and on resume the typed PIN arrives
            // as the result in step 1; a PIN returned directly loops straight into step 1.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
        }
    }
}
