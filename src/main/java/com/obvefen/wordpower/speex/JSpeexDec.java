/*
 * Reads an Ogg file page by page, joins its lacing segments into packets and feeds them to a Speex
 * decoder whose settings come from the first packet; the decoded PCM goes to a WAV writer made
 * from that same packet. Packet 0 must be the Speex header, packet 1 is skipped, and every later
 * packet is audio, so the decoder and the writer exist before any audio arrives. The input and the
 * writer are closed on every exit.
 */
package com.obvefen.wordpower.speex;

import org.xiph.speex.PcmWaveWriter;
import org.xiph.speex.SpeexDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes an Ogg Speex file into a PCM WAV file with the org.xiph.speex
 * decoder.
 */
public class JSpeexDec {

	/**
	 * Fixed Ogg page header length; its last byte, index 26, gives the number of lacing values
	 * that follow.
	 */
	private static final int oggPageHeaderSize = 27;

	/**
	 * Decodes spx into wav. A nonzero enhanced turns on the decoder's
	 * perceptual enhancement. Returns false, leaving an unfinished wav, when
	 * the calling thread is interrupted.
	 */
	public boolean decode(File spx, File wav, int enhanced) throws IOException {
		SpeexDecoder decoder = null;
		PcmWaveWriter writer = null;
		int framesPerPacket = 1;
		int packetNumber = 0;
		byte[] pcm = new byte[0];
		// Kept across pages, so a packet whose last segment is 255 bytes continues with the next
		// page's segments.
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataInputStream in = new DataInputStream(new FileInputStream(spx));
		try {
			byte[] header = new byte[oggPageHeaderSize];
			while (readPageHeader(in, header)) {
				byte[] lacing = new byte[header[26] & 0xff];
				in.readFully(lacing);
				for (int segment = 0; segment < lacing.length; segment++) {
					byte[] data = new byte[lacing[segment] & 0xff];
					in.readFully(data);
					packet.write(data, 0, data.length);
					// A lacing value below 255 ends the packet; 255 continues it.
					if (data.length == 255) {
						continue;
					}
					byte[] payload = packet.toByteArray();
					packet.reset();
					if (packetNumber == 0) {
						// readInt at offset 64 reads bytes 64 to 67, so 68 bytes is the least that
						// lets every field below be read.
						if (payload.length < 68 || !new String(payload, 0, 8, "US-ASCII").equals("Speex   ")) {
							throw new IOException("not a Speex stream: " + spx);
						}
						int sampleRate = readInt(payload, 36);
						int mode = readInt(payload, 40);
						int channels = readInt(payload, 48);
						// At least 1, so a zero field still decodes one frame per packet.
						framesPerPacket = Math.max(1, readInt(payload, 64));
						decoder = new SpeexDecoder();
						decoder.init(mode, sampleRate, channels, enhanced != 0);
						writer = new PcmWaveWriter(sampleRate, channels);
						writer.open(wav);
						writer.writeHeader(null);
					} else if (packetNumber > 1) {
						// packet 1 holds the comments
						decoder.processData(payload, 0, payload.length);
						// The first frame came from processData with the packet bytes; with 3
						// frames per packet, two more are decoded from the same bits.
						for (int frame = 1; frame < framesPerPacket; frame++) {
							decoder.processData(false);
						}
						// The buffer only grows; otherwise it is reused for each packet.
						if (pcm.length < decoder.getProcessedDataByteSize()) {
							pcm = new byte[decoder.getProcessedDataByteSize()];
						}
						int length = decoder.getProcessedData(pcm, 0);
						writer.writePacket(pcm, 0, length);
					}
					packetNumber++;
					// Checked once per packet; the finally block still closes the writer.
					if (Thread.currentThread().isInterrupted()) {
						return false;
					}
				}
			}
		} finally {
			in.close();
			if (writer != null) {
				writer.close();
			}
		}
		// False when packet 0 was never read, for example with an empty file.
		return writer != null;
	}

	/**
	 * Reads the fixed part of the next Ogg page; false at the end of the
	 * file.
	 */
	private boolean readPageHeader(DataInputStream in, byte[] header) throws IOException {
		// Reading one byte first tells a clean end of file, which returns false, from a page cut
		// short, which throws.
		int first = in.read();
		if (first < 0) {
			return false;
		}
		header[0] = (byte) first;
		try {
			in.readFully(header, 1, header.length - 1);
		} catch (EOFException e) {
			throw new IOException("truncated Ogg page", e);
		}
		if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
			throw new IOException("not an Ogg page");
		}
		return true;
	}

	/** Little-endian 32-bit integer at offset. */
	private static int readInt(byte[] data, int offset) {
		// Only the top byte is left unmasked, because shifting it by 24 drops any sign extension;
		// bytes 0x44, 0xAC, 0, 0 give 68 + 172 * 256 = 44100.
		return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16)
				| (data[offset + 3] << 24);
	}
}
