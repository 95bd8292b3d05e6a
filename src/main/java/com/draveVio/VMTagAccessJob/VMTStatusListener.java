package com.draveVio.VMTagAccessJob;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * The event id carries the VMTI_ number and the action command carries the matching VMT_ string.
 */
public interface VMTStatusListener extends EventListener {
	/**
	 * This method is called when the state of the Job machine changed. It sends an ActionEvent.
	 * The type of the Action indicate what change has occurred. Interger is used for 
	 * performance reason, so the checking can be done fast. The String can then be located
	 * To make the Message for example.
	 * 
	 * @param ActionEvent has to cast into one of these type of events:
	 * "NO_INIT" (not ready), "RUN_ALL", "RUN_SINGLE", "CON_PB", "CON_OK",
	 * "STOP_M", "STOP_A", "FINISH".
	 */
	public void VMTStatusChanged(ActionEvent e);

}
