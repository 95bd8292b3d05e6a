package SolnoRen;

import RenmeTor.controlModuleModelList;

import com.draveVio.ModuleModel.moduleModel;
import com.draveVio.ModuleModel.moduleType;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * parse and create a modulemodel
 *
 */

/* parse the module descriptor
*areas from GSD file
  Module =  "RIO 35-02 X6" 0x0a
  OrderNumber          = "750-035-020"
;Ext_Module_Prm_Data_Len = 8    X-com common parameter
;Ext_User_Prm_Data_Const(0) =
;Ext_User_Prm_Data_Ref(0) = 0

  ;SAIA_FAMILY = R060
  ;SAIA_INPUT_DEF = 3, 32, 0, 0
  ;SAIA_OUTPUT_DEF = 3, 32, 0, 0
  ;SAIA_INPUT_SWAP = 0
  ;SAIA_OUTPUT_SWAP = 0

  EndModule


  */
public class parseCreateModule {
  /**
   * A private token type, outside StreamTokenizer's negative TT_ values.
   */
  private final static int TT_ENDFIELD = -10;
  /**
   * A type of 0 in GetTo means take the next token whatever its type.
   */
  private final static int TT_NEXTTOKEN = 0; // take the next token whatever its type

  public final static String START_AREA_MODULE_DEF = ";START_MODULE_DEF";
  public final static String START_MODULE_FIELD = "Module";
  public final static int TYPE_START_MODULE_FIELD = 1;

  public final static String END_MODULE_FIELD = "EndModule";
  public final static int TYPE_END_MODULE_FIELD = 2;

  public final static String ID_PARAM_LENGTH = "Ext_Module_Prm_Data_Len";
  public final static int TYPE_ID_PARAM_LENGTH = 3;

  public final static String MODULE_CONFIG_DEFAULT = "Ext_User_Prm_Data_Const";
  public final static int TYPE_MODULE_CONFIG_DEFAULT = 4;

  /**
   * Same keyword as ID_PARAM_LENGTH, and getNextKeyWord tests that one first, so
   * TYPE_MODULE_CONFIG_LENGTH is never returned.
   */
  public final static String MODULE_CONFIG_LENGTH = "Ext_Module_Prm_Data_Len";
  public final static int TYPE_MODULE_CONFIG_LENGTH = 5;

  public final static String MODULE_USER_PAR_REF = "Ext_User_Prm_Data_Ref";
  public final static int TYPE_MODULE_USER_PAR_REF = 6;

  public final static String MODULE_FAMILY = ";SAIA_FAMILY";
  public final static int TYPE_MODULE_FAMILY = 11;

  public final static String MODULE_INPUT_DEF = ";SAIA_INPUT_DEF";
  public final static int TYPE_MODULE_INPUT_DEF = 12;

  public final static String MODULE_OUTPUT_DEF = ";SAIA_OUTPUT_DEF";
  public final static int TYPE_MODULE_OUTPUT_DEF = 13;

  public final static String MODULE_SWAP_INPUT_DEF = ";SAIA_INPUT_SWAP";
  public final static int TYPE_SWAP_INPUT_DEF = 14;

  public final static String MODULE_SWAP_OUTPUT_DEF = ";SAIA_OUTPUT_SWAP";
  public final static int TYPE_SWAP_OUTPUT_DEF = 15;


  private StreamTokenizer st;
  private moduleModel pmm;
  public parseCreateModule() {
  }

  /**
   * Returns null when no module name follows the '=' or when the extended parameters fail; if no
   * '=' is found at all, the module from the previous call is returned.
   */
  public moduleModel getModule(StreamTokenizer st, controlModuleModelList modhandler) {
    /* find the first "="
      then look for a word, the module name.
     */
    this.st = st;
    if (GetTo("=", st.TT_WORD) == st.TT_WORD) {
      if (GetTo(null, TT_NEXTTOKEN) == st.TT_WORD) {
        // create the module
        pmm = new moduleModel(st.sval);
        // Monitoring is allowed only after getIODef has read a complete input or output
        // definition.
        pmm.setMonitoringallowed(false);
        // get he vector of configration byte
        getListDPConfigByte();
        // then shearch and fill up the extended model
        pmm.processDPconfigByte();
        // The module body is read up to EndModule or the end of the file; without EndModule it
        // reads on into the next module.
        if (makeListExtParameter(modhandler) != 0) {
          /** @todo handle error message */
          return null;
        }
      }
      else {
        return null;
      }

    }
    return pmm;
  }

