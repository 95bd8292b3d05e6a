/*
 * Classifies a module type by its name. HIDDEN and DEFAULT match without regard to case and are
 * stored in upper case; any other name is kept as given.
 */
package com.draveVio.ModuleModel;

import java.awt.Component;

public class moduleType 
extends Component 
{
	
	private String TypeName ;    
    public final static String HIDDEN ="HIDDEN";
	public final static String DEFAULT ="DEFAULT";
    /**
     * Starting true means both HIDDEN and DEFAULT types report hidden; only other names clear it.
     */
    private boolean hidden = true;
	private boolean typedefault = false;
	
	public moduleType(String TypeName){
		if( TypeName.compareToIgnoreCase(HIDDEN) == 0)	
			this.TypeName = new String(HIDDEN);
		else if(TypeName.compareToIgnoreCase(DEFAULT) == 0)
		{
			this.TypeName = new String(DEFAULT);
			typedefault = true;
		}
		else
		{
			this.TypeName = new String(TypeName);
            hidden = false;
		}
	}
	
	public String getTypeName(){ return TypeName;}
	public boolean isHidden(){ return hidden;}
	public boolean isDefault(){ return typedefault;}
	public boolean equals(Object type)
	{
        // Names compare case-sensitively; an argument that is not a moduleType throws
        // ClassCastException, and null throws NullPointerException.
        if( TypeName.compareTo(((moduleType)type).TypeName) == 0) return true; else return false;
		
	}
}
