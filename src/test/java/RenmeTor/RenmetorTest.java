/*
 * Starts the program with the console input debug and checks the main window: its panels and
 * Configuration RIO tab, the three-branch catalogue, eight slots that all report ID 0, the station
 * state in the history with its Clear button, and how the console handles that input.
 */
package RenmeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draveVio.VMTagAccessJob.InConsoleHandler;

import javax.swing.JTabbedPane;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

public class RenmetorTest {

	@BeforeClass
	public static void start() throws Exception {
		// Program.start writes this to the piped standard input and then closes it, so the console
		// reads one line and then reaches end of input.
		Program.start("debug\n");
	}

	@Test
	public void theWindowShowsTheStationsCatalogueAndItsSlots() throws Exception {
		assertTrue(Program.frame.isShowing());
		assertSame(Renmetor.controlPanel, Program.find(Program.frame, ControlPanel.class, null));
		assertSame(Renmetor.PanelHistory, Program.find(Program.frame, History.class, null));
		assertEquals("Configuration RIO", Program.find(Program.frame, JTabbedPane.class, null).getTitleAt(0));

		TreeModel tree = Program.find(Program.frame, CatalogTree.class, null).getModel();
		Object root = tree.getRoot();
		assertEquals("[Inputs, Outputs, Analog]", "[" + tree.getChild(root, 0) + ", "
				+ tree.getChild(root, 1) + ", " + tree.getChild(root, 2) + "]");
		assertEquals(3, tree.getChildCount(root));
		assertEquals("8 DI 24V", tree.getChild(tree.getChild(root, 0), 0).toString());

		assertEquals(8, Program.rio.table.getRowCount());
		for (int i = 0; i < 8; i++)
			assertEquals(0, Program.slot(i).GetID());
		Program.waitFor("the state in the control panel", () -> Program.history("Station RUN_ALL"));
		Program.button("Clear").doClick();
		assertFalse(Program.history("Station RUN_ALL"));
	}

	@Test
	public void debugOnTheConsoleTurnsTheDebugOutputOnAndTheEndOfInputEndsTheConsole() throws Exception {
		Program.waitFor("debug", () -> Renmetor.debug);
		// The console runs as an InConsoleHandler thread; when none is alive, the console has
		// ended at the end of input.
		Program.waitFor("the end of the console", () -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof InConsoleHandler)
					return false;
			return true;
		});
	}
}
