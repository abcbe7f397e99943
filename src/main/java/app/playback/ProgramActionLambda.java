/*
 * Performs one program-guide action for a stream and program on the held PlayerActivity. Mode 0
 * opens the program menu for the pair. Mode 1 toggles a scheduled recording in the RecordingStore.
 * Any other mode toggles a reminder in Reminders. The later modes close the program menu and show
 * a message, and the three-argument constructor always selects the reminder mode.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Program;
import com.up10.iptv.data.Reminders;
import com.up10.iptv.rec.RecStatus;
import com.up10.iptv.rec.Recording;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.ListIterator;
import java.util.UUID;

import androidx.compose.runtime.MutableIntState;
import kotlin.Pair;

import format.TimeFormat;
import recorder.RecordingStore;
import services.AppServices;
import util.StateUtils;

public final class ProgramActionLambda implements Function0 {

    public final int mode;
    public final PlayerActivity activity;
    public final Program program;
    public final LiveStream stream;

    /**
     * Fixes mode to 2, which falls to the default reminder branch.
     */
    public ProgramActionLambda(LiveStream stream, Program program, PlayerActivity activity) {
        mode = 2;
        this.stream = stream;
        this.program = program;
        this.activity = activity;
    }

    public ProgramActionLambda(PlayerActivity activity, LiveStream stream, Program program, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.stream = stream;
        this.program = program;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        Program program;
        LiveStream stream;
        PlayerActivity activity;
        switch (mode) {
            case 0:
                {
                    boolean active = PlayerActivity.active;
                    activity = this.activity;
                    program = this.program;
                    stream = this.stream;
                    // Stores an A5.i_2 built from the stream and program as the program menu; the
                    // other modes set it back to null.
                    activity.setProgramMenu(new Pair(stream, program));
                    unit = Unit.INSTANCE;
                    break;
                }
            case 1:
                {
                    boolean active = PlayerActivity.active;
                    activity = this.activity;
                    activity.setProgramMenu(null);
                    program = this.program;
                    stream = this.stream;
                    IptvApp app = IptvApp.instance;
                    RecordingStore service = AppServices.recordings();
                    Recording existing = null;
                    // Finds the first recording on the same stream id with the same start time
                    // that is still SCHEDULED. A RECORDING or finished entry for that slot is not
                    // matched, so a new schedule is created for it.
                    ListIterator iterator = service.items.listIterator();
                    while (true) {
                        ListIterator cursor = iterator;
                        if (!cursor.hasNext()) {
                            break;
                        }
                        Recording recording = (Recording) cursor.next();
                        if (recording.getStreamId() == stream.getStreamId() && recording.getStartMs() == program.getStartMs()
                                && recording.getStatus() == RecStatus.SCHEDULED) {
                            existing = recording;
                            break;
                        }
                    }
                    MutableIntState tick = activity.refreshTick;
                    // A found entry is stopped and then deleted by id, so repeated presses toggle.
                    // A given start on stream 12 first gets a schedule, and the next press cancels
                    // that same schedule.
                    if (existing != null) {
                        service.stop(existing.getId());
                        service.delete(existing.getId());
                        activity.showMessage("Agendamento cancelado \u00b7 " + program.getTitle());
                        activity.setRefreshTick(tick.getIntValue() + 1);
                    } else {
                        // The new recording takes stream id, name and icon from the stream, and
                        // title, start and end from the program. The message shows start and end
                        // through TimeFormat.clock.
                        service.schedule(new Recording(UUID.randomUUID().toString(), stream.getStreamId(), stream.getName(), stream.getIcon(), program.getTitle(), program.getStartMs(), program.getEndMs(), RecStatus.SCHEDULED, null, 0L, null, 0, 0L, false, null, null, null, null));
                        activity.showMessage("\u23fa Agendado: " + program.getTitle() + " \u00b7 " + TimeFormat.clock(program.getStartMs()) + "\u2013" + TimeFormat.clock(program.getEndMs()));
                        activity.setRefreshTick(tick.getIntValue() + 1);
                    }
                    unit = Unit.INSTANCE;
                    break;
                }
            default:
                {
                    activity = this.activity;
                    program = this.program;
                    stream = this.stream;
                    // The boolean from Reminders.toggle picks the message: true shows the start
                    // time and title, and false shows the removal text.
                    boolean toggled = Reminders.INSTANCE.toggle(new Reminders.Item(stream.getStreamId(), stream.getName(), stream.getIcon(), stream.getNum(), program.getTitle(), program.getStartMs(), program.getEndMs(), false, 128, null));
                    boolean active = PlayerActivity.active;
                    activity.setProgramMenu(null);
                    String message = toggled ? "\u23f0 Vou avisar \u00e0s " + TimeFormat.clock(program.getStartMs()) + " \u00b7 " + program.getTitle() : "Lembrete removido";
                    activity.showMessage(message);
                    unit = Unit.INSTANCE;
                    // Here refreshTick goes up by one through StateUtils.increment, while mode 1
                    // sets it to its current f() value plus one.
                    StateUtils.increment(activity.refreshTick, 1, activity);
                    break;
                }
        }
        return unit;
    }
}
