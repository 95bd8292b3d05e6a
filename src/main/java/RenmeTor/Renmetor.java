package RenmeTor;

import com.draveVio.VMTagAccessJob.ConsoleCMDListener;
import com.draveVio.VMTagAccessJob.ConsoleCommand;
import com.draveVio.VMTagAccessJob.InConsoleHandler;
import com.draveVio.VMTagAccessJob.TAJobHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Start of the program: configuration and monitoring of a remote I/O through the web server of
 * its station. Usage: Renmetor <station URL> <GSD ident>
 */
public class Renmetor {

	public static String autoURL;
	public static String GSDfileIdenNumb;
	public static boolean debug = false;
	public static TAJobHandler JOB_Machine;

	static ControlPanel controlPanel;
	static History PanelHistory;
	// replaced by the GSD parse; without a GSD the table has no slot
	static RIOspecificConfig rioSpecconfig = new RIOspecificConfig();
	static GlobalControlStructur globalControl = new GlobalControlStructur();
	static LockHandler lockhandle;
	static Icon lockicon;
	static Dimension LockImageSize;

	private static final int REFRESH_SECONDS = 1;
	private static final int HISTORY_SIZE = 6;

	public static void main(String[] args)
	{
		// Both the URL and the GSD ident are needed; without them nothing is built.
		if (args.length < 2)
		{
			System.out.println("Usage: java -jar renmetor.jar <station URL> <GSD ident>");
			return;
		}
		autoURL = args[0];
		GSDfileIdenNumb = args[1];

		// lock.gif is looked up relative to this class's package.
		lockicon = new ImageIcon(Renmetor.class.getResource("lock.gif"));
		LockImageSize = new Dimension(lockicon.getIconWidth(), lockicon.getIconHeight());

		// The order matters: the linker reads JOB_Machine, the catalogue autoURL and the table
		// rioSpecconfig.
		JOB_Machine = new TAJobHandler(REFRESH_SECONDS, autoURL);
		PanelHistory = new History(HISTORY_SIZE);
		// The ControlPanel constructor registers with JOB_Machine, so the machine must exist
		// first.
		controlPanel = new ControlPanel();
		ConfigRIO configRIO = new ConfigRIO();

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Configuration RIO", configRIO.getTABConfigRIO());
		JFrame frame = new JFrame("Renmetor");
		// Closing the window exits the program, console handler included.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(controlPanel, BorderLayout.NORTH);
		frame.getContentPane().add(tabs, BorderLayout.CENTER);
		frame.getContentPane().add(PanelHistory, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);

		// Typing debug on the console toggles the debug flag and prints its new state.
		InConsoleHandler console = new InConsoleHandler();
		console.addConsoleCMDListener(new ConsoleCommand("debug", new ConsoleCMDListener() {
			public void CMD_entered(String cmdString)
			{
				debug = !debug;
				System.out.println("debug " + (debug ? "on" : "off"));
			}
		}));
	}
}
