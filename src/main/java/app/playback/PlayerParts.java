/*
 * Small parts of the player screen in compiled form (restart group, skip test, Kotlin body in
 * PlaybackUi, restart lambda): the level bar (FloatStateLambda), the channel header of the banner
 * (ChannelInfoLambda) and a channel card of the lists (StreamPlayLambda).
 */
package app.playback;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

import com.up10.iptv.data.LiveStream;

import kotlin.jvm.functions.Function0;

public final class PlayerParts {
    /** The base text size of the player's parts, in sp. */
    public static float baseSize = 15f;

    private PlayerParts() {
    }

    /** Compares each argument with the one of the last composition (the $changed bits of compiled code). */
    public static boolean unchanged(Composer c, Object... args) {
        boolean same = true;
        for (Object arg : args) same &= !c.changed(arg);
        return same;
    }

    /** The skip test of compiled code: not forced ($changed bit 0), arguments unchanged, composer skipping. */
    public static boolean skip(Composer c, int changed, boolean same) {
        if ((changed & 1) == 0 && same && c.getSkipping()) {
            c.skipToGroupEnd();
            return true;
        }
        return false;
    }

    /** A 0..1 level (the volume). */
    public static void LevelBar(float level, boolean enabled, Composer c, int changed) {
        c = c.startRestartGroup(0x70c01);
        if (!skip(c, changed, unchanged(c, level, enabled))) PlaybackUi.levelBar(level, enabled, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new FloatStateLambda(level, enabled, changed));
    }

    /** The banner's channel line; logo and category default to none ($default bits 3 and 4). */
    public static void ChannelHeader(String name, String id, boolean isLive, String logo, String category, Composer c, int changed, int defaults) {
        c = c.startRestartGroup(0x70c02);
        String shownLogo = (defaults & 8) != 0 ? null : logo;
        String shownCategory = (defaults & 16) != 0 ? null : category;
        if (!skip(c, changed, unchanged(c, name, id, isLive, shownLogo, shownCategory))) PlaybackUi.channelHeader(name, id, isLive, shownLogo, shownCategory, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new ChannelInfoLambda(name, id, isLive, logo, category, changed, defaults));
    }

    /** A channel of the list: number, name, favourite star, lock; position is the programme's progress in per mille. */
    public static void StreamCard(LiveStream stream, int index, boolean favorite, boolean locked, long position, boolean live, Function0 onClick, Function0 onLongClick, Composer c, int changed) {
        c = c.startRestartGroup(0x70c03);
        boolean same = unchanged(c, stream, index, favorite, locked, position, live, onClick, onLongClick);
        if (!skip(c, changed, same)) PlaybackUi.streamCard(stream, index, favorite, locked, position, live, onClick, onLongClick, c, 0);
        ScopeUpdateScope s = c.endRestartGroup();
        if (s != null) s.updateScope(new StreamPlayLambda(stream, index, favorite, locked, position, live, onClick, onLongClick, changed));
    }
}
