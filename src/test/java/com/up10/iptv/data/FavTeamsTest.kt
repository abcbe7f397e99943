/*
 * Checks the shared favourite-team store: toggling adds or removes a team, and teams match by name
 * whatever the letter case.
 */
package com.up10.iptv.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavTeamsTest {
    @Test fun favouriteTeamsMatchByNormalisedName() {
        val fla = Team(name = "Flamengo")
        // The version is read first because the store is shared, so only its rise by one is
        // checked.
        val v = FavTeams.version
        FavTeams.toggle(fla)
        assertTrue(FavTeams.has(Team(name = "FLAMENGO")))
        assertEquals(v + 1, FavTeams.version)
        // Flamengo is the away side here, so any also checks the away team.
        assertTrue(FavTeams.any(Game("1", "L", Team(name = "Vasco"), fla, 0L)))
        FavTeams.toggle(Team(name = ""))
        assertFalse(FavTeams.has(Team(name = "")))
        FavTeams.toggle(fla)
        assertFalse(FavTeams.has(fla))
    }
}
