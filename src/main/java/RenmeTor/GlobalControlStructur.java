/*
 * Keeps one swap-selection flag, read and written under this object's lock.
 */
package RenmeTor;

public class GlobalControlStructur {
	
	
	private boolean swapselected = false;
	
	public synchronized void setSwapSelect(boolean b)
	{
		swapselected = b;
	}
	
	public synchronized boolean isSwapSelect()
	{
		return swapselected;
	}
	

}
