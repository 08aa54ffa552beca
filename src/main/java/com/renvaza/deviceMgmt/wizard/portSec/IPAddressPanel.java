/*
 * Edits a fixed-slot list of up to ten allowed IP addresses. fillList installs the caller's list
 * by reference along with a visible list model. In the backing list, NULL_ADDRESS entries mark
 * free slots, and the model shows only the real addresses. Add parses the text field and writes
 * the address into the first free slot. Remove deletes the selected address and appends a
 * NULL_ADDRESS, so the backing list keeps its length. Both handlers cast the list model to
 * DefaultListModel, so fillList must run before either button is used.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;

import java.awt.Component;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.LayoutStyle;

public class IPAddressPanel extends javax.swing.JPanel
{
    /**
     * Replaced by the caller's own list in fillList. After that, edits here change the caller's
     * list directly.
     */
    private List<InetAddress> addresses = new ArrayList<InetAddress>();
    /**
     * Used only to find a parent component for the error and limit dialogs.
     */
    private IPAddressDescr descr;
    /**
     * The highest usable slot index is this value minus one, so slots 0 to 9.
     */
    private final static int ALLOWED_IP_ADDRESSES = 10;

    // Variables declaration - do not modify
    private javax.swing.JButton addButton;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel addressesLabel;
    private javax.swing.JList ipAddressList;
    private javax.swing.JTextField ipAddressTextField;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton removeButton;

    // End of variables declaration//GEN-END:variables
    public IPAddressPanel(IPAddressDescr descr)
    {
        this.descr = descr;
        initComponents();
        // Shows each address in its numeric form from getHostAddress, instead of
        // InetAddress.toString, which adds a host name and a slash.
        ipAddressList.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                return super.getListCellRendererComponent(list, ((InetAddress) value).getHostAddress(), index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify/reuse thiscode. It is generated for each panel content
     */
  @SuppressWarnings({ "unchecked", "rawtypes" }) //$NON-NLS-1$
	private void initComponents()
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        ipAddressList = new javax.swing.JList();
        removeButton = new javax.swing.JButton();
        addressesLabel = new javax.swing.JLabel();
        ipAddressTextField = new javax.swing.JTextField();
        addButton = new javax.swing.JButton();
        addressLabel = new javax.swing.JLabel();

        // Single selection means the remove handler only ever works on one entry.
        ipAddressList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(ipAddressList);

        removeButton.setText(Utilities.getString("button.remove")); 
        removeButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                removeButtonActionPerformed(evt);
            }
        });

        addressesLabel.setText(Utilities.getString("label.allowedIpAddresses")); 

        addButton.setText(Utilities.getString("button.add")); 
        addButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                addButtonActionPerformed(evt);
            }
        });

        addressLabel.setText(Utilities.getString("label.ipAddress")); 

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(removeButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                                .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(addressesLabel)
                            .addGap(51, 51, 51)))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(addressLabel)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(ipAddressTextField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(addButton)))
                    .addContainerGap(46, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addressesLabel)
                        .addComponent(addressLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(ipAddressTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(addButton))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 231, GroupLayout.PREFERRED_SIZE)
                            .addGap(7, 7, 7)
                            .addComponent(removeButton)))
                    .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_removeButtonActionPerformed
    {//GEN-HEADEREND:event_removeButtonActionPerformed
        // With nothing selected the index is -1, and the click does nothing.
        if (ipAddressList.getSelectedIndex() < 0)
        {
            return;
        }
        // The address is removed by equality, which shifts the later real entries down by one.
        // Adding a NULL_ADDRESS at the end then restores the list's length. For example, [a, b, c,
        // free...] with b removed becomes [a, c, free...], and the model then shows a and c.
        addresses.remove((InetAddress) ipAddressList.getSelectedValue());
        addresses.add(InetAddressUtility.NULL_ADDRESS);
        ((DefaultListModel) ipAddressList.getModel()).removeElementAt(ipAddressList.getSelectedIndex());
    }//GEN-LAST:event_removeButtonActionPerformed

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addButtonActionPerformed
    {//GEN-HEADEREND:event_addButtonActionPerformed
        InetAddress addr = null;
        try
        {
            // Text that is not a valid address throws UnknownHostException and ends in the error
            // dialog below, and nothing is changed.
            addr = InetAddressUtility.getFromHostAddress(ipAddressTextField.getText());

            // position of the first free (null address) slot
            int nullPos = 0;
            // Counts the entries before the first NULL_ADDRESS. For [a, b, free, ...] nullPos ends
            // at 2. If the first ten entries are all real, nullPos ends at 10.
            for (Iterator nullIt = addresses.iterator(); nullIt.hasNext();)
            {
                if (!((InetAddress) nullIt.next()).equals(InetAddressUtility.NULL_ADDRESS))
                {
                    nullPos++;
                }
                else
                {
                    break;
                }
            }
            // A nullPos of 9 or less is a free slot within the limit. A value of 10 or more shows
            // the limit dialog instead.
            if (nullPos <= ALLOWED_IP_ADDRESSES-1)
            {
                // Replaces the free slot in place, so the list length stays the same. Because
                // removals keep real entries packed at the front, appending to the model keeps it
                // in the same order as the backing list.
                addresses.remove(nullPos);
                addresses.add(nullPos, addr);
                ((DefaultListModel) ipAddressList.getModel()).addElement(addr);
            }
            else
            {
                // The message is formatted with the limit of ten as its only argument.
                OptionPane.showMessageDialog(descr.getPanelComponent().getParent(), Utilities.getFormattedString("message.noMoreEntriesAllowed", //$NON-NLS-1$
                        new Object[]
                        {Integer.valueOf(ALLOWED_IP_ADDRESSES)}));
            }
        }
        catch (UnknownHostException e)
        {
            // Names the rejected text after the localized invalid-address message.
            OptionPane.showMessageDialog(descr.getPanelComponent().getParent(), Utilities.getString("message.invalidIpAddress") + " " + ipAddressTextField.getText(), Utilities.getString("message.title.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_addButtonActionPerformed

  @SuppressWarnings({ "unchecked", "rawtypes" }) //$NON-NLS-1$
	public void fillList(List<InetAddress> addresses)
    {
        // Keeps the reference and does not copy it, so the add and remove handlers update the
        // caller's list.
        this.addresses = addresses;
        DefaultListModel model = new DefaultListModel();
        for (InetAddress address : addresses)
        {
        	// NULL_ADDRESS slots are left out of the view but stay in the backing list, so list
        	// positions and model positions only match while the real entries are packed at the
        	// front.
        	if (!address.equals(InetAddressUtility.NULL_ADDRESS))
        	{
	            model.addElement(address);
        	}
        }
        ipAddressList.setModel(model);
    }
}
