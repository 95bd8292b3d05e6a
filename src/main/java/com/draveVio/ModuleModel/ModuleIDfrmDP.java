package com.draveVio.ModuleModel;

import com.draveVio.VMTagAccessJob.Numbers;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses one identifier object from a configuration byte stream and keeps its two byte id, plus a
 * 4 byte name when the id is ID_SIMPLE_PLUGIN.
 */
public class ModuleIDfrmDP  {
	
	
	private int id;
	String Name;
	private boolean specialModule = false;
	
	public static final int MAX_LENGTH_DP_DEF = 20;
	public static final int ID_SIMPLE_PLUGIN = 0xd0;
	
	
	public ModuleIDfrmDP(ByteBuffer code){
		
			create(code);
	}
	
	/**
	 * Each Integer is cast to a byte, so only its low 8 bits count; more than MAX_LENGTH_DP_DEF
	 * (20) entries overflow the buffer.
	 */
	public ModuleIDfrmDP(Vector code){
		
		// new byte code based from a vector of integer
		ByteBuffer newCode = ByteBuffer.allocate(MAX_LENGTH_DP_DEF);
		Enumeration iterator = code.elements();
		while(iterator.hasMoreElements()){
			newCode.put((byte)((Integer)iterator.nextElement()).intValue());
		}
		// set position to the begining of the ByteBuffer
		newCode.rewind();
		create(newCode);
	}
	
	//--------------------------------------------------------------------------------------
	private void create(ByteBuffer  buffer){
		
		
		// read the identifier byte: low 6 bits are the object length,
		// high 2 bits select the number of length bytes that follow
		int initPosition = buffer.position();
		byte dataInfo = buffer.get();
		int ObjectLength = (dataInfo & moduleModel.FILTER_NBR_SPECIF_MANU_DATA);
		// Example: identifier 0x45 gives length 5 and type 1, so 1 length byte is skipped before
		// the id.
		int ObjectLengthType = (dataInfo & moduleModel.FILTER_NBR_IN_OUT_BYTE) >>> 6;
		int offset = 0;
		switch (ObjectLengthType){
		case 0:
			offset=0;
			break;
		// Type 1 falls through into type 2, so both skip exactly one byte.
		case 1: offset = 1;
		case 2: offset=1;
			break;
		case 3:offset =2;
			break;
		}
			
		buffer.position(buffer.position()+offset);
		// find the id of the thing
		id = Numbers.byteToPositiveInt(buffer.get());
		// The id is big endian: bytes 0x00 0xD0 give 0xD0.
		id = id<<8;
		int byteLsb = Numbers.byteToPositiveInt(buffer.get());
		id += byteLsb;
		// for a simple plugin, read its 4 byte name
		switch(id){
		case ID_SIMPLE_PLUGIN:
			// Name is read from the backing array at the current position without advancing it;
			// the final reposition below skips it.
			Name = new String(buffer.array(), buffer.position(), 4);
			specialModule = true;
			break; 
		}
		
		// set the position at the end of the object
		buffer.position(initPosition+1+offset +ObjectLength);
	}
	public boolean isSpecial(){ return specialModule;}
	public int getID(){ return id;}
	public String getName(){ return Name;}
	//------------------------------------------------------------------------------------------------------
	public boolean compare(ModuleIDfrmDP newModule){
		// Name is only set for simple plugins, so this compares names first and needs both names
		// to be non-null.
		if(Name.compareTo(newModule.getName()) != 0) return false;
		if(id != newModule.getID() ) return false;
		else return true;
	}
} // end of code
