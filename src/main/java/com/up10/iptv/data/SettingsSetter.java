/*
 * Writes its argument under one fixed key of one fixed SettingsStore, converting it by kind: 0 a
 * Set, 1 an Integer, 2 a Boolean and every other kind a String. Each call returns whatever the
 * matching save helper returns.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function1;

import java.util.Set;

/** Grava um valor em [key] do [store]; [kind] escolhe o tipo do valor. */
public final class SettingsSetter implements Function1<Object, Object> {
    public final int kind;
    public final SettingsStore store;
    public final String key;

    public SettingsSetter(SettingsStore settingsStore, String str, int kind) {
        this.kind = kind;
        this.store = settingsStore;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Set set = (Set) obj;
                return SettingsStore.saveSet(this.store, this.key, set);
            case 1:
                // Unboxing a null Integer or Boolean throws NullPointerException, so kinds 1 and 2
                // need a non-null argument.
                int iIntValue = ((Integer) obj).intValue();
                return SettingsStore.saveInt(this.store, this.key, iIntValue);
            case 2:
                boolean zBooleanValue = ((Boolean) obj).booleanValue();
                return SettingsStore.saveBoolean(this.store, this.key, zBooleanValue);
            default:
                // The String cast accepts null, so only the default branch can pass a null value
                // to the store.
                String str = (String) obj;
                return SettingsStore.saveString(this.store, this.key, str);
        }
    }
}
