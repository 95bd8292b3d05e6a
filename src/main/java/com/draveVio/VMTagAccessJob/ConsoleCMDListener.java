/*
 * Callback that receives a command's text when a matching console line is entered.
 */
package com.draveVio.VMTagAccessJob;

public interface ConsoleCMDListener {

   public void CMD_entered(String cmdString);
	
	

}
