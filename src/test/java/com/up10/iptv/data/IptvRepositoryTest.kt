/*
 * Drives the shared IptvApp.repository against a local stub panel. It covers Xtream login and
 * saved servers, the live, movie and series sections, VOD and series info, EPG, pasted-link
 * parsing, M3U lists, and parental and adult filtering. The tests share the repository and
 * IptvApp.settings. Each test that needs an account logs in itself, and the wrong-account test
 * expects no saved server and no credentials.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class IptvRepositoryTest {
    /**
     * Starts the stub panel. The base is an http URL with host and port, which the later
     * removePrefix and replace calls rely on.
     */
    private val base = StubServer.start()
    private val repo = IptvApp.repository

    /**
     * Maps each section item to its id: the stream id for live and VOD, otherwise the series id.
     * Any other item type fails the cast.
     */
    private fun ids(s: Section<*>) = s.items.map { (it as? LiveStream)?.streamId ?: (it as? VodStream)?.streamId ?: (it as SeriesItem).seriesId }

    @Test fun xtreamPanel() = runBlocking<Unit> {
        // Login takes a URL with no scheme and with the player_api.php path, and its success text
        // starts with the account status.
        assertTrue(repo.login("${base.removePrefix("http://")}/player_api.php", "demo", "1234").getOrThrow().startsWith("Conectado · conta Active · até "))
        // The saved server is the normalised base, and an account lookup also matches that base
        // with a trailing slash.
        assertEquals(listOf(base), repo.savedServers)
        assertEquals("demo" to "1234", repo.accountFor("$base/"))
        assertTrue(repo.testServer(base, null, null).isSuccess)
        val live = repo.liveSectionsRaw()
        // Live sections come as all, then kids, then one per panel category, then other, in that
        // order.
        assertEquals(listOf("all", "kids", "1", "2", "3", "4", "other"), live.map { it.category.id })
        // The all section holds every channel in the repository's own order, 102 before 101, and
        // the other section holds only 105.
        assertEquals(listOf(102, 101, 103, 104, 105), ids(live[0]))
        assertEquals(listOf(103), ids(live[1]))
        assertEquals(listOf(105), ids(live.last()))
        // With the query ACAO the all section keeps only channel 102.
        assertEquals(listOf(102), ids(repo.liveSectionsRaw("ACAO")[0]))
        val movies = repo.movieSectionsRaw()
        assertEquals(listOf(202, 201, 203), ids(movies[0]))
        assertEquals(listOf("all", "kids", "11", "12"), movies.map { it.category.id })
        assertEquals(listOf(301), ids(repo.seriesSectionsRaw()[0]))
        assertEquals("Uma equipe atravessa a serra.", repo.vodInfo(201)?.plot)
        assertEquals(listOf("Chegada", "Raízes"), repo.seriesInfo(301).episodes!!["1"]!!.map { it.title })
        // Exactly one programme of channel 101's guide is on air now, and channel 105 has no
        // guide, so it gets an empty list, not an error.
        val epg = repo.epg(101)
        assertEquals(listOf("Jornal da Manhã", "Economia", "Tarde Informativa"), epg.map { it.title })
        assertEquals("As notícias do dia.", epg.single { it.isLive() }.description)
        assertEquals(emptyList<Program>(), repo.epg(105))
    }

    @Test fun wrongAccountIsRefusedAndNothingKept() = runBlocking<Unit> {
        // A wrong password fails with the panel's message. The failed login saves no server and no
        // credentials, so the EPG then comes back empty, and an empty URL fails the server test.
        assertEquals("Usuário ou senha incorretos", repo.testServer(base, "demo", "errada").exceptionOrNull()?.message)
        assertTrue(repo.login(base, "demo", "errada").isFailure)
        assertTrue(repo.savedServers.isEmpty())
        assertNull(repo.credentials)
        assertEquals(emptyList<Program>(), repo.epg(101))
        assertTrue(repo.testServer("", "demo", "1234").isFailure)
    }

    @Test fun savedServersAndAccounts() = runBlocking<Unit> {
        // The same stub under another host name, so the two count as separate saved servers.
        val other = base.replace("127.0.0.1", "localhost")
        repo.login(base, "demo", "1234").getOrThrow()
        repo.login(other, "demo", "1234").getOrThrow()
        assertEquals(listOf(base, other), repo.savedServers)
        // Updating the base to itself keeps it as the current server.
        repo.updateBaseUrl(base, base)
        assertEquals(base, repo.getBaseUrl())
        // Removing the second server also drops its account, while the current credentials stay
        // demo and 1234.
        repo.removeServer(other)
        assertEquals(listOf(base), repo.savedServers)
        assertNull(repo.accountFor(other))
        assertEquals(Credentials("demo", "1234"), repo.credentials)
    }

    @Test fun pastedLinks() {
        // A get.php link gives an http base with port, the user and the URL-decoded password. A
        // /live/user/pass path gives the same fields, and a bare host gives null credentials.
        assertEquals(IptvRepository.Link("http://h.tv:8080", "ana", "p w"), repo.parseLink("h.tv:8080/get.php?username=ana&password=p%20w&type=m3u"))
        assertEquals(IptvRepository.Link("https://h.tv", "u", "p"), repo.parseLink("https://h.tv/live/u/p/12.ts"))
        assertEquals(IptvRepository.Link("http://host:8080", null, null), repo.parseLink("host:8080"))
        // Normalising trims spaces, adds http, and drops the path and query.
        assertEquals("http://h.tv:8080", repo.normalizeUrl(" h.tv:8080/player_api.php?x=1 "))
    }

    @Test fun m3uList() = runBlocking<Unit> {
        val link = "$base/get.php?username=demo&password=1234&type=m3u_plus"
        // Testing a list only counts its channels and does not switch the repository to M3U mode.
        assertEquals("Lista OK: 5 canais", repo.testM3u(link).getOrThrow())
        assertFalse(repo.isM3u)
        // Loading switches to M3U mode and saves the list under its name. The empty EPG argument
        // becomes an xmltv URL built from the link's host and account.
        assertEquals("Lista carregada: 5 canais", repo.loadM3u(link, "Casa", "").getOrThrow())
        assertTrue(repo.isM3u && repo.isCurrentM3u(link))
        assertEquals(listOf(IptvRepository.SavedM3u(link, "Casa", "$base/xmltv.php?username=demo&password=1234")), repo.savedM3us)
        val live = repo.liveSectionsRaw()
        // In M3U mode the section ids are the group names from the list, placed between all, kids
        // and other.
        assertEquals(listOf("all", "kids", "Notícias", "Esportes", "Infantil", "Adultos XXX", "other"), live.map { it.category.id })
        val url = repo.liveUrl(live[0].items[0])
        // The live URL is built in Xtream form from the list's account, and the stub answers it
        // with 0x47, the MPEG-TS sync byte.
        assertEquals("$base/live/demo/1234/101.ts", url)
        IptvApp.http.newCall(Request.Builder().url(url!!).build()).execute().use { assertEquals(0x47, it.body!!.bytes()[0].toInt()) }
        // Saving a selection renames the saved list and keeps its EPG URL.
        repo.saveM3uSelection(link, "Sala")
        assertEquals("Sala", repo.savedM3us.single().name)
        assertEquals("$base/xmltv.php?username=demo&password=1234", repo.savedM3us.single().epg)
        repo.deleteM3u(repo.savedM3us.single())
        assertTrue(repo.savedM3us.isEmpty())
        // A refused list reports the HTTP status. An answer with no channel lines reports an empty
        // list, and an empty link fails.
        assertEquals("HTTP 401", repo.testM3u("$base/get.php?username=demo&password=errada").exceptionOrNull()?.message)
        assertEquals("Lista M3U sem canais", repo.testM3u("$base/player_api.php?username=demo&password=1234&action=get_live_categories").exceptionOrNull()?.message)
        assertTrue(repo.testM3u("").isFailure)
    }

    @Test fun parentalLocksAndAdultContent() = runBlocking<Unit> {
        val settings = IptvApp.settings
        repo.login(base, "demo", "1234").getOrThrow()
        // With hideAdult on, adult channel 104 leaves the all section but stays in its own
        // category 4.
        settings.hideAdult = true
        var live = repo.liveSectionsOf()
        assertFalse(104 in ids(live[0]))
        assertEquals(listOf(104), ids(live.single { it.category.id == "4" }))
        settings.hideAdult = false
        Parental.setPin("4321")
        settings.parentalOn = true
        Parental.lockNow()
        // autoLockAdult locks only the adult-named category, and stores it as kind:id.
        Parental.autoLockAdult("live", listOf(Category("4", "Adultos XXX"), Category("1", "Notícias")))
        assertEquals(setOf("live:4"), settings.lockedCategories)
        live = repo.liveSectionsOf()
        // While locked, 104 leaves the all section, yet its category still shows until hideLocked
        // is set.
        assertEquals(listOf(102, 101, 103, 105), ids(live[0]))
        assertTrue(live.any { it.category.id == "4" })
        settings.hideLocked = true
        assertFalse(repo.liveSectionsOf().any { it.category.id == "4" })
        assertFalse(Parental.verify("0000"))
        assertTrue(Parental.verify("4321"))
        // Unlocking brings 104 back. lockNow locks again, and toggleLock on live 4 then removes
        // that category's lock.
        Parental.unlocked = true
        assertTrue(104 in ids(repo.liveSectionsOf()[0]))
        Parental.lockNow()
        assertTrue(Parental.active)
        Parental.toggleLock("live", "4")
        assertTrue(104 in ids(repo.liveSectionsOf()[0]))
    }
}
