/*
 * Downloads the whole body of a URL on a background thread, reading one byte at a time. load
 * starts the thread. getData stays null until run has stored every byte, and stays null for good
 * if opening or reading throws.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * Fetches the bytes of a URL on its own thread; getData is null until they have all arrived.
 */
public final class AdRequest extends Thread {

  private final String url;
  private byte data[];

  public AdRequest(String url) {
    this.url = url;
  }

  public final void load() {
    start();
  }

  public final void run() {
    try {
      InputConnection connection = (InputConnection) Connector.open(url);
      InputStream in = connection.openInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int b;
      while ((b = in.read()) != -1)
        out.write(b);
      in.close();
      connection.close();
      // Assigned only after the read loop reaches end of stream, so a reader never sees a partial
      // download.
      data = out.toByteArray();
    } catch (Exception e) {
      System.out.println("Error in AdRequest.run() : " + e);
    }
  }

  public final byte[] getData() {
    return data;
  }
}
