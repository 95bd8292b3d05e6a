/*
 * Told about a lock once its job answer has been processed.
 */
package RenmeTor;

public interface LockCallBack {
	
	public void LockOperationResult(Lock lock);

}
