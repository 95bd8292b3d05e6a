package SolnoRen;

import RenmeTor.controlModuleModelList;

import com.draveVio.ModuleModel.UserParameter;
import com.draveVio.ModuleModel.moduleModel;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * classe principale du parseur GSD determine si le champ est un textref, un module....
 * Une classe particulière pour les données disponible dans la zone 
 * specifique au RIO.
 */
public class FieldIdentifier {
  private final static int UNDERSCORE = 95; // underscore

  private static final int PARSE_NO_AREA = 0;
  private static final int PARSE_RIO_GENERAL = 1;
  private static final int PARSE_DEFINITON = 2;
  private static final int PARSE_IO_MODULE = 3;

  public final static String START_GENERAL_AREA = "GSD_Revision";
  
  private controlModuleModelList modelhandler;
  private parseCreateTextRef ptref;
  private parseCreateUserParameter puPar;
  private parseCreateModule pcModule;
  private parseCreateRioSpecific pRIOSpecific;

  public FieldIdentifier(controlModuleModelList modelhandler) {
    this.modelhandler = modelhandler;
    ptref = new parseCreateTextRef();
    puPar = new parseCreateUserParameter();
    pcModule = new parseCreateModule();
    pRIOSpecific = new parseCreateRioSpecific();

  }

  /**
   *
   * @param st tokenizer over the GSD content
   */
  public void parse(StreamTokenizer st) {
    int currentZone = PARSE_NO_AREA;

    try {
      // Making ';' a word character keeps the leading ';' on markers such as ;START_MODULE_DEF and
      // ;SAIA_FAMILY, so they arrive as whole words and are not taken as comments.
      st.wordChars(';',';'); //;
      // Adding underscore to the word characters keeps names such as Ext_User_Prm_Data_Const as
      // one token; without it they would split at each underscore.
      st.wordChars(UNDERSCORE,UNDERSCORE); //underscore
      // parse the document
      int iTT;
      // The zones only move forward: no area, then the general area, then definitions, then the
      // module area; the parse never goes back to an earlier zone.
      while ( (iTT = st.nextToken()) != st.TT_EOF) {
        switch (iTT) {

          case StreamTokenizer.TT_WORD:
            switch (currentZone) {
              case PARSE_NO_AREA:
                if (st.sval.compareTo(START_GENERAL_AREA) == 0) {
                  currentZone = PARSE_RIO_GENERAL;
                }
                break;
              case PARSE_RIO_GENERAL:
                // Any word in the general zone hands the tokenizer to the RIO-specific parser,
                // which reads on until User_Prm_Data_Len or end of stream, so every later
                // definition follows that point.
                modelhandler.setRIOspecificUSerPara(pRIOSpecific.getRioSpecific(st));
                currentZone = PARSE_DEFINITON;
                break;
              case PARSE_DEFINITON:
                if (st.sval.compareTo(parseCreateTextRef.START_TEXTREF_FIELD) == 0) {
                  modelhandler.addTextRef(ptref.getTextRef(st));
                }
                else if (st.sval.compareTo("ExtUserPrmData") == 0) {
                  UserParameter usrparam = puPar.getUserParameter(st);
                  modelhandler.addUserParameter(usrparam);
                  // verify the usage of this parameter. Ie, set the extended usage
                  modelhandler.updateUserParameter(usrparam.getUserParamNumber());
                }
                else if (st.sval.compareTo(parseCreateModule.START_AREA_MODULE_DEF) == 0) {
                  // After this marker only Module entries are read; PrmText and ExtUserPrmData
                  // appearing later are ignored.
                  currentZone = PARSE_IO_MODULE;
                }
                break;

              case PARSE_IO_MODULE:
                if (st.sval.compareTo(parseCreateModule.START_MODULE_FIELD) == 0) {
                  moduleModel newmodule = pcModule.getModule(st, modelhandler);
                  // a module that failed to parse is left out of the catalogue
                  if (newmodule != null)
                    modelhandler.addmoduleModel(newmodule);
                }
                break;
            }
            // Numbers, quoted strings and ordinary characters at the top level are skipped.
            break;

        }
      }
    } catch (IOException e) {
      System.err.println(e);
    }

  }

}
