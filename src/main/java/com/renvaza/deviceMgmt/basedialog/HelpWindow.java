/*
 * Shows localized HTML help pages in a single shared window with back navigation. getInstance
 * creates the window lazily, and destroy disposes of it so the next call builds a new one. show
 * loads a page by name. Activated help links push the current page name and scroll rectangle onto
 * a stack before the next page is loaded, and goBack pops that stack to restore both. Closing the
 * window or pressing Close clears the stack and the current page name.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.StyleSheet;

public class HelpWindow extends JFrame implements HyperlinkListener, ActionListener {

    /**
     * The one shared window. Access is synchronized in getInstance and destroy.
     */
    private static HelpWindow INSTANCE = null;
    private Stack<HistoryElement> history = new Stack<>();
    /**
     * This initializer runs before the constructor body, so an overriding getDefaultStyleSheet
     * runs before initGUI has built anything.
     */
    private HTMLPanel htmlPanel = new HTMLPanel(getDefaultStyleSheet());

    private JButton dialogButton;
    private JButton closeButton;
    private JButton backButton;
    /**
     * Name of the page on screen. It stays null after cleanUp, and while it is null
     * hyperlinkUpdate records no history entry.
     */
    private String helpName;

    private HelpWindow() {
        initGUI();
    }

    public static synchronized HelpWindow getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HelpWindow();
        }
        return INSTANCE;
    }

    public static synchronized void destroy() {
        if (INSTANCE != null) {
            INSTANCE.dispose();
            INSTANCE = null;
        }
    }

    private void initGUI() {
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cleanUp();
            }
        });
        htmlPanel.addHyperlinkListener(this);
        htmlPanel.setEditable(false);
        setLayout(new BorderLayout());
        add("Center", new JScrollPane(htmlPanel));
        JPanel p;
        add("South", p = new JPanel());
        p.add(dialogButton = new JButton(BaseDialogUtilities.getString("helpWindow.button.dialog.text"))); // NOI18N
        dialogButton.addActionListener(this);
        p.add(backButton = new JButton(BaseDialogUtilities.getString("helpWindow.button.back.text"))); // NOI18N
        backButton.addActionListener(this);
        p.add(closeButton = new JButton(BaseDialogUtilities.getString("helpWindow.button.close.text"))); // NOI18N
        closeButton.addActionListener(this);
        setTitle(BaseDialogUtilities.getString("helpWindow.dialog.title")); // NOI18N
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    private void goBack() {
        if (history.empty()) {
            return;
        }
        // The back button's queued scroll runs after the one that show queues to the top, so the
        // restored position is the one that stays. Popping before show also means show disables
        // the back button once the stack is empty.
        final HistoryElement element = history.pop();
        show(element.title, null);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                htmlPanel.scrollRectToVisible(element.visibleRect);
            }
        });
    }

    /**
     * Must be called on the event dispatch thread. The back button state is read before loading,
     * so callers that change history must do so first.
     */
    public synchronized void show(String title, final String ref) {
        assert EventQueue.isDispatchThread();
        backButton.setEnabled(!history.empty());
        this.helpName = title;
        try {
            // Content is read as UTF-8. Scrolling and showing the window are queued for later on
            // the event thread rather than done now.
            htmlPanel.setContents(new InputStreamReader(ResourceLoader.readLocalizedHTMLContent(title, true), Charset.forName("UTF-8")));
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setVisible(true);
                    if (ref != null) {
                        htmlPanel.scrollToReference(ref);
                    } else {
                        // With no fragment reference, the view goes back to the top-left corner.
                        htmlPanel.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                    }
                }
            });
        } catch (IOException ex) {
            // On a read failure the window is still shown, with the localized page-not-found text
            // in place of the page.
            setVisible(true);
            Logger.getLogger(HelpWindow.class.getName()).log(Level.SEVERE, null, ex);
            htmlPanel.setContentType("text/html");
            htmlPanel.setText(BaseDialogUtilities.getString("helpWindow.text.pageNotFound"));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(backButton)) {
            goBack();
        } else if (e.getSource().equals(closeButton)) {
            cleanUp();
            // The window is only hidden, not disposed, so the singleton can show pages again
            // later.
            setVisible(false);
        } else if (e.getSource().equals(dialogButton)) {
            jumpToDialog(helpName);
        }
    }

    private void cleanUp() {
        helpName = null;
        history.clear();
    }

    private void jumpToDialog(String helpName) {
        URL url = BaseDialogUtilities.buildDialogURL(helpName);
        // The event goes to every listener on the HTML panel, including this window and any added
        // through addHyperlinkListener.
        htmlPanel.fireHyperlinkUpdate(new HyperlinkEvent(this,
                HyperlinkEvent.EventType.ACTIVATED, url, null));
    }

    public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver resolver) {
        htmlPanel.setHyperlinkResolver(resolver);
    }

    public void addHyperlinkListener(HyperlinkListener listener) {
        htmlPanel.addHyperlinkListener(listener);
    }

    public void removeHyperlinkListener(HyperlinkListener listener) {
        htmlPanel.removeHyperlinkListener(listener);
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only activated links navigate. Entered and exited events are ignored.
        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            URL url = e.getURL();
            if (BaseDialogUtilities.isHelpLink(url)) {
                if (helpName != null) {
                    // The visible rectangle is saved so that goBack can restore the scroll
                    // position as well as the page.
                    history.push(new HistoryElement(helpName, htmlPanel.getVisibleRect()));
                }
                show(BaseDialogUtilities.getFileName(url), url.getRef());
            }
        }
    }

    /**
     * Loads the CSS rules from the classpath resource named by the "stylesheet" company default.
     * If reading fails, the error is logged and an empty stylesheet is returned.
     */
    protected StyleSheet getDefaultStyleSheet() {
        StyleSheet defaultStyle = new StyleSheet();
        try {
            defaultStyle.loadRules(new InputStreamReader(getClass().getResourceAsStream(CompanyDefaults.getString("stylesheet"))), null);
        } catch (IOException ex) {
            Logger.getLogger(HelpWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        return defaultStyle;    
    }

    /**
     * One back-navigation entry: the page name plus the rectangle that was visible when the user
     * left that page.
     */
    private static class HistoryElement {

        private String title;
        private Rectangle visibleRect;

        public HistoryElement(String title, Rectangle visibleRect) {
            this.title = title;
            this.visibleRect = visibleRect;
        }
    }
}
