package com.draveVio.VMTagAccessJob;

/**additional information for developer :  (An interface encapsulates 
 * standard method signatures but does not allow code to be inserted into 
 * methods)
 */
public interface TAJCallBackController {

    /**
     * Called at the end of each cycle of repeating jobs; aborted is false when the last answer
     * line matched its job.
     */
    public void AllJobExecuted(boolean aborted);
}
