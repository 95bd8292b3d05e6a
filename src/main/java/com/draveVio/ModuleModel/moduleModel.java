/*
 * Holds the description of one IO module, built up by a sequence of setter calls: name, type,
 * user-parameter bytes and their defaults, the configuration byte list, the input and output
 * layout, swap flags, and the user parameters placed at byte offsets. The configuration byte list
 * is the source of the module ID. processDPconfigByte decodes its header byte, skips any length
 * bytes and reads the two ID bytes, while getModuleIDfrmDP hands the same list to ModuleIDfrmDP
 * for decoding. Default user-parameter values depend on call order: setNbrUserParaByte must size
 * the list before addUserParaDefaultValue can fill its slots.
 */
package com.draveVio.ModuleModel;

import RenmeTor.Module;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/** This class contains the definition and the parametrisation of an IO module
 * The name, the ID, the user parameters, the motoring asset,
 * the input/output definition are a part of these informations
 */
public class moduleModel extends java.awt.Component
{
	/**
	 * Holds UserParameterIndexed entries, each pairing a parameter with its byte offset, in the
	 * order addUserParam was called.
	 */
	private Vector UserParameterList;
    /**
     * Filled only by addpreUserParam with parameter numbers and offsets; nothing in this class
     * moves its content into UserParameterList.
     */
    private Vector preUserParameterList;
	/**
	 * Stays 0 until processDPconfigByte succeeds.
	 */
	private int ModuleID;
	private String ModuleName;
	private moduleType ModuleType;
    
	/**
	 * Sized once by setNbrUserParaByte; slots that addUserParaDefaultValue does not fill stay
	 * null.
	 */
	private Vector UserParaDefaultValueList;
    
	/**
	 * Zero means the size has not been set yet, and that is the only state in which
	 * setNbrUserParaByte accepts a size.
	 */
	private int nbreUSerPara=0;
    
	private boolean parameter_added = false;
	
	/**
	 * Monitoring counts as allowed until setMonitoringallowed(false) is called.
	 */
	private boolean Monitoringallowed = true;
	
	/**
	 * Integers kept in the order added; element 0 is the identifier byte that both
	 * processDPconfigByte and ModuleIDfrmDP decode.
	 */
	private Vector DPconfigByteList;
	
    // input description
	private int Nbr_input =0;
	private int FormatDisplay_input =0;
    private int Offset_Byte_input =0;
    private int InputMask =0;
	
    //output
	private int Nbr_output =0;
	private int FormatDisplay_output =0;
    private int Offset_Byte_output =0;
    private int OutputMask =0;
	
	public static final int DATASIZE_BIT = 0;
	public static final int DATASIZE_BYTE = 1;
	public static final int DATASIZE_WORD = 2;
	public static final int DATASIZE_DWORD = 4;
	/**
	 * Masks for the identifier byte: the low 6 bits give the object length, and the high 2 bits,
	 * shifted right by 6, give the length type that decides how many length bytes to skip.
	 */
	public final static int FILTER_NBR_SPECIF_MANU_DATA =0x3F; 
	public final static int FILTER_NBR_IN_OUT_BYTE = 0xC0;
	
	//SPECIFIC fields linked to the PROFIBUS modules
	
	// Swap
	private boolean swapIn = false;
	private int swapAtLengthIn = 0;
	private boolean swapOut = false;
	private int swapAtLengthOut = 0;
	
	//--------------------------------------
	public moduleModel(String moduleName)
	//--------------------------------------
	{
		ModuleName = new String(moduleName);
        // using array dynamic allocation
		UserParameterList = new Vector();
        preUserParameterList = new Vector();
        // configuration byte
		DPconfigByteList = new Vector();
        // user para default
        UserParaDefaultValueList = new Vector();
	}
        
    //----------------------------------------------
    public void setModuleType(moduleType type)
    //----------------------------------------------
    {
        ModuleType = type;
    }
        
    //----------------------------------------------
    public void setNbrUserParaByte(int nbrByte)
    //----------------------------------------------
    {
        // A first call with 0 leaves the count at 0, so a later call is still accepted; any other
        // repeated call only prints an error and changes nothing.
        if( nbreUSerPara == 0)
        {
            UserParaDefaultValueList.setSize(nbrByte);
            nbreUSerPara = nbrByte;
        }
        else System.out.println(" Error: The number of user para have been already set");
    }
        
    //-------------------------------------------
    public int getNbrUserParaByte()
    //-------------------------------------------
    {
        return nbreUSerPara;
    }
        
