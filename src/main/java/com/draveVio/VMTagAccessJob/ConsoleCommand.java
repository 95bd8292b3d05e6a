/*
 * Pairs a command text with its listener; InConsoleHandler calls callListner when an input line
 * equals that text exactly.
 */
package com.draveVio.VMTagAccessJob;

public class ConsoleCommand {

	    String CMDString;
	    ConsoleCMDListener CMDListener;	  

	    public ConsoleCommand(String CMD , ConsoleCMDListener Listener )
	    {
	    	CMDString=new String(CMD);
	    	CMDListener=Listener;
	    }


		public String getCMD() {
			return CMDString;
		}



		protected void callListner() {
			CMDListener.CMD_entered(CMDString);
			
		}


}
