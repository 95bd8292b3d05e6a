/*
 * Describes one user parameter: its global number, its name, its default, the set of allowed
 * values and the bit field it occupies. Its choice texts come either directly as a TextReference
 * object or as a pending reference number. getTextReferenceNbr hands that number back so a caller
 * can resolve it later and pass in the object. Setters store values as given, without checking
 * them against each other.
 */
package com.draveVio.ModuleModel;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class defined an user parameter
 * The associated text reference is also manage here
 *
 */

public class UserParameter 
extends Component 
{

	/**
	 * Number supplied at construction; moduleModel.getOffSetByteofParameter matches on it to find
	 * this parameter's byte offset.
	 */
	private int GlobalUserParamNumb;
        private String ExtParamName;
	 private int DefaultValue;
   private Vector AllowedValues;

    /**
     * Stays null until a TextReference object is attached; the int form of attachTextReference
     * resets it to null.
     */
    private TextReference ParamChoices;
    // bit action linked
    private int firstBit;
    private int numberBit;
    // for text reference construction
    // after the loadding
    private int TextReferenceNumber = -1;

	//=======================================================================
	public UserParameter(int userParamNumberExternlRefTable, String absoluteName)
	//=======================================================================
	{
		GlobalUserParamNumb = userParamNumberExternlRefTable;
                // Copying with new String throws NullPointerException when absoluteName is null,
                // so every constructed parameter has a name.
                ExtParamName = new String(absoluteName);
		// While this list is empty, isValueAllowed answers false for every value; addAllowedValue
		// keeps duplicates.
		AllowedValues = new Vector();
	}

    //=========================================================================
	public UserParameter getUserParameter() 
        //=========================================================================
        {
		return this;
	}
     //=========================================================================
     public int getUserParamNumber()
     //=========================================================================
         {
     	return GlobalUserParamNumb;
     }
              
     //=========================================================================
   public void setDefaultValue(int DefValue)
     //=========================================================================
     	{
         // Stored as given: it is not checked against the allowed values, and it stays 0 if never
         // set.
         DefaultValue = DefValue;
     	}
     //=========================================================================
     public String getParamName()
     //=========================================================================
         {
     	return ExtParamName;
     	}

	//=========================================================================
	public int getDefaultValue()
    //=========================================================================
        {
                return DefaultValue;
        } 
	
    //=========================================================================
    public void addAllowedValue(int AllowedValue)
    //=========================================================================
    {
        AllowedValues.add(new Integer(AllowedValue));
	}
        
    //=========================================================================
    public boolean isValueAllowed(int value)
    //=========================================================================
    {
        Iterator iterator = AllowedValues.iterator();        
        while( iterator.hasNext() ){
            // Each element is an Integer added by addAllowedValue; the first equal one ends the
            // scan with true.
            if( ((Integer)iterator.next()).intValue() == value)
                return true;
        }
        return false;
    }
    
    //=========================================================================
    public Enumeration getAllowedValue()
    //=========================================================================
    {
        return AllowedValues.elements();
    }
        
        //=========================================================================
	public void attachTextReference(TextReference TextRef)
        //=========================================================================
        {
		// Sets the object form without touching TextReferenceNumber, so a number recorded earlier
		// stays readable through getTextReferenceNbr.
		ParamChoices  = TextRef;
	}
	
    //=========================================================================
	public void attachTextReference(int TextRefNumber){
	//=====================================================================
		// delay the attachment
	    TextReferenceNumber = TextRefNumber;
		// text reference is not defined yet
		ParamChoices = null;
	}
	
    //=========================================================================
	public TextReference getTextReference(){
	//=========================================================================
        return ParamChoices; 
        }
    
    //=========================================================================
	public int getTextReferenceNbr(){
	//=========================================================================
        return TextReferenceNumber; 
    }
	
    //=========================================================================
	public void setBitFieldAction( int firstBit, int numberBit)
	//=========================================================================
        {
	    // Both values are stored without range checks and stay 0 until this is called; getBitShift
	    // and getNbrBits return them unchanged.
	    this.firstBit = firstBit;
		this.numberBit = numberBit;
	}
	
    //=========================================================================
	public int getBitShift()
	//=========================================================================
        {
		 return firstBit;
	}
	
    //=========================================================================
	public int getNbrBits()
	//=========================================================================
        {
		 return numberBit;
	}
	
}// end of UserParameter
