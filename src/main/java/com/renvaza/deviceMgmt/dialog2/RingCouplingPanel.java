/*
 * Shows and edits one ring-coupling row of a device agent as a Swing panel, driven by the
 * container's LOAD and WRITE operations. setAgent must run first, because it builds the system and
 * ring-coupling MIB tables that every later step reads. On LOAD, the tables and the coupling
 * port's interface row are refreshed; then postAction1 fills the three port combo boxes, and
 * updateGui decodes the row's mode and control mode into one of five constellation buttons and the
 * status widgets. On WRITE, isInputValid vets the input first; then writeSynchron encodes the
 * chosen constellation back into mode, control mode and port columns, and reloads after a short
 * pause. Every constellation choice passes through actionPerformed, which recomputes which widgets
 * are visible and enabled.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Serves as its own action listener for the six constellation radio buttons, the hidden one
 * included. It is the mouse listener only for the five visible ones, whose hover and press
 * feedback swaps the border of the enclosing panel.
 */
public class RingCouplingPanel extends AbstractContainer implements ActionListener, MouseListener
{
	/**
	 * Pause in milliseconds between a successful write and the reload that follows it in
	 * writeSynchron; the sleep blocks the calling thread.
	 */
	private static final int RELOAD_DELAY = 500;

	/**
	 * Values of hmRingCplControlMode. updateGui decodes them into a constellation, and
	 * writeSynchron writes LOCAL for the one-device button, OUTBAND for the two control buttons
	 * and INBAND for the rest. UNKNOWN never maps to a button.
	 */
	private static final int CTRLMODE_OUTBAND = 1;
	private static final int CTRLMODE_INBAND = 2;
	private static final int CTRLMODE_UNKNOWN = 3;
	private static final int CTRLMODE_LOCAL = 4;

	/**
	 * Values of hmRingCplCouplingLinks; writeSynchron sends BOTH when the extended-redundancy
	 * button is selected and ONE otherwise.
	 */
	private static final int LINKS_ONE = 1;
	private static final int LINKS_BOTH = 2;

	/**
	 * Values of hmRingCplNetCoupling, shown by the two coupling-mode buttons.
	 */
	private static final int CPL_RING = 1;
	private static final int CPL_NET = 2;

	/**
	 * Values of hmRingCplMode. SLAVEOFF is written for the master constellations and SLAVEON for
	 * all others; DISABLE makes updateGui disable every constellation button.
	 */
	private static final int MODE_SLAVEOFF = 1;
	private static final int MODE_SLAVEON = 2;
	
	private static final int MODE_DISABLE = 3; 

	/**
	 * Interface operational states compared in updateGui to decide whether the local and partner
	 * coupling ports hold the roles the mode implies.
	 */
	private static final int PORTOPSTATE_ACTIVE = 2;
	private static final int PORTOPSTATE_INACTIVE = 3;

	/**
	 * SNMP RowStatus values used on hmRingCplRowStatus: active, notInService and destroy.
	 */
	private static final int ROWSTATUS_ACTIVE = 1;
	private static final int ROWSTATUS_NOTINSERVICE = 2;
	private static final int ROWSTATUS_DELETE = 6;

	/**
	 * The only hmRingCplConfigOperState value treated as healthy; any other value ticks the
	 * failure check box and denies redundancy.
	 */
	private static final int CONFOPERSTATE_OK = 1;

	/**
	 * hmRingCplConfigSource value that marks the configuration as coming from DIP switches.
	 */
	private static final int CONFSOURCE_DIP = 1;

	/**
	 * Reloaded from hmRingCplConfigSource in updateGui; when true, the device's current role
	 * limits which constellation buttons stay enabled.
	 */
	private boolean hasStandbyDIP = true;
	
	private AgentModel agent;

	private Border selectedBrd;

	private Border loweredBrd;

	private Border raisedBrd;

	private Border oneDevCfgBrd;

	private Border twoDevCfgMasterBrd;

	private Border twoDevCfgSlaveBrd;

	private Border twoDevCfgMasterCtrlBrd;

	private Border twoDevCfgSlaveCtrlBrd;

	/**
	 * Maps each visible constellation button to the panel that wraps it, so the mouse and action
	 * handlers can restyle that panel's border.
	 */
	private Hashtable cfgPanelViaBtnHash;

	/**
	 * Maps each constellation button to its panel's resting etched border, which mouseExited and
	 * actionPerformed put back.
	 */
	private Hashtable cfgBorderViaBtnHash;

	private JCheckBox redundanceState;

	private JCheckBox configOperFailed;

	private JPanel mainPanel;

	private JPanel oneDevCfgPnl;

	private JPanel twoDevCfgMasterPnl;

	private JPanel twoDevCfgSlavePnl;

	private JPanel twoDevCfgMasterCtrlPnl;

	private JPanel twoDevCfgSlaveCtrlPnl;

	private JRadioButton oneDevCfg;

	private JRadioButton twoDevCfgMaster;

	private JRadioButton twoDevCfgSlave;

	private JRadioButton twoDevCfgMasterCtrl;

	private JRadioButton twoDevCfgSlaveCtrl;

	private JRadioButton cfgNotSel;

	private JRadioButton funcOn;

	private JRadioButton funcOff;

	private JRadioButton funcNotSel;

	private JRadioButton bothLinesNo;

	private JRadioButton bothLinesYes;

	private JRadioButton bothLinesNotSel;

	private JRadioButton cplModeRing;

	private JRadioButton cplModeNet;

	private JRadioButton cplModeNotSel;

	private JTextField interconnSlotNo;

	private JTextField interconnPortMode;

	private JTextField interconnPortState;

	private JTextField partnerInterconnSlotNo;

	private JTextField partnerInterconnPortMode;

	private JTextField partnerInterconnPortState;

	private JTextField partnerInterconnIpAddr;

	private JTextField controlSlotNo;

	private JTextField ctrlPortState;

	/**
	 * System table holding only hmSysProduct; isRS2_7 and checkDipSwitchState read the product
	 * value from it.
	 */
	private MibTable hmSystemTable;

	/**
	 * Ring-coupling table; the code reads, writes and deletes only the row at index 0.
	 */
	private MibTable hmRingCouplingTable;

	/**
	 * Created lazily on the first load that has an agent, with the ifAdminStatus column only, and
	 * reused afterwards.
	 */
	private MibTable ifTable;

	/**
	 * Interface row of the coupling port found in loadSynchron; null after a failed lookup, which
	 * makes updateGui skip the admin-status check.
	 */
	private MibTableEntry cplPortIfEntry;

	/**
	 * Header text placed above the interconnection port combo.
	 */
	private String portNotation = "Port"; // FIXME localizable

	private Vector translateObjList;

	/**
	 * Holds only the partner port combo; actionPerformed hides it unless the one-device
	 * constellation is chosen.
	 */
	private Vector partnerPortHideList;

	/**
	 * IP address label and field; actionPerformed hides them when the one-device constellation is
	 * chosen.
	 */
	private Vector ipAddrHideList;

	/**
	 * Control port label, combo, state label and state field. They are disabled, not hidden,
	 * unless a control constellation is chosen.
	 */
	private Vector ctrlPortHideList;

	/**
	 * Every user-editable widget and its label; actionPerformed disables all of them while no
	 * constellation is selected.
	 */
	private Vector allDisableObjs;

	/**
	 * Widgets that actionPerformed disables whenever isRS2_7 reports true.
	 */
	private Vector rs2_7DisableObjs;

	/**
	 * Constellation buttons grouped by the role they write: slave buttons lead to SLAVEON and
	 * master buttons to SLAVEOFF. updateGui enables each group according to the current mode.
	 */
	private Vector slaveBtns;

	private Vector masterBtns;

	/**
	 * In-band holds the three buttons without a control port and out-band the two control-port
	 * buttons, so together they cover all five constellations.
	 */
	private Vector inbandBtns;

	private Vector outbandBtns;

	/**
	 * Taken from the agent in setAgent; postAction1 uses it to turn interface indexes into port
	 * entries and labels.
	 */
	private IfIndexConverter ifIndexConverter;

	/**
	 * Interface indexes fetched during LOAD in doAction1 and turned into combo entries in
	 * postAction1.
	 */
	private List<Integer> ifIndexList = new ArrayList<Integer>();

