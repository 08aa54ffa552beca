/*
 * Draws a device as a DeviceImage in a panel with no layout manager and lays one IfMauViewPanel
 * per port over it at zoom-scaled absolute positions. setAgent must run before showValues, since
 * it stores the agent and fetches the system, system group and module tables. showValues rebuilds
 * the image for the current product, clears modules and hides port panels, then walks the module
 * table under its lock, creating port panels from the subclass's port coordinates, and finally
 * refreshes every port panel. Subclasses supply the layouts and image and must have vp non-null
 * before showValues.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Iterator;

import javax.swing.JPanel;

public abstract class AbstractImagePanel extends JPanel implements AgentModelViewer {

	protected JPanel imagePanel;
	protected DeviceImage deviceImage;

	private MibTable hmSystemTable;
	protected MibTable sysModuleTable;
	protected MibTableEntry hmSysGroupEntry;

	/**
	 * Indexed by port number minus one, so it must be long enough for the highest port on the
	 * highest module.
	 */
	protected IfMauViewPanel[] vp;
	protected AgentModel agent;
	/**
	 * Port numbers run on across modules: module n starts at port 1 + (n - 1) * maxPortPerModule.
	 */
	protected int maxPortPerModule;
	protected double zoomfactor;

	public AbstractImagePanel() {
		super();
		initGUI();
	}

	protected abstract int getPortCount();

	protected abstract int[][] getPortPosition( int product, int modType, int module );

	protected abstract DeviceImage getDeviceImage( int sysProduct, String detail );

	private void initGUI() {
		setLayout( new BorderLayout() );

		// No layout manager, so port panels can be placed with setBounds.
		add( "Center", imagePanel = new JPanel( (LayoutManager) null ) );
		// Installing a placeholder here means deviceImage is non-null from construction on.
		setDrawingArea( new NullDeviceImage() );
	}


	protected void setDrawingArea( DeviceImage newDrawingArea ) {
		if ( deviceImage != null )
			imagePanel.remove( deviceImage.getComponent() );

		deviceImage = newDrawingArea;
		imagePanel.add( deviceImage.getComponent() );

		imagePanel.setPreferredSize( deviceImage.getComponent().getPreferredSize() );
		imagePanel.invalidate();
		imagePanel.repaint();
	}

	@Override
	public void load() {
	}


	@Override
	public void destroy() {
	}


	private void setHmSystemTable( MibTable hmSystemTable ) {
		this.hmSystemTable = hmSystemTable;
	}


	private void setHmSysGroupEntry( MibTableEntry hmSysGroupEntry ) {
		this.hmSysGroupEntry = hmSysGroupEntry;
	}


	/**
	 * Clears modules 1 to the product's capacity from the image; if the system row lacks
	 * hmSysProduct the method returns before hiding any port panels.
	 */
	protected void deleteModule() {
		if ( getHmSystemEntry() != null ) {
			Integer sysProduct = (Integer) getHmSystemEntry().getValue( "hmSysProduct" );
			if ( sysProduct == null )
				return;

			int moduleCapacity = HmProduct.getModuleCapacity( sysProduct );

			for ( int i = 0; i < moduleCapacity; ++i ) {
				deviceImage.deleteModule( i + 1 );
			}
		}

		if ( vp != null ) {
			for ( int i = 0; i < vp.length; ++i ) {
				if ( vp[i] != null ) {
					vp[i].setVisible( false );
				}
			}
		}
	}


	@Override
	public void setAgent( AgentModel agent ) {
		this.agent = agent;

		setHmSystemTable( agent.getTable( "hmSystemTable" ) );
		// The system group row is fetched, or created if absent, at index 1.
		setHmSysGroupEntry( agent.getTable( "hmSysGroupEntry" ).getOrCreateEntry( new Oid( 1 ) ) );

		sysModuleTable = agent.getTable( "hmSysModuleEntry" );


	}


	protected void showModule( MibTableEntry module ) {
		Integer modType = (Integer) module.getValue( "hmSysModType" );
		if ( modType == null || getSysProduct() == null )
			return;

		Oid modIndex = module.getIndex();
		// The module number is the last node of the row's index.
		int moduleNumber = (int) modIndex.getNodeAt( modIndex.getSize() - 1 );

		if ( module.containsAttributeName( "hmSysModStatus" ) ) {
			Integer modStatus = (Integer) module.getValue( "hmSysModStatus" );
			Integer modAdminState = (Integer) module.getValue( "hmSysModAdminState" );
			Integer numOfPorts = (Integer) module.getValue( "hmSysModNumOfPorts" );

			if ( modStatus != null ) {
				// The module counts as enabled only when its admin state equals ENABLED; a null
				// admin state shows as disabled.
				deviceImage.showModule( modType, moduleNumber, modStatus, Integer.valueOf( HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_ADMINSTATE.ENABLED ).equals( modAdminState ), numOfPorts );

				Integer numberPorts = (Integer) module.getValue( "hmSysModNumOfPorts" );
				modIndex = module.getIndex();
				moduleNumber = (int) modIndex.getNodeAt( modIndex.getSize() - 1 );
				// Example: module 3 with maxPortPerModule 8 gives start port 17 and offset 16, so
				// ports 17 to 16 + portPosition.length fill vp[16] upward.
				int startPortNumber = 1 + ( moduleNumber - 1 ) * maxPortPerModule;

				int portNumber = startPortNumber;

				int[][] portPosition = getPortPosition( getSysProduct(), modType, moduleNumber );
				int offset = startPortNumber - 1;

				if ( portPosition != null )
					for ( int i = portNumber - 1; ( i - offset ) < portPosition.length; ++i ) {
						// A panel already in a slot is removed first, so repeated showValues calls
						// do not stack panels.
						if ( vp[i] != null ) {
							imagePanel.remove( vp[i] );
							vp[i] = null;
						}

						vp[i] = createIfMauViewPanel();
						vp[i].setIndex( i + 1, 1 );
						vp[i].setAgent( agent );

						// Index 0 puts the port panel in front of the device image.
						imagePanel.add( vp[i], 0 );
						// Position is scaled by zoomfactor but the 16 by 16 size is not.
						vp[i].setBounds(
								(int) ( portPosition[i - offset][0] * zoomfactor ),
								(int) ( portPosition[i - offset][1] * zoomfactor ),
								16, 16 );
					}
			}
		}
	}


	@Override
	public void showValues() {
		checkImage();
		deleteModule();

		Iterator it = sysModuleTable.getIterator();
		// Module drawing and the refresh of all port panels happen while holding the table's lock.
		synchronized ( sysModuleTable.getTableLock() ) {
			while ( it.hasNext() ) {
				MibTableEntry module = (MibTableEntry) it.next();
				showModule( module );
			}

			for ( int i = 0; i < vp.length; ++i ) {
				if ( vp[i] != null ) {
					vp[i].updateDisplay();
				}
			}
		}
	}


	protected IfMauViewPanel createIfMauViewPanel() {
		return new IfMauViewPanel();
	}


	/**
	 * The system row sits at index 0; a MibTableEntryException yields null, which callers treat as
	 * no known product.
	 */
	private MibTableEntry getHmSystemEntry() {
		try {
			return hmSystemTable.getEntry( new Oid( 0 ) );
		} catch ( MibTableEntryException e ) {

		}

		return null;
	}

	protected Integer getSysProduct() {
		return ( getHmSystemEntry() == null ? null : (Integer) getHmSystemEntry().getValue( "hmSysProduct" ) );
	}

	protected void checkImage() {
		Integer sysProduct = getSysProduct();

		if ( sysProduct != null ) {
			// removeAll drops port panels as well as the old image before the new image for the
			// product is installed.
			imagePanel.removeAll();
			setDrawingArea( getDeviceImage( sysProduct, null ) );
		}
	}
}
