/*
 * Declares the contract for key packets: SetData adds one key and reports whether it fit,
 * clearData empties them, and Format, SizeOf and Printf serialize and decode.
 */
package app.protocol;

public abstract class Keys {

   public abstract void clearData();
   public abstract boolean SetData(short boardKey);
   public abstract void Format(byte[] arr);
   public abstract int SizeOf();
   public abstract String Printf(byte[] arr);
}
