/*
 * Fetches a file's bytes over HTTP, either directly or only after a read job returns an expected
 * answer. The gated readFile queues a single read job on the given TAJobHandler and blocks on a
 * StopAndWait for up to six seconds. The job's callbacks, which run on the thread that executes
 * the job, store the returned value and release that wait. Deletion or refusal also wakes the wait
 * but leaves it counted as not released, so the gated read then yields null.
 */
package com.draveVio.VMTagAccessJob;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Reads a file over HTTP, optionally only after a read job has returned
 * the expected answer.
 */
public class FileHandler implements TAJCallBack  

{

    String URLplusFilename;
    static final int timeout = 6000;
    String AnswerRequest;
	StopAndWait Stopper;

    public FileHandler(String stringURL) {

        URLplusFilename=new String(stringURL);
       
    }

    public ByteBuffer readFile(String request,String Answer,TAJobHandler taTrsHandler) {
		
    	TAJob job=new TAJob(true,this);
    	job.setreadJob(request);
    	// The Stopper must exist before the job is queued, because the callbacks call it as soon
    	// as the job finishes.
    	Stopper = new  StopAndWait();
    	taTrsHandler.addJob(job);
    	// True means a timeout, or a release with keep_waiting from jobDeletedFromList or
    	// jobRefused.
    	if(Stopper.stopMe(timeout))
    	{
			return null;
		}
	// AnswerRequest was set by jobExecuted before it released the wait; any answer other than an
	// exact match gives null.
	if (Answer.compareTo(AnswerRequest) != 0)
	    return null;
	return readFile();

    }
    
    public ByteBuffer readFile() {
	InputStream  filestream = null;
	
	BufferedInputStream buffilestr = null;
	ByteBuffer buffile = null;
	try {
	  
	    URL connection = new URL(URLplusFilename);
	    HttpURLConnection http = (HttpURLConnection) connection.openConnection();
	    http.setDoInput(true);
	    filestream=http.getInputStream();
	    buffilestr = new BufferedInputStream(filestream);
	    if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
		// getContentLength gives -1 when the length is unknown, as in a chunked answer: the file
		// is then the whole stream.
		int filelen = http.getContentLength();
		if (filelen < 0) {
		    ByteArrayOutputStream whole = new ByteArrayOutputStream();
		    for (int b; (b = buffilestr.read()) >= 0; )
			whole.write(b);
		    buffile = ByteBuffer.wrap(whole.toByteArray());
		} else
		    buffile = ByteBuffer.allocate(filelen);
		if (buffile.hasArray()) {
		    // a single read may return fewer bytes than requested
		    int offset = 0;
		    while (offset < filelen) {
			int count = buffilestr.read(buffile.array(), offset, filelen - offset);
			if (count < 0)
			    break;
			offset += count;
		    }
		}

	       
	    }
	    filestream.close();
	    buffilestr.close();
	  
	} catch (MalformedURLException f) {     
	    System.out.println(f.getLocalizedMessage());
	    
	} catch (IOException g) {
	    System.out.println(g.getLocalizedMessage());
	    
	}

	// Null after a URL or I/O error raised before the buffer was made, or on a status other than
	// OK.
	return buffile;
    }



	public void jobExecuted(TAJob job) {

    	AnswerRequest =job.getreturnedValue();  
    	
    	Stopper.releaseMe();
   	
    }



	public void jobDeletedFromList(TAJob job) {

		Stopper.releaseMe(true);
	}



	public void jobRefused(TAJob job) {

		Stopper.releaseMe(true);
	}

}
