/*
 * Holds a device configuration as a schema-validated XML tree of MIBs, each with scalar groups and
 * tables of indexed entries. It edits that tree using a reference configuration, which gives each
 * MIB's position and which attributes a table includes. Names are kept in universal form in
 * memory: parseStream converts them from OEM form after unmarshalling, and writeConfig converts
 * them to OEM form only around marshalling. Callers look up or create items by variable name and
 * index, and createObject builds missing scalars, tables and entries, adding a whole row of
 * defaults when the variable is a Platform4Model create variable. Items returned by getItem, and
 * scalars and tables built here, are observed, so their changes reach this object's own observers,
 * and upload and download load the reference file before handing this object to an SNMP transfer.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.Configuration;
import com.renvaza.deviceMgmt.embeddedConfig.ParseException;
import com.renvaza.deviceMgmt.embeddedConfig.StandardNameMapper;
import com.renvaza.deviceMgmt.embeddedConfig.UniversalNameMapper;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Child;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfConfigData;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigAttribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigEntry;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigRoot;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Scalar;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.Table;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Attribute;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.Node;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigMib;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig.ReferenceConfigRoot;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

public class XmlConfig extends Observable implements Configuration, Observer {
    /**
     * Tree being edited; it stays null until parseStream or download assigns it, so lookups made
     * before then fail.
     */
    private EmptyConfigRoot root;
    /**
     * Set on both the unmarshaller and the marshaller in the constructor, so reading and writing
     * both validate against the same schema.
     */
    private Schema schema;
    private Marshaller marshaller;
    private Unmarshaller unmarshaller;
    /**
     * Default mapper comes from the OEM defaults registry. parseStream and writeConfig cast the
     * mapper to StandardNameMapper, so any replacement given to setUniversalNameMapper must be
     * one, or those calls throw ClassCastException.
     */
    private UniversalNameMapper mapper = (StandardNameMapper) CompanyDefaults.getOEMObject("company.platformNameMapper");
    /**
     * Positions from getMibPos are used to index both the reference tree and root, which relies on
     * both listing their MIBs in the same order.
     */
    ReferenceConfig refConfig = new ReferenceConfig();

    /**
     * Builds a JAXB context for EmptyConfigRoot, enables indented output and loads the schema file
     * that sits beside this class; any setup failure is rethrown as RuntimeException, so a
     * constructed instance always has a working marshaller and unmarshaller.
     */
    public XmlConfig() {
        super();
        JAXBContext ctx;
        try {
            ctx = JAXBContext.newInstance(EmptyConfigRoot.class);
            unmarshaller = ctx.createUnmarshaller();
            marshaller = ctx.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            schema = sf.newSchema(XmlConfig.class.getResource("empty_config_xml_schema.xsd"));
            unmarshaller.setSchema(schema);
            marshaller.setSchema(schema);
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    public ReferenceConfigRoot getReferenceConfigRoot() {
        return refConfig.root;
    }

    public EmptyConfigRoot getEmptyConfigRoot() {
        return root;
    }

    /**
     * Not supported by this configuration; every call throws.
     */
    @Override
    public void setIfIndexConverter(IfIndexConverter converter) {
        throw new UnsupportedOperationException("setIfIndexConverter");

    }

    /**
     * Returns every scalar group named after the variable's parent node, plus every entry of every
     * table with that name, taken from the MIB at that node's reference position. The list is
     * empty when nothing matches, and failures such as an unknown variable come back as
     * RuntimeException.
     */
    @Override
    public List<ConfigInterface> getItemList(String name) {
        try {
            List<ConfigInterface> list = new ArrayList<ConfigInterface>();

            // The variable's parent node name serves as the key for both scalar groups and tables
            // throughout this class.
            String tableName = Mib.getMib().getObjectType(name).getParent().getName();

            int pos = refConfig.getMibPos(tableName);

            EmptyConfigMib mib = this.root.getConfigData().getMIB().get(pos);
            for (Scalar scalar : mib.getScalars()) {
                if (scalar.getName().equals(tableName)) {
                    list.add(scalar);
                }
            }
            for (Table table : mib.getTables()) {
                if (table.getName().equals(tableName)) {
                    for (EmptyConfigEntry entry : table.getEntries()) {
                        list.add(entry);
                    }
                }
            }

            return list;
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * Unmarshalling validates against the schema; any read or validation failure becomes a
     * ParseException, and in that case neither tree has its names converted.
     */
    @Override
    public void parseStream(Reader reader) throws ParseException, ValidatorException {

        try {
            root = (EmptyConfigRoot) unmarshaller.unmarshal(reader);
        } catch (Exception x) {
            throw new ParseException(x);
        }

        // Converts the OEM names just read back to universal form, on this tree and on the
        // reference tree, so that later name lookups and the next oemize start from universal
        // names.
        reverseOEM();
        refConfig.reverseOemize((StandardNameMapper) mapper);
    }

    /**
     * Returns an existing item when there is one; otherwise it builds a scalar attribute or a
     * table entry, or returns null when the reference config does not list varName for its table.
     */
    @Override
    public ConfigInterface createObject(String varName, Oid index) {
        try {
            // A Platform4 create variable first adds a complete new row with defaults at the next
            // free index, before the normal lookup below runs.
            Platform4Model platform4Model = getPlatform4Model(varName);
            if (platform4Model != null) {
                createPlatform4Entry(platform4Model);
            }
            ConfigInterface item = getItem(varName, index);
            if (item != null) {
                return item;
            }
            String tableName = Mib.getMib().getObjectType(varName).getParent().getName();
            if (!refConfig.getVariablenNamesForTable(tableName).contains(varName)) {
                return null;
            }

            int pos = refConfig.getMibPos(tableName);
            ReferenceConfigMib rmib = refConfig.root.getConfigData().getMIB().get(pos);
            Node node = rmib.getNodeByName(tableName);

            EmptyConfigMib mib = root.getConfigData().getMIB().get(pos);

            // Index 0 selects the scalar branch, except for Platform4 entry variables, which stay
            // table columns; for example, hmAgentSnmpCommunityName with index 0 goes to the table
            // branch.
            if (index.equals(new Oid(0)) && !isPlatform4EntryVariable(varName)) {
                Scalar scalar = null;
                if (!mib.containsScalar(tableName)) {
                    scalar = new Scalar(mib);
                    scalar.setName(tableName);
                    this.add(scalar);
                    mib.addScalar(scalar);
                } else {
                    scalar = mib.getScalarByName(tableName);
                }
                scalar.addAttribute(new EmptyConfigAttribute(varName));
                return scalar;
            }

            // Table branch: the table is built from the reference node if absent, and a new entry
            // is always appended at index.
            Table table = mib.getTableByName(tableName);
            if (table == null) {
                table = createTable(tableName, node);
                mib.addTable(table);
            }

            EmptyConfigEntry entry = new EmptyConfigEntry(table, index);
            table.addEntry(entry);
            return entry;
        } catch (Exception x) {
            // Wraps every failure with the variable name and index so the failing call can be
            // identified.
            throw new RuntimeException("ConfigVarName: <" + varName + ">, Index <" + index + ">", x);
        }
    }

    /** create table with all attributes set */
    public void initTable(final String tableName) {
        // Ensures the table exists in its MIB, built by createTable; an existing table is left
        // untouched and no entries are added.
        try {
            int pos = refConfig.getMibPos(tableName);
            ReferenceConfigMib rmib = refConfig.root.getConfigData().getMIB().get(pos);
            Node node = rmib.getNodeByName(tableName);

            EmptyConfigMib mib = root.getConfigData().getMIB().get(pos);

            Table table = mib.getTableByName(tableName);
            if (table == null) {
                table = createTable(tableName, node);
                mib.addTable(table);
            }
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * Searches the variable's MIB and registers this object as observer of what it returns. Scalar
     * groups are checked before tables, and null means no group or table holds the attribute, or
     * no entry exists at index.
     */
    @Override
    public ConfigInterface getItem(String name, Oid index) {
        try {
            String tableName = Mib.getMib().getObjectType(name).getParent().getName();

            int pos = refConfig.getMibPos(tableName);

            EmptyConfigMib mib = root.getConfigData().getMIB().get(pos);

            if (mib == null) {
                return null;
            }

            for (Scalar scalar : mib.getScalars()) {
                if (scalar.containsAttribute(name)) {
                    this.add(scalar);
                    return scalar;
                }
            }
            // Returns from the first table holding the attribute, whether or not that table has an
            // entry at index; the entry is matched by the index's string form.
            for (Table table : mib.getTables()) {
                if (table.containsAttribute(name)) {
                    this.add(table);
                    EmptyConfigEntry entry = table.getEntryByIndex(index.toString());
                    if (entry != null) {
                        this.add(entry);
                    }
                    return entry;
                }
            }
            return null;
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * Temporarily switches both trees to OEM names for output; marshalling also validates, and any
     * failure is reported as ValidatorException.
     */
    @Override
    public void writeConfig(PrintStream stream, String targetConfigMIBVersion) throws ValidatorException {

        oemize();
        refConfig.oemize((StandardNameMapper) mapper);

        try {
            marshaller.marshal(root, stream);
            // Restores universal names after writing so the tree can keep being edited and written
            // again.
            reverseOEM();
            refConfig.reverseOemize((StandardNameMapper) mapper);
        } catch (Exception x) {
            throw new ValidatorException(null, null, x);
        }
    }

    /**
     * Detaches scalar groups from their MIB and entries from their table; items of other types are
     * ignored.
     */
    @Override
    public void remove(List<ConfigInterface> list) {
        // An empty list returns without notifying observers.
        if (list.isEmpty()) {
            return;
        }

        for (ConfigInterface ci : list) {
            if (ci instanceof Scalar) {
                Scalar scalar = (Scalar) ci;
                scalar.getParentMib().removeScalar(scalar);
            } else if (ci instanceof EmptyConfigEntry) {
                EmptyConfigEntry entry = (EmptyConfigEntry) ci;
                ((EmptyConfigEntry) ci).getParentTable().removeEntry(entry);
            }
        }

        // One notification covers the whole batch.
        setChanged();
        notifyObservers();
    }

    /** parse and use referenc config */
    @Override
    public void setReferenceConfigFile(final String name) {
        // Loads the classpath resource made of name plus the extension, relative to this class's
        // package; for example, name foo reads foo.ocf. Any failure is rethrown as
        // RuntimeException.
        try {
            refConfig.parseStream(XmlConfig.class.getResourceAsStream(name + '.' + getExtension()));
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    @Override
    public String getExtension() {
        return "ocf";
    }

    /**
     * Replaces the mapper used by oemize and reverseOEM.
     */
    @Override
    public void setUniversalNameMapper(UniversalNameMapper mapper) {
        this.mapper = mapper;
    }

    UniversalNameMapper getUniversalNameMapper() {
        return mapper;
    }

    /**
     * Loads the reference named by hint before parsing opt, because parseStream also converts the
     * reference tree's names; then runs an SNMP upload over this configuration and returns its
     * result.
     */
    @Override
    public String upload(SNMPAgent agent, String hint, Reader opt) throws Exception {
        setReferenceConfigFile(hint);
        parseStream(opt);
        SNMPUpload upload = new SNMPUpload(agent, this);
        return upload.run();
    }

    /**
     * Starts from a fresh tree with one empty MIB per reference MIB, in reference order, so
     * getMibPos positions index both trees. The header is copied from the reference before
     * SNMPDownload fills in the data.
     */
    @Override
    public void download(SNMPAgent agent, String referenceFile) throws Exception {
        setReferenceConfigFile(referenceFile);
        root = new EmptyConfigRoot();
        EmptyConfConfigData configData = new EmptyConfConfigData();

        for (ReferenceConfigMib refMIB : getReferenceConfigRoot().getConfigData().getMIB()) {
            EmptyConfigMib mib = new EmptyConfigMib(refMIB.getName());
            configData.addMib(mib);
        }

        root.setConfigHeader(getReferenceConfigRoot().getConfigHeader());
        root.setConfigData(configData);

        SNMPDownload download = new SNMPDownload(agent, this);
        download.run();

    }

    /**
     * Forwards any change reported by an observed child to this object's own observers.
     */
    @Override
    public void update(Observable arg0, Object arg1) {
        setChanged();
        notifyObservers();
    }

    /**
     * Registers this object as observer of child, so the child's notifications pass through
     * update.
     */
    void add(Child child) {
        child.addObserver(this);
    }

    /**
     * Renames in place: MIB names through getMibName, and scalar, table and attribute names
     * through getAttributeName. The tree must hold universal names beforehand, and each call needs
     * a matching reverseOEM, as writeConfig does.
     */
    public void oemize() {
        for (EmptyConfigMib mib : root.getConfigData().getMIB()) {
            mib.setName(mapper.getMibName(mib.getName()));
            for (Scalar scalar : mib.getScalars()) {
                scalar.setName(mapper.getAttributeName(scalar.getName()));
                for (EmptyConfigAttribute attr : scalar.getAttributes()) {
                    attr.setName(mapper.getAttributeName(attr.getName()));
                }
            }
            for (Table table : mib.getTables()) {
                table.setName(mapper.getAttributeName(table.getName()));
                for (EmptyConfigAttribute attr : table.getAttributes()) {
                    attr.setName(mapper.getAttributeName(attr.getName()));
                }
            }
        }
    }

    /** set the name if mib entries. Called after reading the xml data */
    private void reverseOEM() {
        // Mirrors oemize in the opposite direction, using getUniveralMibName for MIB names and
        // getUniversalName for everything else.
        for (EmptyConfigMib mib : root.getConfigData().getMIB()) {
            mib.setName(mapper.getUniveralMibName(mib.getName()));
            for (Scalar scalar : mib.getScalars()) {
                scalar.setName(mapper.getUniversalName(scalar.getName()));
                for (EmptyConfigAttribute attr : scalar.getAttributes()) {
                    attr.setName(mapper.getUniversalName(attr.getName()));
                }
            }
            for (Table table : mib.getTables()) {
                table.setName(mapper.getUniversalName(table.getName()));
                for (EmptyConfigAttribute attr : table.getAttributes()) {
                    attr.setName(mapper.getUniversalName(attr.getName()));
                }
            }
        }
    }

    /** Supports the Platform4 configuration of SNMP Communities and TRAP receivers */
    public static final List<Platform4Model> platform4ModelList = new ArrayList<Platform4Model>();

    /**
     * Returns the first registered model whose create variable equals name, or null.
     */
    private Platform4Model getPlatform4Model(String name) {
        for (Platform4Model m : platform4ModelList) {
            if (m.createEntryName.equals(name)) {
                return m;
            }
        }
        return null;
    }

    /**
     * True when name is a default attribute of any registered model; createObject uses this to
     * keep such columns in the table branch even at index 0.
     */
    protected boolean isPlatform4EntryVariable(String name) {
        for (Platform4Model m : platform4ModelList) {
            for (Platform4Model.Default<?> d : m.getDefaultValues()) {
                if (d.getAttrName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when name is the create variable of any registered model.
     */
    protected boolean isPlatform4CreateVariable(String name) {
        for (Platform4Model m : platform4ModelList) {
            if (m.getCreateEntryName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** create a new platform4 model entry */
    private void createPlatform4Entry(final Platform4Model m) throws MibException {
        // Finds the table through the status variable's parent node and creates it if absent. It
        // then appends an entry at the lowest free index, with every default value written before
        // the entry is added.
        String tableName = Mib.getMib().getObjectType(m.statusName).getParent().getName();

        int pos = refConfig.getMibPos(tableName);
        ReferenceConfigMib rmib = refConfig.root.getConfigData().getMIB().get(pos);
        Node node = rmib.getNodeByName(tableName);

        EmptyConfigMib mib = root.getConfigData().getMIB().get(pos);
        Table table = mib.getTableByName(tableName);

        if (table == null) {
            table = createTable(tableName, node);
            mib.addTable(table);
        }

        Oid index = getNextFreeIndex(m);

        EmptyConfigEntry entry = new EmptyConfigEntry(table, index);
        for (Platform4Model.Default<?> d : m.defaultValues) {
            entry.writeValue(d.attrName, d.attrValue);
        }

        table.addEntry(entry);
    }

    private Table createTable(final String tableName, final Node node) throws MibException {
        Table table = new Table();
        table.setName(tableName);
        this.add(table);
        table.generateAttributes();
        if (node != null) {
            for (Attribute attr : node.getAttributes()) {
                if (attr.getType().equals(Attribute.Type.INCLUDE)) {
                    table.addAttribute(new EmptyConfigAttribute(attr.getName()));
                } else {
                    table.removeAttribute(attr.getName());
                }
            }
        }
        return table;
    }

    /**
     * Collects the indexes of existing rows and tries 0, 1, 2 and so on until an unused one is
     * found; for example, rows at 0, 1 and 3 give 2, and an empty table gives 0.
     */
    private Oid getNextFreeIndex(final Platform4Model md) {
        int index = 0;
        List<Oid> indexList = new ArrayList<Oid>();
        // Every item listed for the status variable is cast to an entry, so this relies on no
        // scalar group sharing the table's name.
        for (ConfigInterface ci : getItemList(md.statusName)) {
            EmptyConfigEntry entry = (EmptyConfigEntry) ci;
            indexList.add(entry.getIndex());
        }
        Oid result = null;
        // Relies on Oid equality by value, so a freshly built Oid matches an existing index with
        // the same number.
        while (indexList.contains(result = new Oid(index))) {
            ++index;
        }
        return result;
    }

    /** return all var names */
    List<String> getVariablenNames() {
        // Collects the attribute names of every scalar group and table across all MIBs in tree
        // order; a name held by several groups appears once per group.
        List<String> names = new ArrayList<String>();
        for (EmptyConfigMib mib : root.getConfigData().getMIB()) {
            for (Scalar s : mib.getScalars()) {
                for (EmptyConfigAttribute attr : s.getAttributes()) {
                    names.add(attr.getName());
                }
            }
            for (Table t : mib.getTables()) {
                for (EmptyConfigAttribute attr : t.getAttributes()) {
                    names.add(attr.getName());
                }
            }
        }
        return names;
    }

    /**
     * Describes a table where creating an item for createEntryName adds a whole new row:
     * statusName locates the table and lists its rows, and each Default is written into the new
     * row.
     */
    public static class Platform4Model {
        private String createEntryName;
        private String statusName;
        private String entryName;
        private List<Default<?>> defaultValues = new ArrayList<Platform4Model.Default<?>>();

        public Platform4Model(String create, String status, String entry, Default<?>... defs) {
            this.createEntryName = create;
            this.statusName = status;
            this.entryName = entry;
            // Arrays.asList gives a fixed-size list backed by defs, so the defaults cannot be
            // added to or removed through getDefaultValues.
            defaultValues = Arrays.asList(defs);
        }

        /**
         * Pairs an attribute name with the value written into a new row; the type parameter lets
         * each default carry its own kind of value.
         */
        @SuppressWarnings({ "unused", "unchecked", })
        public static class Default<V> {
            private String attrName;
            private V attrValue;

            public Default(String name, V value) {
                this.attrName = name;
                this.attrValue = value;
            }

            public String getAttrName() {
                return attrName;
            }
        }

        public String getEntryName() {
            return entryName;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getCreateEntryName() {
            return createEntryName;
        }

        public List<Default<?>> getDefaultValues() {
            return defaultValues;
        }
    }

    static {
        // Runs once at class load. platform4ModelList is static and shared, so every XmlConfig
        // instance sees these two models and any model added later.
        platform4ModelList.add(new Platform4Model("hmAgentSnmpCommunityCreate", "hmAgentSnmpCommunityStatus",
                "hmAgentSnmpCommunityConfigEntry", new Platform4Model.Default<OctetString>("hmAgentSnmpCommunityName", //$NON-NLS-1$
                        new OctetString("<new>")), //$NON-NLS-1$
                new Platform4Model.Default<>("hmAgentSnmpCommunityIPAddress", InetAddressUtility.NULL_ADDRESS), //$NON-NLS-1$ 
                new Platform4Model.Default<>("hmAgentSnmpCommunityIPMask", InetAddressUtility.NULL_ADDRESS), //$NON-NLS-1$ 
                new Platform4Model.Default<Integer>("hmAgentSnmpCommunityAccessMode", Integer.valueOf(1)), //$NON-NLS-1$ 
                new Platform4Model.Default<Integer>("hmAgentSnmpCommunityStatus", Integer.valueOf(3)) //$NON-NLS-1$ 
        ));

        platform4ModelList.add(new Platform4Model("hmAgentSnmpTrapReceiverCreate", //$NON-NLS-1$
                "hmAgentSnmpTrapReceiverStatus", //$NON-NLS-1$
                "hmAgentSnmpTrapReceiverConfigEntry", //$NON-NLS-1$
                new Platform4Model.Default<OctetString>("hmAgentSnmpTrapReceiverCommunityName", new OctetString("public")), //$NON-NLS-1$ //$NON-NLS-2$
                new Platform4Model.Default<>("hmAgentSnmpTrapReceiverIPAddress", InetAddressUtility.NULL_ADDRESS), //$NON-NLS-1$
                new Platform4Model.Default<Integer>("hmAgentSnmpTrapReceiverStatus", Integer.valueOf(3)) //$NON-NLS-1$
        ));
    }

}
