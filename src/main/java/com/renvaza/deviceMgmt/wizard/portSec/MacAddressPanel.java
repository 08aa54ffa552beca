/*
 * Edits the list of allowed MAC addresses of one port, each a MAC with a mask length, and shows
 * which address range the selected entry covers. The list handed in by fillList is used in place:
 * null-address placeholders fill unused slots and are hidden from the view, adding replaces the
 * first placeholder, and removing drops an entry and appends a placeholder, so the list keeps its
 * length. Selecting an entry copies it into the two text fields and fills the from and to labels
 * through computeMaskedMacAddr and addMaskedMacPart. The label with the connected device's address
 * can be dragged out as text.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MaskBasedMacAddress;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MacAddressPanel
        extends JPanel
{
    /** a list of all previously added mac addresses */
    private List<MaskBasedMacAddress> addresses = new ArrayList<MaskBasedMacAddress>();
    /** The componet descriptor */
    private MacAddressDescr descr;
    /**
     * The number of allowed mac addresses .
     */
    private static final int ALLOWED_MAC_ADDRESSES = 50;
    /**
     * Lowest and highest address of the selected entry's range; hidden again when the selection is
     * cleared.
     */
    private JLabel fromMacLabel;
    /**
     * jButton1 removes the selected entry and jButton2 adds the address typed into jTextField1
     * with the mask length typed into jTextField2.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    /**
     * jLabel5 shows the connected address from setActualMacAddress and is the drag source set up
     * in the constructor; jLabel6 and jLabel8 are the captions above the range labels.
     */
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JList jList1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JLabel toMacLabel;

    public MacAddressPanel(final MacAddressDescr descr)
    {
        this.descr = descr;
        initComponents();
        // Exports the label's text property, so a mouse press on it starts a copy drag of the
        // shown address.
        jLabel5.setTransferHandler(new TransferHandler("text"));
        jLabel5.addMouseListener(new MouseAdapter()
        {

            public void mousePressed(MouseEvent e)
            {
                JComponent c = (JComponent) e.getSource();
                TransferHandler handler = c.getTransferHandler();
                handler.exportAsDrag(c, e, TransferHandler.COPY);
            }

        });
        jList1.addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                JList l = (JList) e.getSource();
                // With single selection the minimum selected index is the one selected row; the
                // mask field receives the entry's mask as a decimal number.
                if (!l.isSelectionEmpty())
                {
                    MaskBasedMacAddress addr =
                            (MaskBasedMacAddress) ((DefaultListModel) jList1.getModel())
                                    .getElementAt(l.getMinSelectionIndex());
                    jLabel6.setVisible(true);
                    jLabel8.setVisible(true);
                    fromMacLabel.setVisible(true);
                    toMacLabel.setVisible(true);
                    jTextField1.setText(addr.getAddress().toFormattedString());
                    jTextField2.setText(Integer.toString(addr.getMask()));
                    computeMaskedMacAddr(addr);
                } else
                {
                    fromMacLabel.setVisible(false);
                    toMacLabel.setVisible(false);
                    jLabel6.setVisible(false);
                    jLabel8.setVisible(false);
                }
            }

        });
        // The captions stay hidden until an entry is selected.
        jLabel6.setVisible(false);
        jLabel8.setVisible(false);
    }

    /**
     * Computes for a given mac adress the from and to mac address and fills the appropriate GUI
     * components.
     * 
     * @param address the address
     */
    private void computeMaskedMacAddr(MaskBasedMacAddress address)
    {
        int maskBits = address.getMask();
        // Drops the colons so each octet is the two hex digits at position i * 2.
        String macAddress = address.getAddress().toFormattedString().replace(":", "");
        // Turns the mask length into a byte mask for the octet holding the last masked bit: for 20
        // bits, 20 % 8 = 4, 8 - 4 = 4, (1 << 4) - 1 = 15 and 255 - 15 = 240, that is 0xF0, keeping
        // the top four bits. A length that is a multiple of 8 is first turned into 8, so the byte
        // mask becomes 255 and that whole octet is kept.
        int mask = maskBits % 8;
        if (mask == 0)
        {
            mask = 8;
        }
        mask = 8 - mask;
        mask = ((1 << mask) - 1);
        mask = 255 - mask;
        int[] octets = new int[6];
        String[] firstMacString = new String[6];
        String[] lastMacString = new String[6];
        for (int i = 0; i < 6; i++)
        {
            octets[i] = Integer.parseInt(macAddress.substring(i * 2, (i * 2) + 2), 16);
            // Octets after the masked part keep these defaults, 00 in the lowest and ff in the
            // highest address.
            firstMacString[i] = "00";
            lastMacString[i] = "ff";
        }
        // Octets fully covered by the mask are copied unchanged into both addresses; the first
        // octet whose end reaches maskBits gets the byte mask and ends the loop. Example for
        // 00:11:22:33:44:55/20: octets 0 and 1 are copied, octet 2 (0x22) gives 0x22 & 0xF0 = 20
        // low and 0x20 | 0x0F = 2f high, so the range is 00:11:20:00:00:00 to 00:11:2F:FF:FF:FF.
        // With 48 every octet is kept and both addresses equal the entry.
        for (int i = 0; i < 6; i++)
        {
            if (maskBits <= (8 * (i + 1)))
            {
                addMaskedMacPart(octets[i], mask, firstMacString, lastMacString, i, true);
                break;
            } else
            {
                addMaskedMacPart(octets[i], 255, firstMacString, lastMacString, i, false);
            }
        }
        // Joins the six parts with colons and upper-cases them for display.
        StringBuffer firstMac = new StringBuffer();
        for (int i = 0; i < 6; i++)
        {
            if (i != 0)
            {
                firstMac.append(":");
            }
            firstMac.append(firstMacString[i]);
        }
        StringBuffer lastMac = new StringBuffer();
        for (int i = 0; i < 6; i++)
        {
            if (i != 0)
            {
                lastMac.append(":");
            }
            lastMac.append(lastMacString[i]);
        }
        fromMacLabel.setText(firstMac.toString().toUpperCase());
        toMacLabel.setText(lastMac.toString().toUpperCase());
    }

    /**
     * Adds parts of a mac address process to the arrays of lowest and highest address.
     * 
     * @param octet the octet
     * @param mask the mask
     * @param firstMacString a array of all low addresses
     * @param lastMacString a array of all high addresses
     * @param i the indext
     * @param last if this is the last part
     */
    private void addMaskedMacPart(int octet, int mask, String[] firstMacString, String[] lastMacString, int i,
            boolean last)
    {
        // Low part clears the bits outside the mask and is padded to two digits; high part sets
        // those bits by OR-ing the inverted mask limited to eight bits, e.g. 0x22 with mask 0xF0
        // gives 20 and 2f.
        String val = Integer.toHexString(octet & mask);
        String last_val = String.format("%02x", (octet & mask) | (~mask & 0xff));
        if (val.length() == 1)
        {
            val = "0" + val;
        }
        firstMacString[i] = val;
        // Only the last masked octet uses the high part; earlier octets take the low part in both
        // addresses, which with a full mask is the octet itself.
        if (last)
        {
            lastMacString[i] = last_val;
        } else
        {
            lastMacString[i] = val;
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<MaskBasedMacAddress>();
        jButton1 = new JButton();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jButton2 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        fromMacLabel = new JLabel();
        jLabel8 = new JLabel();
        toMacLabel = new JLabel();

        // Single selection lets the listener and the remove action work on one index.
        jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jList1);

        jButton1.setText(Utilities.getString("button.remove"));
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        // The default mask length 48 covers all six octets, so an entry added without changing it
        // matches exactly one address and its from and to labels are equal.
        jTextField2.setText("48");

        jButton2.setText(Utilities.getString("button.add"));
        jButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel1.setText(Utilities.getString("label.macAddress"));

        jLabel2.setText("Mask");

        jLabel3.setText(Utilities.getString("label.allowedMACAddresses"));

        jLabel4.setText(Utilities.getString("label.actualMacAddress"));

        // Placeholder text until setActualMacAddress is called.
        jLabel5.setText("jLabel5");

        jLabel6.setText(Utilities.getString("label.from"));

        jLabel8.setText(Utilities.getString("label.to"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator1,
                                GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE).addGroup(
                                layout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel5)).addGroup(
                                layout.createSequentialGroup().addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(
                                                jButton1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jLabel3, GroupLayout.Alignment.LEADING)
                                                .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING,
                                                        GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                                                        jLabel1).addComponent(jTextField1,
                                                        GroupLayout.PREFERRED_SIZE, 107,
                                                        GroupLayout.PREFERRED_SIZE).addComponent(jLabel6)
                                                        .addComponent(fromMacLabel)).addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                                                        toMacLabel).addComponent(jLabel8).addGroup(
                                                        layout.createSequentialGroup().addGroup(
                                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(jLabel2).addComponent(
                                                                                jTextField2,
                                                                                GroupLayout.PREFERRED_SIZE, 27,
                                                                                GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(
                                                                        LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                                                        jButton2, GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel4).addComponent(
                                jLabel5)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                        jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(
                                jLabel2).addComponent(jLabel3)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1,
                                        GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE).addGroup(
                                        layout.createSequentialGroup().addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
                                                        jButton2).addComponent(jTextField1,
                                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE).addComponent(jTextField2,
                                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
                                                        jLabel6).addComponent(jLabel8)).addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
                                                        fromMacLabel).addComponent(toMacLabel)))).addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED).addComponent(jButton1).addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        if (jList1.getSelectedIndex() < 0)
        {
            return;
        }
        // Removes the first element equal to the selected entry and appends a null placeholder, so
        // the backing list keeps its length and free slots gather at its end; writeSynchron in the
        // wizard reads entries by position. The view entry is removed afterwards by index, while
        // the selection still points at it.
        addresses.remove((MaskBasedMacAddress) jList1.getSelectedValue());
        addresses.add(MaskBasedMacAddress.NULL_ADDRESS_MASK);
        ((DefaultListModel) jList1.getModel()).removeElementAt(jList1.getSelectedIndex());
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
        try
        {
            // The two fields are joined as address/mask and parsed by MaskBasedMacAddress; the
            // catch blocks turn an IllegalArgumentException, which includes NumberFormatException,
            // or a NoSuchElementException into the error dialog.
            MaskBasedMacAddress mac =
                    new MaskBasedMacAddress(jTextField1.getText() + "/" + jTextField2.getText());
            int counter = 0;
            // The empty loop counts entries until the first null placeholder, so counter ends as
            // that placeholder's index, or as the list size when none is found; for [A, B, null,
            // null] it ends at 2.
            for (Iterator<MaskBasedMacAddress> iterator = addresses.iterator(); iterator.hasNext()
                    && !MaskBasedMacAddress.checkNullAddress(iterator.next()); counter++)
                ;
            // Only a placeholder at index 0 to 49 is filled, replaced in place while the new entry
            // is appended to the view; otherwise a message names the limit of 50.
            if (counter <= (ALLOWED_MAC_ADDRESSES - 1))
            {
                addresses.remove(counter);
                addresses.add(counter, mac);
                ((DefaultListModel) jList1.getModel()).addElement(mac);
            } else
            {
                OptionPane.showMessageDialog(descr.getPanelComponent().getParent(), Utilities
                        .getFormattedString("message.noMoreEntriesAllowed", new Object[]
                        { ALLOWED_MAC_ADDRESSES }));
            }
        } catch (IllegalArgumentException iae)
        {
            showErrorMessage();
        } catch (NoSuchElementException nse)
        {
            showErrorMessage();
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Opens a dialog and shows error message.
     */
    private void showErrorMessage()
    {
        // The message repeats the raw field contents as address/mask so the rejected input is
        // visible.
        OptionPane.showMessageDialog(descr.getPanelComponent().getParent(), Utilities
                .getString("message.invalidMacAddress")
                + " " + jTextField1.getText() + "/" + jTextField2.getText(), Utilities.getString("message.title.error"),
                javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    /**
     * fills the list with the addresses.
     * 
     * @param macs a list of mac addresses
     */
    public void fillList(List<MaskBasedMacAddress> macs)
    {
        // Keeps the caller's list itself rather than a copy, so add and remove change that list
        // directly; null placeholders stay in it but are left out of the new view model, and
        // setting a new model clears any selection.
        this.addresses = macs;
        DefaultListModel lm = new DefaultListModel();
        for (Iterator<MaskBasedMacAddress> iterator = macs.iterator(); iterator.hasNext();)
        {
            MaskBasedMacAddress macAddress = iterator.next();
            if (!MaskBasedMacAddress.checkNullAddress(macAddress))
            {
                lm.addElement(macAddress);
            }
        }
        jList1.setModel(lm);
    }

    /**
     * Sets the actual mac address into the GUI.
     */
    public void setActualMacAddress(MacAddress address)
    {
        // Shown in jLabel5, the label that can be dragged out as text.
        jLabel5.setText(address.toFormattedString());
    }

}
