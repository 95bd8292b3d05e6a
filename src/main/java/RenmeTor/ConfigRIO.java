package RenmeTor;

import com.draveVio.ModuleModel.ModuleIDfrmDP;
import com.draveVio.ModuleModel.moduleModel;
import com.draveVio.ModuleModel.moduleType;
import com.draveVio.VMTagAccessJob.StopAndWait;
import com.draveVio.VMTagAccessJob.TAJCallBack;
import com.draveVio.VMTagAccessJob.TAJob;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

 /**
  * Root container for the RIO configuration tab. Its layout lives in TablePanel, which
  * getTABConfigRIO hands out; this container itself is not filled.
  */
 class ConfigRIO extends Container {
	public static String ID_UNKNOW = ("Unknow ID, module list can't be made");
	protected MonitoringControl monitorcontrol;
	public ModulesModelList possiblemoduleList;
	protected ConfigTable table;

	private JPanel TablePanel;
	private JPanel TreePanel;
	private CommandButtonPannel cmdButtonPanel;
	private CatalogTree tree;
	private JScrollPane LeCatalogue;
	private ConfigFileHandler filehandler;
	private boolean configAllowed = true;
	protected LinkertoRIO linker = new LinkertoRIO();

	private AuxiliarySettingsPanel auxSettingsPanel;
	
	public ConfigRIO()
	{
//		On cree les parties superieure
		possiblemoduleList = new ModulesModelList(); filehandler = new ConfigFileHandler("rio.cfg");
		
		// monitorcontrol must exist before CommandButtonPannel is built, because the panel adds
		// its button and listens to it.
		monitorcontrol = new MonitoringControl(this, linker);
		// The linker is handed to the control panel before it is started.
		Renmetor.controlPanel.setLinker(linker); Renmetor.controlPanel.start();
		// The tree is built before the table, and setConfigAllowed and setConfigNotAllowed use it.
		MakeTree();
		moduleModel defaultmmodel = getDefaultmmodel();
		
//		Panneau a Gauche contenant l'arbre
		JScrollPane LeCatalogue = new JScrollPane(tree);
		
		LeCatalogue.setPreferredSize(new Dimension(200,150));
		LeCatalogue.setAutoscrolls(true);
	
		myTableModel maTable=new ConfigRIO.myTableModel(this,defaultmmodel);
		table = new ConfigTable(maTable,this);
		table.setDefaultmmodel(defaultmmodel);
		table.setPreferredScrollableViewportSize(new Dimension(300,250));
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);
		// Column 0 holds only the slot number and is fixed at 50 pixels.
		table.getColumnModel().getColumn(0).setMinWidth(50);
		table.getColumnModel().getColumn(0).setMaxWidth(50);
		//le tableau ne peut pas etre selectionne par colonne et seulement 1 ligne
		//a la fois

		JScrollPane scrollPane = new JScrollPane(table);
		
		scrollPane.setColumnHeaderView(table.getTableHeader()); 
		scrollPane.setPreferredSize(new Dimension(300,280));
		scrollPane.setMinimumSize(new Dimension(300,275));
		auxSettingsPanel = new AuxiliarySettingsPanel();
//		Panel contenant la table des modules et les reglages auxiliaires
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		panel.add(scrollPane);
		panel.add(auxSettingsPanel);


// Panneau avec les boutons de commandes pour le transfert du fichier de configuration ainsi que pour
//  	le demarrage de la surveillance
		cmdButtonPanel = new CommandButtonPannel(this);
		// The button panel gets synchronisation events from the linker and enables Save to Eeprom
		// from them.
		linker.addSynchroListner(cmdButtonPanel);

//on dispose les trois panels architecturalement pour afficher l'arbre de configuration
//et le tableau de configuration
		TablePanel = new JPanel(false);
		TablePanel.setLayout(new BorderLayout());
		TablePanel.add(LeCatalogue, BorderLayout.WEST);
		TablePanel.add(panel, BorderLayout.CENTER);
		TablePanel.add(cmdButtonPanel, BorderLayout.EAST);
    }


	

