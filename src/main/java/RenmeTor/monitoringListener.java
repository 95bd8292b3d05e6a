package RenmeTor;

import java.util.EventListener;

/**
 * Callbacks raised by the job side for a monitoring window.
 */
public interface monitoringListener extends EventListener
{
	// demande de stop du monitoring
	public void cancelMonitoring(LinkertoRIO rio);

	// nouvelle valuer arrivee suite a un job
	public void newValueArrived(LinkertoRIO rio);// on a pas besoin des valeurs....
}
