/*
 * Carries one byte buffer that TcpService.sendData writes out whole.
 */
package net.solvonix;

public class TransportData {
	public byte[] buf;
}
