/*
 * Holds one shared Z.f_2 instance built around SettingsItems2.INSTANCE.
 */
package app.settings.ui;

import kotlin.jvm.functions.Function3;

public abstract class ScreenComposables {
    public static final Function3 screenComposable = SettingsItems2Kt.getSpacer();

}
