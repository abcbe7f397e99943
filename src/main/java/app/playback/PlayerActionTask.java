/*
 * Packs many player actions into one class: the kind given at construction picks which
 * PlayerActivity operation run performs. Most kinds change panel or menu state, several close the
 * activity, and two return a value instead of A5.p_2.a.
 */
package app.playback;

import kotlin.Unit;

import androidx.lifecycle.LifecycleOwnerKt;
import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import display.ScreenMode;
import kotlin.jvm.functions.Function0;
import util.ScreenUtils;

public final class PlayerActionTask implements Function0 {
    public final int action;
    public final PlayerActivity activity;

    public PlayerActionTask(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit done = Unit.INSTANCE;
        PlayerActivity activity = this.activity;
        boolean flag;
        // Kinds 0 to 28 are handled explicitly. Any other value, including a negative one, falls
        // to default and steps the channel forward by one.
        switch (this.action) {
            case 0:
                flag = PlayerActivity.companionFlag;
                // The main menu is closed before the audio menu opens, so only the audio menu is
                // left open.
                activity.setMenuOpen(false);
                activity.setAudioMenuOpen(true);
                return done;
            case 1:
                flag = PlayerActivity.companionFlag;
                // Kinds 1 and 2 are identical: each toggles the controls based on whether they are
                // shown now.
                if (activity.controlsShown()) {
                    activity.hideControls();
                } else {
                    activity.showControls();
                }
                return done;
            case 2:
                flag = PlayerActivity.companionFlag;
                if (activity.controlsShown()) {
                    activity.hideControls();
                } else {
                    activity.showControls();
                }
                return done;
            case 3:
                flag = PlayerActivity.companionFlag;
                activity.setInfoOpen(false);
                // Screen mode 1 is reapplied to systemUiState after the info panel closes. Kinds
                // 15, 16 and 25 do the same after their own change.
                ScreenMode.apply(activity.systemUiState, 1, activity);
                return done;
            case 4:
                flag = PlayerActivity.companionFlag;
                activity.closePanels();
                return done;
            case 5:
                flag = PlayerActivity.companionFlag;
                // Returns a Float instead of A5.p_2.a: the volume level divided by 15. For
                // example, a level of 6 gives 0.4 and a level of 15 gives 1.0.
                return activity.volumeLevel.getIntValue() / 15.0F;
            case 6:
                flag = PlayerActivity.companionFlag;
                activity.openGuide();
                return done;
            case 7:
                flag = PlayerActivity.companionFlag;
                activity.closePanels();
                return done;
            case 8:
                flag = PlayerActivity.companionFlag;
                activity.closePanels();
                return done;
            case 9:
                flag = PlayerActivity.companionFlag;
                // Kinds 9, 10 and 14 each clear their own message state before finishing, so no
                // message is left set.
                activity.errorMessage.setValue((Object)null);
                activity.finish();
                return done;
            case 10:
                flag = PlayerActivity.companionFlag;
                activity.fatalMessage.setValue((Object)null);
                activity.finish();
                return done;
            case 11:
                flag = PlayerActivity.companionFlag;
                activity.panelVisible.setValue(Boolean.FALSE);
                return done;
            case 12:
                flag = PlayerActivity.companionFlag;
                // Flips aspect fill from its current Boolean value, then resets aspectIndex to 0.
                // A null aspectFill value would fail on unboxing.
                activity.setAspectFill(!((Boolean)activity.aspectFill.getValue()));
                activity.aspectIndex.setIntValue(0);
                return done;
            case 13:
                flag = PlayerActivity.companionFlag;
                activity.nextAudioTrack();
                return done;
            case 14:
                flag = PlayerActivity.companionFlag;
                activity.exitMessage.setValue((Object)null);
                activity.finish();
                return done;
            case 15:
                flag = PlayerActivity.companionFlag;
                activity.pendingPrompt.setValue((Object)null);
                ScreenMode.apply(activity.systemUiState, 1, activity);
                return done;
            case 16:
                flag = PlayerActivity.companionFlag;
                activity.dialogVisible.setValue(Boolean.FALSE);
                ScreenMode.apply(activity.systemUiState, 1, activity);
                return done;
            case 17:
                flag = PlayerActivity.companionFlag;
                // Starts ActivityLaunchBlock in the activity's lifecycle scope and returns at once
                // without waiting for it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActivityLaunchBlock(activity, null));
                return done;
            case 18:
                flag = PlayerActivity.companionFlag;
                // Returns the intent's "live" extra, or false when the extra is absent.
                return activity.getIntent().getBooleanExtra("live", false);
            case 19:
                flag = PlayerActivity.companionFlag;
                activity.setMenuOpen(false);
                activity.openSettings();
                return done;
            case 20:
                flag = PlayerActivity.companionFlag;
                activity.openChannelList();
                return done;
            case 21:
                flag = PlayerActivity.companionFlag;
                // The label follows the current state: "parar" while recording, "gravar"
                // otherwise. Kind 22 does the actual toggle.
                activity.setStatusText(activity.isRecording() ? "parar" : "gravar");
                return done;
            case 22:
                flag = PlayerActivity.companionFlag;
                activity.toggleRecording();
                return done;
            case 23:
                flag = PlayerActivity.companionFlag;
                activity.setMenuOpen(false);
                activity.setSubtitleMenuOpen(true);
                return done;
            case 24:
                flag = PlayerActivity.companionFlag;
                activity.sheetVisible.setValue(Boolean.FALSE);
                ScreenUtils.refresh(activity);
                return done;
            case 25:
                flag = PlayerActivity.companionFlag;
                activity.setBrowsing(true);
                // Browse mode starts with the selection on playingIndex.
                activity.setSelection(activity.playingIndex());
                ScreenMode.apply(activity.systemUiState, 1, activity);
                return done;
            case 26:
                flag = PlayerActivity.companionFlag;
                activity.setMenuOpen(false);
                // After the menu closes, focus index is reset to -1 and page to 0.
                activity.setFocusIndex(-1);
                activity.setPage(0);
                return done;
            case 27:
                flag = PlayerActivity.companionFlag;
                // The activity finishes only when handleBack returns false.
                if (!activity.handleBack()) {
                    activity.finish();
                }

                return done;
            case 28:
                flag = PlayerActivity.companionFlag;
                // Kind 28 steps one channel back, while the default branch steps one forward.
                activity.stepChannel(-1);
                return done;
            default:
                flag = PlayerActivity.companionFlag;
                activity.stepChannel(1);
                return done;
        }
    }
}
