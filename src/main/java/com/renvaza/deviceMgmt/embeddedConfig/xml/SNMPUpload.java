package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.EventQueue;

/**
 * Uploads all xml configuration values to a device over SNMP. This class
 * queries the mib for the value of all configuration values and overrides them
 * of they are different to a corresponding value in the xml tree.
 */
public class SNMPUpload {
    private XmlConfig config;
    private SNMPAgent agent;

	public SNMPUpload(SNMPAgent agent, XmlConfig config) {
		if(agent == null || config == null)
			throw new IllegalArgumentException();
		this.agent = agent;
		this.config = config;
	}

	/**
	 * Performs the upload. This method returns a string that contains all
	 * values that have been changed on the agent.
	 */
	public String run() throws Exception {
        // Each value costs blocking SNMP round trips, so this must not run on the event dispatch
        // thread.
        assert !EventQueue.isDispatchThread();

		StringBuilder changes = new StringBuilder();
		
		// upload every mib value that is present in our config over snmp
		for (String mibName : config.getVariablenNames()) {
			// 1) lookup type and oid in mib tree
			MibAttribute a = Mib.getMib().getAttribute(mibName);
			// Variables unknown to the MIB, or read-only ones, are skipped rather than failing the
			// upload.
			if (a == null || !a.isWriteable()) {
				continue;
			}

			for (ConfigInterface item : config.getItemList(mibName)) {
				Oid index = item.getIndex();
				// Scalars have no index and are addressed with instance suffix 0.
				if (index == null) {
					index = new Oid(0);
				}
				// 2) read current value from config and write to agent. if the
				// agent call was successful display the changed values.
				Object val = item.getValue(mibName);
				// Only values the agent reported as different are listed in the result.
				if (writeToAgent(mibName, index, val)) {
					changes.append("Change ").append(mibName).append(".").append(index).append(" to <").append(val).append(">\n");
				}
			}
		}
		
		return changes.toString();
	}

	/**
	 * Writes data to the agent. Data is written only if it differs from the
	 * current agent data.
	 * 
	 * @param mibname
	 *            The name of the mib to write
	 * @param index
	 *            The index of the mib to write
	 * @param val
	 *            The data value to be written to the agent
	 * @return true if the value has been changed on the agent, false if not
	 */
	private boolean writeToAgent(String mibname, Oid index, Object val) throws Exception {
		// Reads first and sets only on a difference, so unchanged values cost a get but no set.
		// The same binding is sent in both requests.
		Oid oid = Mib.getMib().getAttribute(mibname).getObjectId();
		VarBind vb = new VarBind(new Oid(new Oid[] { oid, index }), val);
		// 160: get request
		NonTrapPDU pdu = new NonTrapPDU(160);
		pdu.addVarBind(vb);
		Message m;
		
		// The message version follows the agent's SNMPv3 setting and is used for both requests.
		if (agent.isSNMPv3Enabled()) {
			m = new MessageV3(pdu);
		} else {
			m = new MessageV1(pdu);
		}

		Message ans = agent.performRequest(m);
		VarBind vba = ans.getNonTrapPDU().getVarBindList().get(0);
		Object valAg = vba.getValue();
		// check if agent value is different to our config value.
		if (!(valAg.equals(val))) {
			// 163: set request
			pdu = new NonTrapPDU(163);
			pdu.addVarBind(vb);

			if (agent.isSNMPv3Enabled()) {
				m = new MessageV3(pdu);
			} else {
				m = new MessageV1(pdu);
			}

			// The set response is not checked, so true means a set was sent.
			agent.performRequest(m);
			return true;
		} else {
			return false;
		}
	}
}
