package com.draveVio.VMTagAccessJob;

import RenmeTor.Renmetor;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Timer;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * One thread polls a web server for all queued jobs. Single jobs are read or written one tag per
 * request. Repeating jobs are batched into one file request and then read back together. The
 * thread starts in the constructor and loops until stopMachine.
 */
public class TAJobHandler extends Thread {
	private Vector ListofSingleJob; 
	private Vector ListRepeatJob;
	private MultiJobProcessor Mjprocessor;
	private SingleJobProcessor Sjprocessor;
	private boolean RepeatJobadded;
	private ObjectNbreDeleted JobDeleted = new ObjectNbreDeleted();

	private java.util.Timer SleepingTimer; // to avoid sleeping CPU task
	private StopAndWait taskASleep;

	private TAJCallBackController Controller = null; //Main TAJob controller

	private String baseURL;
	private volatile boolean MachineRun = true;
	private volatile boolean pausedAll = true;
	private volatile boolean pausedMulti = true;
	private final static int MINIMUM_DEL = 1; // le minimum de job a etre Des pour dechenche one save file
	private final static String CGI_ORDERVALUE ="/cgi-bin/OrderValues.exe?";
	private final static String CGI_READFILE ="/cgi-bin/ReadFile.exe?";
	private final static String CGI_READVALUE ="/cgi-bin/readVal.exe?";
	private final static String CGI_WRITEVALUE ="/cgi-bin/writeVal.exe?";
	private final static String HTTP_DONE ="Done.";
	public final static int MACHINE_RUNING =0 ;
	public final static int MACHINE_PAUSED =1;
	public final static int MACHINE_REPEAT_PAUSED =2;
	/**
	 * Milliseconds between loop passes when no single job is waiting. The constructor overwrites
	 * it only for 1 to 60 seconds, so 0 or 90 keeps 3000.
	 */
	int refreshTime = 3000;
	// numbre of Single Job Processed per refresh time window
	int ratioSingleRepeat = 2; 

	/**
	 * Event listener list.
	 */
	private static EventListenerList listenerList = new EventListenerList(); 
	/**
	 * Static, so every handler instance shares one status and one error flag, and a status change
	 * in one can suppress the event in another.
	 */
	private static int ActualStatus;
	private static boolean inError = false;

	// Event for the machine State:
	public final static String VMT_NO_INIT="NO_INIT";
	public final static String VMT_RUN_A="RUN_ALL";
	public final static String VMT_RUN_S="RUN_SINGLE";
	public final static String VMT_PB_CON="CON_PB";
	public final static String VMT_OK_CON="CON_OK";
	public final static String VMT_PAUSE_MULTI="STOP_M";
	public final static String VMT_PAUSE_ALL="STOP_A";
	public final static String VMT_FINISH="FINISH";
	public final static int VMTI_NO_INIT= 0;
	public final static int VMTI_RUN_A= 1;
	public final static int VMTI_RUN_S= 2;
	public final static int VMTI_PB_CON= 3;
	public final static int VMTI_OK_CON= 4;
	public final static int VMTI_PAUSE_MULTI= 5;
	public final static int VMTI_PAUSE_ALL= 6;
	public final static int VMTI_FINISH= 7;
	
