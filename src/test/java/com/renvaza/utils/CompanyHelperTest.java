package com.renvaza.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.stubs.SwitchStandIn;

import java.net.InetAddress;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CompanyHelperTest {

	@Test
	void setupVersionInstallsThePilzConstantsForThePilzOemId() throws Exception {
		Properties p = new Properties();
		p.setProperty("ignoreMultipleDefinitions", "true");
		// A new Mib is installed globally and filled from the OCTOPUS mib.xml before setupVersion
		// runs. Objects defined more than once in that file are accepted.
		Mib.setMib(new Mib());
		MIBLoader.loadXML(Mib.getMib(), getClass().getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
		SwitchStandIn standIn = new SwitchStandIn();
		AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
		agent.setSnmpPortNo(standIn.start(0, SwitchStandIn.OCTOPUS));
		agent.getSnmpConfig().setGetCommunity(SwitchStandIn.READ_COMMUNITY);
		agent.getSnmpConfig().setSetCommunity(SwitchStandIn.WRITE_COMMUNITY);
		try {
			CompanyHelper.setupVersion(agent);
			assertEquals("technicalSupport", CompanyDefaults.getString("TECHNICAL_SUPPORT"));

			MibTableUtilities.setInstanceVariable(agent, "hmSysOEMID", new Oid(0), HMPRIV_MGMT_SNMP_MIB.HM_SYSOEMID.PILZ);
			CompanyHelper.setupVersion(agent);
			assertEquals("technicalSupportPilz", CompanyDefaults.getString("TECHNICAL_SUPPORT"));
			// what Pilz does not override stays Renvaza's
			assertEquals(new RenvazaDefaults().get("$Company"), CompanyDefaults.getString("$Company"));
		} finally {
			standIn.stop();
		}
	}
}
