/*
 * Tests of the catalogue built from a GSD file served by a local Station for a folder. catalogue
 * starts the station on port 0, reads the real port back through getPort, points Renmetor.autoURL
 * and GSDfileIdenNumb at it and builds a ModulesModelList, and stop shuts the station after each
 * test. The checks cover models, families, I/O layout, user parameters and their texts, the shared
 * Renmetor.rioSpecconfig slot count and CPU bytes, a GSD found under another extension, a missing
 * GSD, and ParseGSD run directly on in-memory text.
 */
package RenmeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draveVio.ModuleModel.UserParameter;
import com.draveVio.ModuleModel.moduleModel;
import com.draveVio.ModuleModel.moduleType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import SolnoRen.ParseGSD;
import station.Station;

public class ModulesModelListTest {

	private Station station;

	@After
	public void stop() {
		station.stop();
	}

	/**
	 * The statics are set before construction because the catalogue reads them when it is built.
	 */
	private ModulesModelList catalogue(File folder, String ident) throws Exception {
		station = new Station(0, folder);
		Renmetor.autoURL = "http://127.0.0.1:" + station.getPort();
		Renmetor.GSDfileIdenNumb = ident;
		return new ModulesModelList();
	}

	/**
	 * Linear search by name; null when absent, which lets tests assert that a model was not
	 * created.
	 */
	private static moduleModel model(ModulesModelList list, String name) {
		for (Enumeration e = list.getmoduleModelList(); e.hasMoreElements();) {
			moduleModel mm = (moduleModel) e.nextElement();
			if (mm.getmoduleName().equals(name))
				return mm;
		}
		return null;
	}

	/**
	 * The parameter's text list as a string such as "[Filter 3 ms, Filter 10 ms]".
	 */
	private static String texts(UserParameter p) {
		Vector v = p.getTextReference().getTextList();
		return v.toString();
	}

	@Test
	public void theSampleGsdGivesTheModelsTheirFamiliesIoParametersAndTheRioSlots() throws Exception {
		ModulesModelList list = catalogue(new File("stubs/station"), "0A1B");

		Vector names = new Vector();
		for (Enumeration e = list.getmoduleModelList(); e.hasMoreElements();) {
			moduleModel mm = (moduleModel) e.nextElement();
			names.add(mm.getmoduleName() + "=" + mm.getmoduleID() + "/" + mm.getmoduleType().getTypeName());
		}
		// Empty, with ID 0 and the DEFAULT type, comes first in the models but is not among the
		// families.
		assertEquals("[Empty=0/DEFAULT, 8 DI 24V=17/Inputs, 16 DI 24V swapped=18/Inputs, "
				+ "8 DO 24V=33/Outputs, 2 AI 2 AO 16 bit=49/Analog]", names.toString());
		Vector families = new Vector();
		for (Enumeration e = list.getmoduleTypeList(); e.hasMoreElements();)
			families.add(((moduleType) e.nextElement()).getTypeName());
		assertEquals("[Inputs, Outputs, Analog]", families.toString());
		assertTrue(model(list, "Empty").getmoduleType().isDefault());
		assertFalse(model(list, "Empty").isMonitoringallowed());

		moduleModel di = model(list, "8 DI 24V");
		// 8 inputs at byte offset 0, display format 0 and input mask 255.
		assertEquals("8 0 0 255", di.getNbrInput() + " " + di.getInByteOffset() + " "
				+ di.getDisplayFormatIn() + " " + di.getInputMask());
		assertTrue(model(list, "16 DI 24V swapped").isInSwap());
		moduleModel ai = model(list, "2 AI 2 AO 16 bit");
		assertEquals("2 4 2", ai.getNbrOutput() + " " + ai.getOutByteOffset() + " " + ai.getDisplayFormatOut());

		// [32] is 0x20, the module's default parameter byte.
		assertEquals("[32]", di.getdefaultUserParamValue().toString());
		Enumeration params = di.getUserParamList();
		UserParameter filter = (UserParameter) params.nextElement();
		UserParameter delay = (UserParameter) params.nextElement();
		// The filter is one bit at shift 0 in byte 0 of the module's parameters.
		assertEquals("Input filter 0 1 0", filter.getParamName() + " " + filter.getBitShift() + " "
				+ filter.getNbrBits() + " " + di.getOffSetByteofParameter(1));
		assertEquals("[Filter 3 ms, Filter 10 ms]", texts(filter));
		// The delay is 3 bits at shift 4 with default 2; its texts are its allowed values.
		assertEquals("Input delay 4 3 2 0", delay.getParamName() + " " + delay.getBitShift() + " "
				+ delay.getNbrBits() + " " + delay.getDefaultValue() + " " + di.getOffSetByteofParameter(2));
		assertEquals("[0, 2, 4, 6]", texts(delay));
		assertTrue(delay.isValueAllowed(6));
		// 3 is not among the allowed values 0, 2, 4 and 6.
		assertFalse(delay.isValueAllowed(3));

		RIOspecificConfig rio = Renmetor.rioSpecconfig;
		assertEquals(8, rio.getNbreModule());
		rio.startNewTransconfig();
		// Three CPU bytes 0, 5, 0, then -1. The first has bit 0 cleared because the freshly parsed
		// config's swap flag is false.
		assertEquals("0 5 0 -1", rio.readByteUserParaConfig() + " " + rio.readByteUserParaConfig() + " "
				+ rio.readByteUserParaConfig() + " " + rio.readByteUserParaConfig());
	}

