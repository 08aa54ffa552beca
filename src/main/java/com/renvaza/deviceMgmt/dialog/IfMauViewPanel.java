/*
 * Shows one switch port as an indicator whose link, admin, speed, duplex, auto-negotiation,
 * router, blocking and link-aggregation state is read from tables of an AgentModel. A caller sets
 * the port with setIndex and the agent with setAgent. updateDisplay then looks up the port's rows
 * in several MIB tables, maps their raw values to the small codes the IfMauIndicator setters take,
 * and repaints. The update steps run in a fixed order, and later steps overwrite values set by
 * earlier ones, so the speed from ifXEntry wins over ifEntry and a LAG's forwarding state wins
 * over the port's own.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.net.InetAddress;

import javax.swing.SwingConstants;

/**
 * This class displays the port configuration
 * 
 */
public class IfMauViewPanel extends IfMauIndicator {

	/**
	 * Serial version UID
	 */
	public static final long serialVersionUID = 6009599004426267490L;

	/**
	 * array of full duplex OIDs of Mau entries
	 */
	private static final Oid[] FULL_DUPLEX = {
			/* dot3MauType... */
			new Oid("1.3.6.1.2.1.26.4.11"),
			new Oid("1.3.6.1.2.1.26.4.13"),
			new Oid("1.3.6.1.2.1.26.4.16"),
			new Oid("1.3.6.1.2.1.26.4.18"),
			new Oid("1.3.6.1.2.1.26.4.20"),
			new Oid("1.3.6.1.2.1.26.4.22"),
			new Oid("1.3.6.1.2.1.26.4.24"),
			new Oid("1.3.6.1.2.1.26.4.26"),
			new Oid("1.3.6.1.2.1.26.4.30"),
			new Oid("1.3.6.1.2.1.26.4.31"),
			new Oid("1.3.6.1.2.1.26.4.32"),
			new Oid("1.3.6.1.2.1.26.4.33"),
			new Oid("1.3.6.1.2.1.26.4.34"),
			new Oid("1.3.6.1.2.1.26.4.35"),
			new Oid("1.3.6.1.2.1.26.4.36"),
			new Oid("1.3.6.1.2.1.26.4.37"),
			new Oid("1.3.6.1.2.1.26.4.38"),
			new Oid("1.3.6.1.2.1.26.4.39"),
			new Oid("1.3.6.1.2.1.26.4.40")
	};

	/**
	 * array of half duplex OIDs of Mau entries
	 */
	private static final Oid[] HALF_DUPLEX = {
			/* dot3MauType... */
			new Oid("1.3.6.1.2.1.26.4.10"),
			new Oid("1.3.6.1.2.1.26.4.12"),
			new Oid("1.3.6.1.2.1.26.4.15"),
			new Oid("1.3.6.1.2.1.26.4.17"),
			new Oid("1.3.6.1.2.1.26.4.21"),
			new Oid("1.3.6.1.2.1.26.4.23"),
			new Oid("1.3.6.1.2.1.26.4.25"),
			new Oid("1.3.6.1.2.1.26.4.29")
	};

	/**
	 * abstracted agent
	 */
	private AgentModel agent;

	/**
	 * ifindex
	 */
	protected Oid ifIndex;

	/**
	 * ifmauindex
	 */
	private Oid ifMauIndex;

	/**
	 * if port parameters should be visible on the port itself
	 */
	private boolean showConnectionParameter = false;

	/**
	 * When true, speed comes from the ifMauType of the port's first MAU (index ifIndex.1), mapped
	 * through MAU_TYPES, instead of from ifSpeed and ifHighSpeed.
	 */
	private boolean useMauVariables = false;