  private int makeListExtParameter(controlModuleModelList modhandler) {
    boolean done = true;
    // A length of -1 marks "not yet read": a default-value line appearing before
    // Ext_Module_Prm_Data_Len makes the module fail.
    int nbrlength = -1;
    int retval = 0;

    while (done) {
      switch (getNextKeyWord()) {
        case TYPE_END_MODULE_FIELD:
          done = false;
          break;
        case TYPE_ID_PARAM_LENGTH:
          GetTo(null, st.TT_NUMBER);
          nbrlength = new Double(st.nval).intValue();
          break;
        case TYPE_MODULE_CONFIG_DEFAULT:
          if (nbrlength < 0) {
            return -1;
          }
          if (!makeListDefaultValue(nbrlength)) {
            return -1;
          }
          break;
        case TYPE_MODULE_CONFIG_LENGTH:
          break;
        case TYPE_MODULE_USER_PAR_REF:
          getUserPArameterReference(); // add to the refrenced module the number
          break;
        case TYPE_MODULE_FAMILY:
          // skip the "=" then read the family name
          GetTo(null, TT_NEXTTOKEN);
          if (GetTo(null, TT_NEXTTOKEN) == st.TT_WORD) {
            moduleType typenbr = modhandler.addModuleType(st.sval);
            pmm.setModuleType(typenbr);
          }
          break;
        case TYPE_MODULE_INPUT_DEF:
          getIODef("input");
          break;
        case TYPE_MODULE_OUTPUT_DEF:
          getIODef("output");
          break;
        case TYPE_SWAP_INPUT_DEF:
          GetTo(null, st.TT_NUMBER);
          int swIn = new Double(st.nval).intValue();
          pmm.Setswap(true, swIn, false, 0);
          break;
        case TYPE_SWAP_OUTPUT_DEF:
          GetTo(null, st.TT_NUMBER);
          int swOut = new Double(st.nval).intValue();
          pmm.Setswap(false, 0, true, swOut);
          break;

        default :
          break;
      }
    }
    return retval;
  }

  /**
   * Reads the configuration bytes that follow the module name on the same line. With digits as
   * word characters and ',' as whitespace, "0x0a" or "3, 32" arrive as words that Integer.decode
   * can parse, so hex and decimal both work.
   */
  private void getListDPConfigByte() {
    int iTT;
    boolean reading = true;

    st.eolIsSignificant(true);
    st.ordinaryChars('0', '9');
    st.wordChars('0', '9');
    st.whitespaceChars(',', ',');

    // read the configuration bytes up to the end of the line
    while (reading) {
      iTT = GetTo(null, TT_NEXTTOKEN);
      if (iTT == st.TT_EOL || st.sval == null) {
        reading = false;
      }
      else {
        int hex = Integer.decode(st.sval).intValue();
        pmm.addDPConfigByte(hex);
      }
    }
    st.eolIsSignificant(false);
    // Restores number parsing, because the later keyword handlers read values as TT_NUMBER.
    st.parseNumbers();
    st.ordinaryChars(',',','); //;
  }

