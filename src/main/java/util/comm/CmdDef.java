/*
 * Named integer command codes for the communication package.
 */
package util.comm;

public class CmdDef {
	public static final int ALIVEPACKET = 0x1000;
	public static final int ALIVEPACKETACK = 0x4001;
	public static final int MOUSEDOWN = 0x100d;
	public static final int MOUSEUP = 0x100e;
}
