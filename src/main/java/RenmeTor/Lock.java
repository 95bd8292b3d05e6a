/*
 * Describes one lock on a point addressed by slot, byte offset, bit and data size, and queues
 * write jobs to set, change or delete it. Each operation records the owner and handler, sets
 * ProcessIs to the pending operation, builds a command string and adds a TAJob to the job machine.
 * When the job executes, the answer is stored and the lock is handed to the handler, which reads
 * ProcessIs and the answer. lockID stays -1 until an ID is assigned.
 */
package RenmeTor;

import com.draveVio.VMTagAccessJob.TAJCallBack;
import com.draveVio.VMTagAccessJob.TAJob;
import com.draveVio.VMTagAccessJob.TAJobHandler;

public class Lock implements TAJCallBack {
	
	/**
	 * Data size codes; only DATASIZE_BIT makes the bit number part of the address.
	 */
	public final static int DATASIZE_BIT = 0;
	public final static int DATASIZE_BYTE = 1;
	public final static int DATASIZE_WORD = 2;
	public final static int DATASIZE_DWORD = 4;
	
	public final static int IN_NO_PROCESS = 0;
	public final static int IN_SET_PROCESS = 1;
	public final static int IN_CHANGE_PROCESS = 2;
	public final static int IN_DELETE_PROCESS = 3;
	
	public final static int INVALID_LOCK = -1;
	
	private TAJob job;
	
	
	private byte lockID = -1;
	private byte slotNumber;
	private byte offsetByte;
	private byte bitNumber;
	private byte dataSize;
	private int value;

	private String jobAnswer;
	private LockCallBack owner;
	private LockHandler handler;
	
	
	/**
	 * Set before a job is queued, read by LockHandler after the answer arrives, then reset.
	 */
	private int ProcessIs = IN_NO_PROCESS;

	/**
	 * Used when locks are rebuilt from a file with a known ID and value.
	 */
	public Lock(byte id, byte slot, byte offb, byte bit, byte datSize, int val)
	{
		lockID = id;
		slotNumber = slot;
		offsetByte = offb;
		bitNumber = bit;
		dataSize = datSize;
		value = val;

	}
	
	/**
	 * Address only; lockID stays -1, so isValidLock is false until setID gives a non-negative
	 * value.
	 */
	public Lock(byte slot, byte offb, byte bit, byte datSize)
	{
		slotNumber = slot;
		offsetByte = offb;
		bitNumber = bit;
		dataSize = datSize;
	}
	
	public boolean isLock(byte slot, byte offb, byte bit, byte datSize)
    {
		// The bit number is compared only for bit-sized locks. For example, two byte-sized locks
		// at slot 2, offset 4 match whatever bit is passed.
		if(slotNumber != slot)
			return false;
		else if(dataSize != datSize)
			return false;
		else if(offsetByte != offb)
			return false;
		else if(dataSize != DATASIZE_BIT)
			return true;
		else
		{
					if(bitNumber != bit)
						return false;
					else
						return true;
		}
	}
	
	public boolean isValidLock()
	{
		if(lockID >= 0)
			return true;
		else
			return false;
	}
	
	protected void setID(int ID)
	{
		// The cast keeps the low byte, so 200 becomes -56, which isValidLock treats as invalid.
		lockID = (byte)ID;
	}
	
	
	protected void setLock(int val, TAJobHandler machine, LockCallBack ownerC, LockHandler mainhandler)
	{
		
		owner = ownerC;
		handler = mainhandler;
		
		char type = 'B';
		StringBuffer jobSBF = new StringBuffer("NT-RIO,S");
		String properties = new String("");
		
		switch(dataSize)
		{
			default:
			{
				// Sizes other than bit, word and double word, such as byte, use type 'B' with no
				// suffix: slot 3, offset 5 gives "NT-RIO,SBL3.5".
				jobSBF.append(type).append('L').append(slotNumber).append('.').append(offsetByte).append(properties);
				break;
			}
			
			case DATASIZE_BIT:
			{
				// Slot 3, offset 5, bit 2 gives "NT-RIO,SBL3.5.2".
				properties = properties.concat(".").concat(Integer.toString(bitNumber));
				jobSBF.append(type).append('L').append(slotNumber).append('.').append(offsetByte).append(properties);
				break;
			}
			case DATASIZE_WORD:
			{
				// Slot 3, offset 5 as a word gives "NT-RIO,SWL3.5,d"; a double word gives
				// "NT-RIO,SDL3.5,d".
				properties = properties.concat(",d");
				type = 'W';
				jobSBF.append(type).append('L').append(slotNumber).append('.').append(offsetByte).append(properties);
				break;
			}
			case DATASIZE_DWORD:
			{
				properties = properties.concat(",d");
				type = 'D';
				jobSBF.append(type).append('L').append(slotNumber).append('.').append(offsetByte).append(properties);
				break;
			}
		}
		
		ProcessIs = IN_SET_PROCESS;
		
		job = new TAJob(true, this);
		// The value is written as its decimal string.
		job.setwriteJob(new String(Integer.toString(val)),jobSBF.toString());
		machine.addJob(job);
		
			
	}
	
	protected void changeLock(int val, TAJobHandler machine, LockCallBack ownerC, LockHandler mainhandler)
	{
		
		owner = ownerC;
		handler = mainhandler;
		
		StringBuffer jobSBF = new StringBuffer("NT-RIO,");

		// Addresses the lock by its ID rather than its position; ID 4 gives "NT-RIO,L4,d".
		jobSBF.append('L').append(lockID).append(",d");
		
		ProcessIs = IN_CHANGE_PROCESS;
		
		job = new TAJob(true, this);
		job.setwriteJob(new String(Integer.toString(val)),jobSBF.toString());
		machine.addJob(job);
	}
	
	protected void deleteLock(TAJobHandler machine, LockCallBack ownerC, LockHandler mainhandler)
	{
		
		owner = ownerC;
		handler = mainhandler;
		
		StringBuffer jobSBF = new StringBuffer("NT-RIO,");
		// ID 4 gives "NT-RIO,U4", written with the value "0".
		jobSBF.append('U').append(lockID);
		
		ProcessIs = IN_DELETE_PROCESS;
		
		job = new TAJob(true, this);
		job.setwriteJob(new String("0"),jobSBF.toString());
		machine.addJob(job);
	}
	
	protected LockCallBack getOwnerCallBack()
	{
		return owner;
	}
	
	
	protected String getReturnedAnswer()
	{
		return jobAnswer;
	}
	
	protected int getProcess()
	{
		return ProcessIs;
	}
	
	protected void resetProcess()
	{
		ProcessIs = IN_NO_PROCESS;
	}

	public void jobExecuted(TAJob job) {
		// handler must already be set by setLock, changeLock or deleteLock.
		jobAnswer = job.getreturnedValue();
		handler.addReturnedLockToProcess(this);
	}
	
	/**
	 * A refused or deleted job is not passed to the handler, so ProcessIs keeps its pending value.
	 */
	public void jobDeletedFromList(TAJob job) {
		
	}
	
	public void jobRefused(TAJob job) {
		
	}
	

}
