/*
 * Builds a TextReference from a PrmText block of the GSD stream shared with the caller, starting
 * just after the PrmText word. getTextRef reads the reference number, then uses GetTo to find each
 * Text entry, its number and the value after '=', and adds each pair to the reference. GetTo
 * reports the word EndPrmText as TT_ENDTXT, so the loop stops there or at the end of the stream.
 */
package SolnoRen;

import com.draveVio.ModuleModel.TextReference;

import java.io.IOException;
import java.io.StreamTokenizer;

public class parseCreateTextRef {
  private final static int TT_ENDTXT = -10;
  private final static int TT_NEXTTOKEN = 0;

  public final static String START_TEXTREF_FIELD = "PrmText";
  public final static String END_TEXTREF_FIELD = "EndPrmText";
  public final static String START_TEXTID = "Text";

  public final static String EQUAL = "=";
  public final static String ERROR_PARSE = "Error parsinf PRM text";
  private StreamTokenizer st;
  public parseCreateTextRef() {}

  public TextReference getTextRef(StreamTokenizer st) {
    boolean keepgoing = true;
    this.st = st;
    int textnb = -1;
    TextReference ptext = null;
    int token;

    // The first number after PrmText is the reference id; if none is found, nothing is built and
    // null is returned.
    if (GetTo( null, st.TT_NUMBER) == st.TT_NUMBER) {
      textnb = new Double(st.nval).intValue();
      ptext = new TextReference(textnb);
      while (keepgoing) {
        token = GetTo(START_TEXTID, st.TT_WORD);
        if (token == st.TT_WORD && GetTo(null, st.TT_NUMBER) == st.TT_NUMBER) {
          int nbtext = new Double(st.nval).intValue();
          GetTo(EQUAL, st.TT_WORD);
          // For Text(3) = "On", '(' is skipped while looking for 3, then '=' is found, and the
          // quoted string comes back as TT_WORD with sval "On".
          if (GetTo(null, TT_NEXTTOKEN) == st.TT_WORD) {
            ptext.addText(nbtext, st.sval);
          }
        }
        // stop at the end of the text reference or of the stream
        if ( (token == TT_ENDTXT) ||
            (token == st.TT_EOF)) {
          keepgoing = false;
        }
      }
    }
    else {
      System.out.println(ERROR_PARSE);
      return null;
    }
    return ptext;
  }

  /**
   * Reads tokens until one of type nType (matching strToFind when given) or the end of the stream;
   * other tokens are skipped.
   */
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
          // Any positive type, such as an ordinary character or a quote, is reported as TT_WORD.
          if (iTT > 0) { // non char
            iTT = st.TT_WORD;
          }
        }
        else if (iTT == nType || (iTT > 0 && b_charfind) || iTT == st.TT_EOF) { // char is ok !
          if (iTT == st.TT_WORD) {
            // EndPrmText is checked before strToFind, so any word search, even with null, ends
            // there.
            if (END_TEXTREF_FIELD.compareTo(st.sval) == 0) {
              gotit = false;
              iTT = TT_ENDTXT;
            }
            else if (strToFind == null) {
              gotit = false;
            }
            else if (strToFind.compareTo(st.sval) == 0) {
              gotit = false;
              iTT = st.TT_WORD;
            }
          }
          else if (iTT > 0 && b_charfind) { //simple caracter
            if (strToFind.compareTo(new StringBuffer().append("").append( (char) iTT).toString()) == 0) {
              gotit = false;
              iTT = st.TT_WORD;
            }
          }
          else if (iTT == st.TT_NUMBER) {
            iTT = st.TT_NUMBER;
            gotit = false;
          }
          else if (iTT == st.TT_EOF) {
            iTT = st.TT_EOF;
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
