/*
 * Builds a port-mirroring panel with two parts: a record that holds the admin mode and the
 * destination port, and a per-port table of mirror checkboxes. Each mask column stores one
 * OctetString. The table model shows that mask to each row as the Boolean bit at ifIndex-1, and
 * writing rebuilds the whole mask from every row. A cell-enabled model and a destination combo box
 * both react to table changes. Source ports drop out of the destination list, the destination's
 * checkboxes are locked, and on limited devices unchecked ports lock once the cap is reached.
 * Writes first set admin mode 3 on session 1, and a write with destination 0 is refused.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class PortMirrorPanel extends MultiDataManager{
	
	/**
	 * Cap on the union of all source masks when maxport_limitation is set; at or above it, only
	 * already-checked ports stay editable.
	 */
	private final static int MAXSOURCEPORTS = 8;
	private final static int IFINDEXCOLUMN = 0;
	/**
	 * Indices of the mask columns. initGUI fills this with {1,2} or {1}. It is read by getValueAt,
	 * setValue, the write model, cell enabling and the combo box.
	 */
	private final Set<Integer> PORTMASKCOLUMNS = new ArraySet<Integer>();
	/**
	 * The single mirror session instance, used by the record and by every admin-mode write.
	 */
	private final static Oid SESSIONNUMBEROID = new Oid(1);
	private final static String PORTFILTER = EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER;
	private boolean maxport_limitation = false; // mirrored source ports are limited to MAXSOURCEPORTS
	private boolean supportRXTX = true;  // device supports Receive/Transmit traffic
	
	/**
	 * Both flags must be set before initGUI, because initGUI reads supportRXTX to choose the
	 * columns and the listeners read maxport_limitation.
	 */
	public PortMirrorPanel(SwitchFamily switchFamily, ProductVersion productVersion) {
		if (switchFamily.isEX() || productVersion == ProductVersion.L2B || productVersion == ProductVersion.L2E) {
			maxport_limitation = true;
		}
		if (productVersion == ProductVersion.L2B || productVersion == ProductVersion.L2E) {
			supportRXTX = false;
		} 

		initGUI();
	}
	
	private void initGUI() {  	  		
		// Operation frame at grid (0,0) and destination frame at (1,0). Editors 0 and 1, assigned
		// further down, follow the attribute order given to setAttributeName.
		RecordContainer rc1 = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0),  0),
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.portMirroring.frame.destinationPort.text"), 
						new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical),
						1)
		})) {};			
		
		rc1.setAttributeName(new BaseElement("hmAgentPortMirrorAdminMode", null),
							  new BaseElement("hmAgentPortMirrorDestinationPort", null));
		
		rc1.setInstance(SESSIONNUMBEROID);
		
		// table
		final MtTableModel tm = new MtTableModel() {
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				Object rc = super.getValueAt(rowIndex, columnIndex);
				if (PORTMASKCOLUMNS.contains(columnIndex)) {
					// Decodes the cell's OctetString into a BitSet and returns this row's bit;
					// ifIndex 1 is bit 0, so a row with ifIndex 5 reads bit 4.
					return ((OctetString) rc).toBitSet().get(((Integer)super.getValueAt(rowIndex, 0))-1);
				}
				return rc;
			}
			
			@Override
			protected void setValue(Object aValue, int rowIndex, int columnIndex) {
				if (PORTMASKCOLUMNS.contains(columnIndex)) {
					// Rebuilds the mask from the Boolean values of every model row (not only
					// sorted-visible ones), then sets this row's bit, so the stored value is one
					// full OctetString.
					BitSet bs = ifIndexTableToBitSet(this, columnIndex);
					bs.set(((Integer)this.getValueAt(rowIndex, 0))-1, ((Boolean)aValue).booleanValue());
					aValue = new OctetString(bs);
				}
				super.setValue(aValue, rowIndex, columnIndex);
			}		
		};  		
		
		TableRowSorter sorter = Dialog2Utilities.createUPNFilter(tm, PORTFILTER);
		
		tm.setTableName("ifEntry");	
		tm.addClientTable("hmAgentPortMirrorEntry", "1");
		
		List<BaseElement> attrs = new ArrayList<BaseElement>();		
		attrs.add(new BaseElement("ifIndex", Dialog2Utilities.getString("dialog.portMirroring.table.column.ifIndex")));
		if (supportRXTX) {
			attrs.add(Dialog2Utilities.createElement("hmAgentPortMirrorIngressMask"));
			attrs.add(Dialog2Utilities.createElement("hmAgentPortMirrorEgressMask"));
		
			/*
			 * Don't forget to set the right column indices to editing and enabling 
			 */
			PORTMASKCOLUMNS.add(1);PORTMASKCOLUMNS.add(2);
		} else {
			attrs.add(Dialog2Utilities.createElement("hmAgentPortMirrorSourcePortMask"));
			PORTMASKCOLUMNS.add(1);
		}
		// Column order defines the indices. ifIndex must stay column 0, because every
		// getValueAt(row, 0)-1 lookup depends on it.
		tm.setAttributes(attrs.toArray(new BaseElement[0]));
		
		// Each mask column is written once, as an OctetString built from all rows, into entry 0.
		// The finally block clears pending modifications even when a write throws.
		tm.setEntryModel(null, new MtTableModel.WriteModel() {
			public void write(MtTableModel model) throws InterruptedException, SnmpException {
				try {
					for (Integer column : PORTMASKCOLUMNS)
						model.getEntryAtIndex(0).writeValue(tm.getAttributeName(column), new OctetString(ifIndexTableToBitSet(tm, column)));
				} finally {
					model.clearModifiedValues();
				}		
			}
		});   
		
		tm.setCellEnabledModel(new PortCellEnabledModel());
		
		final TableContainer tc = new TableContainer(tm) {
			public void doAction1(SNMPContainer.Action action) throws Exception {
				if (action.getOperation() == Operation.WRITE)	{
					// Before every table write, sets admin mode 3 on session 1, then lets the base
					// container carry out the normal write.
					MibTableUtilities.setInstanceVariable(getAgent(), "hmAgentPortMirrorAdminMode", SESSIONNUMBEROID, new Integer(3));
				}		
				super.doAction1(action);
			}
		};

		tc.getTable().setRowSorter(sorter);
		
		// combo-box		
		final PortComboBoxModel pcbm = new PortComboBoxModel(tm);
		ComboBoxEditor cb_editor = new ComboBoxEditor(pcbm);
		
		// Selecting a port as destination locks its mask cells. Deselecting it unlocks them,
		// unless the limit applies and the union of masks already holds MAXSOURCEPORTS ports; for
		// example, with 8 ports checked the old destination stays locked.
		cb_editor.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				switch (ie.getStateChange()) {
					case ItemEvent.SELECTED:
						((PortCellEnabledModel)tm.getCellEnabledModel()).setEditable(((Gauge)ie.getItem()).intValue(), false);					
						break;
					case ItemEvent.DESELECTED:
						BitSet bs = new BitSet();
						for (Integer column : PORTMASKCOLUMNS)
							bs.or(ifIndexTableToBitSet(tm, column));
							
						if (!maxport_limitation || bs.cardinality() < MAXSOURCEPORTS)
							((PortCellEnabledModel)tm.getCellEnabledModel()).setEditable(((Gauge)ie.getItem()).intValue(), true);
				}
				// Repaints so the checkbox cells show the changed editability at once.
				tc.getComponent().repaint();
			}    			    			
		});	
		// Prototype text fixes the combo width instead of measuring every port entry.
		cb_editor.setPrototypeDisplayValue("-----------------");
		cb_editor.setRenderer(new PortListCellRenderer(this) {
			public Component getListCellRendererComponent(
					                            JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {
				
				// Value 0 is the "no destination" placeholder at the head of the list and is shown
				// as "-".
				if (value instanceof Number && ((Number)value).intValue() == 0) {
					return super.getListCellRendererComponent(list, "-", index, isSelected, cellHasFocus);
				}
			    
			    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}		
		});
		
		tm.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Editability is recomputed both for cell updates and for whole-table reloads,
				// which report ALL_COLUMNS.
				if (e.getType() == TableModelEvent.UPDATE || e.getColumn() == TableModelEvent.ALL_COLUMNS) {
					updateEnabledCells(tm);
					tc.getTable().repaint();
				} 
			}
		});
		
		// Admin-mode values 1 and 2 appear as the on and off radio buttons.
		rc1.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));
		rc1.setEditor(1, cb_editor);
		
		// render table
		TextCellRenderer.PortCellRenderer pcr = new TextCellRenderer.PortCellRenderer();
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(pcr);
		
		for (Integer column : PORTMASKCOLUMNS) {
			tc.getTable().getColumnModel().getColumn(column).setCellRenderer(new CheckBoxCellRenderer<Boolean>(Boolean.TRUE));
			tc.getTable().getColumnModel().getColumn(column).setCellEditor(new CheckBoxCellEditor<Boolean>(Boolean.TRUE, Boolean.FALSE));
		}
		
		// The table sits at grid row 1 and takes all spare space; the record sits above it at row
		// 0.
		add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));	
		add(rc1, new GridBagConstraintsExt(new Point(0,0)));
	}

	/**
	 * Unions all mask columns. Example: port 3 in both ingress and egress counts once. At 8 or
	 * more with the limit on, each row is editable only if its bit is set, so ports can be
	 * unchecked but not added. Otherwise every row is made editable.
	 */
	private void updateEnabledCells(MtTableModel tm) {
		BitSet bs = new BitSet();
		for (Integer column : PORTMASKCOLUMNS)
			bs.or(ifIndexTableToBitSet(tm, column));
		
		for (int i = 0; i < tm.getRowCount(); i++) { 	    				
			Integer value = (Integer)tm.getValueAt(i, 0);
			if (maxport_limitation && bs.cardinality() >= MAXSOURCEPORTS) {
				((PortCellEnabledModel)tm.getCellEnabledModel()).setEditable(value, bs.get(value-1));
			} else {
				((PortCellEnabledModel)tm.getCellEnabledModel()).setEditable(value, true);
			}
		}	    			
	}
	
	/**
	 * Sets bit ifIndex-1 to each row's Boolean. This relies on tm returning Booleans for mask
	 * columns, which is what the overriding getValueAt provides.
	 */
	private BitSet ifIndexTableToBitSet(TableModel tm, int columnIndex) {
		BitSet bs = new BitSet();

		for (int row = 0; row < tm.getRowCount(); row++) {
			bs.set((Integer)tm.getValueAt(row, 0)-1, ((Boolean)tm.getValueAt(row, columnIndex)).booleanValue());				
		}
		
		return bs;
	}
	
	/**
	 * Runs the admin-mode-3 write on session 1 in the background, tied to the button. Once it
	 * finishes, the panel is reloaded asynchronously.
	 */
	public static JButton getDeleteButton(final DataPanel dp) {
		final JButton bt = new JButton(Dialog2Utilities.getString("dialog.portMirroring.button.delete"));
		
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(bt) {
					@Override
					public Void doInBackground() throws Exception {
						MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmAgentPortMirrorAdminMode", SESSIONNUMBEROID, new Integer(3));
						return null;
					}
					@Override public void done(Void v) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}			
		});
		
		return bt;
	}

	/**
	 * Cancels a write when the destination editor still holds Gauge 0 and shows an error. The base
	 * preAction1 runs in every case.
	 */
	public void preAction1(SNMPContainer.Action action)
	{
		switch (action.getOperation()) {
		case WRITE:
			if (((RecordContainer)get(1)).getEditor(1).getValue().equals(new Gauge(0L)))
			{
				OptionPane.showMessageDialog(getComponent(), 
											 Dialog2Utilities.getString("dialog.portMirroring.destport.error.text"), 
											 Dialog2Utilities.getString("global.string.error"), 
											 JOptionPane.ERROR_MESSAGE);
				action.setDoAction(false);
			}
			break;
		default:
			break;
		}	
		
		super.preAction1(action);
	}
	
	/**
	 * Per-port editability overrides keyed by ifIndex. Ports never set default to editable, and
	 * non-mask columns fall back to the base model.
	 */
	class PortCellEnabledModel extends SNMPCellEnabledModel
	{
		Map<Integer, Boolean> port_enabled = new HashMap<Integer, Boolean>();
		
		public void setEditable(int portid, boolean val)
		{
			port_enabled.put(portid, val);
		}
		
		@Override
		public Boolean isCellEditable(TableModel tm, int rowIndex, int columnIndex) {
			if (PORTMASKCOLUMNS.contains(columnIndex)) {
				Integer port = (Integer)tm.getValueAt(rowIndex, 0);
			
				return port_enabled.containsKey(port) ? 
						port_enabled.get(port).booleanValue() :
						Boolean.TRUE;
			}
		
			return super.isCellEditable(tm, rowIndex, columnIndex);
		}

	}
	
	class PortComboBoxModel extends DefaultComboBoxModel {		
		private MtTableModel tableModel = null;  		
 
		public PortComboBoxModel(MtTableModel tableModel) {
			super();
			this.tableModel = tableModel;
			init();
		}  		
		
		/**
		 * True when the row's port is checked in any mask column, which means it is a source and
		 * cannot be the destination.
		 */
		private boolean isPortMirrorSelected(int row) {
			Boolean res = false;
			
			for (Integer c : PORTMASKCOLUMNS) {  				
				res |= (Boolean)tableModel.getValueAt(row, c); 	  				
			}
			
			return res.booleanValue();    		
		}
		  		
		private void init() {  			
			tableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					EntryFilter filter = new EntryFilter();
					filter.setExpression(PORTFILTER);
  					
					// On a full reload, rebuilds the list as placeholder 0 plus every port that
					// passes PORTFILTER and is not a source. It then selects the record's
					// destination, or the placeholder when that is 0.
					if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
						removeAllElements();
						addElement(new Gauge(0L));
				
						for (int i = 0; i < tableModel.getRowCount(); i++) {  					
							Integer row = (Integer)tableModel.getValueAt(i, 0); 
							if (!filter.isFiltered(tableModel.getEntryAtIndex(i))) { 
					  			if (!isPortMirrorSelected(i)) { 
					  				addElement(new Gauge(row));
					  			} 
							} 					
						}  				

						Gauge selectedItem = (Gauge)((RecordContainer)get(1)).getEntry().getValue("hmAgentPortMirrorDestinationPort");
  				
						if (selectedItem.intValue() == 0) {
							setSelectedItem(getElementAt(0)); 
						} else {
							setSelectedItem(selectedItem);
						}
					}  				
  			
					// For mask cell updates, each changed row's port is removed from or re-added
					// to the list. The current destination's cells are then locked again.
					if (e.getType() == TableModelEvent.UPDATE && PORTMASKCOLUMNS.contains(e.getColumn())) {
						for (int i = e.getFirstRow(); i <= e.getLastRow(); i++	) {  					
							if (isPortMirrorSelected(i)) {
			  					removeElement(new Gauge((Integer)tableModel.getValueAt(i, 0)));
							} else {
								addElement(new Gauge((Integer)tableModel.getValueAt(i, 0)));
							}  					
						}
  					
						((PortCellEnabledModel)tableModel.getCellEnabledModel()).setEditable(((Gauge)getSelectedItem()).intValue(), false);
					}  				
				}
			});  			
		}

		@Override
		public void addElement(Object anObject) {
			// Routed through the sorted insert so the list stays ordered whatever the call site.
			insertElementAt(anObject, 0);
		}

		// keeps the list sorted; the given index is ignored
		@Override
		public void insertElementAt(Object anObject, int index) {
			// Linear scan for the first element greater than the new one, so equal values go after
			// existing ones; inserting 5 into [0,2,7] gives pos 2 and [0,2,5,7]. Elements must be
			// Comparable.
			int size=getSize();	
			int pos;
  			
			for(pos=0;pos<size;pos++) 
		    { 
				Comparable c = (Comparable)getElementAt(pos); 
		        if(c.compareTo(anObject)>0) 
		            break;
			}
			super.insertElementAt(anObject,pos);
		}
	}
}
