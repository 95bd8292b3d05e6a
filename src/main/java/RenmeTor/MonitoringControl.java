/*
 * Runs the monitoring session for a RIO configuration. Events received as a synchro listener
 * enable or disable the start button. start() links to the device, blocks configuration editing
 * and starts a LockHandler, and stop() undoes those steps. Per-module monitor windows are tracked
 * at one per slot and deregistered by a window listener when closed. New-value notifications bring
 * every window to front unless one is being edited.
 */
package RenmeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;

public class MonitoringControl implements monitoringListener, ActionListener {

	LinkertoRIO linkCheck;
	ConfigRIO owner;
	JButton btnMonitoring;
	private boolean monitorAllowed = false;
	Vector listMonitorDialog = new Vector();

	public MonitoringControl(ConfigRIO owner, LinkertoRIO linkCheck) {
		super();
		this.owner = owner;
		this.linkCheck = linkCheck;
		linkCheck.addSynchroListner(this);
		btnMonitoring = new JButton("Start Monitoring");
		btnMonitoring.setEnabled(monitorAllowed);
	}

	protected JButton getButton() {
		return btnMonitoring;
	}

	/**
	 * Nothing changes when link() fails. On success, this object also listens for linkage events,
	 * so a cancel from the linker ends up in stop().
	 */
	protected void start() {
		if (linkCheck.link()) {
			owner.setConfigNotAllowed();
			linkCheck.addLinkageListener(this);
			btnMonitoring.setActionCommand("Stop Monitoring");
			btnMonitoring.setText("Stop Monitoring");
			Renmetor.lockhandle = new LockHandler(
					Renmetor.JOB_Machine);
			Renmetor.lockhandle.updateLockList();
		}
	}

	/**
	 * Runs every step unconditionally, so Renmetor.lockhandle must already have been set by a
	 * successful start().
	 */
	protected void stop() {
		linkCheck.removeLinkageListener(this);
		linkCheck.unlink();
		clearMonitorList();
		owner.setConfigAllowed();
		Renmetor.lockhandle .stopit();
		btnMonitoring.setActionCommand("Start Monitoring");
		btnMonitoring.setText("Start Monitoring");
	}

	/**
	 * The enumeration is re-created after each close, so the loop ends only once closeW leads to
	 * the dialog being removed from listMonitorDialog.
	 */
	private void clearMonitorList() {
		Enumeration e = listMonitorDialog.elements();
		while (e.hasMoreElements()) {
			moduleDialogMonitoring mdM = (moduleDialogMonitoring) e
					.nextElement();
			mdM.closeW();
			e = listMonitorDialog.elements();
		}
	}

	/**
	 * Refuses a second window for the same slot, and refuses modules whose model does not allow
	 * monitoring. The new window is registered with the linker so it receives values.
	 */
	public boolean addModuleMonitorDialog(Module module, int slot) {
		Enumeration e = listMonitorDialog.elements();
		while (e.hasMoreElements())
			if ((((moduleDialogMonitoring) e.nextElement()).getSlot()) == slot)
				return false;
		if (!module.getmoduleModel().isMonitoringallowed())
			return false;
		moduleDialogMonitoring mdM = new moduleDialogMonitoring(module, slot);
		mdM.addWindowListener(new wlistener(this));
		mdM.setLocation(100, 100);
		mdM.pack();
		mdM.setVisible(true);
		linkCheck.addLinkageListener(mdM);
		listMonitorDialog.add(mdM);
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		// An event ID of 1 enables monitoring; any other ID disables it.
		if (e.getID() == 1)
			this.allowMonitoring(true);
		else
			this.allowMonitoring(false);
	}

	public void allowMonitoring(boolean permissiontoMonitor) {
		monitorAllowed = permissiontoMonitor;
		btnMonitoring.setEnabled(permissiontoMonitor);
	}

	public void cancelMonitoring(LinkertoRIO lr) {
		stop();
	}

	public void newValueArrived(LinkertoRIO lr) {
		Enumeration e = listMonitorDialog.elements();
		// First pass: if any window is being edited, the whole refresh is skipped.
		while (e.hasMoreElements()) {
			moduleDialogMonitoring mdM = (moduleDialogMonitoring) e
					.nextElement();
			// leave the windows alone while one of them is being edited
			if (mdM.isOnEdit())
				return;
		}
		e = listMonitorDialog.elements();
		while (e.hasMoreElements()) {
			moduleDialogMonitoring mdM = (moduleDialogMonitoring) e
					.nextElement();
			mdM.toFront();
		}
	}

	private static class wlistener extends WindowAdapter {
		private final MonitoringControl monitoringControl;

		private wlistener(MonitoringControl monitoringControl) {
			this.monitoringControl = monitoringControl;
		}

		/**
		 * Tells the configuration table that the slot's monitoring ended, then drops the window
		 * from the list and from the linker.
		 */
		public void windowClosing(WindowEvent we) {
			moduleDialogMonitoring mdM = (moduleDialogMonitoring) we
					.getSource();
			int modSlot = mdM.getSlot();
			monitoringControl.owner.table.changeMonitorStatus(modSlot);
			monitoringControl.listMonitorDialog.remove(mdM);
			monitoringControl.linkCheck.removeLinkageListener(mdM);
		}
	}
}
