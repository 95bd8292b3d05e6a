package SolnoRen;

import com.draveVio.ModuleModel.UserParameter;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Vector;

/* parse one user parameter block of the GSD file
  ExtUserPrmData = 1 "Input filter"
  Bit(0) 0 0-1
  Prm_Text_Ref = 1
  EndExtUserPrmData
 */
public class parseCreateUserParameter {
  /**
   * Passed to GetTo to take whatever token comes next; 0 matches none of the TT_ constants.
   */
  private final static int TT_NEXTTOKEN = 0;

  public final static String END_USERPARAM_FIELD = "EndExtUserPrmData";
  public final static String BIT_FIELD = "Bit";
  public final static String BITAREA_FIELD = "BitArea";
  public final static String UNSIGNED8_FIELD = "Unsigned8";
  public final static String TEXT_REF_ID = "Prm_Text_Ref";
  public final static String ERROR_PARSE = "Error parsing ExtUserPrmData";

  private StreamTokenizer st;
  public parseCreateUserParameter() {}

  /**
   * Reads the block that follows the word ExtUserPrmData up to EndExtUserPrmData; it returns null
   * if no number and name follow the '='.
   */
  public UserParameter getUserParameter(StreamTokenizer st) {
    this.st = st;
    UserParameter upar;

    // Skips to the first number, the parameter's reference; reaching EOF first ends the parse with
    // null.
    if (GetTo(st.TT_NUMBER) != st.TT_NUMBER) {
      System.out.println(ERROR_PARSE);
      return null;
    }
    // nval is a double; the reference is truncated to int.
    int number = new Double(st.nval).intValue();
    // The quoted name comes back as a word, with its text in sval.
    if (GetTo(TT_NEXTTOKEN) != st.TT_WORD) {
      System.out.println(ERROR_PARSE);
      return null;
    }
    upar = new UserParameter(number, st.sval);

    // Unknown keys are skipped. A missing EndExtUserPrmData ends the loop at EOF and still returns
    // the parameter.
    while (GetTo(st.TT_WORD) == st.TT_WORD) {
      if (st.sval.compareTo(END_USERPARAM_FIELD) == 0) {
        break;
      }
      else if (st.sval.compareTo(TEXT_REF_ID) == 0) {
        GetTo(st.TT_NUMBER);
        upar.attachTextReference(new Double(st.nval).intValue());
      }
      else if (st.sval.compareTo(UNSIGNED8_FIELD) == 0) {
        // Unsigned8 takes the whole byte: shift 0, 8 bits.
        upar.setBitFieldAction(0, 8);
        makeValues(upar, getLineValues().elements());
      }
      else if (st.sval.compareTo(BIT_FIELD) == 0 ||
               st.sval.compareTo(BITAREA_FIELD) == 0) {
        // Bit(b) is one bit, BitArea(f-l) the bits f to l
        Enumeration e = getLineValues().elements();
        // Example: Bit(0) gives one bit at shift 0; BitArea(2-3) gives 2 bits at shift 2.
        int[] area = decodeRange( (String) e.nextElement());
        upar.setBitFieldAction(area[0], area[1] - area[0] + 1);
        makeValues(upar, e);
      }
    }
    return upar;
  }

  /**
   * The default value, then the allowed values: ranges min-max or single values.
   */
  private void makeValues(UserParameter upar, Enumeration e) {
    // Integer.decode reads "0x10" as 16 and a leading 0 as octal, so "010" is 8. A line with no
    // values leaves the default unset.
    if (e.hasMoreElements()) {
      upar.setDefaultValue(Integer.decode( (String) e.nextElement()).intValue());
    }
    while (e.hasMoreElements()) {
      int[] range = decodeRange( (String) e.nextElement());
      // Each value of a range is added one by one: 1-3 adds 1, 2 and 3, and a reversed range adds
      // none.
      for (int v = range[0]; v <= range[1]; v++) {
        upar.addAllowedValue(v);
      }
    }
  }

  private int[] decodeRange(String value) {
    // The dash is searched from index 1, so a sign at the very start is not taken as the range
    // dash.
    int dash = value.indexOf('-', 1);
    if (dash < 0) {
      int v = Integer.decode(value).intValue();
      return new int[] {v, v};
    }
    return new int[] {Integer.decode(value.substring(0, dash)).intValue(),
                      Integer.decode(value.substring(dash + 1)).intValue()};
  }

  /**
   * The words up to the end of the line. With digits as word characters and ',' as whitespace,
   * "0x0a", "0-1" or "2, 4" arrive as words; parentheses are skipped.
   */
  private Vector getLineValues() {
    Vector values = new Vector();
    int iTT;

    // A significant end of line stops the list at the end of the line. Digits as word characters
    // keep hex values and ranges as whole words.
    st.eolIsSignificant(true);
    st.ordinaryChars('0', '9');
    st.wordChars('0', '9');
    st.whitespaceChars(',', ',');
    try {
      // Ordinary characters such as '(' and ')' are dropped; EOF also ends a line cut short.
      while ( (iTT = st.nextToken()) != st.TT_EOL && iTT != st.TT_EOF) {
        if (iTT == st.TT_WORD) {
          values.add(st.sval);
        }
      }
    }
    catch (IOException e) {
      System.err.println(e);
    }
    // Restores number parsing for the rest of the GSD, and ',' becomes an ordinary character
    // again.
    st.eolIsSignificant(false);
    st.parseNumbers();
    st.ordinaryChars(',',','); //;
    return values;
  }

  /**
   * Skips tokens until one of type nType appears. Returns TT_EOF at the end of the stream and,
   * after an IOException, the last type read.
   */
  private int GetTo(int nType) {
    int iTT = 0;

    try {
      while (true) {
        iTT = st.nextToken();
        if (iTT == st.TT_EOF) {
          return iTT;
        }
        if (TT_NEXTTOKEN == nType) {
          // any ordinary character, including a quote, is reported as a word
          return (iTT > 0) ? st.TT_WORD : iTT;
        }
        if (iTT == nType) {
          return iTT;
        }
      }
    }
    catch (IOException e) {
      System.err.println(e);
    }
    return iTT;
  }

}
