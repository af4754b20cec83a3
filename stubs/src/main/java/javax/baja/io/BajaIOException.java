// Stand-in for the Niagara framework's javax.baja.io.BajaIOException: an input/output failure.
package javax.baja.io;

public class BajaIOException extends java.io.IOException
{
  public BajaIOException(String message) { super(message); }
  public BajaIOException(String message, Throwable cause) { super(message, cause); }
  public BajaIOException(Throwable cause) { super(cause); }
}