	/**
	 * Maps each MAU type, compared by its dotted string form, to a speed in megabits as
	 * ifHighSpeed uses them (10, 100, 1000, 10000); the "0.0" and "0.1" rows and any OID not
	 * listed give -1.
	 */
	private static final String[][] MAU_TYPES = {
			// speed, Mau-OID
			{ "-1", "0.0" }, { "10", "1.3.6.1.2.1.26.4.1" }, { "10", "1.3.6.1.2.1.26.4.2" },
			{ "10", "1.3.6.1.2.1.26.4.3" }, { "10", "1.3.6.1.2.1.26.4.4" }, { "10", "1.3.6.1.2.1.26.4.5" },
			{ "10", "1.3.6.1.2.1.26.4.6" }, { "10", "1.3.6.1.2.1.26.4.7" }, { "10", "1.3.6.1.2.1.26.4.8" },
			{ "10", "1.3.6.1.2.1.26.4.9" }, { "10", "1.3.6.1.2.1.26.4.10" }, { "10", "1.3.6.1.2.1.26.4.11" },
			{ "10", "1.3.6.1.2.1.26.4.12" }, { "10", "1.3.6.1.2.1.26.4.13" }, { "100", "1.3.6.1.2.1.26.4.14" },
			{ "100", "1.3.6.1.2.1.26.4.15" }, { "100", "1.3.6.1.2.1.26.4.16" }, { "100", "1.3.6.1.2.1.26.4.17" },
			{ "100", "1.3.6.1.2.1.26.4.18" }, { "100", "1.3.6.1.2.1.26.4.19" }, { "100", "1.3.6.1.2.1.26.4.20" },
			{ "1000", "1.3.6.1.2.1.26.4.21" }, { "1000", "1.3.6.1.2.1.26.4.22" }, { "1000", "1.3.6.1.2.1.26.4.23" },
			{ "1000", "1.3.6.1.2.1.26.4.24" }, { "1000", "1.3.6.1.2.1.26.4.25" }, { "1000", "1.3.6.1.2.1.26.4.26" },
			{ "1000", "1.3.6.1.2.1.26.4.27" }, { "1000", "1.3.6.1.2.1.26.4.28" }, { "1000", "1.3.6.1.2.1.26.4.29" },
			{ "1000", "1.3.6.1.2.1.26.4.30" }, { "10000", "1.3.6.1.2.1.26.4.31" }, { "10000", "1.3.6.1.2.1.26.4.32" },
			{ "10000", "1.3.6.1.2.1.26.4.33" }, { "10000", "1.3.6.1.2.1.26.4.34" }, { "10000", "1.3.6.1.2.1.26.4.35" },
			{ "10000", "1.3.6.1.2.1.26.4.36" }, { "10000", "1.3.6.1.2.1.26.4.37" }, { "10000", "1.3.6.1.2.1.26.4.38" },
			{ "10000", "1.3.6.1.2.1.26.4.39" }, { "10000", "1.3.6.1.2.1.26.4.40" }, { "-1", "0.1" } };

