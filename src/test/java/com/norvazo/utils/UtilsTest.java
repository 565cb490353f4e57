/*
 * Checks that a ReusableThreadWrapper's interrupt reaches its worker while another thread waits in
 * join, that Replacer resumes matching after each inserted value, and that
 * SimpleInMemoryTransformer fills a template from the first matching element only.
 */
package com.norvazo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvazo.utils.text.Replacer;
import com.norvazo.utils.transform.SimpleInMemoryTransformer;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework's thread wrapper and the text replacing that the start page rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void interruptReachesAWorkerThatAnotherThreadJoins() throws Exception {
		ReusableThreadWrapper wrapper = new ReusableThreadWrapper(() -> {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				// ends when interrupted
			}
		});
		wrapper.start();
		Thread joiner = new Thread(() -> {
			try {
				wrapper.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		// Daemon threads, so a thread that never ends cannot keep the test run alive.
		joiner.setDaemon(true);
		joiner.start();
		// Waits until the joiner is blocked in join, so the interrupt is sent while a join is
		// pending.
		while (joiner.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		Thread interrupter = new Thread(wrapper::interrupt);
		interrupter.setDaemon(true);
		interrupter.start();
		joiner.join(5000);
		assertFalse("the worker was not interrupted", joiner.isAlive());
		assertFalse(wrapper.isAlive());
	}

	@Test
	public void replacingGoesOnAfterTheInsertedValue() {
		// The literal holds a, four backslashes and b; each pair becomes one, which gives two
		// rather than one, because the search restarts after the inserted backslash.
		StringBuilder text = new StringBuilder("a\\\\\\\\b");
		Replacer.replaceAll(text, "\\\\", "\\");
		assertEquals("a\\\\b", text.toString());
	}

	@Test
	public void onlyTheFirstMatchingElementFillsTheTemplate() throws Exception {
		String xml = "<pages><page><title>First</title></page><page><title>Second</title></page></pages>";
		// The filter accepts both page elements, yet the expected page holds only the first title.
		StringBuilder page = SimpleInMemoryTransformer.transform(new StringReader("<h2>[xml:/title]</h2>"),
				new StringReader(xml), (path, parser) -> "/pages/page".equals(path),
				new String[] { "\\\\", "\\]", "\\[" }, "[xml:", "]");
		assertEquals("<h2>First</h2>", page.toString());
	}
}
