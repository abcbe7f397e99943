/*
 * Defines composable lambdas that settings screens place as rows in a lazy list, each drawing one
 * header, info card, switch or list. The network-test panel is a ColumnScope body for a dialog
 * rather than a list row. Most rows read shared objects such as NetTest, Startup, AppUpdater,
 * ExternalEpg, RecentChannels and IptvApp.settings when they compose, and pass taps straight back
 * to those objects. None of the rows keeps state of its own except the memory figure in the
 * performance card.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.IptvApp
import com.up10.iptv.data.AppUpdater
import com.up10.iptv.data.ExternalEpg
import com.up10.iptv.data.NetTest
import com.up10.iptv.data.Parental
import com.up10.iptv.data.RecentChannels.INSTANCE as RecentChannels
import com.up10.iptv.data.Startup.INSTANCE as Startup

// Content of the dialog shown while the network test runs.
internal val netTestPanel: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.testTag("net-running")) {
        // Progress is (step + 1) / 4. Step 0 fills a quarter of the bar, step 1 fills half, and
        // step 3 fills it completely.
        LinearProgressIndicator(
            progress = { (NetTest.step + 1).toFloat() / 4f },
            modifier = Modifier.fillMaxWidth(),
            color = MegaTheme.secondary,
        )
        Spacer(Modifier.height(12.dp))
        // Each label's marker comes from comparing its index with NetTest.step. With step 1, label
        // 0 gets ✓, label 1 gets ▶ in bold primary colour, and every later label gets ·.
        SpeedTestService.stepLabels.forEachIndexed { i, lbl ->
            val icon = when {
                NetTest.step > i -> "✓"
                NetTest.step == i -> "▶"
                else -> "·"
            }
            val color = when {
                NetTest.step == i -> MegaTheme.primary
                else -> MegaTheme.textPrimary
            }
            Text(
                "$icon  $lbl",
                color = color,
                fontSize = 14.sp,
                fontWeight = if (NetTest.step == i) FontWeight.Bold else FontWeight.Normal,
            )
        }
        // The live reading appears only during step 1, and only once NetTest.live is above zero.
        // Before the first measurement nothing is shown instead of "0".
        if (NetTest.step == 1 && NetTest.live > 0.0) {
            Text(
                "Agora: " + SpeedTestService.formatSpeed(NetTest.live),
                modifier = Modifier.padding(top = 10.dp),
                color = MegaTheme.secondary,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}

/**
 * Draws SettingsHeader at a fixed 640 dp width, with 12 dp below it to separate it from the first
 * row.
 */
internal val spacer: @Composable LazyItemScope.() -> Unit = {
    SettingsHeader(Modifier.width(640.dp).padding(bottom = 12.dp))
}

internal val performanceHeader: @Composable LazyItemScope.() -> Unit = {
    PerformanceHeader()
}

internal val performanceInfo: @Composable LazyItemScope.() -> Unit = {
    val mem = remember { mutableIntStateOf(Startup.memoryMb()) }
    LaunchedEffect(Unit) {
        // The remember initializer already read the memory once. LaunchedEffect(Unit) runs a
        // single time after the row enters composition and reads it again. The figure is not
        // polled after that.
        mem.intValue = Startup.memoryMb()
    }
    val t0 = Startup.firstScreenMs
    SettingsInfoCard(
        title = "Desempenho",
        message = buildString {
            append("Memória em uso: ${mem.intValue} MB · ")
            append("Abertura: ")
            // A firstScreenMs of zero or less means no start time was recorded, so a dash is
            // shown. A value of 1500 becomes "1.5 s". String.format uses the device locale, so the
            // decimal separator may be a comma.
            if (t0 > 0L) {
                append(String.format("%.1f s", t0 / 1000f))
            } else {
                append("—")
            }
            // The note is appended only while the low-end setting is on. It ends the line with a
            // separator.
            if (IptvApp.settings.lowEnd) {
                append(" · modo leve ativo")
            }
        },
        icon = Icons.Filled.Speed,
    )
}

internal val comoFalarHeader: @Composable LazyItemScope.() -> Unit = {
    SettingsSection(title = "Como falar")
}

/**
 * Static card with no click handler. The version text is fixed here and not read from the build.
 */
internal val versionInfo: @Composable LazyItemScope.() -> Unit = {
    SettingsInfoCard(
        title = "MEGATV MAX",
        message = "Versão 3.41.1",
        icon = Icons.Filled.Info,
    )
}

