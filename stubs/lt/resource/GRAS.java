package lt.resource;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Replacement for the maker's resource-reading helper (outside code): fills the array from the
 * stream.
 */
public final class GRAS {
    public static void read(DataInputStream in, byte[] data) throws IOException {
        in.readFully(data);
    }
}
