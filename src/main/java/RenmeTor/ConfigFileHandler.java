package RenmeTor;

import com.draveVio.ModuleModel.ModuleIDfrmDP;
import com.draveVio.VMTagAccessJob.FileHandler;
import com.draveVio.VMTagAccessJob.TAJCallBack;
import com.draveVio.VMTagAccessJob.TAJob;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Enumeration;

/* *******************  handling the configuration file ******************** */
/* This handling is done by keeping 2 BUFFER :
 *  One which is first in a comment type ?
 *  Then this buffer will follow the normal Configeration Buffer format
 */

class ConfigFileHandler implements TAJCallBack {

    /* format of the comment types ?
     <3 char = cfg> <1 char = version> ...
     <1 short = nbre byte configuration> ...
     <1 short = nbre byte of extra paramters> <extra param> <user parameters>
     */
    int configOrigin = -1;
    ByteBuffer buffer; // this one include the 
    // <cfg> block + <nbre byte configuration> + <module definitions> block
    ByteBuffer bufferUserPara;
    short nbreByteConfiguration;
    // < module definition> none /..configuration..
    short nbreByteParameter;
    /* constantes */
    private static final int FILE_SIZE_MAX = 1030;
    
    // the parameters
    private String configFileName;
    // for the test socket 
    private int canProcess; // where are we in the execution of the request
    // 1 = can process, 2 = cannot

    ConfigFileHandler(String fileName) {
        /* the constructor */
        configFileName = new String(fileName);
        buffer = ByteBuffer.allocate(FILE_SIZE_MAX);
        bufferUserPara =
                ByteBuffer.allocate(FILE_SIZE_MAX);
    }

    public void initConfigFile() {
        /* to initialize the buffer */
        buffer.clear();
        bufferUserPara.clear();
    }

    public void makeConfigFile(Enumeration module,
            boolean swap) {
        /* to create the config File */
        initConfigFile();
        // puting header
        buffer.put("cfg".getBytes());
        buffer.put((byte) 74);
        buffer.putShort((short) 0);
        /* to put nbre of config byte when this will be determine */
        int startModules = buffer.position();
        // The CPU-specific bytes must go into bufferUserPara before any module parameters, so this
        // call comes first and matches the order read back by setCPUspecific.
        makeCPUspecific(swap); // rioSpecconfig in bufferUserPara
        // Starts at the beginning of the module block, so if every module is default, nbreBytes
        // becomes zero.
        int endUserParam = buffer.position(); /* pointing to the end of the
                                               * last non-default module
                                               */
        // fill the module configuration block
        for (; module.hasMoreElements(); ) {
            Module myModule = (Module) module.nextElement();
            buffer.put(myModule.getDPid());
            bufferUserPara.put(myModule.getConfigParameters());
            // see if has user parameters

            if (!myModule.getmoduleModel().getmoduleType().isDefault()) {
                endUserParam = buffer.position();
            }
        }
        // Rewinding to the last non-default module drops trailing default modules from the block;
        // their parameters still stay in bufferUserPara.
        buffer.position(endUserParam);
        /* setting the different length */
        short nbreBytes = (short) (buffer.position() - startModules);
        // this one is what is add to the main Buffer + the nbre bytes short
        short extraByteComplete = (short) bufferUserPara.position();
        /* put the nbre of bytes configuration at the good place */
        buffer.putShort(startModules - 2, nbreBytes);
        /* put (in the configuration, adding the extra byte...*/
        bufferUserPara.limit(extraByteComplete).rewind();
        // Layout after this: "cfg", version byte, size short, module ids, parameter count short,
        // CPU-specific bytes, then per-module parameters.
        buffer.putShort(extraByteComplete); /* the nbre of byte for the USER
                                             * config parameter
                                             */
        buffer.put(bufferUserPara);
    }

    public void addParamInFile(byte[] toAdd) {
        // The whole array is appended at the current position; adding past the 1030-byte capacity
        // throws BufferOverflowException.
        buffer.put(toAdd, 0, toAdd.length);
    }

    public boolean readConfigFile() {
        /* to read the config File from the RIO shoudl already be linked to it */
        boolean goodWay = false;
        // tries to read the config info
        FileHandler uploadFile =
                new FileHandler((new StringBuffer()).append(Renmetor.autoURL)
                                .append("/").append(configFileName).toString());
        ByteBuffer configArray =
                uploadFile.readFile("NT-RIO,RCF", "1", Renmetor.JOB_Machine);
        // read the nbre of bytes
        if (configArray != null) {
            configArray.rewind();
            /* byte 4 to 5 include the nbre of bytes for the configuration */
            try {
                // Three single-byte gets build the magic text; a file shorter than that ends in
                // the underflow handler and returns false.
                String toCompare =
                        (new StringBuffer("")).append((char) configArray.get())
                        .append((char) configArray.get()).append((char) configArray.get())
                        .toString();
                if (toCompare.compareTo("cfg") == 0) {
                    // now we are sure it's a good File; clear also lifts the limit that an upload
                    // stopped at an unknown ID left
                    buffer.clear();
                    configArray.get(); // skip the "J" value
                    nbreByteConfiguration = configArray.getShort();
                    // Copies everything after the size short, so buffer holds module ids first,
                    // then the parameter count and parameters; a file over 1030 bytes throws
                    // BufferOverflowException, which is not caught here.
                    buffer.put(configArray);
                    // Flip sets the limit to the copied length and the position to zero, so later
                    // reads start at the first module id.
                    buffer.flip();
                    goodWay = true;
                }
            } catch (BufferUnderflowException err) {
                System.out.println(" The file read from the RIO was empty");
                System.out.println( err.getLocalizedMessage());
            }
        }
        return goodWay; // did we read the config file
    }

