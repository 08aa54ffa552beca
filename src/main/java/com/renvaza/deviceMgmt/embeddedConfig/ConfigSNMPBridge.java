/*
 * Answers SNMP requests from an in-memory Configuration instead of a network agent, acting as an
 * SNMPSyncConnection. performRequest dispatches on the PDU type to getReq, getNextReq or setReq,
 * and each of them builds a MessageV1 around a new NonTrapPDU of type 162 and adds reply bindings
 * in request order. NameResolver turns each binding's OID into a MIB path name through the shared
 * Mib and splits it into attribute name and row index, which key the ConfigInterface lookups. Set
 * requests change the Configuration itself by writing values and creating or removing rows, so
 * later get requests see those changes.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfig;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.VarBind;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigSNMPBridge implements SNMPSyncConnection {

	/**
	 * Attributes named here are never written by a set; their binding is echoed back unchanged as
	 * if accepted.
	 */
	private static final HashSet<String> ATTRIBUTENAMES_TO_IGNORE;
	static {
		ATTRIBUTENAMES_TO_IGNORE = new HashSet<String>();
		ATTRIBUTENAMES_TO_IGNORE.add("hmSec2NetAction");
	}
	/**
	 * Used as the OID of a value-less reply binding when a get-next finds no following entry.
	 */
	private static final Oid LAST_OID = new Oid("4.1");

	private Configuration config;
	private final static Logger LOGGER = Logger.getLogger("CONFIG-SNMP-BRIDGE");

    public ConfigSNMPBridge(Configuration config) {
    	this.config = config;
    }

    /**
    * Answers an SNMP request from the local configuration instead of
    * sending it to an agent. Address, retries and timeout are ignored.
    *<p>
    * @param snmpReq Snmp request
    * @param addr ignored
    * @param retries ignored
    * @param timeout ignored
    * @return <code>Message</code> containing the response, or null for unsupported PDU types
    */
    @Override
    public Message performRequest(Message snmpReq, TAddress addr, int retries, int timeout) throws SnmpException,InterruptedException {
    	NonTrapPDU pdu = snmpReq.getNonTrapPDU();

    	Message response = null;
    	LOGGER.fine(snmpReq.toString());
    	switch (pdu.getType()) {
		case 160 : // get
			response = getReq(snmpReq);
			break;
		case 161 : // get-next
			response = getNextReq(snmpReq);
			break;
		// Get-bulk reuses the get-next handler, which throws for max-repetitions above 1, so a
		// bulk request is answered as one get-next step.
		case 165 : // get-bulk
			response = getNextReq(snmpReq);
			break;
		case 163 : // set
			response = setReq(snmpReq);
			break;
		default :
			break;
		}
    	LOGGER.fine(response.toString());
    	return response;
    }

    private boolean shouldIgnore(ObjectType attr) {
    	return ATTRIBUTENAMES_TO_IGNORE.contains(attr.getName());
    }

    /**
     * ACTIVE and NOT_IN_SERVICE are written to the existing row found by getItem. CREATE_AND_GO
     * and CREATE_AND_WAIT create a row even when one already exists at that index (only a warning
     * is logged) and store ACTIVE or NOT_READY. DESTROY removes the row, and any other value
     * changes nothing.
     */
    private void performRowStatusEntry(Integer value, String attrName, Oid index){
    	ConfigInterface item = config.getItem(attrName, index);

    	if        (value.equals(SNMPv2_TC.RowStatus.ACTIVE)) {
    		item.writeValue(attrName, value);

    	} else if (value.equals(SNMPv2_TC.RowStatus.NOT_IN_SERVICE)) {
    		item.writeValue(attrName, value);

    	} else if (value.equals(SNMPv2_TC.RowStatus.CREATE_AND_GO)) {
    		if(item != null){
    			LOGGER.log(Level.WARNING, "Index exists: {0}", index);
    		}
    		item = config.createObject(attrName, index);
    		item.writeValue(attrName, SNMPv2_TC.RowStatus.ACTIVE);

    	} else if (value.equals(SNMPv2_TC.RowStatus.CREATE_AND_WAIT)) {
    		if(item != null){
    			LOGGER.log(Level.WARNING, "Index exists: {0}", index);
    		}
    		item = config.createObject(attrName, index);
    		item.writeValue(attrName, SNMPv2_TC.RowStatus.NOT_READY);

    	} else if (value.equals(SNMPv2_TC.RowStatus.DESTROY)) {
    		config.remove(Arrays.asList(item));

    	}

    }

	/**
	 * Ignored attributes and a ring-mode DELETE are echoed, RowStatus columns go to
	 * performRowStatusEntry, and any other attribute is written to the row returned by
	 * createObject. A null row sets error status 2 (noSuchName in SNMPv1) and stops the loop, so
	 * earlier writes stay in place and later bindings are not processed.
	 */
	private Message setReq(Message snmpReq) {
		NonTrapPDU replyPdu = new NonTrapPDU(162);
		MessageV1 reply = new MessageV1(replyPdu);

		NonTrapPDU reqpdu = snmpReq.getNonTrapPDU();
		for (VarBind bind : reqpdu.getVarBindList()) {

			NameResolver bs = new NameResolver(bind.getOid());
			ObjectType objectType = Mib.getMib().getObjectType(bs.attrName);

			// write entry
			if(shouldIgnore(objectType)){
				// we don't want the SNMP-Manager to set up some attributes.
				replyPdu.addVarBind( new VarBind( bind.getOid(), bind.getValue()) );
				continue;
			}

			// a HIPER-Ring entry has no RowStatus, its mode deletes it
			if(bs.attrName.equals("hmRingRedMode") && HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.DELETE.equals(bind.getValue())){
				config.remove(Arrays.asList(config.getItem(bs.attrName, bs.index)));
				replyPdu.addVarBind( new VarBind( bind.getOid(), bind.getValue()) );
				continue;
			}
			// No reply binding is added for a RowStatus write, so the reply can hold fewer
			// bindings than the request.
			if(objectType.getSyntax().isRowStatus()){
				performRowStatusEntry(bind.getIntegerValue(), bs.attrName, bs.index);
				continue;
			}
			ConfigInterface ci = config.createObject(bs.attrName, bs.index);
			if(ci == null) {
				// Error - not found!
				replyPdu.setErrorStatus(2);
				break;
			}
			
			XmlConfig.Platform4Model plat4Model = getPlatform4Model(bs.attrName);
			if(plat4Model != null && plat4Model.getStatusName().equals(bs.attrName)) {
				// For a model's status attribute the value 4 removes the row and adds no reply
				// binding; any other value is echoed and written like an ordinary attribute.
				if(bind.getIntegerValue() == 4) {
					config.remove(Arrays.asList(ci));
				} else {
					replyPdu.addVarBind( new VarBind( bind.getOid(), bind.getValue()) );
					ci.writeValue(bs.attrName, bind.getValue());
				}
			} else {
				LOGGER.log(Level.FINEST, "{0} to <{1}>, same as String <{2}, Class is: {3}", new Object[]{bs.pathName, bind.getValue(), bind.getValueAsString(), bind.getValue().getClass()});
				replyPdu.addVarBind( new VarBind( bind.getOid(), bind.getValue()) );
				ci.writeValue(bs.attrName, bind.getValue());
			}
		}
		return reply;
	}
	
	/**
	 * Linear scan of XmlConfig.platform4ModelList returning the first model whose status name
	 * equals attrName, or null when none does.
	 */
	private XmlConfig.Platform4Model getPlatform4Model(String attrName) {
		for(XmlConfig.Platform4Model plat4Model : XmlConfig.platform4ModelList) {
			if(plat4Model.getStatusName().equals(attrName)) {
				return plat4Model;
			}
		}
		return null;
	}

	/**
	 * A missing row yields a binding with a null value plus error status 2 and stops the loop, so
	 * the bindings after it are absent from the reply.
	 */
	private Message getReq(Message msg) {
		NonTrapPDU replyPdu = new NonTrapPDU(162);
		MessageV1 reply = new MessageV1(replyPdu);

		NonTrapPDU reqpdu = msg.getNonTrapPDU();
		for (VarBind bind : reqpdu.getVarBindList()) {
			NameResolver bs = new NameResolver(bind.getOid());
			ConfigInterface ci = config.getItem(bs.attrName, bs.index);
			if(ci == null){
				// Error - not found!
				replyPdu.addVarBind( new VarBind( bind.getOid(), null) );
				replyPdu.setErrorStatus(2);
				break;
			}
			Object value = ci.getValue(bs.attrName);
			LOGGER.log(Level.FINEST, "{0} returns <{1}>", new Object[]{bs.pathName, value});
			replyPdu.addVarBind( new VarBind( bind.getOid(), value) );
		}
		return reply;
	}

	/**
	 * For an indexed OID the answer is the first row, in list order, whose internal index is
	 * greater than the requested one, with the OID rebuilt from the base OID and that row's index.
	 * Without an index it is the attribute of the first row. When nothing qualifies, the binding
	 * is LAST_OID without a value.
	 */
	private Message getNextReq(Message msg) {
		NonTrapPDU replyPdu = new NonTrapPDU(162);
		MessageV1 reply = new MessageV1(replyPdu);
		NonTrapPDU reqpdu = msg.getNonTrapPDU();

		// Max-repetitions of 0 or 1 pass through and are handled as a plain get-next.
		if ((msg.getNonTrapPDU().getMaxRepetitions() > 1) && (msg.getNonTrapPDU().getType() == 165)) {
			LOGGER.warning("Bulk-Request with MaxRepetitions > 1 is not implemented");
			throw new RuntimeException("Not implemented");
		}

		for (VarBind bind : reqpdu.getVarBindList()) {
			NameResolver bs = new NameResolver(bind.getOid());
			List<ConfigInterface> items = config.getItemList(bs.attrName);

			if(bs.hasIndex){

				LOGGER.log(Level.FINEST, "Index is: {0}Complete name is: {1}, AttributeName is: {2}", new Object[]{bs.index, bs.pathName, bs.attrName});
				// only one table row
				if(items.size() == 1){
					// With exactly one row, an indexed request always gets LAST_OID whatever index
					// it names; that row is only returned through the un-indexed branch below.
					replyPdu.addVarBind( new VarBind( LAST_OID ) );
					continue;
				}
				// more than one table row
				boolean found = false;
				for(ConfigInterface ci : items){
					if(ci.getInternalIndex().isLessOrEqualThen(bs.index))
						continue;
					found = true;
					Object value = ci.getValue(bs.attrName);
					Oid retIndex = new Oid(new Oid[]{bs.getBaseOid(), ci.getInternalIndex()});
					LOGGER.log(Level.FINEST, "Returns: {0}, Index of ConfigInterface is: {1}, RetIndex is: {2}", new Object[]{value, ci.getInternalIndex(), retIndex});
					replyPdu.addVarBind( new VarBind( retIndex, value) );
					break;
				}
				if(!found){
					replyPdu.addVarBind( new VarBind( LAST_OID ) );
				}
				continue;
			}

			// are there table rows defined?
			if(items.isEmpty()){
				replyPdu.addVarBind( new VarBind( LAST_OID ) );
				continue;
			}

			// return attribute from first table row
			ConfigInterface ci = items.get(0);
			Object value = ci.getValue(bs.pathName);
			LOGGER.log(Level.FINEST, "Complete Oid is: {0}, Index is: {1}", new Object[]{bind.getOid(), ci.getIndex()});

			// setup complete Oid
			Oid index = ci.getInternalIndex();
			if(index == null)
				index =new Oid(0);
			Oid retIndex = new Oid(new Oid[]{bind.getOid(), index});
			LOGGER.log(Level.FINEST, "Request: {0} ({1}), returns: {2} with Index <{3}>", new Object[]{bs.pathName, bind.getOid(), value, retIndex});
			replyPdu.addVarBind( new VarBind( retIndex, value ) );
		}
		return reply;
	}

	/**
	 * Splits a MIB path name at its first dot: for "hmRingRedMode.1.2" attrName is
	 * "hmRingRedMode", index is Oid "1.2" and hasIndex is true; a path without a dot gives
	 * attrName equal to the whole path and a null index.
	 */
	private static final class NameResolver{
		private final String pathName;
		private final String attrName;
		private final Oid index;
		private final boolean hasIndex;
		private final Oid completeOid;

		private NameResolver(Oid oid){
			completeOid = oid;
			pathName = MIBUtils.getPathNameFromOid(Mib.getMib(), oid);
			int indexPos = pathName.indexOf(".");
			hasIndex = (indexPos >= 0);
			if(hasIndex){
				index = new Oid(pathName.substring(indexPos + 1));
				attrName = pathName.substring(0, indexPos);
			}else{
				attrName = pathName;
				index = null;
			}
		}
		/**
		 * Only valid when hasIndex is true, since index is dereferenced. The range is computed
		 * from the end of the full OID and the index length; for a 12-part OID with a 1-part index
		 * the call is delete(11, 11).
		 */
		public Oid getBaseOid() {
			OidBuffer baseOid = new OidBuffer(completeOid);
			int indexStart = baseOid.getSize()-1;
			int indexEnd = indexStart - index.getSize();
			baseOid.delete(indexEnd+1, indexStart);
			return baseOid.getOid();
		}
	}
}
