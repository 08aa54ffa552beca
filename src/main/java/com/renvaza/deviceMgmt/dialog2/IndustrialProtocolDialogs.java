/*
 * Builds three Swing configuration panels for industrial protocols: EtherNet/IP, PROFINET IO and
 * IEC 61850. Each is a DataPanel over a MIB group record container, and its first column is an
 * on/off admin status radio editor. The EtherNet/IP and PROFINET IO buttons ask for a target
 * directory from one lazily created shared chooser. They then hand a background runner to the
 * panel, which writes generated configuration plus an icon copied from a resource folder looked up
 * through CompanyDefaults into that directory via fileInDirectory. The IEC 61850 button asks for a
 * file and downloads content from a URL built from the panel's agent on a ProgressSwingWorker,
 * which reports HTML replies or IO failures in done(). The PROFINET IO panel also adds an
 * order-number combo box with grayed, unselectable entries and a per-interface table whose fast
 * link detection column is locked where the device reports it unsupported.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.OrderNoComboBoxModel;
import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.ethernetIP.Generator;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibEnum.Entry;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.profinet.DeviceTypes;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.MissingResourceException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

public class IndustrialProtocolDialogs {

	/**
	 * Prefix marking combo entries that FixedDevicesListCellRenderer draws light gray and
	 * FixedDevicesComboBoxModel refuses to select; both use startsWith, so any string beginning
	 * with two dashes is affected, including text typed into the editable combo box.
	 */
	private static final String DEVICE_FAMILY_TOKEN = "--";
	private static final String RS20_FAMILY = "RS2";
	private static final String RS30_FAMILY = "RS3";
	private static final String RS40_FAMILY = "RS4";

	/**
	 * Created on first use by getFileChooser and then reused by both the EtherNet/IP and PROFINET
	 * IO buttons, so the directory chosen in one dialog is the starting point in the next; it is
	 * only reached from button handlers, which run on the event thread.
	 */
	private static JFileChooser FILE_CHOOSER;

	/**
	 * Background job for the EtherNet/IP download: reads device values from the record container's
	 * current entry and writes an .eds file and an icon into the directory given as path.
	 */
	static class EthernetIPBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Void> {
		private final String path;
		private final RecordContainer rc;

		public EthernetIPBackgroundRunner(Component component, RecordContainer rc, String path) {
			super(component);
			this.path = path;
			this.rc = rc;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.SwingWorker#doInBackground()
		 */
		public Void doInBackground() throws Exception {
			// These values come from the entry loaded for rc; the extra attribute names added in
			// getAttrNames and the hmSysGroupEntry client table are what make them present here.
			// Product name and catalog name are cast to OctetString, while the numeric values are
			// simply stringified.
			final String PRODUCT_CODE = rc.getEntry().getValue("hmEtherNetIPProductCode").toString();
			final String REVISION_MAJOR = rc.getEntry().getValue("hmEtherNetIPRevisionMajor").toString();
			final String REVISION_MINOR = rc.getEntry().getValue("hmEtherNetIPRevisionMinor").toString();
			final String PRODUCT_NAME = ((OctetString) rc.getEntry().getValue("hmEtherNetIPProductName")).toDisplayString();
			final String CATALOG_NAME = ((OctetString) rc.getEntry().getValue("hmEtherNetIPCatalogName")).toDisplayString();
			final String PRODUCT_DESCRIPTION = rc.getEntry().getOctetStringValue("hmSysGroupDescription").toDisplayString();

			// The device's catalog name becomes the file name, e.g. catalog ABC gives ABC.eds
			// inside path; fileInDirectory throws IOException if the name resolves outside that
			// directory, so nothing is written. The stream is closed by try-with-resources after
			// Generator writes to it.
			try (FileOutputStream os = new FileOutputStream(fileInDirectory(path, CATALOG_NAME + ".eds"))) {
				Generator.saveConfiguration(PRODUCT_CODE, REVISION_MAJOR,
				REVISION_MINOR, PRODUCT_NAME, CATALOG_NAME, PRODUCT_DESCRIPTION, os);
			}

			// The icon name is derived from the system description and used both to find the
			// resource under the configured ethernetIP.iconPath and as the output file name.
			final String ICON_NAME = com.renvaza.network.ethernetIP.Generator.getIconName(PRODUCT_DESCRIPTION);

			// ICON
			FileUtilities.copyFiles(
			Generator.class.getResourceAsStream(CompanyDefaults.getOEMObject("ethernetIP.iconPath") + "/" + ICON_NAME),
			new FileOutputStream(fileInDirectory(path, ICON_NAME)));
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.renvaza.deviceMgmt.basedialog.DataPanel.AbstractBackgroundRunner#getStartInfo()
		 */
		public String getStartInfo() {
			// Text shown by the panel while the job runs.
			return Dialog2Utilities.getString("dialog.ethernetIPProtocol.message");
		}
	}

	/**
	 * provides the dialog for the EthernetIP configuration.
	 * 
	 * @param title
	 *            title of the panel
	 */
	public static Component createEthernetIPDialog(String title) {
		// LOAD_WRITE_BUTTON_SET gives the panel load and write operations for the record container
		// applied at the end.
		final DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		// Two frames: operation at grid cell (0,0) with index 0, and download at (1,0) filling
		// both directions with index 100, the same index later given to the button's constraints.
		FrameLayoutManager manager = new FrameLayoutManager(new Frame[] {
		new Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0),
		new Frame(Dialog2Utilities.getString("global.string.download"), new GridBagConstraintsExt(new Point(1,
		0), GridBagConstraintsExt.Fill.both), 100) });
		final RecordContainer rc = new RecordContainer(manager) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.renvaza.deviceMgmt.basedialog.RecordContainer#getAttrNames()
			 */
			protected List<String> getAttrNames() {
				// Extends the fetched attributes so the entry carries every value
				// EthernetIPBackgroundRunner reads, even though only the admin status is shown as
				// an editor.
				List<String> list = super.getAttrNames();
				list.add("hmEtherNetIPProductCode");
				list.add("hmEtherNetIPRevisionMajor");
				list.add("hmEtherNetIPRevisionMinor");
				list.add("hmEtherNetIPProductName");
				list.add("hmEtherNetIPCatalogName");
				list.add("hmSysGroupDescription");
				return list;
			};

		};
		rc.setTableName("hmEthernetIPConfigGroup");
		// Joins the system group table so hmSysGroupDescription is available for the product
		// description and the icon name.
		rc.addClientTable("hmSysGroupEntry", "1");
		// Scalar group, addressed with instance 0.
		rc.setInstance(new Oid("0"));
		// Column 0 is the admin status, edited below as a radio pair where 1 means on and 2 means
		// off.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmEtherNetIPAdminStatus"));
		rc.setEditor(
		0,
		new RadioButtonEditor(new MibEnum(new Entry[] {
		new Entry(
		1,
		Dialog2Utilities.getString("global.radiobutton.on.text")),
		new Entry(
		2,
		Dialog2Utilities.getString("global.radiobutton.off.text")) })));

		JButton button = new JButton(Dialog2Utilities.getString("dialog.ethernetIPProtocol.download.button"));
		button.setName("generateEthernetIP");
		// Row 1 with index 100, the index of the download frame.
		GridBagConstraintsExt gbce = new GridBagConstraintsExt(new Point(0, 1));
		gbce.index = 100;
		rc.getLayoutManager().add(button, gbce);
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// The chooser selects directories only, so the selected file is the target
					// directory handed to the runner as its path.
					if (IndustrialProtocolDialogs.getFileChooser().showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {

						EthernetIPBackgroundRunner backgroundRunner = new EthernetIPBackgroundRunner(dp, rc,
						IndustrialProtocolDialogs.getFileChooser().getSelectedFile().getAbsolutePath());
						dp.runInBackground(backgroundRunner);
					}
				} catch (Exception ex) {
					// Any exception while choosing the directory or starting the job is reported
					// with the no-file-generated text.
					BaseDialogUtilities.showExceptionDialog(dp, ex,
					Dialog2Utilities.getString("global.string.noFileGenerated"));
				}
			}
		});

		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Background job for the PROFINET IO download; orderID is either the device's own order ID or
	 * a combo box entry, as chosen in createProfinetIODialog.
	 */
	static class ProfinetIOBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Void> {
		private final String path;
		private final String orderID;

		public ProfinetIOBackgroundRunner(Component component, String path, String orderID) {
			super(component);
			this.path = path;
			this.orderID = orderID;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.SwingWorker#doInBackground()
		 */
		public Void doInBackground() throws Exception {
			downloadGSDMLFile(path, orderID);
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.renvaza.deviceMgmt.basedialog.DataPanel.AbstractBackgroundRunner#getStartInfo()
		 */
		public String getStartInfo() {
			return Dialog2Utilities.getString("dialog.profinetIO.message");
		}

		private void downloadGSDMLFile(final String path, final String orderID) throws Exception {
			com.renvaza.profinet.Generator generator = new com.renvaza.profinet.Generator();
			// ProductOrderNumber.create parses the text; the same parsed value drives the
			// generator and both icon names.
			final ProductOrderNumber ORDER_NUMBER = ProductOrderNumber.create(orderID);
			// Writes the generated configuration for DeviceTypes.platform4 into the directory
			// path.
			generator.saveConfiguration(path, ORDER_NUMBER, DeviceTypes.platform4);
			// Resource name and output name are built by two different Generator methods, so the
			// icon is looked up under one name and written under another, both with a .bmp suffix.
			final String ICON_RESOURCE_NAME = com.renvaza.profinet.Generator.getFileSystemImageName(ORDER_NUMBER) + ".bmp";
			final String ICON_FILE_NAME = com.renvaza.profinet.Generator.getImageName(ORDER_NUMBER) + ".bmp";

			// ICON
			FileUtilities.copyFiles(
			getClass().getResourceAsStream(CompanyDefaults.getOEMObject("profinetIO.iconPath") + "/" + ICON_RESOURCE_NAME),
			new FileOutputStream(fileInDirectory(path, ICON_FILE_NAME)));
		}
	}

	/**
	 * Combo box model holding the current device entry followed by the fixed
	 * device order numbers. Entries starting with DEVICE_FAMILY_TOKEN cannot
	 * be selected.
	 */
	@SuppressWarnings("serial")
	static class FixedDevicesComboBoxModel extends DefaultComboBoxModel {
		/**
		 * Index 0 is the localized current-device label that createProfinetIODialog compares
		 * against; empty strings from the fixed device list are dropped.
		 */
		public FixedDevicesComboBoxModel() {
			addElement(Dialog2Utilities.getString("dialog.profinetIO.comboBox.currentDevice"));
			for (String order : OrderNoComboBoxModel.fixedDevices()) {
				if (!order.equals("")) {
					addElement(order);
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.DefaultComboBoxModel#setSelectedItem(java.lang.Object)
		 */
		public void setSelectedItem(Object selected) {
			// Selecting a family-token entry is ignored and the previous selection stays in place;
			// any other object is accepted, including text typed into the editable combo box.
			if (!selected.toString().startsWith(DEVICE_FAMILY_TOKEN)) {
				super.setSelectedItem(selected);
			}
		}
	}

	/**
	 * 
	 * Renders each entry as a label; if the object starts with
	 * DEVICE_FAMILY_TOKEN the foreground color is set to light gray.
	 * 
	 */
	@SuppressWarnings("serial")
	static class FixedDevicesListCellRenderer extends DefaultListCellRenderer {

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		boolean cellHasFocus) {
			// A new label is built per call, so only the text, and the gray color for token
			// entries, are rendered.
			Component component = new JLabel(String.valueOf(value));

			if (value.toString().startsWith(DEVICE_FAMILY_TOKEN)) {
				component.setForeground(Color.LIGHT_GRAY);
			}
			return component;
		}
	}

	/**
	 * Interface table showing DCP mode and fast link detection per interface, using a
	 * RowBasedWrite entry model.
	 */
	static class ProfinetIOTableModel extends MtTableModel {
		/**
		 * Index of hmIfacePhyFastLinkDetection, the third attribute passed to setAttributes;
		 * reordering the attributes means changing this constant, which also places the combo box
		 * editor in createProfinetIODialog.
		 */
		private static final int LINK_DETECTION_COLUMN = 2;

		public ProfinetIOTableModel() {

			setTableName("hmPNIODcpModeEntry");
			// Adds hmInterfaceEntry as a client table so the interface attributes can be shown
			// next to each DCP mode row.
			addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");
			setAttributes(Dialog2Utilities.createElement("hmIfaceID"), Dialog2Utilities
			.createElement("hmPNIODcpMode"), Dialog2Utilities.createElement("hmIfacePhyFastLinkDetection"));
			setCellEnabledModel(new ProfinetIOCellEnabledModel());
			setEntryModel(null, new RowBasedWrite());
		}

		class ProfinetIOCellEnabledModel extends SNMPCellEnabledModel {

			/**
			 * Column 2 is editable only when the row's link detection value differs from
			 * UNSUPPORTED; other columns follow the rules of the super class.
			 */
			public Boolean isCellEditable(final TableModel model, final int rowIndex, final int columnIndex) {
				if (columnIndex == LINK_DETECTION_COLUMN) {
					try {
						return ProfinetIOTableModel.this.getEntryAt(rowIndex).getIntegerValue("hmIfacePhyFastLinkDetection").intValue() != HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.UNSUPPORTED
						.intValue();
					} catch (MibTableEntryException | AttributeNotDefinedException e) {
						// A row where the value is missing or the attribute is undefined stays
						// editable.
						return true;
					}
				}

				return super.isCellEditable(model, rowIndex, columnIndex);
			}
		}
	}

	/**
	 * Resolves name inside directory after canonicalizing both, e.g. directory /tmp/out with name
	 * X.eds gives /tmp/out/X.eds, while ../X.eds resolves to /tmp/X.eds, fails the prefix test and
	 * throws IOException. The appended separator keeps /tmp/outer from matching /tmp/out, and also
	 * rejects a name that resolves to the directory itself.
	 */
	private static File fileInDirectory(String directory, String name) throws IOException {
		File base = new File(directory).getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("File name outside of target directory: " + name);
		}
		return file;
	}

	/**
	 * Creates or truncates file and writes all bytes; the stream is closed by try-with-resources
	 * even if the write fails.
	 */
	private static void writeBytesToFile(byte[] bytes, File file) throws FileNotFoundException, IOException {
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(bytes);
		}
	}

	/**
	 * Downloads the IEC 61850 file on a worker thread and reports the result in done(); the String
	 * result is an HTML error page or null.
	 */
	private static class IEC61850DownloaderTask extends ProgressSwingWorker<String, Integer> {

		/**
		 * Parent for the message dialogs shown in done(), and also passed to ProgressSwingWorker.
		 */
		Component parent;

		/**
		 * the <code>File</code> to which to write the downloaded configuration
		 * file.
		 * 
		 * @see #IEC61850DownloaderTask(Component, URL, File)
		 */
		private final File fileName;

		/**
		 * the URL pointing to the {@code CID} configuration file to be
		 * downloaded and written to the local file described by
		 * {@link #fileName}.
		 * 
		 * @see #IEC61850DownloaderTask(Component, URL, File)
		 */
		private final URL url;

		/**
		 * Construct the downloader with the given parameters.
		 * 
		 * the given parameters are used to download a {@code CID} configuration
		 * file by means of the {@link #doInBackground()} method.
		 * 
		 * @param parent
		 *            the parent of the progress dialog to be shown.
		 * @param url
		 *            the url for downloading the {@code CID} file.
		 * @param file
		 *            the local filename where the downloaded {@code CID} file
		 *            is written to.
		 */
		public IEC61850DownloaderTask(Component parent, URL url, File file) {
			super(parent);

			this.parent = parent;
			this.fileName = file;
			this.url = url;
		}

		/**
		 * Downloads the configuration file from the given {@code url} and
		 * writes it to the given {@code file} (see constructor).
		 * 
		 * @return the downloaded text if it was an HTML page instead of a
		 *         configuration file, otherwise {@code null}.
		 */
		protected String doInBackground() throws Exception {
			// The whole body is held in memory before anything is written.
			byte[] result = HTTPSUtilities.downloadFile(url);
			// Decoded with the platform default charset only for the HTML test; the original bytes
			// are what gets written.
			String resultStr = new String(result);
			// toUpperCase makes the test case-insensitive, so <html> also matches; only a body
			// that starts exactly with the tag, with no leading whitespace or doctype, is treated
			// as an error.
			if (resultStr.toUpperCase().startsWith("<HTML>")) { // an HTML page
																// is returned
																// as error
																// message
				return resultStr;
			}
			// The HTML branch returns before this point, so an error page never creates or
			// overwrites the chosen target.
			writeBytesToFile(result, this.fileName);
			return null;
		}

		/**
		 * shows an error message if the download failed.
		 */
		protected void done() {
			try {
				// get() rethrows a failure from doInBackground wrapped in ExecutionException.
				String result = this.get();
				// A non-null result is the HTML error page, shown as-is as the message text.
				if (result != null) {
					OptionPane.showMessageDialog(parent, result, Dialog2Utilities.getString("global.string.error"),
					JOptionPane.ERROR_MESSAGE);
				}
			} catch (InterruptedException | ExecutionException | MissingResourceException e) {
				// IOException causes, such as a failed transfer or file write, get the localized
				// download error text; every other failure goes to the generic exception dialog.
				if (e instanceof ExecutionException && e.getCause() instanceof IOException) {
					OptionPane.showMessageDialog(parent, Dialog2Utilities.getString("dialog.configuration.downloadError.text"),
					Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
				} else {
					BaseDialogUtilities.showExceptionDialog(parent, e);
				}
			}
		}

	}

	/**
	 * Provides the dialog for the ProfinetIO configuration.
	 * 
	 * @param title
	 *            title of the panel
	 */

	public static Component createProfinetIODialog(String title) {

		final DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		// Combines the record container on top with the interface table below.
		final MultiDataManager manager = new MultiDataManager();
		// Operation frame at (0,0) with index 0 fills both directions; download frame at (1,0) has
		// index 100, matching the combo box and button constraints.
		final RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {

		new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(
		0,
		0),
		Fill.both), 0),
		new Frame(Dialog2Utilities.getString("global.string.download"), new Point(1, 0), 100) })) {

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.renvaza.deviceMgmt.basedialog.RecordContainer#getAttrNames()
			 */
			protected List<String> getAttrNames() {
				List<String> list = super.getAttrNames();
				// Fetches the device's own order ID for the current-device choice.
				list.add("hmPNIOOrderID");
				return list;
			}
		};

		rc.setTableName("hmProfinetIOConfigGroup");
		rc.setInstance(new Oid("0"));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmPNIOAdminStatus"));
		rc.setEditor(
		0,
		new RadioButtonEditor(new MibEnum(new Entry[] {
		new Entry(
		1,
		Dialog2Utilities.getString("global.radiobutton.on.text")),
		new Entry(
		2,
		Dialog2Utilities.getString("global.radiobutton.off.text")) })));

		final JButton generateGSDMLFile = new JButton(Dialog2Utilities.getString("dialog.profinetIO.download.button"));
		generateGSDMLFile.setName("generateButton");

		final JComboBox orderNumberComboBox = new JComboBox();
		// Editable so an order number not in the fixed list can be typed in.
		orderNumberComboBox.setEditable(true);
		orderNumberComboBox.setName("orderNumberComboBox");
		orderNumberComboBox.setModel(new FixedDevicesComboBoxModel());
		orderNumberComboBox.setRenderer(new FixedDevicesListCellRenderer());
		// Starts on the current-device entry at index 0.
		orderNumberComboBox.setSelectedIndex(0);

		generateGSDMLFile.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				ProfinetIOBackgroundRunner background = null;
				try {
					if (getFileChooser().showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {
						// The current-device label makes the job use the device's own
						// hmPNIOOrderID; any other selection or typed text is used as the order
						// number itself.
						if (event.getSource().equals(generateGSDMLFile)
						&& orderNumberComboBox.getSelectedItem().equals(
						Dialog2Utilities.getString("dialog.profinetIO.comboBox.currentDevice"))) {
							background = new ProfinetIOBackgroundRunner(dp, getFileChooser().getSelectedFile()
							.getAbsolutePath(), rc.getEntry().getOctetStringValue("hmPNIOOrderID").toDisplayString());
						} else if (event.getSource().equals(generateGSDMLFile)) {
							background = new ProfinetIOBackgroundRunner(dp, getFileChooser().getSelectedFile()
							.getAbsolutePath(), orderNumberComboBox.getSelectedItem().toString());
						}
						dp.runInBackground(background);
					}
				} catch (HeadlessException e) {
					BaseDialogUtilities.showExceptionDialog(dp, e,
					Dialog2Utilities.getString("global.string.noFileGenerated"));
				} catch (MissingResourceException e) {
					BaseDialogUtilities.showExceptionDialog(dp, e,
					Dialog2Utilities.getString("global.string.noFileGenerated"));
				} catch (AttributeNotDefinedException e) {
					BaseDialogUtilities.showExceptionDialog(dp, e,
					Dialog2Utilities.getString("global.string.noFileGenerated"));
				}
			}
		});
		// Combo box at row 0 and button at row 1, both with the download frame's index 100.
		GridBagConstraintsExt orderNumberComboBoxDragCons = new GridBagConstraintsExt(new Point(0, 0));
		orderNumberComboBoxDragCons.index = 100;
		rc.getLayoutManager().add(orderNumberComboBox, orderNumberComboBoxDragCons);

		GridBagConstraintsExt draggableConstraints = new GridBagConstraintsExt(new Point(0, 1),
		GridBagConstraintsExt.Fill.horizontal);
		draggableConstraints.index = 100;
		rc.getLayoutManager().add(generateGSDMLFile, draggableConstraints);

		manager.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		final ProfinetIOTableModel model = new ProfinetIOTableModel();
		final TableContainer container = new TableContainer(model);
		// Column 0 shows hmIfaceID through a port renderer.
		container.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// The link detection editor offers only enable and disable; rows reporting UNSUPPORTED
		// never reach it because ProfinetIOCellEnabledModel locks them.
		List list = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new Entry[] {
		new Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.ENABLE.intValue(), "enable"),
		new Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.DISABLE.intValue(), "disable") }));
		container.getTable().getColumnModel().getColumn(ProfinetIOTableModel.LINK_DETECTION_COLUMN).setCellEditor(
		EditorUtilities.createComboBoxCellEditor(list));

		// The table takes the remaining space below the record container, anchored north and
		// filling both directions.
		manager.add(container, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
		GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		dp.applyModel(manager);

		return dp;
	}

	/**
	 * Lazily builds the shared directory chooser: the accept-all filter is turned off, the filter
	 * admits only directories and is labelled Directory, and a localized info label is set as the
	 * accessory.
	 */
	private static JFileChooser getFileChooser() {

		if (FILE_CHOOSER == null) {
			FILE_CHOOSER = new JFileChooser();
			FILE_CHOOSER.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
			FILE_CHOOSER.setFileFilter(new FileFilter() {

				public boolean accept(File f) {
					return f.isDirectory();
				}

				public String getDescription() {
					return "Directory";
				}
			});

			JLabel accessoryComponent = new JLabel(Dialog2Utilities
			.getString("global.string.downloadInfo.devices"));
			accessoryComponent.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			FILE_CHOOSER.setAccessory(accessoryComponent);
		}

		return FILE_CHOOSER;

	}

	/**
	 * provides the dialog for the IEC61850 configuration.
	 * 
	 * @param title
	 *            title of the panel
	 */
	public static Component createIEC61850Dialog(String title) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		// Three stacked frames: operation at (0,0) with index 0, configuration at (0,1) with
		// indices 1 and 2, and download at (0,3) with index 100.
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {
		new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(
		0,
		0),
		Fill.both), 0),
		new Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(
		0,
		1),
		Fill.both), 1, 2),
		new Frame(Dialog2Utilities.getString("global.string.download"), new GridBagConstraintsExt(new Point(
		0,
		3),
		Fill.both), 100) })) {
		};
		rc.setTableName("hmIEC61850ConfigGroup");
		rc.setInstance(new Oid("0"));
		// Columns 0 to 2 are admin status, write access status and technical key; the first two
		// get editors below, and the key gets none here.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmIEC61850MMSServerAdminStatus"),
		Dialog2Utilities.createElement("hmIEC61850MMSServerWriteAccessStatus"), Dialog2Utilities
		.createElement("hmIEC61850MMSServerTechnicalKey"));
		rc.setEditor(
		0,
		new RadioButtonEditor(new MibEnum(new Entry[] {
		new Entry(
		1,
		Dialog2Utilities.getString("global.radiobutton.on.text")),
		new Entry(2,
		Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		// Write access is edited as a standard check box.
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		JButton button = new JButton(Dialog2Utilities.getString("dialog.IEC61850.download.button"));
		button.setName("dialog.IEC61850.download.button");
		GridBagConstraintsExt buttonc = new GridBagConstraintsExt(new Point(0, 1));
		buttonc.index = 100;
		rc.getLayoutManager().add(button, buttonc);
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				try {
					// Unlike the shared directory chooser, a new file chooser is made on each
					// click and suggests bridge_ied.icd as the name.
					JFileChooser chooser = new JFileChooser();
					chooser.setSelectedFile(new File("bridge_ied.icd"));
					if (chooser.showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {
						File targetFile = chooser.getSelectedFile();
						// The URL comes from the panel's agent; the task is started directly with
						// execute() instead of dp.runInBackground and reports its own errors in
						// done().
						new IEC61850DownloaderTask(dp, URLBuilder.buildDownloadPlatform4IEC61850CIDURL(dp.getAgent()),
						targetFile).execute();
					}
				} catch (HeadlessException e) {
					BaseDialogUtilities.showExceptionDialog(dp, e,
					Dialog2Utilities.getString("global.string.noFileGenerated"));
				} catch (IllegalArgumentException e) {
					BaseDialogUtilities.showExceptionDialog(dp, e,
					Dialog2Utilities.getString("global.string.noFileGenerated"));
				}
			}
		});

		dp.applyModel(rc);

		return dp;
	}

}