    //-------------------------------------------
    public void addUserParaDefaultValue(int value
        , int index)
    //-------------------------------------------
    {
        // Valid indexes run from 0 to nbreUSerPara-1, so with 4 bytes, index 4 is rejected here. A
        // negative index passes this test and reaches setElementAt, which throws
        // ArrayIndexOutOfBoundsException.
        if( nbreUSerPara <= index)
        {
            System.out.println(" Error: the index of user para is higher than the allowed size");
            return;
        }
        // setElementAt replaces the null slot prepared by setSize; calling it twice for one index
        // keeps the last value.
        UserParaDefaultValueList.setElementAt(new Integer(value), index);
    }
	
    //-------------------------------------------
	public void addDPConfigByte(int value)
    //-------------------------------------------
	{
		DPconfigByteList.add(new Integer(value));
	}
	
	//------------------------------------------------------
	public byte[] getDPConfigByte()
	//------------------------------------------------------
	{
		byte [] DP_config_byte = new byte [DPconfigByteList.size()];
		Iterator iterator = DPconfigByteList.iterator();
		int count =0;
		while( iterator.hasNext() )
		{
			int value = ((Integer)iterator.next()).intValue();
			// The cast keeps only the low 8 bits, so 0xD0 becomes the signed byte -48, and 0x1D0
			// also gives 0xD0.
			DP_config_byte[count++] = (byte) value;
		}
		return DP_config_byte;
	}
        
    //------------------------------------------------------
    public boolean processDPconfigByte()
    //------------------------------------------------------
    {
        //get IDentifier& to know where to start to search config byte
        if(DPconfigByteList.size() == 0) return false;
        
        // Worked example: a first byte of 0x45 gives length 0x45 & 0x3F = 5 and type (0x45 & 0xC0)
        // >>> 6 = 1, so the offset is 1 and the ID comes from elements 2 and 3.
        Integer firstByte = (Integer)DPconfigByteList.firstElement();
        int ObjectLength = (firstByte.intValue() & FILTER_NBR_SPECIF_MANU_DATA);
        int ObjectLengthType = (firstByte.intValue() & FILTER_NBR_IN_OUT_BYTE) >>> 6;
        int offset = 0;
        switch (ObjectLengthType)
        {
            case 0:offset = 0; break;
            // Type 1 falls through into case 2, so types 1 and 2 both skip one length byte, while
            // type 3 skips two.
            case 1: offset = 1;
            case 2: offset = 1; break;
            case 3: offset = 2; break;
        }
        // a list too short to hold the two ID bytes, such as a single identifier byte, has no ID
        if(DPconfigByteList.size() < offset + 3) return false;
        // The element after the offset is the high ID byte and the next one the low byte, so
        // elements 0x00 and 0xD0 give a ModuleID of 0xD0 (208). The elements are not masked, so a
        // value above 0xFF adds in full.
        ModuleID = (((Integer)DPconfigByteList.elementAt(offset+1)).intValue()<<8) +
        ((Integer)DPconfigByteList.elementAt(offset+2)).intValue();
        return true;
        
    }
        
	//----------------------------------------------------------------------------
	public ModuleIDfrmDP getModuleIDfrmDP()
	//----------------------------------------------------------------------------
	{ return new ModuleIDfrmDP(DPconfigByteList); }
	
	//---------------------------------------------------------------------------
	public void Setswap(boolean swapIn, int atLengthIn,
				boolean swapOut, int atLengthOut )
    //---------------------------------------------------------------------------
	{
		this.swapIn = swapIn;
		this.swapAtLengthIn = atLengthIn;
		this.swapOut = swapOut;
		this.swapAtLengthOut = atLengthOut;
	}
        
	//-------------------------------------------------------------------------------------
    public Vector getdefaultUserParamValue()
    //-------------------------------------------------------------------------------------
    {
        // clone returns a new Vector that shares the same Integer elements, so callers can change
        // their copy's order or size without touching this model.
        return (Vector)UserParaDefaultValueList.clone();
    }
	
    //------------------------------------------------------------------------------------
	public moduleModel getmoduleModel(){ return this;}
	
    //------------------------------------------------------------------------------------
	public moduleType getmoduleType(){ return ModuleType;}
		
    //------------------------------------------------------------------------------------
	public boolean isMonitoringallowed(){ return Monitoringallowed;}
    
    //--------------------------------------------------------------
    public boolean isInSwap(){ return swapIn;}
    public boolean isOutSwap(){ return swapOut;}
    
    //------------------------------------------------------------------------------------
	public void setMonitoringallowed(boolean value){ Monitoringallowed = value;}
    
    //------------------------------------------------------------------------------------
    public void setInputsDef(int Nbr_input,int Offset_Byte_input, int FormatDisplay_input, int InputMask)
    //-------------------------------------------------------------------------------------
    {
	// Stored as given, with no checks; all four input values stay 0 until this is called.
	this.Nbr_input =Nbr_input;
        this.Offset_Byte_input =Offset_Byte_input;
	this.FormatDisplay_input=FormatDisplay_input;
        this.InputMask=InputMask;
    }
    
