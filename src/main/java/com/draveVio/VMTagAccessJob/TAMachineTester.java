/*
 * Builds a job handler for the given server URL, queues read jobs, one write job and one more read
 * on the same tag, then unpauses it. The handler's own thread fetches the values, and the empty
 * callbacks at the end discard every result.
 */
package com.draveVio.VMTagAccessJob;

public class TAMachineTester implements TAJCallBack{ 

	TAJobHandler jobMachine;
	
	public TAMachineTester(String URL){
		// 3 lies in the accepted 1 to 60 range, so the window becomes 3000 ms. The constructor
		// starts the handler thread at once, but in the paused state, so nothing is sent before an
		// unpause.
		jobMachine = new TAJobHandler(3,URL);
		configureJobMAchine();
		testJobMachine();
	}
	
	/**
	 * Runs only if the garbage collector finalizes this tester. It calls destroy on the handler
	 * thread rather than stopMachine, so the handler's run flag is left as it was.
	 */
	protected void finalize(){
		jobMachine.destroy();
		System.out.println("task destroy now");
	}
		
	// create one job list
	// read multiple elements in one list
	// read single element in a list
	// change the value of one single element in a list	
	private void configureJobMAchine(){

		// addJob files each job by its isJobsingle answer into the single or the repeat list. A
		// job that is not ready is refused with false, and that result is ignored here.
		TAJob oneJob;
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R1,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R2,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R3,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R4,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R5,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R6,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R7,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R8,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R9,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R10,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R11,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R12,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R13,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R14,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R15,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R16,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R17,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R18,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R19,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R20,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R21,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R22,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R23,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R24,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R25,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R26,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R27,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R28,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R29,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R30,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R31,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R32,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R33,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R34,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R35,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R36,d");
		jobMachine.addJob(oneJob);
        // testing the individual handling of the job...
		jobMachine.UnpauseMachine();		

		// Jobs from here on are added while the handler thread may already be running. For a
		// repeat job, addJob sets the added flag, so the next pass rebuilds the request with its
		// tag and sends it again. The request lists tags in list order, and answer lines are
		// matched back to jobs by that position.
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R37,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R38,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R39,d");
		jobMachine.addJob(oneJob);
		
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R41,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R42,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R43,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R44,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R45,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R46,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R47,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R48,d");
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(false,this);
		oneJob.setreadJob("PDP,,R49,d");
		jobMachine.addJob(oneJob);
		// writing to Single Job:
		oneJob = new TAJob(true,this);
		// A job that reports isJobsingle goes to the single list and unpauses single processing at
		// once. Single jobs leave the list from the front, at most two per pass, so this write is
		// sent before the read that follows it. The write URL joins the tag and the value with a
		// plus sign.
		oneJob.setwriteJob("345","PDP,,R100,d");		
		jobMachine.addJob(oneJob);
		oneJob = new TAJob(true,this);
		oneJob.setreadJob("PDP,,R100,d");		
		jobMachine.addJob(oneJob);
	}
	
	/**
	 * This is the second UnpauseMachine call. The status is already RUN_ALL, so no listener event
	 * fires, but a pending sleep of the handler thread is still released.
	 */
	private void testJobMachine(){
        // testing the individual handling of the job...
		jobMachine.UnpauseMachine();		
	}

	/**
	 * Values stored on the jobs are not read here. These empty methods only satisfy the callback
	 * interface that the handler calls after each job.
	 */
	public void jobExecuted(TAJob job) {}

	public void jobDeletedFromList(TAJob job) {}
	
	public void jobRefused(TAJob job) {}

}//Class Test
