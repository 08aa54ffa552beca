/*
 * Starts the shared web-interface Main with the command-line arguments, and sets up the OEM
 * version through CompanyHelper using the inherited agent.
 */
package com.renvaza.products.apps.omL2P;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

public class omL2P_Main extends Main {
    public static void main(String[] args) throws Exception {
        (new omL2P_Main()).init(args);
    }

    public void initOemVersion() {
        CompanyHelper.setupVersion(this.agent);
    }
}