//============================================================
//        METHODES ANNEXES
//============================================================

	public ModulesModelList getPossibleModuleList()
	{
		return possiblemoduleList;
		}

	public Component getTABConfigRIO()	{
		return TablePanel;
	}
	
	protected void setConfigNotAllowed()	{
		configAllowed = false;
		table.setConfigNotAllowed();
		cmdButtonPanel.disablePanelFunction();
		tree.setConfigNotAllowed();
		auxSettingsPanel.enableSelection(false);
	}
	
	protected void setConfigAllowed()	{
		configAllowed = true;
		table.setConfigAllowed();
		cmdButtonPanel.enablePanelFunction();
		tree.setConfigAllowed();
		auxSettingsPanel.enableSelection(true);
	}


	/**
	 * Returns the first model whose type is marked default, or null. The table model dereferences
	 * the result, so the module list must contain a default.
	 */
	private moduleModel getDefaultmmodel() {
		moduleModel mm=null;
		for(Enumeration enumeration = possiblemoduleList.getmoduleModelList();
			enumeration.hasMoreElements();)
			
		{
			mm=(moduleModel)enumeration.nextElement();
			if(mm.getmoduleType().isDefault())
			{
				return mm;
			}
		}
		System.out.println("No default module has been found from the GSD file");
		return null;
	}

	

	protected void getConfiginRenmetor()	{
		// The table is cleared even if reading the file fails.
		table.cleanTable();
		boolean succes = filehandler.readConfigFile();
		if (succes == true) {
			// The validating phase is set before the table is refilled.
			linker.setValidatingphase(true);
			UpLoadedConfig();
		}
	}

// The configuration has been read by the filehandler. we now have to read pairs of ModuleIDfrmDP
// and put to these wanted modules in lieu of the defaultmodel.
//	private MEthodes Auxilaires de recherches et de creations

	private void UpLoadedConfig()	{
		ModuleIDfrmDP moduleID;               
		Vector moduleModels = new Vector();		//storage of snigle states modules

		// The file is read until getModuleDefFromFile returns null. One unknown ID aborts the load
		// before any slot is filled, which leaves the table cleared by getConfiginRenmetor.
		while (true) {
			moduleID = filehandler.getModuleDefFromFile();
			if (moduleID == null) { break; }
			moduleModel wantedmmodel = possiblemoduleList.getmoduleModel(moduleID);
			if (wantedmmodel == null) {
				Renmetor.PanelHistory.addMEssage(ID_UNKNOW);
				return;
			}
			moduleModels.add(wantedmmodel.getsimplemoduleModel());
		}
		int k = 0;
		// These two file-wide settings are read before the per-module parameters in the loop
		// below.
		filehandler.setNbreByteParameter();
		filehandler.setCPUspecific();
		// k is the slot index, so modules fill slots from 0 in file order. With 3 IDs read, slots
		// 0 to 2 are set and the rest keep what cleanTable left.
		for (Enumeration enm = moduleModels.elements(); enm.hasMoreElements();) {
			Module smodule = (Module) enm.nextElement();
			filehandler.setUserParametersFromFile(smodule);
			table.putModuleintoSlot(k, smodule);
			k++;
		}

		auxSettingsPanel.setSwapChkBox(Renmetor.rioSpecconfig.getSwapPara());
//		The wantedconfig is now the uploaded config
	}

