/*
 * The assistant's entry in a list (the content of an item { }): a row that opens the AI screen
 * (route "ai").
 */
package com.up10.iptv.ai

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.browse.runIn
import navigation.NavRequests

class AiItemContent(val context: Context, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        runIn(composer as Composer) {
            Text("🤖 Assistente: peça um filme, canal ou jogo", Modifier.fillMaxWidth().clickable { NavRequests.open("ai") }.padding(12.dp).testTag("assistente"))
        }
        return Unit
    }
}
