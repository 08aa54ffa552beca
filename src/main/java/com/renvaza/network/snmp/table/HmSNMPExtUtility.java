package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Utility class for the SNMP Agent extension to handle spinlocks and get
 * parameter values.
 */
public abstract class HmSNMPExtUtility {

	private final static String ATTR_RETCODE = "hmMgmtSeReturnCode";

	private final static String ATTR_PARAMETERVALUE = "hmMgmtSEParameterValue";

	private final static String ATTR_SPINLOCK = "hmMgmtSESpinLock";

	private static Oid OID_ERROR_MESSAGE_TYPE_OK;
	private static Oid OID_ERROR_MESSAGE_TYPE_PENDING;
	private static Oid OID_SPINLOCK;

	private final static int SLEEPTIME_FOR_PENDING_OPERATIONS_MSEC = 2000;
	
    /**
     * Resolved on first use from the global MIB with its enterprise part rewritten by
     * changeEnterpriseOid, then cached in a static field for all agents.
     */
    private static Oid getSpinlockOid() {
        if (OID_SPINLOCK == null) {
            OID_SPINLOCK = DefaultMibTableEntry.changeEnterpriseOid(Mib.getMib()
                    .getObjectType(ATTR_SPINLOCK).getObjectId());
            
        }
        return OID_SPINLOCK;
    }
    
    private static Oid getMessageTypeOkOid() {
        if (OID_ERROR_MESSAGE_TYPE_OK == null) {
            OID_ERROR_MESSAGE_TYPE_OK = DefaultMibTableEntry.changeEnterpriseOid(Mib.getMib()
                    .getAttribute("hmMgmtSESOkReturn").getObjectId());
            
        }
        return OID_ERROR_MESSAGE_TYPE_OK;
    }
    
    private static Oid getMessageTypePendingOid() {
        if (OID_ERROR_MESSAGE_TYPE_PENDING == null) {
            OID_ERROR_MESSAGE_TYPE_PENDING = DefaultMibTableEntry.changeEnterpriseOid(Mib.getMib()
                    .getAttribute("hmMgmtSESPendingReturn").getObjectId());
        }
        return OID_ERROR_MESSAGE_TYPE_PENDING;
    }

    /**
	 * If the given agent supports spinlock, then fill the spinlock object of
	 * the pdu. If no spinlock value is cached at the agent, the spinlock is
	 * read from the device; otherwise the cached value + 1 is used.
	 * The method assumes that the given pdu must be SetPDU.
	 */
	static Integer fillSpinLock(SNMPAgent agent, Message msg) throws RuntimeException {
		// 163 = SetRequest-PDU
		assert msg.getNonTrapPDU().getType() == PDU.SET_REQUEST;

		Integer spinLockValue = null;
		NonTrapPDU pdu = msg.getNonTrapPDU();
		if (agent.isSpinLockSupported()) {
			Integer spinLock = agent.getSpinLock();

			// With no cached value the spinlock is read from the device once and cached on the
			// agent, so later sets skip the read.
			if (spinLock == null) {
				Object spinLockObj;
                // read spinlock value to use the correct values afterwards
				try {
                    spinLockObj = MibTableUtilities.getScalarVariable(agent,
                            ATTR_SPINLOCK);
					spinLockValue = (Integer) spinLockObj;
					agent.setSpinLock(spinLockValue); // update SNMPAgent-Object;
												// fill object value below
				} catch (Exception e) {
					// Any read failure turns spinlock handling off for this agent, so this and
					// later calls return null and leave the PDU unchanged.
					agent.setSpinLockSupported(false);
					spinLockValue = null;
				}
			} else {
                // increment SpinLock
				spinLockValue = spinLock + 1;
				agent.setSpinLock(spinLockValue);
			}
            if (spinLockValue != null) {
                // fill used spin lock value of the pdu
                Oid spinLockOid = new Oid(getSpinlockOid(), 0);
                Vector<VarBind> varBindList = pdu.getVarBindList();
                // Assumes a non-empty varbind list. If the first varbind is already the spinlock,
                // only its value is replaced, so it is never added twice.
                if (varBindList.get(0).getOid().equals(spinLockOid))
                    varBindList.get(0).setValue(spinLockValue);
                else {
                    // Inserting at index 0 makes the spinlock varbind number 1, which is the error
                    // index isSpinLockError checks.
                    varBindList.add(0, new VarBind(spinLockOid, spinLockValue));
                    pdu.setVarBindList(varBindList);
                }
            }
		}
		// Null when spinlock is unsupported or could not be read.
		return spinLockValue;
	}

