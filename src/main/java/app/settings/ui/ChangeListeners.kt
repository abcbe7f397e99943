/*
 * The change listeners of the settings rows: each writes the value a row reports into the one
 * SettingsStore property its id names. PresetChangeListener holds the player and trailer presets
 * (ids 0 to 7), SettingChangeListener the other preferences (ids 8 to 29); dropdowns of numbers
 * report text, which is stored as a number.
 */
package app.settings.ui

import com.up10.iptv.data.SettingsStore

class PresetChangeListener(private val settings: SettingsStore, private val id: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val v = value as String
        when (id) {
            0 -> settings.trailerMode = v
            1 -> settings.playerMode = v
            2 -> settings.qualityMode = v
            3 -> settings.castMode = v
            4 -> settings.liveFormat = v
            5 -> settings.buffer = v
            6 -> settings.resize = v
            else -> settings.audioLang = v
        }
    }
}

class SettingChangeListener(private val settings: SettingsStore, private val id: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val s = value.toString()
        when (id) {
            8 -> settings.groupChannels = value as Boolean
            9 -> settings.epgSource = s
            10 -> settings.epgExtOffset = s
            11 -> settings.epgExtraUrl = s
            12 -> settings.gamesUrl = s
            13 -> settings.previewSound = value as Boolean
            14 -> settings.pauseTv = value as Boolean
            15 -> settings.pauseTvMin = s.toInt()
            16 -> settings.infoBarSeconds = s.toInt()
            17 -> settings.backPrevChannel = value as Boolean
            18 -> settings.infoBarOpacity = s.toInt()
            19 -> settings.epgOffsetHours = s.toInt()
            20 -> settings.hideAdult = value as Boolean
            21 -> settings.kidsLock = value as Boolean
            22 -> settings.hideLocked = value as Boolean
            23 -> settings.subtitleLang = s
            24 -> settings.ccSize = s
            25 -> settings.ccColor = s
            26 -> settings.ccBox = value as Boolean
            27 -> settings.ccPos = s
            28 -> settings.aiSpeak = s
            else -> settings.trailerQuality = s
        }
    }
}
