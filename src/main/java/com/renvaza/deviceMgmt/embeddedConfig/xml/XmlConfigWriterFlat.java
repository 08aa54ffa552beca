package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigAttribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigEntry;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Scalar;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Table;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes an XML configuration as a flat (OCTF) file that the device applies
 * itself: a line <code>clear_config,&lt;0|1&gt;</code>, then one line
 * <code>&lt;oid&gt;,&lt;index&gt;,&lt;type&gt;,&lt;value&gt;</code> for each
 * set value, then <code>End</code>. The device's result file repeats these
 * lines with the SNMP error status of each set appended.
 */
public class XmlConfigWriterFlat {
    private final XmlConfig config;
    private final File file;

    public XmlConfigWriterFlat(XmlConfig config, File file) {
        this.config = config;
        this.file = file;
    }

    /**
     * @param clearConfig whether the device clears its configuration before
     *            applying the values
     */
    public void write(boolean clearConfig) throws IOException {
        // PrintStream reports no write errors by itself. checkError after close is the only way a
        // failed write surfaces as an IOException.
        PrintStream out = new PrintStream(file, "UTF-8");
        try {
            // Always the first line. 1 makes the device clear its configuration before applying
            // the values that follow.
            out.println("clear_config," + (clearConfig ? 1 : 0));
            // Lines follow the MIB order, and within each MIB all scalars come before all tables.
            for (EmptyConfigMib mib : config.getEmptyConfigRoot().getConfigData().getMIB()) {
                for (Scalar scalar : mib.getScalars()) {
                    for (EmptyConfigAttribute attr : scalar.getAttributes()) {
                        // Scalars have no table index, so they are written with Oid(0) in the
                        // index field.
                        writeLine(out, attr.getName(), new Oid(0), attr.getStringValue());
                    }
                }
                for (Table table : mib.getTables()) {
                    for (EmptyConfigEntry entry : table.getEntries()) {
                        // One line per entry and attribute, in the table's attribute order, so a
                        // row's values stay together.
                        for (EmptyConfigAttribute attr : table.getAttributes()) {
                            // Index columns are skipped because their values already appear in the
                            // entry index field.
                            if (!isIndex(table, attr.getName())) {
                                writeLine(out, attr.getName(), entry.getIndex(), entry.getStringValue(attr.getName()));
                            }
                        }
                    }
                }
            }
            // An unknown name or unparsable value throws IllegalArgumentException before this
            // point, so such a file ends without End.
            out.println("End");
        } finally {
            out.close();
        }
        if (out.checkError()) {
            throw new IOException("cannot write " + file);
        }
    }

    private void writeLine(PrintStream out, String name, Oid index, String value) {
        // Unset values (null or "") produce no line, so the device leaves those variables
        // untouched.
        if (value == null || value.isEmpty()) {
            return;
        }
        ObjectType type = XmlConfigHelper.getObjectType(name);
        Object object = XmlConfigHelper.convertToAttributeObject(type, value);
        // enumerations as their numbers, everything else as in the XML file
        out.println(type.getObjectId() + "," + index + "," + Syntax.getAsn1Code(object) + ","
                + (object instanceof Integer ? object : value));
    }

    private boolean isIndex(Table table, String name) {
        // For an augmenting entry these are the index elements of the entry it augments.
        for (ObjectType.IndexElement element : XmlConfigHelper.getIndexElements(table.getName())) {
            if (element.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
