package com.renvaza.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for reading and copying files.
 *
 */
public class FileUtilities
{
    private static final int BUFFER_SIZE = 8192;

    private FileUtilities()
    {
        // Only static access.
    }

    /**
     * Copies everything from the input stream into the file and closes both streams.
     *
     * @param wSource the stream to read, e.g. a resource of the program.
     * @param wDestination the file to write.
     *
     * @throws IOException if reading or writing fails.
     */
    public static void copyFiles(final InputStream wSource, final FileOutputStream wDestination) throws IOException
    {
        try
        {
            copy(wSource, wDestination);
        }
        finally
        {
            // The nested finally still closes the source when closing the destination throws.
            try
            {
                wDestination.close();
            }
            finally
            {
                // A null source makes copy throw an IOException; the destination is closed anyway
                // and the null source is skipped here.
                if (wSource != null)
                {
                    wSource.close();
                }
            }
        }
    }

    /**
     * Reads a whole text file.
     *
     * @param wFileName the name of the file.
     *
     * @return the contents of the file, line breaks unchanged.
     *
     * @throws IOException if the file cannot be read.
     */
    public static String fileToString(final String wFileName) throws IOException
    {
        ByteArrayOutputStream wContents = new ByteArrayOutputStream();
        InputStream wInput = new FileInputStream(wFileName);

        try
        {
            copy(wInput, wContents);
        }
        finally
        {
            wInput.close();
        }
        // The bytes are decoded with the platform default charset.
        return wContents.toString();
    }

    private static void copy(final InputStream wInput, final OutputStream wOutput) throws IOException
    {
        if (wInput == null)
        {
            throw new IOException("No input to copy");
        }
        byte[] wBuffer = new byte[BUFFER_SIZE];
        int wRead;

        // read returns -1 only at end of stream, and the last chunk can be shorter than the
        // buffer, so only wRead bytes are written.
        while ((wRead = wInput.read(wBuffer)) != -1)
        {
            wOutput.write(wBuffer, 0, wRead);
        }
    }
}
