package com.renvaza.common.utils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * Utilities to load properties/data  from various sources.
 *
 */
public class DataLoader
{
    /**
     * Cache to store the images ; helps to make performance better...
     */
    private static Hashtable<String, ImageIcon> imageCache = new Hashtable<String, ImageIcon>();

    /**
     * Loads data from a resource that is stored in a jar file.
     *
     * @param wResourceName the resource name.
     *
     * @return an output stream filed with the content of the resource; null if the
     * resource has not been found in the jar file.
     */
    public static ByteArrayOutputStream getOutputStream(final String wResourceName)
    {
        // Quiet mode is off, so a missing resource is printed to System.err and null is returned.
        return DataLoader.readFromStreamQuietly(DataLoader.getResourceAsStream(wResourceName), wResourceName, false);
    }

    /**
     * Loads the data from a resource that is stored in a jar file, and fills the result
     * into a byte array.
     *
     * @param wResourceName the resource name.
     *
     * @return retVal byte array containing the data.
     */
    public static byte [] getByteArray(final String wResourceName)
    {
        byte [] retVal;
        ByteArrayOutputStream wOutStream;

        wOutStream = DataLoader.getOutputStream(wResourceName);
        // A missing resource gives an empty array, never null.
        retVal = wOutStream == null ? new byte[0] : wOutStream.toByteArray();

        return (retVal);
    }

    /**
     * This method resolves an InputStream from the given resource.
     *
     * @param aResourceName - the resource
     *
     * @return the resolved InputStream.
     */
    public static InputStream getInputStreamFromArchive(final String aResourceName)
    {
        return DataLoader.getResourceAsStream(aResourceName);
    }

    /**
     * Loads data from a resource, by specifying the locale.
     *
     * @param wResourceName the resource name.
     * @param wLocale specification of the locale to be used.
     * @param wSuffix the suffix of the file, e.g. "properties".
     *
     * @return an input stream filled with the content of the resource; null if the
     * resource has not been found.
     */
    public static InputStream getLocalizedResourceAsStream(final String wResourceName, final Locale wLocale,
                                                           final String wSuffix)
    {
        InputStream wStream = null;

        // Try the resource name extended by each locale qualifier in turn.
        for (Enumeration<LocaleExtension.Qualifier> wEnum = LocaleExtension.Qualifier.elements(); wEnum.hasMoreElements();)
        {
            // Candidates are tried in the order of Qualifier.elements(); the first resource found
            // wins, and null is returned if none exists.
            String wTry = wResourceName
                    + LocaleExtension.getLocaleExtension(wLocale, wEnum.nextElement()) + "." + wSuffix;

            wStream = DataLoader.getResourceAsStream(wTry);

            if (wStream != null)
            {
                return wStream;
            }
        }

        return (wStream);
    }

    /**
     * Gets data from a resource that is stored in a jar file and opens an stream to it.
     *
     * @param aName the resource name.
     *
     * @return retval the input stream.
     */
    public static InputStream getResourceAsStream(final String aName)
    {
        // A name without a leading "/" is resolved relative to this class's package; a name with
        // one is resolved from the classpath root.
        return DataLoader.class.getResourceAsStream(aName);
    }

    /**
     * Gets an ImageIcon that represents the load image data.
     *
     * @param aResourceName the resource name.
     *
     * @return an ImageIcon that represents the loaded image data; an icon built from
     * empty data if no resource has been found.
     *
     * @throws NullPointerException in case of an error.
     */
    public static ImageIcon getImage(final String aResourceName) throws NullPointerException
    {
        ImageIcon wRetVal = null;
        byte [] wDataRaw;

        // Hashtable makes each get and put atomic, but not the pair, so two threads may both load
        // an image; the later put wins.
        wRetVal = imageCache.get(aResourceName);

        if (wRetVal == null)
        {
            // A null name throws NullPointerException here. An empty name gives an empty icon
            // without a lookup.
            if (aResourceName.equals(""))
            {
                wRetVal = new ImageIcon();
            }
            else
            {
                wDataRaw = DataLoader.getByteArray(aResourceName);
                // A missing resource yields an icon built from zero bytes. It is cached too, so
                // later calls do not try again.
                wRetVal = new ImageIcon(wDataRaw);
            }

            if (wRetVal != null)
            {
                imageCache.put(aResourceName, wRetVal);
            }
        }
        return (wRetVal);
    }

    /**
     * Loads an image from an InputStream and returns it as BufferedImage.
     * Writing of Text in the returned Image into a Graphics of a Panel
     * etc. is easy.
     *
     * @param aInputStream stream to the image.
     *
     * @return image.
     */
    public static BufferedImage loadImage(final InputStream aInputStream)
    {
        BufferedImage wBufferedImg = null;
        Image wImg = null;

        int wImgWidth, wImgHeight;
        Graphics wGrf = null;
        ByteArrayOutputStream wOutStream = null;

        // The empty name only appears in the "not found" message.
        wOutStream = DataLoader.readFromStreamQuietly(aInputStream, "", false);

        if (wOutStream == null)
        {
            return null;
        }

        byte [] wDataRaw = wOutStream.toByteArray();
        ImageIcon wImgTmp = new ImageIcon(wDataRaw);

        wImg = wImgTmp.getImage();
        // ImageIcon waits for the data to load, so the size is normally known. Data that is not an
        // image gives -1, and the BufferedImage constructor then throws.
        wImgWidth = wImg.getWidth(null);
        wImgHeight = wImg.getHeight(null);

        wBufferedImg = new BufferedImage(wImgWidth, wImgHeight, BufferedImage.TYPE_INT_ARGB);

        wGrf = wBufferedImg.getGraphics();

        // Loop to make sure the image is completely loaded.
        while (!wGrf.drawImage(wImg, 0, 0, wImgWidth, wImgHeight, null))
        {
        }

        wGrf.dispose();

        return wBufferedImg;
    }

    /**
     * Reads all bytes from the given InputStream until the end of InputStream
     * reached.
     *
     * @param aInStream Stream to read.
     * @param aStreamName Name to be used on quiet mode if no stream is available.
     * @param aQuiet if <i>true</i>, then it is not printed, if no file is available.
     *
     * @return data written into stream.
     */
    private static ByteArrayOutputStream readFromStreamQuietly(final InputStream aInStream, final String aStreamName,
                                                               final boolean aQuiet)
    {
        ByteArrayOutputStream wRetVal = null;
        int wChar = 0;

        if (aInStream == null)
        {
            if (!aQuiet)
            {
                System.err.println("Resource '" + aStreamName + "' not found");
            }

            return null;
        }

        wRetVal = new ByteArrayOutputStream();

        try
        {
            // Reads one byte at a time until read() returns -1 at the end of the stream.
            while ((wChar = aInStream.read()) >= 0)
            {
                wRetVal.write(wChar);
            }

            wRetVal.flush();
        }
        catch (IOException wIOE)
        {
            wIOE.printStackTrace();
            // On a read error the partial data is discarded and null is returned, the same as for
            // a missing resource.
            wRetVal = null;
        }
        return wRetVal;
    }
}
