/*
 * Runs a TAJobHandler, along with FileHandler, StopAndWait and TAMachineTester, against a new
 * Station on a free local port for each test. The test class is itself the callback, the
 * controller and the status listener, so the machine's calls land in four vectors. The tests poll
 * these vectors with Program.waitFor and compare them as strings. Requests are also checked
 * through what the station prints, which teeOut copies.
 */
package com.draveVio.VMTagAccessJob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import RenmeTor.Program;
import com.sun.net.httpserver.HttpServer;
import station.Station;

public class TAJobHandlerTest implements TAJCallBack, TAJCallBackController, VMTStatusListener {

	private Station station;
	private TAJobHandler machine;
	/**
	 * These are Vectors because the machine calls back from its own thread while the test thread
	 * reads them.
	 */
	private final Vector executed = new Vector();
	private final Vector deleted = new Vector();
	private final Vector cycles = new Vector();
	private final Vector events = new Vector();

	@BeforeClass
	public static void teeOut() {
		Program.teeOut();
	}

	@Before
	public void start() throws Exception {
		station = new Station(0, new File("stubs/station"));
		machine = new TAJobHandler(1, url());
	}

	@After
	public void stop() {
		// Each test gets its own machine and station, and both are stopped here so that neither
		// outlives its test.
		machine.stopMachine();
		machine.removeVMTStatusListener(this);
		station.stop();
	}

	private String url() {
		return "http://127.0.0.1:" + station.getPort();
	}

	private String get(String path) throws Exception {
		InputStream in = new URL(url() + path).openStream();
		String s = new String(in.readAllBytes()).trim();
		in.close();
		return s;
	}

	private TAJob job(boolean single, String tag) {
		TAJob job = new TAJob(single, this);
		job.setreadJob(tag);
		machine.addJob(job);
		return job;
	}

	public void jobExecuted(TAJob job) {
		executed.add(job.getTAG() + "=" + job.getreturnedValue());
	}

	public void jobDeletedFromList(TAJob job) {
		deleted.add(job.getTAG());
	}

	public void jobRefused(TAJob job) {
	}

	public void AllJobExecuted(boolean aborted) {
		cycles.add(Boolean.valueOf(aborted));
	}

	public void VMTStatusChanged(ActionEvent e) {
		events.add(e.getActionCommand());
	}

	@Test
	public void singleJobsReadAndWriteOneTagEachAndThenLeaveTheQueue() throws Exception {
		// A write job cannot also become a read job, and addJob refuses a job on which no tag was
		// set.
		TAJob write = new TAJob(true, this);
		write.setwriteJob("42", "PDP,,R5,d");
		assertFalse(write.setreadJob("PDP,,R6,d"));
		assertTrue(machine.addJob(write));
		job(true, "PDP,,R5,d");
		assertFalse(machine.addJob(new TAJob(true, this)));
		// Single jobs leave the queue once done, with one deletion each; the read runs after the
		// write, so both report 42.
		Program.waitFor("both answers", () -> deleted.size() == 2);
		assertEquals("[PDP,,R5,d=42, PDP,,R5,d=42]", executed.toString());
		assertEquals("42", get("/cgi-bin/readVal.exe?PDP,,R5,d"));
	}

	@Test
	public void repeatingJobsAreBatchedEachCycleAndARemovedJobLeavesTheBatch() throws Exception {
		machine.setController(this);
		TAJob first = job(false, "PDP,,R6,d");
		job(false, "NT-RIO,SW1.0,d");
		// A new machine starts paused, as the pause test shows, so nothing runs until
		// UnpauseMachine.
		Thread.sleep(1500);
		assertTrue(executed.isEmpty());
		machine.UnpauseMachine();
		Program.waitFor("a cycle", () -> executed.contains("NT-RIO,SW1.0,d=0"));
		// The repeating jobs are ordered as one batch under the name renmetor, which reads back as
		// tag=value lines joined by CRLF.
		assertEquals("PDP,,R6,d=0\r\nNT-RIO,SW1.0,d=0", get("/cgi-bin/ReadFile.exe?renmetor"));
		get("/cgi-bin/writeVal.exe?PDP,,R6,d+7");
		Program.waitFor("the new value", () -> executed.contains("PDP,,R6,d=7"));
		assertEquals(Boolean.FALSE, cycles.lastElement());

		machine.scheduleRemoveJob(first);
		Program.waitFor("the removal", () -> deleted.contains("PDP,,R6,d"));
		Program.waitFor("the new batch", () -> get("/cgi-bin/ReadFile.exe?renmetor").equals("NT-RIO,SW1.0,d=0"));

		// another handler's batch under the same file name, one line longer than this one's
		get("/cgi-bin/OrderValues.exe?renmetor+dummy+2000+NT-RIO,SW1.0,d+PDP,,R9,d");
		// Another batch under the same name gives two lines against this machine's one, and the
		// cycle is reported as aborted (true); the value read afterwards shows the machine goes
		// on.
		Program.waitFor("the mismatch", () -> cycles.contains(Boolean.TRUE));
		get("/cgi-bin/writeVal.exe?NT-RIO,SW1.0,d+5");
		Program.waitFor("a value after it", () -> executed.contains("NT-RIO,SW1.0,d=5"));
	}

