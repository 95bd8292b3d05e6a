/*
 * GUI tests of the RIO configuration tab, run against one window that Program.start opens for the
 * whole class. They cover dragging catalogue modules into slots and deleting them, the parameter
 * dialog a double click opens, and downloading and uploading the configuration file together with
 * the swap flag. Most tests begin with clear, so they do not depend on what slots earlier tests
 * left filled.
 */
package RenmeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigRIOTest {

	/**
	 * The exact file the download test expects to be posted to /rio.cfg for the slots and swap
	 * setting it builds; the last test alters it and posts it back for uploading.
	 */
	private static final byte[] CONFIG = {'c', 'f', 'g', 'J', 0, 9, 2, 0, 0x11, 2, 0, 0, 2, 0, 0x31,
			0, 4, 1, 5, 0, 0x61};

	@BeforeClass
	public static void start() throws Exception {
		Program.start("");
	}

	/**
	 * Places Empty in slots 0 to 7 so a test starts from an empty table.
	 */
	private static void clear() {
		for (int i = 0; i < 8; i++)
			Program.place("Empty", i);
	}

	/**
	 * Calls the table's DropTarget directly with a synthetic drop whose transferable is the given
	 * Module. The accept, reject and complete overrides do nothing, so the drop runs without a
	 * real drag session and the result is read from the slot afterwards.
	 */
	private static void drop(Module module, int row) {
		DropTarget target = Program.rio.table.getDropTarget();
		Rectangle cell = Program.rio.table.getCellRect(row, 1, true);
		// The point is 5 pixels inside the cell of column 1, so it falls on that row and not on a
		// border.
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(cell.x + 5, cell.y + 5),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
			public Transferable getTransferable() {
				return module;
			}
			public void acceptDrop(int action) {
			}
			public void dropComplete(boolean success) {
			}
			public void rejectDrop() {
			}
		});
	}

	@Test
	public void aModuleDraggedFromTheCatalogueFillsAnEmptySlotOnlyAndDeleteEmptiesIt() throws Exception {
		clear();
		CatalogTree tree = Program.find(Program.frame, CatalogTree.class, null);
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		// Expanding row 1 on the event thread makes row 2 its first child, the leaf that is
		// dragged below.
		SwingUtilities.invokeAndWait(() -> tree.expandRow(1));
		robot.waitForIdle();
		Rectangle leaf = tree.getPathBounds(tree.getPathForRow(2));
		Point from = tree.getLocationOnScreen();
		from.translate(leaf.x + 10, leaf.y + leaf.height / 2);
		Rectangle cell = Program.rio.table.getCellRect(3, 1, true);
		Point to = Program.rio.table.getLocationOnScreen();
		to.translate(cell.x + 20, cell.y + cell.height / 2);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The cursor moves in 20 steps instead of jumping, so the drag gesture recogniser sees a
		// real drag.
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// The drop arrives asynchronously through drag and drop, so the test polls instead of
		// asserting at once.
		Program.waitFor("the dropped module", () -> Program.slot(3).GetID() == 0x11);
		assertEquals("8 DI 24V", Program.slot(3).toString());

		drop(Program.module("8 DI 24V"), 4);
		assertEquals(0x11, Program.slot(4).GetID());
		Module occupied = Program.slot(4);
		// Dropping onto an occupied slot must keep the very same Module object, checked by
		// identity.
		drop(Program.module("8 DO 24V"), 4);
		assertTrue(occupied == Program.slot(4));

		Program.rio.table.setRowSelectionInterval(4, 4);
		// Delete with row 4 selected empties that slot.
		Program.rio.table.keyPressed(new KeyEvent(Program.rio.table, KeyEvent.KEY_PRESSED, 0, 0,
				KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		assertEquals(0, Program.slot(4).GetID());
		Program.rio.table.clearSelection();
		// With no row selected, neither Delete nor Enter may touch slot 3.
		for (int key : new int[] {KeyEvent.VK_DELETE, KeyEvent.VK_ENTER})
			Program.rio.table.keyPressed(new KeyEvent(Program.rio.table, KeyEvent.KEY_PRESSED, 0, 0, key,
					KeyEvent.CHAR_UNDEFINED));
		assertEquals(0x11, Program.slot(3).GetID());

		// While configuration is not allowed the tree starts no drag. The path ends 16 pixels
		// below the first one, and slot 4, emptied above, must stay empty.
		tree.setConfigNotAllowed();
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20 + 16);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// Leaves time for any drop to arrive before the assertion.
		Thread.sleep(500);
		// Restored before the assertion, so later tests can still drag even if it fails.
		tree.setConfigAllowed();
		assertEquals(0, Program.slot(4).GetID());
	}

	@Test
	public void aDoubleClickOpensTheParameterDialogWhoseOkWritesTheChosenValuesIntoTheModule() throws Exception {
		clear();
		Program.place("8 DI 24V", 0);
		Module module = Program.slot(0);
		// The default byte 0x20 is the delay's default of 2 shifted left by 4, with the filter bit
		// at 0.
		assertArrayEquals(new byte[] {0x20}, module.getConfigParameters());
		Rectangle cell = Program.rio.table.getCellRect(0, 1, true);
		// The click runs on its own thread because the parameter dialog is modal and dispatchEvent
		// does not return until it closes.
		Thread click = new Thread(() -> Program.rio.table.dispatchEvent(new MouseEvent(Program.rio.table,
				MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false,
				MouseEvent.BUTTON1)));
		click.start();
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(Program.inWindow(JComboBox.class, null));
		JComboBox filter = Program.all(dialog, JComboBox.class).get(0);
		JComboBox delay = Program.all(dialog, JComboBox.class).get(1);
		assertEquals("Filter 3 ms", filter.getSelectedItem().toString());
		assertEquals("2", delay.getSelectedItem().toString());
		// Filter index 1 is value 1 at bit 0 and delay index 3 is 6 shifted by 4, so OK should
		// write 0x01 | 0x60 = 0x61.
		filter.setSelectedIndex(1);
		delay.setSelectedIndex(3);
		Program.find(dialog, JButton.class, "OK").doClick();
		// Waits for the modal dispatch to return once OK has closed the dialog.
		click.join(10000);
		assertArrayEquals(new byte[] {0x61}, module.getConfigParameters());
	}

	@Test
	public void downloadPostsTheConfigurationAndUploadRefillsTheTableFromIt() throws Exception {
		clear();
		Program.place("8 DI 24V", 0);
		Program.slot(0).setConfigParameter(0x61, 0);
		Program.place("2 AI 2 AO 16 bit", 2);
		// Clicks only when swap is off, so it ends up selected whatever state earlier tests left.
		if (!Renmetor.globalControl.isSwapSelect())
			Program.button("Swap").doClick();
		Program.button(" Download to RIO").doClick();
		assertArrayEquals(CONFIG, Program.get("/rio.cfg"));

		clear();
		// Turns swap off before the upload, so the assertions show the upload restoring it from
		// the file to both the box and the global value.
		Program.button("Swap").doClick();
		assertFalse(Renmetor.globalControl.isSwapSelect());
		Program.button(" Upload from RIO").doClick();
		assertEquals("8 DI 24V", Program.slot(0).toString());
		assertArrayEquals(new byte[] {0x61}, Program.slot(0).getConfigParameters());
		assertEquals(0, Program.slot(1).GetID());
		assertEquals(0x31, Program.slot(2).GetID());
		assertTrue(Program.button("Swap").isSelected());
		assertTrue(Renmetor.globalControl.isSwapSelect());
	}

	@Test
	public void anUploadedIdTheCatalogueLacksLeavesTheTableClearedAndTellsTheHistory() throws Exception {
		// A copy of the file with one byte changed, so the upload meets an ID the catalogue lacks.
		byte[] unknown = CONFIG.clone();
		unknown[11] = 0x55;
		Program.post(Program.url(), unknown);
		// A filled slot shows that the failed upload still clears the table.
		Program.place("8 DO 24V", 1);

		Program.button(" Upload from RIO").doClick();
		for (int i = 0; i < 8; i++)
			assertEquals(0, Program.slot(i).GetID());
		assertTrue(Program.history(ConfigRIO.ID_UNKNOW));

		// a longer file uploaded next fills the table
		byte[] longer = {'c', 'f', 'g', 'J', 0, 12, 2, 0, 0x11, 2, 0, 0, 2, 0, 0x31, 2, 0, 0x21, 0, 4, 1, 5, 0, 0x61};
		// A following upload of a longer, valid file must still fill the table, including a fourth
		// slot.
		Program.post(Program.url(), longer);
		Program.button(" Upload from RIO").doClick();
		assertEquals(0x21, Program.slot(3).GetID());
	}
}
