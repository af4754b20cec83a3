// Stand-in for a serial cable between a driver's port and a device: a pair of pseudo terminals joined by
// socat. The driver opens driverPort (a link at the path it is given), the device stand-in opens
// devicePort (the same path with ".device"); bytes written on one end are read on the other.
package devices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

public final class SerialLine implements AutoCloseable
{
  /** Makes the pty pair, the driver's end linked at driverPort; waits until both ends are there. */
  public static SerialLine open(String driverPort) throws IOException
  {
    Path link = Path.of(driverPort).toAbsolutePath();
    Files.createDirectories(link.getParent());
    String device = link + ".device";
    Files.deleteIfExists(link);
    Files.deleteIfExists(Path.of(device));
    Process p = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0,link=" + device)
      .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    for (int i = 0; i < 100 && !(Files.exists(link) && Files.exists(Path.of(device))); i++)
    {
      if (!p.isAlive()) throw new IOException("socat ended with " + p.exitValue());
      try { Thread.sleep(20); }
      catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
    }
    if (!Files.exists(Path.of(device))) { p.destroy(); throw new IOException("no pty pair at " + link); }
    Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    return new SerialLine(p, link.toString(), device);
  }

  private SerialLine(Process socat, String driverPort, String devicePort)
  {
    this.socat = socat;
    this.driverPort = driverPort;
    this.devicePort = devicePort;
  }

  /**
   * A device on a serial port: a thread of its own reads the port (a read gives up after 100 ms
   * without a byte and returns -1) and hands it to serve() until the device is closed.
   */
  public abstract static class Device implements AutoCloseable
  {
    protected Device(String port) throws IOException
    {
      file = openRaw(port);
      in = new FileInputStream(file.getFD());
      out = new FileOutputStream(file.getFD());
      thread = new Thread(this::run, getClass().getSimpleName() + " " + port);
      thread.setDaemon(true);
    }

    /** Starts reading; subclasses call it once they are set up. */
    protected final void start() { thread.start(); }

    /** Reads and answers what arrived; a read of -1 means nothing came within 100 ms. */
    protected abstract void serve(InputStream in) throws IOException;

    /** Writes bytes to the driver. */
    protected final synchronized void send(byte[] bytes) throws IOException
    {
      out.write(bytes);
      out.flush();
    }

    /** Serves until closed, or until the line is gone (socat ended). */
    private void run()
    {
      try { while (!closed) serve(in); }
      catch (IOException e) { closed = true; }
    }

    @Override
    public void close()
    {
      closed = true;
      try { thread.join(2000); }
      catch (InterruptedException e) { Thread.currentThread().interrupt(); }
      try { file.close(); }
      catch (IOException e) { /* closed anyway */ }
    }

    private final RandomAccessFile file;
    private final InputStream in;
    private final OutputStream out;
    private final Thread thread;
    private volatile boolean closed;
  }

  /** Opens a pty end raw, with reads that give up after 100 ms without a byte. */
  static RandomAccessFile openRaw(String path) throws IOException
  {
    try
    {
      Process stty = new ProcessBuilder("stty", "-F", path, "raw", "-echo", "min", "0", "time", "1").start();
      if (stty.waitFor() != 0) throw new IOException("stty " + path + ": " + new String(stty.getErrorStream().readAllBytes()));
    }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    return new RandomAccessFile(new File(path), "rw");
  }

  @Override
  public void close()
  {
    socat.destroy();
    try { socat.waitFor(); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  public final String driverPort;
  public final String devicePort;
  private final Process socat;
}
