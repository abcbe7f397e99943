/*
 * Coroutine body that fills in a default channel and its group when none is chosen yet. When
 * selectedChannel is blank, it takes the first entry of channels and stores it. Then, only if
 * groupName is also blank, it asks the repository for that channel's account pair and uses it to
 * fill groupName and groupId. invoke runs a fresh copy from create once with Unit.
 */
package app.iptv.ui;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.text.StringsKt;

import com.up10.iptv.data.IptvRepository;

import java.util.List;

public final class AutoSelectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List channels;
    public final MutableState selectedChannel;
    public final IptvRepository repository;
    public final MutableState groupName;
    public final MutableState groupId;

    public AutoSelectCoroutine(List channels, MutableState selectedChannel,
                               IptvRepository repository, MutableState groupName,
                               MutableState groupId, Continuation completion) {
        super(2, completion);
        this.channels = channels;
        this.selectedChannel = selectedChannel;
        this.repository = repository;
        this.groupName = groupName;
        this.groupId = groupId;
    }

    @Override
    public final Continuation create(Object a, Continuation completion) {
        IptvRepository repository = this.repository;
        MutableState groupId = this.groupId;
        return new AutoSelectCoroutine(this.channels, this.selectedChannel, repository,
                this.groupName, groupId, completion);
    }

    @Override
    public final Object invoke(Object a, Object b) {
        Continuation completion = (Continuation) b;
        AutoSelectCoroutine coroutine = (AutoSelectCoroutine) create((CoroutineScope) a, completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        List emptyItems = IptvActions.emptyItems;
        MutableState selectedChannel = this.selectedChannel;
        String currentChannel = (String) selectedChannel.getValue();
        // A non-blank selection ends the body without touching groupName or groupId, even if those
        // are blank.
        if (StringsKt.isBlank(currentChannel)) {
            List channels = this.channels;
            Object first = CollectionsKt.firstOrNull(channels);
            String firstChannel = (String) first;
            // An empty channels list gives null here, so nothing changes.
            if (firstChannel != null) {
                // The selection is stored before the account lookup, so it stays set even when
                // accountFor returns null.
                selectedChannel.setValue(firstChannel);
                MutableState groupName = this.groupName;
                String currentName = (String) groupName.getValue();
                // An existing group name is kept, and no lookup happens in that case.
                if (StringsKt.isBlank(currentName)) {
                    // Example: channels ["news", "sports"], with selection and name blank, and
                    // accountFor("news") returns ("Main", "42"). The selection becomes "news",
                    // groupName "Main" and groupId "42".
                    Pair account = repository.accountFor(firstChannel);
                    if (account != null) {
                        String accountName = (String) account.getFirst();
                        String accountId = (String) account.getSecond();
                        groupName.setValue(accountName);
                        MutableState groupId = this.groupId;
                        groupId.setValue(accountId);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
