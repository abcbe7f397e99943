/*
 * Bundles many small UI and background callbacks into one Action: each instance carries an int
 * kind and three untyped slots, and run() casts the slots to the types that kind expects before
 * acting. The four-argument constructor accepts any kind, while the other constructors fix kind 0,
 * 2, 3 or 19 and fill the slots in the order that case reads them. Most cases work by side effect
 * (setting state values, launching a task in a coroutine scope, invoking a callback) and return
 * the shared NoResult instance. Kinds 1, 5 and 6 return a computed value instead. Any throwable
 * raised inside run() leaves it unchanged through rethrow.
 */
package R;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdServiceInfo;
import android.widget.Toast;

import com.up10.iptv.MainActivity;
import com.up10.iptv.ai.AiClient$Opcao;
import com.up10.iptv.data.CrashReporter;
import com.up10.iptv.data.DeviceTransfer;
import com.up10.iptv.data.DeviceTransfer$Finder$resolveNext$1$1;
import com.up10.iptv.data.Game;
import com.up10.iptv.data.IptvRepository;
import com.up10.iptv.data.LibraryStore;
import com.up10.iptv.data.LicencaCompra;
import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Parental;
import com.up10.iptv.data.Program;
import com.up10.iptv.data.Reminders;
import com.up10.iptv.data.SettingsStore;
import com.up10.iptv.rec.Recording;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import player.SelectionHolder;

public final class ActionContinuation implements functions.Action {
    /**
     * Chooses the branch of run(). Any value outside 0 to 27 falls to the default crash-report
     * branch, so the slot contents must match that branch's casts or run() throws
     * ClassCastException.
     */
    public final int kind;
    /**
     * The slot order differs per case, so a new caller must place its objects in exactly the order
     * run() casts them for its kind.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind 0, with the view-model state, the saved value and the scope values in first,
     * second and third.
     */
    public ActionContinuation(ViewModelState viewModelState, state.SavedValue savedValue, ScopeValues scopeValues, SettingsComponents v8Settings) {
        this.kind = 0;
        this.first = viewModelState;
        this.second = savedValue;
        this.third = scopeValues;
    }

