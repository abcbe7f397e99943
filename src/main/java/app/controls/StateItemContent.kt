/*
 * List rows bound to one MutableState (the content of an item { } of a settings or account list),
 * chosen by kind: 7 a new parental PIN typed into the state and saved, 8 the PIN that unlocks the
 * locked categories for this session.
 */
package app.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.ui.browse.runIn
import com.up10.iptv.data.Parental

class StateItemContent(val kind: Int, val state: MutableState<*>) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        @Suppress("UNCHECKED_CAST") val text = state as MutableState<Any?>
        runIn(composer as Composer) {
            // Any kind other than 7 gets the unlock row. The new-PIN check counts characters, and
            // the field keeps only digits, so the check counts digits: "123" is refused with the
            // message, "1234" is saved. The string each branch returns becomes the row's message.
            if (kind == 7) PinRow("Novo PIN do controle parental", "Salvar PIN", "pin-novo", text) { pin ->
                if (pin.length < 4) "O PIN precisa de 4 dígitos ou mais" else { Parental.setPin(pin); "PIN salvo" }
            } else PinRow("PIN para desbloquear nesta sessão", "Desbloquear", "pin-desbloquear", text) { pin ->
                if (Parental.verify(pin)) { Parental.unlocked = true; "Desbloqueado até fechar o aplicativo" } else "PIN incorreto"
            }
        }
        return Unit
    }
}

@Composable
private fun PinRow(label: String, action: String, tag: String, text: MutableState<Any?>, onAction: (String) -> String) {
    // Holds the text that the last button press returned. It starts empty and survives
    // recomposition, but it resets when the row leaves the composition.
    val message = remember { mutableStateOf("") }
    Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null state shows as an empty field. Each edit keeps only the digit characters, so
        // typing "12a4" stores "124". The password transformation masks the characters on screen
        // only; the state holds the real digits.
        OutlinedTextField(
            (text.value ?: "") as String, { text.value = it.filter(Char::isDigit) }, Modifier.weight(1f).testTag(tag),
            label = { Text(label) }, visualTransformation = PasswordVisualTransformation(),
            supportingText = { Text(message.value) },
        )
        // onAction reads the field before it is cleared, so the PIN that was typed is the one
        // checked or saved. An empty field passes "": the new-PIN branch then answers with its
        // length message, and the unlock branch passes "" to Parental.verify.
        OutlinedButton({ message.value = onAction((text.value ?: "") as String); text.value = "" }, Modifier.testTag("$tag-ok")) { Text(action) }
    }
}
