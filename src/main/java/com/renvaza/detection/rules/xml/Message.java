/*
 * Builds the text reported when a rule fires. The pattern is passed through Utilities.getString
 * and compiled as a MessageFormat. Each Arg names a MIB variable of the matched table entry and
 * says how its value becomes a placeholder argument. assembleMessage converts the args in list
 * order, so the first Arg fills {0} and the next fills {1}, and it prefixes the result with the
 * rule's level text and a colon.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.detection.Utilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Message extends AbstractXMLElement {

    private List<Arg> arguments = new ArrayList<>();
    private MessageFormat message;

    public void addArg(Arg arg) {
        this.arguments.add(arg);
    }

    public List<Arg> getArguments() {
        return arguments;
    }

    public void setMessage(String message) {
        this.message = new MessageFormat(Utilities.getString(message));
    }

    public MessageFormat getMessage() {
        return message;
    }

    public String assembleMessage(MibTableEntry mibTableEntry, Rule rule, SNMPAgent agent) {
        List<Object> args = new ArrayList<>();
        for (Arg arg : arguments) {
            // The flags are checked in this order, so isInternalPort wins over isLldpManAddress,
            // and a script is used only when neither is set.
            if (arg.isInternalPort) {
                if (agent instanceof AgentModel) {
                    // creates the portID for the actual device, internal port numbers may differ within device classes.
                    args.add(((AgentModel) agent).getIfIndexConverter().getPortID(mibTableEntry.getIntegerValue(arg.getMibName()).intValue()));
                } else {
                    //TODO: Get rid of this cheat
                    args.add(mibTableEntry.getValue(arg.getMibName()));
                }
            } else if (arg.isLldpManAddress) {
                // Renders the address bytes in decimal and turns the spaces between them into
                // dots, giving dotted text for the placeholder.
                String address = ((OctetString) mibTableEntry.getValue(arg.getMibName())).toDecimalString().replace(" ", ".");
                args.add(address);
            } else {
                if (!arg.getScript().equals("")) {
                    // A new engine is created for each scripted argument. The script sees the raw
                    // variable value as value, and its result becomes the argument.
                    ScriptEngineManager mgr = new ScriptEngineManager();
                    ScriptEngine jsEngine = mgr.getEngineByName("js");

                    try {
                        jsEngine.put("value", mibTableEntry.getValue(arg.getMibName()));
                        args.add(jsEngine.eval(arg.getScript()));
                    } catch (ScriptException e) {
                        args.add("ScriptError");
                        throw new RuntimeException(e.getCause());
                    }
                } else {
                    args.add(mibTableEntry.getValue(arg.getMibName()));
                }
            }
        }
        // MessageFormat leaves placeholders beyond the number of args as written.
        return Utilities.getString(rule.getLevel().toString()) + ": " + this.message.format(args.toArray(new Object[args.size()]));
    }

    public static class Arg {

        private ObjectName mibVariable;
        private boolean isInternalPort = false;
        private boolean isLldpManAddress = false;
        /**
         * An empty script means the value is passed through unchanged.
         */
        private String script = "";

        public String getMibName() {
            return mibVariable.getName();
        }

        public void setMibName(String mibVariable) {
            this.mibVariable = new ObjectName(mibVariable);
        }

        public void setIsInternalPort(boolean isInternalPort) {
            this.isInternalPort = isInternalPort;
        }

        public boolean isInternalPort() {
            return isInternalPort;
        }

        public void setIsLldpManAddress(boolean isLldpManAddress) {
            this.isLldpManAddress = isLldpManAddress;
        }

        public boolean isLldpManAddress() {
            return isLldpManAddress;
        }

        public void setScript(String script) {
            this.script = script;
        }

        public String getScript() {
            return script;
        }
    }
}
