package com.renvaza.common.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BrowserUtilities
{
    private static Logger LOGGER = com.renvaza.common.utils.logging14.LogHelper.getLogger(BrowserUtilities.class.getName());
    
    // Used to identify the windows platform.
    private static final String WIN_ID = "Windows";
    // The default system browser under windows.
    private static final String WIN_PATH = "rundll32";
    // The flag to display a url.
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

    // The default browser under unix.
    private static final String UNIX_PATH = "mozilla";
    // The flag to display a local file
    private static final String UNIX_FLAG_FILE = "-remote openFile"; 

    /**
     *  It's a utility class that should not be instantiated.
     */
    private BrowserUtilities()
    {
        // Only static access.
    }

    /**
     * Display a file in the system browser. If you want to display a
     * file, you must include the absolute path name.
     *
     * @param wUrl the file's url (the url must start with either "http://" or "file://").
     */
    public static void displayURL(final URL wUrl) throws IOException, InterruptedException
    {
        // Passing true makes the Unix branch start a new browser instead of trying remote control
        // of a running one.
        displayURL(wUrl, null, true);
    }

    /**
     * Displays a file URL in the system browser, reusing a running browser where possible.
     * 
     * @param wUrl the url
     *
     * @throws IOException if any exception occured while executing the browser 
     * @throws InterruptedException if the exec() command fails
     */
    public static void displayFileURL(final URL wUrl) throws IOException, InterruptedException
    {
        // Passing false lets the Unix default browser try the remote command first.
        displayURL(wUrl, null, false);
    }
    
    /**
     * For http URLs the last character of a file name containing a '.' is replaced by its
     * percent-encoded hex value; other URLs are returned unchanged.
     */
    private static URL getURLForWindows(URL wUrl) throws MalformedURLException
    {
        // Non-http protocols such as file are returned unchanged; "https" also passes this prefix
        // check.
        if (!wUrl.getProtocol().toLowerCase().startsWith("http"))
        {
            return wUrl;
        }
        
        String wPath = wUrl.getPath();
        String wSubdomain;
        String wFile;

        int wIndex = wPath.lastIndexOf("/");
        if (wIndex != -1)
        {
            wSubdomain = wPath.substring(0, wIndex);
            wFile = wPath.substring(wIndex + 1);

            // Segments without a dot, such as "system", are kept as they are.
            if (wFile.indexOf(".") != -1)
            {
                StringBuffer wSB = new StringBuffer(wFile);

                // For example "event_log.html" becomes "event_log.htm%6c", because 'l' is 0x6c.
                char wCh = wSB.charAt(wSB.length() - 1);
                StringBuffer wSB2 = new StringBuffer(wSB.substring(0, wSB.length() - 1));
                wSB2.append("%");
                wSB2.append("" + Integer.toHexString(wCh));

                wPath = wSubdomain + "/" + wSB2.toString();
            }
        }
        
        // The four-argument URL constructor takes path and query together as its file argument, so
        // the query has to be joined back on here.
        String wQuery = wUrl.getQuery();
        if (wQuery != null)
        {
            wPath += "?" + wQuery;
        }

        // getPort() is -1 when no port is given, and the constructor then uses the protocol
        // default.
        return new URL(wUrl.getProtocol(), wUrl.getHost(), wUrl.getPort(), wPath);
    }

    /**
     * Display a file in the system browser. If you want to display a
     * file, you must include the absolute path name.
     *
     * @param wUrl the file's url (the url must start with either "http://" or "file://").
     * @param wBrowserExe the absolute path of the browser's executable (if null, then default will be used).
     * @param wForceNewBrowser if false, then a new browser will be launched if necessary.
     */
    public static void displayURL(final URL wUrl, final String wBrowserExe, final boolean wForceNewBrowser)
        throws IOException, InterruptedException
    {
        String wCmd;
        
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine("URL <" + wUrl + "> BrowserExe <" + wBrowserExe + "> ForceNewBrowser is " + wForceNewBrowser);

        if (isWindowsPlatform())
        {
            String wBrowser = wBrowserExe;

            if (wBrowser == null)
            {
                // In the case of windows we only launch a new browser. 
                wBrowser = WIN_PATH + " " + WIN_FLAG;
            }

            wCmd = getURLForWindows(wUrl).toString();
            
            exec(wBrowser, wCmd);
        }
        else
        {
            // In case of UNIX we have to check if we have to launch a new browser,
            // otherwise we use remote communication with the browser
            String wBrowser = wBrowserExe;
            String wFilename = wUrl.toString();
            boolean wFileRemote = false;

            if (wBrowser == null)
            {
                wBrowser = UNIX_PATH;
                if (!wForceNewBrowser)
                {
                    // The remote form "-remote openFile(<url>)" is used only with the default
                    // browser when no new browser is forced.
                    wFilename = UNIX_FLAG_FILE + "(" + wUrl + ")";
                    wFileRemote = true;
                }
            }

            // With a caller-supplied executable and wForceNewBrowser false, the plain url is
            // passed once and the exit code is not checked.
            if (!wForceNewBrowser)
            {
                Process wProcess = exec(wBrowser, wFilename);

                if (wFileRemote)
                {
                    // Remote command failed: open the url in a new browser instead.
                    if (wProcess.waitFor() != 0)
                    {
                        exec(wBrowser, wUrl.toString());
                    }
                }

            }
            else
            {
                // use new browser window: never touch an existing one
                exec(wBrowser, wUrl.toString());
            }
        }
    }

    /**
     * Executes the command.
     *
     * @param aExec command.
     * @param aArg arguments.
     *
     * @return process.
     *
     * @throws IOException in case of an read error.
     */
    private static Process exec(final String aExec, final String aArg) throws IOException
    {
        Process wRetVal;

        LOGGER.fine(aExec + " " + aArg);
        // Runtime.exec(String) splits the joined string at whitespace, so the executable path and
        // the argument each stay a single token only if they contain no spaces.
        wRetVal = Runtime.getRuntime().exec(aExec + " " + aArg);
        LOGGER.fine("returns " + (wRetVal == null ? "null" : wRetVal.toString()));
        return wRetVal;
    }

    /**
     * Returns true, if the system is a windows system.
     *
     * @return true, if the system is a windows system.
     */
    public static boolean isWindowsPlatform()
    {
        // get the OS name
        String wOs = System.getProperty("os.name");

        // double-check the OS name
        return ((wOs != null) && wOs.startsWith(WIN_ID));
    }

    /**
     * Main entry point for testing.
     *
     * @param args arguments.
     *
     * @throws Exception in case of any exception.
     */
    public static void main(String args[]) throws Exception
    {
        // These calls cover a file with an extension, a path without a dot, the root path and an
        // empty path.
        URL wURL = new URL("http://203.0.113.14/base/system/event_log.html");
        
        BrowserUtilities.displayURL(wURL);

        wURL = new URL("http://203.0.113.14/base/system");

        BrowserUtilities.displayURL(wURL);
        
        wURL = new URL("http://203.0.113.14/"); 
        BrowserUtilities.displayURL(wURL);

        wURL = new URL("http://203.0.113.14"); 
        BrowserUtilities.displayURL(wURL);
        
    }
}
