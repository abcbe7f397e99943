/*
 * Turns one integer kind into one settings row, choosing a dropdown, a toggle or a text field from
 * SettingsComponents. Each row reads its current value from the shared SettingsStore and hands the
 * component a change listener built from the same store plus a fixed integer. Listeners are
 * created inside remember keyed on the store, so recomposition reuses the same listener object and
 * only a different store instance creates a new one. Kinds 24 to 28 are delegated to private
 * composables that follow the same pattern, and every other kind is handled inline in invoke.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope as ItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.up10.iptv.data.SettingsStore

// ──────────────────────────────────────────────────────────────────────────────
// Renderiza um item da tela de configurações conforme o tipo (kind)
// ──────────────────────────────────────────────────────────────────────────────
class SettingsItems(
    private val settings: SettingsStore,
    private val kind: Int,
) {
    /**
     * Runs during composition for the row. The kind is fixed at construction, so one instance
     * always renders the same row.
     */
    @Composable
    operator fun invoke(item: ItemScope) {
        // Branches follow screen grouping, not numeric order. Any kind without its own branch,
        // including negative values or values above 28, falls to the audio-language dropdown at
        // the end. Across this class, PresetChangeListener integers 0 to 7 and
        // SettingChangeListener integers 8 to 29 each appear exactly once.
        when (kind) {
            // Like kind 22, kinds 24 to 28 and the fallback, this row uses PresetChangeListener
            // rather than SettingChangeListener.
            23 -> SettingsComponents.dropdown(
                "Player",
                "Estendido: suporta mais formatos de áudio (AC3, E-AC3, DTS, TrueHD) em qualquer aparelho. Use \"Estendido forçado\" se algum vídeo ficar sem som",
                listOf("estendido" to "Estendido (recomendado)", "forcado" to "Estendido forçado", "padrao" to "Padrão do aparelho"),
                settings.playerMode, remember(settings) { PresetChangeListener(settings, 1) }
            )
            // Option keys are strings such as "480", not numbers, so the stored trailerQuality
            // string is matched directly against them.
            21 -> SettingsComponents.dropdown(
                "Qualidade do trailer",
                "Limita a qualidade dos trailers para evitar travamentos. Automática: 480p em aparelhos mais simples e 720p nos demais",
                listOf("auto" to "Automática", "480" to "Leve (480p)", "720" to "Normal (720p)", "1080" to "Alta (1080p)"),
                settings.trailerQuality, remember(settings) { SettingChangeListener(settings, 29) }
            )
            // The stored trailerMode is passed as is, so it must equal "app" or "youtube" for an
            // option to appear selected.
            22 -> SettingsComponents.dropdown(
                "Onde tocar os trailers",
                "Padrão: dentro do aplicativo. O app do YouTube é opcional (se estiver instalado)",
                listOf("app" to "Dentro do app", "youtube" to "App do YouTube"),
                settings.trailerMode, remember(settings) { PresetChangeListener(settings, 0) }
            )
            // Toggles pass the stored Boolean straight through and need no option list.
            4 -> SettingsComponents.toggle(
                "Agrupar canais com o mesmo nome",
                "Versões SD, HD, Full HD e alternativas do mesmo canal aparecem como um só, com a qualidade para escolher (► na barra de informações). Desligado: todos os canais separados",
                settings.groupChannels, remember(settings) { SettingChangeListener(settings, 8) }
            )
            5 -> SettingsComponents.toggle(
                "Som na prévia do canal",
                "Reproduz o áudio da prévia na tela da TV ao vivo",
                settings.previewSound, remember(settings) { SettingChangeListener(settings, 13) }
            )
            // The pause length chosen under kind 7 is a separate stored value; this toggle does
            // not read it.
            6 -> SettingsComponents.toggle(
                "Pausar a TV ao vivo",
                "Armazena temporariamente os últimos minutos do canal para pausar, voltar e avançar 10 s (teclas ⏯ ⏪ ⏩ do controle ou OK na barra de informações). No celular, usa dados apenas do canal aberto",
                settings.pauseTv, remember(settings) { SettingChangeListener(settings, 14) }
            )
            // Options are built as Int pairs and converted so the keys are strings: (5, "5
            // minutos") becomes ("5", "5 minutos"). The current pauseTvMin is also converted, so a
            // stored 10 selects "10", and a stored value other than 5, 10 or 20 matches no option.
            7 -> SettingsComponents.dropdown(
                "Tempo guardado para pausar",
                "Quanto é possível voltar. Espaço usado com 20 min: SD ~0,25 GB · HD ~0,6 GB · Full HD ~1,2 GB (aparelhos com pouco espaço guardam menos)",
                listOf(5 to "5 minutos", 10 to "10 minutos", 20 to "20 minutos").map { it.first.toString() to it.second },
                settings.pauseTvMin.toString(), remember(settings) { SettingChangeListener(settings, 15) }
            )
            // 0 is kept last and gets the "until Back is pressed" label. Every other value gets a
            // seconds label, for example 8 becomes ("8", "8 segundos"). Keys and infoBarSeconds
            // are compared as strings.
            8 -> SettingsComponents.dropdown(
                "Tempo da barra de informações",
                "Por quanto tempo a barra com o programa atual fica na tela ao trocar de canal",
                listOf(3, 5, 6, 8, 10, 15, 0).map { it.toString() to if (it == 0) "Até apertar Voltar" else "$it segundos" },
                settings.infoBarSeconds.toString(), remember(settings) { SettingChangeListener(settings, 16) }
            )
            9 -> SettingsComponents.toggle(
                "Voltar para o canal anterior",
                "Ao apertar VOLTAR no canal, o aplicativo oferece o canal anterior; apertar de novo sai. Também funciona com a tecla 0 ou o botão de canal anterior do controle",
                settings.backPrevChannel, remember(settings) { SettingChangeListener(settings, 17) }
            )
            // Values run from 140 down to 40 in menu order, most solid first. Keys become strings
            // such as "100" and are compared with infoBarOpacity.toString().
            10 -> SettingsComponents.dropdown(
                "Opacidade da barra de informações",
                "Mais transparente mostra mais do vídeo; sólida facilita a leitura",
                listOf(140 to "Sólida", 115 to "Mais escura", 100 to "Normal", 80 to "Pouco transparente",
                    60 to "Transparente", 40 to "Bem transparente").map { it.first.toString() to it.second },
                settings.infoBarOpacity.toString(), remember(settings) { SettingChangeListener(settings, 18) }
            )
            // Builds 13 entries for -6 through 6. "%+d h" always prints a sign, so 2 gives "+2 h"
            // and -3 gives "-3 h", while 0 gets the no-adjustment label instead.
            11 -> SettingsComponents.dropdown(
                "Ajuste de horário do guia",
                "Use se a programação aparecer adiantada ou atrasada",
                (-6..6).map { it.toString() to if (it == 0) "Sem ajuste" else "%+d h".format(it) },
                settings.epgOffsetHours.toString(), remember(settings) { SettingChangeListener(settings, 19) }
            )
            // This and the next two rows (kinds 12, 13 and 14) are plain toggles whose listener
            // integers are 20, 21 and 22.
            12 -> SettingsComponents.toggle(
                "Ocultar conteúdo adulto",
                "Remove esses canais de Todos, Favoritos, destaques e busca da TV ao vivo (ficam só na categoria própria, protegida por PIN se o controle parental estiver ativo)",
                settings.hideAdult, remember(settings) { SettingChangeListener(settings, 20) }
            )
            13 -> SettingsComponents.toggle(
                "Proteger saída da área Kids",
                "Pede o PIN para sair da área Kids",
                settings.kidsLock, remember(settings) { SettingChangeListener(settings, 21) }
            )
            14 -> SettingsComponents.toggle(
                "Ocultar categorias bloqueadas",
                "Não exibe as categorias bloqueadas (em vez de mostrar com cadeado)",
                settings.hideLocked, remember(settings) { SettingChangeListener(settings, 22) }
            )
            // A stored "auto" has no option of its own, so it is displayed as "server_first". Any
            // other stored value passes through unchanged. Only the displayed selection is
            // remapped here; what gets written back depends on the listener.
            0 -> SettingsComponents.dropdown(
                "Guia de programação",
                "Recomendado: usa a programação da sua conta e completa os canais que faltam com o guia externo",
                listOf("server_first" to "Conta primeiro (recomendado)", "external_first" to "Guia externo primeiro",
                    "server" to "Só da conta", "external" to "Só guia externo"),
                settings.epgSource.let { if (it == "auto") "server_first" else it }, remember(settings) { SettingChangeListener(settings, 9) }
            )
            // Produces 14 options: "auto" first, then -6 to -1 and 1 to 6 with signed labels such
            // as "-6 h" and "+1 h", and finally "0" as the no-adjustment entry. The stored
            // epgExtOffset string is not converted, so it must use exactly these keys.
            1 -> SettingsComponents.dropdown(
                "Ajuste de horário do guia externo",
                "Automático: corrige comparando com a programação da conta. Use um valor fixo só se o horário continuar errado",
                listOf("auto" to "Automático") + (-6..6).filter { it != 0 }
                    .map { it.toString() to "%+d h".format(it) } + listOf("0" to "Sem ajuste"),
                settings.epgExtOffset, remember(settings) { SettingChangeListener(settings, 10) }
            )
            // The fourth argument is a placeholder hint shown in the empty field, not a default
            // value.
            2 -> SettingsComponents.text(
                "Endereço extra do guia (opcional)",
                "Outra fonte XMLTV (.xml ou .xml.gz) para completar os canais sem programação. Em branco: fontes padrão",
                settings.epgExtraUrl, "https://…/guia.xml.gz", remember(settings) { SettingChangeListener(settings, 11) }
            )
            // No placeholder is passed here, so the listener is given by name as onChange to skip
            // that parameter.
            3 -> SettingsComponents.text(
                "Agenda de jogos personalizada (opcional)",
                "Endereço de um arquivo JSON com a agenda de jogos. Em branco: automático",
                settings.gamesUrl, onChange = remember(settings) { SettingChangeListener(settings, 12) }
            )
            // A null description is passed for rows without helper text, as also in kinds 17, 19
            // and 28.
            15 -> SettingsComponents.dropdown(
                "Legendas", null,
                listOf("" to "Desligadas", "pt" to "Português", "en" to "Inglês", "es" to "Espanhol"),
                settings.subtitleLang, remember(settings) { SettingChangeListener(settings, 23) }
            )
            // Option keys are single letters, and the stored ccSize must use the same letters for
            // a selection to show.
            16 -> SettingsComponents.dropdown(
                "Tamanho da legenda", "Legendas CC dos canais ao vivo e legendas de filmes",
                listOf("p" to "Pequena", "m" to "Média", "g" to "Grande"), settings.ccSize, remember(settings) { SettingChangeListener(settings, 24) }
            )
            17 -> SettingsComponents.dropdown(
                "Cor da legenda", null,
                listOf("branca" to "Branca", "amarela" to "Amarela"), settings.ccColor, remember(settings) { SettingChangeListener(settings, 25) }
            )
            18 -> SettingsComponents.toggle(
                "Fundo escuro atrás da legenda", "Desligado: texto com contorno, sem a faixa escura",
                settings.ccBox, remember(settings) { SettingChangeListener(settings, 26) }
            )
            19 -> SettingsComponents.dropdown(
                "Posição da legenda", null,
                listOf("baixo" to "Embaixo", "cima" to "Em cima"), settings.ccPos, remember(settings) { SettingChangeListener(settings, 27) }
            )
            // The stored aiSpeak value must be "voice", "on" or "off" to match an option.
            20 -> SettingsComponents.dropdown(
                "Respostas faladas do assistente IA",
                "A resposta é lida pela voz do próprio aparelho",
                listOf("voice" to "Só quando perguntei por voz", "on" to "Sempre", "off" to "Nunca"),
                settings.aiSpeak, remember(settings) { SettingChangeListener(settings, 28) }
            )
            // Kinds 24 to 27 pass the item scope to their renderers; the resize row below takes no
            // argument.
            24 -> renderQualityItem(item)
            25 -> renderCastItem(item)
            26 -> renderLiveFormatItem(item)
            27 -> renderBufferItem(item)
            28 -> renderResizeItem()
            else -> SettingsComponents.dropdown(
                "Idioma do áudio preferido",
                "Usado quando o vídeo tem mais de uma faixa de áudio",
                listOf("pt" to "Português", "en" to "Inglês", "es" to "Espanhol", "" to "Original"),
                settings.audioLang, remember(settings) { PresetChangeListener(settings, 7) }
            )
        }
    }

    /**
     * Channel-quality dropdown using PresetChangeListener with integer 2. The stored qualityMode
     * must be "auto", "best" or "light" to show a selection.
     */
    @Composable
    private fun renderQualityItem(item: ItemScope) {
        SettingsComponents.dropdown(
            "Qualidade do canal",
            "Para canais com várias qualidades (SD, HD, Full HD, 4K). Automática: escolhe conforme a sua internet e reduz a qualidade se a reprodução começar a travar",
            listOf("auto" to "Automática (recomendado)", "best" to "Sempre a melhor", "light" to "Sempre a mais leve"),
            settings.qualityMode, remember(settings) { PresetChangeListener(settings, 2) }
        )
    }

    /**
     * Cast-mode dropdown using preset listener integer 3, with keys "auto", "phone" and "direct"
     * compared against castMode.
     */
    @Composable
    private fun renderCastItem(item: ItemScope) {
        SettingsComponents.dropdown(
            "Transmitir para a TV",
            "Automático: filmes e séries são enviados pelo celular (mais estável); canais vão direto para a TV e, se a conexão cair, passam pelo celular. Pelo celular: mantenha o aplicativo aberto",
            listOf("auto" to "Automático (recomendado)", "phone" to "Sempre pelo celular", "direct" to "Sempre direto"),
            settings.castMode, remember(settings) { PresetChangeListener(settings, 3) }
        )
    }

    /**
     * Live stream format dropdown using preset listener integer 4, with keys "auto", "m3u8" and
     * "ts" compared against liveFormat.
     */
    @Composable
    private fun renderLiveFormatItem(item: ItemScope) {
        SettingsComponents.dropdown(
            "Formato do stream ao vivo",
            "Automático: usa MPEG-TS (abre mais rápido) e muda para HLS quando necessário",
            listOf("auto" to "Automático (mais rápido)", "m3u8" to "HLS (.m3u8)", "ts" to "MPEG-TS (.ts)"),
            settings.liveFormat, remember(settings) { PresetChangeListener(settings, 4) }
        )
    }

    /**
     * Channel buffer dropdown using preset listener integer 5, with keys "baixo", "normal" and
     * "alto" compared against buffer.
     */
    @Composable
    private fun renderBufferItem(item: ItemScope) {
        SettingsComponents.dropdown(
            "Tamanho do buffer dos canais",
            "Buffer maior reduz travamentos, mas a troca de canal fica mais lenta. Filmes e séries usam buffer próprio de até 4 minutos",
            listOf("baixo" to "Baixo", "normal" to "Normal", "alto" to "Alto"),
            settings.buffer, remember(settings) { PresetChangeListener(settings, 5) }
        )
    }

    /**
     * Aspect-ratio dropdown using preset listener integer 6 and no description. Keys "fit", "fill"
     * and "zoom" are compared against resize.
     */
    @Composable
    private fun renderResizeItem() {
        SettingsComponents.dropdown(
            "Proporção da tela", null,
            listOf("fit" to "Ajustar", "fill" to "Esticar", "zoom" to "Zoom (preencher)"),
            settings.resize, remember(settings) { PresetChangeListener(settings, 6) }
        )
    }
}
