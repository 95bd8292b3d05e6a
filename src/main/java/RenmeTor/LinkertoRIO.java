/*
 * Tracks whether the configuration is synchronized with the station and whether a link is active.
 * The synchro bit and resetSynchro change the synchronized state, and each change notifies the
 * ActionListeners with event ID 1 for synchronized or 0 otherwise. A link can only start while
 * synchronized. It arms a timer that, if it expires, clears both flags and sends cancelMonitoring
 * to the monitoringListeners. The job-completion callback cancels and re-arms that timer each
 * time, sending either newValueArrived or cancelMonitoring.
 */
package RenmeTor;

import com.draveVio.VMTagAccessJob.TAJCallBackController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.event.EventListenerList;

class LinkertoRIO implements TAJCallBackController
{

	private boolean ConfigIsSynchro = false;
	/**
	 * Set by setValidatingphase; only while it is true can a set synchro bit mark the
	 * configuration synchronized.
	 */
	private boolean synchroAstobeValidate = false;
	private boolean linked = false;
	
	/**
	 * Refresh time times 3000 milliseconds; a refresh time of 2 gives 6000.
	 */
	private int synchroTimeOut_add;
	
	private Timer TimeControl;
	
	private Vector SynchroEventList = new Vector();
	
		
	/**
	 * Static, so monitoringListeners are shared by all instances.
	 */
	public static EventListenerList listenerList = new EventListenerList();


	public LinkertoRIO()
	{
		synchroTimeOut_add = (Renmetor.JOB_Machine.getRefreshTime() * 1000) * 3;
		Renmetor.JOB_Machine.setController(this);
	}
	
	public boolean link()
	{
		// When not synchronized, no timer is armed and the current linked flag is returned
		// unchanged.
		if (ConfigIsSynchro)
		{
			TimeControl = new Timer();
			// unlink if the job series does not complete in time
			TimeControl.schedule(new TimeOut(this), synchroTimeOut_add);
			linked = true;
		}
		return linked;
	}
	
	public void addSynchroListner(ActionListener listener)
	{
		synchronized(SynchroEventList)
		{
			SynchroEventList.add(listener);
		}
	}
	
	private void fireSynchroEvent()
	{
		int command = 0;
		if(ConfigIsSynchro)
		{
			command = 1;
		}
		else
		{
			command = 0;
		}
		
		ActionEvent evt = new ActionEvent(this, command, "");
		
		synchronized(SynchroEventList)
		{
			// Listeners run on the calling thread while the list lock is held.
			Enumeration enume = SynchroEventList.elements();
			while(enume.hasMoreElements())
			{
				((ActionListener)enume.nextElement()).actionPerformed(evt);
			}
		}
	}
	
	/**
	 * The value is in milliseconds, as the timeout is. A change that would leave the total at zero
	 * or below is ignored.
	 */
	public int setAdditionalTimeOut(int milliseconds)
	{
		// For example, 6000 plus -2000 gives 4000, while 6000 plus -7000 is ignored and 6000 is
		// returned. The new value applies from the next schedule.
		if((synchroTimeOut_add + milliseconds) > 0)
		{
			synchroTimeOut_add = synchroTimeOut_add + milliseconds;
		}
		return synchroTimeOut_add;
	}
	
	public boolean islinked()
	{
		return linked;
	}
	
	public void unlink()
	{
		linked = false;
		// TimeControl is only created by link or AllJobExecuted, so one of them must have run
		// first.
		TimeControl.cancel();
	}
	
	public void updateFromSynchroBit(boolean bit)
	{
		
		// A set bit counts only during the validating phase and ends it; a cleared bit acts only
		// if synchronized, so events fire only on transitions.
		if(bit && synchroAstobeValidate)
		{
			ConfigIsSynchro = true;
			synchroAstobeValidate = false;
			fireSynchroEvent();
		}
		else if(!bit && ConfigIsSynchro)
		{
			ConfigIsSynchro = false;
			fireSynchroEvent();
		}
	}
	
	public void resetSynchro()
	{
		// Fires an event even if the state was already unsynchronized.
		ConfigIsSynchro = false;
		fireSynchroEvent();
	}
	
	public void setValidatingphase(boolean bool)
	{
		synchroAstobeValidate = bool;
	}
 
	public void AllJobExecuted(boolean aborted)
	{	
		
		if(linked)
		{
			TimeControl.cancel();
			// An aborted series or a lost synchronization ends the link before listeners are told.
			if(aborted || !ConfigIsSynchro)
			{
				linked = false;
			}
			fireEndJobEvent(ConfigIsSynchro);
			//restart next process
			TimeControl = new Timer();
			// unlink if the job series does not complete in time
			TimeControl.schedule(new TimeOut(this), synchroTimeOut_add);
		}

	}

	public void addLinkageListener(monitoringListener listener)
	{
		synchronized(listenerList)
		{
			listenerList.add(monitoringListener.class, listener);
		}
	}
 
	public void removeLinkageListener(monitoringListener listener)
	{
		synchronized(listenerList)
		{
			listenerList.remove(monitoringListener.class, listener);
		}
	}
 
	/**
	 * Calls listeners from the last registered to the first.
	 */
	private void fireEndJobEvent(boolean newValue)
	{
		EventListener listeners[] = listenerList.getListeners(monitoringListener.class);
		if(newValue)
		{
			for(int i = listeners.length; i > 0; i--)
			{
				((monitoringListener)listeners[i - 1]).newValueArrived(this);
			}

		}
		else
		{
			for(int j = listeners.length; j > 0; j--)
			{
				((monitoringListener)listeners[j - 1]).cancelMonitoring(this);
			}

		}
	}
	
	

	/**
	 * Runs on the Timer thread. Because it clears ConfigIsSynchro first, fireEndJobEvent always
	 * takes its cancelMonitoring branch here.
	 */
	private static class TimeOut extends TimerTask
	{
		private final LinkertoRIO linkerto;
	 
		private TimeOut(LinkertoRIO linkerto)
		{	
			super();
			this.linkerto = linkerto;
		}
			
		@Override
		public void run()
		{
			linkerto.linked = false;
			linkerto.ConfigIsSynchro = false;
			linkerto.fireEndJobEvent(linkerto.ConfigIsSynchro);
		}	
	}
}
