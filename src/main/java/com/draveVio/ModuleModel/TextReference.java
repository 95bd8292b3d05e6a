/*
 * Keeps a numbered table of choices, each pairing an integer value with display text, in the order
 * they are added. addText appends entries, and the two lookups walk the list from front to back:
 * one turns a value into its list position, the other turns a text into its value. Both answer -1
 * when nothing matches.
 */
package com.draveVio.ModuleModel;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

public class TextReference 
extends Component 
{

    /**
     * Holds SimpleText entries in insertion order; the positions returned by getTextIndexfromValue
     * index into this list.
     */
    private final Vector SimpleTextList = new Vector();
    private int TextRefNumber;
    
    //=========================================================
    public TextReference(int TextRefNbr)
    //=========================================================
    {
        TextRefNumber = TextRefNbr;
    }

	public TextReference getTextReference() {
		return this;
	}
    
    
    /**
     * Add an entry to the vector list of possible choice
     * for a text reference
     * 
     * @param Choice_value
     * @param Choice_Text 
     */
    //=====================================================
    public void addText(int Choice_value, String Choice_Text)
    //=====================================================
    {
        // simple model of text: a int value, human readable string
        SimpleText tmp = new SimpleText(this,Choice_value, Choice_Text);
        // test if it is not add yet
        if( SimpleTextList.indexOf(tmp) < 0 )
                SimpleTextList.add(tmp);
    }
    
    //=========================================
    public Vector getTextList()
    //=========================================
    {
        // The live list is returned, so changes the caller makes alter this reference's choices.
        return SimpleTextList;
    }
    
    //=========================================
    public int getTextIndexfromValue(int value)
    //=========================================
    {
        // i counts the entries passed, so the first match's position is returned; with entries
        // (5,"Off") and (7,"On"), value 7 gives 1.
        int i =0;
        Iterator iterator = SimpleTextList.iterator();
        while( iterator.hasNext() )
        {
            SimpleText item = (SimpleText)iterator.next();
            if( item.getVal() == value) return i;
            i++;
        }
        return -1;
    }
    
    //=========================================
	public int getValueOf(String EnumValue)
	//=========================================
	{
		Iterator iterator = SimpleTextList.iterator();
		while (iterator.hasNext())
		{
			SimpleText item = (SimpleText) iterator.next();
			// Matching is exact and case-sensitive on the stored text; a null EnumValue throws
			// NullPointerException once the list holds any entry.
			if (EnumValue.equals(item.toString()))
				return item.getVal();
		}
		// A -1 result for no match cannot be told apart from an entry whose value is itself -1.
		return -1;
	}
    
    public int getTextReferenceNumber()
    {
        return TextRefNumber;
    }
    
    
    /**
     * Private class to handle the 
     * text reference
     * 
     * @see TextReference
     */
    //=========================================================
    private static class SimpleText
    //=========================================================
    extends Component
    {
        private int value   = -1;
        protected String text       = "";
        private final TextReference owner; 
        
        public SimpleText(TextReference owner, int value, String text)
        {
            this.owner = owner;
            this.value = value;
            // A null text is stored as an empty string, so toString and the text match never see
            // null.
            if( text != null )
                    this.text = new String (text);
            else this.text = new String(); 
        }
        
        public String toString()
        {
            return this.text;
        }
        
        public int getVal()
        {
            return this.value;
        }
        /**
         * Entries compare by text alone, so two entries with different values but the same text
         * count as equal.
         */
        public boolean equals(SimpleText item)
        {
            if( this.text.compareTo(item.toString()) == 0 ) return true;
            else return false;
        }
    
    }
    
}// end of TextReference class