// procedure creating the representation tree of the whole IO order from the
// possibleModulelist read from the GsdFile.
	private void MakeTree()
	{
    	DefaultMutableTreeNode top = new DefaultMutableTreeNode("Modules");
		createNodes(top);
		tree = new CatalogTree (top);
		tree.setMinimumSize(new Dimension(100,150));
	}


	private void createNodes(DefaultMutableTreeNode top) {
		DefaultMutableTreeNode category = null;

		Vector Tree_description = new Vector();
		moduleModel Modulparameter=null;
		Object TypeOfaBook = null;

		Enumeration enumBook=possiblemoduleList.getmoduleTypeList();
		Enumeration enumModule=possiblemoduleList.getmoduleModelList();
		
		
		for (; enumBook.hasMoreElements();)	{
			TypeOfaBook=enumBook.nextElement();
			Tree_description.add(new ConfigRIO.BookWithElements(TypeOfaBook));
		}
		
		for (;enumModule.hasMoreElements();)	{
//			enum attribue aux modules
			Enumeration enumDispatchModule = Tree_description.elements();

			Modulparameter=(moduleModel)enumModule.nextElement();
			// The do-while calls nextElement before testing, so the type list must hold at least
			// one entry.
			do {
				ConfigRIO.BookWithElements Livre;
				Livre= (ConfigRIO.BookWithElements)enumDispatchModule.nextElement();
				// Modules whose type is hidden are never added to any book and do not appear in
				// the tree.
				if ((Modulparameter
					.getmoduleType().isHidden())==false)
				{
					if (Modulparameter
					.getmoduleType().equals(Livre.getBookType()))
					{
						Livre.addModuleOfThisType( Modulparameter.getsimplemoduleModel());
						// Clearing Modulparameter stops the scan, so a module goes only into the
						// first book with an equal type.
						Modulparameter=null;
					}
				}
			} while ( (enumDispatchModule.hasMoreElements() )&&(Modulparameter!=null));
			//do...while because we have to place the module in at least one
			//BookWithElements
		}
//      	 now we have described a vector in which we have one or more bookWithElements
//		 with the list of elements attached to that book.
//		 So it is time to create the tree....
		 for (Enumeration enumBookList=Tree_description.elements();
		 	enumBookList.hasMoreElements();)
		 {
		 	ConfigRIO.BookWithElements b=(ConfigRIO.BookWithElements)enumBookList.nextElement();
		 	// Books are added in the order of getmoduleTypeList. A type with no modules still gets
		 	// an empty category node.
		 	category = new DefaultMutableTreeNode(b.getBookType().getTypeName());
			top.add(category);
			Enumeration enumOfModule=b.getModuleList();
			while (enumOfModule.hasMoreElements())
			{
				Module mo=(Module)enumOfModule.nextElement();
				category.add( new DefaultMutableTreeNode(mo));
			}
		 }
	}


// a moduleType together with the list of modules of this type

	private class BookWithElements	{
		private Object booktype;
		private Vector listmodule;
		
		BookWithElements(Object aBook) {
			booktype=aBook;
			listmodule= new Vector();
		}
		
		public void addModuleOfThisType(Object asimplemoduleModel) {
// the object to be inserted in th enext line is in real a
// simplemoduleModel
			listmodule.add(asimplemoduleModel);
		}
		
		public moduleType getBookType() {
			return ( (moduleType)booktype);
		}
		
		public Enumeration getModuleList() {
			return listmodule.elements();
		}
	}

//============================================================
//        class CommandButtonPannel
//============================================================

private static class CommandButtonPannel extends JPanel implements ActionListener
{
	JButton btnUploadConfig, btnDownloadConfig;
	JButton btnSavetoEeprom;
	JButton btnClearEeprom;
	JButton btnClearAllLock;
	boolean allowSavetoEeeprom;	private buttonAction baction;
	private final ConfigRIO configRIO;

