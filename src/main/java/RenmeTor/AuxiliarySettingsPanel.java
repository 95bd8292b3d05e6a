/*
 * A titled, left-aligned panel with a single Swap check box that mirrors Renmetor.globalControl's
 * swap selection. A user click copies the box state into the global value, and setSwapChkBox sets
 * both at once so the two stay equal.
 */
package RenmeTor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Auxiliary settings under the slot table: the swap check box, whose state is the global swap
 * selection.
 */
class AuxiliarySettingsPanel extends JPanel implements ActionListener
{
	private JCheckBox swapChkBox;

	public AuxiliarySettingsPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createTitledBorder("Auxiliary settings"));
		swapChkBox = new JCheckBox("Swap", Renmetor.globalControl.isSwapSelect());
		swapChkBox.addActionListener(this);
		add(swapChkBox);
	}

	public void actionPerformed(ActionEvent e)
	{
		Renmetor.globalControl.setSwapSelect(swapChkBox.isSelected());
	}

	protected void enableSelection(boolean enable)
	{
		swapChkBox.setEnabled(enable);
	}

	protected void setSwapChkBox(boolean swap)
	{
		swapChkBox.setSelected(swap);
		// setSelected does not fire actionPerformed, so the global value must be written here as
		// well or it would lag behind the box.
		Renmetor.globalControl.setSwapSelect(swap);
	}
}
