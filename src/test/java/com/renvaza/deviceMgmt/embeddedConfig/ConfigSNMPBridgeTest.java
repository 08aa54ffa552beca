/*
 * Sends SNMPv1 requests to ConfigSNMPBridge, which answers them from an offline configuration
 * rather than a device. A fresh bridge over omL2P's empty configuration is built before each test,
 * so a set in one test can't affect another. Requests go through send, and through request when
 * they must succeed with error status 0. Both resolve a name such as "sysName.0" through the
 * global Mib into an OID plus index. The PDU types 160, 161 and 163 are the standard GetRequest,
 * GetNextRequest and SetRequest tags, and error status 2 is noSuchName.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfigTest;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The offline mode's SNMP answers, taken from omL2P's EmptyConfig.ocf.
 */
class ConfigSNMPBridgeTest
{
	private ConfigSNMPBridge bridge;

	@BeforeEach
	void loadEmptyConfig() throws Exception
	{
		bridge = new ConfigSNMPBridge(XmlConfigTest.loadEmptyConfig());
	}

	private VarBind request(int type, String name, Object value) throws Exception
	{
		// request asserts success and returns only the first variable binding of the reply.
		NonTrapPDU reply = send(type, name, value);
		assertEquals(0, reply.getErrorStatus());
		return reply.getVarBindList().get(0);
	}

	private NonTrapPDU send(int type, String name, Object value) throws Exception
	{
		NonTrapPDU pdu = new NonTrapPDU(type);
		// Everything from the first dot on is cut to find the attribute, and the rest becomes the
		// index. For example, "hmRingRedMode.1.3" gives the hmRingRedMode OID followed by 1.3. A
		// bare name keeps the column OID alone, which GetNext uses to reach the first instance.
		Oid oid = Mib.getMib().getAttribute(name.replaceAll("\\..*", "")).getObjectId();
		String index = name.contains(".") ? name.substring(name.indexOf('.') + 1) : null;
		pdu.addVarBind(new VarBind(index == null ? oid : new Oid(new Oid[] {oid, new Oid(index)}), value));
		return bridge.performRequest(new MessageV1(pdu), null, 0, 0).getNonTrapPDU();
	}

	private String name(VarBind vb)
	{
		// Maps a reply's OID back to "attribute.index" form, so the result can be fed straight
		// into the next GetNext.
		return MIBUtils.getPathNameFromOid(Mib.getMib(), vb.getOid());
	}

	@Test
	void getAndSetAScalar() throws Exception
	{
		assertEquals(70, request(160, "hmTempUprLimit.0", null).getValue());
		request(163, "sysName.0", new OctetString("octopus-1"));
		assertEquals(new OctetString("octopus-1"), request(160, "sysName.0", null).getValue());
	}

	@Test
	void getNextWalksTheRowsInIndexOrder() throws Exception
	{
		VarBind vb = request(161, "hmAgentSnmpCommunityName", null);
		assertEquals("hmAgentSnmpCommunityName.0", name(vb));
		assertEquals(new OctetString("public"), vb.getValue());
		vb = request(161, name(vb), null);
		assertEquals("hmAgentSnmpCommunityName.1", name(vb));
		assertEquals(new OctetString("private"), vb.getValue());
		// A third GetNext no longer yields a community name; the bridge answers with OID 4.1, so
		// the table holds rows 0 and 1 only.
		assertEquals(new Oid("4.1"), request(161, name(vb), null).getOid());
	}

	@Test
	void readOnlyValuesAreNoSuchNameUnlessIncluded() throws Exception
	{
		// This read-only value is present in the configuration and can be read. sysDescr and
		// hmSysVersion reject a set with noSuchName, and sysDescr also fails a plain get.
		assertEquals(Integer.valueOf(2), request(160, "hmIGMPQuerierProtocolVersion.0", null).getValue());
		assertEquals(2, send(163, "sysDescr.0", new OctetString("changed")).getErrorStatus());
		assertEquals(2, send(163, "hmSysVersion.0", new OctetString("changed")).getErrorStatus());
		assertEquals(2, send(160, "sysDescr.0", null).getErrorStatus());
		assertEquals("hmAgentSnmpCommunityName.0", name(request(161, "hmAgentSnmpCommunityName", null)));
	}

	@Test
	void rowsDeletedByPlatform4StatusAndRingMode() throws Exception
	{
		// the community dialog deletes with the Platform4 status destroy(4), not RowStatus createAndGo
		assertEquals(0, send(163, "hmAgentSnmpCommunityStatus.1", 4).getErrorStatus());
		// Once the row is destroyed, a get of its name column finds nothing.
		assertEquals(2, send(160, "hmAgentSnmpCommunityName.1", null).getErrorStatus());

		// Setting ring mode 1 on index 1.3 makes the row the first one GetNext finds. Setting mode
		// 2 removes it from the walk, which then lands on OID 4.1.
		request(163, "hmRingRedMode.1.3", 1);
		assertEquals("hmRingRedMode.1.3", name(request(161, "hmRingRedMode", null)));
		request(163, "hmRingRedMode.1.3", 2);
		assertEquals(new Oid("4.1"), request(161, "hmRingRedMode", null).getOid());
	}
}
