/*
 * Holds a list position and a kind. When run, it applies one position-based PlayerActivity update:
 * select and scroll, tune, play, switch tab or open a program. Every kind returns A5.p_2.a.
 */
package app.playback;

import kotlin.Unit;

import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.jvm.functions.Function0;

public final class PlayerDelayedAction implements Function0 {
    public final int kind;
    public final PlayerActivity activity;
    public final int position;

    public PlayerDelayedAction(PlayerActivity activity, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        Unit done = Unit.INSTANCE;
        int roundedPos = this.position;
        PlayerActivity activity = this.activity;
        boolean flag;
        switch (this.kind) {
            case 0:
                flag = PlayerActivity.companionFlag;
                // Kind 0 moves the selection and scrolls to it. Kind 1 does the same after
                // entering browse mode.
                activity.setSelection(roundedPos);
                activity.scrollList(roundedPos);
                break;
            case 1:
                flag = PlayerActivity.companionFlag;
                activity.setBrowsing(true);
                activity.setSelection(roundedPos);
                activity.scrollList(roundedPos);
                break;
            case 2:
                flag = PlayerActivity.companionFlag;
                // channelCursor is written before tuneChannel, so the cursor already holds the new
                // position while tuning runs.
                activity.channelCursor.setIntValue(roundedPos);
                activity.tuneChannel(roundedPos);
                break;
            case 3:
                // Kinds 3 and 4 are identical: both play the item at position through the static
                // playAt.
                PlayerActivity.playAt(activity, roundedPos);
                break;
            case 4:
                PlayerActivity.playAt(activity, roundedPos);
                break;
            case 5:
                flag = PlayerActivity.companionFlag;
                activity.selectedTab.setIntValue(roundedPos);
                break;
            case 6:
                flag = PlayerActivity.companionFlag;
                // Kinds 6 and 7 are identical: both clear the status text and leave browse mode
                // before opening the program at position.
                activity.setStatusText((String)null);
                activity.setBrowsing(false);
                activity.openProgram(roundedPos);
                break;
            case 7:
                flag = PlayerActivity.companionFlag;
                activity.setStatusText((String)null);
                activity.setBrowsing(false);
                activity.openProgram(roundedPos);
                break;
            default:
                flag = PlayerActivity.companionFlag;
                // Any kind other than 0 to 7, negatives included, clears the preview item, stores
                // the position in previewIndex and then plays it.
                activity.previewItem.setValue((Object)null);
                activity.previewIndex.setIntValue(roundedPos);
                PlayerActivity.playAt(activity, roundedPos);
        }

        return done;
    }
}
