/*
 * Runs JSpeexDec on a track from the app's assets and checks the WAV it writes field by field
 * against the 44-byte PCM header. It also checks that a pending thread interrupt makes decode
 * return false, and that an input that is not Ogg Speex throws IOException.
 */
package com.obvefen.wordpower.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSpeexDecTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The path is relative, so these tests need the project root as their working directory.
	 */
	private final File track = new File("src/main/assets/spx/ni_hao.spx");

	@Test
	public void decodesShippedTrackToPcmWave() throws Exception {
		File wav = folder.newFile("current.wav");
		assertTrue(new JSpeexDec().decode(track, wav, 0));
		RandomAccessFile in = new RandomAccessFile(wav, "r");
		byte[] bytes = new byte[(int) in.length()];
		in.readFully(bytes);
		in.close();
		ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
		// The RIFF size excludes the first 8 bytes, which are "RIFF" and this size field.
		assertEquals(bytes.length - 8, header.getInt(4));
		assertEquals("WAVE", new String(bytes, 8, 4, "US-ASCII"));
		// Offsets 20, 22, 24 and 34 hold format 1 (PCM), 1 channel, 8000 Hz and 16 bits per
		// sample.
		assertEquals(1, header.getShort(20));
		assertEquals(1, header.getShort(22));
		assertEquals(8000, header.getInt(24));
		assertEquals(16, header.getShort(34));
		assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
		// 56 frames of 160 samples, 2 bytes each: the 1.12 s that were encoded
		assertEquals(56 * 160 * 2, header.getInt(40));
		// The data is 56 × 160 × 2 = 17,920 bytes, so with the 44-byte header the file is 17,964
		// bytes.
		assertEquals(44 + 56 * 160 * 2, bytes.length);
	}

	@Test
	public void givesUpWhenInterrupted() throws Exception {
		// The flag is set before decode starts, so decode sees the interrupt at once.
		Thread.currentThread().interrupt();
		try {
			assertFalse(new JSpeexDec().decode(track, folder.newFile("current.wav"), 0));
		} finally {
			// Thread.interrupted() clears the flag so that it does not carry over to later tests
			// run on the same thread.
			Thread.interrupted();
		}
	}

	@Test(expected = java.io.IOException.class)
	public void rejectsWhatIsNotOggSpeex() throws Exception {
		new JSpeexDec().decode(new File("src/main/assets/config.properties"), folder.newFile("current.wav"), 0);
	}
}
