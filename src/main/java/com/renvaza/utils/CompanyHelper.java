package com.renvaza.utils;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * This class contains a static method for initialising the CompanyDefaults of a given
 * SNMP Agent with the appropriate values: RenvazaDefaults or PilzConstants.
 * 
 */
public class CompanyHelper {
	
	
	public static void setupVersion(SNMPAgent mySnmpAgent) {
		
		// The Renvaza defaults are installed first, so any failure in the OEM lookup below leaves
		// them in place.
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
		try {
			Integer oemId = (Integer)MibTableUtilities.getScalarVariable(mySnmpAgent, "hmSysOEMID");
			// A missing value gives null, and any other OEM id keeps the Renvaza defaults.
			if (oemId != null && oemId.intValue() == HMPRIV_MGMT_SNMP_MIB.HM_SYSOEMID.PILZ.intValue())
			{
				CompanyDefaults.initCompanyDefaults(new PilzConstants());
			}
		}
		catch (Exception e) {
			
			// no oemID field? Then we keep the RenvazaDefaults...
		}
		
	}
}
