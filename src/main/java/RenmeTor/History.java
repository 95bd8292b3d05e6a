/*
 * Shows time-stamped messages, newest first, keeping at most a fixed number, with a Clear button
 * that empties the list. The list model is only changed inside blocks synchronized on it.
 */
package RenmeTor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public class History extends JPanel implements ActionListener
{
	
	private JList listmessage;
	private int MaxnbreMessage;
	private DefaultListModel listModel;
	private JButton ResetButton;
	
	
	public History(int nbreMessage)
	{
		
		MaxnbreMessage = nbreMessage;
		listModel = new DefaultListModel();
		listmessage = new JList(listModel);
		// Height allows 18 pixels per message; a cap of 10 gives a 400 by 180 list.
		listmessage.setPreferredSize(new Dimension(400,18*MaxnbreMessage));
		listmessage.setBorder(BorderFactory.createEtchedBorder());
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(listmessage);
		ResetButton = new JButton("Clear");
		ResetButton.addActionListener(this);
		add(ResetButton);
		
		
	}
	
	public void addMEssage(String mess)
	{
		Locale loc = new Locale("en", "");
		Date dat = new Date();
		// Only the time of day, in English medium style, is prefixed; no date is shown.
		String datetime = (DateFormat.getTimeInstance(DateFormat.MEDIUM, loc)).format(dat);

		synchronized(listModel)
		{
			listModel.insertElementAt(datetime + " : " + mess, 0);
			// The new message goes in at index 0, so the entry at index MaxnbreMessage is the
			// oldest. With a cap of 3, a fourth message makes the size 4 and removes index 3.
			if (listModel.size() > MaxnbreMessage)
			{
				listModel.remove(MaxnbreMessage);
			}
		}
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// Only the Clear button empties the list.
		if(evt.getSource().equals(ResetButton))
		{
			synchronized(listModel)
			{
				while(listModel.size() != 0)
				{
					listModel.remove(0);
				}
			}

		}
	}

	
	

} // End of class History
