/*
 * Stores the arguments of one PlayerParts.ChannelHeader call and replays them when invoked with an
 * R.s_2 value and an Integer.
 */
package app.playback;

public final class ChannelInfoLambda implements N5.e {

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
        R.s_2 composer = (R.s_2) invoke;
        ((Integer) changed).getClass();
        // The index field, not count, is or-ed with 1 and passed through R.A_2.H. Count is
        // forwarded unchanged as the final argument.
        int updated = R.A_2.H(this.index | 1);
        PlayerParts.ChannelHeader(this.channelName, this.channelId, this.isLive, this.logo, this.category, composer, updated, this.count);
        return A5.p_2.a;
    }
}
