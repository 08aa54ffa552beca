/*
 * Builds an HTML help page for a dialog key and shows it in an HTMLContainer that serves as both
 * the panel's model and its main component. The constructor loads the localized HTML for the key
 * and keeps everything after its opening body tag in `content`. setSubSection later renders one
 * link per subsection key as a bulleted list, appends the stored content below it, and pushes the
 * finished markup into the container's HTML panel. Hyperlink handling is passed straight to the
 * same container.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.utils.HTMLPanel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * Composite panel for general and especially dynamic page.
 * 
 */
public class DialogTextPanel extends DataPanel
{
    public static final long serialVersionUID = 444487669526369831L;

    /**
     * The title comes from the key's tree string and the icon from its icon string. The panel has
     * no operations and no support buttons.
     */
    public DialogTextPanel(final String key)
    {
        super(Dialog2Utilities.getTreeString(key),
            Operation.NO_OPERATIONS,
            ButtonArea.Support.NO_SUPPORT_BUTTON_SET);
        this.setIcon(ViewUtils.getImage(Dialog2Utilities.getIconString(key)));
        final HTMLContainer htmlContainer = new HTMLContainer(key);
        // Fills `content` as a side effect; it is only read later, by setSubSection.
        setHTMLContent(key);
        this.setModel(htmlContainer);
        this.addMainModelComponent(htmlContainer.getComponent());
    }
    
    /**
     * Body of the localized HTML resource from the opening body tag onward, closing tags included,
     * or null when the resource could not be read.
     */
    private String content;
    
    /**
     * 
     * @param subSections Refers to the subsections of the view.
     */
    public void setSubSection(String[] subSections)
    {
        // Each subsection key supplies both the link target, built by buildDialogURL, and the
        // visible label, taken from its tree string.
        StringBuilder dynamicContent = new StringBuilder();
        dynamicContent.append("<html><body><ul>"); //$NON-NLS-1$
        for (int i = 0; i < subSections.length; i++)
        {
            dynamicContent.append("<li>"); //$NON-NLS-1$
            dynamicContent.append("<a href=\""); //$NON-NLS-1$
            dynamicContent.append(BaseDialogUtilities.buildDialogURL(subSections[i]));
            dynamicContent.append("\""); //$NON-NLS-1$
            dynamicContent.append("><font size=\"-1\" style=\"font-family: Helvetica,Arial,sans-serif;\"><span ");
            dynamicContent.append('>');
            dynamicContent.append(Dialog2Utilities.getTreeString(subSections[i]));
            dynamicContent.append("</span></font></a>"); //$NON-NLS-1$
            dynamicContent.append("</li>"); //$NON-NLS-1$
        }

        dynamicContent.append("</ul>"); //$NON-NLS-1$
        // The stored content still holds its own closing body and html tags, so the document is
        // closed here only when there is no content.
        if (content != null)
        {
            dynamicContent.append("<br></br>");
            dynamicContent.append(content);
        }
        else
        {
            dynamicContent.append("</body></html>"); //$NON-NLS-1$
        }
        
        try
        {
            this.getHTMLContainer().getHTMLPanel().setContents(new StringReader(dynamicContent.toString()));
        } 
        catch (IOException e)
        {
            // The IOException is rethrown unchecked, so the method signature stays free of checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
    
    private void setHTMLContent(String key)
    {
        // A null stream leaves `content` null, and setSubSection then closes the document itself.
        InputStream i = ResourceLoader.readLocalizedHTMLContent(key, false);
        if (i != null)
        {
            InputStreamReader htmlContent = new InputStreamReader(i, Charset.forName("UTF-8"));
            try
            {
                StringWriter w = new StringWriter();
                int c;
                // Copies the reader character by character until read() returns -1 at end of
                // stream.
                while ((c = htmlContent.read()) >= 0)
                {
                    w.write(c);
                }
                // The match is exact and case-sensitive. If "<body>" is absent, indexOf gives -1,
                // so the substring starts at -1 + 6 = 5 and only the first five characters are
                // dropped.
                content = w.toString().substring(w.toString().indexOf("<body>") + "<body>".length());
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
    
    
    @Override
    public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver hyperlinkResolver)
    {
        this.getHTMLContainer().setHyperlinkResolver(hyperlinkResolver);
    }
    
    private HTMLContainer getHTMLContainer()
    {
        // Looks the model up by class, returning the HTMLContainer installed in the constructor.
        return (HTMLContainer)this.getModel(HTMLContainer.class);
    }
}
