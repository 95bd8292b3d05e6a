package com.draveVio.VMTagAccessJob;

/**additional information for developer :  (An interface encapsulates 
 * standard method signatures but does not allow code to be inserted into 
 * methods)
 */
public interface TAJCallBackController {

    /**
     * Reports whether every job was executed.
     */
    public void AllJobExecuted(boolean allexecuted);
}
