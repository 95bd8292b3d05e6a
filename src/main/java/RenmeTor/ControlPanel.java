package RenmeTor;

import com.draveVio.VMTagAccessJob.TAJCallBack;
import com.draveVio.VMTagAccessJob.TAJob;
import com.draveVio.VMTagAccessJob.TAJobHandler;
import com.draveVio.VMTagAccessJob.VMTStatusListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Top of the window: the station's URL and the job machine's state. It reads the station's
 * synchronisation bit every cycle and hands it to the linker.
 */
class ControlPanel extends JPanel implements VMTStatusListener, TAJCallBack
{
	/**
	 * The result is passed to the linker as synchronised only when the value read is exactly "1".
	 */
	public final static String SYNCHRO_TAG = "NT-RIO,SY";
	public final static String CUT_OFF = "The station is cut off from the network";

	private JLabel stateLabel;
	private LinkertoRIO linker;
	// the last connection event was CON_PB and no CON_OK came since
	private boolean cutOff = false;

	public ControlPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createTitledBorder("Station"));
		stateLabel = new JLabel(TAJobHandler.VMT_NO_INIT);
		add(new JLabel("URL : " + Renmetor.autoURL + "    State : "));
		add(stateLabel);
		Renmetor.JOB_Machine.addVMTStatusListener(this);
	}

	public void setLinker(LinkertoRIO lk)
	{
		linker = lk;
	}

	/**
	 * Queues the repeating read of the synchronisation bit and lets repeating jobs run.
	 */
	public void start()
	{
		TAJob job = new TAJob(false, this);
		job.setreadJob(SYNCHRO_TAG);
		Renmetor.JOB_Machine.addJob(job);
		// Without this the queued synchronisation read does not run.
		Renmetor.JOB_Machine.UnpauseMachine();
	}

	public void VMTStatusChanged(ActionEvent e)
	{
		// Only these two events change cutOff; any other status keeps the current state.
		if (e.getID() == TAJobHandler.VMTI_PB_CON)
			cutOff = true;
		else if (e.getID() == TAJobHandler.VMTI_OK_CON)
			cutOff = false;
		stateLabel.setText(e.getActionCommand());
		// Every status change is also written to the history.
		Renmetor.PanelHistory.addMEssage("Station " + e.getActionCommand());
	}

	/**
	 * True when the station is cut off from the network; then, per the flags, the user is warned
	 * and the history told.
	 */
	public boolean DisconnectStationfromNetwork(boolean warnUser, boolean toHistory)
	{
		// While connected nothing is reported, whatever the flags.
		if (!cutOff)
			return false;
		if (toHistory)
			Renmetor.PanelHistory.addMEssage(CUT_OFF);
		if (warnUser)
			JOptionPane.showMessageDialog(this, CUT_OFF, "Renmetor", JOptionPane.WARNING_MESSAGE);
		return true;
	}

	public void jobExecuted(TAJob job)
	{
		// Any value other than "1" counts as not synchronised. setLinker must be called before the
		// first result arrives.
		linker.updateFromSynchroBit(job.getreturnedValue().equals("1"));
	}

	public void jobDeletedFromList(TAJob job)
	{
	}

	public void jobRefused(TAJob job)
	{
	}
}
