package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane with static tabs first, followed by one dynamic tab per entry index reported by the
 * counter model, kept sorted by Oid. CREATE, REMOVE and LOAD actions add, remove and resynchronise
 * the dynamic tabs; WRITE and content loading go to the superclass.
 */
public class MtTabbedPane extends TabbedPaneManager {

	// model used to check if number of instances for a specific entry have
	// changed
	private CounterModel counterModel;
	private SNMPEntryModel entryModel;
	/**
	 * Number of tabs added through addStaticTab. Dynamic tabs are never inserted before this
	 * position, so static tabs must all be added first.
	 */
	private int staticTabCount = 0;
	/**
	 * Sorted map of the dynamic tabs, keyed by entry index. insertTab walks it in key order to
	 * find where a new tab goes.
	 */
	private Map<Oid, ContainerFactory.TabContents> dynamicTabs = new TreeMap<Oid, ContainerFactory.TabContents>();
	private ContainerFactory containerFactory = null;
	private List<Oid> notRemovableEntries = new ArrayList<Oid>();
	private EntryMode entryMode = EntryMode.DIALOG;
	private EntryDialog entryDialog = new EntryDialog();

	public void setContainerFactory(ContainerFactory containerFactory) {
		this.containerFactory = containerFactory;
	}

	public MtTabbedPane() {
	}

	public void setCounterModel(CounterModel counterModel) {
		this.counterModel = counterModel;
	}

	public CounterModel getCounterModel() {
		return counterModel;
	}

	public SNMPEntryModel getEntryModel() {
		return entryModel;
	}

	public void setEntryModel(SNMPEntryModel entryModel) {
		this.entryModel = entryModel;
		// The default counter model is created only if none was set. A model set before this call
		// is kept; one set afterwards replaces the default.
		if (this.counterModel == null) {
			this.counterModel = new DefaultCounterModel(entryModel
					.getAttributeName());
		}
	}

	/**
	 * Defines if the user is asked for the index of a new entry when a create
	 * action is triggered. <br>
	 * <br>
	 * When {@link EntryMode#DIRECT} is passed no dialog is shown. <br>
	 * <br>
	 * When {@link EntryMode#DIALOG} is passed the user is asked for the index
	 * of the entry. Other modes are not supported.
	 */
	public void setEntryMode(EntryMode mode) throws IllegalArgumentException {
		if (mode != EntryMode.DIALOG && mode != EntryMode.DIRECT)
			throw new IllegalArgumentException("EntryMode " + mode
					+ " not supported!");
		entryMode = mode;
	}

	/**
	 * see {@link MtTabbedPane#setEntryMode(EntryMode)}
	 */
	public EntryMode getEntryMode() {
		return this.entryMode;
	}

	/**
	 * can be used to change default dialog used for confirming or asking for
	 * entries in add or remove operation
	 */
	public void setEntryDialog(EntryDialog dialog) {
		entryDialog = dialog;
	}

	public EntryDialog getEntryDialog() {
		return entryDialog;
	}

	/**
	 * Creates one tab per Oid through the container factory, which must be set first. A null from
	 * the factory skips that Oid. Each tab goes right after the last dynamic tab with a smaller
	 * Oid, or right after the static tabs if there is none. Example: with 2 static tabs and tabs
	 * for 1 and 5 at positions 2 and 3, Oid 3 is inserted at position 3.
	 */
	private void insertTab(List<Oid> entriesToInsert) {
		for (Oid newOid : entriesToInsert) {
			ContainerFactory.TabContents tabContent = containerFactory
					.create(newOid);
			if (tabContent == null)
				continue;
			// The agent is set before the tab is shown, so the container can load as soon as it is
			// visible.
			tabContent.getContainer().setAgent(getAgent());
			// insert tabs in sorted order by index
			int index = staticTabCount == 0 ? 0 : staticTabCount;
			for (Oid oid : new Vector<Oid>(dynamicTabs.keySet())) {
				if (newOid.isLessOrEqualThen(oid)) {
					break;
				} else {
					SNMPContainer container = dynamicTabs.get(oid)
							.getContainer();
					int i = this.tabbedPane
							.indexOfComponent(getPanelFor(container));
					index = i + 1;
				}
			}
			super.insertTab(tabContent.getContainer(), tabContent
					.getTabTitle(), tabContent.getIcon(), tabContent.getTip(),
					index);
			dynamicTabs.put(newOid, tabContent);
		}
	}

