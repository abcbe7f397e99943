/*
 * Keeps a shared in-memory list of recent channel ids. It is loaded once from a comma-joined
 * string when the class initializes, and the whole list is rewritten to storage after every add or
 * remove. getIds hands out this same object, so callers see each change directly. Storage failures
 * are caught and passed to c_2.i. The in-memory list then stays as it is for the rest of the
 * session.
 */
package com.up10.iptv.data;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.SharedPreferences;

import com.up10.iptv.IptvApp;

import java.util.ArrayList;

import services.AppServices;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.ResultKt;
import kotlin.text.StringsKt;

/**
 * Canais assistidos por último: IDs do mais recente ao mais antigo (no máximo 20),
 * salvos em SharedPreferences.
 */
public final class RecentChannels {
    public  static final RecentChannels INSTANCE;
    private static final SnapshotStateList ids;
    public static final int $stable;

    static {
        RecentChannels recentChannels = new RecentChannels();
        INSTANCE = recentChannels;
        SnapshotStateList loaded = new SnapshotStateList();
        try {
            String string = recentChannels.getPrefs().getString("ids", "");
            // A null stored value is treated as empty text. Any piece for which W5.t_2.a0 returns
            // null is dropped, so bad entries are skipped.
            Iterable<String> parts = StringsKt.split(string != null ? string : "", new char[]{','}, false, 0);
            ArrayList arrayList = new ArrayList();
            for (String str : parts) {
                Integer number = StringsKt.toIntOrNull(str);
                if (number != null) {
                    arrayList.add(number);
                }
            }
            // The ids are added in one step after parsing ends. An exception while reading or
            // parsing therefore leaves the list empty rather than partly filled.
            loaded.addAll(arrayList);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        ids = loaded;
        $stable = 0;
    }

    private RecentChannels() {
    }

    private final SharedPreferences getPrefs() {
        IptvApp iptvApp = IptvApp.instance;

        Context context = AppServices.context();

        return context.getSharedPreferences("canais_recentes", 0);
    }

    public final void add(int id) {
        SnapshotStateList recent = ids;
        // Removing the id before inserting it at the front moves an existing entry instead of
        // duplicating it. For example, [5,3,9] followed by add(3) gives [3,5,9].
        recent.remove(Integer.valueOf(id));
        recent.add(0, Integer.valueOf(id));
        // Removes entries while more than 20 remain. With 20 stored, adding a new id gives 21, and
        // one pass brings the count back to 20.
        while (recent.size() > 20) {
            recent.remove(CollectionsKt.getLastIndex(recent));
        }
        try {
            // Saves the whole list joined with commas, which is the format the static loader
            // splits on.
            getPrefs().edit().putString("ids", CollectionsKt.joinToString(recent, ",", "", "", -1, "...", null)).apply();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    /**
     * Empties the list in memory first and then deletes the stored key, so the next load starts
     * with nothing.
     */
    public final void clear() {
        ids.clear();
        try {
            getPrefs().edit().remove("ids").apply();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    public final SnapshotStateList getIds() {
        return ids;
    }

    public final void remove(int id) {
        SnapshotStateList recent = ids;
        // An id that isn't present leaves the list unchanged, but the stored string is still
        // rewritten.
        recent.remove(Integer.valueOf(id));
        try {
            getPrefs().edit().putString("ids", CollectionsKt.joinToString(recent, ",", "", "", -1, "...", null)).apply();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }
}
