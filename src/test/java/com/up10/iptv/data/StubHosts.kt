package com.up10.iptv.data

import com.up10.iptv.IptvApp
import stubs.StubServer

/** Points the services' host settings at the stand-ins (stubs/) and returns their base URL. */
fun useStubHosts(): String {
    val base = StubServer.start()
    IptvApp.settings.apply {
        scoresHost = base
        channelTableBase = "$base/ativa"
        licenseSite = "$base/ativa"
        updateUrl = "$base/ativa/versao.json"
        speedTestUrl = "$base/ativa/teste"
        epgGuides = "$base/ativa/guia.xml.gz"
        aiUrl = "$base/ai"
    }
    return base
}