    public ModuleIDfrmDP getModuleDefFromFile() {
        /* to get the modules from the file */
        if( buffer.position() >= nbreByteConfiguration ) return null;
        return new ModuleIDfrmDP(buffer);
    }

    public void setCPUspecific() {
        /* to set the parameters on the RIO */
        /* we will first write the byte so the CPU is linked to the information */
        if (nbreByteParameter == 0) {
            return; // no cpu specific to set
        }
        Renmetor.rioSpecconfig.startNewRcvconfig();
        // Reads one byte at a time until the CPU side returns false; it gets no length, so it
        // depends on the receiver knowing where the CPU-specific data ends.
        while ( Renmetor.rioSpecconfig.writeByteUserParaConfig(
                buffer.get()) ) ;
    }

    private void makeCPUspecific( boolean swap) {
        /** to get the parameters we wil first write
         * the data in the proper cpu btyes
         * into bufferUserPara
         */
        int val;
        Renmetor.rioSpecconfig.startNewTransconfig();
        Renmetor.rioSpecconfig.setSwapPara(swap);
        // A negative value marks the end of the CPU-specific data; each non-negative value is
        // stored as one byte.
        while (( val = Renmetor.rioSpecconfig.readByteUserParaConfig()) >= 0
        ) {
           bufferUserPara.put( (byte) val);
        }
     }

    public void setNbreByteParameter() {
        /* to set the nbre of extra bytes */
        nbreByteParameter = buffer.getShort();
        // Compact moves the remaining parameter bytes to index zero, so position zero is the first
        // CPU-specific byte after the rewind.
        buffer.compact();
        buffer.rewind();
    }

    public boolean setUserParametersFromFile(Module modul) {
        /* to set the user values for the module send
         * always returns true
         */
        byte toRead;
        int userparam = modul.getNumberConfigByte();
        // might throw Buffer undeflow exception HERE
        for (int lp = 0; lp < userparam; lp++) { // set all values
            // Raises BufferUnderflowException when the file holds fewer parameter bytes than the
            // module expects.
            toRead = buffer.get();
            modul.setConfigParameter(toRead, lp);
        }
        return true;
    }

    public boolean sendConfigFile() {
        /* to send the file to the RIO throu WEB */
        boolean canUpload = false;
        URL aURL = null;
        Socket s = null;
        String stationPlus; // for filename
        DataInputStream resultsFrmRio;
        BufferedReader rioReact;
        DataOutputStream requestOut = null;
        try {
            // getting the URL
            aURL =
                    new URL(Renmetor.autoURL);
            // making the socket
            s = new Socket(aURL.getHost(), findPORT(aURL));
            stationPlus = makeStationPlusFile(aURL, configFileName);
            // making the input to read the answer of the RIO
            resultsFrmRio = new DataInputStream(s.getInputStream());
            rioReact = new BufferedReader(new InputStreamReader(resultsFrmRio));
            // snd byte to the rio
            requestOut = new DataOutputStream(s.getOutputStream());
            // Content-Length and the body both use buffer.position(), so this is meant to be
            // called right after makeConfigFile, while the position still marks the end of the
            // written data.
            requestOut.writeBytes(new StringBuffer("POST ").append(stationPlus).
                                  append(" HTTP/1.0\r\n").append("Content-Type: application/octet-stream\r\n").
                                  append("Content-Length: ").append(buffer.position()).
                                  append("\r\n").append("\r\n").toString());
            requestOut.write(this.buffer.array(), 0, buffer.position()); /* send the full buffer */
            requestOut.flush();
            String react; // the reaction of the RIO to write
            // read the answers
            while ((react = rioReact.readLine()) != null) {
                // Only a response line containing "Done." counts as success; if the connection
                // closes without it, the result is false.
                if (react.indexOf("Done.") >= 0) {
                    // then the file can be send done
                    canUpload = true;
                    break;
                }
            }// on fini de lire
            rioReact.close();
            requestOut.close();
            s.close();
        } catch (MalformedURLException errMa) {
            System.out.println( errMa.getLocalizedMessage());
        } catch (Exception err) {
            System.out.println(new StringBuffer("! ERROR, ").append(err.
                    toString()).toString());
            canUpload = false;
        }
        return canUpload;
    }

    private int findPORT(URL passedUrl) {
        // to find the good PORT
        int port;
        int toused = 80;
        // getPort returns -1 when the URL has no explicit port, so the default of 80 is used.
        if ((port = passedUrl.getPort()) > 0) {
            toused = port;
        } else {
            toused = 80;
        }
        return toused;
    }

    private String makeStationPlusFile(URL currentUrl, String fileName) {
        // to make the path of the station plus the file name
        return (new String(currentUrl.getPath())).concat(new StringBuffer("/").
                append(fileName).toString());
    }

    /* reimplementing the methods of the test socket call *
    /* ************************************************** */
    public void jobExecuted(TAJob job) {
        /* method implemented */
        if (job.getreturnedValue().compareTo("1") == 0) {
            // Only the returned value "1" allows processing; any other value, or a refused job,
            // sets the state to 2.
            canProcess = 1;
        } else {
            canProcess = 2;
        }
    }

    public void jobDeletedFromList(TAJob job) {
        ;
    }

    public void jobRefused(TAJob job) {
        canProcess = 2;
    }
}
