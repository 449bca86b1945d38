/*
 * Checks BeaconTable through the application context. Ids written through one opening are seen by
 * a fresh opening, so rows outlive the table object. Lookups and listings return the matching ids
 * joined as text with no separator, and an empty result is empty text.
 */
package free.Malyalamvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BeaconTableTest extends AppTestCase {

    private static BeaconTable openTable() {
        return new BeaconTable(RuntimeEnvironment.getApplication()).open();
    }

    @Test
    public void marksListsAndClearsIdsAcrossOpenings() {
        BeaconTable table = openTable();
        table.insertBeacon(101);
        table.insertBeacon(205);
        assertEquals("101", table.getBeaconById(101));
        // The test expects the listing in insertion order: "101" then "205" gives "101205".
        assertEquals("101205", openTable().getAllBeacons());
        assertTrue(table.deleteBeacon(101));
        // A new opening after the delete finds nothing, so the delete reached the stored rows.
        assertEquals("", openTable().getBeaconById(101));
        assertEquals("205", table.getAllBeacons());
    }

    @Test
    public void duplicatesAreKeptAndDeletedTogetherAndEmptyLookupsGiveEmptyText() {
        BeaconTable table = openTable();
        assertEquals("", table.getBeaconById(101));
        assertEquals("", table.getAllBeacons());
        table.insertBeacon(101);
        table.insertBeacon(101);
        // Both duplicate rows are kept, so the lookup joins them as "101101".
        assertEquals("101101", table.getBeaconById(101));
        assertTrue(table.deleteBeacon(101));
        assertEquals("", table.getAllBeacons());
        // A delete that matches no row reports false.
        assertFalse(table.deleteBeacon(101));
    }
}
