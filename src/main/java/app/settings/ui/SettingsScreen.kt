/*
 * The two settings screens MainActivity shows: the settings list (route "settings"), built from
 * the SettingsItems rows and the SettingsItems2 cards, with the network-test dialog; and the
 * server form (route "server"), the host of ServerScreen that owns its states and gives it the
 * Test and Save buttons.
 */
package app.settings.ui

import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.up10.iptv.IptvApp
import com.up10.iptv.data.NetTest
import com.up10.iptv.data.SettingsStore
import kotlinx.coroutines.CoroutineScope

private fun LazyListScope.rows(store: SettingsStore, vararg kinds: Int) {
    for (kind in kinds) item { SettingsItems(store, kind)(this) }
}

@Composable
fun SettingsScreen() {
    val store = IptvApp.settings
    val netOpen = remember { mutableStateOf(false) }
    // The player asks for the network test through NetTest.openRequested (seen whenever it is set).
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(NetTest.openRequested, block = OpenRequestCollector(NetTest, netOpen, null) as suspend CoroutineScope.() -> Unit)
    LazyColumn(
        Modifier.fillMaxSize().background(MegaTheme.background).testTag("settings-list"),
        contentPadding = PaddingValues(horizontal = 32.dp, vertical = 24.dp),
    ) {
        // The header, as the compiled singleton holds it.
        item { (ScreenComposables.screenComposable as ComposableLambda).invoke(this, currentComposer, 0) }
        item { SettingsSection("Player") }
        rows(store, 23, 24, 25, 26, 27, 28, 29, 21, 22)
        item { SettingsSection("TV ao vivo") }
        rows(store, 4, 5, 6, 7, 8, 9, 10)
        item(content = clearRecentButton)
        item { SettingsSection("Guia de programação") }
        rows(store, 11, 0, 1, 2, 3)
        item(content = externalEpgButton)
        item { SettingsSection("Controle parental") }
        rows(store, 12)
        if (store.parentalOn) {
            rows(store, 13, 14)
            item(content = relockButton)
            item(content = blockedCategoriesHeader)
            item(content = blockedSpacer)
        }
        item { SettingsSection("Legendas") }
        rows(store, 15, 16, 17, 18, 19)
        item(content = comoFalarHeader)
        rows(store, 20)
        item(content = performanceHeader)
        item(content = performanceInfo)
        item(content = dnsSecure)
        item {
            SettingsInfoCard(
                "Testar a rede", "Mede a velocidade da sua internet", Icons.Filled.NetworkCheck,
                onClick = SetStateAction(0, netOpen),
            )
        }
        item { SettingsSection("Sobre") }
        item(content = versionInfo)
        item(content = updateCheck)
        item(content = playerInfo)
        item(content = legalNotice)
        item(content = sectionSpacer)
    }
    if (netOpen.value) {
        val result = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) { result.value = NetTest.run() }
        AlertDialog(
            onDismissRequest = SetStateAction(7, netOpen),
            title = { Text("Teste de rede") },
            text = {
                Column {
                    result.value?.let { Text(it, Modifier.testTag("net-result")) } ?: netTestPanel()
                }
            },
            confirmButton = { TextButton(onClick = SetStateAction(7, netOpen)) { Text("Fechar") } },
        )
    }
}

/** The server form: ServerScreen with the states it works on, and its Test and Save buttons. */
@Composable
fun ServerHost() {
    val repository = IptvApp.repository
    val scope = rememberCoroutineScope()
    val tv = LocalContext.current.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    val gates = remember { List(5) { FieldGate(tv) } }
    val isM3uMode = remember { mutableStateOf(repository.isM3u) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val m3uUrl = remember { mutableStateOf("") }
    val m3uName = remember { mutableStateOf("") }
    val url = remember { mutableStateOf("") }
    val user = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val isTestOk = remember { mutableStateOf(false) }
    val showPassword = remember { mutableStateOf(false) }
    val pendingTest = remember { mutableStateOf<String?>(null) }
    val servers = remember { mutableStateOf(repository.savedServers) }
    val m3us = remember { mutableStateOf(repository.savedM3us.toList()) }
    val focusTick = remember { mutableIntStateOf(0) }
    val focusRequester = remember { FocusRequester() }
    Column(
        Modifier.fillMaxSize().background(MegaTheme.background).verticalScroll(rememberScrollState())
            .padding(horizontal = 32.dp, vertical = 24.dp),
    ) {
        ServerScreen(
            gates[0], OutlinedTextFieldDefaults.colors(), gates[1], gates[2], repository, tv, isM3uMode, errorMessage,
            m3uUrl, m3uName, url, user, pass, isTestOk, gates[3], gates[4], showPassword, pendingTest, servers,
            repository.credentials?.username, focusRequester, scope, m3us, focusTick,
        )
        Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            if (!isM3uMode.value) {
                Button(
                    onClick = TestConnectionAction(repository, scope, pendingTest, user, pass, url, isTestOk, errorMessage),
                    modifier = Modifier.testTag("srv-testar"),
                ) { Text("Testar") }
            }
            Button(
                onClick = SaveServerAction(
                    repository, pendingTest, isM3uMode, m3uUrl, isTestOk, errorMessage, m3uName, scope,
                    servers, m3us, focusTick, url, user, pass,
                ),
                modifier = Modifier.testTag("srv-salvar"),
            ) { Text("Salvar e conectar") }
        }
    }
    // At the start and after a choice or a removal the focus goes to the card in use, if any.
    LaunchedEffect(focusTick.intValue) {
        val inUse = !repository.isM3u && repository.getBaseUrl() in servers.value || m3us.value.any { repository.isCurrentM3u(it.link) }
        if (inUse) focusRequester.requestFocus()
    }
}
