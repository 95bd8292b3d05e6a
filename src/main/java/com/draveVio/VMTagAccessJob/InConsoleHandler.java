/*
 * Reads standard input on its own thread, which the constructor starts, and hands each line to
 * every registered command whose text equals it exactly. A line is built byte by byte: carriage
 * returns are dropped and a newline ends the line. Registration and dispatch share the Vector's
 * lock, so listeners run while that lock is held.
 */
package com.draveVio.VMTagAccessJob;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class InConsoleHandler extends Thread
{
	private Vector RegisteredCMD;
	private boolean continueRun;
	
	public InConsoleHandler()
	{
		continueRun=true;
	   RegisteredCMD= new Vector();
	   start();
	}
	
	public void run ( ){
		
		while(continueRun)
		{
			String readedLine="";
			boolean lineComplete=false;
			while (!lineComplete)
			{
				try {
					int c=System.in.read();
					if(c >= 0)
					{
					if( (char)c=='\n')
					{
						lineComplete=true;
						break;
					}
					if((char)c !='\r')
						  readedLine=readedLine+ (char) c;
					}
					else
					{
						// At end of input or on an IOException the partial line is still
						// dispatched, and the reading then stops.
						continueRun=false;
						break;
					}
				} catch (IOException e) {
					continueRun=false;
					break;
				}
			}
		processInLine(readedLine);
		}
	}

	private void  processInLine( String cmd ) {
		synchronized (RegisteredCMD)
		{

			Enumeration enumer = RegisteredCMD.elements();

			while (enumer.hasMoreElements()) {

	    
			ConsoleCommand CMD = (ConsoleCommand)enumer.nextElement();
				// The match is case-sensitive, and a command registered twice fires twice.
				if(cmd.compareTo(CMD.getCMD())==0)
					CMD.callListner();
			}
		}
	}

	public void stopConsoleCMD()
	{
		synchronized (RegisteredCMD)
		{
			// The reader checks this flag only after the line it is reading is complete and
			// dispatched.
			continueRun=false;	
		}
	}

	public boolean addConsoleCMDListener(ConsoleCommand controller) {
		synchronized (RegisteredCMD)
		{
			return RegisteredCMD.add(controller);
		}
	}	
	
	public boolean removeConsoleCMDListener(ConsoleCommand controller) {
	
			return RegisteredCMD.remove(controller);
    }
	
	
	
}
