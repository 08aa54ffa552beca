/*
 * Runs configuration-error detection against an SNMP agent and shows the outcome as a summary of
 * counts above a table of fired rules. On the first doAction1 the rules are parsed once from a
 * bundled XML resource. Each run then clears them, binds them to a SequentialMibFact for the agent
 * and its SNMP address, initializes and interprets them with the inference engine, and stores the
 * result in the Printer. postAction1 rebuilds the table and summary from that printer and resets
 * the facade and engine for the next run, while preAction1 clears the old message text first.
 * Selecting table rows lists the fired messages of the chosen rules.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.detection.ErrorTablePanel;
import com.renvaza.detection.RuleTableModel;
import com.renvaza.detection.rules.HiInferenceEngine;
import com.renvaza.detection.rules.HiRulesFacade;
import com.renvaza.detection.rules.InferenceEngine;
import com.renvaza.detection.rules.Printer;
import com.renvaza.detection.rules.SequentialMibFact;
import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ErrorDetectionPanel extends AbstractContainer
{
    private ErrorTablePanel errorTablePanel;

    private SummaryPanel summaryPanel;

    /**
     * Shared between runs: doAction1 writes the interpretation result into it, while fillTable,
     * setSummary and the selection listener read rules back through collectRuleIds().
     */
    private Printer printer = new Printer();

    private InferenceEngine engine = new HiInferenceEngine();

    private HiRulesFacade facade;

    /**
     * Set in setAgent from the agent's address and SNMP port; doAction1 passes it to the MIB
     * requester, so setAgent must come before any run.
     */
    private InetSocketAddress targetIP = null;

    /**
     * Rule set parsed and assembled once, then reused and cleared on every run.
     */
    private Interpretable assembledRules;

    /**
     * False until initErrorDetection has succeeded, so parsing happens only on the first run. If
     * parsing throws, the flag stays false and the next run tries again.
     */
    private boolean initFlag;

    private JPanel mainPanel;

    /**
     * The summary sits inside a plain JPanel in the north slot so it keeps its preferred size,
     * while the error table fills the centre.
     */
    public ErrorDetectionPanel()
    {
        errorTablePanel = new ErrorTablePanel();
        summaryPanel = new SummaryPanel();
        mainPanel = new JPanel(new BorderLayout());
        JPanel panelNorth = new JPanel();
        panelNorth.add(summaryPanel);
        mainPanel.add(panelNorth, BorderLayout.NORTH);
        mainPanel.add(errorTablePanel, BorderLayout.CENTER);
    }

    private void initErrorDetection() throws Exception
    {
        InputStream inputStream = ErrorDetectionPanel.class
            .getResourceAsStream("/com/renvaza/detection/rules/xml/default_rules.xml");
        // The parse steps must run in this order: set the parseables, parse, then assemble the
        // rules into one Interpretable.
        facade = new HiRulesFacade(inputStream);
        facade.setParseables();
        facade.parse();
        assembledRules = facade.assembleRules();
    }

    @Override
    public void setAgent(AgentModel agent)
    {
        super.setAgent(agent);
        // Combines the agent's IP address with its configured SNMP port.
        targetIP = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
    }

    @Override
    public Container getComponent()
    {
        return mainPanel;
    }

    private void fillTable()
    {
        // Builds a new model with one row per collected rule: its id, its level as text, and its
        // message.
        RuleTableModel tableModel = new RuleTableModel();
        for (String keyId : printer.collectRuleIds().keySet())
            tableModel.addRowValue(keyId, printer.collectRuleIds().get(keyId).getLevel().toString(),
                printer.collectRuleIds().get(keyId).getMessage());

        // ListSelectionModel is used to list all of the messages associated to
        // the selected row from the errorTable
        ListSelectionModel rowSelection = errorTablePanel.getTable().getSelectionModel();
        rowSelection.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rowSelection.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty())
                {
                    StringBuilder messages = new StringBuilder();
                    Vector<Integer> selectedRows = new Vector<Integer>();
                    int minIndex = lsm.getMinSelectionIndex();
                    int maxIndex = lsm.getMaxSelectionIndex();
                    // Walks the selected range and keeps only indices that are actually selected.
                    // For example, selecting view rows 1 and 3 visits 1, 2 and 3 but keeps 1 and
                    // 3. Each index is converted to a model index so sorting or filtering does not
                    // pick the wrong rule.
                    for (int i = minIndex; i <= maxIndex; i++)
                    {
                        if (lsm.isSelectedIndex(i))
                            selectedRows.add(errorTablePanel.getTable().convertRowIndexToModel(i));
                    }
                    for (Integer row : selectedRows)
                    {
                        // Column 0 of the model holds the rule id, which is used to look the rule
                        // up again in the printer.
                        String ruleId = (String) errorTablePanel.getTableModel().getValueAt(row, 0);
                        Rule rule = printer.collectRuleIds().get(ruleId);
                        if (rule != null)
                        {
                            for (String fired : rule.getFiredMessages())
                            {
                                messages.append(fired).append("\n");
                            }
                        }
                    }
                    // Shows all fired messages of the selected rules, one per line. An empty
                    // selection leaves the previous text in place.
                    errorTablePanel.setMessageText(messages.toString());
                }
            }
        });

        errorTablePanel.setTableModel(tableModel);
        // The column sizes are set after the new model is installed, because they apply to that
        // model's columns.
        errorTablePanel.setColumnSize();
    }

    private void setSummary()
    {
        int errorCount = 0;
        int warningCount = 0;
        int infoCount = 0;
        // Every level other than Error or Warning counts as information. For example, levels
        // Error, Warning and Info give counts of 1, 1 and 1.
        for (String keyId : printer.collectRuleIds().keySet())
        {
            if (printer.collectRuleIds().get(keyId).getLevel().equals(Rule.Level.Error))
                errorCount++;
            else if (printer.collectRuleIds().get(keyId).getLevel().equals(Rule.Level.Warning))
                warningCount++;
            else
                infoCount++;
        }
        summaryPanel.setError(errorCount);
        summaryPanel.setWarning(warningCount);
        summaryPanel.setInformation(infoCount);
    }

    @Override
    protected void preAction1(SNMPContainer.Action action)
    {
        errorTablePanel.clearMessageText();
    }

    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception
    {
        if (!initFlag)
        {
            initErrorDetection();
            initFlag = true;
        }
        // Resets the reused rule set so state from an earlier run does not carry into this one.
        facade.clearRules(assembledRules); // clear rule definitions when
                                           // starting repeating tasks
        SequentialMibFact mibRequester = new SequentialMibFact(getAgent(), targetIP);
        // Each stage's result feeds the next: pre-initialization against the live MIB requester,
        // rule initialization, then interpretation by the engine.
        Interpretable partialPreAction = facade.preInit(assembledRules, mibRequester);

        Interpretable partialInit = facade.initializeRules(partialPreAction);

        printer.setPrintableResult(facade.interprete(partialInit, engine));
    }

    @Override
    protected void postAction1(SNMPContainer.Action action)
    {
        // Reads the printer result from doAction1, then resets the parser and the engine's
        // activated rules only after the table and summary have been built.
        fillTable();
        setSummary();
        facade.returnParser();
        engine.clearActivatedRules();
    }

    /**
     * Three-by-three grid with one row each for errors, warnings and information. Each row has a
     * label, a read-only, right-aligned count field and a status icon.
     */
    class SummaryPanel extends JPanel
    {
        private JTextField error = new JTextField(5);

        private JTextField warning = new JTextField(5);

        private JTextField information = new JTextField(5);

        private JLabel errorIcon = new JLabel();

        private JLabel warningIcon = new JLabel();

        private JLabel informationIcon = new JLabel();

        public SummaryPanel()
        {
            error.setEditable(false);
            warning.setEditable(false);
            information.setEditable(false);
            error.setHorizontalAlignment(SwingConstants.RIGHT);
            warning.setHorizontalAlignment(SwingConstants.RIGHT);
            information.setHorizontalAlignment(SwingConstants.RIGHT);
            setLayout(new GridBagLayout());
            setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
                .getString("dialog.configurationErrors.frame.summary.title")));// $NON-NLS-1$

            JPanel summary = new JPanel(new GridBagLayout());
            summary.add(new JLabel(Dialog2Utilities.getString("dialog.configurationErrors.error.string")),//$NON-NLS-1$
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));
            summary.add(error, new GridBagConstraintsExt(new Point(1, 0), new Insets(3, 3, 3, 3),
                GridBagConstraintsExt.Fill.horizontal));
            summary.add(errorIcon, new GridBagConstraintsExt(new Point(2, 0), new Insets(3, 3, 3, 3),
                GridBagConstraintsExt.Fill.horizontal));

            summary.add(
                new JLabel(Dialog2Utilities.getString("dialog.configurationErrors.warning.string")),//$NON-NLS-1$
                new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.line_start));
            summary
                .add(warning, new GridBagConstraintsExt(new Point(1, 1), new Insets(3, 3, 3, 3),
                    GridBagConstraintsExt.Fill.horizontal));
            summary.add(warningIcon, new GridBagConstraintsExt(new Point(2, 1), new Insets(3, 3, 3, 3),
                GridBagConstraintsExt.Fill.horizontal));

            summary.add(new JLabel(Dialog2Utilities
                .getString("dialog.configurationErrors.information.string")),//$NON-NLS-1$
                new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Anchor.line_start));
            summary.add(information, new GridBagConstraintsExt(new Point(1, 2), new Insets(3, 3, 3, 3),
                GridBagConstraintsExt.Fill.horizontal));
            summary.add(informationIcon, new GridBagConstraintsExt(new Point(2, 2), new Insets(3, 3, 3, 3),
                GridBagConstraintsExt.Fill.horizontal));
            add(summary, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));
        }

        /**
         * A non-zero count shows the level's icon, and zero shows the check icon. The argument is
         * unboxed, so it must not be null.
         */
        public void setError(Integer noOfErrors)
        {
            error.setText(Integer.toString(noOfErrors));
            if (noOfErrors != 0)
                errorIcon.setIcon(DataLoader.getImage("/data/image/error.png")); // $NON-NLS-1$
            else
                errorIcon.setIcon(DataLoader.getImage("/data/image/check.png")); // $NON-NLS-1$
        }

        public void setWarning(Integer noOfWarnings)
        {
            warning.setText(Integer.toString(noOfWarnings));
            if (noOfWarnings != 0)
                warningIcon.setIcon(DataLoader.getImage("/data/image/warning.png")); // $NON-NLS-1$
            else
                warningIcon.setIcon(DataLoader.getImage("/data/image/check.png")); // $NON-NLS-1$

        }

        public void setInformation(Integer noOfInfos)
        {
            information.setText(Integer.toString(noOfInfos));
            if (noOfInfos != 0)
                informationIcon.setIcon(DataLoader.getImage("/data/image/information.png")); // $NON-NLS-1$
            else
                informationIcon.setIcon(DataLoader.getImage("/data/image/check.png")); // $NON-NLS-1$
        }
    }
}
