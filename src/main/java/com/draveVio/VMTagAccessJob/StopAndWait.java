package com.draveVio.VMTagAccessJob;

import java.util.TimerTask;

/**
 * This StopAndWait class provides a means to wait a timed date that can be cancelled or that can not
 * A StopAndWait is created and can be used by a calling Thread that want to pause to perform its action
 * The call to this release the stoping thread. The timeout is firing when releaseMe is not called between the stop
 * and the timeout
 * More than one thread can be waiting on the same Stopped object
 * A timmeout can occur.
 * For a single trhead execution it is better to use:
 * public synchronized boolean stopMe(long timeout)
 * public synchronized void releaseMe()
 *
 */
public class StopAndWait extends TimerTask
{
    /**
     * True between a stop and a plain release; a stop that still reads true means not released.
     */
    boolean stay_here;
    /**
     * A plain release that came while no stop was pending; the next stop uses it up.
     */
    boolean released;

    public StopAndWait()
    {
        stay_here=false;
    }

    public void run()
    {
        releaseMe();
    }
               
           
    /**
    * Stops the thread until a notification.
    **/
    public synchronized void stopMe()
    {
       if(released) { released=false; return; }
       stay_here=true;
        try {
            wait();
        } catch (InterruptedException ex) {}
    }
               
           
    /**
    * Stops the thread for a time or until a notification.
    * if timeout = 0 the thread will wait indefinitely
    * returns true if the thread was not released
    **/
    public synchronized boolean stopMe(long timeout)
    {
      // A plain release called before the stop is kept: the stop returns at once as released.
      if(released) { released=false; return false; }
      stay_here=true;
        try {
            wait(timeout);
        } catch (InterruptedException ex) {
            System.out.println(" wait timed out : "+timeout);
         }  
        // With timeout 0 this waits until a notification, as wait(0) never times out.
        return stay_here;
    }
               
           
    /**
    * Releases the waiting threads.
    **/
    public synchronized void releaseMe()
    {
        releaseMe(false);
    }
               
   
    /**
    * Releases the waiting threads; with keep_waiting the stop still counts as not released.
    **/
    public synchronized void releaseMe(boolean keep_waiting)
    {
        
        // Without a pending stop nothing is notified; a plain release is kept for the next stop.
        if(stay_here)
        {
            // With keep_waiting the waiter wakes but stopMe still reports true, as if timed out.
            if( !keep_waiting) stay_here=false;
            notifyAll();
        }
        else if( !keep_waiting) released=true;
    }

    /**
     * Also wakes any waiters; the flag stays set, so a timed stopMe then returns true.
     */
    public boolean cancel()
    {
        boolean b=super.cancel();
        synchronized (this)
        {
            notifyAll();
        }
        return b;
    }   
}
