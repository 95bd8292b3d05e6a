/*
 * Checks the program's monitoring windows against a Station on a local port. The class setup
 * starts the program once and lays an 8 DI module into slot 0 and a 2 AI 2 AO module into slot 2,
 * so every test shares one table and one station. Each test restarts monitoring and opens a slot's
 * window by a double click. It then acts through the window's LEDs, fields and right-click menus,
 * and checks both the screen and the tags and RIOLock.cfg read back over HTTP.
 */
package RenmeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draveVio.ModuleModel.moduleModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class MonitoringTest {

	@BeforeClass
	public static void start() throws Exception {
		Program.start("");
		Program.place("8 DI 24V", 0);
		Program.place("2 AI 2 AO 16 bit", 2);
	}

	/**
	 * Stops any run left by an earlier test, and downloads again when the disabled button shows
	 * the program is not synchronised, as after a station restart; only then does it start a fresh
	 * run.
	 */
	private static void startMonitoring() throws Exception {
		if (Program.rio.linker.islinked())
			Program.rio.monitorcontrol.getButton().doClick();
		if (!Program.rio.monitorcontrol.getButton().isEnabled())
			Program.downloadAndSynchronise();
		Program.rio.monitorcontrol.getButton().doClick();
		assertEquals("Stop Monitoring", Program.rio.monitorcontrol.getButton().getText());
	}

	/** A double click on the slot, then its monitoring window once it has values. */
	private static moduleDialogMonitoring open(int slot) throws Exception {
		// Column 1 holds the module, and a click count of 2 makes this a double click; the next
		// line relies on the window being listed by the time dispatchEvent returns.
		Rectangle cell = Program.rio.table.getCellRect(slot, 1, true);
		Program.rio.table.dispatchEvent(new MouseEvent(Program.rio.table, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
		moduleDialogMonitoring dialog = (moduleDialogMonitoring) Program.rio.monitorcontrol.listMonitorDialog.lastElement();
		assertEquals(slot, dialog.getSlot());
		assertTrue(dialog.isShowing());
		assertEquals("Monitoring", Program.rio.table.getValueAt(slot, 2));
		return dialog;
	}

	private static List<JPanel> leds(moduleDialogMonitoring dialog) {
		List<JPanel> leds = new ArrayList<JPanel>();
		// LEDs are matched by simple class name, and the list keeps the order of the component
		// tree, which the tests take as bit order.
		for (JPanel p : Program.all(dialog, JPanel.class))
			if (p.getClass().getSimpleName().equals("bitLEDPanel"))
				leds.add(p);
		return leds;
	}

	/** Whether the LED is painted green, as the user sees it. */
	private static boolean lit(JPanel led) {
		// Only an exact Color.GREEN at this one pixel of a fixed 40 by 20 image counts as lit.
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		led.paint(image.getGraphics());
		return image.getRGB(26, 11) == Color.GREEN.getRGB();
	}

	/** The right-click menu on that part of a monitoring window, and one of its items. */
	private static JMenuItem menu(Component target, String item) throws Exception {
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		return Program.inWindow(JMenuItem.class, item);
	}

	/** A menu item that asks for a value, answered from another thread. */
	private static void menuWithValue(Component target, String item, String value) throws Exception {
		JMenuItem menuItem = menu(target, item);
		// The click runs on its own thread because it waits for the dialog it opens; this thread
		// answers the dialog, then waits at most 10 s for the click to end.
		Thread t = new Thread(() -> menuItem.doClick());
		t.start();
		JOptionPane pane = Program.inWindow(JOptionPane.class, null);
		Program.find(pane, JTextField.class, null).setText(value);
		Program.find(pane, JButton.class, "OK").doClick();
		t.join(10000);
	}

	private static String label(JPanel led) throws Exception {
		java.lang.reflect.Field label = led.getClass().getDeclaredField("label");
		label.setAccessible(true);
		return (String) label.get(led);
	}

	private static String bits() throws Exception {
		// The station gives byte 0 of slot 0 as eight 0/1 characters, highest bit first, so bit 5
		// alone reads 00100000.
		return Program.read("NT-RIO,SB0.0,b");
	}

	@Test
	public void aSlotsWindowFollowsTheStationAndClosesOnExitStopAndLostSynchronisation() throws Exception {
		// A word lock is made on the station before monitoring starts, so the check below shows
		// that the program picked up a lock it did not make.
		Program.write("NT-RIO,SWL2.4,d", "9");
		startMonitoring();
		assertFalse(Program.button(" Download to RIO").isEnabled());
		assertFalse(Program.button("Swap").isEnabled());
		assertTrue(Renmetor.lockhandle.getLock(2, 4, Lock.DATASIZE_WORD, 0).isValidLock());

		moduleDialogMonitoring bits = open(0);
		assertEquals(8, leds(bits).size());
		Program.write("NT-RIO,SB0.0.3", "1");
		Program.waitFor("LED 3", () -> lit(leds(bits).get(3)));
		assertFalse(lit(leds(bits).get(2)));
		Program.write("NT-RIO,SB0.0.3", "0");
		Program.waitFor("LED 3 off", () -> !lit(leds(bits).get(3)));

		Program.find(bits, JButton.class, "Exit").doClick();
		assertFalse(bits.isDisplayable());
		assertEquals("-", Program.rio.table.getValueAt(0, 2));
		assertTrue(Program.rio.monitorcontrol.listMonitorDialog.isEmpty());

		moduleDialogMonitoring channels = open(2);
		// Inputs come before outputs, 16 bits each, so field n is the word at offset 2n: field 1
		// is offset 2, and field 3 is offset 6.
		List<JTextField> fields = Program.all(channels, JTextField.class);
		assertEquals(4, fields.size());
		Program.write("NT-RIO,SW2.2,d", "1234");
		Program.waitFor("channel input 1", () -> fields.get(1).getText().equals("1234"));

		Program.rio.monitorcontrol.getButton().doClick();
		assertFalse(channels.isDisplayable());
		assertEquals("Start Monitoring", Program.rio.monitorcontrol.getButton().getText());
		assertTrue(Program.button(" Download to RIO").isEnabled());

		// A restarted station has lost its configuration and reports no synchronisation, so the
		// window closes, monitoring stops and the button stays disabled until a new download.
		startMonitoring();
		moduleDialogMonitoring again = open(0);
		Program.restartStation();
		Program.waitFor("the window closed", () -> !again.isDisplayable());
		Program.waitFor("monitoring stopped", () -> "Start Monitoring".equals(Program.rio.monitorcontrol.getButton().getText()));
		assertFalse(Program.rio.monitorcontrol.getButton().isEnabled());
	}

	@Test
	public void theRightClickMenuSetsAndLocksBitsAndWritesAndLocksChannels() throws Exception {
		startMonitoring();
		moduleDialogMonitoring bitsWindow = open(0);
		List<JPanel> leds = leds(bitsWindow);

		menu(leds.get(5), "Set '1'").doClick();
		Program.waitFor("bit 5 set", () -> bits().equals("00100000"));
		menu(leds.get(5), "Set '0'").doClick();
		Program.waitFor("bit 5 cleared", () -> bits().equals("00000000"));

		menu(leds.get(1), "Lock to '1'").doClick();
		Program.waitFor("bit 1 locked", () -> bits().equals("00000010"));
		// The bit lock forces the bit on every read, so this write of 0 changes nothing.
		Program.write("NT-RIO,SB0.0.1", "0");
		assertEquals("00000010", bits());
		Program.waitFor("the lock's ID", () -> Renmetor.lockhandle.getLock(0, 0, Lock.DATASIZE_BIT, 1).isValidLock());
		menu(leds.get(1), "Lock to '0'").doClick();
		Program.waitFor("bit 1 locked to 0", () -> bits().equals("00000000"));
		menu(leds.get(1), "Unlock").doClick();
		// RIOLock.cfg holds 10 bytes per lock, so an empty file means no lock of any kind is left.
		Program.waitFor("the lock deleted", () -> Program.get("/RIOLock.cfg").length == 0);

		Program.find(bitsWindow, JButton.class, "Exit").doClick();
		moduleDialogMonitoring channels = open(2);
		List<JTextField> fields = Program.all(channels, JTextField.class);
		menuWithValue(fields.get(3), "Write a value", "77");
		Program.waitFor("channel output 1 written", () -> Program.read("NT-RIO,SW2.6,d").equals("77"));

		menuWithValue(fields.get(0), "Lock a value", "abc");
		// A non-numeric value is refused; the one-second pause gives a late lock time to show up
		// before the check.
		Program.waitFor("the refusal", () -> Program.printed("not a correct value abc"));
		Thread.sleep(1000);
		assertEquals(0, Program.get("/RIOLock.cfg").length);

		menuWithValue(fields.get(0), "Lock a value", "55");
		Program.waitFor("channel input 0 locked", () -> fields.get(0).getText().equals("55"));
		Program.write("NT-RIO,SW2.0,d", "3");
		// The word lock outlasts the write, so the station still reads 55.
		assertEquals("55", Program.read("NT-RIO,SW2.0,d"));
		Program.waitFor("the lock's ID", () -> Renmetor.lockhandle.getLock(2, 0, Lock.DATASIZE_WORD, 0).isValidLock());
		menu(fields.get(0), "Unlock").doClick();
		Program.waitFor("channel input 0 unlocked", () -> fields.get(0).getText().equals("3"));
	}

	@Test
	public void byteAndDoubleWordChannelsReadTheirSlotsTagsAndASecondBitRowTakesTheUpperMaskBits() throws Exception {
		startMonitoring();
		// By the tags expected below, the inputs are 4-byte words at offsets 0 and 4 of slot 5,
		// and the outputs are single bytes at offsets 8 and 9.
		moduleModel channels = new moduleModel("2 AI 32 bit 2 AO 8 bit");
		channels.setInputsDef(2, 0, 4, 0);
		channels.setOutputsDef(2, 8, 1, 0);
		Program.rio.table.putModuleintoSlot(5, channels.getsimplemoduleModel());
		moduleDialogMonitoring window = open(5);
		Program.waitFor("the channels' tags",
				() -> Program.printed("+NT-RIO,SD5.0,d+NT-RIO,SD5.4,d+NT-RIO,SB5.8,d+NT-RIO,SB5.9,d"));
		Program.find(window, JButton.class, "Exit").doClick();

		moduleModel bits = new moduleModel("8 DI 8 DO");
		// With input bits 0x00FF and output bits 0xFF00, LED 7 is the last input, labelled I 7,
		// and LED 8 is the first output, labelled O 8.
		bits.setInputsDef(16, 0, 0, 0x00FF);
		bits.setOutputsDef(16, 0, 0, 0xFF00);
		Program.rio.table.putModuleintoSlot(5, bits.getsimplemoduleModel());
		window = open(5);
		assertEquals("I 7", label(leds(window).get(7)));
		assertEquals("O 8", label(leds(window).get(8)));
		Program.find(window, JButton.class, "Exit").doClick();
		// Slot 5 is emptied again because every test in this class shares the table.
		Program.rio.table.putModuleintoSlot(5, Program.module("Empty"));
	}
}
