/*
 * Shows slots as table rows, with each row's Module in column 1 and a monitoring status text in
 * column 2. A module can be dropped onto a row or cleared with Delete, and each such change goes
 * through changeRowContent, which also resets the synchronization state on the owner's linker.
 * While configuration is allowed, Enter or a double-click opens the module's parameter dialog.
 * When it is not allowed, a double-click opens the monitoring dialog instead. Every cell is drawn
 * by one shared renderer.
 */
package RenmeTor;

import com.draveVio.ModuleModel.moduleModel;

import java.awt.Component;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class ConfigTable extends JTable implements KeyListener, MouseListener
{
	
	/**
	 * Set once from the model's row count at construction; cleanTable clears exactly this many
	 * rows.
	 */
	int nbreSlot;
	ConfigRIO owner;
	/**
	 * Must be set through setDefaultmmodel before cleanTable or the Delete key is used, since both
	 * call getsimplemoduleModel on it.
	 */
	moduleModel defaultmmodel;

	// Row currently targeted by a drag operation
	private int dragTargetRow = -1;
    private MyTableCellRenderer myTableCellRenderer = new MyTableCellRenderer(this);
	private boolean configAllowed = true;


    /**
     * Key and mouse listeners are this table itself, so the selection and configAllowed checks
     * below act on its own state.
     */
    public ConfigTable(TableModel model, ConfigRIO own) {
        
		super(model);
		nbreSlot = model.getRowCount();
		owner = own;

		addKeyListener(this);
		addMouseListener(this);

		// Drops are handled by RowDropTargetListener, which replaces the module in the row under
		// the cursor.
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new RowDropTargetListener() );

		// Initialize the target row variable
        dragTargetRow = -1;
    }
    
    public void setDefaultmmodel(moduleModel m)
    {
    	defaultmmodel = m;
    }
    
    
    /**
     * Each row goes through changeRowContent, so the same ID rule and synchronization reset apply
     * to every slot.
     */
    public void cleanTable()
    {
    	for (int i = 0; i < nbreSlot; i++)
    	{
    		 changeRowContent(i,defaultmmodel.getsimplemoduleModel());	
    	}
    }

    /**
     * Replaces the slot only when the current module or the incoming one has ID 0. For example, a
     * slot holding ID 5 given a module with ID 7 is left unchanged, while a module with ID 0
     * replaces it. What gets stored is the result of InstallModuleIntoSlot, not the argument
     * itself.
     */
    public void changeRowContent(int rowNumber, Module module)
    {
        Module mod = (Module)super.getModel().getValueAt(rowNumber, 1);
    	if (mod.GetID() == 0 || module.GetID() == 0)
    	{
        	mod = module.InstallModuleIntoSlot();
        	super.getModel().setValueAt(mod, rowNumber, 1);
        	repaint();
			// The configuration has changed, so the linker must no longer treat it as
			// synchronized.
			owner.linker.resetSynchro();
    	}
    }
    
    public void changeMonitorStatus(int rowNumber)
    {
    	// Writes "-" into the status column of the row.
    	super.getModel().setValueAt("-", rowNumber, 2);
    	repaint();
    }

    /**
     * Stores the module unconditionally, with no ID check and no synchronization reset, unlike
     * changeRowContent.
     */
    public void putModuleintoSlot(int rowNumber, Module module)
    {
        super.getModel().setValueAt(module, rowNumber, 1);
        repaint();
    }

	private void modulePropertyDialog(int rowNumber)
	{
        Module mod = (Module)super.getModel().getValueAt(rowNumber, 1);

		// Only editable modules get a dialog; the dialog also receives the owner's linker.
		if (mod.iseditable())
		{
			ModuleParametersBoxDialog mpb = new ModuleParametersBoxDialog(mod, owner.linker);
			mpb.display();
		}
	}
	
	private void moduleMonitorDialog(int rowNumber)
	{
		Module mod = (Module)super.getModel().getValueAt(rowNumber, 1);

		// The status becomes "Monitoring" only when the monitor dialog was added; the table
		// repaints either way.
		if (owner.monitorcontrol.addModuleMonitorDialog(mod, rowNumber))
			super.getModel().setValueAt("Monitoring", rowNumber, 2);
		repaint();
	}



	/**
	 * Collects column 1 of every row, in row order, into a new Vector.
	 */
	public Enumeration getListModuleConfigured()
	{
		Vector listSlotModule = new Vector();
		for (int i = 0, n = getRowCount(); i < n; i++)
		{
			listSlotModule.add(getValueAt(i,1));
		}
		
		return listSlotModule.elements();
	}


    /**Let the renderer paint the Table cell with out help */
    public TableCellRenderer getCellRenderer(int row, int column) {
        // The same renderer instance serves every row and column.
        return myTableCellRenderer;
    }

	protected void setConfigNotAllowed()
	{
		// While false, the Delete and Enter keys do nothing, and a double-click opens the
		// monitoring dialog instead of the parameters one.
		configAllowed = false;
	}

	protected void setConfigAllowed()
	{
		configAllowed = true;
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
		int ki = e.getKeyCode();
		// With no selection getSelectedRow is -1, and there is no slot to act on.
		if (configAllowed && getSelectedRow() >= 0)
		{
			// Delete clears the selected slot; Enter opens the parameter dialog.
			if (ki == KeyEvent.VK_DELETE)
	   	 	{
	       		changeRowContent(getSelectedRow(), defaultmmodel.getsimplemoduleModel());
	   		}	
			else if (ki == KeyEvent.VK_ENTER)
			{
				modulePropertyDialog(getSelectedRow());
			}
		}

		
	}

	public void keyReleased(KeyEvent e)
	{
	}

  	public void mouseClicked(MouseEvent e)
   	{
    	if (e.getClickCount() == 2)
    	{
						
			// The row is the one under the click, which need not be the selected row.
			if(configAllowed)
			{
				modulePropertyDialog(rowAtPoint(e.getPoint()));
			}
			else
			{
				moduleMonitorDialog(rowAtPoint(e.getPoint()));
			}
        }
    }

  	public void mouseExited(MouseEvent e)
    {
    }

  	public void mouseEntered(MouseEvent e)
    {
    }

  	public void mouseReleased(MouseEvent e)
    {
    }

  	public void mousePressed(MouseEvent e)
    {
    }
	
	/**
	 * Tracks the hovered row in dragTargetRow and accepts only Module.INFO_FLAVOR data; it is
	 * reset to -1 when a drag leaves or a drop ends.
	 */
	private class RowDropTargetListener implements DropTargetListener
	{
        public void dragEnter(DropTargetDragEvent evt)
        {
            evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        public synchronized void drop(DropTargetDropEvent evt)
        {
            try
			{
                // If getTransferData throws, the catch blocks below reject the drop. Otherwise the
                // target row comes from the drop location and the change goes through
                // changeRowContent, so dropping onto a slot whose module has a non-zero ID leaves
                // it unchanged.
                Module o = (Module)evt.getTransferable().getTransferData(Module.INFO_FLAVOR);
                evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                evt.dropComplete(true);
                dragTargetRow = rowAtPoint(evt.getLocation());
                changeRowContent(dragTargetRow, o);
            } 
			catch(IOException ioe)
			{
                ioe.printStackTrace();
                System.err.println("Exception"+ ioe.getMessage());
                evt.rejectDrop();
            } 
			catch(UnsupportedFlavorException ufe)
			{
                ufe.printStackTrace();
                System.err.println("Exception"+ ufe.getMessage());
                evt.rejectDrop();
            }
            // Runs after every drop, whether it succeeded or was rejected.
            dragTargetRow = -1;
        }

        public void dragExit(DropTargetEvent evt)
        {
            dragTargetRow = -1;
        }

        public void dropActionChanged(DropTargetDragEvent evt)
        {
        }

        public void dragOver(DropTargetDragEvent evt)
        {
            // Rejects only when over a row with data of an unsupported flavor. Otherwise it
            // accepts, and repaints only when the hovered row changes rather than on every move.
            if (rowAtPoint(evt.getLocation()) != -1 && !evt.isDataFlavorSupported(Module.INFO_FLAVOR))
            {
                evt.rejectDrag();
            } 
			else 
			{
                evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
                int row = rowAtPoint(evt.getLocation());
                if(dragTargetRow != row)
                {
                    dragTargetRow = row;
                    repaint();
                }
            }
        }

    } // End of class RowDropTargetListener


    // The renderer used by the table.
	private static class MyTableCellRenderer extends DefaultTableCellRenderer {

        private MyTableCellRenderer(ConfigTable table) {
            this.configTable = table;
        }

        final private ConfigTable configTable;

        /**Renders the cell with the text of its value, or nothing for a null value */
        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column) 
        {

            // The superclass call sets colors and borders for selection and focus before the text
            // is replaced.
            super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);
				
			if (value != null)
			{
				setText(value.toString());

				return this;
			}
			else
        		return null;
		}
	}

}


/* Eof::ConfigTable.java */