	@Test
	public void aStationHoldingOnlyTheGsdExtensionStillGivesTheCatalogue() throws Exception {
		File folder = Files.createTempDirectory("gsd").toFile();
		// The GSE file is copied under a .GSD name for ident BEEF.
		Files.copy(new File("stubs/station/Saia0A1B.GSE").toPath(), new File(folder, "SaiaBEEF.GSD").toPath());
		ModulesModelList list = catalogue(folder, "BEEF");
		// After finding the file, GSDfileIdenNumb holds the name of that file.
		assertEquals("SaiaBEEF.GSD", Renmetor.GSDfileIdenNumb);
		assertEquals(5, Collections.list(list.getmoduleModelList()).size());
	}

	@Test
	public void aGsdThatCannotBeHadGivesTheMessageAndAnEmptyCatalogue() throws Exception {
		// teeOut captures standard output so printed can find the message; no file matches ident
		// FFFF.
		Program.teeOut();
		ModulesModelList list = catalogue(new File("stubs/station"), "FFFF");
		assertTrue(Program.printed(" Impossible to open the GSD file, can't creat catalog"));
		assertFalse(list.getmoduleModelList().hasMoreElements());
		assertFalse(list.getmoduleTypeList().hasMoreElements());
	}

	@Test
	public void theParameterDataLinesTakeUnsignedBitAreasHexAndListsAndATextReference() throws Exception {
		// FFFF gives an empty catalogue, which ParseGSD then fills from the string.
		ModulesModelList list = catalogue(new File("stubs/station"), "FFFF");
		// Mode is Unsigned8 with default 0x10 and allowed values 0x00 and 0x10; Range is
		// BitArea(2-3) with default 1 and allowed values 1 to 3.
		String gsd = "GSD_Revision = 1\nModel_Name = \"x\"\nMax_Module = 2\nUser_Prm_Data_Len = 1\n"
				+ "Ext_User_Prm_Data_Const(0) = 0x01\n"
				+ "PrmText = 3\nText(0) = \"zero\"\nText(16) = \"sixteen\"\nEndPrmText\n"
				+ "ExtUserPrmData = 4 \"Mode\"\nPrm_Text_Ref = 3\nUnsigned8 0x10 0x00,0x10\nEndExtUserPrmData\n"
				+ "ExtUserPrmData = 5 \"Range\"\nBitArea(2-3) 1 1-3\nEndExtUserPrmData\n"
				+ ";START_MODULE_DEF\nModule = \"M\" 0x02,0x00,0x07\nExt_Module_Prm_Data_Len = 2\n"
				+ "Ext_User_Prm_Data_Const(0) = 0x10,0x04\nExt_User_Prm_Data_Ref(0) = 4\n"
				+ "Ext_User_Prm_Data_Ref(1) = 5\n;SAIA_FAMILY = F\nEndModule\n";
		new ParseGSD(new ByteArrayInputStream(gsd.getBytes()), list);

		moduleModel m = model(list, "M");
		// The ID comes from the last of the three numbers on the Module line.
		assertEquals(7, m.getmoduleID());
		Enumeration params = m.getUserParamList();
		UserParameter mode = (UserParameter) params.nextElement();
		UserParameter range = (UserParameter) params.nextElement();
		// Unsigned8 is 8 bits at shift 0; the default 0x10 reads as 16.
		assertEquals("0 8 16", mode.getBitShift() + " " + mode.getNbrBits() + " " + mode.getDefaultValue());
		assertEquals("[zero, sixteen]", texts(mode));
		// Value 16 maps to text index 1 because Text(16) is the second text entry.
		assertEquals(1, mode.getTextReference().getTextIndexfromValue(16));
		assertTrue(mode.isValueAllowed(0x10));
		// The comma in 0x00,0x10 separates two allowed values, so 8 is not one of them.
		assertFalse(mode.isValueAllowed(8));
		// BitArea(2-3) gives shift 2 and width 3 - 2 + 1 = 2, and 1-3 expands to 1, 2 and 3.
		assertEquals("2 2 [1, 2, 3]", range.getBitShift() + " " + range.getNbrBits() + " " + texts(range));
		// Range is referenced at Ext_User_Prm_Data_Ref(1), so it sits in byte 1.
		assertEquals(1, m.getOffSetByteofParameter(5));
		assertEquals(2, Renmetor.rioSpecconfig.getNbreModule());
		// No Empty model is added when the catalogue is filled this way.
		assertNull(model(list, "Empty"));
	}

