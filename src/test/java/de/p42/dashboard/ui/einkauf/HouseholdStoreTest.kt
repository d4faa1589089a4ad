/*
 * HouseholdStore's replay of the offline queue against the backend stand-in: an entry the server
 * refuses is dropped and counted, one answered with 401 stays queued.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.Backend
import de.p42.dashboard.data.HouseholdStore
import de.p42.dashboard.data.OfflineChanges
import de.p42.stub.P42Stub
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HouseholdStoreTest {
    @get:Rule val backend = Backend()

    /** A loaded store with changes queued while the backend was stopped: a check of an item that
     *  does not exist (refused later with 404), the removal of Joghurt (id 6) and Nudeln (id 5)
     *  set to 3, then to 5. */
    private fun queued(): HouseholdStore = runBlocking {
        HouseholdStore(backend.app, backend.app.api).apply {
            load()
            backend.stub.stop()
            change("PATCH", "/api/haushalt/items/999", buildJsonObject { put("checked", true) }) { it }
            change("DELETE", "/api/haushalt/items/6") { OfflineChanges.remove(it, 6) }
            for (q in listOf(3, 5)) {
                change("PATCH", "/api/haushalt/items/5", buildJsonObject { put("quantity", q) }) {
                    OfflineChanges.quantity(it, 5, q.toDouble(), "stk")
                }
            }
            assertTrue(offline)
            assertEquals(4, pending)
            assertTrue(data!!.items.none { it.id == 6 })
        }
    }

    @Test fun aRefusedEntryIsDroppedAndCountedTheRestArrivesInOrder() = runBlocking {
        val store = queued()
        backend.stub.restart()
        store.load()
        assertEquals(0, store.pending)
        assertEquals(false, store.offline)
        assertEquals("1 Offline-Änderung(en) ließen sich nicht übernehmen (inzwischen anders geändert).", store.error)
        assertTrue(backend.stub.findItems("Joghurt").isEmpty())
        assertEquals(5.0, backend.stub.findItems("Nudeln").single()["quantity"]!!.jsonPrimitive.double, 0.0)
    }

    @Test fun anEntryAnswered401StaysQueued() = runBlocking {
        val store = queued()
        // A fresh stand-in on the same port knows no session.
        val other = P42Stub().start(backend.stub.port)
        try {
            store.load()
        } finally {
            other.stop()
        }
        assertEquals(4, store.pending)
        assertEquals("Nicht angemeldet.", store.error)
    }
}
