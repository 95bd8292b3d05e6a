package RenmeTor;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;

import station.Station;

/**
 * Starts the station stand-in and the program the way its user does, and reads both back.
 */
public class Program {

	static Station station;
	static JFrame frame;
	static ConfigRIO rio;
	/** everything printed since the start: the stand-in prints each request it gets */
	public static final StringBuffer printed = new StringBuffer();

	/** Keeps a copy of what is printed from now on. */
	public static void teeOut() {
		// Each byte goes to the old stream and, as one char, to printed. Only single-byte text is
		// matched correctly.
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				printed.append((char) b);
			}
		}, true));
	}

	/**
	 * The console text is typed only after main returns. Closing the pipe ends the program's
	 * input.
	 */
	static ConfigRIO start(String console) throws Exception {
		teeOut();
		station = new Station(0, new File("stubs/station"));
		// what is typed on the console once the program runs
		PipedOutputStream typed = new PipedOutputStream();
		// Set before main, so the program's console reader takes the pipe.
		System.setIn(new PipedInputStream(typed));
		Renmetor.main(new String[] {url(), "0A1B"});
		typed.write(console.getBytes());
		typed.close();
		// frame stays null if no frame has that title, and find below then throws.
		for (Frame f : Frame.getFrames())
			if ("Renmetor".equals(f.getTitle()))
				frame = (JFrame) f;
		rio = find(frame, ConfigTable.class, null).owner;
		return rio;
	}

	static String url() {
		return "http://127.0.0.1:" + station.getPort();
	}

	/** A new stand-in on the same port: the old one's memory is lost. */
	static void restartStation() throws Exception {
		// Same port, because the program keeps the URL it was started with.
		int port = station.getPort();
		station.stop();
		station = new Station(port, new File("stubs/station"));
	}

	static byte[] get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
		// A refused path, such as a missing file, gives null rather than an exception.
		if (c.getResponseCode() != 200)
			return null;
		InputStream in = c.getInputStream();
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}

	/** Posts a configuration file to the station at that URL, as the program does. */
	public static void post(String url, byte[] file) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL(url + "/rio.cfg").openConnection();
		post.setDoOutput(true);
		OutputStream out = post.getOutputStream();
		out.write(file);
		out.close();
		if (post.getResponseCode() != 200)
			fail("the post was refused");
	}

	static String read(String tag) throws Exception {
		// trim drops the line end the answer comes with.
		return new String(get("/cgi-bin/readVal.exe?" + tag)).trim();
	}

	static String write(String tag, String value) throws Exception {
		return new String(get("/cgi-bin/writeVal.exe?" + tag + "+" + value)).trim();
	}

	static boolean printed(String text) {
		return printed.indexOf(text) >= 0;
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for 12 s. An exception from the condition ends the wait at once.
		long end = System.currentTimeMillis() + 12000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what);
			Thread.sleep(50);
		}
	}

	/** The components of that type under c, in the order of the tree. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, each parent before its children. Indexes taken from this list rely on that
		// order.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** The first component of that type, and with that text when one is given. */
	static <T> T find(Container c, Class<T> type, String text) {
		// A text given only matches buttons. Other types then give null.
		for (T t : all(c, type))
			if (text == null || (t instanceof AbstractButton && text.equals(((AbstractButton) t).getText())))
				return t;
		return null;
	}

	static AbstractButton button(String text) {
		return find(frame, AbstractButton.class, text);
	}

	/** The showing window holding that type of component, e.g. a dialog the program opened. */
	static <T> T inWindow(Class<T> type, String text) throws Exception {
		List<T> found = new ArrayList<T>();
		// Every showing window is searched on each poll, and the first match is returned.
		waitFor(type.getSimpleName() + " " + text, () -> {
			for (Window w : Window.getWindows()) {
				T t = w.isShowing() ? find(w, type, text) : null;
				if (t != null)
					found.add(t);
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	static boolean history(String message) {
		// A message matches the end of an entry, not the whole entry.
		ListModel model = find(Renmetor.PanelHistory, JList.class, null).getModel();
		for (int i = 0; i < model.getSize(); i++)
			if (model.getElementAt(i).toString().endsWith(message))
				return true;
		return false;
	}

	/** The catalogue's module of that name. */
	static Module module(String name) {
		for (java.util.Enumeration e = rio.possiblemoduleList.getmoduleModelList(); e.hasMoreElements();) {
			com.draveVio.ModuleModel.moduleModel mm = (com.draveVio.ModuleModel.moduleModel) e.nextElement();
			if (mm.getmoduleName().equals(name))
				return mm.getsimplemoduleModel();
		}
		return null;
	}

	/** Lays a module into a slot, as a drop does. */
	static void place(String name, int slot) {
		rio.table.changeRowContent(slot, module(name));
	}

	static Module slot(int row) {
		return (Module) rio.table.getModel().getValueAt(row, 1);
	}

	/** Downloads the table to the station and waits for the synchronisation to come back. */
	static void downloadAndSynchronise() throws Exception {
		// The leading space is part of the button's label.
		button(" Download to RIO").doClick();
		// The job machine's thread enables each button's model after the button itself, and Save
		// to Eeprom after monitoring; a click counts only once the model is enabled.
		waitFor("synchronisation", () -> rio.monitorcontrol.getButton().getModel().isEnabled()
				&& button(" Save to Eeprom").getModel().isEnabled());
	}
}