	public CommandButtonPannel(ConfigRIO configRIO)
	{
		super(false);
		this.configRIO=configRIO;
		allowSavetoEeeprom = false;
		baction = new buttonAction();
		btnUploadConfig = new JButton(" Upload from RIO");
		btnDownloadConfig= new JButton(" Download to RIO");
		btnSavetoEeprom= new JButton(" Save to Eeprom");
		btnSavetoEeprom.setEnabled(false);
		btnClearEeprom= new JButton(" Clear Eeprom");
		btnClearAllLock= new JButton(" Clear all Lock");

		// Six rows: five local buttons plus the monitoring button from monitorcontrol.
		setLayout(new GridLayout(6,1));
		add(btnUploadConfig);
		add(btnDownloadConfig);
		add(btnSavetoEeprom);
		add(btnClearEeprom);
		add(btnClearAllLock);
		add(configRIO.monitorcontrol.getButton());
		btnDownloadConfig.addActionListener(baction);
		btnUploadConfig.addActionListener(baction);
		configRIO.monitorcontrol.getButton().addActionListener(baction);
		btnClearEeprom.addActionListener(baction);
		btnClearAllLock.addActionListener(baction);
		btnSavetoEeprom.addActionListener(baction);
	}

// listener methods
	public void actionPerformed(ActionEvent e) {
		// An event with ID 1 enables Save to Eeprom and any other disables it. The flag is kept so
		// that enablePanelFunction restores the same state.
		if ( e.getID()==1)
			allowSavetoEeeprom=true;
		else
			allowSavetoEeeprom=false;
		
		btnSavetoEeprom.setEnabled(allowSavetoEeeprom);
		}
	
// methods to disable or enable the fuctionalities of this panel	
	protected void disablePanelFunction()	{
		btnUploadConfig.setEnabled(false);
		btnDownloadConfig.setEnabled(false);
		btnSavetoEeprom.setEnabled(false);
		btnClearEeprom.setEnabled(false);
		btnClearAllLock.setEnabled(false);
		// Collapsing row 0 folds the whole catalogue under the root while configuration is locked.
		configRIO.tree.collapseRow(0);
	}
	
	protected void enablePanelFunction()	{
		btnUploadConfig.setEnabled(true);
		btnDownloadConfig.setEnabled(true);
		// Save to Eeprom is re-enabled only if the last synchronisation event allowed it.
		btnSavetoEeprom.setEnabled(allowSavetoEeeprom);
		btnClearAllLock.setEnabled(true);
		btnClearEeprom.setEnabled(true);
		configRIO.tree.expandRow(0);
	}
	
//=======================================================
// Class  to handle button action.
//=======================================================	

private class buttonAction implements ActionListener,TAJCallBack
	{
 	private int EepromPriorityis = 0;
 private StopAndWait Stopper;
 		
 public void actionPerformed(ActionEvent a)	{
	if ((btnDownloadConfig.getActionCommand()).equals(a.getActionCommand()))
		{
			DownloadConfig();
		}
	else if((btnUploadConfig.getActionCommand()).equals(a.getActionCommand())) {
			configRIO.getConfiginRenmetor();
	} else if ( (a.getActionCommand()).equals("Start Monitoring") )	{
			configRIO.monitorcontrol.start();
		} else if ( (a.getActionCommand()).equals("Stop Monitoring") ) {
			configRIO.monitorcontrol.stop();
		}
	else if((btnSavetoEeprom.getActionCommand()).equals(a.getActionCommand()))
			SaveToEeprom();
	else if((btnClearEeprom.getActionCommand()).equals(a.getActionCommand()))
			EraseEeprom();
	else if((btnClearAllLock.getActionCommand()).equals(a.getActionCommand()))
			EraseAllLock();
	}

//===================================================
// Used by different buttonPressed routines
//===================================================

// 1 = Eeprom has priority, 2 = Master has priority, 0 = cancelled
private class userPriorityChoice implements ActionListener	{
		JDialog priorityEepromAsk ;
		int userchoice=0;
		JRadioButton prioritybuttonMaster;
		JRadioButton prioritybuttonEeprom;

