package com.renvaza.common.utils;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * Transfer handler for a text field holding a file name: a file dropped onto
 * the field (e.g. from the desktop) sets the field to the file's absolute path.
 *
 */
public class FileDropHandler extends TransferHandler
{
    private static Logger LOGGER = com.renvaza.common.utils.logging14.LogHelper.getLogger(FileDropHandler.class.getName());

    /**
     * Accepts a list of files.
     *
     * @param wSupport the transfer.
     *
     * @return <code>true</code> if the transfer carries files.
     */
    @Override public boolean canImport(final TransferSupport wSupport)
    {
        // The component must be a text component, because importData casts it to one.
        return wSupport.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
            && wSupport.getComponent() instanceof JTextComponent;
    }

    /**
     * Sets the text of the field to the path of the first file transferred.
     *
     * @param wSupport the transfer.
     *
     * @return <code>true</code> if a file name was set.
     */
    @Override public boolean importData(final TransferSupport wSupport)
    {
        // Checked again because importData may be reached without canImport, e.g. by a paste.
        if (!canImport(wSupport))
        {
            return false;
        }
        try
        {
            List wFiles = (List) wSupport.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

            // An empty list is not imported. Of several files only the first is used.
            if (wFiles.isEmpty())
            {
                return false;
            }
            ((JTextComponent) wSupport.getComponent()).setText(((File) wFiles.get(0)).getAbsolutePath());
            return true;
        }
        catch (Exception e)
        {
            // Any failure, such as an unsupported flavor, an I/O error or a wrong element type, is
            // logged and reported as no import.
            LOGGER.log(Level.WARNING, "Cannot import the dropped file", e);
            return false;
        }
    }
}
