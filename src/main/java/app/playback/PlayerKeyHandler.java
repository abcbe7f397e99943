/*
 * Binds a PlayerActivity and a flags value, so that one of its panel or layer drawing methods can
 * be called later with a composer as p1. kind picks the method, and p2 is ignored.
 */
package app.playback;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.jvm.functions.Function2;

public final class PlayerKeyHandler implements Function2 {
    public final int kind;
    public final PlayerActivity activity;
    /**
     * position is used only as the flags argument, passed with bit 0 set.
     */
    public final int position;

    public PlayerKeyHandler(PlayerActivity activity, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Unit done = Unit.INSTANCE;
        PlayerActivity activity = this.activity;
        int flags = this.position;
        int kind = this.kind;
        // The cast comes before the switch, so a p1 that is not an R.s_2 fails for every kind.
        Composer composer = (Composer)p1;
        boolean flag = PlayerActivity.companionFlag;
        // Mapping: 0 is TopBar, 1–2 ChannelPanel, 3–5 InfoPanel, 6 MenuPanel, 7–8 TrackPanel, 9
        // SettingsPanel, 10–12 DialogLayer, and 13 or any other value MessageLayer.
        switch (kind) {
            case 0:
                // These methods take the flags before the composer. For example, flags 2 is passed
                // as 3 through updateFlags, followed by the composer.
                activity.TopBar(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 1:
                activity.ChannelPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 2:
                activity.ChannelPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 3:
                activity.InfoPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 4:
                activity.InfoPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 5:
                activity.InfoPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 6:
                activity.MenuPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 7:
                activity.TrackPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 8:
                activity.TrackPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 9:
                activity.SettingsPanel(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 10:
                activity.DialogLayer(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 11:
                activity.DialogLayer(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 12:
                activity.DialogLayer(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            case 13:
                activity.MessageLayer(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
                break;
            default:
                // Negative kinds also land here.
                activity.MessageLayer(RecomposeScopeImplKt.updateChangedFlags(flags | 1), composer);
        }

        return done;
    }
}
