/*
 * Two-index callback that plays a stream picked from PlayerActivity.sections. The first argument
 * is the section index and the second is the item index within that section. Mode 0 only plays the
 * stream. Any other mode also commits the section choice to PlayerActivity's static fields, tracks
 * the previous stream and closes the channel list.
 */
package app.playback;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Section;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.List;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

import util.StateUtils;

public final class SectionSelectLambda implements Function2 {

    public final int mode;
    public final PlayerActivity activity;

    public SectionSelectLambda(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object invoke, Object changed) {
        switch (this.mode) {
            case 0: {
                int i = (Integer) invoke;
                LiveStream stream = (LiveStream) ((Section) PlayerActivity.sections.get(i)).getItems().get((Integer) changed);
                this.activity.playStream(stream, false);
                break;
            }
            default: {
                int sectionIndex = (Integer) invoke;
                int itemIndex = (Integer) changed;
                PlayerActivity activity = this.activity;
                Triple selection = activity.pendingSelection;
                // The stream being left is read from the pending selection's m and l fields before
                // that selection is cleared below. With no pending selection it is null, and
                // previousStream is left alone.
                LiveStream stream = selection != null ? (LiveStream) CollectionsKt.getOrNull((List) selection.getSecond(), ((Number) selection.getThird()).intValue()) : null;
                PlayerActivity.sectionIndex = sectionIndex;
                // sectionStreams must be replaced before the lookups below, because they index it
                // with itemIndex.
                PlayerActivity.sectionStreams = ((Section) PlayerActivity.sections.get(sectionIndex)).getItems();
                activity.channelIndex.setIntValue(itemIndex);
                // Only a different stream id is recorded. With pending stream id 10 and picked id
                // 22, previousStream becomes the id 10 stream; picking 10 again leaves it
                // unchanged.
                if (stream != null && stream.getStreamId() != ((LiveStream) PlayerActivity.sectionStreams.get(itemIndex)).getStreamId()) {
                    activity.previousStream.setValue(stream);
                }
                activity.playStream((LiveStream) PlayerActivity.sectionStreams.get(itemIndex), false);
                activity.pendingSelection = null;
                activity.channelListOpen.setValue(Boolean.FALSE);
                activity.channelPreview.setValue(null);
                StateUtils.increment(activity.refreshTick, 1, activity);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