  /**
   * Expects "(Typ_Ref) = b0,b1,..." and stores byte i at position Typ_Ref + i. For example, with
   * length 8 and "(2) = ..." the values fill positions 2 to 7. It fails if the line ends before
   * nbByte - Typ_Ref values have been read.
   */
  private boolean makeListDefaultValue(int nbByte) {
    int Typ_Ref = 0;
    int oldref = 1;
    int hex;

    int idx;
    pmm.setNbrUserParaByte(nbByte);

    // read the Typ_Ref offset.
    GetTo(null, st.TT_NUMBER);
    Typ_Ref = new Double(st.nval).intValue();

    st.eolIsSignificant(true);
    st.ordinaryChars('0', '9');
    st.wordChars('0', '9');
    st.whitespaceChars(',', ',');
    if (GetTo("=", st.TT_WORD) != st.TT_WORD) {
      return false;
    }

    idx = 0;
    while (true) {
      int iTT;
      iTT = GetTo(null, TT_NEXTTOKEN);
      if (iTT == st.TT_EOL || st.sval == null) {
        // This early return leaves eolIsSignificant on and digits as word characters for the rest
        // of the parse.
        return false;
      }
      else {
        hex = Integer.decode(st.sval).intValue();
        pmm.addUserParaDefaultValue(hex, idx + Typ_Ref);
      }
      // Stops once the values up to the length have been read, nbByte less Typ_Ref of them; any
      // extra values on the line are left for the keyword search to skip.
      if (nbByte > ++idx + Typ_Ref) {
        continue;
      }
      else {
        break;
      }
    }

    st.eolIsSignificant(false);
    st.parseNumbers();
    st.ordinaryChars(',',','); //;
    return true;
  }

  private boolean getUserPArameterReference() {
    int refpara;
    boolean rval = true;

    int bytenbr;
    st.eolIsSignificant(true);
    GetTo(null, st.TT_NUMBER);
    bytenbr = new Double(st.nval).intValue();

    GetTo(null, st.TT_NUMBER);
    refpara = new Double(st.nval).intValue();

    // Both numbers must be followed by the end of the line. The reference is still stored even
    // when they are not.
    if ( (GetTo(null, st.TT_EOL)) != st.TT_EOL) {
      //error report
      rval = false;
    }
    pmm.addpreUserParam(refpara, bytenbr);
    st.eolIsSignificant(false);
    return rval;
  }

  /**
   * Needs exactly four comma-separated values after '='; with fewer, it gives the tokenizer back
   * its numbers and returns false.
   */
  private boolean getIODef(String ioconst) {
    int p1;
    int p2;
    int p3;
    int p4;

    st.eolIsSignificant(true);
    st.ordinaryChars('0', '9');
    st.wordChars('0', '9');
    st.whitespaceChars(',', ',');
    if (GetTo("=", st.TT_WORD) != st.TT_WORD) {
      return false;
    }

    if ( (GetTo(null, TT_NEXTTOKEN)) == st.TT_EOL || st.sval == null) {
      //error report
      endValueLine();
      return false;
    }
    else {
      p1 = Integer.decode(st.sval).intValue();
    }

    if ( (GetTo(null, TT_NEXTTOKEN)) == st.TT_EOL || st.sval == null) {
      //error report
      endValueLine();
      return false;
    }
    else {
      p2 = Integer.decode(st.sval).intValue();
    }

    if ( (GetTo(null, TT_NEXTTOKEN)) == st.TT_EOL || st.sval == null) {
      //error report
      endValueLine();
      return false;
    }
    else {
      p3 = Integer.decode(st.sval).intValue();
    }

    if ( (GetTo(null, TT_NEXTTOKEN)) == st.TT_EOL || st.sval == null) {
      //error report
      endValueLine();
      return false;
    }
    else {
      p4 = Integer.decode(st.sval).intValue();
    }
    st.eolIsSignificant(false);
    st.parseNumbers();
    st.ordinaryChars(',',','); //;

    if (ioconst.compareTo("input") == 0) {
      pmm.setInputsDef(p1, p2, p3, p4);
    }
    else {
      pmm.setOutputsDef(p1, p2, p3, p4);
    }
    pmm.setMonitoringallowed(true);
    return true;
  }

  /**
   * Gives the tokenizer back its numbers, with end of line and ',' as before a value line, so the
   * keywords after a line that ended short still read their numbers.
   */
  private void endValueLine() {
    st.eolIsSignificant(false);
    st.parseNumbers();
    st.ordinaryChars(',',','); //;
  }