	//=========================================================================
	/**
     * Constructor of the MachineJob. It takes the base URL of the Web Server 
     * , as input. On the machine, a specific program should run in order for 
     * the exchange of file to occur. (but also for the write/read of single job).
     * Othe parameter is the delay, in sec, between groupe of Request to the server.
	 * 
	 * @param seconds, in seconds (1 to 60), lenght of the time window
	 * @param url, URL of the web server to make a connection
	 */
	public TAJobHandler(int seconds, String url){
		baseURL=url;
		this.ListofSingleJob = new Vector();
		this.ListRepeatJob = new Vector();
		this.Mjprocessor = new MultiJobProcessor();
		// Passed as the maximum number of single jobs handled per pass. With 2, five queued single
		// jobs take three passes.
		this.Sjprocessor = new SingleJobProcessor(ratioSingleRepeat);
		SleepingTimer = new java.util.Timer();
		taskASleep =new StopAndWait();
		if (seconds >= 1 && seconds <=60)
			refreshTime=seconds*1000;
			
		// Set directly without firing, so the first UnpauseMachine is seen as a change and fires
		// RUN_ALL.
		ActualStatus = VMTI_PAUSE_ALL;
		// The thread starts before the constructor returns, while the machine is still fully
		// paused.
		this.start(); // run the infinite thread	
	}
	//=========================================================================
	/**
	 * Method executed by the task whem start() method is called.
	 * 
	 */
	public void run(){
		// True only after a send acknowledged by the server. The reply is read and parsed only
		// while it is true, and each successful parse clears it so the next pass sends again.
		boolean firstloop=false;
		while(MachineRun){			
		   if (!pausedAll){
   		     if (updateListSingleJob())
		     	   Sjprocessor.processJob(ListofSingleJob.elements());
		   	 if (!pausedMulti){
		   		  // The list is rebuilt and resent when jobs were added or deleted, or when the
		   		  // last answer was not used.
		   		  if (updateListRepeatJob(firstloop)){
		   			  Mjprocessor.prepareSend(ListRepeatJob.elements());
				      firstloop=Mjprocessor.SendFile();
		   		  }
		   		  // The else belongs to the inner if, so a failed ReadFile clears firstloop and
		   		  // forces a resend.
		   		  if (updatevalue() && firstloop)
		             if (Mjprocessor.ReadFile()) {	
		            	 VMT_StatusHandler(VMTI_OK_CON);
		            	 firstloop=(!Mjprocessor.ProcessAnswer(ListRepeatJob.elements()));
		             }
		   		  else firstloop = false;
		   	 }
		   }	
		   // check if something has to be done immediatley:
		   if (!updateListSingleJob()) {
		      // A fresh timer task is needed on each pass because a TimerTask cannot be scheduled
		      // twice. The current thread then blocks in stopMe until the timer or an unpause
		      // releases it.
		      SleepingTimer.schedule(taskASleep=new StopAndWait(), refreshTime);		     
		      taskASleep.stopMe();
		    }   
		}
		SleepingTimer.cancel();
	}
	//=========================================================================
	/**
	 * Stop the whole engine, DISABLE THE WHOLE MACHINE WITHOUT DELETATING THE JOB LISTS!!
	 * 
	 */
	public void stopMachine(){
		// The thread leaves its loop only after the current pass and any pending sleep end, and
		// then ends its timer. No job list is cleared.
		MachineRun=false;
	}
	//=========================================================================
	/**
	 * Pause the Job Machine until restarted. All the Jobs queued are kept in lists and will
	 * be processed when the machine will be restarted.
	 * 
	 */
	public void pauseWholeMachine(){
		pausedAll = true;
		VMT_StatusHandler(VMTI_PAUSE_ALL);
	}
	//=========================================================================
	/**
	 * Pause the repeating Jobs of the Job Machine until restarted. Single Jobs
	 * requests that are queued are still completed. The repeating Jobs are kept
	 * in their list and will be processed when the machine will be restarted.
	 * 
	 */
	public void pauseMulitJobMachine(){
		pausedMulti = true;
		VMT_StatusHandler(VMTI_PAUSE_MULTI);
	}
	//=========================================================================
	/**
	 * UNPause the Job Machine restarting the run of all the Jobs in the list.
	 */
	public void UnpauseMachine(){
		pausedAll = false;
		pausedMulti = false;
		VMT_StatusHandler(VMTI_RUN_A);
		// This wakes a sleeping loop so the unpause takes effect before the refresh window ends.
		taskASleep.releaseMe();
	}
	//=========================================================================
	/**
	 * UNPause the Job Machine only for the Job that want to read/write directly
	 * the value of a TAG on the server (Single Job).
	 */
	public void UnpauseSingleJobMachine(){
		pausedAll = false;
		taskASleep.releaseMe();
		VMT_StatusHandler(VMTI_RUN_S);
	}
	public int StatusMachine(){
		// The full pause is checked first, so MACHINE_PAUSED wins even while the repeat flag is
		// also set.
		if (pausedAll) return MACHINE_PAUSED;
		   else if (pausedMulti) return MACHINE_REPEAT_PAUSED;
		     else return MACHINE_RUNING;
	}
	//=========================================================================
	/**
     * Get the value of the refresh time ( where the loop is doing its Job ).
     * Note this time is the internal Refresh Time, in millisec, divided by 1000.
	 * 
	 * @return int, get the the length of the time window
	 */
	public int getRefreshTime() {
		return refreshTime/1000;
	}
	//=========================================================================
	/**
     * Set the controller for this Job Machine. There is only ONE controller for all 
     * the jobs in the machine. The controller will manage the callback result for each
     * job. 
	 * 
	 * @param TAJController, the controller for all the jobs!
	 */
	public void setController (TAJCallBackController TAJController){
		// Only the first non-null controller is kept, and later calls are ignored.
		if (Controller == null)
		 Controller = TAJController;
	}
	//=========================================================================
	/**
     * Information of the Class, return the name in the form of a String.
	 * 
	 * @return String, the name of the method
	 */
	public String toString(){
		return "TAG Job Handler & Job Engine";
	}
	//=========================================================================
	/**
	 * This method add ONLY the TAJobs that are ready to run in the Vector of Job to be processed. 
	 * If the Job was not ready this method will returned FALSE.
	 * As soon as a single JOB is add, the machine restart processing the single JOBs.
	 * Addtionaly, repetive jobs, can only be stop using the flag jobToBeDeleted.
	 * 
	 * @param TAJob job, the job object ready to be processed.
	 * @return boolean, 
	 * TRUE -> the job was successfully added to the vector for process
	 * FALSE -> the job does not have the minimum information to run.
	 */
	public boolean addJob(TAJob job){
		// A job that is not ready is refused and stays out of both lists.
		if (!job.isJobready()) return false;
		if (job.isJobsingle())
             // single instantaneous request, obviously it is non repetive
			 synchronized(ListofSingleJob){
			    // the SYNCHRO will slow done the process of adding new job is
			    // the engine is processing repetive existing big list, but
			    // never visible...
			    ListofSingleJob.add(job);
			    // Adding a single job also unpauses the whole machine for single jobs, even after
			    // pauseWholeMachine.
			    UnpauseSingleJobMachine();
			}
		else { //update the Job List and start the repetives jobs
			synchronized(ListRepeatJob){
				ListRepeatJob.add(job);
			}
   		    // This flag makes the next loop pass rebuild and resend the repeat request.
   		    RepeatJobadded=true;
		}
		return true;
	}
	//=========================================================================
	/**
	 * The Job machine does not remove immediatley the Jobs that are
	 * sent by this method. The flag varible jobtobedeleted is set tot TRUE
	 * so that next lop to remove the element will do it when possible.
	 * This way, no new jobs can bring any instability in the loop that
	 * may be filling and removing the Vector of Job.
	 * 
	 * @param TAJob job, object job to be deleted from the Job processing Vector List.
	 */
	public synchronized void scheduleRemoveJob(TAJob job) {
	   // The JOB Object will be freed from the list int he next loop!!
        if (job.isJobtobeDeleted()) //[belt and susspend!]
        	return;
        synchronized(JobDeleted){
           JobDeleted.number++;
           job.ActionDeleteJob(); // request the job to turn in the terminated state!!
        }
	}
	