	/**
	 * Throws on the first Oid that has no tab. Tabs for earlier Oids in the list are already
	 * removed by then.
	 */
	private void removeTab(List<Oid> entriesToRemove)
			throws IllegalArgumentException {
		for (Oid entry : entriesToRemove) {
			// check if tab is removed for existing entry
			if (dynamicTabs.containsKey(entry)) {
				super.removeTab(dynamicTabs.get(entry).getContainer());
				dynamicTabs.remove(entry);
			} else {
				throw new IllegalArgumentException(
						"No associated tab content for OID " + entry);
			}
		}
	}

	/**
	 * Tabs added around addStaticTab would be missing from staticTabCount and dynamicTabs, and
	 * later insert positions would be wrong.
	 */
	@Override
	public void addTab(SNMPContainer container, String title, Icon icon,
			String tip) {
		throw new UnsupportedOperationException("use addStaticTab instead");
	}

	@Override
	public void insertTab(SNMPContainer pcontainer, String title, Icon icon,
			String tip, int index) {
		throw new UnsupportedOperationException("use addStaticTab instead");
	}

	/**
	 * Blocked for the same reason: direct access to the pane would allow tabs to be added outside
	 * this class.
	 */
	@Override
	public JTabbedPane getTabbedPane() {
		throw new UnsupportedOperationException("use addStaticTab instead");
	}

	public void addStaticTab(ContainerFactory.TabContents tabContent) {
		super.addTab(tabContent.getContainer(), tabContent.getTabTitle(),
				tabContent.getIcon(), tabContent.getTip());
		staticTabCount++;
	}

	/**
	 * The container must be one added through addStaticTab, or staticTabCount no longer matches
	 * the static tabs.
	 */
	public void removeStaticTab(SNMPContainer container) {
		super.removeTab(container);
		staticTabCount--;
	}

	/**
	 * entries, which cannot be removed by user. The corresponding tab can't be
	 * removed.
	 */
	public void setNotRemovableEntries(List<Oid> entries) {
		// The list is stored as given. It only limits the choices offered in the REMOVE dialog.
		this.notRemovableEntries = entries;
	}

	/**
	 * The returned index list is the set of entries that should have tabs. LOAD adds and removes
	 * tabs to match it.
	 */
	public interface CounterModel {
		/**
		 * returns the Oid index list of entries. All objects, which have the
		 * same <code>objectId</code>.
		 * 
		 * @return List of Oids
		 */
		List<Oid> getIndexList(SNMPAgent agent) throws SnmpException,
				InterruptedException;

	}

	/**
	 * Lists the indexes of the given MIB variable. setEntryModel passes the entry model's
	 * attribute name.
	 */
	public static class DefaultCounterModel implements CounterModel {

		private String mibVar;

		public DefaultCounterModel(String mibVar) {
			this.mibVar = mibVar;
		}

		public List<Oid> getIndexList(SNMPAgent agent)
				throws SnmpException, InterruptedException {
			return MibTableUtilities.getIndexList(agent, mibVar);
		}

	}

	public interface ContainerFactory {

		/**
		 * In <code>TabContents</code> there should be stored a
		 * <code>SNMPContainer</code> together with information used create tab.
		 * E.g. tab title.
		 * 
		 */
		public class TabContents {
			private String tabTitle;
			private Icon icon;
			private String tip;
			private SNMPContainer container;

			public TabContents(String title, Icon icon, String toolTip,
					SNMPContainer container) {
				this.tabTitle = title;
				this.icon = icon;
				this.tip = toolTip;
				this.container = container;
			}

			public String getTabTitle() {
				return tabTitle;
			}

