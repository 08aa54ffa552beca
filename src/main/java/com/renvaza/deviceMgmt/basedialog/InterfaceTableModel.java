package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * A TableModel for interface specific tables.
 * All elements of this model are represented as one of {@link BaseElement}
 * <p>
 * The given {@link SNMPAgent} used for this Model must implement
 * {@link AgentModel} interface!
 * <p>
 * Loading this table reads the list of existing ifIndexes from the device;
 * each of them is shown as an additional column.
 */
public class InterfaceTableModel extends MtTableModel
{
    /**
     * Holds the ifIndexes from the last load, in column order after the fixed attributes; it is
     * replaced wholesale on each load.
     */
    protected List<Integer> ifIndexList = new ArrayList<Integer>();

    private Filter portFilter;
    private IfIndexConverter converter;
    /**
     * Stored as a set, so a repeated object type name counts once, and names are never removed by
     * later calls.
     */
    private HashSet<String> fixedAttributes = new HashSet<String>();
    private HashSet<String> extraMibVariables = new HashSet<String>();

    private ReadModel readModel;

    /**
     * Creates a new instance of {@link InterfaceTableModel} with specified
     * {@link Filter}.
     * 
     * @param pFilter
     *            the {@link Filter} to use
     * @param pReadModel
     *            the {@link ReadModel} used to read the interface columns
     */
    public InterfaceTableModel(final Filter pFilter, final ReadModel pReadModel)
    {
        if (pReadModel == null)
        {
            throw new IllegalArgumentException("ReadModel cannot be NULL");
        }
        this.portFilter = pFilter;
        this.readModel = pReadModel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * In this {@link MtTableModel} the used agent must be an
     * {@link AgentModel}
     */
    @Override
    public void setAgent(final SNMPAgent pAgent) throws IllegalStateException
    {
        if (!(pAgent instanceof AgentModel))
        {
            throw new IllegalArgumentException(
                    "The given agent is no AgentModel");
        }
        super.setAgent(pAgent);
        converter = ((AgentModel) pAgent).getIfIndexConverter();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Overriding to remember the object type names of the fixed attributes.
     */
    @Override
    public void setAttributes(final BaseElement... pElements)
    {
        for (int i = 0; i < pElements.length; i++)
        {
            String name = pElements[i].getObjectTypeName();
            fixedAttributes.add(name);
        }
        super.setAttributes(pElements);
    }

    /**
     * Sets extra MIB variable names to use. These are not representing a column
     * to show with but they are part of the classic column generation.
     * <p>
     * For each name given here a column value will be created when loading.
     * 
     * @param pVariables
     *            the names of MIB variables to create column values for
     */
    public void setExtraMibVars(final String... pVariables)
    {
        for (String name : pVariables)
        {
            this.extraMibVariables.add(name);
        }
    }

    public int getPortFromColumn(int pColumn)
    {
        // Interface columns start right after the fixed ones; with 3 fixed attributes, column 5
        // maps to ifIndexList.get(2). A fixed column gives a negative index and throws.
        return ifIndexList.get(pColumn - getFixedAttributesCount());
    }

    /**
     * Returns the number of fixed attributes set.
     * The count of attributes set via {@link #setAttributes(BaseElement...)}
     * represents the fixed attributes.
     * 
     * @return number of set attributes
     */
    public int getFixedAttributesCount() {
    	return fixedAttributes.size();
    }

    public List<Integer> getIfIndexList()
    {
        return ifIndexList;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Adding a mapping for extra mib variables
     */
    @Override
    protected Collection<String> getAttributeNames()
    {
        // This relies on the superclass returning a HashSet and adds the extra names into that
        // same collection.
        HashSet<String> attributeNames = (HashSet<String>) super
                .getAttributeNames();
        attributeNames.addAll(this.extraMibVariables);
        return attributeNames;
    }

    @Override
    public void doAction(SNMPContainer.Action pAction) throws Exception
    {

        if (pAction.getOperation().equals(Operation.LOAD))
        {
            // The new list is in place before the superclass handles the action, so the column
            // count already matches the loaded interfaces.
            ifIndexList = BaseDialogUtilities.getIfIndexList(getAgent(),
                    portFilter);
        }
        super.doAction(pAction);
    }

    @Override
    public void postAction(SNMPContainer.Action pAction)
    {
        if (pAction.getOperation().equals(Operation.LOAD))
        {
            // The number and names of columns depend on ifIndexList, so listeners must rebuild the
            // structure rather than just the rows.
            fireTableStructureChanged();
        }
        super.postAction(pAction);
    }

    @Override
    public final Class<?> getColumnClass(int pColumnIndex)
    {

        if (pColumnIndex < getFixedAttributesCount())
        {
            return super.getColumnClass(pColumnIndex);
        }
        // Every interface column is rendered as text.
        return String.class;
    }

    @Override
    public final int getColumnCount()
    {
        return ifIndexList.size() + getFixedAttributesCount();
    }

    @Override
    public final String getColumnName(int pColumnIndex)
    {
        if (pColumnIndex < getFixedAttributesCount())
        {
            return super.getColumnName(pColumnIndex);
        }
        int ifIndex = ifIndexList
                .get(pColumnIndex - getFixedAttributesCount());
        // The converter is only set by setAgent, so this needs an agent before interface column
        // names are asked for.
        return converter.getPortID(ifIndex);
    }

    @Override
    public final ObjectType getAttribute(final int pColumn)
    {
        if (pColumn < getFixedAttributesCount())
        {
            return super.getAttribute(pColumn);
        }
        // No variable used here for JTable
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getExtraValueAt(final int pRow, final int pColumn)
            throws IllegalStateException
    {
        // All non-fixed cell values come from the ReadModel, which the constructor guarantees is
        // not null.
        return this.readModel.read(this, pRow, pColumn);
    }

    @Override
    public MtElement getMtElement(int pColumn)
    {
        if (pColumn < getFixedAttributesCount())
        {
            return super.getMtElement(pColumn);
        }
        // Interface columns have no MtElement behind them.
        return null;
    }

    /**
     * Interface for reading values of this {@link InterfaceTableModel}.
     * The us of this interface makes it possible to read data
     * from the model. 
     */
    public interface ReadModel
    {
        /**
         * Read a value at the given position.
         * <p>
         * The content of returned object will be used for table rendering!
         * 
         * @param pModel
         *            the model to read dynamic data from
         * @param pRow
         *            the rows of the table
         * @param pColumn
         *            the column beeing read
         * @return object holding the data for the table
         */
        Object read(InterfaceTableModel pModel, int pRow, int pColumn);
    }
}