    @Override
    public final Object run() {
        // Every throwable, checked or not, passes through rethrow, so it leaves run() unwrapped
        // even though run() declares no checked exceptions.
        try {
            MainActivity activity = null;
            core.NoResult done = core.NoResult.INSTANCE;
            switch (this.kind) {
                case 0: {
                    state.SavedValue savedValue = (state.SavedValue) this.second;
                    ScopeValues scopeValues = (ScopeValues) this.third;
                    ViewModelState viewModelState = (ViewModelState) this.first;
                    state.StateHolder stateHolder = viewModelState.stateHolder;
                    state.SavedValue previousValue = stateHolder.current;
                    // Each field changed below is saved first and restored in a finally block,
                    // innermost first, so the state holder and view-model state get back their
                    // previous values whether the body completes or throws.
                    try {
                        stateHolder.current = savedValue;
                        ScopeValues previousScope = viewModelState.scopeValues;
                        int[] previousIndices = viewModelState.indexStack;
                        hashing.MutableIntKeyMap previousMap = viewModelState.scopeMap;
                        // The index stack and scope map stay cleared while the new scope values
                        // are installed, and they come back only in the outer finally.
                        viewModelState.indexStack = null;
                        viewModelState.scopeMap = null;
                        try {
                            viewModelState.scopeValues = scopeValues;
                            boolean previousEnabled = stateHolder.enabled;
                            try {
                                // enabled is off only for the duration of the body, and its prior
                                // value is restored even on an exception.
                                stateHolder.enabled = false;
                                throw null;
                            } finally {
                                stateHolder.enabled = previousEnabled;
                            }
                        } finally {
                            viewModelState.scopeValues = previousScope;
                            viewModelState.indexStack = previousIndices;
                            viewModelState.scopeMap = previousMap;
                        }
                    } finally {
                        stateHolder.current = previousValue;
                    }
                }
                case 1: {
                    SlotCursor cursor = (SlotCursor) this.second;
                    SlotMarker marker = (SlotMarker) this.first;
                    // With a marker, the cursor moves by the distance from its position to the
                    // marker's index, so collection starts at the marker. Without one, collection
                    // starts where the cursor already is.
                    if (marker != null) {
                        cursor.advance(cursor.indexOf(marker) - cursor.position);
                    }
                    List frames = tracing.SlotTracer.collect(cursor, null, cursor.position, null);
                    // The key of the last collected frame selects the frames asked of the trace
                    // source. With no collected frames, the key is null.
                    tracemodel.TraceFrame last = (tracemodel.TraceFrame) lists.ListOps.lastOrNull(frames);
                    Integer key;
                    if (last != null) {
                        key = last.key;
                    } else {
                        key = null;
                    }
                    List sourceFrames = ((state.TraceSource) this.third).framesFor(key);
                    // When both a key and source frames exist, the first source frame is replaced
                    // by a new frame carrying only that key. For example, cursor frames [A with
                    // key 5] and source frames [S1, S2] give [A, frame(null, 5), S2].
                    if (key != null && !sourceFrames.isEmpty()) {
                        tracemodel.TraceFrame head = (tracemodel.TraceFrame) lists.ListOps.first(sourceFrames);
                        List rest = lists.ListOps.drop(1, sourceFrames);
                        // getClass() throws NullPointerException if the first source frame is
                        // null.
                        head.getClass();
                        sourceFrames = lists.ListOps.plus(factories.ListFactory.listOf(new tracemodel.TraceFrame(null, key)), rest);
                    }
                    // The result is the cursor frames followed by the source frames, rewritten or
                    // not.
                    return lists.ListOps.plus(frames, sourceFrames);
                }
                // Kinds 2, 3 and 4 share one pattern: wrap the context in second and the payload
                // in third into a task, launch it in the scope held in first, and return at once
                // without waiting for it.
                case 2: {
                    com.up10.iptv.ai.AiSession session = com.up10.iptv.ai.AiSession.INSTANCE;
                    Context context = (Context) this.second;
                    AiClient$Opcao opcao = (AiClient$Opcao) this.third;
                    com.up10.iptv.ai.OptionTask task = new com.up10.iptv.ai.OptionTask(context, opcao, null);
                    coroutines.Launcher.launch((coroutines.Scope) this.first, null, null, task, 3);
                    return done;
                }
                case 3: {
                    Context context = (Context) this.second;
                    com.up10.iptv.ai.AiSession session = com.up10.iptv.ai.AiSession.INSTANCE;
                    com.up10.iptv.ai.AiRequest request = (com.up10.iptv.ai.AiRequest) this.third;
                    com.up10.iptv.ai.RequestTask task = new com.up10.iptv.ai.RequestTask(context, request, null);
                    coroutines.Launcher.launch((coroutines.Scope) this.first, null, null, task, 3);
                    return done;
                }
                case 4: {
                    Context context = (Context) this.second;
                    LiveStream stream = (LiveStream) this.third;
                    com.up10.iptv.ai.StreamTask task = new com.up10.iptv.ai.StreamTask(context, stream, null);
                    coroutines.Launcher.launch((coroutines.Scope) this.first, null, null, task, 3);
                    return done;
                }
                // Returns whatever the resolve handler yields for the resolved service info, with
                // the finder and handler taken from first and second.
                case 5: {
                    NsdServiceInfo info = (NsdServiceInfo) this.third;
                    return DeviceTransfer$Finder$resolveNext$1$1.onResolved((DeviceTransfer.Finder) this.first,
                            (DeviceTransfer$Finder$resolveNext$1$1) this.second, info);
                }
                // Returns the result of SettingsStore.update, with first as the store and the two
                // strings from second and third.
                case 6: {
                    String value = (String) this.third;
                    return SettingsStore.update((SettingsStore) this.first, (String) this.second, value);
                }
                // Calls the item's optional onSelect with second, then always clears the state in
                // third to null, including when no onSelect is set.
                case 7: {
                    functions.ComposeContent onSelect = ((components.ActionItem) this.first).onSelect;
                    if (onSelect != null) {
                        onSelect.invoke(this.second);
                    }
                    ((StateValue) this.third).setValue(null);
                    return done;
                }
                // A configured customAction takes precedence. Only when there is none is the
                // current integer from third passed to the callback in second.
                case 8: {
                    functions.Action customAction = ((components.ChoiceConfig) this.first).customAction;
                    if (customAction != null) {
                        customAction.run();
                    } else {
                        Integer value = ((IntValueHolder) (IntValue) this.third).currentInt();
                        ((functions.ComposeContent) this.second).invoke(value);
                    }
                    return done;
                }
                // Toggles a reminder for the game on the given channel. The label is the home name
                // alone when the away name is blank, otherwise "Home x Away", so home "A" and away
                // "B" give "A x B".
                case 9: {
                    Game game = (Game) this.first;
                    String name;
                    if (text.TextOps.isBlank(game.getAway().getName())) {
                        name = game.getHome().getName();
                    } else {
                        name = util.Helpers.concat3(game.getHome().getName(), " x ", game.getAway().getName());
                    }
                    Reminders reminders = Reminders.INSTANCE;
                    LiveStream stream = (LiveStream) this.second;
                    int streamId = stream.getStreamId();
                    String channelName = stream.getName();
                    String icon = stream.getIcon();
                    Integer num = stream.getNum();
                    long startMs = game.getStartMs();
                    // The reminder window is fixed at the start plus 7,200,000 ms, which is two
                    // hours, so a 20:00 start ends at 22:00.
                    long endMs = game.getStartMs() + 7200000L;
                    boolean toggle = reminders.toggle(new Reminders.Item(streamId, channelName, icon, num, name, startMs,
                            endMs, false, 128, null));
                    Context context = (Context) this.third;
                    // When toggle returns true, the added hook runs and the toast names the label
                    // and formatted start time. When it returns false, only the removal text is
                    // shown.
                    if (toggle) {
                        guide.GuideScreen.onReminderAdded(context);
                    }
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context,
                            toggle
                            ? format.Concat.concat4("\u23f0 Vamos te avisar 1 min antes: ", name, " \u00e0s ",
                            components.TimeFormat.formatTime(game.getStartMs())) : "Lembrete removido", 0).show();
                    return done;
                }
                // A game with channels passes its first channel to the callback in second. A game
                // with no channels goes to the fallback callback in third, which gets the game
                // itself.
                case 10: {
                    Game game = (Game) this.first;
                    if (!game.getChannels().isEmpty()) {
                        Object firstChannel = lists.ListOps.first(game.getChannels());
                        ((functions.ComposeContent) this.second).invoke(firstChannel);
                    } else {
                        ((functions.ComposeContent) this.third).invoke(game);
                    }
                    return done;
                }
                // Resets the boolean state to false before the repository refresh is launched in
                // the scope from first.
                case 11: {
                    ((StateValue) this.second).setValue(Boolean.FALSE);
                    IptvRepository repository = (IptvRepository) this.third;
                    catalog.RefreshTask task = new catalog.RefreshTask(repository, null);
                    coroutines.Launcher.launch((coroutines.Scope) this.first, null, null, task, 3);
                    return done;
                }
                // Stores the chosen catalog entry in second and clears third.
                case 12:
                    ((StateValue) this.second).setValue((catalog.CatalogEntry) this.first);
                    ((StateValue) this.third).setValue(null);
                    return done;
                // The search task is launched only while the boolean in third is true. The action
                // in second runs in both cases, right after the launch and without waiting for the
                // task.
                case 13: {
                    if ((Boolean) ((StateValue) this.third).getValue()) {
                        search.SearchTask task = new search.SearchTask(2, null);
                        coroutines.Launcher.launch((coroutines.Scope) this.first, null, null, task, 3);
                    }
                    ((functions.Action) this.second).run();
                    return done;
                }
                // Stores the chosen plan and sets the int holder in third to 1.
                case 14:
                    ((StateValue) this.second).setValue((LicencaCompra.Plano) this.first);
                    util.Helpers.setInt((IntValueHolder) (IntValue) this.third, 1);
                    return done;
                // Forwards the stream and program unchanged to the query callback in first.
                case 15: {
                    ((functions.ComposeQueryAction) this.first).invoke((LiveStream) this.second, (Program) this.third);
                    return done;
                }
                // The stream is selected before the program on the guide model.
                case 16: {
                    guide.GuideModel model = (guide.GuideModel) this.first;
                    model.selectStream((LiveStream) this.second);
                    model.selectProgram((Program) this.third);
                    return done;
                }
                // Publishes the stream and program together as one pair in the state held by
                // third.
                case 17: {
                    LiveStream stream = (LiveStream) this.first;
                    Program program = (Program) this.second;
                    core.ValuePair pair = new core.ValuePair(stream, program);
                    float scale = guide.GuideScreen.SCALE;
                    ((StateValue) this.third).setValue(pair);
                    return done;
                }
                // The state in third is cleared before the callback in first receives the stream.
                case 18: {
                    float scale = guide.GuideScreen.SCALE;
                    ((StateValue) this.third).setValue(null);
                    ((functions.ComposeContent) this.first).invoke((LiveStream) this.second);
                    return done;
                }
                // Schedules a recording for the program on the stream, then passes a fixed prefix
                // plus the program title to the callback in third.
                case 19: {
                    LiveStream stream = (LiveStream) this.first;
                    Program program = (Program) this.second;
                    guide.GuideModel.scheduleRecording(stream, program, 60);
                    String message = util.Helpers.concat("Grava\u00e7\u00e3o agendada: ", program.getTitle());
                    ((functions.ComposeContent) this.third).invoke(message);
                    return done;
                }
                // The pending option is cleared before playback switches to the chosen option and
                // stream.
                case 20: {
                    boolean running = PlayerActivity.running;
                    PlayerActivity playerActivity = (PlayerActivity) this.first;
                    playerActivity.pendingOption.setValue(null);
                    playerActivity.switchTo((player.PlaybackOption) this.second, (LiveStream) this.third);
                    return done;
                }
                // Writes the name and number into SelectionHolder's static fields, which every
                // reader of those fields then sees.
                case 21: {
                    SelectionHolder.name = (String) this.first;
                    ((Boolean) ((StateValue) this.third).getValue()).booleanValue();
                    SelectionHolder.number = (Integer) this.second;
                    return done;
                }
                // Removes the recording by its id, then marks the state in third not visible
                // through RecordingsUi.
                case 22: {
                    String id = ((Recording) this.second).getId();
                    ((storage.RecordingStore) this.first).remove(id);
                    recordings.RecordingsUi.setVisible((StateValue) this.third, false);
                    return done;
                }
                // Enables hands-free in settings and sets the state in third to true. Voice
                // control starts only when the host activity in second is a MainActivity; any
                // other activity gets just the setting and state change.
                case 23: {
                    ((SettingsStore) this.first).setHandsFree(true);
                    ((StateValue) this.third).setValue(Boolean.TRUE);
                    Activity hostActivity = (Activity) this.second;
                    if (hostActivity instanceof MainActivity) {
                        activity = (MainActivity) hostActivity;
                    }
                    if (activity != null) {
                        voice.HandsFree.start(activity, new mainui.MainTask(activity, 2));
                    }
                    return done;
                }
                // The state in second is set to false in every case. Parental control is turned
                // on, and the map in third auto-locked, only if it was off, so a repeat call
                // changes nothing more.
                case 24: {
                    ((StateValue) this.second).setValue(Boolean.FALSE);
                    SettingsStore store = (SettingsStore) this.first;
                    if (!store.getParentalOn()) {
                        store.setParentalOn(true);
                        // Each map key is passed with its list to autoLockAdult. An empty map
                        // turns parental control on without locking anything.
                        for (Map.Entry entry : (Set<Map.Entry>) ((Map) ((StateValue) this.third).getValue()).entrySet()) {
                            String key = (String) entry.getKey();
                            List value = (List) entry.getValue();
                            Parental.INSTANCE.autoLockAdult(key, value);
                        }
                    }
                    return done;
                }
                // Launches the settings task, built from the repository and the action in third,
                // in the scope from first.
                case 25: {
                    IptvRepository repository = (IptvRepository) this.second;
                    functions.Action action = (functions.Action) this.third;
                    settings.SettingsTask task = new settings.SettingsTask(repository, action, null);
                    coroutines.Launcher.launch((coroutines.Scope) this.first, null, null, task, 3);
                    return done;
                }
                // Clears the library's continue entry for the string in second, then clears the
                // state in third.
                case 26:
                    ((LibraryStore) this.first).clearContinue((String) this.second);
                    ((StateValue) this.third).setValue(null);
                    return done;
                // The parental section goes to the state in second only while parental control is
                // active. Every other section, and the parental one when inactive, goes to third.
                case 27: {
                    settings.Section parental = settings.Section.PARENTAL;
                    settings.Section section = (settings.Section) this.first;
                    if (section == parental && Parental.INSTANCE.getActive()) {
                        ((StateValue) this.second).setValue(section);
                    } else {
                        ((StateValue) this.third).setValue(section);
                    }
                    return done;
                }
                // Handles the crash-report kind and every unmatched kind. With no stored report,
                // the flag in second becomes true; otherwise the report text goes to third.
                default: {
                    String report = CrashReporter.INSTANCE.lastForSupport((Context) this.first);
                    if (report == null) {
                        ((StateValue) this.second).setValue(Boolean.TRUE);
                    } else {
                        ((StateValue) this.third).setValue(report);
                    }
                    return done;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Fixes kind 3, with scope, context and request in the slots case 3 reads.
     */
    public ActionContinuation(coroutines.Scope scope, Context context, com.up10.iptv.ai.AiRequest request) {
        this.kind = 3;
        com.up10.iptv.ai.AiSession session = com.up10.iptv.ai.AiSession.INSTANCE;
        this.first = scope;
        this.second = context;
        this.third = request;
    }

    /**
     * Fixes kind 2, with scope, context and option in the slots case 2 reads.
     */
    public ActionContinuation(coroutines.Scope scope, Context context, AiClient$Opcao opcao) {
        this.kind = 2;
        com.up10.iptv.ai.AiSession session = com.up10.iptv.ai.AiSession.INSTANCE;
        this.first = scope;
        this.second = context;
        this.third = opcao;
    }

    /**
     * General form: the caller picks the kind and must order the three slots exactly as that case
     * casts them.
     */
    public ActionContinuation(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind 19, with stream, program and message callback in first, second and third.
     */
    public ActionContinuation(guide.GuideModel model, LiveStream liveStream, Program program, functions.ComposeContent composeContent) {
        this.kind = 19;
        this.first = liveStream;
        this.second = program;
        this.third = composeContent;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred at the call site and erased at runtime, so this cast never fails and the
        // original throwable is thrown as is. The RuntimeException return type lets callers write
        // "throw rethrow(...)".
        throw (T) throwable;
    }
}
