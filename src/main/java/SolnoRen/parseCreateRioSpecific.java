package SolnoRen;

import RenmeTor.RIOspecificConfig;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.nio.ByteBuffer;

public class parseCreateRioSpecific {
  private final static int TT_ENDFIELD = -10;
  private final static int TT_NEXTTOKEN = 0;

  public final static String SPECIFIC_DATA_LENGTH_ID = "User_Prm_Data_Len";
  public final static String SPECIFIC_DATA_ID = "User_Prm_Data";
  public final static String SPECIFIC_DATA_CST_ID = "Ext_User_Prm_Data_Const";
  public final static String NBRE_MODULE_MAX = "Max_Module";
  public final static String GSD_VERSION_ID = "Revision";

  private StreamTokenizer st;
  RIOspecificConfig RIOsp;
  public parseCreateRioSpecific() {}

  public RIOspecificConfig getRioSpecific(StreamTokenizer st) {
    boolean returnVal = true;
    int tt;

    this.st = st;
    RIOsp = new RIOspecificConfig();
    try {
      // The loop stops after User_Prm_Data_Len has been handled, before reading a token more, or
      // at the end of the stream; Max_Module and Revision are only picked up before that point.
      while ( (returnVal) && ( (tt = this.st.nextToken()) != this.st.TT_EOF)) {
        if (tt == st.TT_WORD) {
          if (this.st.sval.compareTo(SPECIFIC_DATA_LENGTH_ID) == 0) {
            defaultinitValue();
            returnVal = false;
          }
          else if (this.st.sval.compareTo(NBRE_MODULE_MAX) == 0) {
            if (GetTo(null, this.st.TT_NUMBER) == this.st.TT_NUMBER) {
              int nbre = new Double(this.st.nval).intValue();
              RIOsp.setNbreModule(nbre);
            }
          }
          else if (this.st.sval.compareTo(GSD_VERSION_ID) == 0) {
            if (GetTo( "=", this.st.TT_WORD) == this.st.TT_WORD) {
              if (GetTo(null, TT_NEXTTOKEN) == this.st.TT_WORD) {
                  RIOsp.setGSDversion( this.st.sval);
              }
            }
          }
        }
      }
    }
    catch (IOException e) {
    }
    return RIOsp;

  }

  /**
   * Reads the user parameter byte count, then searches forward for Ext_User_Prm_Data_Const; if
   * that keyword is never found, no default values are set.
   */
  private void defaultinitValue() {
    int nbyte = -1;

    GetTo(null, st.TT_NUMBER);
    nbyte = new Double(st.nval).intValue();
    RIOsp.setnumberUSerParaByte(nbyte);

    if ( (GetTo(SPECIFIC_DATA_CST_ID, st.TT_WORD)) != st.TT_WORD) {
      return;
    }
    makeListDefaultValue(nbyte);
  }

  private boolean makeListDefaultValue(int nbByte) {
    int Typ_Ref = 0;
    int hex;
    // Its capacity is nbByte; the values fill it from Typ_Ref to its end.
    ByteBuffer buf = ByteBuffer.allocate(nbByte);
    int idx;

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
        // a line that ends short gives the tokenizer back its numbers for the keywords after it
        st.eolIsSignificant(false);
        st.parseNumbers();
        st.ordinaryChars(',',','); //;
        return false;
      }
      else {
        hex = Integer.decode(st.sval).intValue();
        // This is an absolute put, so the buffer position stays at 0 when it is handed over.
        buf.put(idx + Typ_Ref, (byte) hex);
      }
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

    // The buffer is handed over only when the values from Typ_Ref to nbByte have been read.
    RIOsp.SetUserSpecificPara(buf);
    return true;
  }

  private int GetTo(String strToFind, int nType) {
    boolean b_charfind = false;
    boolean gotit = true;
    int iTT = 0;

    if (strToFind != null) {
      if (strToFind.length() == 1) {
        b_charfind = true; //reply if single char is find
      }
    }
    try {
      while (gotit) {
        iTT = st.nextToken();
        if (TT_NEXTTOKEN == nType) {
          // if ntn it is the next token and don't care for type
          gotit = false;
          if (iTT > 0 && iTT != '\n') { // non char or E0L
            iTT = st.TT_WORD;
          }
        }
        else if (iTT == nType || (iTT > 0 && b_charfind) || iTT == st.TT_EOF) { // char is ok !
          if (iTT == st.TT_WORD) {
            if (strToFind == null) {
              gotit = false;
            }
            else if (strToFind.compareTo(st.sval) == 0) {
              gotit = false;
              iTT = st.TT_WORD;
            }
          }
          else if (iTT > 0 && b_charfind) { //simple caracter
            if (strToFind.compareTo(String.valueOf( (char) iTT)) == 0) {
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
