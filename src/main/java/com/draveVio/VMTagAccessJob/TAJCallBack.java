package com.draveVio.VMTagAccessJob;

/**additional information for developer :  (An interface encapsulates 
 * standard method signatures but does not allow code to be inserted into methods)
 */
public interface TAJCallBack {

     /**
      * Called after the job has run; the returned value is available on the job.
      */
     public void jobExecuted( TAJob job);
    
     public void jobDeletedFromList(  TAJob job);

     /**
      * Called when the handler will not accept the job.
      */
     public void jobRefused(  TAJob job);
    
    
}
