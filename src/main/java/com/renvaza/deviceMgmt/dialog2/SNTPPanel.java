/*
 * Builds an edit form for the scalar attributes of the hmNetSNTPGroup table. The constructor first
 * lists the attribute elements in a fixed order, inserting an anycast VLAN element when the
 * options ask for it. It then places elements into four titled frames and assigns editors, both by
 * position in that list. Because the insertion shifts every later element up by one,
 * modFirstServer is added to each position from 7 on.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.network.mib.MibEnum;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class SNTPPanel extends RecordContainer {
	/**
	 * Only the substring "withVLAN" in options is checked; a null options string throws at
	 * contains.
	 */
	public SNTPPanel(String options) {
		List<BaseElement> attNames = new ArrayList<BaseElement>();
		// Becomes 1 with the VLAN element; it is added to every position at or after the insertion
		// point so that each still names the same attribute.
		int modFirstServer = 0;
		// index of the optional VLAN element in the server frame; out of range when absent
		int modLastServer = 99;

		// hidden label
		attNames.add(Dialog2Utilities
				.createElementUnvisibleLabel("hmNetSNTPStatus"));

		// main settings operation
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPServerStatus"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPClientStatus"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPServer"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPServer2"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPSyncInterval"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPAnycastAddr"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPAnycastInterval"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPAcceptBroadcasts"));

		// Status
		attNames.add(Dialog2Utilities.createElementWithoutLabel("hmNetSNTPOperStatus"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPTimeAdjustThreshold"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPOnceAtStartup"));
		attNames.add(Dialog2Utilities.createElement("hmNetSNTPServerOnlyIfSync"));

		if (options.contains("withVLAN")) {
			modFirstServer++;
			modLastServer = 7;

			// Inserting at 6 + 1 = 7 puts the VLAN element right after the anycast address.
			// Anycast interval moves from 7 to 8 and every later element moves up by one, so
			// modLastServer = 7 names the VLAN element itself.
			attNames.add(6 + modFirstServer, Dialog2Utilities
					.createElement("hmNetSNTPAnycastVlan"));
		}

		// Holds only element 0, the hidden status label.
		FrameLayoutManager.Frame framePos0 = new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.operation"),
				new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0);

		// Without VLAN this lists 1, 6, 99, 7, 12: server status, anycast address, anycast
		// interval and server-only-if-sync, with 99 matching no element. With VLAN it lists 1, 6,
		// 7, 8, 13, which adds the VLAN element.
		FrameLayoutManager.Frame framePos2 = new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.sntp.frame.serverConfig"), "serverFrame",
				new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.both), 1, 6, modLastServer,
				7 + modFirstServer, 12 + modFirstServer);

		// Shows only the operational status, at position 9, or 10 with VLAN.
		FrameLayoutManager.Frame framePos1 = new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.sntp.frame.status"),
				new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 9 + modFirstServer);

		// Positions 2 to 5 precede the insertion and stay fixed. Accept-broadcasts, time adjust
		// threshold and once-at-startup use the offset.
		FrameLayoutManager.Frame framePos3 = new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.sntp.frame.clientConfig"),
				new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both), 2, 3, 4, 5,
				8 + modFirstServer, 10 + modFirstServer, 11 + modFirstServer);
		FrameLayoutManager manager = new FrameLayoutManager(framePos0, framePos2,
				framePos1, framePos3);
		setLayoutManager(manager);

		setTableName("hmNetSNTPGroup");
		setInstance(new Oid(0));
		{
			// The array order fixes the positions that the frames above and the editors below
			// refer to.
			BaseElement[] names = new BaseElement[attNames.size()];
			attNames.toArray(names);
			setAttributeName(names);
		}

		{ // Radio Editor
			// Positions 0 to 2 precede the insertion point, so they take no offset. Each offers
			// value 1 as on and 2 as off.
			for (int i : new int[] { 0, 1, 2 }) {
				setEditor(i, new RadioButtonEditor(new MibEnum(
						new MibEnum.Entry(1, Dialog2Utilities
								.getString("global.radiobutton.on.text")),
						new MibEnum.Entry(2, Dialog2Utilities
								.getString("global.radiobutton.off.text")))));
			}
		}

		{ // Anycast address editor
			List<String> values = new ArrayList<String>();
			values.add("0.0.0.0");
			values.add("224.0.1.1");
			values.add("255.255.255.255");

			// Being editable, the field lets the user type an address other than the three
			// presets. Position 6 needs no offset because the VLAN element goes after it.
			ComboBoxEditor.ComboBoxEditor2<Object, Object> editor = new ComboBoxEditor.ComboBoxEditor2(
					values, new ComboBoxConverter.InetAddrConverter());
			editor.setEditable(true);
			setEditor(6, editor);
		}

		{ // StatusEditor
			// The empty entries keep each later key at its array position. The whole array goes to
			// BitCodedFormat along with the value 30.
			String keys[] = Dialog2Utilities.getString(new String[] {
					"dialog.sntp.hmNetSNTPOperStatus",
					"dialog.sntp.hmNetSNTPOperStatus.locNotSync",
					"dialog.sntp.hmNetSNTPOperStatus.loop",
					"dialog.sntp.hmNetSNTPOperStatus.genericError",
					"dialog.sntp.hmNetSNTPOperStatus.clientDisabled", "", "", "",
					"", "dialog.sntp.hmNetSNTPOperStatus.server1NotSync",
					"dialog.sntp.hmNetSNTPOperStatus.server1BadProt",
					"dialog.sntp.hmNetSNTPOperStatus.server1NoResponse", "", "", "",
					"", "", "dialog.sntp.hmNetSNTPOperStatus.server2NotSync",
					"dialog.sntp.hmNetSNTPOperStatus.server2BadProt",
					"dialog.sntp.hmNetSNTPOperStatus.server2NoResponse" });
			TextFieldEditor<Number> statusEditor = new TextFieldEditor<Number>(
					new TextFieldFormat.BitCodedFormat(keys, 30));

			setEditor(9 + modFirstServer, statusEditor);
		}

		{
			// Without VLAN these are accept-broadcasts, once-at-startup and server-only-if-sync.
			// With VLAN they become 9, 12 and 13.
			for (int idx : new int[]{8, 11, 12}) {
				setEditor(idx + modFirstServer, CheckBoxEditor.createStdCheckBoxEditor());
			}
		}

		// The name must match the "serverFrame" name given to the server configuration frame.
		manager.addRemaingSouthPanel("serverFrame");
	}
}
