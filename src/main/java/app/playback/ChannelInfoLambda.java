/*
 * Stores the arguments of one PlayerParts.ChannelHeader call and replays them when invoked with an
 * R.s_2 value and an Integer.
 */
package app.playback;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ChannelInfoLambda implements Function2 {

    public final int count;
    public final boolean isLive;
    public final String channelName;
    public final String category;
    public final String logo;
    public final String channelId;
    public final int index;

    public ChannelInfoLambda(String channelName, String channelId, boolean isLive, String logo, String category, int index, int count) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.isLive = isLive;
        this.logo = logo;
        this.category = category;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        Composer composer = (Composer) invoke;
        ((Integer) changed).getClass();
        // The index field, not count, is or-ed with 1 and passed through R.A_2.H. Count is
        // forwarded unchanged as the final argument.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
        PlayerParts.ChannelHeader(this.channelName, this.channelId, this.isLive, this.logo, this.category, composer, updated, this.count);
        return Unit.INSTANCE;
    }
}