	/**
	 * Checks whether the given pdu is a SetPDU that uses a spinlock.
     * @return true if the pdu contains spinlock; false otherwise.
	 */
	static boolean containsSpinLock(PDU pdu, Integer spinLock) {
		// Looks only at the PDU type and whether a spinlock value was used, not at the varbinds.
		return pdu.getType() == PDU.SET_REQUEST && spinLock != null;
	}

	/**
	 * Check if nonTrapPDU contains an error-index 1 error status 12
     * @return true if the pdu contains spin lock and spin lock error.
	 */
	static boolean isSpinLockError(NonTrapPDU pdu) {
		// Error index 1 is the first varbind, where fillSpinLock puts the spinlock.
		return pdu.getErrorStatus() == NonTrapPDU.INCONSISTENT_VALUE && pdu.getErrorIndex() == 1;
	}

    /**
     * Reads the return code row indexed by the spinlock value. On an error status it throws, with
     * the device return code and parameters if a code was found. On success it polls every 2 s
     * while the code is pending, and any final code other than OK is thrown.
     */
    static void pollAfterSetPDU(NonTrapPDU pdu, SNMPAgent agent, Integer spinLock)
			throws ErrorPduException, SnmpException, InterruptedException {

		
		/* Index based on spinlock */
		Oid spinlockOid = buildSpinLockOid(spinLock);

        Object value = null;
		if (pdu.getErrorStatus() != NonTrapPDU.NO_ERROR) {
            Oid returnCode = (Oid) MibTableUtilities.getInstanceVariable(
                    agent, spinlockOid, ATTR_RETCODE);
            if (returnCode != null) {
                throw new ErrorPduException(pdu,
                        DefaultMibTableEntry.changeEnterpriseOid(returnCode),
                        getParameterList(spinlockOid, agent));
            }
			throw new ErrorPduException(pdu);

		} else {
            try {
                value = (Oid) MibTableUtilities.getInstanceVariable(agent,
                        spinlockOid, ATTR_RETCODE);
                // No return code row is treated as success.
                if (value == null) {
                    return;
                }
                if (value.equals(getMessageTypePendingOid())) {
                    // Polling has no upper bound; it stops only when the code leaves pending or a
                    // read fails.
                    do {
                        Thread.sleep(SLEEPTIME_FOR_PENDING_OPERATIONS_MSEC);
                        value = (Oid) MibTableUtilities.getInstanceVariable(
                                agent, spinlockOid, ATTR_RETCODE);
                    } while (value.equals(getMessageTypePendingOid()));
                }
			} catch (ErrorPduException e) {
				// A failing read here ends the check without an exception.
				return;
			}
            if (!value.equals(getMessageTypeOkOid())) {
				throw new ErrorPduException(pdu,
                        DefaultMibTableEntry.changeEnterpriseOid((Oid) value),
						getParameterList(spinlockOid, agent));
			}
		}
	}

    /**
     * Reads the parameter values starting at the spinlock instance. A refresh failure is only
     * printed, so the result may be partial or empty.
     */
    private static List<String> getParameterList(Oid spinlockOid,
            SNMPAgent agent) {
        MibTable table = new DefaultMibTable(
				new String[] { ATTR_PARAMETERVALUE });
        table.setAgent(agent);
        ((DefaultMibTable) table).setStartInstance(spinlockOid);
		try {
            table.refreshTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> result = new ArrayList<String>();
        Iterator iterator = table.getIterator();
		while (iterator.hasNext()) {
			MibTableEntry entry = (MibTableEntry) iterator.next();
			// Keeps only rows under the spinlock index, because the table read can run past it.
			if (entry.getIndex().beginsWith(spinlockOid))
				result.add(entry.getValue(ATTR_PARAMETERVALUE).toString());
		}
		return result;
	}

	/**
	 * @param spinLock the spinlock value
	 * @return Oid based on spinlock
	 */
	private static Oid buildSpinLockOid(int spinLock) {
		// The Integer argument is unboxed, so it must not be null. The value becomes a one-part
		// index, e.g. 42 gives the OID 42.
		return new Oid(spinLock);
	}
}
