/*
 * Shows a localized HTML resource in an HTMLPanel as a dialog container that performs no SNMP
 * actions. The constructor loads a stylesheet and then the content; activated hyperlinks go first
 * to the shared help window and then to this container's listeners.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLContainer extends AbstractContainer implements HyperlinkListener {

  private HTMLPanel htmlPanel;

  public HTMLContainer(String filename) {
    htmlPanel = new HTMLPanel();
    setHTMLContent(filename);
    htmlPanel.addHyperlinkListener(this);
  }

  private void setHTMLContent(String filename) {
    try {
      // The stylesheet path comes from CompanyDefaults. It is added before the contents so the
      // contents render with it; the content is decoded as UTF-8.
      htmlPanel.addStylesheet(new InputStreamReader(getClass().getResourceAsStream(CompanyDefaults.getString("stylesheet"))));
      htmlPanel.setContents(new InputStreamReader(ResourceLoader.readLocalizedHTMLContent(filename, true), Charset.forName("UTF-8")));
    } catch (IOException ex) {
      // I/O failures become unchecked, so the constructor fails instead of showing an empty panel.
      throw new RuntimeException(ex);
    }
  }

  public Container getComponent() {
    return htmlPanel;
  }

  /**
   * Empty because the container holds no editable or SNMP-backed data.
   */
  public void setEnabled(boolean status) {
  }

  protected void preAction1(SNMPContainer.Action action) {
  }

  protected void doAction1(SNMPContainer.Action action) throws Exception {
  }

  protected void postAction1(SNMPContainer.Action action) {
  }

  public void hyperlinkUpdate(HyperlinkEvent event) {
    // Only ACTIVATED events are forwarded; entering or leaving a link is ignored.
    if (event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
      HelpWindow.getInstance().hyperlinkUpdate(event);
      fireHyperlinkUpdate(event);
    }
  }

  public HTMLPanel getHTMLPanel() {
    return htmlPanel;
  }

  public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver resolver) {
    htmlPanel.setHyperlinkResolver(resolver);
  }
}
