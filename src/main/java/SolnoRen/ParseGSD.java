package SolnoRen;

import RenmeTor.controlModuleModelList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;

/**
 * ParseGSD GSD file and General Station Description
 *
 * In this description the word GSD alwyws mean the file for the
 * fieldbus management for this particular device.
 */

public class ParseGSD {

  FieldIdentifier fi;

  public ParseGSD(InputStream inputfile, controlModuleModelList modhandler) {
    // Parse errors are only printed; the constructor still finishes, and the model list keeps
    // whatever was added before the failure.
    try {
      InputStreamReader reader = new InputStreamReader(inputfile);
      BufferedReader br = new BufferedReader(reader);
      StreamTokenizer st = new StreamTokenizer(br);
      fi = new FieldIdentifier(modhandler);
      fi.parse(st);
      // The reader is closed only on success; after an IOException the stream stays open.
      br.close();
    } catch (IOException e) {
      System.err.println(e);
    }
  }

}
