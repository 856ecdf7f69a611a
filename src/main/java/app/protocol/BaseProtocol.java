/*
 * Shared byte-order helper that packet classes obtain through getBaseProtocolHandle. They use its
 * intToByte, byteToInt, shortToByte and byteToShort to write and read multi-byte fields. The
 * static cpuType flag, set once by the first constructor call, chooses between
 * least-significant-first and most-significant-first order, and all four converters follow it.
 * Values written under one setting therefore read back correctly only under the same setting.
 */
package app.protocol;

public class BaseProtocol
{
	public static final short	TV_TYPE		= 100; /*TV*/
	public static final short	PC_TYPE		= 200; /*PC*/
	public static final short	MB_TYPE		= 300; /*MB*/
	public static final short	OT_TYPE		= 300; /*OT*/
	public static boolean		tag			= true;
	public static boolean		cpuType		= false;

	public short				packetType	= 0;
	public short				devType		= OT_TYPE;

	static boolean				flag		= true;

	static BaseProtocol			base		= null;

	//Single_pattern
	static public BaseProtocol getBaseProtocolHandle()
	{
		// flag guards creation: the first call builds the instance, and every later call returns
		// that same one.
		if(flag)
		{
			base = new BaseProtocol();
			flag = false;
		}

		return base;
	}

	//Constructor
	public BaseProtocol()
	{
		// One-time check that decides the byte order used for packing
		if(tag)
		{
			// tmp is {1, 0, 0, 0} and the loop folds it most-significant first into 0x01000000,
			// which is not 1, so cpuType becomes false and the converters use
			// most-significant-first order.
			byte[] tmp = new byte[4];

			tmp[0] = (byte)(1);
			int mask_16 = 255;
			int res = 0;
			int temp;
			for(int i = 0; i < 4; i++)
			{
				res <<= 8;
				temp = tmp[i] & mask_16;
				res |= temp;
			}

			if(res == 1)
			{
				cpuType = true;
			}
			else
			{
				cpuType = false;
			}
			tag = false;
		}
	}

	public void intToByte(int i, byte[] bt, int pos)
	{
		// Example: with cpuType false, 0x01020304 becomes bytes 01 02 03 04 starting at pos; with
		// cpuType true the order is 04 03 02 01.
		if(!cpuType)
		{
			bt[pos + 3] = (byte)(i & 0xFF);
			bt[pos + 2] = (byte)((i & 0xFF00) >> 8);
			bt[pos + 1] = (byte)((i & 0xFF0000) >> 16);
			bt[pos + 0] = (byte)((i & 0xFF000000) >> 24);
		}
		else
		{
			bt[pos + 0] = (byte)(i & 0xFF);
			bt[pos + 1] = (byte)((i & 0xFF00) >> 8);
			bt[pos + 2] = (byte)((i & 0xFF0000) >> 16);
			bt[pos + 3] = (byte)((i & 0xFF000000) >> 24);
		}
	}

	/**
	 * Only b[0] to b[3] are read, so the trailing fifth byte that callers add has no effect; each
	 * byte is masked to 0 to 255 before shifting so sign extension does not spill into higher
	 * bits.
	 */
	public int byteToInt(byte[] b)
	{
		int s0 = 0;
		int s1 = 0;
		int s2 = 0;
		int s3 = 0;

		if(cpuType)
		{
			s3 = b[3] & 0xFF;
			s2 = b[2] & 0xFF;
			s1 = b[1] & 0xFF;
			s0 = b[0] & 0xFF;
		}
		else
		{
			s0 = b[3] & 0xFF;
			s1 = b[2] & 0xFF;
			s2 = b[1] & 0xFF;
			s3 = b[0] & 0xFF;
		}
		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;

		return s0 | s1 | s2 | s3;
	}

	public void shortToByte(short s, byte[] bt, int pos)
	{
		if(cpuType)
		{
			bt[pos + 1] = (byte)((s >> 8));
			bt[pos + 0] = (byte)((s >> 0));
		}
		else
		{
			bt[pos + 0] = (byte)((s >> 8));
			bt[pos + 1] = (byte)((s >> 0));
		}
	}

	/**
	 * Mirrors shortToByte: with cpuType false, b[0] is the high byte, so {0x10, 0x01} gives 4097.
	 */
	public short byteToShort(byte[] b)
	{
		short s0 = 0;
		short s1 = 0;
		if(cpuType)
		{
			s0 = (short)(b[0] & 0xff);
			s1 = (short)(b[1] & 0xff);
		}
		else
		{
			s0 = (short)(b[1] & 0xff);
			s1 = (short)(b[0] & 0xff);
		}

		s1 <<= 8;

		return (short)(s0 | s1);
	}
}