	//=========================================================================
	// Private method checking if there is any reapting job to update.
	private boolean updatevalue(){
		// Without repeating jobs there is nothing to read back, so ReadFile is skipped.
		if (ListRepeatJob.size()==0) return false; // if 0, no repeat job no partial sending!
		return true;
	}
	//=========================================================================
	// Private method to up date the list of job looking for any
	// JOB to be deleted....
	private synchronized boolean updateListRepeatJob(boolean lastask){
		// the vector repeat job is the only one that can be modified:
		// 2 ways new job is added and/or another complete send is done.
		// Criteria to update is the number of singale job delete before last time
		if (RepeatJobadded || (JobDeleted.number >= MINIMUM_DEL) || !lastask ){
			Enumeration listofjob=ListRepeatJob.elements();
			TAJob oneJob;
			while (listofjob.hasMoreElements()) { 
		        oneJob=(TAJob) listofjob.nextElement();
		        // Removing from a Vector invalidates the enumeration's position, so enumeration
		        // restarts from the head after each removal. Cost is quadratic in the number of
		        // deleted jobs.
		        if (oneJob.isJobtobeDeleted()){				            	   
					ListRepeatJob.remove(oneJob);
					oneJob.getCallBackOwner().jobDeletedFromList(oneJob);
					listofjob=ListRepeatJob.elements();
		    	}
		    }
			// The counter is reset under this object's lock, while scheduleRemoveJob increments it
			// under JobDeleted. Both methods are synchronized on the handler, though.
			JobDeleted.number=0;
			RepeatJobadded=false;
		    return true;
		}
		else return false;
	}
	//=========================================================================
	// Private method to update the single Job to see if there anything todo
	private boolean updateListSingleJob(){
		int s=ListofSingleJob.size();
		if (s > 0) return true;
		return false;
	}
	//=========================================================================
	public void testSequence1(){
		MultiJobProcessor MJDP = new MultiJobProcessor();
		MJDP.prepareSend(ListRepeatJob.elements());
		MJDP.SendFile();
	}
	//=========================================================================
	private void VMT_StatusHandler(int stat){
		switch(stat){
			case VMTI_RUN_A: //new state
			case VMTI_RUN_S:
			case VMTI_PAUSE_MULTI:
			case VMTI_PAUSE_ALL:
			case VMTI_FINISH:
				// The repeated-run and pause states fire only on change, so calling pause twice
				// gives one event.
				if (ActualStatus != stat) // only fire on state change
					fireVMTStatusEvent(stat);
				ActualStatus = stat;
				break;
			case VMTI_PB_CON:
				// Connection problem and recovery form a toggle. Repeated errors fire once, and OK
				// fires only after an error.
				if (!inError) { //avoid to send 2 error event
				   fireVMTStatusEvent(stat);
				   inError=true;
				}	
				break;
			case VMTI_OK_CON:
				if (inError){				
				  fireVMTStatusEvent(stat);
				  inError=false;
				}
				break;
		}
	}
	//=========================================================================
	// A class to hold the vlue of the nbre of delate item for atomic action!!
	private class ObjectNbreDeleted {
		public int number = 0;
		public ObjectNbreDeleted(){
		// constructor for hte class
		}
	}
	//=========================================================================
	// Class for the method tio process the Single Job Information
	private class SingleJobProcessor{
		int NbrJobperTime =0;
		public SingleJobProcessor(int NbrumberProcess){
			NbrJobperTime =NbrumberProcess;
		}

