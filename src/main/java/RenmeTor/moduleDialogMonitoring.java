/*
 * Opens a non-modal monitoring window for one module slot and keeps its displayed values current
 * through queued read jobs. The constructor picks a layout from the module model: bit modules get
 * rows of LED panels, and other modules get one value panel per input and output channel. Each
 * panel queues its own read job on the shared job handler. newValueArrived refreshes every panel
 * from its job's last returned value, and cancelMonitoring schedules removal of every job and
 * disposes the window. Right-click menu commands come back through processPopupEvent, which turns
 * them into write jobs or lock requests.
 */
package RenmeTor;

import com.draveVio.ModuleModel.moduleModel;
import com.draveVio.VMTagAccessJob.TAJob;
import com.draveVio.VMTagAccessJob.TAJobHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

class moduleDialogMonitoring extends JDialog implements monitoringListener {

	// assez globalle
	TAJobHandler	jobMachine = Renmetor.JOB_Machine; 
	/**
	 * Holds either only ChannelBitsPanel rows or only ChannelPanel rows, depending on BitModule,
	 * because the update and cancel loops cast every element to the one type that BitModule
	 * selects.
	 */
	Vector			ChannelPanelList;

	Module			module;
	moduleModel		mModel;

	private int		Slot;
	/**
	 * Set only for the bit display format and read by the popup menu, so it must be known before
	 * that menu is built.
	 */
	private boolean BitModule = false;

	/**
	 * True only while readValuefromUser has its input dialog open.
	 */
	private boolean onEdit = false;

	/**
	 * Shared by every panel in this dialog; panels register their components on it while they are
	 * being built.
	 */
	popupMenuValueChange popupMenu;

	//===========================================================================
	public moduleDialogMonitoring(Module theModule, int Slot)
	{
		this.module = theModule;
		this.mModel = module.getmoduleModel();

		this.Slot = Slot;
		
		ChannelPanelList = new Vector(); 

		int FormatToUse;
		// The side with more channels decides the format, and a tie goes to the input format.
		if (mModel.getNbrInput() >= mModel.getNbrOutput())
			FormatToUse = mModel.getDisplayFormatIn();
		else
			FormatToUse = mModel.getDisplayFormatOut();
			
		// selection du groupe sur lequel on travaille pour ajouter les elements
		// 0 : bits, 1/2/4 : canaux de 1, 2 ou 4 octets
		switch (FormatToUse)
		{
		// A format value outside these cases leaves BitModule false, and no panels are built
		// further down.
		case moduleModel.DATASIZE_BIT:
			BitModule = true;
			break;
		case moduleModel.DATASIZE_WORD:
		case moduleModel.DATASIZE_BYTE:
		case moduleModel.DATASIZE_DWORD:
			BitModule = false;
			break;
		}
		
		// Must come after BitModule is set, because the menu picks its item set from isBitModule,
		// and before the panels are filled, because each panel calls popupMenu.addme.
		popupMenu = new popupMenuValueChange(this);
		
		// remplissage des panels...
		int ChannelPanelHigh = 0;
		switch (FormatToUse)
		{
		case moduleModel.DATASIZE_BIT :
			ChannelPanelHigh = singlePannel(Slot);
			break;
		case moduleModel.DATASIZE_BYTE:
		case moduleModel.DATASIZE_WORD:
		case moduleModel.DATASIZE_DWORD:
			// Builds input rows first, then output rows; the second call returns the list's total
			// size, so the grid row count covers both groups.
			multiPannel(Slot,	mModel.getDisplayFormatIn(),  true,  mModel.getInByteOffset(),  mModel.getNbrInput());
			ChannelPanelHigh = multiPannel(Slot,	mModel.getDisplayFormatOut(), false, mModel.getOutByteOffset(), mModel.getNbrOutput());
			break;
		}
		// gestion des events fenetres
		this.addWindowListener (new wlistener(this));
		
		Container content = this.getContentPane();
		// Exit button
		JButton b = new JButton("Exit");
		// The Exit button goes through closeW, so it follows the same path as the title-bar close:
		// the window listener cancels every job and then disposes the window.
		ActionListener bf = new ActionListener() {
			public void actionPerformed(ActionEvent e) {closeW();}
		};
		// ajout du listener (allez pas le fermer ^^)
		b.addActionListener(bf);
		
		// titre de la fenetre
		this.setTitle("Slot " + Slot + "  " + module.toString() + " Monitoring");

		// pas de window positionning...
		this.setResizable(false);
		// Non-modal, so the main window stays usable while values keep refreshing.
		this.setModal(false);

		JPanel tpp ;
		if (BitModule)
		{
			// Bit rows are placed side by side as columns, each a stack of up to 8 LEDs, in a
			// single grid row.
			tpp = new JPanel(new GridLayout(1, ChannelPanelHigh + 1));
 			tpp.setPreferredSize(new Dimension(180, 200));
			tpp.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}
		else
			tpp = new JPanel(new GridLayout(ChannelPanelHigh, 1));


		// ajout de chaque panel sur la liste
		Enumeration En = ChannelPanelList.elements();
		// Panels are added in list order, so input channels come before output channels.
		while (En.hasMoreElements())
		{
			tpp.add((JPanel)En.nextElement());
		}

		JPanel bpp = new JPanel();
		bpp.add(b);

		content.add(tpp, BorderLayout.NORTH);
		content.add(bpp, BorderLayout.SOUTH);

		content.setFocusCycleRoot(true);
		this.setSize(200, 200);
	}

