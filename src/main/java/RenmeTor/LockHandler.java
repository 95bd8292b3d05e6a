/*
 * Keeps the list of known locks and runs a thread that handles the answers to lock jobs. Creating,
 * changing or deleting a lock queues a job through Lock. When the job executes, Lock calls
 * addReturnedLockToProcess, which queues the lock and wakes the thread. The thread reads each
 * answer by process type, updates the lock's ID or drops it from the list, resets its process and
 * calls the owner's LockOperationResult. updateLockList rebuilds the list from a file of 10-byte
 * records.
 */
package RenmeTor;

import com.draveVio.VMTagAccessJob.FileHandler;
import com.draveVio.VMTagAccessJob.StopAndWait;
import com.draveVio.VMTagAccessJob.TAJobHandler;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Vector;

public class LockHandler extends Thread {
	
	/**
	 * Record layout: size, slot, offset, bit, a 4-byte value, the ID and one padding byte.
	 */
	protected static final int NBR_BYTE_PER_LOCK = 10;
	
	private Vector lockList = new Vector();
	/**
	 * Locks whose job answers are waiting for the thread.
	 */
	private Vector toProcesslockList = new Vector();
	
	
	private ByteBuffer file;
	private StopAndWait taskASleep;
	private boolean MachineRun = true;
	private TAJobHandler machine;
	
	public LockHandler(TAJobHandler TAJHmachine)
	{
		super();
		taskASleep = new StopAndWait();
		machine = TAJHmachine;
		// Starts in the constructor, so the thread is running before any lock job is queued.
		this.start();
	}
	
	public void run() 
	{
		while(MachineRun)
		{
			// Pauses on taskASleep until addReturnedLockToProcess releases it, then processes the
			// queue; MachineRun is checked once per pass.
			taskASleep.stopMe();
			processReturnedLock();
		}
	}
	
	public void stopit()
	{
		MachineRun = false;
	}

	
	private void  processReturnedLock()
	{
		
		// Each pass takes the first queued lock and removes it, then the enumeration is fetched
		// again, so the queue drains oldest first until empty.
		Enumeration e = toProcesslockList.elements();
		while(e.hasMoreElements())
		{
			Lock lockToProcess = (Lock)e.nextElement();
			
			switch(lockToProcess.getProcess())
			{
				case Lock.IN_SET_PROCESS:
				{
					// A non-numeric answer throws NumberFormatException, which nothing here
					// catches. A non-negative answer such as "3" becomes the lock's ID.
					int lockNbre = Integer.parseInt(lockToProcess.getReturnedAnswer());
					lockToProcess.resetProcess();
					if((lockNbre >= 0))
					{
						lockToProcess.setID(lockNbre);
					}
					else
					{
						// refused by the station: the lock is not kept
						lockList.remove(lockToProcess);
					}
					break;
				}
				
				case Lock.IN_CHANGE_PROCESS:
				{
					int lockNbre = Integer.parseInt(lockToProcess.getReturnedAnswer());
					lockToProcess.resetProcess();
					
					// A negative answer drops the lock and marks it invalid.
					if(lockNbre >= 0)
					{
						lockToProcess.setID(lockNbre);
					}
					else
					{
						lockList.remove(lockToProcess);
						lockToProcess.setID(Lock.INVALID_LOCK);
					}
		
					break;
				}
				
				case Lock.IN_DELETE_PROCESS:
				{
					// The answer is parsed but its value is unused; the lock is removed whatever
					// it says.
					Integer.parseInt(lockToProcess.getReturnedAnswer());
					lockToProcess.resetProcess();
					lockList.remove(lockToProcess);
					lockToProcess.setID(Lock.INVALID_LOCK);
					break;
				}
				default:
				{
					//nothing
				}
			}
			// The owner is called for every processed lock, including ones with no pending
			// process.
			lockToProcess.getOwnerCallBack().LockOperationResult(lockToProcess);
			toProcesslockList.remove(lockToProcess);
			e = toProcesslockList.elements();
		}
	}
	
	public void updateLockList()
	{
		if(loadLockList())
			createLocks();
		
	}
	
	
	public void addReturnedLockToProcess(Lock tobeProcessedlock)
	{
		synchronized(toProcesslockList)
		{
			toProcesslockList.add(tobeProcessedlock);
		}
		// Wakes the thread only after the lock is queued.
		taskASleep.releaseMe();		
	}
	
	protected void newLock(int slot, int offb, int datasize_xx, int bit, int val, LockCallBack owner)
	{	
		// The Lock constructor takes bit before data size, in the reverse of this method's order.
		// The lock is listed before its job is queued, and a negative answer removes it later.
		Lock newlock = new Lock((byte)slot, (byte)offb, (byte)bit, (byte)datasize_xx);
		synchronized(lockList)
		{
			lockList.add(newlock);
		}
		newlock.setLock(val, machine, owner, this);
	}
	
	protected void newLock(Lock newlock, int val, LockCallBack owner)
	{	
		synchronized(lockList)
		{
			lockList.add(newlock);
		}
		newlock.setLock(val, machine, owner, this);
	}
	
	
	protected void changeLock(Lock lock, int val, LockCallBack owner)
	{

		// Locks not in the list are ignored and their owner is never called.
		if(!lockList.contains(lock))
		{
			return;
		}
		else
		{
			lock.changeLock(val, machine, owner, this);
		}
	}
	
	protected void deletLock(Lock lock, LockCallBack owner)
	{
		if(!lockList.contains(lock))
		{
			return;
		}
		else
		{
			lock.deleteLock(machine, owner, this);
		}
	}
	
	/**
	 * Returns the first match found in list order; the bit counts only for bit-sized locks.
	 */
	protected Lock getLock(int slot, int offb, int datasize_xx, int bit)
	{
		synchronized(lockList)
		{
			Enumeration e = lockList.elements();
			while(e.hasMoreElements())
			{
				Lock locke = (Lock)e.nextElement();
				if(locke.isLock((byte)slot, (byte)offb, (byte)bit, (byte)datasize_xx))
					return locke;
			}
			return null;
		}
	}

	private boolean loadLockList()
	{
		FileHandler fh = new FileHandler(Renmetor.autoURL+"/"+"RIOLock.cfg");
		// A null result leaves the current list untouched.
		file = fh.readFile("NT-RIO,RLF", "1", Renmetor.JOB_Machine);
		
		if(file == null)
		{
			return false;
		}
		else
		{
			file.rewind();	
			return true;
		}
	}
	
	private boolean createLocks()
	{
		lockList.clear();
		// The list is cleared first, so a bad length leaves it empty: 25 bytes gives remainder 5
		// and no locks, while 30 bytes gives three.
		if(file.remaining() % NBR_BYTE_PER_LOCK != 0)
			return false;

		while(file.remaining() > 0)
		{
			byte datasize_xx = file.get();
			byte slot = file.get();
			byte offb = file.get();
			byte bit = file.get();
			// The four-byte value is read in the buffer's current byte order.
			int val = file.getInt();
			byte IDlock = file.get();
			// padding byte
			file.get();
			
			// Built with its stored ID, so a loaded lock is valid when that ID is non-negative.
			Lock loc = new Lock(IDlock, slot, offb, bit, datasize_xx, val);
			lockList.add(loc);
		}
		return false;
	}
}