		public void processJob(Enumeration job){

            int NbrJobDone=0;
            // The processor drains the shared list directly. The enumeration argument is not used.
            while( !ListofSingleJob.isEmpty() && 
            		(NbrJobDone< NbrJobperTime) ){
            	NbrJobDone++;
            	TAJob oneJob;
            	//synchro with Add job methode
       			synchronized(ListofSingleJob){
       			   // this loop never put an element inside the jobs lists!
       			   oneJob=(TAJob) ListofSingleJob.remove(0);
       			}	   
       			if (oneJob.isWriteJob())
       			                       writeJob(oneJob);
       			                   else readJob(oneJob);
       			// Every single job leaves the queue after one attempt, even if the request failed.
       			// The owner is told either way.
       			oneJob.getCallBackOwner().jobDeletedFromList(oneJob);	   
            }
		}
		//-------------------------------------------------------------------------------------
		// internal method to process one job from the list!
		private void readJob (TAJob oneJob){
			// Method that will read the value as defined
			boolean allisok = true;
		    String readingString;
		    // The loop body runs exactly once, because both success and failure end it. There is
		    // no retry.
		    while (allisok)
		    {
		       // Concatenate all the info to create the CGI call: 
		       try {
		      	   readingString=new String(baseURL).concat(CGI_READVALUE).concat(oneJob.getTAG());
                   URL readURL = new URL(readingString);
                   URLConnection readJobConnexion = readURL.openConnection();
                   readJobConnexion.setDoInput(true);
                   FilterInputStream DataStream = new DataInputStream(readJobConnexion.getInputStream());
                   BufferedReader streamJobReader = new BufferedReader(new InputStreamReader(DataStream));
                   oneJob.setReturnedValue(streamJobReader.readLine());                   
                   DataStream.close();
                   streamJobReader.close();
                   oneJob.getCallBackOwner().jobExecuted(oneJob);
                   allisok=false;
                    }
                catch(IOException ec) {                    
                    HandleException(ec);
                    allisok=false;
                }
		    }//while
		}					                    
		//-------------------------------------------------------------------------------------
		// internal method to process one job from the list!
		private void writeJob (TAJob oneJob){
			// Method that will write the value as defined
			boolean allisok = true;
		    String writingString;
		    while (allisok)
		    {
		       // Concatenate all the info to create the CGI call: 
		       try {
		      	   // Example request: base + writeVal.exe? + tag + "+" + value. With tag
		      	   // "PDP,,R100,d" and value "345" this gives ...writeVal.exe?PDP,,R100,d+345.
		      	   writingString=new String(baseURL).concat(CGI_WRITEVALUE).concat(oneJob.getTAG()).concat("+"+oneJob.getValueToWrite());
                   URL readURL = new URL(writingString);
                   URLConnection readJobConnexion = readURL.openConnection();
                   readJobConnexion.setDoInput(true);
                   FilterInputStream DataStream = new DataInputStream(readJobConnexion.getInputStream());
                   BufferedReader streamJobReader = new BufferedReader(new InputStreamReader(DataStream));
                   oneJob.setReturnedValue(streamJobReader.readLine());                   
                   DataStream.close();
                   streamJobReader.close();
                   oneJob.getCallBackOwner().jobExecuted(oneJob);
                   allisok=false;
                }
                catch(IOException ec) {                    
                    HandleException(ec);
                    allisok=false;
                }
		    }//while
		}					                    
	}//Private Class JobProcessor
	//=========================================================================
	// Private Class to ceate the file of the multiple TAG and send it to the server.
	// read the file, and process the update of the value of all the element.
	// Pass the handling of the call back
	private class MultiJobProcessor{
		StringBuffer RequestFile= new StringBuffer();
		Vector AnswerLines = new Vector();
		Enumeration workinglist;
		Enumeration actualList;
		/**
		 * Tags in the request are joined by '+'. For two jobs the query is
		 * renmetor+dummy+2000+T1+T2.
		 */
		private static final char TAG_separator='+';
		private final static String filename ="renmetor";

