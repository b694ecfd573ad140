/*
 * Gets network time from an SNTP server. requestTime sends one 48-byte client packet over UDP,
 * checks the server's reply and stores the server time corrected by half the network round trip,
 * along with the elapsedRealtime tick when the reply arrived. The getters return meaningful values
 * only after a call that returned true; the current time is then getNtpTime plus elapsedRealtime()
 * minus getNtpTimeReference. The private helpers convert between 64-bit NTP timestamps (seconds
 * since 1900 in the high half, a binary fraction in the low half) and Unix milliseconds.
 */
package com.nordanix.ServerTime;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple SNTP client: one request to a server's UDP port 123, its answer read into the time.
 */
public class SntpClient {
	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_VERSION = 3;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_MODE_SERVER = 4;
	private static final int ORIGINATE_TIME_OFFSET = 24;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	// seconds from 1900 (NTP epoch) to 1970 (Unix epoch)
	static final long OFFSET_1900_TO_1970 = 2208988800L;

	private long mNtpTime;
	private long mNtpTimeReference;

	/**
	 * Asks host for the time; false on any failure (unknown host, timeout, a bad answer).
	 */
	public boolean requestTime(String host, int timeoutMs) {
		DatagramSocket socket = null;
		try {
			InetAddress address = InetAddress.getByName(host);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeoutMs);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			// Mode goes in the low three bits and version in bits 3 to 5, with leap indicator 0: 3
			// | (3 << 3) = 27.
			buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
			// The monotonic clock times the round trip, so wall-clock changes during the request
			// don't skew it.
			long requestTicks = SystemClock.elapsedRealtime();
			writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, System.currentTimeMillis());
			// Keeps the sent transmit stamp, which a matching reply echoes in its originate field
			// (checked below).
			byte[] sent = buffer.clone();
			socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

			DatagramPacket response = new DatagramPacket(new byte[NTP_PACKET_SIZE], NTP_PACKET_SIZE);
			socket.receive(response);
			long responseTicks = SystemClock.elapsedRealtime();
			byte[] answer = response.getData();
			int leap = (answer[0] >> 6) & 0x3;
			int mode = answer[0] & 0x7;
			int stratum = answer[1] & 0xff;
			long receiveTime = readTimeStamp(answer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimeStamp(answer, TRANSMIT_TIME_OFFSET);
			// Rejects short packets, leap indicator 3 (server clock unsynchronised), a mode other
			// than server, a stratum outside 1..15, a zero transmit time, and an originate stamp
			// that differs from the one sent.
			if (response.getLength() < NTP_PACKET_SIZE || leap == 3 || mode != NTP_MODE_SERVER
					|| stratum < 1 || stratum > 15 || readRaw(answer, TRANSMIT_TIME_OFFSET) == 0
					|| readRaw(answer, ORIGINATE_TIME_OFFSET) != readRaw(sent, TRANSMIT_TIME_OFFSET)) {
				return false;
			}
			// the server's transmit time plus half the round trip spent on the network
			long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime);
			// E.g. 200 ms from send to receive, with the server holding the packet 20 ms, gives a
			// 180 ms round trip, so 90 ms is added to the server's transmit time.
			mNtpTime = transmitTime + roundTripTime / 2;
			mNtpTimeReference = responseTicks;
			return true;
		} catch (Exception e) {
			// Any exception, including a receive timeout after timeoutMs, gives false and leaves
			// the stored time as it was.
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	/** The time the answer gave, in Unix-epoch milliseconds. */
	public long getNtpTime() {
		return mNtpTime;
	}

	/** SystemClock.elapsedRealtime() when getNtpTime() was taken. */
	public long getNtpTimeReference() {
		return mNtpTimeReference;
	}

	/**
	 * Reads 8 bytes from offset as one big-endian 64-bit value; a set top bit makes the long
	 * negative.
	 */
	private static long readRaw(byte[] buffer, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (buffer[offset + i] & 0xff);
		}
		return value;
	}

	private static long readTimeStamp(byte[] buffer, int offset) {
		long raw = readRaw(buffer, offset);
		long seconds = raw >>> 32;
		long fraction = raw & 0xffffffffL;
		// The fraction counts units of 2^-32 seconds, so multiplying by 1000 and shifting right 32
		// gives milliseconds: 0x80000000 becomes 500.
		return (seconds - OFFSET_1900_TO_1970) * 1000 + ((fraction * 1000L) >>> 32);
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000 + OFFSET_1900_TO_1970;
		// Inverse of readTimeStamp: 250 ms becomes (250 << 32) / 1000 = 0x40000000, a quarter
		// second.
		long fraction = ((time % 1000) << 32) / 1000;
		long raw = (seconds << 32) | fraction;
		// Fills from the last byte backwards, one low byte at a time, which gives big-endian
		// order.
		for (int i = 7; i >= 0; i--) {
			buffer[offset + i] = (byte) raw;
			raw >>>= 8;
		}
	}
}