		public userPriorityChoice(int currentchoice)	{
			priorityEepromAsk = new JDialog();
			// The dialog is modal, so showChoice blocks until OK or Cancel hides it.
			priorityEepromAsk.setModal(true);
			priorityEepromAsk.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			priorityEepromAsk.setTitle("Priority of the configuration Origin");
			prioritybuttonEeprom= new JRadioButton("Configuration from Eeprom has priority");
			prioritybuttonEeprom.setActionCommand("Eeprom");					
			prioritybuttonMaster= new JRadioButton("Configuration from Master has priority");
			prioritybuttonMaster.setActionCommand("Master");
			if(currentchoice==1)
				{
					prioritybuttonEeprom.setSelected(true);
				}
			else if (currentchoice==2)
				{
					prioritybuttonMaster.setSelected(true);
				}

					Container middlepannel= new JPanel();
					middlepannel.setLayout(new BoxLayout(middlepannel,javax.swing.BoxLayout.Y_AXIS ));
					middlepannel.add(prioritybuttonEeprom);
					middlepannel.add(prioritybuttonMaster);
					ButtonGroup priorityoption= new ButtonGroup();
					priorityoption.add(prioritybuttonEeprom);
					priorityoption.add(prioritybuttonMaster);
					AbstractButton b1=new JButton("OK");
					AbstractButton b2=new JButton("Cancel");
					b1.addActionListener(this);			b2.addActionListener(this);
					Container p1=new JPanel();
					p1.add(b1); p1.add(b2);
					priorityEepromAsk.setSize(300,150);
					priorityEepromAsk.getContentPane().setLayout(new BorderLayout());
					priorityEepromAsk.getContentPane().add(middlepannel,BorderLayout.CENTER);					priorityEepromAsk.getContentPane().add(p1,BorderLayout.SOUTH);
			}

		/**
		 * Returns 1 for Eeprom, 2 for Master, 0 for Cancel. OK with no button selected also
		 * returns 0.
		 */
		public int showChoice()	{
			priorityEepromAsk.setVisible(true);
			return userchoice;
		}					
		
		public void actionPerformed(ActionEvent b)	{
			if(b.getActionCommand().compareTo("OK")==0)	{
				if(prioritybuttonMaster.isSelected()==true)	{
					userchoice=2;
				}
				else if(prioritybuttonEeprom.isSelected()) {
					userchoice = 1;
				}
			}
			else
				//cancel case
			{
				userchoice=0;
			}
			priorityEepromAsk.setVisible(false);
			priorityEepromAsk.dispose();
		}
	}


//======================================================================
//        buttonPressed routines 
//======================================================================

// to Download the configuration from Tha table to the RIO
// we must get the list of modulemodels objects configured in the table
// then send it to the method makeconfigfile in the filehandler

			private void DownloadConfig()
			{
//			We first check the connectionStatus
			if (!Renmetor.controlPanel.DisconnectStationfromNetwork(true,true))	{
				boolean swap= Renmetor.globalControl.isSwapSelect();
				configRIO.filehandler.makeConfigFile(configRIO.table.getListModuleConfigured(),swap);
				// The validating phase starts only if the file was sent.
				boolean succes = configRIO.filehandler.sendConfigFile();
				if (succes==true)
					configRIO.linker.setValidatingphase(true);
			}
		}
// Job made to ERASE THE EEPROM

			private void EraseEeprom()
			{
// Etre sur d'avoir configure l'appareil
				TAJob jobWrite = new TAJob(true,this);
				// Writing "0" to NT-RIO,EE clears the Eeprom. The result only reaches jobExecuted,
				// which ignores this tag.
				jobWrite.setwriteJob("0","NT-RIO,EE");
				Renmetor.JOB_Machine.addJob(jobWrite);
			}
// Job made to Clear all the Locks.
			private void EraseAllLock()
			{
				TAJob jobWrite = new TAJob(true,this);
				jobWrite.setwriteJob("0","NT-RIO,UA");
				Renmetor.JOB_Machine.addJob(jobWrite);
			}