	/**
	 * The three port combos show port labels but hold interface indexes as values; postAction1
	 * gives all of them the same entry list.
	 */
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> interconnPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();

	private ComboBoxEditor.ComboBoxEditor2<String, Integer> partnerInterconnPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();

	private ComboBoxEditor.ComboBoxEditor2<String, Integer> controlPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();

	public RingCouplingPanel()
	{
		super();
		initGUI();
	}

	/**
	 * Builds the panel grid. The constellation strip goes in row 0 and the port configuration box
	 * in row 1, both spanning four columns; the operation, information, redundancy-mode and
	 * coupling-mode boxes sit side by side in row 2. Along the way each widget is registered in
	 * the hide, disable and role lists that later drive actionPerformed and updateGui.
	 */
	private void initGUI()
	{
		int row = 0, column = 0;
		Insets noIns = new Insets( 0, 0, 0, 0 );
		Insets rbIns = new Insets( 3, 0, 3, 3 );
		Insets rbIns2 = new Insets( 3, 3, 3, 0 );

		mainPanel = new JPanel( new GridBagLayout() );

		// "translated" markiert Objekte, die ihre Texte gegebenenfalls anpassen.
		translateObjList = new Vector();
		// "visibility" markiert Objekte, die gegebenenfalls ein- bzw. ausgeblendet werden,
		// und teilweise nur Enabled=false sind.
		partnerPortHideList = new Vector();
		ipAddrHideList = new Vector();
		ctrlPortHideList = new Vector();
		// "disabled" markiert Objekte, die gegebenenfalls disabled werden.
		allDisableObjs = new Vector();
		rs2_7DisableObjs = new Vector();
		// Liste der Objected fuer bestimmte Betriebsarten:
		slaveBtns = new Vector();
		masterBtns = new Vector();
		inbandBtns = new Vector();
		outbandBtns = new Vector();
		// Ueberstreichen der RadioButton-Panels kontzentriert querverweise
		cfgPanelViaBtnHash = new Hashtable();
		cfgBorderViaBtnHash = new Hashtable();
		redundanceState = new JCheckBox();

		// GroupBox "Constellation" --------------------------------------------------------
		int r = 0, c = 0;
		Color high = java.awt.Color.white;
		Color low = java.awt.Color.darkGray;
		TitledBorder translateBrd;
		JPanel cfgPnl = new JPanel( new GridBagLayout() );
		cfgPnl.setBorder( translateBrd = BorderFactory.createTitledBorder( Dialog2Utilities
				.getString( "dialog.ringcoupling.frame.constellation.text" ) ) );
		translateObjList.add( translateBrd );
		ButtonGroup cfgOptions = new ButtonGroup();
		// selectedBrd marks the chosen constellation, loweredBrd shows a press and raisedBrd a
		// hover; each panel's own etched border is its resting look.
		selectedBrd = BorderFactory.createBevelBorder( BevelBorder.LOWERED, high, low );
		loweredBrd = BorderFactory.createBevelBorder( BevelBorder.LOWERED, high, low );
		raisedBrd = BorderFactory.createBevelBorder( BevelBorder.RAISED, high, low );
		String oneDevImage = "Symbole1RailSwitch.gif";
		String mstBtnImage = "Symbole2MICE_OFF.gif";
		String mstBtnImageSel = "Symbole2MICE_ON.gif";
		oneDevCfgPnl = new JPanel( new GridBagLayout() );
		oneDevCfgPnl.setBorder( oneDevCfgBrd = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
		ViewUtils.placeComponent( cfgPnl, oneDevCfgPnl, c, r );
		c++;
		ViewUtils.placeComponent( oneDevCfgPnl, oneDevCfg = new JRadioButton( ViewUtils.getImage( "/data/image/"
				+ oneDevImage ) ), 0, 0, noIns );
		// Each constellation button gets the same listener pair and action command, joins one
		// ButtonGroup and is entered in the role lists, the band lists and both hashes. A new
		// constellation must repeat all of these steps, or actionPerformed and the hover code will
		// skip it.
		oneDevCfg.addMouseListener( this );
		oneDevCfg.addActionListener( this );
		oneDevCfg.setActionCommand( "chooseConstellation" );
		// The one-device setup counts as slave and in-band, matching writeSynchron, which writes
		// SLAVEON with LOCAL control for it.
		slaveBtns.add( oneDevCfg );
		inbandBtns.add( oneDevCfg );
		cfgOptions.add( oneDevCfg );
		cfgPanelViaBtnHash.put( oneDevCfg, oneDevCfgPnl );
		cfgBorderViaBtnHash.put( oneDevCfg, oneDevCfgBrd );

		twoDevCfgMasterPnl = new JPanel( new GridBagLayout() );
		twoDevCfgMasterPnl.setBorder( twoDevCfgMasterBrd = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
		ViewUtils.placeComponent( cfgPnl, twoDevCfgMasterPnl, c, r );
		c++;
		ViewUtils.placeComponent( twoDevCfgMasterPnl, twoDevCfgMaster = new JRadioButton( ViewUtils.getImage( "/data/image/"
				+ mstBtnImage ) ), 0, 0, noIns );
		twoDevCfgMaster.addMouseListener( this );
		twoDevCfgMaster.addActionListener( this );
		twoDevCfgMaster.setActionCommand( "chooseConstellation" );
		// Master buttons are the ones isMasterDesired checks; writeSynchron writes SLAVEOFF for
		// them.
		masterBtns.add( twoDevCfgMaster );
		inbandBtns.add( twoDevCfgMaster );
		cfgOptions.add( twoDevCfgMaster );
		cfgPanelViaBtnHash.put( twoDevCfgMaster, twoDevCfgMasterPnl );
		cfgBorderViaBtnHash.put( twoDevCfgMaster, twoDevCfgMasterBrd );

		twoDevCfgSlavePnl = new JPanel( new GridBagLayout() );
		twoDevCfgSlavePnl.setBorder( twoDevCfgSlaveBrd = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
		ViewUtils.placeComponent( cfgPnl, twoDevCfgSlavePnl, c, r );
		c++;
		ViewUtils.placeComponent( twoDevCfgSlavePnl, twoDevCfgSlave = new JRadioButton( ViewUtils.getImage( "/data/image/"
				+ mstBtnImageSel ) ), 0, 0, noIns );
		twoDevCfgSlave.addMouseListener( this );
		twoDevCfgSlave.addActionListener( this );
		twoDevCfgSlave.setActionCommand( "chooseConstellation" );
		slaveBtns.add( twoDevCfgSlave );
		inbandBtns.add( twoDevCfgSlave );
		cfgOptions.add( twoDevCfgSlave );
		cfgPanelViaBtnHash.put( twoDevCfgSlave, twoDevCfgSlavePnl );
		cfgBorderViaBtnHash.put( twoDevCfgSlave, twoDevCfgSlaveBrd );

		twoDevCfgMasterCtrlPnl = new JPanel( new GridBagLayout() );
		twoDevCfgMasterCtrlPnl.setBorder( twoDevCfgMasterCtrlBrd = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
		ViewUtils.placeComponent( cfgPnl, twoDevCfgMasterCtrlPnl, c, r );
		c++;
		ViewUtils.placeComponent( twoDevCfgMasterCtrlPnl, twoDevCfgMasterCtrl = new JRadioButton( ViewUtils
				.getImage( "/data/image/Symbole2MICE_OFF_Steuer.gif" ) ), 0, 0, noIns );
		twoDevCfgMasterCtrl.addMouseListener( this );
		twoDevCfgMasterCtrl.addActionListener( this );
		twoDevCfgMasterCtrl.setActionCommand( "chooseConstellation" );
		masterBtns.add( twoDevCfgMasterCtrl );
		outbandBtns.add( twoDevCfgMasterCtrl );
		cfgOptions.add( twoDevCfgMasterCtrl );
		cfgPanelViaBtnHash.put( twoDevCfgMasterCtrl, twoDevCfgMasterCtrlPnl );
		cfgBorderViaBtnHash.put( twoDevCfgMasterCtrl, twoDevCfgMasterCtrlBrd );

		twoDevCfgSlaveCtrlPnl = new JPanel( new GridBagLayout() );
		twoDevCfgSlaveCtrlPnl.setBorder( twoDevCfgSlaveCtrlBrd = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
		ViewUtils.placeComponent( cfgPnl, twoDevCfgSlaveCtrlPnl, c, r );
		c++;
		ViewUtils.placeComponent( twoDevCfgSlaveCtrlPnl, twoDevCfgSlaveCtrl = new JRadioButton( ViewUtils
				.getImage( "/data/image/Symbole2MICE_ON_Steuer.gif" ) ), 0, 0, noIns );
		twoDevCfgSlaveCtrl.addMouseListener( this );
		twoDevCfgSlaveCtrl.addActionListener( this );
		twoDevCfgSlaveCtrl.setActionCommand( "chooseConstellation" );
		slaveBtns.add( twoDevCfgSlaveCtrl );
		outbandBtns.add( twoDevCfgSlaveCtrl );
		cfgOptions.add( twoDevCfgSlaveCtrl );
		cfgPanelViaBtnHash.put( twoDevCfgSlaveCtrl, twoDevCfgSlaveCtrlPnl );
		cfgBorderViaBtnHash.put( twoDevCfgSlaveCtrl, twoDevCfgSlaveCtrlBrd );

		// Invisible group member. Selecting it deselects the five visible buttons, and clicking it
		// makes actionPerformed disable all editable widgets; resetGui clears the constellation
		// this way.
		cfgOptions.add( cfgNotSel = new JRadioButton() );
		cfgNotSel.setVisible( false );
		cfgNotSel.addActionListener( this );
		cfgNotSel.setActionCommand( "chooseConstellation" );

		ViewUtils.placeComponent( mainPanel, cfgPnl, 0, row, 4, 1 );
		row++;

		// GroupBox "Port configuration" ------------------------------------------------------
		int subr = 0, subc = 0, maxc = 0;
		int numberOfCols = 0;
		// Text fields take the check box's preferred height so that all rows line up.
		int defJtfHeight = redundanceState.getPreferredSize().height;
		int defDip_AbstandWidth = 1;
		int defDip_ModeWidth = 55;
		int defDip_StateWidth = 90;
		new Dimension( 15, defJtfHeight );
		new Dimension( 20, defJtfHeight );

		JLabel lbl;
		JLabel lbl2;
		JPanel portCfgPnl = new JPanel( new GridBagLayout() );
		portCfgPnl.setBorder( translateBrd = BorderFactory.createTitledBorder( Dialog2Utilities
				.getString( "dialog.ringcoupling.frame.portconfig.text" ) ) );
		translateObjList.add( translateBrd );

		// Interconnection Port
		subr++;
		// Interconnection row: label at column 0, combo at column 1, then a vertical separator and
		// the mode and state label-field pairs. The "Port" header goes one row above the combo.
		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.interconn_port.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		ViewUtils.placeComponent( portCfgPnl, interconnPortComboBox, subc, subr, 1, 1 );
		subc++;
		numberOfCols++;
		allDisableObjs.add( interconnPortComboBox );
		subr--;
		// With numberOfCols 1 and subc 2, the header lands at column 1, directly above the combo,
		// on row 0 because subr was stepped back.
		ViewUtils.placeComponent( portCfgPnl, lbl2 = new JLabel( portNotation ), subc - numberOfCols, subr, numberOfCols, 1 );
		lbl2.setHorizontalAlignment( JLabel.CENTER );
		allDisableObjs.add( lbl2 );
		subr++;
		ViewUtils.placeComponent( portCfgPnl, new JSeparator( SwingConstants.VERTICAL ), subc, subr );
		subc++;
		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.portmode.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		ViewUtils.placeComponent( portCfgPnl, interconnPortMode = new JTextField(), subc, subr );
		subc++;
		interconnPortMode.setPreferredSize( new Dimension( defDip_ModeWidth, defJtfHeight ) );
		// The mode and state fields only display values from the agent, so they stay disabled.
		interconnPortMode.setEnabled( false );

		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.portstate.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		ViewUtils.placeComponent( portCfgPnl, interconnPortState = new JTextField(), subc, subr );
		subc++;
		interconnPortState.setPreferredSize( new Dimension( defDip_StateWidth, defJtfHeight ) );
		interconnPortState.setEnabled( false );

		// maxc tracks the widest row. After this row it is 7: label, combo, separator and two
		// label-field pairs.
		if( subc > maxc )
		{
			maxc = subc;
		}

		// Trennlinie nach unten
		subr++;
		subc = 0;
		// This row is reserved for a horizontal separator that is placed at the end, once maxc is
		// final.
		int topLineRow = subr;

		// Partner Interconnection Port
		subr++;
		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.partner_interconn_port.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		// The partner combo sits one row below its label, so the separator that follows spans both
		// rows.
		subr++;
		ViewUtils.placeComponent( portCfgPnl, partnerInterconnPortComboBox, subc, subr );
		subc++;
		partnerPortHideList.add( partnerInterconnPortComboBox );
		allDisableObjs.add( partnerInterconnPortComboBox );

		subr--;
		ViewUtils.placeComponent( portCfgPnl, new JSeparator( SwingConstants.VERTICAL ), subc, subr, 1, 2 );
		subc++;
		// Column 3, just right of the separator; the IP address row below starts here so that it
		// lines up with the mode fields.
		int unhiddenColumn = subc;

		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.portmode.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		ViewUtils.placeComponent( portCfgPnl, partnerInterconnPortMode = new JTextField(), subc, subr );
		subc++;
		partnerInterconnPortMode.setPreferredSize( new Dimension( defDip_ModeWidth, defJtfHeight ) );
		partnerInterconnPortMode.setEnabled( false );

		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.portstate.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		rs2_7DisableObjs.add( lbl );
		ViewUtils.placeComponent( portCfgPnl, partnerInterconnPortState = new JTextField(), subc, subr );
		subc++;
		partnerInterconnPortState.setPreferredSize( new Dimension( defDip_StateWidth, defJtfHeight ) );
		partnerInterconnPortState.setEnabled( false );

		subr++;
		// The IP label spans columns 3 and 4 and the field spans 5 and 6, ending at column 7, the
		// same width as the interconnection row.
		int ipAddressColumn = unhiddenColumn;
		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.ipaddress.text" ) ), ipAddressColumn, subr, 2, 1 );
		ipAddressColumn += 2;
		lbl.setHorizontalAlignment( JLabel.CENTER );
		translateObjList.add( lbl );
		ipAddrHideList.add( lbl );
		allDisableObjs.add( lbl );
		rs2_7DisableObjs.add( lbl );

		ViewUtils.placeComponent( portCfgPnl, partnerInterconnIpAddr = new JTextField(), ipAddressColumn, subr, 2, 1 );
		ipAddressColumn += 2;
		partnerInterconnIpAddr.setPreferredSize( new Dimension( 100, defJtfHeight ) );
		partnerInterconnIpAddr.setEnabled( false );
		ipAddrHideList.add( partnerInterconnIpAddr );

		if( ipAddressColumn > maxc )
		{
			maxc = ipAddressColumn;
		}

		// Trennlinie nach oben
		subr++;
		subc = 0;
		int bottomLineRow = subr;

		// Control Port
		subr++;
		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.control_port.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		ctrlPortHideList.add( lbl );
		allDisableObjs.add( lbl );
		ViewUtils.placeComponent( portCfgPnl, controlPortComboBox, subc, subr );
		subc++;
		ctrlPortHideList.add( controlPortComboBox );
		allDisableObjs.add( controlPortComboBox );

		ViewUtils.placeComponent( portCfgPnl, new JSeparator( SwingConstants.VERTICAL ), subc, subr );
		subc++;
		// Two columns are skipped so that the control state label lands at column 5, under the
		// other state labels, since this row has no mode field.
		subc += 2;
		ViewUtils.placeComponent( portCfgPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.portstate.text" ) ), subc, subr );
		subc++;
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		ctrlPortHideList.add( lbl );
		ViewUtils.placeComponent( portCfgPnl, ctrlPortState = new JTextField(), subc, subr );
		subc++;
		ctrlPortState.setPreferredSize( new Dimension( defDip_StateWidth, defJtfHeight ) );
		ctrlPortState.setEnabled( false );
		ctrlPortHideList.add( ctrlPortState );

		if( subc > maxc )
		{
			maxc = subc;
		}

		// Trennlinien
		subr++;
		subc = 0;
		// Both separators span maxc columns, which is known only now; that is why their rows were
		// reserved earlier.
		ViewUtils.placeComponent( portCfgPnl, new JSeparator( SwingConstants.HORIZONTAL ), 0, bottomLineRow, maxc, 1);
		ViewUtils.placeComponent( portCfgPnl, new JSeparator( SwingConstants.HORIZONTAL ), 0, topLineRow, maxc, 1);

		// Zurueck in die Hauptebende
		ViewUtils.placeComponent( mainPanel, portCfgPnl, 0, row, 4, 1);
		row++;

		// GroupBox "Operation Status" --------------------------------------------------------
		JPanel operationStatePnl = new JPanel( new GridBagLayout() );
		operationStatePnl.setBorder( translateBrd = BorderFactory.createTitledBorder( Dialog2Utilities
				.getString( "global.string.operation" ) ) );
		translateObjList.add( translateBrd );
		ViewUtils.placeComponent( operationStatePnl, funcOn = new JRadioButton(), 0, 0, rbIns2 );
		ViewUtils.placeComponent( operationStatePnl, lbl = new JLabel( Dialog2Utilities
				.getString( "global.radiobutton.on.text" ) ), 1, 0, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );

		ViewUtils.placeComponent( operationStatePnl, funcOff = new JRadioButton(), 0, 1, rbIns2 );
		ViewUtils.placeComponent( operationStatePnl, lbl = new JLabel( Dialog2Utilities
				.getString( "global.radiobutton.off.text" ) ), 1, 1, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );

		allDisableObjs.add( funcOn );
		allDisableObjs.add( funcOff );
		ButtonGroup buttonGrp = new ButtonGroup();
		buttonGrp.add( funcOn );
		buttonGrp.add( funcOff );
		// Hidden third member; resetGui and checkDipSwitchState select it to clear the on/off
		// choice.
		buttonGrp.add( funcNotSel = new JRadioButton() );
		funcNotSel.setVisible( false );

		ViewUtils.placeComponent( mainPanel, operationStatePnl, column, row );
		column++;

		// GroupBox "Information" ---------------------------------------------------------
		JPanel informationPnl = new JPanel( new GridBagLayout() );
		informationPnl.setBorder( BorderFactory.createTitledBorder( "Information" ) );

		ViewUtils.placeComponent( informationPnl, redundanceState, 0, 0, rbIns2 );
		// The two information check boxes only report agent state and are never editable.
		redundanceState.setEnabled( false );
		ViewUtils.placeComponent( informationPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.redundance_granted.text" ) ), 1, 0, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		rs2_7DisableObjs.add( lbl );

		ViewUtils.placeComponent( informationPnl, configOperFailed = new JCheckBox(), 0, 1, rbIns2 );
		configOperFailed.setEnabled( false );
		ViewUtils.placeComponent( informationPnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.config_operstate.text" ) ), 1, 1, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );
		rs2_7DisableObjs.add( lbl );

		ViewUtils.placeComponent( mainPanel, informationPnl, column, row );
		column++;

		// GroupBox "Redundancy mode" ---------------------------------------------------------
		JPanel redundancyModePnl = new JPanel( new GridBagLayout() );
		redundancyModePnl.setBorder( translateBrd = BorderFactory.createTitledBorder( Dialog2Utilities
				.getString( "dialog.ringcoupling.frame.redundancy_mode.text" ) ) );
		translateObjList.add( translateBrd );

		ViewUtils.placeComponent( redundancyModePnl, bothLinesNo = new JRadioButton(), 0, 0 );
		allDisableObjs.add( bothLinesNo );
		rs2_7DisableObjs.add( bothLinesNo );
		ViewUtils.placeComponent( redundancyModePnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.redundant_ring.text" ) ), 1, 0, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );

		ViewUtils.placeComponent( redundancyModePnl, bothLinesYes = new JRadioButton(), 0, 1 );
		allDisableObjs.add( bothLinesYes );
		rs2_7DisableObjs.add( bothLinesYes );
		ViewUtils.placeComponent( redundancyModePnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.extended_redundancy.text" ) ), 1, 1, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );

		ButtonGroup buttonGrp2 = new ButtonGroup();
		buttonGrp2.add( bothLinesNo );
		buttonGrp2.add( bothLinesYes );
		// Selected by resetGui, and by updateGui when hmRingCplCouplingLinks holds neither 1 nor
		// 2.
		buttonGrp2.add( bothLinesNotSel = new JRadioButton() );
		bothLinesNotSel.setVisible( false );

		ViewUtils.placeComponent( mainPanel, redundancyModePnl, column, row );
		column++;

		// GroupBox "Coupling Mode" ---------------------------------------------------------
		JPanel couplingModePnl = new JPanel( new GridBagLayout() );
		couplingModePnl.setBorder( translateBrd = BorderFactory.createTitledBorder( Dialog2Utilities
				.getString( "dialog.ringcoupling.frame.coupling_mode.text" ) ) );
		translateObjList.add( translateBrd );

		ViewUtils.placeComponent( couplingModePnl, cplModeRing = new JRadioButton(), 0, 0 );
		allDisableObjs.add( cplModeRing );
		rs2_7DisableObjs.add( cplModeRing );
		ViewUtils.placeComponent( couplingModePnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.mode_ring.text" ) ), 1, 0, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );

		ViewUtils.placeComponent( couplingModePnl, cplModeNet = new JRadioButton(), 0, 1 );
		allDisableObjs.add( cplModeNet );
		rs2_7DisableObjs.add( cplModeNet );
		ViewUtils.placeComponent( couplingModePnl, lbl = new JLabel( Dialog2Utilities
				.getString( "dialog.ringcoupling.label.mode_net.text" ) ), 1, 1, rbIns );
		translateObjList.add( lbl );
		allDisableObjs.add( lbl );

		ButtonGroup buttonGrp3 = new ButtonGroup();
		buttonGrp3.add( cplModeRing );
		buttonGrp3.add( cplModeNet );
		// Selected by resetGui, and by updateGui when hmRingCplNetCoupling holds neither 1 nor 2.
		buttonGrp3.add( cplModeNotSel = new JRadioButton() );
		cplModeNotSel.setVisible( false );

		ViewUtils.placeComponent( mainPanel, couplingModePnl, column, row );
		column++;

		row++;
	}

	/**
	 * Empties every widget before updateGui fills it. Clicking cfgNotSel runs actionPerformed,
	 * which disables the editable widgets and preselects on, ring and both links. That is why the
	 * NotSel selections below come after the click. setTextVal skips a null field.
	 */
	private void resetGui()
	{
		cfgNotSel.doClick();

		setTextVal( interconnSlotNo, "");
		interconnPortMode.setText( "" );
		interconnPortState.setText( "" );
		setTextVal( partnerInterconnSlotNo, "");
		partnerInterconnIpAddr.setText( "" );
		partnerInterconnPortMode.setText( "" );
		partnerInterconnPortState.setText( "" );
		setTextVal( controlSlotNo, "");
		setTextVal( ctrlPortState, "");

		funcNotSel.setSelected( true );
		cplModeNotSel.setSelected( true );
		bothLinesNotSel.setSelected( true );
		redundanceState.setSelected( false );
		configOperFailed.setSelected( false );
	}

	/**
	 * Decodes the ring-coupling row at index 0 into the widgets; with no row, it only sets the
	 * slot fields to 1. Any failure, such as a null column value, is shown in an exception dialog.
	 */
	private void updateGui()
	{
		resetGui();
		try
		{
			if( hmRingCouplingTable.getNoOfEntries() != 0 )
			{
				MibTableEntry entry = hmRingCouplingTable.getEntryAtIndex( 0 );

				Integer mode = (Integer)entry.getValue( "hmRingCplMode" );
				
				boolean is_disabled = (mode.intValue() == MODE_DISABLE);
				boolean is_slaveOn = (mode.intValue() == MODE_SLAVEON);
				boolean is_slaveOff = (mode.intValue() == MODE_SLAVEOFF);
				
				hasStandbyDIP = (((Integer)entry.getValue("hmRingCplConfigSource")).intValue() == CONFSOURCE_DIP);
				
				// enable the correct buttons...
				if (is_disabled)
				{
					setObjsEnabled( slaveBtns, false );
					setObjsEnabled( masterBtns, false );
				}
				else if (!isRS2_7())
				{
					setObjsEnabled( slaveBtns, is_slaveOn || !hasStandbyDIP );
					setObjsEnabled( masterBtns, is_slaveOff || !hasStandbyDIP );
				}
				else
				{
					// When isRS2_7 is true, all five buttons are disabled first. Then, only with
					// DIP as the source, the one control constellation matching the current role
					// is enabled again.
					setObjsEnabled( inbandBtns, false );
					setObjsEnabled( outbandBtns, false );
					if (hasStandbyDIP)
					{
						if (twoDevCfgSlaveCtrl != null)
						{
							twoDevCfgSlaveCtrl.setEnabled(is_slaveOn);
						}
						if (twoDevCfgMasterCtrl != null)
						{
							twoDevCfgMasterCtrl.setEnabled(is_slaveOff);
						}
					}
				}
				
				int ctrlMode = ((Integer)entry.getValue("hmRingCplControlMode")).intValue();
				
				boolean is_simple = (ctrlMode == CTRLMODE_LOCAL);
				boolean is_inband = (ctrlMode == CTRLMODE_INBAND);
				boolean is_outband = (ctrlMode == CTRLMODE_OUTBAND);
				boolean is_unknown = (ctrlMode == CTRLMODE_UNKNOWN);

				// analyze the internal states
				boolean is_oneDev = is_slaveOn && is_simple;
				// Mode and control mode pick one constellation, mirroring writeSynchron's
				// encoding. For example, mode 2 with control mode 1 gives the slave control
				// button, and master with local control shows as the plain master button. Control
				// mode 3, or mode 3, matches none and falls through to cfgNotSel.
				boolean is_twoDevMaster = is_slaveOff && (is_simple || is_inband);
				boolean is_twoDevSlave = is_slaveOn && is_inband;
				boolean is_twoDevMasterCtrl = is_slaveOff && is_outband;
				boolean is_twoDevSlaveCtrl = is_slaveOn && is_outband;
				
				// modify the screen
				if( is_oneDev )
				{
					oneDevCfg.doClick();
				}
				else if( is_twoDevMaster )
				{
					twoDevCfgMaster.doClick();
				}
				else if( is_twoDevSlave )
				{
					twoDevCfgSlave.doClick();
				}
				else if( is_twoDevMasterCtrl )
				{
					// clickButton ignores a null button, unlike the direct doClick calls above.
					clickButton( twoDevCfgMasterCtrl );
				}
				else if( is_twoDevSlaveCtrl )
				{
					clickButton( twoDevCfgSlaveCtrl );
				}
				else
				{
					cfgNotSel.doClick();
				}

				// Runs after the constellation click, whose actionPerformed preselected on, ring
				// and both links, so the agent's row status and the switches below replace those
				// defaults. Any row status other than active shows as off.
				switch( ((Integer)entry.getValue("hmRingCplRowStatus")).intValue() )
				{
					case ROWSTATUS_ACTIVE:
						funcOn.setSelected( true );
						break;
					default:
						funcOff.setSelected( true );
						break;
				}
				// Called after the row status is shown, so a DIP-switch lock can still clear and
				// disable the on/off choice.
				checkDipSwitchState();

				int configOperState = ((Integer)entry.getValue("hmRingCplConfigOperState")).intValue();

				if( !isRS2_7() )
				{
					configOperFailed.setSelected( configOperState != CONFOPERSTATE_OK );
				}
				
				Integer localOpState = (Integer)entry.getValue("hmRingCplInterconnIfOpState");
				String ifOpState = Mib.getMib().getObjectType("hmRingCplInterconnIfOpState").convert2DisplayValue(localOpState);
				interconnPortState.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.ifopstate_" + ifOpState ) );
				int local = localOpState.intValue();
				
				Integer partnerOpState = (Integer)entry.getValue("hmRingCplPartnerInterconnIfOpState");
				ifOpState = Mib.getMib().getObjectType("hmRingCplPartnerInterconnIfOpState").convert2DisplayValue(partnerOpState);
				if( !isRS2_7() )
				{
					partnerInterconnPortState.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.ifopstate_"
							+ ifOpState ) );
				}
				int partner = partnerOpState.intValue();

				// Redundancy counts as granted only when the ports hold the roles the mode
				// implies. As slave, the partner port must be active (2) and the local one
				// inactive (3); as master, the reverse. For example, slave with local 3 and
				// partner 2 is consistent. The config oper state must also be OK, and when the
				// interface row is known, ifAdminStatus must be 1.
				boolean ifopConsistent;
				if( is_slaveOn )
				{
					interconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.redundant" ) );
					partnerInterconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.primary" ) );
					ifopConsistent = partner == PORTOPSTATE_ACTIVE && local == PORTOPSTATE_INACTIVE;
				}
				else
				{
					interconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.primary" ) );
					partnerInterconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.redundant" ) );
					ifopConsistent = local == PORTOPSTATE_ACTIVE && partner == PORTOPSTATE_INACTIVE;
				}
				boolean isRedundanceState = ifopConsistent && ((configOperState == CONFOPERSTATE_OK));

				// adminStatus
				if( cplPortIfEntry != null )
				{
					boolean isAdminOn = ((Integer)cplPortIfEntry.getValue("ifAdminStatus")).intValue() == 1;
					isRedundanceState &= isAdminOn;
				}
				if( !isRS2_7() )
				{
					redundanceState.setSelected( isRedundanceState );
				}

				switch( ((Integer)entry.getValue("hmRingCplCouplingLinks")).intValue() )
				{
					case LINKS_ONE:
						bothLinesNo.setSelected( true );
						break;
					case LINKS_BOTH:
						bothLinesYes.setSelected( true );
						break;
					default:
						bothLinesNotSel.setSelected( true );
						break;
				}

				switch (((Integer)entry.getValue("hmRingCplNetCoupling")).intValue() )
				{
					case (CPL_RING):
						cplModeRing.setSelected(true);
						break;
					case (CPL_NET):
						cplModeNet.setSelected(true);
						break;
					default:
						cplModeNotSel.setSelected(true);
						break;
				}

				Integer value = (Integer)entry.getValue("hmRingCplInterconnGroupID");
				setTextVal( interconnSlotNo, value.toString() );

				Integer hmRingCplInterconnIfIndex = (Integer)entry.getValue("hmRingCplInterconnIfIndex");
				// Combo values are interface indexes; the combo's converter turns them into port
				// labels.
				interconnPortComboBox.setValue( hmRingCplInterconnIfIndex.intValue() );

				value = (Integer)entry.getValue("hmRingCplPartnerInterconnGroupID");
				setTextVal( partnerInterconnSlotNo, value.toString() );

				hmRingCplInterconnIfIndex = (Integer)entry.getValue("hmRingCplPartnerInterconnIfIndex");
				partnerInterconnPortComboBox.setValue( hmRingCplInterconnIfIndex.intValue() );

				Object o = entry.getValue("hmRingCplPartnerIpAddr");
				// The partner IP, like the partner and control state fields and both information
				// boxes, is filled only when isRS2_7 is false.
				if( !isRS2_7() )
				{
					partnerInterconnIpAddr.setText( Mib.getMib().getObjectType("hmRingCplPartnerIpAddr").convert2DisplayValue(o) );
				}

				value = (Integer)entry.getValue("hmRingCplControlGroupID");
				setTextVal( controlSlotNo, value.toString() );

				value = (Integer)entry.getValue("hmRingCplControlIfIndex");
				controlPortComboBox.setValue( value.intValue() );

				value = (Integer)entry.getValue("hmRingCplControlIfOpState");
				ifOpState = Mib.getMib().getObjectType("hmRingCplControlIfOpState").convert2DisplayValue(value);
				if( !isRS2_7() )
				{
					setTextVal( ctrlPortState, Dialog2Utilities.getString( "dialog.ringcoupling.text.ifopstate_" + ifOpState ) );
				}
			}
			else
			{
				// No row exists: only the slot fields get a default of 1.
				String oneString = "1";
				setTextVal( interconnSlotNo, oneString);
				setTextVal( partnerInterconnSlotNo, oneString);
				setTextVal( controlSlotNo, oneString);
			}
		}
		catch( Exception e )
		{
			BaseDialogUtilities.showExceptionDialog( cplModeNet, e );
		}
	}

	/**
	 * Acts only for products that HmProduct.isMS accepts. When the DIP switch admin state and its
	 * configuration scalar are both ON, the operation choice is cleared and both on/off buttons
	 * are disabled. Errors are shown in an exception dialog, not thrown.
	 */
	private void checkDipSwitchState()
	{
		try
		{
			Integer platformKey = hmSystemTable.getScalarEntry0().getIntegerValue( "hmSysProduct" );
			if( HmProduct.isMS( platformKey ) )
			{
				Integer configValue = (Integer)MibTableUtilities.getScalarVariable( agent, "hmDIPSwitchMICEConfig" );
				Integer adminValue = (Integer)MibTableUtilities.getScalarVariable( agent, "hmDIPSwitchAdminState" );
				if( adminValue.equals( HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.ON )
						&& configValue.equals( HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.ON ) )
				{
					funcNotSel.setSelected( true );
					funcOn.setEnabled( false );
					funcOff.setEnabled( false );
				}
			}
		}
		catch( Exception e )
		{
			BaseDialogUtilities.showExceptionDialog( getComponent(), e );
		}
	}

	/**
	 * Blocks the calling thread for delay_ms milliseconds, then reloads.
	 */
	private void loadSynchronAfterXmsec( int delay_ms ) throws Exception
	{
		Thread.currentThread();
		Thread.sleep( delay_ms );
		loadSynchron();
	}

	/**
	 * Refreshes each table in array order; the single-table overload wraps its argument in a
	 * one-element array.
	 */
	private void refreshTable( MibTable[] table ) throws Exception
	{
		for( int i = 0; i < table.length; i++ )
		{
			table[i].refreshTable();
		}
	}

	private void refreshTable( MibTable table ) throws Exception
	{
		MibTable[] tableList = new MibTable[] { table };
		refreshTable( tableList );
	}

	/**
	 * Reloads each entry in array order; the single-entry overload wraps its argument in a
	 * one-element array.
	 */
	private void reloadEntry( MibTableEntry[] entryList ) throws Exception
	{
		for( int i = 0; i < entryList.length; i++ )
		{
			entryList[i].reload();
		}
	}

	private void reloadEntry( MibTableEntry entry ) throws Exception
	{
		MibTableEntry[] entryList = new MibTableEntry[] { entry };
		reloadEntry( entryList );
	}

	/**
	 * Refreshes the system and ring-coupling tables, then locates the coupling port's interface
	 * row so that updateGui can read its admin status.
	 */
	private void loadSynchron() throws Exception
	{
		refreshTable( new MibTable[] { hmSystemTable, hmRingCouplingTable } );

		if( ifTable == null && agent != null )
		{
			ifTable = new DefaultMibTable( agent, new String[] { "ifAdminStatus" } );
			refreshTable( ifTable );
		}

		try
		{
			if( hmRingCouplingTable.getNoOfEntries() != 0 )
			{
				MibTableEntry couplingEntry = hmRingCouplingTable.getEntryAtIndex( 0 );
				// The index part taken from the end of the coupling row's index selects the
				// ifTable row; rows created by writeSynchron are indexed 1.<ifIndex>.
				Oid ifEntryIndex = couplingEntry.getIndex().getOidFromEnd( 1 );
				cplPortIfEntry = ifTable.getEntry( ifEntryIndex );
				reloadEntry( cplPortIfEntry );
			}
		}
		catch( Exception e )
		{
			// Any failure in this lookup, a null ifTable included, leaves cplPortIfEntry null
			// instead of failing the load.
			cplPortIfEntry = null;
		}
	}

	/**
	 * Encodes the chosen constellation into the ring-coupling row at index 0. The row is taken out
	 * of service first, only columns whose value differs are written, and it is activated last
	 * only if operation is on; otherwise it stays notInService. A failure is rethrown as
	 * IllegalArgumentException and skips the reload; success sleeps RELOAD_DELAY ms and then
	 * reloads.
	 */
	private void writeSynchron() throws Exception
	{
		boolean isReloadAfter = true;
		try
		{
			refreshTable( new MibTable[] { hmRingCouplingTable } );
			MibTableEntry entry;

			if( hmRingCouplingTable.getNoOfEntries() == 0 )
			{
				// A new row is indexed 1.<interconnection ifIndex>; for example, ifIndex 5 gives
				// index 1.5. It is created in notInService state before any other column is set.
				String oidEntry = new StringBuilder().append("1").append(".")
						.append(interconnPortComboBox.getValue().toString()).toString();
				entry = hmRingCouplingTable.getOrCreateEntry( new Oid( oidEntry ) );
				entry.writeValue( "hmRingCplRowStatus", new Integer( ROWSTATUS_NOTINSERVICE ) );
				refreshTable( new MibTable[] { hmRingCouplingTable } );
			}

			if( hmRingCouplingTable.getNoOfEntries() != 0 )
			{
				entry = hmRingCouplingTable.getEntryAtIndex( 0 );

				// Takes the row out of service before any column changes; it becomes active again
				// only at the end, and only when operation is on.
				entry.writeValue( "hmRingCplRowStatus", new Integer( ROWSTATUS_NOTINSERVICE ) );
				// For rows created here, the interconnection ifIndex is part of the row index. A
				// changed port therefore destroys the row and creates one under the new index,
				// which getEntryAtIndex(0) picks up after the refresh.
				if( !interconnPortComboBox.getValue().equals( (Integer)entry.getValue( "hmRingCplInterconnIfIndex" ) ) )
				{
					// IfIndex hat sich geaendert :-(
					entry.writeValue( "hmRingCplRowStatus", new Integer( ROWSTATUS_DELETE ) );
					String oidEntry = new StringBuilder().append("1").append(".")
							.append(interconnPortComboBox.getValue().toString()).toString();
					entry = hmRingCouplingTable.getOrCreateEntry( new Oid( oidEntry ) );
					entry.writeValue( "hmRingCplRowStatus", new Integer( ROWSTATUS_NOTINSERVICE ) );
					refreshTable( new MibTable[] { hmRingCouplingTable } );
					entry = hmRingCouplingTable.getEntryAtIndex( 0 );
				}

				// Links count as ONE unless extended redundancy is selected, and coupling counts
				// as NET unless ring is selected, hidden selections included.
				Integer newHmRingCplCouplingLinks = bothLinesYes.isSelected() ? new Integer( LINKS_BOTH ) : new Integer( LINKS_ONE );
				if( !newHmRingCplCouplingLinks.equals( (Integer)entry.getValue( "hmRingCplCouplingLinks" ) ) )
				{
					entry.writeValue( "hmRingCplCouplingLinks", newHmRingCplCouplingLinks );
				}

				Integer cplModeAsInt = cplModeRing.isSelected() ? new Integer( CPL_RING ) : new Integer( CPL_NET );
				if( !cplModeAsInt.equals( (Integer)entry.getValue( "hmRingCplNetCoupling" ) ) )
				{
					entry.writeValue( "hmRingCplNetCoupling", cplModeAsInt );
				}
				
				// wir brauchen die derzeitigen SNMP-Control-Zustaende immer:
				// => sormeln wir sie hier mal zusammen:
				int hmRingCplControlMode = ((Integer)entry.getValue("hmRingCplControlMode")).intValue();
				
				boolean soundCC_is_simple = false;
				boolean soundCC_is_inband = (hmRingCplControlMode == CTRLMODE_INBAND);
				boolean soundCC_is_outband = (hmRingCplControlMode == CTRLMODE_OUTBAND);
				
				// wir muessen wissen, welche CC-Zustaende geschrieben werden sollen:
				Integer cntlMode = (isLocalDesired()) ? new Integer(CTRLMODE_LOCAL) : (isCtrlPortDesired()) ? new Integer( CTRLMODE_OUTBAND )
						: new Integer( CTRLMODE_INBAND );

				boolean want_inband = (cntlMode.intValue() == CTRLMODE_INBAND);
				boolean want_outband = (cntlMode.intValue() == CTRLMODE_OUTBAND);

				// Control mode follows the constellation: one-device writes LOCAL (4), either
				// control button OUTBAND (1), and the plain master and slave buttons INBAND (2).
				// It is written only when it differs from the current value.
				if (!soundCC_is_simple && (cntlMode.intValue() != hmRingCplControlMode))
				{
					// wir mussen ueber eine CC-Zustandsabfrage hinaus aktiv werden => Control-Mode aendern!
					entry.writeValue( "hmRingCplControlMode", cntlMode );
				}

				// Master buttons write SLAVEOFF and every other constellation SLAVEON; together
				// with the control mode, this round-trips through the decoding in updateGui.
				Integer moduleMode = (isMasterDesired()) ? new Integer( MODE_SLAVEOFF ) : new Integer( MODE_SLAVEON );
				if( moduleMode != null && !moduleMode.equals( (Integer)entry.getValue("hmRingCplMode") ) )
				{
					entry.writeValue( "hmRingCplMode", moduleMode );
				}

				// respective partner port
				if( isLocalDesired() )
				{
					Integer ptrPortIfIdx = partnerInterconnPortComboBox.getValue();
					if( !ptrPortIfIdx.equals( (Integer)entry.getValue( "hmRingCplPartnerInterconnIfIndex" ) ) )
					{
						entry.writeValue( "hmRingCplPartnerInterconnIfIndex", ptrPortIfIdx );
					}
				}

				if( isCtrlPortDesired() )
				{
					Integer ctrlPortIfIdx = controlPortComboBox.getValue();
					if( !ctrlPortIfIdx.equals( (Integer)entry.getValue( "hmRingCplControlIfIndex" ) ) )
					{
						entry.writeValue( "hmRingCplControlIfIndex", ctrlPortIfIdx );
					}
				}

				// Activation comes last, so the row goes live with all new values in place.
				if( funcOn.isSelected() )
				{
					entry.writeValue( "hmRingCplRowStatus", new Integer( ROWSTATUS_ACTIVE ) );
				}
			}
		}
		catch( Exception e )
		{
			isReloadAfter = false;
			throw new IllegalArgumentException( e );
		}
		if( isReloadAfter )
		{
			loadSynchronAfterXmsec( RELOAD_DELAY );
		}
	}

	/**
	 * Returns a button that, through the data panel's background runner, destroys the
	 * ring-coupling row at index 0 if one exists. Afterwards it starts an asynchronous LOAD so
	 * that the panel redraws from the agent.
	 */
	public JButton getDeleteButton( final DataPanel dp )
	{
		JButton sysRestart = new JButton( Dialog2Utilities.getString( "dialog.ringcoupling.button.delete" ) );
		sysRestart.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae2 )
			{
				dp.runInBackground( new DataPanel.AbstractBackgroundRunner<Void>( getDataPanel() )
				{

					public Void doInBackground() throws Exception
					{
						refreshTable( new MibTable[] { hmRingCouplingTable } );
						if( hmRingCouplingTable.getNoOfEntries() != 0 )
						{
							MibTableEntry entry = hmRingCouplingTable.getEntryAtIndex( 0 );
							entry.writeValue( "hmRingCplRowStatus", new Integer( ROWSTATUS_DELETE ) );
						}
						return null;
					}

					// The reload runs in done, after the destroy has been written.
					public void done( Void result )
					{
						dp.doOperation( Operation.LOAD, SNMPContainer.Mode.ASYNCHRON );
					}
				} );
			}
		} );
		return sysRestart;
	}

	/**
	 * Handles every constellation choice, the hidden cfgNotSel included. It presets operation on,
	 * ring coupling and both links, then recomputes visibility, enablement, port-role texts and
	 * the highlight border.
	 */
	public void actionPerformed( ActionEvent e )
	{
		String actionCommand = e.getActionCommand();
		Object o = e.getSource();

		if( actionCommand.equals( "chooseConstellation" ) )
		{
			funcOn.setSelected( true );
			cplModeRing.setSelected( true );
			bothLinesYes.setSelected( true );
			Vector setVisible = new Vector();
			Vector unsetVisible = new Vector();
			Vector setEnabled = new Vector();
			Vector unsetEnabled = new Vector();

			// Starts from everything shown and enabled, then collects what to hide or disable. The
			// one-device setup hides the IP widgets; any other constellation hides the partner
			// combo.
			setVisible.addAll( partnerPortHideList );
			setVisible.addAll( ipAddrHideList );

			setEnabled.addAll( allDisableObjs );

			if( cfgNotSel.isSelected() )
			{
				unsetEnabled.addAll( allDisableObjs );
			}
			else
			{
				if( isLocalDesired() )
				{
					unsetVisible.addAll( ipAddrHideList );
				}
				else
				{
					unsetVisible.addAll( partnerPortHideList );
				}

				if( !isCtrlPortDesired() )
				{
					unsetEnabled.addAll( ctrlPortHideList );
				}

				if( isRS2_7() )
				{
					unsetEnabled.addAll( rs2_7DisableObjs );
				}
			}

			// Removing the unset lists from the set lists makes hiding and disabling win for any
			// widget that is in both. For example, with the one-device setup, setVisible keeps
			// only the partner combo while the two IP widgets end up hidden.
			setVisible.removeAll( unsetVisible );
			unsetVisible.removeAll( setVisible );
			setEnabled.removeAll( unsetEnabled );
			unsetEnabled.removeAll( setEnabled );

			setObjsVisible( setVisible, true );
			setObjsVisible( unsetVisible, false );
			setObjsEnabled( setEnabled, true );
			setObjsEnabled( unsetEnabled, false );

			// isMasterDesired is false for cfgNotSel, so the cleared state shows the slave-role
			// texts.
			if( isMasterDesired() )
			{
				interconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.primary" ) );
				partnerInterconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.redundant" ) );
			}
			else
			{
				interconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.redundant" ) );
				partnerInterconnPortMode.setText( Dialog2Utilities.getString( "dialog.ringcoupling.text.primary" ) );
			}

			// Every panel returns to its resting border before the event source's panel gets
			// selectedBrd. cfgNotSel has no panel, so after it no panel is highlighted.
			oneDevCfgPnl.setBorder( oneDevCfgBrd );
			twoDevCfgMasterPnl.setBorder( twoDevCfgMasterBrd );
			twoDevCfgSlavePnl.setBorder( twoDevCfgSlaveBrd );
			if( twoDevCfgMasterCtrlPnl != null )
			{
				twoDevCfgMasterCtrlPnl.setBorder( twoDevCfgMasterCtrlBrd );
			}
			if( twoDevCfgSlaveCtrlPnl != null )
			{
				twoDevCfgSlaveCtrlPnl.setBorder( twoDevCfgSlaveCtrlBrd );
			}
			Object myPanel = cfgPanelViaBtnHash.get( o );
			if( myPanel != null && myPanel instanceof JComponent )
			{
				((JComponent)myPanel).setBorder( selectedBrd );
			}
			// Re-applied because setObjsEnabled above re-enabled funcOn and funcOff as part of
			// allDisableObjs.
			checkDipSwitchState();

		}
	}

	/**
	 * Press, exit and enter restyle only the panels of enabled, unselected buttons. Exceptions,
	 * such as a cast failure or a source without a mapped panel, are swallowed.
	 */
	public void mousePressed( MouseEvent e )
	{
		try
		{
			Object o = e.getSource();
			AbstractButton btn = (AbstractButton)o;
			if( btn.isEnabled() && !btn.isSelected() )
			{
				((JComponent)cfgPanelViaBtnHash.get( o )).setBorder( loweredBrd );
			}
		}
		catch( Exception e2 )
		{
		}
	}

	/**
	 * Exit restores the panel's own etched border stored in cfgBorderViaBtnHash.
	 */
	public void mouseExited( MouseEvent e )
	{
		try
		{
			Object o = e.getSource();
			AbstractButton btn = (AbstractButton)o;
			if( btn.isEnabled() && !btn.isSelected() )
			{
				((JComponent)cfgPanelViaBtnHash.get( o )).setBorder( (Border)cfgBorderViaBtnHash.get( o ) );
			}
		}
		catch( Exception e2 )
		{
		}
	}

	public void mouseEntered( MouseEvent e )
	{
		try
		{
			Object comp = e.getSource();
			AbstractButton btn = (AbstractButton)comp;
			if( btn.isEnabled() && !btn.isSelected() )
			{
				((JComponent)cfgPanelViaBtnHash.get( comp )).setBorder( raisedBrd );
			}
		}
		catch( Exception e2 )
		{
		}
	}

	/**
	 * Checks in order and reports only the first problem. The checks are: no constellation
	 * selected; one-device setup with the same interconnection and partner port; or, when isRS2_7
	 * is false, a control constellation with the same interconnection and control port. It shows
	 * dialogs, so it runs on the event dispatch thread.
	 */
	private boolean isInputValid()
	{
		assert EventQueue.isDispatchThread();
		boolean isOK = true;
		if( cfgNotSel.isSelected() )
		{
			showMessageDialog( "dialog.ringcoupling.error.noConfigurationSelected.text" );
			isOK = false;
		}
		else if( isLocalDesired() && areValuesEqual( interconnPortComboBox, partnerInterconnPortComboBox ) )
		{
			// Interconnection-Port & partnr. Interconnection-Port sind dann gleich
			showMessageDialog( "dialog.ringcoupling.error.couplingAndPartnerPortEqual.text" );
			isOK = false;
		}
		else if( isCtrlPortDesired() && (!isRS2_7())
				&& areValuesEqual( interconnPortComboBox, controlPortComboBox ) )
		{
			// Interconnection-Port & switchable Port sind dann gleich
			showMessageDialog( "dialog.ringcoupling.error.couplingAndControlPortEqual.text" );
			isOK = false;
		}
		return isOK;
	}

	private void showMessageDialog( String str )
	{
		OptionPane.showMessageDialog( mainPanel, Dialog2Utilities.getString( str ), Dialog2Utilities
				.getString( "global.string.error" ), JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Null-safe selection check that returns false for a null button.
	 */
	private boolean isSelected( JToggleButton toggleButton )
	{
		return toggleButton != null ? toggleButton.isSelected() : false;
	}

	/**
	 * Compares the two combos' interface indexes with equals, so the first combo must hold a
	 * value.
	 */
	private boolean areValuesEqual( ComboBoxEditor comboBoxEditor1, ComboBoxEditor comboBoxEditor2 )
	{
		return comboBoxEditor1.getValue().equals( comboBoxEditor2.getValue() );
	}

	/**
	 * True only for the one-device constellation; it selects LOCAL control and the partner-port
	 * write.
	 */
	private boolean isLocalDesired()
	{
		return oneDevCfg.isSelected();
	}

	/**
	 * Covers both master constellations, plain and with control port.
	 */
	private boolean isMasterDesired()
	{
		return twoDevCfgMaster.isSelected() || isSelected( twoDevCfgMasterCtrl );
	}

	/**
	 * Covers both control-port constellations, master and slave.
	 */
	private boolean isCtrlPortDesired()
	{
		return isSelected( twoDevCfgMasterCtrl ) || isSelected( twoDevCfgSlaveCtrl );
	}

	/**
	 * True when the first system row's hmSysProduct lies in 1 to 9; for example, 7 gives true and
	 * 10 gives false. It is false when setAgent has not yet created the system table or the value
	 * is null.
	 */
	private boolean isRS2_7()
	{
		if( hmSystemTable != null )
		{
			Integer platformKey = (Integer)hmSystemTable.getEntryAtIndex( 0 ).getValue( "hmSysProduct" );
			// Produkt gehoert zu RS2-7XX
			if( platformKey != null && (platformKey.intValue() >= 1 && platformKey.intValue() < 10))
			{
				return true;
			}
		}
		return false;
	}

	private void clickButton( JToggleButton btn )
	{
		if( btn != null )
		{
			btn.doClick();
		}
	}

	private void setTextVal( JTextComponent jtf, String str )
	{
		if( jtf != null )
		{
			jtf.setText( str );
		}
	}

	/**
	 * Sets visibility on each JComponent in the vector and skips any other entry; a null vector is
	 * ignored.
	 */
	private void setObjsVisible( Vector vectObjs, boolean visible )
	{
		if( vectObjs != null )
		{
			for( int i = 0; i < vectObjs.size(); i++ )
			{
				Object o = vectObjs.elementAt( i );
				if( o instanceof JComponent )
				{
					((JComponent)o).setVisible( visible );
				}
			}
		}
	}

	/**
	 * Sets the enabled flag on each JComponent in the vector and skips any other entry; a null
	 * vector is ignored.
	 */
	private void setObjsEnabled( Vector vectObjs, boolean enabled )
	{
		if( vectObjs != null )
		{
			for( int i = 0; i < vectObjs.size(); i++ )
			{
				Object o = vectObjs.elementAt( i );
				if( o instanceof JComponent )
				{
					((JComponent)o).setEnabled( enabled );
				}
			}
		}
	}

	/**
	 * Must precede any load or write. It binds the agent and builds the system table (hmSysProduct
	 * only) and the ring-coupling table with every column this panel reads or writes. It also
	 * fetches the converter the port combos use.
	 */
	public void setAgent(AgentModel model) throws AttributeNotDefinedException
	{
		agent = model;

		hmSystemTable = new DefaultMibTable( agent, new String[] { "hmSysProduct" } );

		hmRingCouplingTable = new DefaultMibTable( agent, new String[] { "hmRingCplInterconnGroupID",
				"hmRingCplInterconnIfIndex", "hmRingCplInterconnIfOpState", "hmRingCplControlGroupID",
				"hmRingCplControlIfIndex", "hmRingCplControlIfOpState", "hmRingCplControlMode", "hmRingCplPartnerIpAddr",
				"hmRingCplPartnerInterconnGroupID", "hmRingCplPartnerInterconnIfIndex", "hmRingCplPartnerInterconnIfOpState",
				"hmRingCplOperState", "hmRingCplMode", "hmRingCplRowStatus", "hmRingCplConfigOperState",
				"hmRingCplCouplingLinks", "hmRingCplExtendedDiag", "hmRingCplNetCoupling", "hmRingCplConfigSource" } );
		ifIndexConverter = agent.getIfIndexConverter();
	}

	/**
	 * Reports the data as modified on every call.
	 */
	public boolean isDataModified()
	{
		// TODO Do a check for modifying data.
		return true;
	}

	public void mouseClicked( MouseEvent e )
	{
	}

	public void mouseReleased( MouseEvent e )
	{
	}

	/**
	 * Cancels a WRITE when isInputValid fails; other operations pass unchanged.
	 */
	protected void preAction1( SNMPContainer.Action action )
	{
		switch( action.getOperation() )
		{
			case WRITE:
				if( !isInputValid() )
				{
					action.setDoAction( false );
				}
				break;
			default:
				break;
		}
	}

	/**
	 * LOAD first collects interface indexes through the filter that Dialog2Utilities builds, then
	 * refreshes the MIB data; WRITE runs writeSynchron, and other operations do nothing.
	 */
	protected void doAction1( SNMPContainer.Action action ) throws Exception
	{
		switch( action.getOperation() )
		{
			case WRITE:
				writeSynchron();
				break;
			case LOAD:
				ifIndexList = Dialog2Utilities.getIfIndexList( agent, Dialog2Utilities
						.createVlanOtherMemberOfLAGAndLAGFilter() );
				loadSynchron();
				break;
		}
	}

	/**
	 * After LOAD, the three combos get the same port entries, a port converter and editability
	 * before updateGui sets their values from the row.
	 */
	protected void postAction1( SNMPContainer.Action action )
	{
		switch( action.getOperation() )
		{
			case LOAD:
				List entries = BaseDialogUtilities.createPortList( ifIndexList, ifIndexConverter );
				interconnPortComboBox.setEntryList( entries );
				interconnPortComboBox.setConverter( new ComboBoxConverter.PortConverter( ifIndexConverter ) );
				interconnPortComboBox.setEditable( true );

				partnerInterconnPortComboBox.setEntryList( entries );
				partnerInterconnPortComboBox.setConverter( new ComboBoxConverter.PortConverter( ifIndexConverter ) );
				partnerInterconnPortComboBox.setEditable( true );

				controlPortComboBox.setEntryList( entries );
				controlPortComboBox.setConverter( new ComboBoxConverter.PortConverter( ifIndexConverter ) );
				controlPortComboBox.setEditable( true );

				updateGui();
				break;
		}
	}

	/**
	 * Returns the panel built in initGUI, which also serves as the parent of the error dialogs.
	 */
	public Container getComponent()
	{
		return mainPanel;
	}

}
