/*
 * Provides the right-click menu for one monitoring dialog: bit commands for bit modules, and
 * write, lock and unlock commands for channel modules. Components join the menu through addme,
 * which attaches one shared mouse listener. When the popup trigger fires, that listener records
 * the clicked component and the click point in shared fields and then shows the menu. Choosing an
 * item sends the item's text, together with the recorded point and source, to the dialog's
 * processPopupEvent. Because of this, the point and source always describe the most recent menu
 * that was shown.
 */
package RenmeTor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

//=====================================================================================
// popup menu element to allow bit or channel access activation
//=====================================================================================

public class popupMenuValueChange
{
	private JPopupMenu popup;
    ActionListener al;
    PopupListener pl;
	/**
	 * Given in the clicked component's own coordinates, not the dialog's.
	 */
	Point 	menuCoordinate;
	Object	popupSource;
	
	moduleDialogMonitoring dialog;

	
	public popupMenuValueChange(moduleDialogMonitoring dialog)
	{
		this.dialog = dialog;
		
		popup = new JPopupMenu();
		pl = new PopupListener(this);
		
		al = new actionOnPopup();
		
		// The dialog must have decided BitModule before it builds this menu, or the wrong item set
		// is used.
		if (dialog.isBitModule())
			buildbitMenu();
		else
			buildChannelMenu();
		
	}
	
    public void addme(Component OuputElement)
    {
		// Every registered component shares the same listener and the same menu.
		OuputElement.addMouseListener(pl);
    }
    
    //=======================================================================================================
    // gere la cration du menu en lui meme
    //=======================================================================================================
    private void buildbitMenu()
    {
		// now create menu items
		JMenuItem setBit = new JMenuItem("Set '1'");
		// The item labels double as action commands, so they must match the strings compared in
		// processPopupEvent.
		setBit.addActionListener( al );
		popup.add( setBit );
		
		JMenuItem clearBit = new JMenuItem("Set '0'");
		clearBit.addActionListener( al );
		popup.add( clearBit );
    
		// ajout ici les forceValueBit
		JMenuItem lock1Bit = new JMenuItem("Lock to '1'");
		lock1Bit.addActionListener( al );
		popup.add( lock1Bit );
		
		JMenuItem lock0Bit = new JMenuItem("Lock to '0'");
		lock0Bit.addActionListener( al );
		popup.add( lock0Bit );
		
		JMenuItem UnlockBit = new JMenuItem("Unlock");
		UnlockBit.addActionListener( al );
		popup.add( UnlockBit );
    }
    
    //===========================================================================
    private void buildChannelMenu()
    {
		// now create menu items
		JMenuItem setValue = new JMenuItem("Write a value");
		setValue.addActionListener( al );
		popup.add( setValue );
		
		// ajout ici les lockValueChannels
		JMenuItem lockChannel = new JMenuItem("Lock a value");
		lockChannel.addActionListener( al );
		popup.add( lockChannel );
		
		JMenuItem UnlockChannel = new JMenuItem("Unlock");
		UnlockChannel.addActionListener( al );
		popup.add( UnlockChannel );
    }
    
    //===========================================================================
    private class actionOnPopup implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
			JMenuItem target = (JMenuItem)e.getSource();
			String actionCommand = target.getActionCommand();
			
			// Passes the source and point recorded when the menu was shown, since the item event
			// itself carries neither.
			dialog.processPopupEvent(actionCommand, menuCoordinate, popupSource);
        }
    }
    
    //===========================================================================
    static class PopupListener extends MouseAdapter
    {
		private final popupMenuValueChange popupMenu;

		PopupListener(popupMenuValueChange popupMenu)
		{
			this.popupMenu = popupMenu;
		}
		
		public void mousePressed(MouseEvent e)
		{
			// Both press and release are checked because platforms differ in which of the two is
			// the popup trigger.
			maybeShowPopup(e);
		}
		
		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);          
		}
		
		private void maybeShowPopup(MouseEvent e)
		{
			// Also requires the third mouse button, so a popup trigger bound to some other gesture
			// opens nothing.
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3)
			{
				// recupere le panel ou on a clique pour le monitoring
				popupMenu.popupSource = e.getSource();
				popupMenu.menuCoordinate = new Point(
							e.getX(), 
							e.getY());
				
				// get comma coord....
				popupMenu.popup.show(e.getComponent(), e.getX(), e.getY()); 
			}
		}
    }
}
