/*
 * Runs one of several player-screen actions on the held PlayerActivity, chosen by the action code
 * given at construction. Codes 0 and 3 walk the RecordingStore items and stop entries whose status
 * is RECORDING. Codes 1 and 2 close recording UI state. Codes 4 to 6 handle the network-test
 * prompt and leaving the screen. Any other code hands a due reminder to a coroutine. Every branch
 * returns A5.p_2.a.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.widget.Toast;

import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.NetTest;
import com.up10.iptv.data.Reminders;
import com.up10.iptv.rec.RecStatus;
import com.up10.iptv.rec.Recording;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import navigation.NavRequests;
import recorder.RecordingStore;
import services.AppServices;
import util.StateUtils;

public final class RecordingActionLambda implements Function0 {
    public final PlayerActivity activity;
    public final int action;

    public RecordingActionLambda(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Codes outside 0 to 6, such as 7 or -1, all fall to the reminder branch.
        switch (action) {
            case 0: {
                // Stays null when no stream is current, which makes the filter below accept
                // recordings on every stream.
                Integer streamId = null;
                boolean active = PlayerActivity.active;
                final PlayerActivity activity = this.activity;
                activity.setRecordingMenu(null);
                LiveStream stream = activity.currentStream();
                if (stream != null) {
                    streamId = stream.getStreamId();
                }
                final IptvApp iptvApp = IptvApp.instance;
                final RecordingStore service = AppServices.recordings();
                ArrayList arrayList = new ArrayList();
                // Items are walked with a list iterator, and each loop pass casts it to C0.q_2
                // before calling hasNext and next.
                ListIterator iterator = service.items.listIterator();
                while (true) {
                    ListIterator cursor = iterator;
                    if (!cursor.hasNext()) {
                        break;
                    }
                    final Object next = cursor.next();
                    Recording recording = (Recording) next;
                    // Keeps only RECORDING entries on the current stream, or on any stream when
                    // streamId is null. SCHEDULED and other states are never stopped here.
                    if (recording.getStatus() == RecStatus.RECORDING
                            && (streamId == null || recording.getStreamId() == streamId.intValue())) {
                        arrayList.add(next);
                    }
                }
                List arrayList2 = arrayList;
                // Fallback when nothing matched the current stream. For example, with stream 5
                // current and a single RECORDING entry on stream 7, the first pass finds nothing,
                // so this pass picks the stream 7 entry and it still gets stopped.
                if (arrayList.isEmpty()) {
                    IptvApp app = IptvApp.instance;
                    RecordingStore allService = AppServices.recordings();
                    arrayList2 = new ArrayList();
                    ListIterator allIterator = allService.items.listIterator();
                    while (true) {
                        ListIterator cursor = allIterator;
                        if (!cursor.hasNext()) {
                            break;
                        }
                        Object element = cursor.next();
                        if (((Recording) element).getStatus() == RecStatus.RECORDING) {
                            arrayList2.add(element);
                        }
                    }
                }
                // Each stop fetches the store again from AppServices and stops the recording by
                // its id.
                for (Recording recording : (ArrayList<Recording>) arrayList2) {
                    IptvApp app = IptvApp.instance;
                    AppServices.recordings().stop(recording.getId());
                }
                // The short toast (length 0) is shown even when no recording was found to stop.
                Toast.makeText(activity, "\u23f9 Grava\u00e7\u00e3o parada \u00b7 salva em Grava\u00e7\u00f5es", 0).show();
                // Bumps activity.refreshTick by one only after all the stops have been issued.
                StateUtils.increment(activity.refreshTick, 1, activity);
                break;
            }
            case 1: {
                boolean active = PlayerActivity.active;
                final PlayerActivity activity = this.activity;
                // Clears the recording menu, closes the record sheet and drops the record target
                // together.
                activity.setRecordingMenu(null);
                activity.setRecordSheetOpen(false);
                activity.setRecordTarget(null);
                break;
            }
            case 2: {
                boolean active = PlayerActivity.active;
                final PlayerActivity activity = this.activity;
                activity.setRecordingWarningVisible(false);
                break;
            }
            case 3: {
                boolean active = PlayerActivity.active;
                final PlayerActivity activity = this.activity;
                activity.setRecordingWarningVisible(false);
                IptvApp app = IptvApp.instance;
                RecordingStore service = AppServices.recordings();
                // Unlike code 0, this stops every RECORDING entry with no stream filter and no
                // fallback pass, and the toast uses the long length (1).
                ArrayList arrayList = new ArrayList();
                ListIterator iterator = service.items.listIterator();
                while (true) {
                    ListIterator cursor = iterator;
                    if (!cursor.hasNext()) {
                        break;
                    }
                    final Object next = cursor.next();
                    if (((Recording) next).getStatus() == RecStatus.RECORDING) {
                        arrayList.add(next);
                    }
                }
                List arrayList2 = arrayList;
                for (Recording recording : (ArrayList<Recording>) arrayList2) {
                    IptvApp current = IptvApp.instance;
                    AppServices.recordings().stop(recording.getId());
                }
                Toast.makeText(activity, "\u23f9 Grava\u00e7\u00e3o parada \u00b7 agora pode trocar de canal", 1).show();
                break;
            }
            case 4: {
                final PlayerActivity activity = this.activity;
                // Hides the prompt, sets NetTest's open request, asks NavRequests for the settings
                // route and then finishes the activity, in that order.
                activity.netTestPrompt.setValue(Boolean.FALSE);
                NetTest.INSTANCE.setOpenRequested(true);
                NavRequests.open("settings");
                activity.finish();
                break;
            }
            case 5: {
                final PlayerActivity activity = this.activity;
                // Only hides the prompt; the activity stays open and nothing is navigated.
                activity.netTestPrompt.setValue(Boolean.FALSE);
                break;
            }
            case 6: {
                activity.finish();
                break;
            }
            default: {
                boolean active = PlayerActivity.active;
                final PlayerActivity activity = this.activity;
                // Does nothing when no reminder is due. Otherwise the reminder state is cleared
                // first, then ReminderCoroutine is launched with the item through Y5.B_2.u on the
                // scope from androidx.lifecycle.M.g(activity).
                final Reminders.Item item = activity.dueReminder();
                if (item != null) {
                    activity.dueReminderState.setValue(null);
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReminderCoroutine(activity, item, null));
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