	@Test
	public void pauseAndUnpauseFireTheirStatusEventsOncePerChange() throws Exception {
		machine.addVMTStatusListener(this);
		assertEquals(TAJobHandler.MACHINE_PAUSED, machine.StatusMachine());
		machine.UnpauseMachine();
		assertEquals(TAJobHandler.MACHINE_RUNING, machine.StatusMachine());
		machine.pauseMulitJobMachine();
		assertEquals(TAJobHandler.MACHINE_REPEAT_PAUSED, machine.StatusMachine());
		machine.pauseWholeMachine();
		// A second pauseWholeMachine changes nothing and fires no event, so four calls give three
		// events.
		machine.pauseWholeMachine();
		assertEquals(TAJobHandler.MACHINE_PAUSED, machine.StatusMachine());
		assertEquals("[RUN_ALL, STOP_M, STOP_A]", events.toString());
	}

	@Test
	public void readFileGivesTheFileOnlyWhenTheJobAnswersAsAsked() throws Exception {
		byte[] config = {'c', 'f', 'g', 'J', 0, 0, 0, 0};
		Program.post(url(), config);

		FileHandler file = new FileHandler(url() + "/rio.cfg");
		// readFile returns the file only when the job on the tag answers the expected value; the
		// station answers 1 here because a configuration was posted, so expecting 0 gives null.
		ByteBuffer read = file.readFile("NT-RIO,RCF", "1", machine);
		assertArrayEquals(config, read.array());
		assertNull(file.readFile("NT-RIO,RCF", "0", machine));
		// A missing file, answered with 404, also gives null.
		assertNull(new FileHandler(url() + "/none.cfg").readFile());

		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length, so
			// readFile must read to the end of the stream.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(config);
			ex.close();
		});
		chunked.start();
		assertArrayEquals(config, new FileHandler("http://127.0.0.1:" + chunked.getAddress().getPort()
				+ "/rio.cfg").readFile().array());
		chunked.stop(0);
	}

	@Test
	public void stopAndWaitIsReleasedByAnotherThreadOrTimesOut() throws Exception {
		StopAndWait stopper = new StopAndWait();
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			stopper.releaseMe();
		}).start();
		long begin = System.currentTimeMillis();
		// stopMe returns false when released and true on timeout. The timings show that a release
		// ends the wait early, that a release given before stopMe is kept, and that
		// releaseMe(true) makes stopMe return true.
		assertFalse(stopper.stopMe(5000));
		assertTrue(System.currentTimeMillis() - begin < 4000);
		assertTrue(new StopAndWait().stopMe(200));

		StopAndWait early = new StopAndWait();
		early.releaseMe();
		begin = System.currentTimeMillis();
		assertFalse(early.stopMe(5000));
		assertTrue(System.currentTimeMillis() - begin < 1000);

		StopAndWait refused = new StopAndWait();
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			refused.releaseMe(true);
		}).start();
		begin = System.currentTimeMillis();
		assertTrue(refused.stopMe(5000));
		assertTrue(System.currentTimeMillis() - begin < 4000);
	}

	@Test
	public void theMachineTesterReadsItsFortyEightTagsAndWritesThenReadsR100() throws Exception {
		new TAMachineTester(url());
		// The tester orders one batch of 48 tags, R1 to R49 without R40, then writes 345 to R100
		// before reading it, as the order of the printed requests shows.
		Program.waitFor("the 48 reads", () -> get("/cgi-bin/ReadFile.exe?renmetor").split("\r\n").length == 48);
		String lines = get("/cgi-bin/ReadFile.exe?renmetor");
		assertTrue(lines.startsWith("PDP,,R1,d=0\r\n"));
		assertFalse(lines.contains("R40,"));
		assertTrue(lines.endsWith("PDP,,R49,d=0"));
		Program.waitFor("the read of R100", () -> Program.printed.indexOf("readVal.exe?PDP,,R100,d") >= 0);
		assertTrue(Program.printed.indexOf("writeVal.exe?PDP,,R100,d+345") < Program.printed.indexOf("readVal.exe?PDP,,R100,d"));
		assertEquals("345", get("/cgi-bin/readVal.exe?PDP,,R100,d"));
	}
}
