/*
 * Captures a float, a boolean and a flag value. When invoked, it passes the first two to
 * PlayerParts.LevelBar together with the R.s_2 argument.
 */
package app.playback;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class FloatStateLambda implements Function2 {
    public final float defaultVolume;
    public final boolean enabled;
    public final int level;

    public FloatStateLambda(float defaultVolume, boolean enabled, int level) {
        float baseSize = PlayerParts.baseSize;
        this.defaultVolume = defaultVolume;
        this.enabled = enabled;
        this.level = level;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Composer composer = (Composer) invoke;
        ((Integer) changed).getClass();
        // The level field only feeds the flag value: it is or-ed with 1 and run through R.A_2.H,
        // so level 0 becomes 1.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.level | 1);
        float baseSize = PlayerParts.baseSize;
        PlayerParts.LevelBar(this.defaultVolume, this.enabled, composer, updated);
        return Unit.INSTANCE;
    }
}