			public Icon getIcon() {
				return icon;
			}

			public String getTip() {
				return tip;
			}

			public SNMPContainer getContainer() {
				return container;
			}

		};

		/**
		 * returns tab contents to show for given Oid. caution: if null value is
		 * retruned no tab is shown.
		 * 
		 * @param oid
		 * @return TabContents containing SNMPContainer with particular value in
		 *         table view. The layout is implementation specific
		 */
		TabContents create(Oid oid);

	}

	@Override
	TabUserData getUserObject(SNMPContainer.Action command) {
		return (TabUserData) command.getUserData();
	}

	@Override
	TabUserData createUserObject(List<SNMPContainer.Action> actions) {
		return new TabUserData(actions, null);
	}

	/**
	 * Carries the Oid list from the pre phase to the post phase of an action. For LOAD, the state
	 * switches from LOADTABS to LOADCONTENTS, so the same command first syncs the tabs and then
	 * loads their contents.
	 */
	static protected class TabUserData extends AbstractMultiDataManager.MultiUserData {
		/**
		 * Oid List for Tabs to add or remove
		 */
		private List<Oid> tabbedPaneOidList;
		private LoadState loadState = LoadState.LOADTABS;

		public enum LoadState {
			/**
			 * Loading tabs only
			 */
			LOADTABS,
			/**
			 * Loading the container of each tab
			 */
			LOADCONTENTS
		}

		public TabUserData(List<SNMPContainer.Action> actionList,
				List<Oid> tabbedPaneOidList) {
			super(actionList);
			this.tabbedPaneOidList = tabbedPaneOidList;
		}

		public LoadState getLoadState() {
			return loadState;
		}

		public void setLoadState(LoadState loadState) {
			this.loadState = loadState;
		}

		/**
		 * Copies the Oid list and load state, so replacing the user data keeps the current LOAD
		 * progress.
		 */
		void clone(TabUserData userData) {
			this.tabbedPaneOidList = userData.tabbedPaneOidList;
			this.loadState = userData.loadState;
		}
	}

	@Override
	void setUserData(SNMPContainer.Action com, UserData userData) {
		// If the action already has TabUserData, its Oid list and load state are carried into the
		// new object before it replaces the old one.
		if (com.getUserData() != null) {
			((TabUserData) userData).clone((TabUserData) com.getUserData());
		}
		com.setUserData(userData);

	}

	/**
	 * Runs before doAction1 and sets the TabUserData the later phases read. On cancel in CREATE,
	 * the method returns without setting user data. An existing index still gets user data but
	 * with doAction set to false.
	 */
	public void preAction1(SNMPContainer.Action command) {

		List<Oid> tabbedPaneOidList = new ArrayList<Oid>();
		Oid oid = null;
		String dialogTitle = null;
		switch (command.getOperation()) {

		case CREATE:
			oid = null;
			if (getEntryMode() == EntryMode.DIALOG) {
				Object resultDialog = null;
				resultDialog = entryDialog.showIntegerTextDialog(
						EntryDialog.Type.CREATE, this.getComponent());

				// cancel button was pressed cancel action
				if (resultDialog == null) {
					command.setDoAction(false);
					return;
				}
				// The dialog result is taken as the index string of the new entry.
				oid = new Oid((String) resultDialog);
				if (!dynamicTabs.containsKey(oid)) {
					tabbedPaneOidList.add(oid);
					command.setDoAction(true);
				} else {
					entryDialog.showEntryExistsError(this.getComponent());
					command.setDoAction(false);
				}
			} else {
				// direct mode: no index given, the entry model decides
				tabbedPaneOidList.add(oid);
			}

			command.setUserData(new TabUserData(null, tabbedPaneOidList));
			break;
		case REMOVE:
			// only entries which may be removed are offered to the user
			List<Oid> removableEntries = new ArrayList<Oid>(dynamicTabs
					.keySet());
			removableEntries.removeAll(notRemovableEntries);
			Object listDialogResult = entryDialog.showListDialog(
					EntryDialog.Type.REMOVE, this.getComponent(),
					new EntryDialog.ListComponent(removableEntries));
			// A null result means the dialog was cancelled and stops the action. The chosen list
			// becomes the set of tabs to remove.
			if (listDialogResult != null)
				tabbedPaneOidList = (List<Oid>) listDialogResult;
			else
				command.setDoAction(false);
			command.setUserData(new TabUserData(null, tabbedPaneOidList));
			break;
		case LOAD:
			TabUserData cud = (TabUserData) command.getUserData();
			// The first LOAD has no user data. It gets fresh TabUserData in LOADTABS state, so
			// doAction1 reads the index list. Later passes go to the superclass.
			if (cud == null) {
				command.setUserData(new TabUserData(null, null));
			} else {
				super.preAction1(command);
			}
			break;
		case WRITE:
			super.preAction1(command);

		}
	}

