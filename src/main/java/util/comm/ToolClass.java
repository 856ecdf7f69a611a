package util.comm;

public class ToolClass {
	/**
	 * The dotted IPv4 address as a number: a.b.c.d gives a*2^24 + b*2^16 + c*2^8 + d.
	 */
	public static long getStringIpToLong(String ip) {
		String[] part = ip.trim().split("\\.");
		long ret = 0;
		for (int i = 0; i < part.length; i++) {
			ret = (ret << 8) + Long.parseLong(part[i]);
		}
		return ret;
	}
}
