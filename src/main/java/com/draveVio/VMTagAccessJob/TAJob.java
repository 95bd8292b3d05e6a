package com.draveVio.VMTagAccessJob;

import java.util.Vector;

/**
 * this class represents a job that can be put in a TAJobHandler
 * to be executed.
 * the caller can check the result of the execution with the method public String getreturnedValue();
 * an owner implementing the TAJCallBack Interface receives the callbacks of the job.
 */
public class TAJob implements TAJCallBack

{

   
    Object JobOwner;
    private boolean repeatedJob=false;
    private boolean writeJob=false;
    private boolean jobsetted=false;
    private boolean deleteJob=false;
    private boolean callBack=false;
    /**
     * forward value
     */
    String WrittingValue;

    /**
     * contains TAG to query or to write
     */
    String Tag;

    /**
     * contains the returned value if a write was requested (should be the forwarded value)
     * and the return value if a read was requested 
     */
    String ReturnedValue;
     
    /**
     * decleared Value List
     */
    Vector Values;

    /**
     *total number of recorded values
     */
    int numberofValue;

    

    /**
     * creates a job: single (executed only once) or repeated (is_single false).
     * the callback owner is the given object if it is a TAJCallBack, otherwise the job itself
     */
    public TAJob(boolean is_single,Object CallBackOwner) {
	
	repeatedJob=!is_single;
	JobOwner=CallBackOwner;
	// Any other owner, including null, makes the job its own callback with the empty defaults.
	if(JobOwner instanceof TAJCallBack)
	    callBack=true;
    }
    
    

    /**
     * @return the callback owner
     */
    public TAJCallBack getCallBackOwner() {
	if(callBack)
	    return (TAJCallBack) JobOwner;
	else return this;
    }


    /**
     * default callbacks, doing nothing
     */
    public void jobExecuted(TAJob job) {

        
    }
    public void jobDeletedFromList(TAJob job) {

       
    }
    public void jobRefused(TAJob job) {

       
    }

 /** this configures this job as write job.
     * return false if the job is a repeated job or has already been set
     * @param newvalue
     * @param TAG
     */

    public boolean setwriteJob(String newvalue,String TAG)
	{
	 // Write jobs are single only, and a job can be configured once, by read or by write.
	 if(repeatedJob) return false;
	 if(jobsetted) return false;
	 jobsetted=true;
    this.Tag=new String(TAG);
    WrittingValue=new String(newvalue);
    writeJob=true;
    return true;
	}

 /**
     * this configures this job as read job.
     * return false if the job has already been set
     * @param TAG
     */

    public boolean setreadJob(String TAG)
	{
	  if(jobsetted) return false;
	 jobsetted=true;
	this.Tag=new String(TAG);
	writeJob=false;
	return true;
	}


    /**
     * marks the job to be deleted.
     */
    public void ActionDeleteJob()
    {
	 deleteJob=true;
    }

   

    /**
     * return true if it is wished to remove the job
     */
    public boolean isJobtobeDeleted() {
	return deleteJob;
    }

   
    /**
     * get the TAG of the job
     */
    public String getTAG() {
	// Throws NullPointerException if the job was never set, as Tag is then null.
	return new String(Tag);
    }

    /**
     * get forwarded value assigned if the job isWriteJob()=true
     */
    protected String getValueToWrite()
    {
	return WrittingValue;
    }

    /**
     *  get the value returned by the execution, or an empty string if there is none.
     */
    public String getreturnedValue() {
	// Null until a value is set, which yields an empty string here.
	try
      {
	return new String(ReturnedValue);
      }
	catch (NullPointerException e)
	  {
	    return new String("");
	  }
    }

    /**
     * return true if the job is a write Job
     */
    public boolean isWriteJob() {
	 return writeJob;
    }

    /**
     * job is ready if it has been set and is not to be deleted
     */
    public boolean isJobready() {
	return jobsetted&&!deleteJob;
    }
    
    /**
     * reset the Job to ready and clear the returned value
     */
    public void restoreJob() {
	// An unset job stays unset, so restore cannot make it ready.
	if(jobsetted) {
	    deleteJob=false ;
	    ReturnedValue="";
	}
	 }
    
    /**
     * return true if the job is single (executed only once)
     */
    public boolean isJobsingle() {
	    return !repeatedJob;
    }
    
    /**
     * sets the value returned by the execution
     * @param source
     */
    protected void setReturnedValue(String source) {
	ReturnedValue=new String(source);
    }
}