			private void SaveToEeprom()	{
			final int timeout=6000;
				TAJob jobRead = new TAJob(true,this);
				TAJob jobWrite = new TAJob(true,this);
				TAJob job3 = new TAJob(true, this);
				Stopper = new StopAndWait();
				job3.setreadJob("NT-RIO,EH");
				Renmetor.JOB_Machine.addJob(job3);
				// If stopMe returns true, the save is abandoned before the dialog opens.
				// jobExecuted, jobDeletedFromList and jobRefused release the Stopper.
				while (Stopper.stopMe(timeout))
				{
					return;
				}
		// it is now time to ask the user his priority for eeprom info.
				int userchoice = new userPriorityChoice(EepromPriorityis).showChoice();

				if (userchoice==0) return;//selection annulee
				else if (userchoice!=EepromPriorityis)	{
					if (userchoice==1)	{
						jobWrite.setwriteJob("1","NT-RIO,EH");
					} else if(userchoice==2) {
						jobWrite.setwriteJob("0","NT-RIO,EH");
					}
					// A new Stopper is made for the write so the release from the earlier read
					// does not carry over.
					Stopper = new StopAndWait();
					Renmetor.JOB_Machine.addJob(jobWrite);
					while (Stopper.stopMe(timeout))
					{
						return;
					}
				}
			
				// This write to NT-RIO,EL is queued last. It runs on both paths, whether or not
				// the priority was written.
				jobRead.setwriteJob("0","NT-RIO,EL");
				Renmetor.JOB_Machine.addJob(jobRead);
    		}

// 		listener for result of TAJobs
	public void jobExecuted(TAJob aJob)		{
		// Any returned value other than "0" or "1" leaves EepromPriorityis unchanged, but the
		// Stopper is still released.
		if ( (aJob.getTAG().compareTo("NT-RIO,EH") ==0 )
			&&(aJob.isWriteJob()==false) )	{
			if (aJob.getreturnedValue().compareTo("0")==0) {
				EepromPriorityis=2;
			} else if (aJob.getreturnedValue().compareTo("1")==0) {
				EepromPriorityis=1;
			}
			Stopper.releaseMe();
		} else if ( (aJob.getTAG().compareTo("NT-RIO,EH") ==0 )
			&&(aJob.isWriteJob()==true) ) {
			// A completed write to NT-RIO,EH releases the wait in SaveToEeprom. Jobs on other
			// tags, such as EE, UA and EL, only trigger this callback.
			Stopper.releaseMe();
			}
	}

		public void jobDeletedFromList(TAJob a) {
			// This runs for any dropped job. Stopper stays null until SaveToEeprom first runs,
			// hence the check.
			if (Stopper!=null)	{
				Stopper.releaseMe(true);
			}
		}

		public void jobRefused(TAJob a)	{
			if (Stopper!=null)	{
				Stopper.releaseMe(true);
			}
		}

}// end of the inner button action class
} // end of the CommandButtonPannel Class

//============================================================
//        class su TABLE MODEL
//============================================================

private static class myTableModel extends AbstractTableModel {
	Object[][] data;
	String[] headers;
	public int Slot_number;
	private final ConfigRIO configRIO;

	public myTableModel(ConfigRIO configRIO, moduleModel defaultmmodel) {
		this.configRIO=configRIO;
		headers=new String[]{"Slot N\u00b0", "Module Type", "Monitor"};
		// The row count is fixed at construction from rioSpecconfig; every slot starts with the
		// default module and "-" in the Monitor column.
		Slot_number=Renmetor.rioSpecconfig.getNbreModule();
		data = new Object[Slot_number][3];
		for (int i=0;i< Slot_number;i++) {
			data[i][0] = configRIO.new SlotNumber(i);
			data[i][1]= defaultmmodel.getsimplemoduleModel();
			data[i][2]=new String("-");
		}
	}
	
	public boolean isCellEditable(int row, int col)
		{ return false; }
	
	public int getRowCount() { return data.length; }
	
	public int getColumnCount() { return headers.length; }
	
	public Object getValueAt(int row, int col) {
		return data[row][col];
	}

	public String getColumnName(int col) {
		return headers[col];
	}

		public void setValueAt(Object value, int row, int col) {
			// Column 0 is never replaced, and column 1 only accepts a Module, otherwise the cast
			// throws.
			if (col==1)
				data[row][col]=(Module)value;
			else if (col==2)
				data[row][col]=value;
		}
}
	
// class for the slot numbers showed in column 1
class SlotNumber {
  /**
   * The slot index is kept with its string form so the table shows it through toString.
   */
  private String SSlotNumber=new String();
  private int SlotNumber;
  
    public SlotNumber(int SlotNumberi) {
		SlotNumber=SlotNumberi;
		SSlotNumber=Integer.toString(SlotNumberi);
				}
		
	public String toString() {
		return SSlotNumber;
		}
}

} // end of ConfigRIO
