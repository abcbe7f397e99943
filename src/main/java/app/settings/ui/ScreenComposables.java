/*
 * Holds one shared Z.f_2 instance built around SettingsItems2.INSTANCE.
 */
package app.settings.ui;

public abstract class ScreenComposables {
    public static final Z.f_2 screenComposable = new Z.f_2(-1713027135, SettingsItems2.INSTANCE, false);

}
