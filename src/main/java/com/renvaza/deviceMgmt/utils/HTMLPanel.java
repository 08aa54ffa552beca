package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleHyperlink;
import javax.accessibility.AccessibleHypertext;
import javax.accessibility.AccessibleText;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Renders HTML content. Can perform text search (<b>CTRL+F</b>). HTML tags are interpreted at read-in.
 * All embedded hyperlinks and names are passed to overridable hook methods.
 */
public class HTMLPanel extends JEditorPane implements HyperlinkListener, ActionListener, MouseMotionListener {
  
  public static final long serialVersionUID = -6651912686508652096L;
  
  /**
   * resolve supplies tool tip text for a link URL; returning null hides the tool tip.
   */
  public interface HyperlinkResolver {
    
    public String resolve(URL url);
    
  }
  
  /** the editor kit object for HTML content to be rendered */
  private DefaultEditorKit editor;
  
  /** the complete string of the html presented */
  private String documentText = null;
  
  /** the last string searched by the user */
  private String lastSearchString = null;
  
  /** dialog window holding the search field */
  private JDialog searchDialog = null;
  
  /** button start search */
  private JButton searchButton = null;
  
  /** field for entering the search string */
  private JTextField searchStringField = null;
  
  /** search string is a regular expression */
  private JCheckBox searchRegularExpression = null;
  
  /** style sheet used when reading the content */
  private StyleSheet styleSheet = null;
  
  /** resolves hyperlinks when displaying tool tips */
  private HyperlinkResolver hyperlinkResolver;
  
  /**
   * Set a hyperlink resolver. Hyperlinks will be resolved by the resolver and tool tips will be displayed when moving the
   * mouse cursor over a hyperlink.
   * 
   * @param hyperlinkResolver
   *          the hyperlink resolver
   */
  public void setHyperlinkResolver(HyperlinkResolver hyperlinkResolver) {
    this.hyperlinkResolver = hyperlinkResolver;
  }
  
  private AccessibleHypertext accessibleHypertext;
  
  private AccessibleText accessibleText;
  
  public HTMLPanel() {
    // No extra style sheet; only the kit defaults apply.
    this(null);
  }
  
  /**
   * create the panel with a style sheet. Can be used for e.g. html colour configurations. If the sheet is <code>null</code> it
   * is ignored.
   * 
   * @param styleSheet
   *          style sheet to add to the document
   */
  public HTMLPanel(StyleSheet styleSheet) {
    this.styleSheet = styleSheet;
    setEditable(false);
    // set custom HTMLEditorKit and add HREF handling for listeners
    addHyperlinkListener(this);
    addMouseMotionListener(this);
    editor = new HTMLEditorKit() {
      
      /** create a document with caching buffer and a style sheet if one is set */
      public Document createDefaultDocument() {
        StyleSheet styleSheet = getStyleSheet();
        // A fresh sheet per document keeps document-level rules out of the kit's shared default
        // sheet. The panel's sheet is added last, so its rules take precedence over the defaults.
        StyleSheet sheet = new StyleSheet();
        sheet.addStyleSheet(styleSheet);
        if (HTMLPanel.this.styleSheet != null) {
          sheet.addStyleSheet(HTMLPanel.this.styleSheet);
        }
        // setContents and addStylesheet cast the result to MyHTMLDocument, so this must stay that
        // type.
        MyHTMLDocument document = new MyHTMLDocument(sheet);
        document.setParser(getParser());
        // A negative priority loads the document synchronously, so editor.read has built the whole
        // document before setDocument and before any search reads its text.
        document.setAsynchronousLoadPriority(-1);
        document.setTokenThreshold(100);
        // The content arrives as already decoded characters from a Reader, so a META charset tag
        // in the HTML is ignored rather than making the read fail.
        document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        return document;
      }
    };
    addKeyListener(new KeyAdapter() {
      
      public void keyPressed(KeyEvent e) {
        // Key chars 6 and 7 are the control characters produced by CTRL+F and CTRL+G. F3 and
        // CTRL+G repeat the last search, and open the dialog if nothing has been searched yet.
        if (e.getKeyChar() == 6) {
          startSearch();
        } else if (e.getKeyChar() == 7 || e.getKeyCode() == KeyEvent.VK_F3) {
          doSearch(null);
        } else {
          super.keyPressed(e);
        }
      }
      
    });
    setEditorKit(editor);
    // Fetched after setEditorKit, because a JEditorPane's accessible context depends on its kit.
    // mouseMoved only shows link tool tips if this turns out to be an AccessibleHypertext.
    AccessibleText at =
        ((JTextComponent.AccessibleJTextComponent)getAccessibleContext().getAccessibleEditableText()).getAccessibleText();
    accessibleText = at;
  }
  