internal val demoModeInfo: @Composable LazyItemScope.() -> Unit = {
    SettingsInfoCard(
        title = "Modo demonstração",
        message = "Lista de canais públicos · acesso liberado enquanto esta lista estiver em uso",
        icon = Icons.Filled.Tv,
    )
}

/**
 * The coroutine scope is tied to this row's place in composition and is handed to
 * AppUpdater.check. The message shows the last check result, and falls back to the default text
 * while lastCheckMsg is null.
 */
internal val updateCheck: @Composable LazyItemScope.() -> Unit = {
    val scope = rememberCoroutineScope()
    SettingsInfoCard(
        title = "Verificar atualização agora",
        message = AppUpdater.lastCheckMsg ?: "Procura uma nova versão do MEGATV MAX",
        icon = Icons.Filled.SystemUpdate,
        onClick = { AppUpdater.check(scope) },
    )
}

internal val legalNotice: @Composable LazyItemScope.() -> Unit = {
    SettingsInfoCard(
        title = "Aviso legal",
        message = "O MEGATV MAX é um reprodutor de mídia e não fornece, hospeda nem vende conteúdo. O usuário é responsável por usar apenas listas e conteúdos que tenha autorização para acessar.",
        icon = Icons.Filled.Gavel,
    )
}

internal val playerInfo: @Composable LazyItemScope.() -> Unit = {
    SettingsInfoCard(
        title = "Player de vídeo",
        message = "ExoPlayer (AndroidX Media3)",
        icon = Icons.Filled.PlayArrow,
    )
}

internal val demoAccessInfo: @Composable LazyItemScope.() -> Unit = {
    SettingsInfoCard(
        title = "Modo demonstração",
        message = "Acesso liberado enquanto a lista de demonstração estiver em uso",
        icon = Icons.Filled.Tv,
    )
}

/**
 * The switch is controlled: checked is read from the settings store on composition, and each
 * toggle writes the new value straight back to store.dnsSeguro.
 */
internal val dnsSecure: @Composable LazyItemScope.() -> Unit = {
    val store = IptvApp.settings
    val dns = store.dnsSeguro
    SettingsSwitchCard(
        title = "DNS seguro",
        description = "Usa DNS criptografado (DNS sobre HTTPS) para mais privacidade e uma conexão mais estável. Se não responder, o aplicativo usa o DNS padrão da rede.",
        checked = dns,
        onCheckedChange = { store.dnsSeguro = it },
    )
}

/**
 * A tap calls Parental.relock so that the PIN is requested again.
 */
internal val relockButton: @Composable LazyItemScope.() -> Unit = {
    SettingsInfoCard(
        title = "Bloquear novamente agora",
        message = "Volta a pedir o PIN (o desbloqueio vale até fechar o aplicativo)",
        icon = Icons.Filled.LockReset,
        onClick = { Parental.lockNow() },
    )
}

internal val blockedCategoriesHeader: @Composable LazyItemScope.() -> Unit = {
    SettingsSection(
        title = "Categorias bloqueadas",
    )
}

internal val blockedSpacer: @Composable LazyItemScope.() -> Unit = {
    BlockedCategoriesList()
}

internal val sectionSpacer: @Composable LazyItemScope.() -> Unit = {
    SettingsFooter()
}

/**
 * The count in the message is RecentChannels.ids.size at the moment the row composes. A tap
 * empties the list through RecentChannels.clear.
 */
internal val clearRecentButton: @Composable LazyItemScope.() -> Unit = {
    val recentCount = RecentChannels.ids.size
    SettingsInfoCard(
        title = "Limpar canais assistidos recentemente",
        message = "Limpa a fileira Assistidos recentemente da TV ao vivo ($recentCount canais)",
        icon = Icons.Filled.DeleteSweep,
        onClick = { RecentChannels.clear() },
    )
}

/**
 * While ExternalEpg.loading is true, the title changes to a downloading text. ifBlank swaps in the
 * default description when status is empty or only whitespace.
 */
internal val externalEpgButton: @Composable LazyItemScope.() -> Unit = {
    val extLoading = ExternalEpg.loading
    SettingsInfoCard(
        title = if (extLoading) "Baixando o guia externo…" else "Atualizar guia externo agora",
        message = ExternalEpg.status.ifBlank { "Guias públicos no formato XMLTV · atualizado automaticamente a cada 12 h" },
        icon = Icons.Filled.SystemUpdate,
        onClick = { ExternalEpg.refreshNow() },
    )
}
