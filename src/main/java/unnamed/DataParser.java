package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads a list of entries, each a type byte (0 an image, 1 a text) and its data: an image as an
 * int length and its PNG bytes, a text as UTF.
 */
public final class DataParser {

  public final Vector parse(InputStream stream) {
    Vector result = new Vector();
    DataInputStream in = new DataInputStream(stream);
    try {
      while (true) {
        int type = in.readByte();
        if (type == 0) {
          byte png[] = new byte[in.readInt()];
          in.readFully(png);
          result.addElement(Image.createImage(png, 0, png.length));
        } else
          result.addElement(in.readUTF());
      }
    } catch (EOFException e) {
    } catch (Exception e) {
      System.out.println("Error in DataParser.parse() : " + e);
    }
    return result;
  }
}