	/**
	 * For CREATE, the requested Oids (null in DIRECT mode) are replaced by the indexes the entry
	 * model returns. postAction1 then inserts tabs under the real indexes. For LOAD in LOADTABS
	 * state, only the index list is read here.
	 */
	public void doAction1(SNMPContainer.Action command) throws Exception {
		List<Oid> tabbedPaneOidList = new ArrayList<Oid>();
		Oid oid = null;
		switch (command.getOperation()) {
		case CREATE:
			TabUserData cud = (TabUserData) command.getUserData();
			for (Oid requestOid : cud.tabbedPaneOidList) {
				oid = entryModel.create(getAgent(), requestOid);
				tabbedPaneOidList.add(oid);
			}
			cud.tabbedPaneOidList = tabbedPaneOidList;
			break;
		case REMOVE:
			for (Oid requestOid : ((TabUserData) command.getUserData()).tabbedPaneOidList) {
				entryModel.remove(getAgent(), requestOid);
			}
			break;

		case LOAD:
			cud = (TabUserData) command.getUserData();
			if (cud.getLoadState() == TabUserData.LoadState.LOADTABS) {
				cud.tabbedPaneOidList = this.counterModel
						.getIndexList(getAgent());
			} else {
				super.doAction1(command);
			}
			break;

		case WRITE:
			super.doAction1(command);

		}
	}

	/**
	 * For CREATE, the new tabs are inserted and a LOAD of the data panel follows. For LOAD in
	 * LOADTABS state, the tabs are synced and the same command is run again for the contents.
	 * After that second pass, the state returns to LOADTABS, so the next LOAD starts with tab sync
	 * again.
	 */
	public void postAction1(SNMPContainer.Action command) {
		Oid oid = null;
		switch (command.getOperation()) {
		case CREATE:
			insertTab(((TabUserData) command.getUserData()).tabbedPaneOidList);
			getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
			break;
		case REMOVE:
			removeTab(((TabUserData) command.getUserData()).tabbedPaneOidList);
			break;
		case LOAD:
			TabUserData cud = (TabUserData) command.getUserData();
			if (cud.getLoadState() == TabUserData.LoadState.LOADTABS) {
				// Must change before the command is re-run below. Otherwise the second pass would
				// sync tabs again instead of loading contents.
				cud.setLoadState(TabUserData.LoadState.LOADCONTENTS);

				List<Oid> oidsToRemove = new ArrayList<Oid>(dynamicTabs
						.keySet());
				// Tabs whose index the agent no longer reports are removed.
				oidsToRemove.removeAll((cud.tabbedPaneOidList));
				this.removeTab(oidsToRemove);

				// add tabs not already existing
				cud.tabbedPaneOidList.removeAll((dynamicTabs.keySet()));
				insertTab(cud.tabbedPaneOidList);

				// The command is re-run asynchronously. Its user data is now in LOADCONTENTS
				// state, so doAction1 and postAction1 delegate to the superclass.
				getDataPanel().doOperation(command, SNMPContainer.Mode.ASYNCHRON);
			} else {
				super.postAction1(command);
				cud.setLoadState(TabUserData.LoadState.LOADTABS);
			}
			break;
		case WRITE:
			super.postAction1(command);

		}
	}

}
