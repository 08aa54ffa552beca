/*
 * Builds a tabbed Swing panel for viewing and editing the MSTP settings of an SNMP agent: a fixed
 * global tab for instance 0, plus one tab per further MST instance that the container factory
 * creates on demand. The global tab is a RecordContainer over hmAgentStpMstEntry and two client
 * tables, with the label and field of a VLAN pane placed inside its layout. Each instance tab
 * stacks an MtVlanPane, which shows and inserts or removes the instance's VLAN rows, above a
 * RecordContainer of per-instance attributes. During a tab load, the outer doAction1 fills two
 * shared index lists: the static VLANs and the MST-VLAN rows. The panes read those lists in
 * postAction1 and in their button handlers. Each insert or remove runs in the background and then
 * triggers an asynchronous reload.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagLayoutManager;
import com.renvaza.deviceMgmt.basedialog.MtTabbedPane;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPEntryModel;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class MstpPanel extends MtTabbedPane {

	/**
	 * Number of MST instances besides instance 0; the entry model's limit adds one so that the
	 * instance 0 row is counted too, giving 17.
	 */
	private static final int MAXMSTINSTANCES = 16;

	private  RecordContainer staticTab = new RecordContainer();
	/**
	 * VLAN pane for instance 0; only its label and text field are placed into the global tab, so
	 * its insert and remove buttons are not laid out there.
	 */
	private MtVlanPane staticVlanPane = new MtVlanPane(new Oid(0));
	
	/**
	 * The vlan entry list for a entry of hmAgentStpMstVlanTable. The Oid contains
	 * the VLAN index and the mst instance
	 */
	private List<Oid> mstVlanList; 
	/**
	 * The vlan index list of the vlans that are configured for the bridge table of the agent
	 */
	private  List<Oid> staticVlanList; 		
	/**
	 * Row-status counter over the MST-VLAN table; its index list becomes mstVlanList, with each
	 * index holding an instance component followed by a VLAN component.
	 */
	private CounterModel mstVlanCounterModel = new DefaultCounterModel("hmAgentStpMstVlanRowStatus");
	/**
	 * Static, so every MstpPanel shares this model; its index list of configured VLANs becomes
	 * staticVlanList.
	 */
	private static CounterModel vlanCounterModel = new DefaultCounterModel("dot1qVlanStaticRowStatus");
	
	final ContainerFactory containerFactory =
	    new ContainerFactory() {
      
      // An MSTTab is built for every index, but it is only wrapped and returned for instances
      // other than 0.
      public TabContents create(Oid oid) {
        MSTTab tab = new MSTTab(oid);
        // Instance 0 is shown by the static global tab, so the factory returns null for it instead
        // of adding a second tab.
        if(!oid.equals(new Oid(0))) {
          // The tab title is the localized prefix followed by the instance Oid's string form.
          return new TabContents(Dialog2Utilities.getString("dialog.mstp.tab.msti.title") + oid, null, null, tab);
        }
        else {
          return null;
        }
      }
    };
		

	public MstpPanel() {
		super();
		// All layout and model wiring happens here, so the panel is complete before any agent is
		// set.
		initGUI();
	}
	
	@Override
	public void setAgent(AgentModel agent) {
	  super.setAgent(agent);
	  // The static VLAN pane is not a tab of its own, so it receives the agent explicitly; its
	  // background calls use getAgent().
	  staticVlanPane.setAgent(agent);
	}

	@Override
	public void preAction1(SNMPContainer.Action action) {
	  super.preAction1(action);
	  // Forwarded by hand because staticVlanPane is only embedded through its label and field, not
	  // added as a container.
	  staticVlanPane.preAction1(action);
	  
	}
	
	@Override
	public void doAction1 (SNMPContainer.Action action) throws Exception {
		super.doAction1(action);
		// Both lists are refreshed only for the LOADTABS load state; in other states the previous
		// lists stay, and later updateVlanField calls read them unchanged.
		if (((TabUserData) action.getUserData()).getLoadState() == TabUserData.LoadState.LOADTABS) {
	      staticVlanList = vlanCounterModel.getIndexList(getAgent());
	      mstVlanList = mstVlanCounterModel.getIndexList(getAgent());
	  }
	  // Runs after the lists are assigned, so the static pane works with this load's data.
	  staticVlanPane.doAction1(action);
	}
	
	@Override
	public void postAction1 (SNMPContainer.Action action) {
		super.postAction1(action);
		// The pane's postAction1 rebuilds its text field from mstVlanList, which doAction1 has
		// just refreshed.
		staticVlanPane.postAction1(action);
	}
	
	private void initGUI() {
		
		//Build up staticTab.
		staticTab = new RecordContainer(
	        new FrameLayoutManager(new FrameLayoutManager.Frame[] {
              new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mstp.frame.region.text"), 
                    new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.horizontal),
                    0,1,2),
              new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mstp.frame.global.text"),
                    new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Fill.horizontal),
                    3,4,5,6,7,8,9)
                    
            })
        );
		// Main table for instance rows; the two client tables are joined through their masterIndex
		// attribute.
		staticTab.setTableName("hmAgentStpMstEntry");
		staticTab.addClientTable("hmAgentStpCstConfigGroup", "masterIndex");
        staticTab.addClientTable("hmAgentStpSwitchConfigGroup", "masterIndex");
		// Element order fixes the indices used by the frames and editors: 0 to 2 form the region
		// frame (name, revision, digest key) and 3 to 9 form the global frame.
		staticTab.setAttributeName(
		        new RecordContainer.Element("hmAgentStpConfigName", 
	                RecordContainer.createLabelConstraints(new Point(1,0)),
	                RecordContainer.createEditorConstraints(new Point(2,0)),
	                Dialog2Utilities.getMibString("hmAgentStpConfigName")
	            ),
	            new RecordContainer.Element("hmAgentStpConfigRevision", 
	                RecordContainer.createLabelConstraints(new Point(1,1)),
	                RecordContainer.createEditorConstraints(new Point(2,1)),
	                Dialog2Utilities.getMibString("hmAgentStpConfigRevision")
	            ),
	            new RecordContainer.Element("hmAgentStpConfigDigestKey", 
	                RecordContainer.createLabelConstraints(new Point(1,2)),
	                RecordContainer.createEditorConstraints(new Point(2,2)),
	                Dialog2Utilities.getMibString("hmAgentStpConfigDigestKey")
	            ),
	            new RecordContainer.Element("hmAgentStpCstBridgeMaxHops", 
	                RecordContainer.createLabelConstraints(new Point(1,0)),
	                RecordContainer.createEditorConstraints(new Point(2,0)),
	                Dialog2Utilities.getMibString("hmAgentStpCstBridgeMaxHops")
	            ),
	            new RecordContainer.Element("hmAgentStpMstBridgeIdentifier", 
	                RecordContainer.createLabelConstraints(new Point(1,2)),
	                RecordContainer.createEditorConstraints(new Point(2,2)),
	                Dialog2Utilities.getMibString("hmAgentStpMstBridgeIdentifier")
	            ),
	            new RecordContainer.Element("hmAgentStpMstDesignatedRootId", 
	                RecordContainer.createLabelConstraints(new Point(1,3)),
	                RecordContainer.createEditorConstraints(new Point(2,3)),
	                Dialog2Utilities.getMibString("hmAgentStpMstDesignatedRootId")
	            ),
	            new RecordContainer.Element("hmAgentStpCstRegionalRootId", 
	                RecordContainer.createLabelConstraints(new Point(1,4)),
	                RecordContainer.createEditorConstraints(new Point(2,4)),
	                Dialog2Utilities.getMibString("hmAgentStpCstRegionalRootId")
	            ),
	            new RecordContainer.Element("hmAgentStpMstRootPortId", 
	                RecordContainer.createLabelConstraints(new Point(1,5)),
	                RecordContainer.createEditorConstraints(new Point(2,5)),
	                Dialog2Utilities.getMibString("hmAgentStpMstRootPortId")
	            ),
	            new RecordContainer.Element("hmAgentStpMstRootPathCost", 
	                RecordContainer.createLabelConstraints(new Point(1,6)),
	                RecordContainer.createEditorConstraints(new Point(2,6)),
	                Dialog2Utilities.getMibString("hmAgentStpMstRootPathCost")
	            ),
	            new RecordContainer.Element("hmAgentStpCstRegionalRootPathCost", 
	                RecordContainer.createLabelConstraints(new Point(1,7)),
	                RecordContainer.createEditorConstraints(new Point(2,7)),
	                Dialog2Utilities.getMibString("hmAgentStpCstRegionalRootPathCost")
	            )
	        );
		
		// Binds this container to the instance 0 row of the MST table.
		staticTab.setInstance(new Oid(0));
	    GridBagConstraintsExt gbc = RecordContainer.createEditorConstraints(new Point(1, 1)); 
		// Index 3 matches the max-hops element in the global frame, and grid row 1 is the only row
		// that frame's elements leave free (they use rows 0 and 2 to 7), so the VLAN label and
		// field fill that gap.
		gbc.index = 3;
	    staticTab.getLayoutManager().add(staticVlanPane.getLabel(), gbc);
		GridBagConstraintsExt gbc2 = RecordContainer.createEditorConstraints(new Point(2, 1));
		gbc2.index = 3;
	    staticTab.getLayoutManager().add(staticVlanPane.getTextField(), gbc2);
		((TextFieldEditor<?>)staticTab.getEditor(0)).setColumns(30);
		// Elements 4, 5 and 6 are the bridge, designated root and regional root identifiers, all
		// shown in bridge-ID format; element 7, the root port, uses port-ID format.
		staticTab.setEditor(4, TextFieldEditor.createBridgeIdTextEditor());
		staticTab.setEditor(5, TextFieldEditor.createBridgeIdTextEditor());
		staticTab.setEditor(6, TextFieldEditor.createBridgeIdTextEditor());
		staticTab.setEditor(7, TextFieldEditor.createPortIdFormatTextEditor(this));
		
		// Row status model for creating and removing whole MST instance rows through the panel's
		// entry dialog.
		RowStatusModel staticTabEntryModel = new RowStatusModel("hmAgentStpMstRowStatus") {
		
			@Override
			protected String getErrorText(Number lastError) {
			    // The error value minus one is inserted into the message; for example, a lastError
			    // of 17 is shown as 16.
			    Integer mstiNumber = lastError.intValue() - 1;
	            return new MessageFormat(Dialog2Utilities.getString("dialog.mstp.dialog.error.nomoreinstances.text")).format(new Object[]{mstiNumber});
			}
		};
		// 16 + 1 = 17 rows, covering instance 0 and up to 16 further instances.
		staticTabEntryModel.setMaxEntryCount(MAXMSTINSTANCES + 1);
		staticTabEntryModel.setSyncCreate(true);
		setEntryModel(staticTabEntryModel);
		addStaticTab(new MtTabbedPane.ContainerFactory.TabContents(Dialog2Utilities.getString("dialog.mstp.statictab.global.title"), null, null, staticTab));
		// From now on, every instance index other than 0 gets a tab built by containerFactory.
		setContainerFactory(containerFactory);
		
		getEntryDialog().setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("dialog.mstp.dialog.create.text"), 
				Dialog2Utilities.getString("dialog.mstp.dialog.create.label.text"), null);
		getEntryDialog().setDialogInfo(EntryDialog.Type.REMOVE, Dialog2Utilities.getString("dialog.mstp.dialog.remove.text"),
				Dialog2Utilities.getString("dialog.mstp.dialog.create.label.text"), null);
		// Keeps instance 0 out of the set of entries that may be removed.
		setNotRemovableEntries(Arrays.asList(new Oid(0)));
	}
	
	/**
	 * Tab content for a single MST instance: the VLAN pane in row 0 and the instance's attribute
	 * record in row 1.
	 */
	public class MSTTab extends MultiDataManager {
        
        public MSTTab(Oid instance) {
            super();           
            MtVlanPane pane = new MtVlanPane(instance);
            RecordContainer rc  = new RecordContainer(
                new FrameLayoutManager(
                    false, true,
                    new FrameLayoutManager.Frame[] {
                    new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mstp.msttab.frame.params.text"),
                        new Point(0,0), 0,1,2,3,4,5,6,7,8)
                    })
                )
            ;

           // Element order sets the editor indices below: 0 is priority, 1 is the bridge ID, 2 is
           // the time since the last topology change, 5 is the designated root and 7 is the root
           // port.
           rc.setAttributeName(
                Dialog2Utilities.createElement("hmAgentStpMstBridgePriority"),
                Dialog2Utilities.createElement("hmAgentStpMstBridgeIdentifier"),
                Dialog2Utilities.createElement("hmAgentStpMstTimeSinceTopologyChange"),
                Dialog2Utilities.createElement("hmAgentStpMstTopologyChangeCount"),
                Dialog2Utilities.createElement("hmAgentStpMstTopologyChangeParm"),
                Dialog2Utilities.createElement("hmAgentStpMstDesignatedRootId"),
                Dialog2Utilities.createElement("hmAgentStpMstRootPathCost"),
                Dialog2Utilities.createElement("hmAgentStpMstRootPortId"));
            // Every attribute is read at the index of this tab's instance.
            rc.setInstance(instance);
            // Priority is restricted to the choices that StpGlobalPanel provides.
            rc.setEditor(0, new ComboBoxEditor<>(StpGlobalPanel.createPriorityList()));
            rc.setEditor(1, new TextFieldEditor<>(new TextFieldFormat.BridgeIdFormat()));
            rc.setEditor(2, new TextFieldEditor<>(new TextFieldFormat.TimeTicksFormat()));
            rc.setEditor(5, new TextFieldEditor<>(new TextFieldFormat.BridgeIdFormat()));
            rc.setEditor(7, new TextFieldEditor<>(new TextFieldFormat.PortIdFormat(this)));
            rc.setTimeout(50);
            
            setLayoutManager(new GridBagLayoutManager(true));            
            add(pane, new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.horizontal));            
            add(rc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Fill.horizontal));
        }

    }
	
	  public class MtVlanPane extends AbstractContainer {

	        /**
	         * Creates and removes MST-VLAN rows, each indexed by the instance followed by the
	         * VLAN.
	         */
	        private SNMPEntryModel mstVlanEntryModel = new RowStatusModel("hmAgentStpMstVlanRowStatus");
	        private Container rootComponent;
	        private Oid mstInstance;
	        private JTextField vlanListField;
	        private JLabel vlanListLabel;
	        private JButton insertButton;
	        private JButton removeButton;
	        /**
	         * The pane's own dialog, separate from the panel's instance dialog, used for the VLAN
	         * insert and remove lists.
	         */
	        private EntryDialog entryDialog = new EntryDialog();

	        /**
	         * Operation codes passed to VlanEntriesTask.
	         */
	        private static final int INSERT_VLAN = 0;
	        private static final int REMOVE_VLAN = 1;

	        @Override
	        public Container getComponent() {
	            return rootComponent;
	        }

	        @Override
	        public void setEnabled(boolean enabled) {
	            // Only the buttons change state; the VLAN field is read-only in every case.
	            insertButton.setEnabled(enabled);
	            removeButton.setEnabled(enabled);
	        }

	        public MtVlanPane(Oid instance) {
	            this.mstInstance = instance;
	            initComponents();
	        }


	        @SuppressWarnings("serial")
	        public void initComponents() {
	            rootComponent  = new JPanel(new GridBagLayout());
	            ((JPanel)rootComponent).setBorder(
	                new TitledBorder(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.text")));

	            vlanListField = new JTextField();
	            // The field only displays text, which updateVlanField writes.
	            vlanListField.setEditable(false);
	            vlanListLabel = new JLabel(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.label.vlanlist.text"));
	            insertButton = new JButton(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.button.insert"));
	            removeButton = new JButton(Dialog2Utilities.getString("dialog.mstp.msttab.frame.vlan.button.remove"));

	            rootComponent.add(vlanListLabel, GridBagConstraintsExt.create(new Point(0, 0),
	                    GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.none));
	            rootComponent.add(vlanListField, RecordContainer.createEditorConstraints(new Point(1, 0)));
	            rootComponent.add(insertButton, GridBagConstraintsExt.create(new Point(0, 1),
	                    GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.none));
	            rootComponent.add(removeButton, GridBagConstraintsExt.create(new Point(1, 1),
	                    GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.none));


	            entryDialog.setDialogInfo(EntryDialog.Type.CREATE, 
	                Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.insert.title"),
	                Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.list.title"), null);
	            entryDialog.setDialogInfo(EntryDialog.Type.REMOVE,
	                Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.remove.title"),
	                Dialog2Utilities.getString("dialog.mstp.msttab.dialog.vlan.list.title"), null);

	            // Set the insert button's action listener (open a list dialog)
	            insertButton.addActionListener(new ActionListener() {
	                
	                public void actionPerformed(ActionEvent e) {
                      // Reloads staticVlanList in the background before building the dialog, so
                      // VLANs created after the last tab load are also offered.
                      SwingWorker<Void, Integer> worker = new SwingWorker<Void, Integer>() {
                          @Override
                          protected Void doInBackground() throws Exception {
                              staticVlanList = vlanCounterModel.getIndexList(getAgent());
                              return null;
                          }
                          @Override
                          public void done() {
                              try {
                                  get();
                                  List<Oid> vlanList = new ArrayList<Oid>(staticVlanList);
                                  // Only VLANs already mapped to this instance are removed; VLANs
                                  // mapped to other instances stay. For example, static VLANs [1,
                                  // 2, 3] with rows 4.2 and 5.3 offer [1, 3] in the pane for
                                  // instance 4.
                                  vlanList.removeAll(getFilteredMstVlanEntryList(mstVlanList));
                                  @SuppressWarnings("unchecked")
                                  List<Oid> entryList = (List<Oid>) entryDialog.showListDialog(EntryDialog.Type.CREATE, rootComponent,
                                          new EntryDialog.ListComponent(vlanList));
                                  // A background task starts only when the dialog returns a
                                  // non-null selection.
                                  if (entryList != null) {
                                      getDataPanel().runInBackground(new VlanEntriesTask(rootComponent, INSERT_VLAN, entryList));
                                  }
                              } catch (Exception ex) {
                                  BaseDialogUtilities.showExceptionDialog(rootComponent, ex);
                              }
                          }
                      };
                      worker.execute();
	                }
	            });  


	            // Set the remove button's action listener (open a list dialog)
	            removeButton.addActionListener(new ActionListener() {

	                public void actionPerformed(ActionEvent e) {
	                    @SuppressWarnings("unchecked")
	                    List<Oid> entryList = (List<Oid>) entryDialog.showListDialog(EntryDialog.Type.REMOVE, rootComponent, 
	                            new EntryDialog.ListComponent(getFilteredMstVlanEntryList(mstVlanList)));
	                    if (entryList != null) {
	                        getDataPanel().runInBackground(new VlanEntriesTask(getComponent(), REMOVE_VLAN, entryList));
	                    }
	                }
	            });
	        }

	        /**
	         * Get a list with only the elements with specifiend mst instance id
	         * 
	         * @param srcVlanList list with all MSTP instances
	         * @return list with only specified MSTP instances from mstVlanList
	         */
	        List<Oid> getFilteredMstVlanEntryList(List<Oid> srcVlanList) {
                List<Oid> dstVlanList = new ArrayList<Oid>();
                for (Oid index : srcVlanList) {
                    // Keeps the rows whose first component equals this pane's instance and returns
                    // their last component, the VLAN. For example, instance 4 with rows 4.10, 4.20
                    // and 5.10 yields [10, 20].
                    if (index.getOidFromStart(1).equals(mstInstance)) {
                        dstVlanList.add(index.getOidFromEnd(1));
                    }
                }
                return dstVlanList;
	        }

	        public Component getTextField() {
	            return vlanListField;
	        }

	        public Component getLabel() {
	            return vlanListLabel;
	        }
	        
	        public void updateVlanField() {
	            // The field is cleared first, then refilled with the VLANs joined by ", ", for
	            // example "10, 20"; with no VLANs it stays empty.
	            vlanListField.setText("");
                StringBuilder text = new StringBuilder();
                ListIterator<Oid> litor = getFilteredMstVlanEntryList(mstVlanList).listIterator();
                while (litor.hasNext()) {
                        text.append(litor.next());
                        if (litor.hasNext()) {
                            text.append(", ");
                        }
                  }
                vlanListField.setText(text.toString());
	        }
	        
	        @Override
	        protected void preAction1(SNMPContainer.Action action) {
	            // nothing to do here
	        }

	        @Override
	        protected void doAction1(SNMPContainer.Action action) throws Exception {
	            // nothing to do here, the parent container loads the vlan lists
	        }

	        @Override
	        protected void postAction1(SNMPContainer.Action action) {
                // Runs after each load so the field matches the lists that the outer panel has
                // just fetched.
                updateVlanField();
	        }

	        /**
	         * This class runs the status machine to create or remove vlan entries for a particular MST instance.
	         */
	        private class VlanEntriesTask extends DataPanel.AbstractBackgroundRunner<Void> {
	            /**
	             * VLAN components selected in the dialog, without the instance prefix.
	             */
	            private List<Oid> vlanList;
	            private int operation;

	            VlanEntriesTask(Component component, int operation, List<Oid> vlanList) {
	                super(component);
	                this.operation = operation;
	                this.vlanList = vlanList;
	            }

	            @Override
	            public Void doInBackground() throws Exception {
	                // One SNMP request is sent per VLAN, in order; if one throws, the remaining
	                // VLANs are not processed.
	                for (Oid vlan : vlanList) {
	                    // Codes other than INSERT_VLAN and REMOVE_VLAN do nothing.
	                    switch (operation) {
	                    case INSERT_VLAN: {
	                        // The row index is the instance followed by the VLAN, the same layout
	                        // that getFilteredMstVlanEntryList decodes.
	                        mstVlanEntryModel.create(getAgent(), mstInstance.concat(vlan));
	                        break;              
	                    }
	                    case REMOVE_VLAN: {
	                        mstVlanEntryModel.remove(getAgent(), mstInstance.concat(vlan));
	                        break;
	                    }
	                    }
	                }
	                return null;
	            }

	            @Override
	            public void done(Void arg) {
	                // An asynchronous reload refetches the lists, so every VLAN field reflects the
	                // rows just changed.
	                getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
	            }
	        }
	    }
	
 }
