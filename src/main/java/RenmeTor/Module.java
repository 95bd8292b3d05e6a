/*
 * Wraps one module model as an AWT component that can be dragged or copied. It carries the model's
 * name and ID, plus one Integer per configuration byte that starts from the model's default
 * user-parameter values. Configuration bytes are read and written by offset. Values are narrowed
 * to a signed byte on the way out. The only transfer flavor hands back this same instance.
 */
package RenmeTor;

import com.draveVio.ModuleModel.moduleModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Module extends java.awt.Component implements
		java.awt.datatransfer.Transferable, java.io.Serializable {

	// Declare our DataFlavor:
	public final static java.awt.datatransfer.DataFlavor INFO_FLAVOR = new java.awt.datatransfer.DataFlavor(
			Module.class, "Module I/O");

	// Put the flavors in the "flavors" array:
	static java.awt.datatransfer.DataFlavor flavors[] = { INFO_FLAVOR };
	private static final short meanSwap = 1;
	protected String ModuleName;
	protected int ID = 0;
	protected moduleModel ModuleM = null;
	protected int configParameter;
	private Vector UserParameterValueList;

	/**
	 * Leaves ModuleM and the parameter list null, so only toString, GetID, iseditable (false) and
	 * the transfer methods can be used on an instance built this way.
	 */
	public Module() {
		super();
		ModuleName = new String("Empty");
	}

	public Module(moduleModel modM) {
		super();
		ModuleName = new String(modM.getmoduleName());
		ID = modM.getmoduleID();
		ModuleM = modM;
		UserParameterValueList = ModuleM.getdefaultUserParamValue();
	}

	/**
	 * The new Module takes its parameter list from getdefaultUserParamValue again, not from this
	 * instance's edited values.
	 */
	public Module InstallModuleIntoSlot() {
		return new Module(ModuleM);
	}

	public boolean iseditable() {
		if (ModuleM != null)
			return ModuleM.hasParameter();
		return false;
	}

	public String toString() {
		return ModuleName;
	}

	public moduleModel getmoduleModel() {
		return ModuleM;
	}

	public int GetID() {
		return ID;
	}

	public byte[] getDPid() {
		return ModuleM.getDPConfigByte();
	}

	/**
	 * The stored int is cut to its low byte, so 200 comes back as -56; callers compare with &
	 * 0xFF. The slot must hold an Integer, since a null slot fails on unboxing.
	 */
	public byte getConfigParameter(int offsetbyte) {
		int parameter = ((Integer) UserParameterValueList.elementAt(offsetbyte))
				.intValue();
		return (byte) parameter;
	}

	/**
	 * The array length equals the list size, and each element is narrowed to a byte the same way
	 * as in getConfigParameter.
	 */
	public byte[] getConfigParameters() {
		byte[] par = new byte[UserParameterValueList.size()];
		Enumeration e = UserParameterValueList.elements();
		for (int i = 0; e.hasMoreElements(); i++)
			par[i] = (byte) ((Integer) e.nextElement()).intValue();
		return par;
	}

	public int getNumberConfigByte() {
		return ModuleM.getNbrUserParaByte();
	}

	/**
	 * Grows the list so the offset is a valid index, e.g. size 2 and offset 4 gives size 5 with
	 * slots 2 and 3 left null.
	 */
	public void setConfigParameter(int parametervalue, int offsetbyte) {
		if (UserParameterValueList.size() <= offsetbyte)
			UserParameterValueList.setSize(offsetbyte + 1);
		UserParameterValueList.setElementAt(new Integer(parametervalue),
				offsetbyte);
	}

	// Methods Transferable interface
	// ==============================
	/**
	 * isDataFlavorSupported is used to determine if the
	 * 
	 * @param flavor
	 *            requested data flavor is supported:
	 */
	public boolean isDataFlavorSupported(
			java.awt.datatransfer.DataFlavor flavor) {
		// Exactly one flavor is accepted, matching the single entry in flavors.
		return flavor.equals(INFO_FLAVOR);
	}

	/**
	 * getTransferData() method retrieves ze data in the appropriate data
	 * flavor.
	 */
	public Object getTransferData(java.awt.datatransfer.DataFlavor flavor)
			throws java.awt.datatransfer.UnsupportedFlavorException,
			java.io.IOException {
		if (flavor.equals(INFO_FLAVOR)) {
			// The live object is returned, so a drop target works on this same Module.
			return this;
		} else {
			throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * getTransferDataFlavors return an array of flavors tha can be used to
	 * transfer "this" Module
	 */
	public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
	}
}
