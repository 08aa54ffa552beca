/*
 * Maps well-known service port numbers to lowercase alias names and answers lookups in both
 * directions. getAliasList reads the map directly by port, while getPort scans every entry in
 * insertion order and returns the first port whose aliases contain the lowercased name. The map is
 * filled once, when the class loads.
 */
package com.renvaza.network.utils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class PortConstants {
    public static final int ECHO_PORT = 7;
    public static final int DISCARD_PORT = 9;
    public static final int FTPDATA_PORT = 20;
    public static final int FTP_PORT = 21;
    public static final int SSH_PORT = 22;
    public static final int TELNET_PORT = 23;
    public static final int DOMAIN_PORT = 53;
    public static final int BOOTP_SOURCE_PORT = 67;
    public static final int BOOTP_DEST_PORT = 68;
    public static final int TFTP_PORT = 69;
    public static final int HTTP_PORT = 80;
    public static final int KERBEROS_PORT = 88;
    public static final int SFTP_PORT = 115;
    public static final int NTP_PORT = 123;
    public static final int SNMP_PORT = 161;
    public static final int SNMP_TRAP_PORT = 162;
    public static final int BGP_PORT = 179;
    public static final int LDAP_PORT = 389;
    public static final int HTTPS_PORT = 443;
    /**
     * An anonymous LinkedHashMap subclass filled by an instance initializer. Its insertion order
     * is the order getPort scans in. Every alias is stored in lowercase, which getPort's
     * comparison depends on.
     */
    public static final Map<Integer, String[]> aliasAssignments = new LinkedHashMap<Integer, String[]>() {
        {
            put(ECHO_PORT, new String[]{"echo"});
            // A port can carry several aliases. For example, getPort("sink") and
            // getPort("discard") both resolve to 9.
            put(DISCARD_PORT, new String[]{"discard", "sink", "null"});
            put(FTPDATA_PORT, new String[]{"ftp-data"});
            put(FTP_PORT, new String[]{"ftp"});
            put(SSH_PORT, new String[]{"ssh"});
            put(TELNET_PORT, new String[]{"telnet"});
            put(DOMAIN_PORT, new String[]{"domain", "nameserver"});
            put(BOOTP_SOURCE_PORT, new String[]{"bootps"});
            put(BOOTP_DEST_PORT, new String[]{"bootpc"});
            put(TFTP_PORT, new String[]{"tftp"});
            put(HTTP_PORT, new String[]{"http", "www"});
            put(KERBEROS_PORT, new String[]{"kerberos", "krb5"});
            put(SFTP_PORT, new String[]{"sftp"});
            put(NTP_PORT, new String[]{"ntp"});
            put(SNMP_PORT, new String[]{"snmp"});
            put(SNMP_TRAP_PORT, new String[]{"snmptrap", "snmp-trap"});
            put(BGP_PORT, new String[]{"bgp"});
            put(LDAP_PORT, new String[]{"ldap"});
            put(HTTPS_PORT, new String[]{"https"});
        }
    };

    private PortConstants() {
    }

    /**
     * Wraps the stored array with Arrays.asList, which gives a fixed-size list view over that
     * array, or returns null when the port has no entry. For example, 9 gives [discard, sink,
     * null] and 25 gives null.
     */
    public static List<String> getAliasList(int port) {
        String[] aliasArray = aliasAssignments.get(port);
        return aliasArray != null ? Arrays.asList(aliasArray) : null;
    }

    /**
     * Returns null for a null alias or when no entry matches. The input is lowercased before
     * comparison, so "HTTP" and "Www" both yield 80.
     */
    public static Integer getPort(String alias) {
        if (alias == null) {
            return null;
        } else {
            Iterator<Entry<Integer, String[]>> it = aliasAssignments.entrySet().iterator();

            do {
                if (!it.hasNext()) {
                    return null;
                }

                Entry<Integer, String[]> entry = it.next();
                List<String> aliasList = Arrays.asList(entry.getValue());
                if (aliasList.contains(alias.toLowerCase())) {
                    return entry.getKey();
                }
            } while (true);
        }
    }
}