  /**
   * Returns -1 at the end of a line, which the caller ignores and simply asks again.
   */
  private int getNextKeyWord() {
    boolean searching = true;
    int it;

    while (searching) {
      // Waiting for TT_WORD, this skips numbers and other tokens; it reaches EOL only when EOL is
      // significant.
      it = GetTo(null, st.TT_WORD);
      if (it == st.TT_WORD) {
        if (st.sval.compareTo(END_MODULE_FIELD) == 0) {
          return TYPE_END_MODULE_FIELD;
        }
        else if (st.sval.compareTo(ID_PARAM_LENGTH) == 0) {
          return TYPE_ID_PARAM_LENGTH;
        }
        else if (st.sval.compareTo(MODULE_CONFIG_DEFAULT) == 0) {
          return TYPE_MODULE_CONFIG_DEFAULT;
        }
        else if (st.sval.compareTo(MODULE_CONFIG_LENGTH) == 0) {
          return TYPE_MODULE_CONFIG_LENGTH;
        }
        else if (st.sval.compareTo(MODULE_USER_PAR_REF) == 0) {
          return TYPE_MODULE_USER_PAR_REF;
        }
        else if (st.sval.compareTo(MODULE_FAMILY) == 0) {
          return TYPE_MODULE_FAMILY;
        }
        else if (st.sval.compareTo(MODULE_INPUT_DEF) == 0) {
          return TYPE_MODULE_INPUT_DEF;
        }
        else if (st.sval.compareTo(MODULE_OUTPUT_DEF) == 0) {
          return TYPE_MODULE_OUTPUT_DEF;
        }
        else if (st.sval.compareTo(MODULE_SWAP_INPUT_DEF) == 0) {
          return TYPE_SWAP_INPUT_DEF;
        }
        else if (st.sval.compareTo(MODULE_SWAP_OUTPUT_DEF) == 0) {
          return TYPE_SWAP_OUTPUT_DEF;
        }
      }
      else if (it == st.TT_EOL) {
        return -1;
      }
      else if (it == st.TT_EOF) {
        // the end of the file ends the module as EndModule would
        return TYPE_END_MODULE_FIELD;
      }
    }
    return -1;
  }

  /**
   * GetTo the requested object.
   *
   * @param i_strToFind word to find with st.TT_WORD, or a single ordinary
   *        character to find; null accepts any token of the requested type
   * @param i_nType token type to wait for, TT_NEXTTOKEN for the next token
   * @return the token type reached
   */
  private int GetTo(String i_strToFind, int i_nType) {
    boolean gotit = true;
    int iTT = 0;
    boolean bcharfind = false;

    if (i_strToFind != null) {
      if (i_strToFind.length() == 1) {
        bcharfind = true; //reply if single char is find
      }
    }
    try {
      while (gotit) {
        iTT = st.nextToken();
        if (TT_NEXTTOKEN == i_nType) {
          // if ntn it is the next token and don't care for type
          gotit = false;
          // With the next-token type, any ordinary character other than newline, including a quote
          // character for quoted strings, is reported as TT_WORD; EOL, numbers and EOF keep their
          // own type.
          if (iTT > 0 && iTT != '\n') { // non char or E0L
            iTT = st.TT_WORD;
          }
        }
        else if (iTT == i_nType || (iTT > 0 && bcharfind) || iTT == st.TT_EOF) { // char is ok !
          if (iTT == st.TT_WORD) {
            if (i_strToFind == null) {
              gotit = false;
            }
            else if (i_strToFind.compareTo(st.sval) == 0) {
              gotit = false;
              iTT = st.TT_WORD;
            }
          }
          else if (iTT > 0 && bcharfind) { //simple caracter
            if (i_strToFind.compareTo(String.valueOf( (char) iTT)  ) == 0) {
              gotit = false;
              iTT = st.TT_WORD;
            }
          }
          else if (iTT == st.TT_NUMBER) {
            iTT = st.TT_NUMBER;
            gotit = false;
          }
          else if (iTT == st.TT_EOL) {
            iTT = st.TT_EOL;
            gotit = false;
          }
          else if (iTT == st.TT_EOF) {
            gotit = false;
          }
        }
      }
    }
    catch (IOException e) {
      System.err.println(e);
    }
    return iTT;
  }

}
