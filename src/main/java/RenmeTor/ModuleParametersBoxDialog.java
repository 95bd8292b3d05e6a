/*
 * Shows a modal dialog for editing a module's user parameters, one row per parameter of its model.
 * Each row's combo box starts from bits decoded out of the module's config byte at that
 * parameter's byte offset. On OK, each row's selection is shifted back into its bit field. Fields
 * that share a byte are ORed together, and every byte that differs from the module's current value
 * is written back, with the linker told to reset its synchro. All of this is built in the
 * constructor; display() then packs and shows the dialog.
 */
package RenmeTor;

import com.draveVio.ModuleModel.TextReference;
import com.draveVio.ModuleModel.UserParameter;
import com.draveVio.ModuleModel.moduleModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class ModuleParametersBoxDialog extends java.awt.Component {

	BoxDialog dialogWindow;
	LinkertoRIO linker;

	/**
	 * The dialog is built before linker is assigned; linker is read only later, when OK is
	 * pressed.
	 */
	public ModuleParametersBoxDialog(Module modAct, LinkertoRIO lk) {
		dialogWindow = new BoxDialog(this, modAct);
		linker = lk;
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until OK or Cancel disposes it.
	 */
	public void display() {
		dialogWindow.pack();
		dialogWindow.setVisible(true);
	}

	private static class BoxDialog extends JDialog implements ActionListener {

		parameterPanel pp;
		Vector parameterPanelList;
		moduleModel mModel;
		Module moduleActual;
		private final ModuleParametersBoxDialog parametersDialog;

		BoxDialog(ModuleParametersBoxDialog boxDialog, Module moduleAct) {
			super();
			parametersDialog = boxDialog;
			moduleActual = moduleAct;
			setTitle("Module Parameters for " + moduleAct.toString());
			setResizable(false);
			setModal(true);
			mModel = moduleAct.getmoduleModel();
			this.createDialog();
		}

		public void createDialog() {
			this.parameterPanelList = new Vector();
			Container containter = getContentPane();
			JPanel paramPanel, paramButton;
			UserParameter parameter;
			int offsetbyte;
			// The byte offset comes from the model by parameter number and decides which config
			// byte seeds the row's combo box.
			Enumeration e = mModel.getUserParamList();

			while (e.hasMoreElements()) {
				parameter = (UserParameter) e.nextElement();
				offsetbyte = mModel.getOffSetByteofParameter(parameter
						.getUserParamNumber());
				parameterPanelList.add(new parameterPanel(this, parameter,
						offsetbyte));
			}

			int numberOfparameters = parameterPanelList.size();
			// With no parameters the row count is 0, which GridLayout accepts because the column
			// count is 1.
			paramPanel = new JPanel(
					new java.awt.GridLayout(numberOfparameters, 1));
			Enumeration el = parameterPanelList.elements();

			while (el.hasMoreElements()) {
				paramPanel.add((parameterPanel) el.nextElement());
			}

			paramButton = new JPanel();
			JButton b = new javax.swing.JButton("OK");
			JButton bc = new javax.swing.JButton("Cancel");
			// Both buttons share this listener and are told apart by their action command, which
			// defaults to the button text.
			b.addActionListener(this);
			bc.addActionListener(this);
			paramButton.add(b);
			paramButton.add(bc);
			containter.add(paramButton, java.awt.BorderLayout.SOUTH);
			containter.add(paramPanel, java.awt.BorderLayout.NORTH);
		}

		public void actionPerformed(ActionEvent e) {
			// Cancel only hides and disposes, so the module is left untouched.
			setVisible(false);
			if (e.getActionCommand().equals("OK")) {
				Enumeration ii = processAllparameters();
				int index=0;
				Integer value;
				
				// The position in the enumeration equals the byte offset, because
				// processAllparameters returns a vector indexed by offset. Null entries are bytes
				// no parameter covers and are skipped. The current byte is masked with 0xFF so a
				// stored 200, read back as -56, counts as unchanged. Every changed byte calls
				// resetSynchro again.
				while (ii.hasMoreElements())	{
					if ( ( (( value = (Integer) ii.nextElement()) != null) ) &&
						 ( value.intValue() != (moduleActual.getConfigParameter(index) & 0xFF)))	{
						moduleActual.setConfigParameter(value, index);
						parametersDialog.linker.resetSynchro();
					}
					index++;
				}
			}
			dispose();
		}

		/**
		 * The result has one slot per user-parameter byte. Each row's shifted value is ORed into
		 * its offset's slot. For example, values 1 (shift 0) and 2 (shift 4) at byte 0 give 0x01 |
		 * 0x20 = 33. An offset at or past getNbrUserParaByte() would throw
		 * ArrayIndexOutOfBoundsException.
		 */
		public Enumeration processAllparameters() {

			Enumeration e = parameterPanelList.elements();
			parameterPanel pp;
			int param;
			Vector module_parameter_Bytes = new Vector();
			int offsetb;
			Integer ib;
			module_parameter_Bytes.setSize(mModel.getNbrUserParaByte());

			while (e.hasMoreElements()) {
				pp = (parameterPanel) e.nextElement();
				param = pp.getSelected();
				offsetb = getParameterByteNumber(pp);
				ib = (Integer) module_parameter_Bytes.elementAt(offsetb);
				if (ib != null)
					param = param | ib.intValue();
				module_parameter_Bytes.setElementAt(new Integer(param), offsetb);
			}
			return module_parameter_Bytes.elements();
		}

		private int parameterShiftingWeight(parameterPanel pp) {
			int paramNumber = pp.UserPar.getUserParamNumber();
			return mModel.getOffSetByteofParameter(paramNumber) * 8;
		}

		private int getParameterByteNumber(parameterPanel pp) {
			int paramNumber = pp.UserPar.getUserParamNumber();
			return mModel.getOffSetByteofParameter(paramNumber);
		}

		/**
		 * Pads each entry with two spaces and copies the list's selection or normal colors, so the
		 * fixed preferred size set by parameterPanel applies to every cell.
		 */
		static class MyCellRenderer extends JLabel implements ListCellRenderer {
			private final BoxDialog boxDialog;

			public MyCellRenderer(BoxDialog boxDialog) {
				this.boxDialog = boxDialog;
				setOpaque(true); // MUST do this for background to show up.
			}

			// This is the only method defined by ListCellRenderer.
			// We just reconfigure the JLabel each time we're called.
			public Component getListCellRendererComponent(JList list, Object value, // value
																			// to
																			// display
					int index, // cell index
					boolean isSelected, // is the cell selected
					boolean cellHasFocus) // the list and the cell have the
											// focus
			{
				this.setText("  " + value.toString());
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				return this;
			}
		}

		private static class parameterPanel extends JPanel {

			JComboBox ListChoice;
			TextReference textRef;
			JLabel paraLabel;
			UserParameter UserPar;
			private final BoxDialog boxDialog;

			/**
			 * The byte offset selects which config byte seeds the combo box.
			 */
			parameterPanel(BoxDialog boxDialog, UserParameter parameter,
					int offsetbyte) {
				super(new java.awt.BorderLayout(), false);
				this.boxDialog = boxDialog;
				UserPar = parameter;
				textRef = UserPar.getTextReference();

				// The whole config byte is read here; makeIndex picks out this parameter's bits.
				int paramet = boxDialog.moduleActual
						.getConfigParameter(offsetbyte);
				ListChoice = new JComboBox(textRef.getTextList());
				this.setSelected( paramet );
				MyCellRenderer renderer = new MyCellRenderer(boxDialog);
				renderer.setPreferredSize(new java.awt.Dimension(130, 25));
				renderer.setMinimumSize(new java.awt.Dimension(100, 25));
				ListChoice.setRenderer(renderer);
				paraLabel = new JLabel(UserPar.getParamName());
				paraLabel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 20));
				this.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
				this.add( paraLabel , java.awt.BorderLayout.WEST);
				this.add( ListChoice, java.awt.BorderLayout.EAST);
			}

			public void setSelected(int parValue) {
				 int im = makeIndex(parValue);
				 ListChoice.setSelectedIndex(im);
			}

			/**
			 * Maps the selected text back to its numeric value through the TextReference, then
			 * moves it into the parameter's bit position.
			 */
			public int getSelected() {

				return weightFilterValue(UserPar.getTextReference().getValueOf(
						ListChoice.getSelectedItem().toString()));
			}

			/**
			 * Shifts right by the bit shift and masks with numbit ones built by the loop (3 bits
			 * gives 7). For example, byte 44, shift 2 and 3 bits give 11 & 7 = 3. A value the
			 * parameter does not allow is replaced by its default before being turned into a list
			 * index.
			 */
			private int makeIndex(int parValue) {
				int im = 0;
				int iv = 0;
				int shift = UserPar.getBitShift();
				int numbit = UserPar.getNbrBits();
				int par = parValue >> shift;
				for (int ix = 0; ix < numbit; ix++) {
					iv = iv << 1;
					iv++;
				}
				par = par & iv;
				if (! UserPar.isValueAllowed(par))
				    par = UserPar.getDefaultValue();
				im = UserPar.getTextReference().getTextIndexfromValue(par);
				return im;
			}

			/**
			 * The mask is built starting from the shifted value rather than from zero. For
			 * example, parm 3, shift 2 and 3 bits: par = 12, iv goes 12, 25, 51, 103, iw = 412,
			 * and 12 & 412 = 12, which is 3 << 2.
			 */
			private int weightFilterValue(int parm) {
				int shift = UserPar.getBitShift();
				int numbit = UserPar.getNbrBits();
				int par = parm << shift;
				int iv = par;
				int iw = 0;
				
				for (int ix = 0; ix < numbit; ix++) {
					iv = iv << 1;
					iv++;
				}
				iw = iv << shift;
				par = par & iw;
				return (par);
			}
		}

	}
}
