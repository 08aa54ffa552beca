/*
 * Swing panel showing a logger-level table above a text area for log output, split vertically.
 * Levels change either by editing a row's level cell through a combo box, or with the button bar,
 * which writes the chosen level into every row or into the selected rows. Both paths go through
 * the table model's setValueAt. Text reaches the lower area through addTextToLogArea, and the
 * Clear button empties it.
 */
package com.renvaza.common.utils.loggerConsole;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public class LoggerConsole extends javax.swing.JPanel {

	/**
	 * Offered as a level choice; the table model turns it into null rather than parsing it as a
	 * level name.
	 */
	public final static String DELETE_VALUE = "<use global level>";

	/**
	 * The first nine entries are level names that Level.parse accepts. With DELETE_VALUE there are
	 * ten, matching the maximum row count set on both combo boxes, so neither needs to scroll.
	 */
	private final static String LEVEL_VALUES[] = { "OFF", "SEVERE", "WARNING",
			"INFO", "CONFIG", "FINE", "FINER", "FINEST", "ALL", DELETE_VALUE };

	private JScrollPane configurationScrollPane;

	private JTextArea remoteLogArea;

	/**
	 * Groups the two radio buttons so only one of selected rows or all rows is chosen; selected
	 * rows starts selected.
	 */
	private ButtonGroup buttonGroup1;

	private JRadioButton allRowsRadioButton;

	private JButton clearButton;

	private JComboBox levelComboBox;

	private JRadioButton selectedRowsRadioButton;

	private JButton setButton;

	private JPanel buttonPanel;

	private JSplitPane jSplitPane1;

	private JScrollPane  loggerScrollPane;

	private JPanel remoteLoggerConfigurationPanel;

	private JTable jTable1;

	private JPanel jPanel1;

	/**
	 * Creates a new instance of LoggerConsole
	 */
	@SuppressWarnings("unchecked")
	public LoggerConsole(TableModel model) {
		// Components must exist before the model is attached. getColumn(1) then needs a model with
		// at least two columns, or it throws.
		initComponents();
		jTable1.setModel(model);
		JComboBox combo = new JComboBox(LEVEL_VALUES);
		combo.setMaximumRowCount(10);
		jTable1.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(combo));
	}

	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		buttonPanel = new JPanel();
		setButton = new JButton();
		levelComboBox = new JComboBox();
		selectedRowsRadioButton = new JRadioButton();
		allRowsRadioButton = new JRadioButton();
		clearButton = new JButton();
		jSplitPane1 = new JSplitPane();
		remoteLoggerConfigurationPanel = new JPanel();
		configurationScrollPane = new JScrollPane();
		jTable1 = new JTable();
		loggerScrollPane = new JScrollPane();
		remoteLogArea = new JTextArea();

		setLayout(new BorderLayout());

		jPanel1.setLayout(new BorderLayout());
		this.setButton.setText("Set Rows to");
		this.setButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				setButtonActionPerformed(arg0);
			}

		});

		buttonPanel.add(setButton);
		this.levelComboBox.setMaximumRowCount(10);

		this.levelComboBox.setModel(new DefaultComboBoxModel(LEVEL_VALUES));

		buttonPanel.add(levelComboBox);

		this.selectedRowsRadioButton.setSelected(true);
		this.selectedRowsRadioButton.setText("Selected Rows");
		this.buttonGroup1.add(selectedRowsRadioButton);
		buttonPanel.add(selectedRowsRadioButton);

		this.allRowsRadioButton.setText("All Rows");
		this.buttonGroup1.add(allRowsRadioButton);
		buttonPanel.add(allRowsRadioButton);

		this.clearButton.setText("Clear");
		this.clearButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				clearButtonActionPerformed(arg0);
			}
		});

		buttonPanel.add(clearButton);

		jPanel1.add(buttonPanel, BorderLayout.SOUTH);

		// In a vertical split the left component is the top one, the table, and the right is the
		// bottom one, the log area; the divider starts 200 pixels down.
		jSplitPane1.setDividerLocation(200);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

		remoteLoggerConfigurationPanel.setLayout(new BorderLayout());

		configurationScrollPane.setViewportView(jTable1);

		remoteLoggerConfigurationPanel.add(configurationScrollPane,
				BorderLayout.CENTER);

		jSplitPane1.setLeftComponent(remoteLoggerConfigurationPanel);

		remoteLogArea.setRows(10);
		loggerScrollPane.setViewportView(remoteLogArea);

		jSplitPane1.setRightComponent(loggerScrollPane);

		jPanel1.add(jSplitPane1, BorderLayout.CENTER);

		add(jPanel1, BorderLayout.CENTER);

	}

	private void clearButtonActionPerformed(ActionEvent arg1) {
		try {
			remoteLogArea.getDocument().remove(0,
					remoteLogArea.getDocument().getLength());
		} catch (BadLocationException e) {

			// removing the whole document content should never fail

			throw new InternalError();
		}

	}

	private void exitForm(WindowEvent evt) {
	}

	public void addTextToLogArea(char c) {
		// Appends on the calling thread, without the dispatch-thread hand-off that the String
		// overload makes.
		remoteLogArea.append(new String(new char[] { c }));
	}

	public void addTextToLogArea(final String msg) {
		// Off the event dispatch thread the append is queued, so messages posted from one thread
		// appear in the order they were posted.
		if (EventQueue.isDispatchThread())
			remoteLogArea.append(msg);
		else
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					remoteLogArea.append(msg);
				}
			});
	}

	private void setButtonActionPerformed(ActionEvent arg0) {
		// Each write goes through the model, so the level reaches the logger and DELETE_VALUE is
		// mapped to null.
		if (allRowsRadioButton.isSelected()) {
			for (int i = 0; i < jTable1.getRowCount(); i++)
				jTable1.getModel().setValueAt(
						this.levelComboBox.getSelectedItem().toString(), i, 1);
		} else {

			// Selected view rows are passed straight to the model; they equal model rows because
			// no row sorter is set here. With nothing selected the loop does nothing.
			int rows[] = jTable1.getSelectedRows();
			for (int i = 0; i < rows.length; i++) {
				jTable1.getModel().setValueAt(
						this.levelComboBox.getSelectedItem().toString(),
						rows[i], 1);
			}
		}
	}
}