	/**
	 * The timeout turns a hang on truncated input into a failure.
	 */
	@Test(timeout = 20000)
	public void aGsdCutShortOrWithShortLinesIsReadToItsEndWithoutHangingOrStopping() throws Exception {
		ModulesModelList list = catalogue(new File("stubs/station"), "FFFF");
		String head = "GSD_Revision = 1\nModel_Name = \"x\"\n";
		// Const(1) writes 0x05 and 0x07 from index 1 of the 3-byte area, leaving byte 0 at 0.
		String gsd = head + "Max_Module = 2\nUser_Prm_Data_Len = 3\n"
				+ "Ext_User_Prm_Data_Const(1) = 0x05,0x07\n;START_MODULE_DEF\n"
				+ "Module = \"S\" 0x11\n;SAIA_FAMILY = F\nEndModule\n"
				+ "Module = \"T\" 0x02,0x00,0x12\n;SAIA_INPUT_DEF = 8, 0, 0\n;SAIA_INPUT_SWAP = 1\nEndModule\n"
				+ "Module = \"U\" 0x02,0x00,0x13\nExt_Module_Prm_Data_Len = 2\n"
				+ "Ext_User_Prm_Data_Const(0) = 0x01,\\\n0x02\nEndModule\n"
				+ "Module = \"V\" 0x02,0x00,0x14\n;SAIA_FAMILY = G\n";
		new ParseGSD(new ByteArrayInputStream(gsd.getBytes()), list);
		RIOspecificConfig rio = Renmetor.rioSpecconfig;
		rio.startNewTransconfig();
		assertEquals("0 5 7 -1", rio.readByteUserParaConfig() + " " + rio.readByteUserParaConfig() + " "
				+ rio.readByteUserParaConfig() + " " + rio.readByteUserParaConfig());
		// A Module line with a single number still yields model S with family F.
		assertEquals("F", model(list, "S").getmoduleType().getTypeName());
		// SAIA_INPUT_SWAP = 1 marks T as swapped.
		assertTrue(model(list, "T").isInSwap());
		// U, whose Const line continues after a backslash, is not in the catalogue.
		assertNull(model(list, "U"));
		// V, cut off before EndModule at the end of the text, is still added with family G.
		assertEquals("G", model(list, "V").getmoduleType().getTypeName());

		// A GSD ending right after User_Prm_Data_Len still sets the slot count to 4.
		gsd = head + "Max_Module = 4\nUser_Prm_Data_Len = 1\n";
		new ParseGSD(new ByteArrayInputStream(gsd.getBytes()), list);
		assertEquals(4, Renmetor.rioSpecconfig.getNbreModule());
		// PrmText running to the end of the text without EndPrmText must be read without hanging
		// or stopping.
		gsd = head + "User_Prm_Data_Len = 1\nExt_User_Prm_Data_Const(0) = 0\nPrmText = 1\nText(0) = \"a\"\n";
		new ParseGSD(new ByteArrayInputStream(gsd.getBytes()), list);

		// The RIO Const line continues after a backslash, and W's parameter still finds Text(3)
		// through its Prm_Text_Ref.
		gsd = head + "User_Prm_Data_Len = 2\nExt_User_Prm_Data_Const(0) = 0x01,\\\n0x02\n"
				+ "PrmText = 1\nText(3) = \"three\"\nEndPrmText\n"
				+ "ExtUserPrmData = 1 \"P\"\nPrm_Text_Ref = 1\nUnsigned8 3 3-3\nEndExtUserPrmData\n"
				+ ";START_MODULE_DEF\nModule = \"W\" 0x02,0x00,0x15\nExt_Module_Prm_Data_Len = 1\n"
				+ "Ext_User_Prm_Data_Const(0) = 0x03\nExt_User_Prm_Data_Ref(0) = 1\nEndModule\n";
		new ParseGSD(new ByteArrayInputStream(gsd.getBytes()), list);
		assertEquals("[three]", texts((UserParameter) model(list, "W").getUserParamList().nextElement()));
	}
}