		public MultiJobProcessor(){
			// this class does not need to be initiate...
		}
		//---------------------------------------------------------------------------------------------
		// this method fill the Reauest file. A File will be later send to the SAIA server,
		// Contening the list of the request to send home.
		public void prepareSend(Enumeration oneJobList){
			workinglist=oneJobList;
			makesendFile();
		}
		//---------------------------------------------------------------------------------------------
		private void makesendFile(){				
		    RequestFile.setLength(0);	
			// Concatenate all the info to create the CGI call: 
			RequestFile.append(filename);
			// one dummy TAG is added at the beginning,
			// No matter what is the value... So use node and value to send
			RequestFile=RequestFile.append("+dummy+2000");
			while(workinglist.hasMoreElements()){        
			    RequestFile.append(TAG_separator);
				RequestFile.append(((TAJob) workinglist.nextElement()).getTAG());
			}
		}
		//---------------------------------------------------------------------------------------------
		// method who request to send the file to the server.
		public boolean SendFile(){
			boolean noerror = true;
			String Readui;
			try {
			    Readui = new String(baseURL).concat(CGI_ORDERVALUE).concat(RequestFile.toString());
			    URL ReadValueURL = new URL(Readui);
			    URLConnection ReadValueConnexion = ReadValueURL.openConnection();
			    ReadValueConnexion.setDoInput(true);
                FilterInputStream ui = new DataInputStream(ReadValueConnexion.getInputStream());
                BufferedReader ReadInputReader = new BufferedReader(new InputStreamReader(ui));
                String Line = ReadInputReader.readLine();
                // Only a line that begins with "Done." counts as success.
                if (Line == null || !Line.startsWith(HTTP_DONE)) // something else happpen, not the correct Return Value
                	noerror=false; 
                ui.close();
		    	ReadInputReader.close();
			} catch(IOException ec) {	
		    	 HandleException(ec);
			     noerror=false;
			}	
			return noerror;
		}				
		//---------------------------------------------------------------------------------------------
		// CGI request to the server to read the file, and to take all the lines from the file 
		// So they can be later parsed for updates.
		public boolean ReadFile(){
			boolean noerror=true;
			try {
				// Old answers are cleared first, so a failed read leaves no stale lines to parse.
				AnswerLines.clear(); // remove all item of the precedant reading!!
				String rfile =new String(baseURL).concat(CGI_READFILE).concat(filename);
	            URL readURL = new URL(rfile);
	            URLConnection ReadfileConnexion = readURL.openConnection();
	            ReadfileConnexion.setDoInput(true);
	            FilterInputStream DataStream = new DataInputStream(ReadfileConnexion.getInputStream());
	            BufferedReader streamJobReader = new BufferedReader(new InputStreamReader(DataStream));
	            String oneline="";
	            while ((oneline = streamJobReader.readLine()) != null)
		              AnswerLines.add(oneline);
	            DataStream.close();
		        streamJobReader.close();
	      }		
		  catch(IOException ec) {	      
		    	HandleException(ec);
		   	    noerror=false;
		  }
		 return noerror;
		}
		//---------------------------------------------------------------------------------------------
		// Method that will process the incoming string lines and decode them and set the value in the TAG...
		private boolean ProcessAnswer (Enumeration orderlist){
			boolean aborted=true;
			Enumeration liststring = AnswerLines.elements();
			String oneLine;
			String detectedTAG;
			String detectedValue;
			workinglist = orderlist;
			TAJob workingnode;
            while(liststring.hasMoreElements()){
                aborted=true;
                oneLine = (String) liststring.nextElement();
                detectedTAG = takeTAG(oneLine); // the first part of the element of AnswerLine
                // A line with no "=" or one starting with "=" ends all parsing, and later lines
                // are ignored.
                if (detectedTAG==null) break; 
                detectedValue = takeValue (oneLine);
                // Answer lines are matched to jobs by position, not by searching for the tag. A line
                // more than the jobs, as from another handler's request under the same file name,
                // ends the parse as a mismatch.
                if (!workinglist.hasMoreElements()) break;
                workingnode= (TAJob ) workinglist.nextElement();
                if (detectedTAG.equals(workingnode.getTAG()))
                	{
                	  // The result is false when the last parsed line matched its job, which the
                	  // controller takes as not aborted. The caller negates it, so a match keeps
                	  // firstloop and the next pass reads the file again without a new send.
                	  aborted=false;
                	  workingnode.setReturnedValue(detectedValue); 
                	  workingnode.getCallBackOwner().jobExecuted(workingnode);
                	}
                // TODO Check what to do in case of error TAG... other than Setting the EVENT!!
               }
            if (Controller!=null) // inform the controller of the result of the processing
        	  Controller.AllJobExecuted(aborted);
			return aborted;
		}
		//---------------------------------------------------------------------------------------------
		// Method to return the TAG from the incoming String (the request Send to SAIA)
		private String takeTAG ( String PDPTAG){
		    int nbPart =PDPTAG.indexOf("=");
		    if (nbPart>0)
		    	return PDPTAG.substring(0,nbPart);
	        return null;    	
		}
		//---------------------------------------------------------------------------------------------
		// Method to return the Value form the incoming String (the request Send to SAIA)
		// 
		private String takeValue (String PDPValue){
			 int nbPart =PDPValue.indexOf("=");
			 if (nbPart >= 0)
				return PDPValue.substring(nbPart+1);
		    else return"";
		 }

	}//private class MultiJobProcessor
	//=========================================================================
	private void HandleException(IOException ec){
	   if (Renmetor.debug)System.out.println(ec.getLocalizedMessage());
	   // BindException and the listed URL or host errors fire nothing. Connect, timeout, socket
	   // and file-not-found errors report a connection problem.
	   if (!(ec instanceof BindException))
       if (ec instanceof ConnectException)
    	 VMT_StatusHandler(VMTI_PB_CON);	
       else if ( (ec instanceof MalformedURLException) || 
    		     (ec instanceof NoRouteToHostException) ||               
                 (ec instanceof ProtocolException) )    	  ;              
       else if (ec instanceof SocketTimeoutException)           
           VMT_StatusHandler(VMTI_PB_CON);
       else if (ec instanceof SocketException)           
           VMT_StatusHandler(VMTI_PB_CON);
       else if ( (ec instanceof UnknownHostException) || 
    		     (ec instanceof UnknownServiceException) )    	  ;                           
       else if (ec instanceof FileNotFoundException)
           VMT_StatusHandler(VMTI_PB_CON);
	}			           
	//=========================================================================
	/**
	 * Method who add a ListenerType to the list of listener that can be sent
	 * This listener as a list, so multiple instance of listener can subscribe
	 * to this control and receive the event information in their state Change method.
	 * @param l, the event listener that will be added to the list.
	 * @return void
	 */
	public void addVMTStatusListener(VMTStatusListener l) {
		synchronized (listenerList){
		 listenerList.add(VMTStatusListener.class, l);
		}
	}
	//=========================================================================
	/**
	 * Method who Remove a ListenerType to the list of listener that can be sent
	 * This listener as a list, so multiple instance of listener can subscribe
	 * to this control and receive the event information in their state Change method.
	 * @param l, the event listener that will be removed from the list.
	 * @return void
	 */
	public void removeVMTStatusListener(VMTStatusListener l) {
         synchronized (listenerList){
		   listenerList.remove(VMTStatusListener.class, l);
         }
	}	
	//=========================================================================
	/**
	 * Method who will fire the event to all the element on the list 
	 * @param none, 
	 * @return void
	 */
	private void fireVMTStatusEvent(int stat) {
		ActionEvent e;
		String type=VMT_NO_INIT;
		EventListener[] listeners = listenerList.getListeners(VMTStatusListener.class);
		switch (stat){
			// An unknown code, including VMTI_NO_INIT, fires nothing.
			case VMTI_RUN_A:
				type = VMT_RUN_A;
				break;
			case VMTI_RUN_S:
				type = VMT_RUN_S;
				break;
			case VMTI_PB_CON:
				type = VMT_PB_CON;
				break;
			case VMTI_OK_CON:
				type = VMT_OK_CON;
				break;
			case VMTI_PAUSE_MULTI:
				type = VMT_PAUSE_MULTI;
				break;
			case VMTI_PAUSE_ALL:
				type = VMT_PAUSE_ALL;
				break;
			case VMTI_FINISH:
				type = VMT_FINISH;
				break;
			default:
				return;
		}
		if (Renmetor.debug) System.out.println("machine state event:"+type);
		e= new ActionEvent (this, stat,type); 
		// Listeners are called from last added to first.
		for (int i = listeners.length; i>0;i--){
			((VMTStatusListener) listeners[i-1]).VMTStatusChanged(e);
		}
	}

	

}//TAJobHandler

// by changing the refresh time... one can fine time the number of request going to the server
// Also, by multiple instance of TAJobHandler we can separate the Job in different lists
// that will maintain their own periodes
