/*
 * Runs the singleton DBAccessImplementation against its user_position table. The tests store, read
 * and delete points, check the tree that DBTest prints, and run DBTest in a child process with an
 * unreachable database URL.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import renletec.TestSupport;

/** user_position in MariaDB: DBTest and the public calls. */
public class DBAccessImplementationTest {

	DBAccessImplementation db = DBAccessImplementation.getInstance();

	/**
	 * Clears the table after each test so no rows carry over.
	 */
	@After
	public void empty() {
		db.deleteAllPoints();
	}

	@Test
	public void storesReadsAndDeletesPoints() {
		db.deleteAllPoints();
		assertNull(db.getLastScoId("C1", "ana"));
		// The arguments are course URL, course id, user, sco id, path and point.
		assertTrue(db.storeLastSco("file:/c1/", "C1", "ana", "S1", "ORG I1", "12.5"));
		assertTrue(db.storeLastSco("file:/c2/", "C2", "ana", "S2", "ORG ", "0"));
		assertEquals("S1", db.getLastScoId("C1", "ana"));
		assertEquals("ORG I1", db.getScoPath("S1"));
		assertEquals("12.5", db.getScoPoint("S1", "ana"));
		assertNull(db.getScoPoint("S1", "bob"));

		Vector all = db.getAllPoints();
		// getAllPoints returns six column vectors, in the order course id, user, sco id, path,
		// point, course URL.
		assertEquals(6, all.size());
		assertEquals(Arrays.asList("C1", "ana", "S1", "ORG I1", "12.5", "file:/c1/"), Arrays.asList(
				((Vector) all.get(0)).get(0), ((Vector) all.get(1)).get(0), ((Vector) all.get(2)).get(0),
				((Vector) all.get(3)).get(0), ((Vector) all.get(4)).get(0), ((Vector) all.get(5)).get(0)));

		// Deletes only ana's C1 row; the C2 row stays.
		assertTrue(db.deleteLastSco("C1", "ana"));
		assertNull(db.getLastScoId("C1", "ana"));
		assertEquals("S2", db.getLastScoId("C2", "ana"));
		assertTrue(db.deleteAllPoints());
		// With no rows the columns are still returned, each one empty.
		assertEquals(0, ((Vector) db.getAllPoints().get(0)).size());
	}

	@Test
	public void dbTestPrintsStoredPathAsTree() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			DBTest.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String text = out.toString("UTF-8");
		// Each path element is printed on its own line after a dash, with two more spaces of
		// indent per level.
		assertTrue(text, text.contains("El último SCO es:\n"
				+ "-ORG-EE97748F-5B07-81CA-02DD-F8C53D4FB419\n"
				+ "  -ITEM-CDB52BA7-6169-5DE4-E468-87BA1214AECD\n"
				+ "    -ITEM-36B590F2-E780-3E11-CA59-2123602D12AB\n"
				+ "      -ITEM-C6BEB01B-255A-A280-2E0B-BA82F5A3C5EA\n"
				+ "y el punto de reproducción es: 25.3547"));
	}

	@Test
	public void unreachableDatabaseFailsWithItsCause() throws Exception {
		// Port 1 on localhost gives the connection failure, which DBTest must let escape as an
		// IllegalStateException.
		File out = TestSupport.child("url=jdbc:mysql://localhost:1/osami", null, "db.DBTest");
		TestSupport.waitForOutput(out, "Exception in thread \"main\" java.lang.IllegalStateException: com.mysql.jdbc.exceptions");
	}
}
