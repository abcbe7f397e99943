/*
 * Stores per-channel signal levels in the preferences file "signals": a manual choice plus a
 * last-working level with a timestamp. The preferences object comes from preferencesDelegate,
 * which q4.d_2.B builds from SwitchSupplier(9); its default branch calls preferences(). Zero means
 * absent for both levels, so a stored level of 0 reads back as null.
 */
package com.up10.iptv.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.up10.iptv.IptvApp;


import services.AppServices;

/**
 * Sinal escolhido por canal, em SharedPreferences:
 *  - manual: chave "m" + canal (0 = ausente);
 *  - último que funcionou: "w" + canal, com o horário em "wt" + canal; vale por 6 horas.
 * Definir o manual limpa o último que funcionou.
 */
public final class SignalMemory {
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private static final long WORKING_TTL_MS = 21600000L;
    public  static final SignalMemory INSTANCE;
    private static final kotlin.Lazy preferencesDelegate;
    public static final int $stable;

    static {
        final SignalMemory signalMemory = new SignalMemory();
        INSTANCE = signalMemory;
        preferencesDelegate = kotlin.LazyKt.lazy(new SwitchSupplier(9));
        $stable = 8;
    }

    private SignalMemory() {
    }

    public static SharedPreferences preferences() {
        return loadPreferences();
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) preferencesDelegate.getValue();
    }

    private static final SharedPreferences loadPreferences() {
        IptvApp iptvApp = IptvApp.instance;

        Context context = AppServices.context();

        return context.getSharedPreferences("signals", 0);
    }

    public final void clearWorking(int channelId) {
        SharedPreferences prefs = getPrefs();
        prefs.edit().remove("w" + channelId).remove("wt" + channelId).apply();
    }

    public final Integer manual(int channelId) {
        // A stored 0 and a missing key both read as 0, so both return null.
        Integer numValueOf = getPrefs().getInt("m" + channelId, 0);
        if (numValueOf.intValue() == 0) {
            return null;
        }
        return numValueOf;
    }

    public final void setManual(int channelId, Integer level) {
        SharedPreferences.Editor editorRemove = getPrefs().edit();
        // A null level deletes the manual entry rather than storing a value.
        if (level == null) {
            editorRemove.remove("m" + channelId);
        } else {
            editorRemove.putInt("m" + channelId, level.intValue());
        }
        // Every manual change, including clearing it, also deletes the working level and its time.
        // working() then returns null until setWorking records a new level.
        editorRemove.remove("w" + channelId).remove("wt" + channelId).apply();
    }

    public final void setWorking(int channelId, int level) {
        // Saves the current wall-clock time together with the level. working() measures its
        // six-hour window from this time.
        getPrefs().edit().putInt("w" + channelId, level).putLong("wt" + channelId, System.currentTimeMillis()).apply();
    }

    public final Integer working(int channelId) {
        int i = getPrefs().getInt("w" + channelId, 0);
        long j = getPrefs().getLong("wt" + channelId, 0L);
        // The level expires once at least 21,600,000 ms have passed, so a level saved at time t is
        // returned up to t + 21,599,999. A missing timestamp reads as 0, which makes the age very
        // large and so counts as expired.
        if (i == 0 || System.currentTimeMillis() - j >= WORKING_TTL_MS) {
            return null;
        }
        return Integer.valueOf(i);
    }
}
