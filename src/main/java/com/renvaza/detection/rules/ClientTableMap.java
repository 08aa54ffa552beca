package com.renvaza.detection.rules;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class is used to join MIB tables. So it manages a client table which is
 * specified by a server table and its client tables.<br/>
 * The main function of this class is to collect the client variable names in a client
 * map from which the tables can be loaded. The method {@link #createServerTable()}
 * is for loading all tables, which are joined by this class.<br/>
 * Classes which use this class must ensure that there is only one instance per
 * client-server relation, because the variables (MIB variables from the client-
 * table) are collected for each relation separately.
 */
public class ClientTableMap {
  private String masterTableName;
  private SNMPAgent snmpAgent;
  private String ruleId;
  /**
   * One entry per client table name, created by createValue.
   */
  private Map<String, Clients> valueMap = new HashMap<String, Clients>();
  /**
   * A set, so duplicate server variables collapse and insertion order is lost.
   */
  private Set<String> serverTable = new HashSet<String>();
  private String[] serverArray;
  private JoinedMibTable joinedMibTable;

  /**
   * As parameters for a new instance the name of the server MIB table which
   * should be joined and the agent where the client table variables can be
   * found are needed
   */
  public ClientTableMap(String masterTableName, SNMPAgent agent) {
    this.masterTableName = masterTableName;
    this.snmpAgent = agent;
  }

  /**
   * @see #ClientTableMap(String, SNMPAgent)
   * @param ruleId identifies the rule the variables of this instance belong to
   */
  public ClientTableMap(String masterTableName, SNMPAgent agent, String ruleId) {
    this(masterTableName, agent);
    this.ruleId = ruleId;
  }

  public String getRuleId() {
    return ruleId;
  }

  /**
   * Adds a MIB variable to the server table or if it belongs to a client table
   * the call adds the variable to the appropriate client table.<br/>
   * It throws an exception if the name of the table is unknown, i.e. no client
   * table with that name was created before.
   */
  public void addMibVar(String tableName, String varName) {
    // A null tableName throws NullPointerException here.
    if (tableName.equals(masterTableName)) {
      serverTable.add(varName);
    } else {
      // The client table must be registered through createValue before its variables can be added.
      if (valueMap.containsKey(tableName)) {
        valueMap.get(tableName).addMibVariable(varName);
      } else {
        throw new RuntimeException("Wrong clientTable var for "+varName+" or value already in the table");
      }
    }
  }

  /**
   * A client table value can be used as an index for the server table. If this is the case
   * then the client table name, the predecessor table name and the predecessor table variable
   * must be added here. An existing entry for the client table is kept.
   * @param tableName is the client table name
   * @param key is the table name of the predecessor table
   * @param predecessorMibVar is the variable from the predecessor table needed as an index
   */
  public void createValue(String tableName, String key, String predecessorMibVar) {
    // The first registration wins. Later calls with another key or variable are ignored.
    if (!valueMap.containsKey(tableName)) {
      Clients client = new Clients();
      client.setKey(key);
      client.setValue(predecessorMibVar);
      valueMap.put(tableName, client);
    }
  }

  /**
   * loads all tables referenced by the server table (see JoinedMibTable JavaDocs)
   */
  public void createServerTable() {
    JoinedMibTable.ClientTable clientTable = null;
    List<JoinedMibTable.ClientTable> sets = new ArrayList<JoinedMibTable.ClientTable>();
    // The column order comes from the HashSet, not from the order of addMibVar calls.
    serverArray = new String[serverTable.size()];
    serverTable.toArray(serverArray);
    DefaultMibTable server = new DefaultMibTable(snmpAgent, serverArray);
    
    for (String tableName : valueMap.keySet()) {
      Clients clients = valueMap.get(tableName);
      // Client tables without any variables are left out of the join.
      if (clients.getMibNames().size() != 0) {
        String[] mibNames = new String[clients.getMibNames().size()];
        clients.getMibNames().toArray(mibNames);
        DefaultMibTable client = new DefaultMibTable(snmpAgent, mibNames);
        // an empty key means the client table has no predecessor table
        if (clients.getKey().equals("")) {
          clientTable = new JoinedMibTable.ClientTable(client, clients.getValue());
        } else {
          clientTable = new JoinedMibTable.ClientTable(client, clients.getKey(), clients.getValue());
        }
        sets.add(clientTable);
      }
    }

    JoinedMibTable.ClientTable[] clients = new JoinedMibTable.ClientTable[sets.size()];
    sets.toArray(clients);
    // Rebuilt on every call. getJoinedMibTable returns null until the first call.
    joinedMibTable = new JoinedMibTable("", server, clients);    
  }

  public String getServerTableName() {
    return masterTableName;
  }

  public InetAddress getAddress() {
    return snmpAgent.getInetAddress();
  }

  public JoinedMibTable getJoinedMibTable() {
    return joinedMibTable;
  }

  /**
   * Holds the variables of one client table, plus its predecessor table name (key) and predecessor
   * variable (value).
   */
  static class Clients {
    private Set<String> mibNames = new HashSet<String>();
    private String key;
    private String value;

    protected void addMibVariable(String mibName) {
      mibNames.add(mibName);
    }

    protected void setKey(String key) {
      this.key = key;
    }

    protected void setValue(String value) {
      this.value = value;
    }

    protected Set<String> getMibNames() {
      return mibNames;
    }

    protected String getKey() {
      return key;
    }

    protected String getValue() {
      return value;
    }
  }
}
