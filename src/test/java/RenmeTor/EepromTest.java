/*
 * Tests of the Eeprom buttons against the station's tags and the requests it prints; start places
 * one module and downloads and synchronises once for the class. The save tests check that the
 * priority is written before the save order, that Cancel sends nothing, and that an unchanged
 * priority is not written again.
 */
package RenmeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.Test;

public class EepromTest {

	@BeforeClass
	public static void start() throws Exception {
		Program.start("");
		Program.place("8 DI 24V", 0);
		Program.downloadAndSynchronise();
	}

	/** Save to Eeprom on a thread of its own, answered in its priority dialog. */
	private static void saveToEeprom(String priority, String answer) throws Exception {
		Thread save = new Thread(() -> Program.button(" Save to Eeprom").doClick());
		save.start();
		// A null priority leaves the radio choice as read back from the station.
		if (priority != null)
			Program.inWindow(JRadioButton.class, priority).doClick();
		Program.inWindow(JButton.class, answer).doClick();
		save.join(10000);
		// The click must have returned, which shows the dialog closed.
		assertFalse(save.isAlive());
	}

	@Test
	public void saveToEepromWritesTheChosenPriorityThenTheSaveOrderAndCancelStopsIt() throws Exception {
		assertEquals("0", Program.read("NT-RIO,EH"));
		saveToEeprom("Configuration from Eeprom has priority", "Cancel");
		assertEquals("0", Program.read("NT-RIO,EH"));
		// After Cancel, 1.5 seconds pass and still no EL write may have been printed.
		Thread.sleep(1500);
		assertFalse(Program.printed("writeVal.exe?NT-RIO,EL"));

		saveToEeprom("Configuration from Eeprom has priority", "OK");
		Program.waitFor("the save order", () -> Program.printed("writeVal.exe?NT-RIO,EL+0"));
		assertEquals("1", Program.read("NT-RIO,EH"));
		int saved = Program.printed.indexOf("writeVal.exe?NT-RIO,EL+0");
		// The priority write EH+1 must come before the save order EL+0.
		assertTrue(Program.printed.indexOf("writeVal.exe?NT-RIO,EH+1") < saved);

		// the priority read back is Eeprom: OK with it unchanged writes only the save order
		saveToEeprom(null, "OK");
		// Looks for an order after the first one, so the first save is not counted again.
		Program.waitFor("a second save order", () -> Program.printed.indexOf("writeVal.exe?NT-RIO,EL+0", saved + 1) > 0);
		// The first and last EH writes are the same one, so the second save wrote no priority.
		assertEquals(Program.printed.indexOf("writeVal.exe?NT-RIO,EH+"),
				Program.printed.lastIndexOf("writeVal.exe?NT-RIO,EH+"));
	}

	@Test
	public void clearEepromAndClearAllLockReachTheStation() throws Exception {
		assertEquals("0", Program.write("NT-RIO,SBL0.0.1", "1"));
		Program.button(" Clear Eeprom").doClick();
		Program.button(" Clear all Lock").doClick();
		Program.waitFor("the Eeprom cleared", () -> Program.printed("writeVal.exe?NT-RIO,EE+0"));
		// Clear all Lock has reached the station when its lock file is empty.
		Program.waitFor("the locks cleared", () -> Program.get("/RIOLock.cfg").length == 0);
	}
}