	//===========================================================================
	private static class wlistener extends WindowAdapter
	{
		private final moduleDialogMonitoring dialog;

		private wlistener(moduleDialogMonitoring dialog)
		{
			this.dialog = dialog;
		}
		public void windowClosing(WindowEvent e)
		{
			// Passes null because this close comes from the window itself rather than from a link.
			dialog.cancelMonitoring(null);
		}
	}

	//===========================================================================
	public boolean isOnEdit()
	{
		return onEdit;
	}

	//===========================================================================
	public int getSlot()
	{
		return Slot;
	}

	//===========================================================================
	protected void closeW()
	{
		// simule un click sur le boutton X
		this.processWindowEvent(new	WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	//===========================================================================
	public void cancelMonitoring(LinkertoRIO Rio)
	{
		// Picks the cancel loop that matches the panel type stored in ChannelPanelList.
		if (!BitModule)
			cancel_Mutli();
		else
			cancel_Single();
		dispose();
	}

	//===========================================================================
	public void newValueArrived( LinkertoRIO Rio)
	{
		// Each panel only copies its job's last returned value, so a refresh sends no new request.
		if (!BitModule)
			update_Mutli();
		else
			update_Single();
		repaint();
	}

	//===========================================================================
	public boolean isBitModule()
	{
		return BitModule;
	}

	//===========================================================================
	private int singlePannel(int Slot)
	{
		// Builds at most two ChannelBitsPanel rows of 8 bits and returns the grid column count,
		// which is 1 for up to 8 bits, 2 for 9 to 16 bits, and 4 above that, with no rows added in
		// that last case.
		int iCounter = 0;
		int nbrBitPerPanel = 8;
		int Input = mModel.getInputMask();
		int Output = mModel.getOutputMask();

		// regarde celui qui a le plus grand nombre de bit
		int 	nbrBits;
		int		AdressStart;
		int		secondAddress; // ne comptant pas les swapMasks
		// A tie goes to the output side.
		if (mModel.getNbrInput() > mModel.getNbrOutput())
		{
			nbrBits = mModel.getNbrInput();
			AdressStart = mModel.getInByteOffset();
			// When swapped, the rows read the two bytes in reverse order; with offset 6, the rows
			// read 6 then 7 normally and 7 then 6 when swapped. Input swapping also requires the
			// global swap selection.
			if (Renmetor.globalControl.isSwapSelect() & mModel.isInSwap())
			{
				secondAddress = AdressStart;
				AdressStart++;
			}
			else
				secondAddress = AdressStart+1;
		}
		else // donn au total + de bits sur la sortie
		{
			nbrBits = mModel.getNbrOutput();
			AdressStart = mModel.getOutByteOffset();
			if (mModel.isOutSwap())
			{
				secondAddress = AdressStart;
				AdressStart++; 
			}
			else
				secondAddress = AdressStart+1; 
			
		}

		// deux cas pour un monitoring Mono panel : soit les 8 bits soit les 16 bis

		// tout sur une ligne
 		if (nbrBits <= (nbrBitPerPanel*1))
 		{
			// Up to 8 bits fit on a single row that starts at bit 0.
			ChannelPanelList.add(new ChannelBitsPanel(this,Slot, AdressStart, nbrBits, 0, Input, Output));
			iCounter++;
 		}
 		else if ( nbrBits <= (nbrBitPerPanel*2) ) // deux lignes
 		{
 			// The second row holds the remaining bits, numbered from 8; with 12 bits it holds 4
 			// LEDs labelled 8 to 11.
 			ChannelPanelList.add(new ChannelBitsPanel(this,Slot, AdressStart, nbrBitPerPanel, 0, Input, Output));
 			ChannelPanelList.add(new ChannelBitsPanel(this,Slot, secondAddress, nbrBits-nbrBitPerPanel, nbrBitPerPanel, Input, Output));
			iCounter =+2;
 		}
 		//teste 32 ou 64 bit
 		else
 		{
 			// More than 16 bits adds no row.
 			iCounter =+4;
 			// voir si faire apparaitre un message comme quoi c est desarmais impossible ...
 			// ou comme quoi il va etre rentre manuellement
 		}
		return iCounter;
	}

	//===========================================================================
	// ordonance tous les channels en tableau de infopanel affichables pour un module !
	private int multiPannel(int Slot, int FormatToShow, boolean isInput, int BaseAddr, int NbrChannel)
	{
		// Each channel's address is the base plus the channel index times the format value; with a
		// format value of 2 and a base of 10, channel 3 reads offset 16.
		for (int i=0; i<NbrChannel; i++)
		{			
			ChannelPanel cp = new ChannelPanel(this,
												i,
												isInput,
												Slot,
												FormatToShow,
												(i*(FormatToShow))+ BaseAddr);
			ChannelPanelList.add(cp);
		}
		
		// This is the size of the whole list, not just the channels added by this call.
		return ChannelPanelList.size();
	}

	//===========================================================================
	private void update_Mutli() 
	{
		Enumeration	En = ChannelPanelList.elements();
		while(En.hasMoreElements())
		{
			// Safe to cast only because a non-bit dialog puts nothing but ChannelPanel into the
			// list.
			ChannelPanel cp	= (ChannelPanel)En.nextElement();
			cp.updateValue();
		}
	}

	//===========================================================================
	private void cancel_Mutli()
	{
		Enumeration	En = ChannelPanelList.elements();
		while(En.hasMoreElements())
		{
			ChannelPanel cp	= (ChannelPanel)En.nextElement();
			cp.cancel();
		}
	}

	//===========================================================================
	private void update_Single()
	{
		Enumeration	En = ChannelPanelList.elements();
		while(En.hasMoreElements())
		{
			ChannelBitsPanel cp	= (ChannelBitsPanel)En.nextElement();
			cp.updateValue();
		}
	}
	
	//===========================================================================
	private void cancel_Single()
	{
		Enumeration	En = ChannelPanelList.elements();
		while(En.hasMoreElements())
		{
			ChannelBitsPanel cp	= (ChannelBitsPanel)En.nextElement();
			cp.cancel();
		}
	}

	//===========================================================================
	public void processPopupEvent(String command, Point menuCoordinate, Object popupSource)
	{
		String		web_val = new String();
		String myVma = new String();

		boolean		SendTAG = false;
		
		
 		// Hit-tests the stored menu point first on the content pane and then inside the component
 		// found there; the type of the result decides whether this is a bit or a channel command,
 		// and any other type sends nothing.
 		Component comp = ((JPanel) this.getContentPane().getComponentAt(menuCoordinate)).getComponentAt(menuCoordinate);
 		
		// commande sur un bit
 		if (comp instanceof ChannelBitsPanel)
 		{
 			// The popup is registered on an LED panel, so its parent is the row that owns the read
 			// job and its tag.
 			myVma = ((ChannelBitsPanel) ((Component) popupSource).getParent()).getTAG();
 			
 			if (popupSource instanceof bitLEDPanel)
 			{
 				// transforme le VMA origeinal en un VMA bit as bit
 				myVma = processCommandOnBit((bitLEDPanel) popupSource, myVma);
 			}
 			// The strings compared here must match the menu item labels exactly, because the
 			// action command is the item's text.
 			if (command.compareTo("Set '1'") == 0)
 			{
 				web_val = web_val.concat("1");
 				SendTAG = true; // web access 
 			}
 			else
 				if (command.compareTo("Set '0'") == 0)
 				{
 					web_val = web_val.concat("0");
 					SendTAG = true; // web access
 				}
 				else// c 'est un lock
 				{
 					((bitLEDPanel) popupSource).lockCommand(command);
 				}
 		}
		// commande sur un chan
 		else if (comp instanceof ChannelPanel)
		{
			// The popup source is the channel's value field, so its parent is the ChannelPanel.
			ChannelPanel temp = (ChannelPanel)((Component) popupSource).getParent();
 			myVma = temp.getTAG();

			if (command.compareTo("Write a value") == 0)
			{
                                web_val = readValuefromUser();
				// Null means the user cancelled or typed a non-integer, and nothing is sent.
				if (web_val == null)
				    return;
				SendTAG = true; // web access
			}
			else // soit un lock, soit un unlock
			{
				if (command.compareTo("Lock a value") == 0)
				{
					web_val = readValuefromUser();
				    if (web_val == null)
						return;
					
					temp.lockCommand(command, web_val);
				}
				else if(command.compareTo("Unlock") == 0)
					temp.lockCommand(command, web_val);
				else
				    return;
			}
		}

		// Only the set and write commands reach here with SendTAG true; lock commands go through
		// the lock handler instead.
		if (SendTAG)
		{
			// default to write
			TAJob jobWrite = new TAJob(true, this); 
			jobWrite.setwriteJob(web_val, myVma);
			
			jobMachine.addJob(jobWrite);
		}
	}

	//===========================================================================
	// converti un NT-RIO,SB12.5,b en un NT-RIO,SB12.5.0
	private String processCommandOnBit(bitLEDPanel Input, String VMA)
	{
		String CompositVMA;
		// Drops the last two characters of the read tag and appends the bit number, so a tag
		// ending in ",b" for byte 3 of slot 2 with bit 5 becomes "NT-RIO,SB2.3.5".
		CompositVMA = VMA.substring(0, VMA.length()-2);
		CompositVMA = CompositVMA.concat("." + Input.getbitnbr());
		
		return new String(CompositVMA);
	}

	//===========================================================================
	public String readValuefromUser()
	{
		// simulate a wait from dialog...
		onEdit = true;
		
		// showInputDialog blocks until the user answers, and onEdit stays true for that whole
		// time.
		String Text = JOptionPane.showInputDialog("Enter the value");
	    
		onEdit = false;
		
		if (Text == null)
		    return null;
		
		try {
			// Only checks that the text is a valid integer and returns the text unchanged; "-5"
			// passes, while " 12" and "0x10" are rejected because parseInt does no trimming and no
			// hex parsing.
			Integer.parseInt(Text);
		}
		catch (NumberFormatException n) {
			System.out.println("not a correct value " + Text);
				Text = null;
		}	
		

		return Text;
	}

	
	
	public void finalize()
	{
		// Prints the dialog's description when the garbage collector finalizes it.
		System.out.println(this.toString());
	}

	//===========================================================================
private static class ChannelPanel extends JPanel implements LockCallBack
	{
		JLabel	channelLabel;
		JLabel	lockLabel;
		JTextField	channelValueField;

		/**
		 * Either the lock found in the lock handler or a new local one that is not yet valid,
		 * which then serves as the key for later lock requests.
		 */
		Lock		lock;

		/**
		 * The read job that keeps this channel's value current, and the source of its tag for
		 * writes.
		 */
		TAJob			job;

		private final moduleDialogMonitoring dialog;

		//===================================================================================
					//	int channelNbr, // (en partant de 0)
					//	boolean isInput) // channel In ou Out
		public ChannelPanel(moduleDialogMonitoring dialog, 
							int channelNbr, 
							boolean isInput, 
							int Slot, 
							int FormatToShow, 
							int Offset)
		{
			// The false argument turns off double buffering for this panel.
			super(new BorderLayout(), false);
			this.dialog = dialog;
			
			// construction du job a envoyer
			String myVma = new String("NT-RIO,S");
			
			String cin;
			if (isInput)
				cin = new String("input ");
			else
				cin= new String("output ");
			
			switch (FormatToShow)
			{
			default:
				break;
			case moduleModel.DATASIZE_BYTE:
				myVma = myVma.concat("B" + Slot + "." );
				break;
			case moduleModel.DATASIZE_WORD:
				myVma = myVma.concat("W" + Slot + "." );
				break;
			case moduleModel.DATASIZE_DWORD:
				myVma = myVma.concat("D" + Slot + "." );
				break;
			}
			
			// With a word format, slot 2 and offset 6, the tag becomes "NT-RIO,SW2.6,d"; an
			// unmatched format skips the size letter and slot.
			myVma = myVma.concat(Offset + "" + ",d");			
			
			// ajout du lock...
			lock = Renmetor.lockhandle.getLock(Slot, Offset, FormatToShow,0);
			lockLabel = new JLabel("", Renmetor.lockicon, SwingConstants.RIGHT );
			lockLabel.setPreferredSize(Renmetor.LockImageSize);
			
			// A lock that is missing or invalid hides the lock icon; the new Lock uses bit 0, and
			// the byte casts keep only the low 8 bits of slot and offset.
			if ((lock == null)||(!lock.isValidLock()))
			{
				lock = new Lock((byte) Slot, (byte) Offset, (byte) 0, (byte) FormatToShow);
				
				lockLabel.setIcon(null);
			}
			
			// creation des deux composantes du panel
			channelLabel = new JLabel("Channel " + cin + channelNbr + "  ",SwingConstants.RIGHT);		
			channelValueField = new JTextField(" ", 6);
			channelValueField.setHorizontalAlignment(SwingConstants.RIGHT);
			// Read-only, because values are changed only through the popup menu.
			channelValueField.setEditable(false);
			
			// ajout dans le layout
			this.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
			this.add(channelLabel, BorderLayout.WEST);
			this.add(channelValueField, BorderLayout.EAST);
			this.add(lockLabel,	BorderLayout.CENTER);
			
			// et du job ... a ajoute ds la FIFO de la Machine
			job	= new TAJob(false, this);
			job.setreadJob(myVma);
			// Queued as soon as the panel is built, so monitoring starts before the dialog is
			// shown.
			dialog.jobMachine.addJob(job);
			
			// ajout du listener popup
			dialog.popupMenu.addme(channelValueField);
		}

		//===================================================================================
		private void updateValue()
		{
			// on ne rafraichit que par l'event generer par le job quand il retourne une valeur...
			if (job != null)
			{
				// Shows whatever the job last returned; the panel keeps no value of its own.
				channelValueField.setText(job.getreturnedValue());
			}
			
			super.repaint();
		}

		//===================================================================================
		private void cancel()
		{
			// Schedules the removal rather than removing the job at once, so the job handler takes
			// it out later.
			dialog.jobMachine.scheduleRemoveJob(job);
		}
		
		//===================================================================================
		// envoye le VMA du job au moduleMonitoring 
		private String getTAG()
		{
			return job.getTAG();
		}

		//===================================================================================
		public void LockOperationResult(Lock theLock) 
		{
			// The lock handler reports results for a given lock, and only the matching lock
			// updates this panel's icon.
			if (lock.equals(theLock))
			{
				if (lock.isValidLock()) 
				{
					lockLabel.setIcon(Renmetor.lockicon);
				}
				else 
					lockLabel.setIcon(null);
				super.repaint();
			}
		}
		
		//===================================================================================
		protected void lockCommand(String command, String Value)
		{
			if (command.compareTo("Lock a value") == 0)
			{
				// The value was already checked as an integer in readValuefromUser, so this parse
				// does not fail for text that passed that check.
				int value = Integer.parseInt(Value);

				if (lock.isValidLock()) 
					Renmetor.lockhandle.changeLock(lock, value, this);
				else
					Renmetor.lockhandle.newLock(lock, value, this);
			}
			else 
				if(command.compareTo("Unlock") == 0)
				{
					// Unlock is ignored when no valid lock exists.
					if (lock.isValidLock())
						Renmetor.lockhandle.deletLock(lock, this);
				}
		}
		
	}

	//===========================================================================
private static class ChannelBitsPanel extends JPanel
	{
		JLabel			channelLabel;
		/**
		 * Holds the LED panels in bit order, starting with the row's first bit.
		 */
		Vector			checkboxlist;
		TAJob			job;

		private final moduleDialogMonitoring dialog;

		public ChannelBitsPanel(moduleDialogMonitoring dialog, 
								int Slot,
								int Offset,
								int NbrBits,
								int FirstAdress,
								int InputMask,
								int Outputmask)
		{
			this.dialog	= dialog;
			checkboxlist = new Vector();

			// Labels and mask bits continue from FirstAdress, so a second row shows numbers 8 and up.
			int nbr	   = FirstAdress;
			// Labels and mask bits carry on from FirstAdress, so a second row tests mask bits 8
			// and up.
			int mask   = 0x1 << FirstAdress;

			String vmaJobsent = new String("NT-RIO,S");
			// Every bit row reads a single byte; with slot 2 and offset 3, the tag is
			// "NT-RIO,SB2.3,b".
			vmaJobsent = vmaJobsent.concat("B" + Slot + "." + Offset + ",b");
			
			// Always 8 rows, so a row with fewer bits leaves empty cells at the bottom.
			this.setLayout(new GridLayout(8,1));
			
			for(int i = 0; i < NbrBits; i++, nbr++)
			{
				// construit le label extention en fonction des Editmask, ajoute de l index extanum a cote
				String Text = new String();// on recree un nouveay textebuffer car le stringbuffer ne veut pas se reinit.
				// The prefix shows the bit's direction: with mask bit 8 set only in the input
				// mask, the label reads "I 8", and a bit set in both masks reads "IO 8".
				if (((InputMask & mask) != 0))
					Text = Text.concat("I");
				if ((Outputmask & mask) != 0)
					Text = Text.concat("O");
				
				Text = Text.concat(" ");
				Text = Text.concat(nbr + "");
				
				mask = mask << 1;
				
				// ajout des lock management
				bitLEDPanel cp = new bitLEDPanel(dialog, Text, (short)i, (byte)Slot, (byte)Offset,(byte) i);

				checkboxlist.add(cp);
				this.add(cp); // panel container, voir si il le faut ...
				
				// The LED panel itself gets the popup, which is why processPopupEvent reads the
				// tag from its parent.
				dialog.popupMenu.addme(cp);
			}
			
			this.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	
			// creation du job.. et envoi
			job = new TAJob(false, this);
			job.setreadJob(vmaJobsent);
			
			dialog.jobMachine.addJob(job);
		}

		//===================================================================================
		public void updateValue()
		{					
			if(job!=null)
			{
				Enumeration e 	= checkboxlist.elements();
                                String value = job.getreturnedValue();

				// Skips the update when the returned string's length differs from the number of
				// LEDs, so a partial or empty reply leaves the display unchanged.
				if (checkboxlist.size() != value.length())
                                    return;

                                // LEDs are taken in order while characters are read from the end,
                                // so the first LED gets the last character; with "00000101", LEDs
                                // 0 and 2 are on.
                                for (int i = value.length()-1; e.hasMoreElements(); )
				{
					bitLEDPanel c = (bitLEDPanel) e.nextElement();
					
					// A character other than '0' or '1' leaves that LED as it was.
					char boolval = value.charAt(i--);
					if (boolval == '1')
					    c.setSelected(true);
                                        else
					    if (boolval == '0')
    						c.setSelected(false);
				}
			}
			super.repaint();
  		}

		//===================================================================================
		public void cancel()
		{
			// Stops this row's read job through the shared job handler.
			dialog.jobMachine.scheduleRemoveJob(job);
		}

		//===================================================================================
		protected String getTAG()
		{
			return job.getTAG();
		}// c est dans le parent qu on transforme le tag pour envoi en .adress
		
		
	}

	//===========================================================================
private static class bitLEDPanel extends JPanel implements LockCallBack
	{
		/**
		 * Whether the LED is drawn filled green; set only by setSelected.
		 */
		boolean LEDStatus;

		/**
		 * The bit index within the row's byte, used to build the per-bit write address.
		 */
		short	bitNr;
		String	label;
		Lock	lock;

		/**
		 * The LED's diameter in pixels; the label is drawn just to its right.
		 */
		int LEDsize = 12;

		private final moduleDialogMonitoring dialog;

		//===================================================================================
		public bitLEDPanel(moduleDialogMonitoring dialog, String text, short bitPosition, byte slot, byte byteOffset, byte bitOffset)
		{
			this.dialog = dialog;
			LEDStatus = false;
			lock = null;
 			
			label = new String(text);
			bitNr = bitPosition;

 			this.setPreferredSize(new Dimension(70,20));

			// get le lock attach
			lock = Renmetor.lockhandle.getLock(slot, byteOffset, Lock.DATASIZE_BIT, bitOffset);
			// A missing lock is replaced by a new local one; a lock that exists but is invalid is
			// kept as it is.
			if (lock == null)
				lock = new Lock(slot, byteOffset, bitOffset, (byte)Lock.DATASIZE_BIT);
		}
		
		//===================================================================================
		protected short getbitnbr()
		{
			return bitNr;
		}

		//===================================================================================
		public void setSelected(boolean val)
		{
			LEDStatus	= val;
			this.repaint();
		}

		//===================================================================================
		public void paint(Graphics g)
		{
			// The fill is one pixel larger than the outline, so the green covers the whole circle.
			super.paint(g);
			// fond de la LED
			if (LEDStatus)
			{
				g.setColor(Color.GREEN);
			    g.fillOval(20, 5, LEDsize+1, LEDsize+1);
			}
			// contour de la LED
			g.setColor(Color.BLACK);
			g.drawOval(20, 5, LEDsize, LEDsize);

			// texte a cote ... on se barre
			g.drawString(label, 20 + LEDsize + 5, 15+1);
		
			// si un lock, il faut tracer le pad dans le checkBox
			if (lock.isValidLock()) 
			{
				// The lock icon is drawn over the top-left corner whenever the lock is valid, so a
				// repaint is enough to show a change in lock state.
				Renmetor.lockicon.paintIcon(null, g, 0, 0);
			}
		}

		//===================================================================================
		public void LockOperationResult(Lock theLock) 
		{
			// Repainting lets paint read the lock's current validity, so no extra state is needed.
			if (lock.equals(theLock))
			{
				// profit du repaint ;-)
				super.repaint();
			}
		}

		//===================================================================================
		protected void lockCommand(String command)
		{
			if (command.compareTo("Lock to '0'") == 0)
			{
				// Locking to a value changes an existing valid lock and creates a new one
				// otherwise; both ask the lock handler to call back here.
				if (lock.isValidLock()) 
					Renmetor.lockhandle.changeLock(lock, 0, this);
				else
					Renmetor.lockhandle.newLock(lock, 0, this);
			}
			else 
				if(command.compareTo("Lock to '1'") == 0)
				{
					if (lock.isValidLock()) 
						Renmetor.lockhandle.changeLock(lock, 1, this);
					else
						Renmetor.lockhandle.newLock(lock, 1, this);
				}
				else // unlock command
				{
					if (command.compareTo("Unlock") == 0)
					{
						if (lock.isValidLock()) 
							Renmetor.lockhandle.deletLock(lock, this);
					}
				}
		}
	}
}