	/**
	 * constructor
	 * 
	 * @param showConnectionParameter if port parameters should be visible on the
	 *                                port itself
	 */
	public IfMauViewPanel(boolean showConnectionParameter, boolean useMauVariables, boolean showForwardingState) {
		// showForwardingState is inherited from IfMauIndicator and is set here before any display
		// update.
		this.showConnectionParameter = showConnectionParameter;
		this.showForwardingState = showForwardingState;
		this.useMauVariables = useMauVariables;

		// adjust text alignment of icon label
		if (isShowConnectionParameter()) {
			// Places the parameter text under the icon, centred and with no gap, so the port's
			// values appear below it.
			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);
			setIconTextGap(0);
		}
	}

	/**
	 * constructor
	 * 
	 * @param showConnectionParameter if port parameters should be visible on the
	 *                                port itself
	 */
	public IfMauViewPanel(boolean showConnectionParameter, boolean useMauVariables) {
		// The forwarding state is shown by default.
		this(showConnectionParameter, useMauVariables, true);
	}

	/**
	 * constructor
	 * 
	 * @param showConnectionParameter if port parameters should be visible on the
	 *                                port itself
	 */
	public IfMauViewPanel(boolean showConnectionParameter) {
		this(showConnectionParameter, false);
	}

	/**
	 * Defaults to no parameters on the port, ifSpeed and ifHighSpeed for speed, and a visible
	 * forwarding state.
	 */
	public IfMauViewPanel() {
		this(false);
	}

	/**
	 * @return StringBuffer
	 */
	public StringBuffer superBuildToolTipText(StringBuffer buffer) {
		// Lets callers reach the IfMauIndicator tooltip text directly, skipping the port line that
		// this class's override adds.
		return super.buildToolTipText(buffer);
	}

	/**
	 * build tool tip text
	 * 
	 * @param buffer buffer
	 */
	protected StringBuffer buildToolTipText(StringBuffer buffer) {
		// display port number
		buffer.append("Port: " + this.agent.getIfIndexConverter().getPortID((int) this.ifIndex.getLastNode()));
		buffer.append("\n");
		// The port line comes first, then the indicator's own text; ifIndex and agent must be set,
		// since both are dereferenced, and the port ID comes from the agent's converter given the
		// last node of ifIndex, e.g. ifIndex 5 yields getPortID(5).
		return superBuildToolTipText(buffer); // call super method
	}

	/**
	 * @return if port parameters should be visible on the port itself
	 */
	private boolean isShowConnectionParameter() {
		return this.showConnectionParameter;
	}

	/**
	 * set agent
	 * 
	 * @param agent agent
	 */
	public void setAgent(AgentModel agent) {
		// The assert runs only with assertions enabled; the agent is stored and the display
		// refreshed at once, which does nothing until setIndex has been called.
		assert (agent != null);
		this.agent = agent;
		updateDisplay();
	}

	/**
	 * set port index
	 * 
	 * @param ifIndex ifindex
	 * @param ifMauIndex ifmauindex
	 */
	public void setIndex(int ifIndex, int ifMauIndex) {
		// Both indexes are rebuilt together, e.g. setIndex(3, 1) gives ifIndex "3" and ifMauIndex
		// "3.1"; the display is not refreshed here, so call updateDisplay or setAgent afterwards.
		this.ifIndex = new Oid(ifIndex);
		this.ifMauIndex = new Oid(new int[] { ifIndex, ifMauIndex });
	}

	/**
	 * update value display according to current agent information data
	 */
	public void updateDisplay() {
		// Nothing happens until an agent and the index exist; setIndex sets both Oids together.
		if (this.agent != null && (this.ifIndex != null || this.ifMauIndex != null)) {
			updateIpInterfaceEntry();
			// The order matters: updateIfXEntry runs after updateIfEntry and overwrites its speed
			// when both rows exist, and updateLAG runs after updateBlockingState so that a LAG
			// member takes the LAG's forwarding state.
			updateIfEntry();
			updateIfXEntry();
			updateIfMauEntry();
			updateIfMauAutoNegEntry();
			updateBlockingState();
			updateLAG();

			repaint();
		}
	}

	/**
	 * Finds the row of hmAgentLagDetailedConfigEntry whose hmAgentLagDetailedIfIndex equals this
	 * port's ifIndex. A member gets the LAG's port ID as its label and the STP forwarding state of
	 * the LAG's own interface; a non-member gets an empty label and keeps the blocking state set
	 * earlier.
	 */
	private void updateLAG() {
		try {
			MibTableEntry entry = null;
			try {
				// A failed lookup leaves entry null, which is treated as not being a member.
				entry = this.agent.getTable("hmAgentLagDetailedConfigEntry")
						.getEntry("hmAgentLagDetailedIfIndex", new Integer((int) this.ifIndex.getLastNode()));
			} catch (MibTableEntryException e) {
			}

			setLAGMemberPort(entry != null);
			setLAGPort(
					entry == null ? ""
							: agent.getIfIndexConverter().getPortID(
									((Integer) entry.getValue("hmAgentLagDetailedLagIndex")).intValue()));

			if (entry != null) {
				// Reads the forwarding state at the LAG's ifIndex, not the member's; if this
				// lookup throws MibTableEntryException, the outer catch skips it and the earlier
				// blocking state stays.
				Integer forwardingState = (Integer) this.agent.getTable("hmAgentStpMstPortEntry")
						.getEntry("ifIndex", (Integer) entry.getValue("hmAgentLagDetailedLagIndex"))
						.getValue("hmAgentStpMstPortForwardingState");

				if (forwardingState == null) {
					setBlocking(-1);
				} else {
					setBlocking(forwardingState.intValue());
				}
			}
		} catch (AttributeNotDefinedException e) {
			// A missing attribute definition is turned into an unchecked exception, so it
			// propagates out of updateDisplay.
			throw new RuntimeException();
		} catch (MibTableEntryException e) {
		}
	}

	/**
	 * update the ip address and router mode
	 */
	private void updateIpInterfaceEntry() {
		// Looks up the port's row by its ifIndex; a missing row leaves the router flag and address
		// as they were.
		MibTableEntry entry = update("hmAgentSwitchIpInterfaceEntry", this.ifIndex);
		if (entry != null) {
			Integer routingMode = (Integer) entry.getValue("hmAgentSwitchIpInterfaceRoutingMode");
			// Only routing mode 1 marks the port as a router interface; any other value, or null,
			// clears it.
			setRouter(routingMode != null && routingMode.intValue() == 1 ? true : false);
			setRouterIpAddress((InetAddress) entry.getValue("hmAgentSwitchIpInterfaceIpAddress"));
		}
	}

	/**
	 * update the displayed blocking state
	 */
	private void updateBlockingState() {
		// The STP port table is indexed by two parts, a leading 0 and the ifIndex, e.g. ifIndex 5
		// gives "0.5"; a null forwarding state shows as -1, otherwise the raw value is passed on.
		MibTableEntry entry = update("hmAgentStpMstPortEntry", new Oid("0." + this.ifIndex.getLastNode()));
		if (entry != null) {
			Integer forwardingState = (Integer) entry.getValue("hmAgentStpMstPortForwardingState");

			if (forwardingState == null) {
				setBlocking(-1);
			} else {
				setBlocking(forwardingState.intValue());
			}
		}
	}

	/**
	 * update link state and duplex mode
	 */
	private void updateIfMauEntry() {
		// Value of ifMauMediaAvailable that counts as link up; it maps to link state 1, any other
		// value to 2, and null to -1.
		final int ifMauMediaAvailable = 3;
		MibTableEntry entry = update("ifMauEntry", this.ifMauIndex);
		if (entry != null) {
			Integer mediaAvailable = (Integer) entry.getValue("ifMauMediaAvailable");
			if (mediaAvailable == null) {
				setLinkState(-1);
			} else {
				setLinkState(mediaAvailable.intValue() == ifMauMediaAvailable ? 1
						: 2);
			}
			// Duplex is found by looking the MAU type up in HALF_DUPLEX (mode 1) and then in
			// FULL_DUPLEX (mode 2); the two lists share no OID, so at most one matches. A type in
			// neither list gives -1, and a null type leaves the duplex mode unchanged.
			Oid ifMauType = (Oid) entry.getValue("ifMauType");
			boolean found = false;
			if (ifMauType != null) {
				for (int i = 0; i < HALF_DUPLEX.length; i++) {
					if (ifMauType.equals(HALF_DUPLEX[i])) {
						setDuplexMode(1);
						found = true;
						break;
					}
				}
				if (!found) {
					for (int i = 0; i < FULL_DUPLEX.length; i++) {
						if (ifMauType.equals(FULL_DUPLEX[i])) {
							setDuplexMode(2);
							found = true;
							break;
						}
					}
				}
				if (!found) {
					setDuplexMode(-1);
				}
			}
		}
	}

	/**
	 * update port auto negotiation state
	 */
	private void updateIfMauAutoNegEntry() {
		// Admin status 1 maps to auto-negotiation 1, any other value to 2, and null to -1; a
		// missing row leaves it unchanged.
		MibTableEntry entry = update("ifMauAutoNegEntry", this.ifMauIndex);
		if (entry != null) {
			Integer autoNegAdminStatus = (Integer) entry.getValue("ifMauAutoNegAdminStatus");
			if (autoNegAdminStatus == null) {
				setAutoNeg(-1);
			} else {
				setAutoNeg(autoNegAdminStatus.intValue() == 1 ? 1
						: 2);
			}
		}
	}

	/**
	 * Linear search of MAU_TYPES by string equality; the first match's speed is parsed, e.g.
	 * "1.3.6.1.2.1.26.4.16" gives 100, and no match gives -1.
	 */
	private int getSpeedFromOid(String oid) {
		int speed = -1;

		for (int i = 0; i < MAU_TYPES.length; i++)
			if (MAU_TYPES[i][1].equals(oid)) {
				speed = Integer.parseInt(MAU_TYPES[i][0]);
				break;
			}

		return speed;
	}

	/**
	 * Scales the table speed to the caller's units: multiplier 1 for megabits as ifHighSpeed uses
	 * them, 1000000 for bits per second as ifSpeed uses them. type must be non-null, since
	 * toString is called on it, and an unknown type gives -1 times the multiplier.
	 */
	private Object getMauSpeed(Object type, int multiplier) {
		return new Integer(this.getSpeedFromOid(type.toString()) * multiplier);
	}

	/**
	 * update port speed
	 */
	private void updateIfXEntry() {
		// With MAU variables, the row of ifMauEntry at ifIndex.1 is used, that is MAU index 1 and
		// not ifMauIndex.
		MibTableEntry entry;
		if (!this.useMauVariables)
			entry = update("ifXEntry", this.ifIndex);
		else
			entry = update("ifMauEntry", new Oid(new Oid[] { this.ifIndex, new Oid(1) }));

		if (entry != null) {
			Number highSpeed;

			if (this.useMauVariables)
				highSpeed = (Number) getMauSpeed(entry.getValue("ifMauType"), 1);
			else
				highSpeed = (Number) entry.getValue("ifHighSpeed");

			// Speed codes: 10 gives 1, 100 gives 2, 1000 gives 3, 10000 gives 4, and anything else
			// or null gives -1; a missing row leaves the speed set by updateIfEntry.
			if (highSpeed != null)
				// 100Base
				if (highSpeed.intValue() == 100)
					setSpeed(2);
				// 10Base
				else if (highSpeed.intValue() == 10)
					setSpeed(1);
				// 1 Gbe
				else if (highSpeed.intValue() == 1000)
					setSpeed(3);
				// 10 Gbe
				else if (highSpeed.intValue() == 10000)
					setSpeed(4);
				else
					setSpeed(-1);
			else
				setSpeed(-1);

		}
	}

	/**
	 * update port admin state
	 */
	private void updateIfEntry() {
		// Value of ifAdminStatus that counts as up; it maps to admin state 1, other values to 2,
		// and null to -1.
		final int ifAdminStatusUp = 1;
		MibTableEntry entry = update("ifEntry", this.ifIndex);
		MibTableEntry entry2; // this entry is needed to retrieve Mau speed if ifSpeed is not
								// supported by agent
		if (!this.useMauVariables)
			entry2 = entry;
		else
			entry2 = update("ifMauEntry", new Oid(new Oid[] { this.ifIndex, new Oid(1) }));

		// Admin state and speed both depend on the ifEntry row; without that row nothing is set,
		// even when the MAU row exists.
		if (entry != null) {
			Integer adminState = (Integer) entry.getValue("ifAdminStatus");
			if (adminState == null) {
				setAdminState(-1);
			} else {
				setAdminState(
						adminState.intValue() == ifAdminStatusUp ? 1 : 2);
			}
			Number speed;

			// If the MAU row is missing, speed falls back to ifSpeed of ifEntry; the MAU speed is
			// scaled to bits per second, e.g. a type mapped to 100 gives 100000000 and speed code
			// 2.
			if (this.useMauVariables && entry2 != null)
				speed = (Number) getMauSpeed(entry2.getValue("ifMauType"), 1000000);
			else
				speed = (Number) entry.getValue("ifSpeed");

			// Only 10, 100 and 1000 megabit rates are coded here; other rates give -1, which
			// updateIfXEntry may then overwrite.
			if (speed != null)
				// 100Base
				if (speed.intValue() == 100000000)
					setSpeed(2);
				// 10Base
				else if (speed.intValue() == 10000000)
					setSpeed(1);
				// 1 Gbe
				else if (speed.intValue() == 1000000000)
					setSpeed(3);
				else
					setSpeed(-1);
			else
				setSpeed(-1);
		}
	}

	/**
	 * updates the given table entry from agent
	 * 
	 * @param tableName table name
	 * @param entryIndex entry index
	 * @return table entry, or null if the entry does not exist
	 */
	private MibTableEntry update(String tableName, Oid entryIndex) {
		// Returns null instead of throwing when the row cannot be fetched, so each caller skips
		// its update; the asserts check that the table exists only when assertions are enabled.
		MibTableEntry entry = null;

		assert (entryIndex != null);
		assert (this.agent != null);
		assert (this.agent.getTable(tableName) != null);

		try {
			entry = this.agent.getTable(tableName).getEntry(entryIndex);
		} catch (MibTableEntryException e) {
		}
		return entry;
	}
}
