package ice.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stands in for ICEbrowser's ice.util.io.DataStorage: a store of named byte arrays (e.g.
 * "ssl/trustedsites.crt"), kept as files below a directory.
 */
public class DataStorage
{
    private final File directory;

    public DataStorage(File directory)
    {
        this.directory = directory;
    }

    /** the data stored under the name, or null if there is none */
    public byte[] get(String name) throws IOException
    {
        File file = new File(directory, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    public void set(String name, byte[] data) throws IOException
    {
        File file = new File(directory, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }
}
