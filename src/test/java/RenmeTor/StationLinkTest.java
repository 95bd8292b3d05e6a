/*
 * Checks how the program follows its link to the station. It covers synchronisation after a
 * download and its loss when the table changes, and monitoring stopping when the station goes
 * away. It also checks that the cut-off is refused once the station answers again.
 */
package RenmeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

public class StationLinkTest {

	@BeforeClass
	public static void start() throws Exception {
		Program.start("");
		Program.place("8 DI 24V", 0);
	}

	/**
	 * The second label of the control panel shows the station's state, such as CON_OK or CON_PB.
	 */
	private static String state() {
		return Program.all(Renmetor.controlPanel, JLabel.class).get(1).getText();
	}

	@Test
	public void afterADownloadTheNextCyclesSynchroniseAndAChangedSlotDropsIt() throws Exception {
		assertFalse(Program.button(" Save to Eeprom").isEnabled());
		Program.downloadAndSynchronise();
		assertTrue(Program.button(" Save to Eeprom").isEnabled());

		// Changing a slot drops synchronisation at once, and the 2.5 s sleep shows that later
		// cycles do not bring it back without a download.
		Program.place("8 DO 24V", 1);
		assertFalse(Program.button(" Save to Eeprom").isEnabled());
		assertFalse(Program.rio.monitorcontrol.getButton().isEnabled());
		Thread.sleep(2500);
		assertFalse(Program.rio.monitorcontrol.getButton().isEnabled());
	}

	@Test
	public void monitoringWhoseCyclesStallStopsByItselfAndACutOffStationIsRefused() throws Exception {
		Program.downloadAndSynchronise();
		Program.rio.monitorcontrol.getButton().doClick();
		assertEquals("Stop Monitoring", Program.rio.monitorcontrol.getButton().getText());
		assertTrue(Program.rio.linker.islinked());

		Program.station.stop();
		Program.waitFor("CON_PB", () -> Program.history("Station CON_PB"));
		assertEquals("CON_PB", state());
		Program.waitFor("monitoring to stop", () -> !Program.rio.linker.islinked());
		Program.waitFor("the monitoring button", () -> "Start Monitoring".equals(Program.rio.monitorcontrol.getButton().getText()));
		assertTrue(Program.button(" Download to RIO").isEnabled());

		// While the station is unreachable, the cut-off is taken and logged; after the restart
		// below, the same call returns false.
		assertTrue(Renmetor.controlPanel.DisconnectStationfromNetwork(false, true));
		assertTrue(Program.history(ControlPanel.CUT_OFF));

		Program.restartStation();
		Program.waitFor("CON_OK", () -> "CON_OK".equals(state()));
		assertFalse(Renmetor.controlPanel.DisconnectStationfromNetwork(false, true));
	}
}
