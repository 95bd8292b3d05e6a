/*
 * Builds the catalog of module types, module models, user parameters and text references from a
 * GSD/GSE device description fetched over HTTP. The constructor opens the file and passes the
 * stream and this object to ParseGSD. The public add and update methods fill the lists, which are
 * indexed by reference number. A user parameter or text reference must be registered before
 * updateUserParameter or addmoduleModel looks it up by number. getmoduleModel later finds models
 * by ID for callers.
 */
package RenmeTor;

import SolnoRen.ParseGSD;

import com.draveVio.ModuleModel.ModuleIDfrmDP;
import com.draveVio.ModuleModel.TextReference;
import com.draveVio.ModuleModel.UserParameter;
import com.draveVio.ModuleModel.moduleModel;
import com.draveVio.ModuleModel.moduleType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

class ModulesModelList extends java.awt.Component implements
		controlModuleModelList {

	/**
	 * Indexed by reference number, with unused numbers left as null slots.
	 */
	private Vector TextReferenceList = new Vector();
	private Vector UserParameterList = new Vector();
	private Vector moduleModelList = new Vector();
	private tVector moduleTypeList = new tVector(this);

	public ModulesModelList() {
		creatallList();
	}

	public Enumeration getmoduleTypeList() {
		return moduleTypeList.elements();
	}

	public Enumeration getmoduleModelList() {
		return moduleModelList.elements();
	}

	/**
	 * Returns the first model whose ID matches. For a special identifier, the model's full DP
	 * identifier must also compare equal, so a plain ID match alone is skipped. Returns null when
	 * nothing matches.
	 */
	public moduleModel getmoduleModel(ModuleIDfrmDP mId) {
		int lookedID = mId.getID();
		boolean special = mId.isSpecial();
		Enumeration e = moduleModelList.elements();
		while (e.hasMoreElements()) {
			moduleModel mM = (moduleModel) e.nextElement();
			if (mM.getmoduleID() == lookedID) {
				if (special) {
					if (mM.getModuleIDfrmDP().compare(mId))
						return mM;
				} else
					return mM;
			}
		}
		return null;
	}

	/**
	 * Pads the list first so that the reference number is a valid index for add.
	 */
	public void addTextRef(TextReference textref) {
		if (textref.getTextReferenceNumber() + 1 > TextReferenceList.size())
			TextReferenceList.setSize(textref.getTextReferenceNumber() + 1);
		TextReferenceList.add(textref.getTextReferenceNumber(), textref
				.getTextReference());
	}

	public void addUserParameter(UserParameter userpar) {
		if (userpar.getUserParamNumber() + 1 > UserParameterList.size())
			UserParameterList.setSize(userpar.getUserParamNumber() + 1);
		UserParameterList.add(userpar.getUserParamNumber(), userpar
				.getUserParameter());
	}

	/**
	 * A negative text reference number means the parameter has none, so one is built from its
	 * allowed values. Returns false when the parameter slot or the referenced text slot is null.
	 * An index past the list size throws instead.
	 */
	public boolean updateUserParameter(int index) {
		UserParameter userpar = (UserParameter) UserParameterList.get(index);
		if (userpar == null)
			return false;
		int textref_id = userpar.getTextReferenceNbr();
		TextReference textref;
		if (textref_id < 0) {
			textref = createTextRef(userpar);
		} else
			textref = (TextReference) TextReferenceList.get(textref_id);
		if (textref == null)
			return false;
		userpar.attachTextReference(textref);
		return true;
	}

	/**
	 * The pre-parameter list holds pairs read two at a time: a parameter number, then its byte
	 * offset. An odd count would throw NoSuchElementException.
	 */
	public void addmoduleModel(moduleModel mM) {
		int userparNbr;
		int offsetbyte;
		Enumeration e = mM.getpreUserParamList();
		while (e.hasMoreElements()) {
			userparNbr = ((Integer) e.nextElement()).intValue();
			offsetbyte = ((Integer) e.nextElement()).intValue();
			mM.addUserParam((UserParameter) UserParameterList
					.get(userparNbr), offsetbyte);
		}
		moduleModelList.add(mM);
	}

	/**
	 * Hidden types are returned but not listed. The caller always gets this new object, even when
	 * an equal type is already listed.
	 */
	public moduleType addModuleType(String type) {
		moduleType mType = new moduleType(type);
		if (mType.isHidden() == false)
			moduleTypeList.addIfUnique(mType);
		return mType;
	}

	private void creatallList() {
		InputStream gsd = this.getGSDstream();
		// On failure the catalog stays empty, and only a console message reports it.
		if (gsd == null) {
			System.out.println(" Impossible to open the GSD file, can't creat catalog");
			return;
		}
		new ParseGSD(gsd, this);
	}

	/**
	 * Tries the .GSE name first, then .GSD; the response code is read before the stream, as the
	 * stream throws on a 404. On success the shared identifier is overwritten with the full file
	 * name that worked. Any error or non-200 reply yields null.
	 */
	private InputStream getGSDstream() {
		InputStream gsd = null;
		String fileGSD = new String("Saia" + Renmetor.GSDfileIdenNumb + ".GSE");
		String fullURIfileGSD = new String(Renmetor.autoURL + "/" + fileGSD); // gsd
																			// file
																			// URI
		URL gsDfile;
		HttpURLConnection myURLfile;

		try {
			gsDfile = new URL(fullURIfileGSD);
			myURLfile = (HttpURLConnection) gsDfile.openConnection();
			myURLfile.setDoInput(true);
			if (myURLfile.getResponseCode() == HttpURLConnection.HTTP_OK) {
				gsd = myURLfile.getInputStream();
				Renmetor.GSDfileIdenNumb = fileGSD;
			} else { // try with the GSD file extention
				fileGSD = new String("Saia" + Renmetor.GSDfileIdenNumb + ".GSD");
				fullURIfileGSD = new String(Renmetor.autoURL + "/" + fileGSD);
				gsDfile = new URL(fullURIfileGSD);
				myURLfile = (HttpURLConnection) gsDfile.openConnection();
				myURLfile.setDoInput(true);
				if (myURLfile.getResponseCode() == HttpURLConnection.HTTP_OK) {
					gsd = myURLfile.getInputStream();
					Renmetor.GSDfileIdenNumb = fileGSD;
				} else
					gsd = null;
			}
		} catch (MalformedURLException ue) {
			System.out.println(ue.getLocalizedMessage());
			gsd = null;
		} catch (IOException ie) {
			System.out.println(ie.getLocalizedMessage());
			gsd = null;
		}
		return gsd;
	}

	/**
	 * The reference number is -1, and each allowed value becomes its own decimal label, e.g.
	 * allowed 0, 1 and 4 give "0", "1" and "4".
	 */
	private TextReference createTextRef(UserParameter userpar) {
		TextReference textref;
		textref = new TextReference(-1);
		Enumeration e;
		int value;
		e = userpar.getAllowedValue();
		while (e.hasMoreElements()) {
			value = ((Integer) e.nextElement()).intValue();
			textref.addText(value, Integer.toString(value));
		}
		return textref;
	}

	public void setRIOspecificUSerPara(RIOspecificConfig ri) {
		Renmetor.rioSpecconfig = ri;
	}

	private static class tVector extends Vector {
		private final ModulesModelList modelList;

		public tVector(ModulesModelList modelList) {
			super();
			this.modelList = modelList;
		}

		/**
		 * Uniqueness relies on moduleType.equals through indexOf. When an equal type exists, that
		 * earlier instance is returned and nothing is added.
		 */
		public moduleType addIfUnique(moduleType mT) {
			int index = this.indexOf(mT);
			if (index < 0) {
				this.add(mT);
				return mT;
			}
			return (moduleType) this.elementAt(index);
		}
	}
}