    //-------------------------------------------------------------------------------------------
	public void setOutputsDef(int Nbr_output, int Offset_Byte_output, int FormatDisplay_output
        , int OutputMask)
    //-------------------------------------------------------------------------------------
    {
		// Stored as given, with no checks; all four output values stay 0 until this is called.
		this.Nbr_output =Nbr_output;
		this.Offset_Byte_output =Offset_Byte_output;
		this.FormatDisplay_output=FormatDisplay_output;
        this.OutputMask=OutputMask;
    }
    
	//---------------------------------------------------------------
	public int getNbrInput(){return Nbr_input;}

	//--------------------------------------------------------------------
	public int getInByteOffset(){return Offset_Byte_input;}
    
    //----------------------------------
	public int getDisplayFormatIn(){return FormatDisplay_input;}
    
	//---------------------------------------------------------------
	public int getNbrOutput(){return Nbr_output;}
		
	//--------------------------------------------------------------------
	public int getOutByteOffset(){return Offset_Byte_output;}
	
    //-----------------------------------
	public int getDisplayFormatOut(){return FormatDisplay_output;}
    
    //-----------------------------------
    public int getOutputMask(){ return OutputMask;}
    
    //-----------------------------------
    public int getInputMask(){ return InputMask;}
    
    //----------------------------------------------------------------------------
	public String getmoduleName(){ return ModuleName;}
	
    //-----------------------------------
	public int getmoduleID(){ return ModuleID;}
	
    //-----------------------------------------------------------------
	public void addUserParam(UserParameter ParamChoice, int offsetByte){
	//------------------------------------------------------------------
	    UserParameterList.add(new UserParameterIndexed(this,ParamChoice,offsetByte));
	    // Set on the first addUserParam call and never cleared; addpreUserParam does not set it.
	    parameter_added = true;
	}
        
    //-----------------------------------------------------------------
	public void addpreUserParam(int userParamNumber, int offsetByte)
	//------------------------------------------------------------------
	{
		// Stored flat as pairs: parameter number then byte offset, so readers must consume two
		// elements per entry.
		preUserParameterList.add(new Integer(userParamNumber));
		preUserParameterList.add(new Integer(offsetByte));
	}
        
    //----------------------------------------------------------------------------------
    public Enumeration getpreUserParamList()
    //----------------------------------------------------------------------------------
    {
        return preUserParameterList.elements();
    }
        
    //------------------------------------------------------------------------------------------
	public boolean hasParameter(){ return parameter_added ; }
	//--------------------------------------------------------------------------------------
    public Enumeration getUserParamList()
    //--------------------------------------------------------------------------------------
    {
		// Builds a fresh Vector holding just the UserParameter objects in insertion order, leaving
		// out the offsets, so later addUserParam calls do not affect the returned Enumeration.
		Vector tmp = new Vector();
		Iterator iterator = UserParameterList.iterator();
		while(iterator.hasNext() )
			tmp.add(((UserParameterIndexed)iterator.next()).getUserParameter());
        return tmp.elements();
    }
	//--------------------------------------------------------------------------------------
	public Module getsimplemoduleModel(){
	//--------------------------------------------------------------------------------------
		// create a simple module
		return new Module(this);
	}
	/**
	 * Module models are never considered equal
	 * @return always false
	 */
	public boolean equals(Object Module){
		// Because this always answers false, a lookup such as Vector.indexOf that tests a
		// moduleModel for equality never matches, not even the same instance.
		return false;
	}
	
	//----------------------------------------------------------------------------------------------------
		public int getOffSetByteofParameter(int tempNumberParam)
		//--------------------------------------------------------------------------------------------------
		{
			Iterator iterator = UserParameterList.iterator();
			while( iterator.hasNext() )
			{
				UserParameterIndexed tmp  = (UserParameterIndexed) iterator.next();
				// The scan stops at the first entry whose parameter number matches, so a parameter
				// added twice reports its first offset; -1 means no entry matched.
				if( tmp.ParamChoice.getUserParamNumber() == tempNumberParam) return tmp.offsetByte;
			}
			return -1;
		}
	
    //*========================================================================================
    private static class  UserParameterIndexed
    //*========================================================================================
    extends Component
    {
        protected UserParameter ParamChoice;
        private final moduleModel owner;
        
        // offset bytes assigned inside the messages
        // sending acyclicaly
        int offsetByte;
        
        //-------------------------------------------------------------
        UserParameterIndexed(moduleModel owner, UserParameter ParamChoice, int offsetByte)
        //-------------------------------------------------------------
        {
            this.owner = owner;
            this.ParamChoice =ParamChoice;
            this.offsetByte = offsetByte;
        }
        
        protected int getOffSetByte(){ return this.offsetByte; }
        protected UserParameter getUserParameter(){ return ParamChoice; }
        
    } // end of UserParameterIndexed class 

}//end of ModuleModel class
