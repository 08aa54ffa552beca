/*
 * Builds three Swing dialogs that switch an industrial protocol service on or off on a device and
 * export files that describe it. Each dialog wraps a RecordContainer bound to a MIB config group
 * in a DataPanel, with an on/off radio editor on attribute 0 and a download button. The
 * EtherNet/IP and PROFINET buttons ask for a directory through the shared chooser. They then pass
 * a background runner to DataPanel.runInBackground, which writes the generated file and copies an
 * icon resource next to it, with names resolved by resolveInDirectory. The IEC 61850 button asks
 * for a file and starts a ProgressSwingWorker that downloads it from the device.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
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
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.profinet.DeviceTypes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

public class IndustrialProtocolDialogs {

	/**
	 * Lays out an operation frame at grid (0,0) and a download frame at (1,0) created with index
	 * 100. The button's constraint below also uses index 100, the same number as the download
	 * frame.
	 */
	public static Component createEthernetIPDialog(String title) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		RecordContainer table = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.download"),
						new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 100)))
		{
			@Override
			protected List<String> getAttrNames()
			{
				// Adds these attributes to the superclass list so they are held in the record;
				// EthernetIPBackgroundRunner reads all six of them from getEntry().
				List<String> attrNames = super.getAttrNames();
				attrNames.add("hmEtherNetIPProductCode");
				attrNames.add("hmEtherNetIPRevisionMajor");
				attrNames.add("hmEtherNetIPRevisionMinor");
				attrNames.add("hmEtherNetIPProductName");
				attrNames.add("hmEtherNetIPCatalogName");
				attrNames.add("hmSysGroupDescription");
				return attrNames;
			}
		};
		table.setTableName("hmEthernetIPConfigGroup");
		// hmSysGroupDescription is not part of hmEthernetIPConfigGroup, so the hmSysGroupEntry
		// table is registered as a client table with index "1".
		table.addClientTable("hmSysGroupEntry", "1");
		// Instance 0 is the SNMP suffix for scalar objects, so the group is handled as a single
		// record.
		table.setInstance(new Oid("0"));
		// Only the admin status is shown, without a label; the editor at index 0 maps 1 to on and
		// 2 to off.
		table.setAttributeName(
			Dialog2Utilities.createElementUnvisibleLabel("hmEtherNetIPAdminStatus"));
		table.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
			new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
			new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));

		JButton generateEthernetIP = new JButton(
			Dialog2Utilities.getString("dialog.ethernetIPProtocol.download.button"));
		generateEthernetIP.setName("generateEthernetIP");
		generateEthernetIP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try
				{
					// The shared chooser selects directories only, so the selected file is the
					// target directory for the .eds file and the icon.
					if (getFileChooser().showSaveDialog(dp) == JFileChooser.APPROVE_OPTION)
					{
						EthernetIPBackgroundRunner er = new EthernetIPBackgroundRunner(dp, table,
								getFileChooser().getSelectedFile().getAbsolutePath());
						// The work runs in the background; exceptions thrown while showing the
						// chooser or building the runner fall to the catch below.
						dp.runInBackground(er);
					}
				} catch (Exception ex)
				{
					BaseDialogUtilities.showExceptionDialog(dp, ex,
							Dialog2Utilities.getString("global.string.noFileGenerated"));
				}
			}
		});

		GridBagConstraintsExt constraint = new GridBagConstraintsExt(new Point(0, 1));
		constraint.index = 100;
		table.getLayoutManager().add(generateEthernetIP, constraint);

		dp.applyModel(table);
		return dp;
	}

	/**
	 * Stacks two parts in a MultiDataManager: the PROFINET config record (admin status,
	 * order-number combo, download button) at (0,0), and the per-port DCP table at (0,1), which
	 * fills the rest.
	 */
	public static Component createProfinetIODialog(String title) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		MultiDataManager installer = new MultiDataManager();

		RecordContainer table = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,
						0), GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.download"), new Point(1, 0), 100)))
		{
			@Override
			protected List<String> getAttrNames()
			{
				List<String> attrNames = super.getAttrNames();
				// The order ID is loaded but not shown; it is used only when the combo's
				// current-device entry is selected.
				attrNames.add("hmPNIOOrderID");
				return attrNames;
			}
		};
		table.setTableName("hmProfinetIOConfigGroup");
		table.setInstance(new Oid("0"));
		table.setAttributeName(
			Dialog2Utilities.createElementUnvisibleLabel("hmPNIOAdminStatus"));
		table.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
			new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
			new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));

		final JButton generateButton = new JButton(Dialog2Utilities.getString("dialog.profinetIO.download.button"));
		generateButton.setName("generateButton");

		final JComboBox orderNumberComboBox = new JComboBox();
		orderNumberComboBox.setEditable(true);
		orderNumberComboBox.setName("orderNumberComboBox");
		// The model puts the current-device entry at index 0, so setSelectedIndex(0) makes it the
		// default. Because the combo is editable, a user can also type an order number.
		orderNumberComboBox.setModel(new FixedDevicesComboBoxModel());
		orderNumberComboBox.setRenderer(new FixedDevicesListCellRenderer());
		orderNumberComboBox.setSelectedIndex(0);

		generateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProfinetIOBackgroundRunner er = null;
				try
				{
					if (getFileChooser().showSaveDialog(dp) == JFileChooser.APPROVE_OPTION)
					{
						// The selected item is compared with the localized current-device string.
						// If it matches, the order ID comes from the device record. Otherwise the
						// combo text itself is used, for example a fixed device chosen from the
						// list or a typed order number, and passed on to
						// ProductOrderNumber.create.
						if (e.getSource().equals(generateButton)
								&& orderNumberComboBox.getSelectedItem().equals(
									Dialog2Utilities.getString("dialog.profinetIO.comboBox.currentDevice")))
						{
							er = new ProfinetIOBackgroundRunner(dp, getFileChooser().getSelectedFile().getAbsolutePath(),
									table.getEntry().getOctetStringValue("hmPNIOOrderID").toDisplayString());
						}
						else if (e.getSource().equals(generateButton))
						{
							er = new ProfinetIOBackgroundRunner(dp, getFileChooser().getSelectedFile().getAbsolutePath(),
									orderNumberComboBox.getSelectedItem().toString());
						}
						dp.runInBackground(er);
					}
				} catch (Exception ex)
				{
					BaseDialogUtilities.showExceptionDialog(dp, ex,
							Dialog2Utilities.getString("global.string.noFileGenerated"));
				}
			}
		});

		// The combo at (0,0) and the button at (0,1) both carry index 100, the index of the
		// download frame.
		GridBagConstraintsExt orderNumberBox = new GridBagConstraintsExt(new Point(0, 0));
		orderNumberBox.index = 100;
		table.getLayoutManager().add(orderNumberComboBox, orderNumberBox);

		GridBagConstraintsExt constraint = new GridBagConstraintsExt(new Point(0, 1),
				GridBagConstraintsExt.Fill.horizontal);
		constraint.index = 100;
		table.getLayoutManager().add(generateButton, constraint);

		installer.add(table, new GridBagConstraintsExt(new Point(0, 0)));

		// Column 0 (hmIfaceID) uses the port renderer. Column 2 gets a combo editor that offers
		// only enable and disable, so a user cannot pick the UNSUPPORTED value.
		ProfinetIOTableModel dcpModel = new ProfinetIOTableModel();
		TableContainer dcpTable = new TableContainer(dcpModel);
		dcpTable.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		List entryList = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
			new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.ENABLE.intValue(), "enable"),
			new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.DISABLE.intValue(), "disable") }));
		dcpTable.getTable().getColumnModel().getColumn(2).setCellEditor(
			EditorUtilities.createComboBoxCellEditor(entryList));
		installer.add(
			dcpTable,
			new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
					GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(installer);
		return dp;
	}

	/**
	 * Reads its inputs from the values the RecordContainer holds when the job runs, so the EDS
	 * reflects the record as last loaded into the dialog.
	 */
	static class EthernetIPBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Void> {
		private String path;
		private RecordContainer rc;

		public EthernetIPBackgroundRunner(Component parent, RecordContainer table, String path) {
			super(parent);
			this.path = path;
			this.rc = table;
		}

		public Void doInBackground() throws Exception {

			String productCode = rc.getEntry().getValue("hmEtherNetIPProductCode").toString();
			String revMajor = rc.getEntry().getValue("hmEtherNetIPRevisionMajor").toString();
			String revMinor = rc.getEntry().getValue("hmEtherNetIPRevisionMinor").toString();
			// The product and catalog names are cast to OctetString and converted with
			// toDisplayString; the numeric values use toString.
			String productName = ((OctetString) rc.getEntry().getValue("hmEtherNetIPProductName")).toDisplayString();
			String shortName = ((OctetString) rc.getEntry().getValue("hmEtherNetIPCatalogName")).toDisplayString();
			String description = rc.getEntry().getOctetStringValue("hmSysGroupDescription").toDisplayString();

			// The EDS file is named after the catalog name, for example "abc" becomes
			// <dir>/abc.eds. A catalog name that resolves outside the directory throws IOException
			// before anything is written.
			FileOutputStream fos = new FileOutputStream(resolveInDirectory(this.path, shortName + ".eds"));
			Generator.saveConfiguration(productCode, revMajor, revMinor, productName, shortName, description, fos);
			// The EDS stream is closed before the icon copy starts.
			fos.close();

			// The icon is chosen from the system description and loaded as a resource of Generator
			// under the OEM-configured path; it is saved under the same name in the chosen
			// directory.
			String iconName = Generator.getIconName(description);
			String path = CompanyDefaults.getOEMObject("ethernetIP.iconPath");
			InputStream srcStream = Generator.class.getResourceAsStream(path + "/" + iconName);

			FileOutputStream dst = new FileOutputStream(resolveInDirectory(this.path, iconName));
			FileUtilities.copyFiles(srcStream, dst);
			return null;
		}

		/**
		 * Returns the text to be displayed while the dialog blocks any user input.
		 *
		 * @return the startInfo text to be displayed.
		 */

		public String getStartInfo() {
			return Dialog2Utilities.getString("dialog.ethernetIPProtocol.message");
		}
	}

	/**
	 * Creates a default ComboBoxModel with an entry <code>currentDevice</code> and sets
	 * the entries of the fixedDevices in the ComboBoxModel.
	 * 
	 */
	static class FixedDevicesComboBoxModel extends DefaultComboBoxModel {

		/**
		 * Index 0 always holds the current-device entry; the fixed devices follow in order, with
		 * empty strings skipped. Family headers that start with "--" stay in the list for display.
		 */
		public FixedDevicesComboBoxModel() {
			addElement(Dialog2Utilities.getString("dialog.profinetIO.comboBox.currentDevice"));
			for (final String fixedDevice : OrderNoComboBoxModel.fixedDevices())
			{
				if (!fixedDevice.equals(""))
				{
					addElement(fixedDevice);
				}
			}
		}

		/**
		 * Ignores any request to select an item starting with "--".
		 * 
		 * Reason: There are spacers ("--") in this combobox which must not become the selected item.
		 *
		 */
		public void setSelectedItem(final Object anObject) {
			// The check runs on toString, so text typed into the editable combo that starts with
			// "--" is also ignored, and the previous selection stays.
			if (!anObject.toString().startsWith("--"))
				super.setSelectedItem(anObject);
		}
	}

	/**
	 * Implements a default cellrenderer which colors device-family-tokens with less intensity.
	 * 
	 * In the comboBox there are some device families represented by their starting sequence ("--") preceding the
	 * single devices. These entries are drawn in a lighter color.
	 * 
	 *
	 */
	static class FixedDevicesListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Returns a new label that shows the value's text. Entries that start with
			// DEVICE_FAMILY_TOKEN are drawn light gray, and all others use the label's default
			// color.
			JLabel label = new JLabel(String.valueOf(value));
			if (value.toString().startsWith(DEVICE_FAMILY_TOKEN))
				label.setForeground(Color.LIGHT_GRAY);
			return label;
		}
	}

	/**
	 * Implements the table model which represents the <code>hmPNIODcpModeEntry</code>
	 *
	 */
	static class ProfinetIOTableModel extends MtTableModel {

		/**
		 * Index of hmIfacePhyFastLinkDetection, the third attribute set below.
		 */
		private static final int LINK_DETECTION_COLUMN = 2;

		public ProfinetIOTableModel() {
			setTableName("hmPNIODcpModeEntry");
			// Registers hmInterfaceEntry as a client table of the DCP entry; the index expression
			// string is passed as given.
			addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");
			setAttributes(
				Dialog2Utilities.createElement("hmIfaceID"),
				Dialog2Utilities.createElement("hmPNIODcpMode"),
				Dialog2Utilities.createElement("hmIfacePhyFastLinkDetection"));
			setCellEnabledModel(new ProfinetIOCellEnabledModel());
			setEntryModel(null, new MtTableModel.RowBasedWrite());
		}

		class ProfinetIOCellEnabledModel extends SNMPCellEnabledModel {
			/**
			 * The fast-link-detection cell is editable unless the row's value equals UNSUPPORTED.
			 * If the value cannot be read, the cell stays editable. All other columns follow the
			 * SNMP model.
			 */
			public Boolean isCellEditable(TableModel model, int row, int col) {
				if (col == LINK_DETECTION_COLUMN)
				{
					try
					{
						return ProfinetIOTableModel.this.getEntryAt(row).getIntegerValue("hmIfacePhyFastLinkDetection")
								.intValue() != HMPRIV_MGMT_SNMP_MIB.HM_IFACE_PHY_FAST_LINK_DETECTION.UNSUPPORTED
								.intValue();
					} catch (Exception e)
					{
						return true;
					}
				}

				return super.isCellEditable(model, row, col);
			}
		}
	}

	static class ProfinetIOBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Void> {
		private String path;
		private String orderID;

		/**
		 * Saves the parameters for doInBackground()
		 *
		 * @param component
		 * @param path
		 * @param orderID
		 */

		public ProfinetIOBackgroundRunner(Component component, String path, String orderID) {
			super(component);
			this.path = path;
			this.orderID = orderID;
		}

		public Void doInBackground() throws Exception {
			downloadGSDMLFile(path, orderID);
			return null;
		}

		/**
		 * Returns the text to be displayed while the dialog blocks any user input.
		 *
		 * @return the startInfo text to be displayed.
		 */
		public String getStartInfo() {
			return Dialog2Utilities.getString("dialog.profinetIO.message");
		}

		/**
		 * The GSDML file is written by the profinet Generator into the chosen directory for
		 * DeviceTypes.platform4, and that Generator picks the file name. Only the copied image
		 * goes through resolveInDirectory.
		 */
		private void downloadGSDMLFile(String filepath, String orderID) throws Exception
		{
			com.renvaza.profinet.Generator gen = new com.renvaza.profinet.Generator();

			ProductOrderNumber pon = ProductOrderNumber.create(orderID);
			gen.saveConfiguration(filepath, pon, DeviceTypes.platform4);

			// The image name is derived from the parsed order number, with ".bmp" appended. The
			// resource is read from the OEM-configured PROFINET icon path.
			String imageName = com.renvaza.profinet.Generator.getImageName(pon) + ".bmp";
			InputStream srcStream = getClass().getResourceAsStream(
					CompanyDefaults.getOEMObject("profinetIO.iconPath") + "/" + imageName);
			FileOutputStream dst = new FileOutputStream(resolveInDirectory(filepath, imageName));

			FileUtilities.copyFiles(srcStream, dst);
		}

	}

	/**
	 * Marker for device-family headers, as used by the renderer; the combo model checks the same
	 * "--" literal.
	 */
	private static final String DEVICE_FAMILY_TOKEN = "--";
	/**
	 * Created lazily by getFileChooser and shared by the EtherNet/IP and PROFINET buttons, so the
	 * directory a user navigates to carries over between uses.
	 */
	private static JFileChooser FILE_CHOOSER;

	/**
	 * Resolves a file name inside the given directory.
	 *
	 * @param dir
	 *            the directory
	 * @param name
	 *            the file name
	 * @return the file inside the directory
	 * @throws IOException
	 *             if the name leads outside the directory
	 */
	private static File resolveInDirectory(String dir, String name) throws IOException
	{
		// Both paths are made canonical, so ".." and symbolic links are resolved before the check.
		// Path.startsWith compares whole name elements, so /out/x passes for base /out while
		// /outer/x does not. Example: dir /out with name "../a.eds" resolves to /a.eds and throws.
		// The equals check rejects a name that resolves to the directory itself, such as ".".
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (target.equals(base) || !target.toPath().startsWith(base.toPath()))
			throw new IOException("Invalid file name: " + name);
		return target;
	}

	/**
	 * Returns the shared directory file chooser, creating it on first use.
	 *
	 * @return the file chooser.
	 */
	private static JFileChooser getFileChooser()
	{
		if (FILE_CHOOSER == null)
		{
			FILE_CHOOSER = new JFileChooser();
			// Set filechooser to show directories only!
			FILE_CHOOSER.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// With the accept-all filter turned off, the only filter is the one below, which lists
			// directories only.
			FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
			FILE_CHOOSER.setFileFilter(new FileFilter() {
				public boolean accept(File file)
				{
					return file.isDirectory();
				}

				public String getDescription()
				{
					return "Directory";
				}
			});

			// The accessory label sits to the right of the file list, with 5 pixels of left
			// padding.
			JLabel accessory = new JLabel(Dialog2Utilities.getString("global.string.downloadInfo.devices"));
			accessory.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			FILE_CHOOSER.setAccessory(accessory);
		}
		return FILE_CHOOSER;
	}

	/**
	 * Saves a byte array with the exact bytes of the array into a file.
	 *
	 * @param b
	 *            the byte array to be saved
	 * @param f
	 *            the file to be written into
	 * @throws FileNotFoundException
	 *             if the file <code>f</code> doesn't exists or couldn't be created.
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	private static void writeBytesToFile(byte[] b, File f) throws FileNotFoundException, IOException
	{
		FileOutputStream fos = null;
		try
		{
			// The finally block closes the stream even when write throws.
			fos = new FileOutputStream(f);
			fos.write(b);
			fos.close();
		} finally
		{
			if (fos != null)
				fos.close();
		}
	}

	/**
	 * Uses three stacked frames: operation at (0,0) with index 0, configuration at (0,1) with the
	 * numbers 1 and 2, and download at (0,3) with index 100. These match attribute 0 (admin
	 * status, radio), attributes 1 and 2 (write access with a checkbox, technical key), and the
	 * button's index 100.
	 */
	public static Component createIEC61850Dialog(String title) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		RecordContainer back = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.Fill.both), 0), new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
				new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both), 1, 2), new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("global.string.download"),
				new GridBagConstraintsExt(new Point(0, 3), GridBagConstraintsExt.Fill.both), 100)))
		{

		};
		back.setTableName("hmIEC61850ConfigGroup");
		back.setInstance(new Oid("0"));
		back.setAttributeName(Dialog2Utilities
				.createElementUnvisibleLabel("hmIEC61850MMSServerAdminStatus"), Dialog2Utilities
				.createElement("hmIEC61850MMSServerWriteAccessStatus"), Dialog2Utilities
				.createElement("hmIEC61850MMSServerTechnicalKey"));
		back.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		back.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		JButton download = new JButton(Dialog2Utilities.getString("dialog.IEC61850.download.button"));
		download.setName("dialog.IEC61850.download.button");
		download.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try
				{
					// Creates a new chooser on each click instead of using the shared directory
					// chooser, because this saves one file; the name is preset to bridge_ied.icd.
					JFileChooser fc = new JFileChooser();
					fc.setSelectedFile(new File("bridge_ied" + "." + "icd"));
					if (fc.showSaveDialog(dp) == JFileChooser.APPROVE_OPTION)
					{
						File selectedFile = fc.getSelectedFile();
						// The download URL is built from the panel's current agent, and the task
						// runs as a SwingWorker.
						new IEC61850DownloaderTask(dp, URLBuilder
								.buildDownloadPlatform4IEC61850CIDURL(dp.getAgent()), selectedFile).execute();

					}
				} catch (Exception ex)
				{
					BaseDialogUtilities.showExceptionDialog(dp, ex,
							Dialog2Utilities.getString("global.string.noFileGenerated"));
				}
			}
		});

		GridBagConstraintsExt constraint = new GridBagConstraintsExt(new Point(0, 1));
		constraint.index = 100;
		back.getLayoutManager().add(download, constraint);

		dp.applyModel(back);
		return dp;
	}

	/**
	 * Its String result is an error page to show, or null when the file was written.
	 */
	private static class IEC61850DownloaderTask extends ProgressSwingWorker<String, Integer>
	{
		private File fileName;
		Component parent;
		private URL url;

		public IEC61850DownloaderTask(Component parent, URL url, File fileName)
		{
			super(parent);
			this.parent = parent;
			this.fileName = fileName;
			this.url = url;
		}

		protected String doInBackground() throws Exception
		{
			// Reads the whole reply into memory and decodes it with the platform charset, only to
			// test its start.
			byte[] b = HTTPSUtilities.downloadFile(url);
			String str = new String(b);
			// an HTML answer is an error page from the device
			if (str.toUpperCase().startsWith("<HTML>")) {
				return str;
			} else
			{
				IndustrialProtocolDialogs.writeBytesToFile(b, fileName);
			}
			return null;
		}

		/**
		 * Runs after the background work. A non-null result is shown as an error message. Failures
		 * raised by get() are reported with the download-error text if they are IOException, and
		 * through the exception dialog otherwise.
		 */
		protected void done()
		{
			try
			{
				String errMsg = get();
				if (errMsg != null)
					OptionPane.showMessageDialog(parent, errMsg, Dialog2Utilities
							.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
			} catch (Exception e)
			{
				if (e instanceof IOException)
					OptionPane.showMessageDialog(parent, Dialog2Utilities
							.getString("dialog.configuration.downloadError.text"), Dialog2Utilities
							.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
				else BaseDialogUtilities.showExceptionDialog(parent, e);
			}
		}
	}
}