  /**
   * Find and move the caret to the next occurrence of the search string from the current caret position. The caret is positioned
   * after the search string. If no more occurrences are found, the caret is moved to the beginning and the whole text is
   * briefly selected in Color.red as a notification to the user.
   * 
   * @param searchString
   *          the string to search. The string itself is interpreted as the regular expression if the corresponding checkbox is
   *          selected.
   */
  private void doSearch(String searchString) {
    DefaultStyledDocument document = (DefaultStyledDocument)getDocument();
    final int length = document.getLength();
    // Captured before either branch changes the colour, so the red flash can restore it
    // afterwards.
    final Color selection = getSelectionColor();
    int offset = getCaretPosition();
    int i;
    int len;
    try {
      // The text is cached until setContents or appendContent resets it. It is reread on every
      // search while editable, because edits would make it stale.
      if (documentText == null || isEditable()) {
        documentText = document.getText(0, length);
      }
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    
    if (searchString == null && lastSearchString == null) {
      startSearch();
      return;
    }
    if (searchString == null) {
      searchString = lastSearchString;
    } else {
      lastSearchString = searchString;
    }
    
    // The checkbox is null until the dialog is built; until then the search is a plain one.
    if (searchRegularExpression != null && searchRegularExpression.isSelected()) {
      Pattern pattern = Pattern.compile(searchString);
      Matcher matcher = pattern.matcher(documentText);
      // The search starts at the caret. A hit leaves the caret after the match, so repeated
      // searches step forward through the text.
      if (matcher.find(offset)) {
        i = matcher.start();
        len = matcher.end() - i;
      } else {
        i = -1;
        len = -1;
      }
    } else {
      // Plain search ignores case. For example, "Foo" matches "foo" and "FOO".
      i = documentText.toLowerCase().indexOf(searchString.toLowerCase(), offset);
      len = searchString.length();
    }
    
    if (i >= 0) { // found searched string
      setCaretPosition(i + len);
      setSelectionStart(i);
      setSelectionEnd(i + len);
      setSelectionColor(Color.ORANGE);
      revalidate();
      requestFocus(true);
      // searchDialog is not null here: lastSearchString is only set from the dialog's field, and
      // the early return handles the case with no string.
      searchDialog.requestFocus();
    } else { // search string not found, move caret to beginning and give some red selection notification
      setCaretPosition(0);
      setSelectionColor(Color.RED);
      setSelectionStart(0);
      setSelectionEnd(length);
      revalidate();
      requestFocus(true);
      searchDialog.requestFocus();
      // Runs after the red selection is set. It waits 125 ms on the event thread, then restores
      // the colour and clears the selection.
      SwingUtilities.invokeLater(new Runnable() {
        
        public void run() {
          try {
            Thread.sleep(125);
          } catch (InterruptedException iex) {}
          setSelectionColor(selection);
          select(0, 0);
          revalidate();
          requestFocus(true);
          searchDialog.requestFocus();
        }
        
      });
    }
  }
  
  /**
   * create and show the search dialog window
   */
  public void startSearch() {
    // The dialog is built once and reused. Its owner is the window holding this panel.
    if (searchDialog == null) {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(new EtchedBorder());
      searchButton = new JButton(Utilities.getString("SEARCH"));
      searchButton.addActionListener(this);
      searchButton.setHorizontalAlignment(JButton.CENTER);
      searchButton.setVerticalAlignment(JButton.CENTER);
      
      JPanel searchPanel = new JPanel(new BorderLayout());
      JLabel label = new JLabel(Utilities.getString("search.string") + ":");
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
      searchPanel.add(BorderLayout.WEST, label);
      searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      searchStringField = new JTextField();
      searchStringField.setMinimumSize(new Dimension(300, 9));
      searchStringField.setPreferredSize(new Dimension(300, 9));
      searchStringField.addKeyListener(new KeyAdapter() {
        
        @Override
        public void keyPressed(KeyEvent e) {
          // Enter searches for the field text starting at the caret. Escape hides the dialog later
          // on the event queue.
          if (e.getKeyChar() == '\n' || e.getKeyChar() == '\r') {
            doSearch(searchStringField.getText());
          } else if (e.getKeyChar() == 27) {
            SwingUtilities.invokeLater(new Runnable() {
              
              public void run() {
                searchDialog.setVisible(false);
              }
              
            });
          } else {
            super.keyPressed(e);
          }
        }
        
      });
      searchRegularExpression = new JCheckBox(Utilities.getString("Regular.Expression"));
      searchPanel.add(BorderLayout.EAST, searchRegularExpression);
      searchPanel.add(BorderLayout.CENTER, searchStringField);
      panel.add(BorderLayout.CENTER, searchPanel);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(searchButton);
      panel.add(BorderLayout.EAST, buttonPanel);
      JPanel statusPanel = new JPanel(new BorderLayout());
      statusPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      panel.add(BorderLayout.SOUTH, statusPanel);
      searchDialog = new JDialog(SwingUtilities.windowForComponent(HTMLPanel.this));
      searchDialog.setLayout(new BorderLayout());
      searchDialog.add(BorderLayout.CENTER, panel);
      int width = panel.getPreferredSize().width;
      int height = panel.getPreferredSize().height;
      // The 20 and 40 pixels are added to the panel's preferred size to make room for the dialog
      // frame.
      searchDialog.setSize(new Dimension(width + 20, height + 40));
      searchDialog.setLocationRelativeTo(SwingUtilities.getRoot(HTMLPanel.this));
      searchDialog.setUndecorated(false);
      searchDialog.setTitle(Utilities.getString("SEARCH"));
      searchDialog.setName(Utilities.getString("SEARCH"));
    }
    searchDialog.setVisible(true);
  }
  
  /**
   * handle the button click. Currently only the search button is checked.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(searchButton)) {
      doSearch(searchStringField.getText());
    }
  }
  
  /**
   * Show an empty HTML document.
   */
  public void clearContent() {
    try {
      setContents(new StringReader(""));
    } catch (IOException exc) { // String-Reader --> cannot occur
      throw new RuntimeException(exc);
    }
  }
  
  /**
   * Read the content from the reader without a base URL.
   * 
   * @param reader
   *          to read from
   * @throws IOException
   */
  public void setContents(Reader reader) throws IOException {
    setContents(reader, null);
  }
  
  /**
   * Read the content from the reader, overwriting any current content.
   * 
   * @param reader
   *          - to read from
   * @param baseURL
   *          - the base URL to be used to resolve images or null
   * @throws IOException
   */
  public void setContents(Reader reader, URL baseURL) throws IOException {
    // A new document is built on each load, so the shown document is only replaced once the read
    // has succeeded.
    MyHTMLDocument document = (MyHTMLDocument)editor.createDefaultDocument();
    if (baseURL != null) {
      document.setBase(baseURL);
    }
    try {
      editor.read(reader, document, 0);
      setDocument(document);
      documentText = null;
    } catch (BadLocationException blEx) {
      // Rethrown as an IOException so callers deal with only one exception type.
      throw new IOException(blEx.getMessage());
    }
  }
  
  /**
   * Read the content from the reader and append it to the current content. The caret position is reset.
   * 
   * @param reader
   *          - to read from including content type
   * @param baseURL
   *          - the base URL to be used to resolve images or null
   * @throws IOException
   * @pre called in EDT
   */
  public void appendContent(Reader reader, URL baseURL) throws IOException {
    assert EventQueue.isDispatchThread();
    setCaretPosition(0);
    AbstractDocument document = (AbstractDocument)getDocument();
    // The base is replaced even when baseURL is null.
    if (document instanceof HTMLDocument) {
      ((HTMLDocument)document).setBase(baseURL);
    }
    AbstractDocument doc = (AbstractDocument)getDocument();
    doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    try {
      // Reading at the document length appends after the existing content.
      editor.read(reader, doc, doc.getLength());
      documentText = null;
    } catch (BadLocationException e) {
      throw new RuntimeException("should not occur, because position 0 is always a valid position", e);
    }
  }
  
  /**
   * Add a style sheet to the content shown.
   * 
   * @param reader
   *          to read from
   * @throws IOException
   */
  public void addStylesheet(Reader reader) throws IOException {
    // Rules go into the panel's sheet, which createDefaultDocument adds to every document created
    // afterwards.
    if (styleSheet != null) {
      styleSheet.loadRules(reader, null);
    } else {
      // With no panel sheet yet, a fresh document's combined sheet becomes the panel sheet. Later
      // documents then layer it over the kit defaults.
      MyHTMLDocument d = (MyHTMLDocument)editor.createDefaultDocument();
      StyleSheet s = d.getStyleSheet();
      s.loadRules(reader, null);
      styleSheet = s;
    }
  }
  
  /**
   * Show a hand cursor while the mouse is over a hyperlink.
   */
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
      setCursor(Cursor.getDefaultCursor());
    }
  }
  
  /**
   * provide a hook to handle links embedded in the shown document by overwriting
   * 
   * @param link
   *          a link found in the document
   */
  protected void hyperlinkInDocument(String link) {
  }
  
  /**
   * provide a hook to handle names embedded in the shown document by overwriting
   * 
   * @param name
   *          a name to which the link belong of
   */
  protected void nameInDocument(String name) {
  }
  
  /**
   * HTML-Document class which does some URL correction.
   * 
   */
  class MyHTMLDocument extends HTMLDocument {
    
    public static final long serialVersionUID = -2084921527045531130L;
    
    /** create HTML document with styleSheet */
    public MyHTMLDocument(StyleSheet styleSheet) {
      super(styleSheet);
    }
    
    /** create HTML document without styleSheet */
    public MyHTMLDocument() {
      super();
    }
    
    @Override
    public HTMLEditorKit.ParserCallback getReader(int pos) {
      return new HTMLDocument.HTMLReader(pos) {
        
        @Override
        public void handleStartTag(javax.swing.text.html.HTML.Tag t, MutableAttributeSet a, int pos) {
          // The hooks run after the element is handled, for any start tag carrying HREF or NAME,
          // not only anchors. Both hooks can fire for one tag. They run during read, on the thread
          // calling setContents.
          super.handleStartTag(t, a, pos);
          Object obj = a.getAttribute(HTML.Attribute.HREF);
          if (obj != null) {
            hyperlinkInDocument(obj.toString());
          }
          obj = a.getAttribute(HTML.Attribute.NAME);
          if (obj != null) {
            nameInDocument(obj.toString());
          }
        }
        
        @Override
        public void handleError(String errorMsg, int pos) {
          super.handleError(errorMsg, pos);
        }
        
        @Override
        public void handleText(char[] data, int pos) {
          super.handleText(data, pos);
        }
        
        private boolean isAbsoluteImgURL(String imgURL) {
          // Prefixes are compared without regard to case; "https" is covered by "http".
          return imgURL.toLowerCase().startsWith("file") || imgURL.toLowerCase().startsWith("http");
        }
        
        @Override
        public void handleSimpleTag(javax.swing.text.html.HTML.Tag t, MutableAttributeSet a, int pos) {
          if (t == HTML.Tag.IMG) { // check if img tag has absolute image of relative image URL. If relative the relative
                                   // path gets appended to the image path.
            String attribute = (String)a.getAttribute(HTML.Attribute.SRC);
            if (attribute != null && !isAbsoluteImgURL(attribute)) {
              // Relative sources are resolved against the bundled image folder, not the base URL.
              // For example, "icons/x.png" with image path "file:/x/data/image" becomes
              // "file:/x/data/image/icons/x.png".
              String fullImagePath = getImagePath() + "/" + attribute;
              a.removeAttribute(HTML.Attribute.SRC);
              a.addAttribute(HTML.Attribute.SRC, fullImagePath);
            }
          }
          super.handleSimpleTag(t, a, pos);
        }
        
      };
    }
  }
  
  public void mouseDragged(MouseEvent e) {
  }
  
  public void mouseMoved(MouseEvent e) {
    if (accessibleText instanceof AccessibleHypertext) {
      accessibleHypertext = (AccessibleHypertext)accessibleText;
      int index = accessibleHypertext.getIndexAtPoint(e.getPoint());
      // -1 means the point is not inside a link, so any tool tip is removed.
      int linkIndex = accessibleHypertext.getLinkIndex(index);
      if (linkIndex == -1) {
        setToolTipText(null);
      } else {
        if (hyperlinkResolver != null) {
          AccessibleHyperlink linkInfo = accessibleHypertext.getLink(linkIndex);
          // Action object 0 is the link's URL. It can be null, and then the tool tip is left
          // unchanged.
          URL url = (URL)linkInfo.getAccessibleActionObject(0);
          if (url != null) {
            String resolvedLink = hyperlinkResolver.resolve(url);
            // If the resolver returns null, no tool tip is shown. Otherwise the text is wrapped in
            // HTML to show it bold with a margin.
            setToolTipText(resolvedLink == null ? null : "<html><body style='margin: 8'><b>" + resolvedLink
                + "</b></body></html>");
          }
        }
      }
    }
  }
  
  /** provides the full path where embedded images are located */
  public static String getImagePath() {
    // The folder is located through a known resource in it. Stripping the file name turns
    // "file:/x/data/image/about.png" into "file:/x/data/image".
    URL imgPath = DialogTextPanel.class.getResource("/data/image/about.png");
    if (imgPath == null) {
      // If the resource is missing, every relative IMG makes the read throw.
      throw new RuntimeException("Resource not found");
    }
    String ips = imgPath.toExternalForm();
    return ips.substring(0, ips.lastIndexOf("/"));
  }
  
}
