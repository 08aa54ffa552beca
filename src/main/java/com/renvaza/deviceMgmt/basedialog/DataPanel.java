/*
 * A Swing panel that shows an SNMPContainer model between a title banner and a button and status
 * footer, and runs one model operation at a time. Each operation request takes a single-permit
 * lock. If the lock is busy, the request is queued in runnables, and execNext starts it after the
 * running operation unlocks. Asynchronous operations call model.doAction on a SwingWorker while a
 * half-second timer advances the progress display; synchronous ones run on the event thread.
 * Hyperlink events from the model and the banner are re-fired to listeners on this panel, and an
 * optional hook reloads data periodically while the panel is visible. setModel or applyModel must
 * run before any operation, because the progress and operation code call the model.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Anchor;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Weight;
import com.renvaza.deviceMgmt.basedialog.InformationPane.Type;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Mode;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;
import com.renvaza.deviceMgmt.utils.TimeLabel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;
import javax.swing.event.HyperlinkListener;

@SuppressWarnings("serial")
public class DataPanel extends JPanel implements HyperlinkListener, AgentModelViewer, Lock, HyperlinkCreator,
        WebDialogInterface {
	/**
	 * The logger is named after the package rather than after this class.
	 */
	private static Logger logger = LogHelper.getLogger(DataPanel.class.getPackage().getName());

	/**
	 * Interface to implement hooks for the panel.
	 * 
	 */
	private interface OperationHook {
		/**
		 * Indicates, that the panel is visible to the user when
		 * <code>visible</code> is true and not visible vice versa.
		 * 
		 * @param visible
		 */
		void setVisible(boolean visible);

		/**
		 * called, when an operation on {@link DataPanel} has been finished.
		 * 
		 * @param operation
		 */
		void operationPerformed(Operation operation);
	}

	/**
	 * Implements an empty {@link OperationHook}.
	 */
	private class OperationHookAdapter implements OperationHook {
		public void setVisible(boolean visible) {
			// do nothing
		}

		public void operationPerformed(Operation operation) {
			// do nothing
		}
	}

	/**
	 * A no-op by default and replaced by setPeriodicReloader. It receives setVisible from the
	 * overridden setVisible, and operationPerformed from the observer built by
	 * doOperation(Operation, Mode).
	 */
	private OperationHook operationHook = new OperationHookAdapter();
	
	/**
	 * Counts down to the next load() on a half-second tick and shows the remaining seconds in the
	 * info pane.
	 */
	private class PeriodicReloader extends OperationHookAdapter {
		private int delay;
		private int initialDelay;
		private Long nextLoadingTime;
		private Timer timer;

		/**
		 * Both arguments are stored in milliseconds for the Swing timer and for the
		 * System.currentTimeMillis arithmetic; for example, 10 becomes 10000.
		 */
		public PeriodicReloader(int delay_sec, int initialDelay_sec) {
			this.delay = delay_sec * 1000;
			this.initialDelay = initialDelay_sec * 1000;
		}

		@Override
		public void operationPerformed(Operation operation) {
			// The old timer is stopped and discarded, so the new one again waits the full initial
			// delay before its first tick and counts from a fresh deadline. This also happens
			// after the load that the timer itself triggered.
			stopTimer();
			startTimer();
		}

		private void initNextLoadingTime() {
			// Absolute deadline in epoch milliseconds. It is set before the timer starts, so the
			// tick never unboxes a null value.
			nextLoadingTime = System.currentTimeMillis() + delay;
		}

		private void startTimer() {
			if (timer == null) {
				// The Swing timer fires on the event thread, so load() can pass its
				// dispatch-thread assertion. load() only starts the operation; when it finishes,
				// operationPerformed rebuilds the timer.
				timer = new Timer(500, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						long currentTime = System.currentTimeMillis();
						if (currentTime >= nextLoadingTime) {
							load();
							initNextLoadingTime();
						} else {
							// Integer division truncates, so 2700 ms left shows "2 s" and 800 ms
							// shows "0 s".
							long sec = (nextLoadingTime - currentTime) / 1000;
							infoPane.setInformationText(BaseDialogUtilities
									.getString("progress.reloadingData.text") + " " + sec + " s");
						}
					}
				});
				// Coalescing merges ticks that pile up while the event thread is busy into one
				// call.
				timer.setInitialDelay(initialDelay);
				timer.setCoalesce(true);
			}
			initNextLoadingTime();
			// A freshly built timer is not yet running. A reused one that is already running is
			// left alone, but its deadline was still reset above.
			if (!timer.isRunning()) {
				timer.start();
			}
		}

		private void stopTimer() {
			if (timer != null) {
				timer.stop();
				// Setting the field to null forces startTimer to build a new timer with the
				// initial delay.
				timer = null;
			}
		}

		@Override
		public void setVisible(boolean visible) {
			// Showing the panel loads immediately and starts the countdown; hiding it stops the
			// countdown.
			if (visible) {
				startTimer();
				load();
			} else {
				stopTimer();
			}
		}
	}
	
	/**
	 * Called through callFinished once an operation has ended, whether it succeeded or failed,
	 * while the panel lock is still held.
	 */
	public interface OperationObserver {
		void finished();
	}

	/**
	 * Must have a public constructor taking a Component. It is set by setWizard and instantiated
	 * by showWizard.
	 */
	private Class<?> wizardClass;

	private SNMPContainer model;

	private DialogBanner dialogBanner;

	private String title;
	
	public String helpName;
	private ButtonArea buttonArea;

	/**
	 * Its info label and working bar are placed in the footer by initGUI and driven by
	 * startProgress, inProgress and stopProgress.
	 */
	private InformationPane infoPane = new InformationPane();

	/**
	 * May be set only once. It is passed to the model by whichever of setAgent and setModel runs
	 * second.
	 */
	private AgentModel agent;

	/**
	 * FIFO queue of requests that arrived while the lock was held; execNext removes entries from
	 * the front. Entries are added by the entry points that assert they run on the event thread.
	 */
	private List<DataRunnable> runnables = new ArrayList<DataRunnable>();


	/**
	 * State 1 means an operation is running. It is taken by tryLock at the entry points or by lock
	 * in execNext, and released by unlock when the operation ends.
	 */
	private final Sync sync = new Sync();

	private LockPane lockPane = new LockPane();

	/**
	 * Marker type for queue entries: either a ContainerRunner or a BackgroundRunner.
	 */
	private interface DataRunnable {
	}

	/**
	 * Holds the arguments of a doOperation call that had to wait for the lock.
	 */
	private static class ContainerRunner implements DataRunnable {
		private SNMPContainer.Action action;
		private Mode mode;
		private OperationObserver opObserver;

		private ContainerRunner(SNMPContainer.Action action, Mode mode, OperationObserver opObserver) {
			this.action = action;
			this.mode = mode;
			this.opObserver = opObserver;
		}
	}
	
	/**
	 * Runs a BackgroundRunner off the event thread. Its constructor already switches the panel
	 * into progress mode, so it must be created on the event thread while the lock is held.
	 */
	private class BackgroundWorker extends SwingWorker<Object, Integer> {
		private BackgroundRunner backgroundRunnable;

		@SuppressWarnings("unchecked")
		private BackgroundWorker(BackgroundRunner backgroundRunnable) {
			this.backgroundRunnable = backgroundRunnable;
			startProgress(this.backgroundRunnable.getStartInfo());
		}

		@Override
		protected Object doInBackground() throws Exception {
			// Publishes a rising counter every 500 ms. process ignores the values and only
			// advances the progress indicator, and the finally block stops the timer even when the
			// work throws.
			Timer t = new Timer(500, new ActionListener() {
				int i = 1;

				public void actionPerformed(ActionEvent e) {
					publish(i);
					i++;
				}
			});
			t.start();
			try {
				return backgroundRunnable.doInBackground();
			} finally {
				t.stop();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void done() {
			try {
				// get() rethrows a failure from doInBackground, so the runner's done is reached
				// only on success; otherwise backgroundExceptionOccured receives the exception.
				Object result = get();
				stopProgress(Type.progress_ok, BaseDialogUtilities.getString("progress.ok"));
				backgroundRunnable.done(result);
			} catch (Exception ex) {
				stopProgress(Type.progress_failed, BaseDialogUtilities.getString("progress.failed"));
				backgroundRunnable.backgroundExceptionOccured(ex);
			} finally {
				// Unlocking before execNext matters: execNext calls the blocking lock(), and the
				// lock is not reentrant, so the reverse order would stall the event thread.
				unlock();
				DataPanel.this.execNext();
			}
		}

		@Override
		protected void process(List<Integer> chunks) {
			inProgress();
		}
	}

	/**
	 * Progress mode was already started by doOperationIntern before execute, so this worker only
	 * runs doAction and finishes the operation.
	 */
	protected class ContainerWorker extends SwingWorker<Void, Integer> {
		private SNMPContainer.Action action;
		private OperationObserver opObserver;

		protected ContainerWorker(SNMPContainer.Action action, OperationObserver opObserver) {
			this.action = action;
			this.opObserver = opObserver;
		}

		@Override
		protected Void doInBackground() throws Exception {
			Timer t = new Timer(500, new ActionListener() {
				int i = 1;

				public void actionPerformed(ActionEvent e) {
					publish(i);
					i++;
				}
			});
			t.start();
			try {
				model.doAction(action);
			} finally {
				t.stop();
			}
			return null;
		}

		@Override
		public void done() {
			try {
				get();
				logger.finest("call fireStopProgress");
				stopProgress(Type.progress_ok, BaseDialogUtilities.getString("progress.ok"));
				// postAction runs on the event thread, and only when doAction did not throw.
				model.postAction(action);
			} catch (Exception e) {
				logger.finest("call fireStopProgress");
				stopProgress(Type.progress_failed, BaseDialogUtilities.getString("progress.failed"));
				model.backgroundExceptionOccured(action, e);
			} finally {
				// The observer runs before unlock, so any operation it requests is queued and then
				// started at once by the execNext call below.
				callFinished(opObserver);
				unlock();
				DataPanel.this.execNext();
			}
		}

		@Override
		protected void process(List<Integer> chunks) {
			inProgress();
		}
	}

	public DataPanel(final String title, BitSet buttonSet) {
		this(title, buttonSet, ButtonArea.Support.HELP_BUTTON_SET);
	}

	public DataPanel(final String title, BitSet buttonSet, BitSet supportButtonSet) {
		this.title = title;
		initGUI(buttonSet, supportButtonSet);
	}

	public void setLocked(boolean locked, String message) {
		lockPane.setLocked(locked, message);
	}

	public void applyModel(SNMPContainer model) {
		setModel(model);
		// A scroll pane is added only when the model tree contains neither a TableContainer nor a
		// TabbedPaneManager.
		boolean scrollable = (getModel(TableContainer.class) == null) && (getModel(TabbedPaneManager.class) == null);
		addMainModelComponent(model.getComponent(), scrollable);
	}

	/**
	 * The model can be set only once and must not be null. Registering this panel as its hyperlink
	 * listener makes model links reach the panel's own listeners.
	 */
	public void setModel(SNMPContainer model) {
		if (this.model != null) {
			throw new IllegalStateException("Model is already set");
		}
		if (model == null) {
			throw new IllegalArgumentException("Model is NULL");
		}
		this.model = model;
		if (agent != null) {
			this.model.setAgent(agent);
		}
		model.addHyperlinkListener(this);
	}

	public SNMPContainer getModel(Class<?> containerClass) {
		return BaseDialogUtilities.getModel(containerClass, model);
	}

	/**
	 * Adds the model component without a scroll pane.
	 */
	public void addMainModelComponent() {
		addMainModelComponent(model.getComponent(), false);
	}

	private static GridBagConstraints getGridBagMainConstraints() {
		// Grid cell (1,2) spanning two columns with full weight. This places it between the banner
		// in row 1 and the buttons in row 3 that initGUI lays out.
		return new GridBagConstraintsExt(new Point(1, 2), new Dimension(2, 1), new Weight(1, 1), Fill.both);
	}

	public void addMainModelComponent(Component component, boolean scrollable) {
		Component comp = component;
		if (scrollable) {
			comp = new JScrollPane(component);
		}
		// The component goes into the centre of the lock pane, and the lock pane itself takes the
		// main grid cell, so setLocked can cover it.
		lockPane.add(comp, BorderLayout.CENTER);
		addMainModelComponent(lockPane, getGridBagMainConstraints());
	}

	public void addMainModelComponent(Component component) {
		addMainModelComponent(component, true);
	}

	private void addMainModelComponent(Component component, Object constraints) {
		add(component, constraints);
	}

	/**
	 * The caller must hold the lock. preAction always runs; when isDoAction is false, doAction and
	 * postAction are skipped and the lock is released at once. In synchronous mode, an exception
	 * is shown in a dialog and postAction is skipped. Queued requests continue through execNext,
	 * which can recurse here until the queue is drained.
	 */
	private void doOperationIntern(Action action, Mode mode, OperationObserver observer) {
		Operation operation = action.getOperation();
		model.preAction(action);
		if (action.isDoAction()) {
			if (mode == Mode.SYNCHRON) {
				try {
					model.doAction(action);
					model.postAction(action);
				} catch (Exception e) {
					BaseDialogUtilities.showExceptionDialog(DataPanel.this, e);
				} finally {
					callFinished(observer);
					unlock();
					execNext();
				}
			} else if (mode == Mode.ASYNCHRON) {
				logger.finest("call fireStartProgress");
				// The resource key comes from getProgressEventType. The worker's done releases the
				// lock later, so this method returns with the lock still held.
				startProgress(BaseDialogUtilities.getString(getProgressEventType(operation)));
				createContainerWorker(action, observer).execute();
			}
		} else {
			callFinished(observer);
			unlock();
			execNext();
		}
	}

	/**
	 * Built once, on first use. Clicking the company label fires an ACTIVATED event with no URL
	 * and the company link as its description.
	 */
	private DialogBanner getHeaderPanel() {
		if (dialogBanner == null) {
			dialogBanner = new DialogBanner(title);
			dialogBanner.getCompanyLabel().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					fireHyperlinkUpdate(new HyperlinkEvent(DataPanel.this, EventType.ACTIVATED, null, CompanyDefaults
							.getCompanyLink()));
				}
			});
		}
		return dialogBanner;
	}

	public void addHyperlinkListener(HyperlinkListener listener) {
		listenerList.add(HyperlinkListener.class, listener);
	}

	protected void fireHyperlinkUpdate(HyperlinkEvent event) {
		Object[] listenerArray = listenerList.getListenerList();
		// listenerList stores (class, listener) pairs, so the loop steps by 2 from the end. For an
		// array of length 4 it visits index 2 and then 0, so the last-registered listener is
		// notified first.
		for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
			if (listenerArray[i] == HyperlinkListener.class) {
				((HyperlinkListener) listenerArray[i + 1]).hyperlinkUpdate(event);
			}
		}
	}

	public void setIcon(Icon icon) {
		getHeaderPanel().setIcon(icon);
	}

	public ButtonArea getButtonArea() {
		return buttonArea;
	}

	/**
	 * Grid rows: 1 banner, 2 main component (added later), 3 main and east buttons, 4 status
	 * footer. Rows 3 and 4 are added only when either button set is non-empty, while support
	 * buttons are always initialised.
	 */
	private void initGUI(BitSet buttonSet, BitSet supportButtonSet) {
		setLayout(new GridBagLayout());
		add(getHeaderPanel(), new GridBagConstraintsExt(new Point(1, 1), new Dimension(2, 1),
				GridBagConstraintsExt.WEIGHTX_ALL, Fill.horizontal));
		buttonArea = new ButtonArea(this, buttonSet);

		if (!buttonSet.isEmpty() || !supportButtonSet.isEmpty()) {
			add(buttonArea.getMainButtons(), new GridBagConstraintsExt(new Point(1, 3), GridBagConstraintsExt.WEIGHTX_ALL));
			add(buttonArea.getEastButtons(), new GridBagConstraintsExt(new Point(2, 3)));
			// With this default set, the footer becomes one nested panel holding, from left to
			// right, the info label, a clock, the logo and the working bar.
			if (CompanyDefaults.getBoolean("SHOW_DATE_AND_LOGO")) {
				JPanel datePanel = new JPanel(new GridBagLayout());
				datePanel.add(infoPane.getInfoLabel(), new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.WEIGHTX_ALL, Anchor.west, Fill.both));
				datePanel.add(new TimeLabel(), new GridBagConstraintsExt(new Point(1, 0), new Insets(0, 0, 0, 10),
						GridBagConstraintsExt.WEIGHT_NONE, Anchor.east, Fill.none));
				JLabel logo = new JLabel(DataLoader.getImage(CompanyDefaults.getString("FOOTER_COMPANY_BITMAP")));
				datePanel.add(logo, new GridBagConstraintsExt(new Point(2, 0), new Insets(0, 0, 0, 10),
						GridBagConstraintsExt.WEIGHT_NONE, Anchor.east, Fill.none));
				datePanel.add(infoPane.getWorkingBar(), new GridBagConstraintsExt(new Point(3, 0),
						GridBagConstraintsExt.WEIGHT_NONE, Anchor.east, Fill.none));
				add(datePanel, new GridBagConstraintsExt(new Point(1, 4), new Dimension(2, 1),
						GridBagConstraintsExt.WEIGHTX_ALL, Fill.horizontal));
			} else {
				add(infoPane.getInfoLabel(), new GridBagConstraintsExt(new Point(1, 4), GridBagConstraintsExt.WEIGHTX_ALL,
						Anchor.west, Fill.both));
				add(infoPane.getWorkingBar(), new GridBagConstraintsExt(new Point(2, 4), Anchor.east));
			}
		}

		getButtonArea().initSupportButtons(supportButtonSet);
	}

	public AgentModel getAgent() {
		return agent;
	}

	/**
	 * The agent must be non-null and set once. It is passed to the model if that already exists,
	 * and always to the banner.
	 */
	public void setAgent(AgentModel agent) throws AttributeNotDefinedException {
		if (agent == null) {
			throw new IllegalArgumentException("Agent is NULL");
		}
		if (this.agent != null) {
			throw new IllegalStateException("Agent is already set");
		}
		this.agent = agent;
		if (model != null) {
			model.setAgent(agent);
		}
		getHeaderPanel().setAgent(agent);
	}

	public void load() {
		assert EventQueue.isDispatchThread();
		doOperation(Operation.LOAD);
	}

	/**
	 * Package-private and non-final, so a subclass in this package can supply its own Action for
	 * each operation.
	 */
	Action createAction(Operation operation) {
		return new Action(operation);
	}

	public void removeHyperlinkListener(HyperlinkListener listener) {
		listenerList.remove(HyperlinkListener.class, listener);
	}

	public void makeVisible(String helpTarget) {
		System.err.println("ToDo: makeVisible");
	}

	public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver resolver) {
		getHelpWindow().setHyperlinkResolver(resolver);
	}

	public void doOperation(final Operation operation, Mode mode, OperationObserver observer) {
		assert EventQueue.isDispatchThread();
		doOperation(createAction(operation), mode, observer);
	}

	public void doOperation(final Operation operation, Mode mode) {
		// Wrapping the call this way lets the operation hook see every operation started through
		// this overload; the periodic reloader restarts its countdown from it.
		doOperation(operation, mode, new OperationObserver() {
			public void finished() {
				operationHook.operationPerformed(operation);
			}
		});
	}

	/**
	 * NEXT, PREVIOUS, MOVEUP, MOVEDOWN and any other constant fall to the default case and yield
	 * null.
	 */
	private static String getProgressEventType(Operation operation) {
		switch (operation) {
		case CREATE:
			return "progress.create";
		case LOAD:
			return "progress.load";
		case REMOVE:
			return "progress.delete";
		case WRITE:
			return "progress.write";
		case DUPLICATE:
			return "progress.duplicate";
		default:
			return null;
		}
	}

	/**
	 * Passes no observer, so the operation hook is not told when the operation ends.
	 */
	final void doOperation(Action action, Mode mode) {
		doOperation(action, mode, null);
	}

	final void doOperation(Action action, Mode mode, OperationObserver observer) {
		assert EventQueue.isDispatchThread();
		// If the lock is free, the operation starts now; otherwise it waits in runnables and
		// starts after the ones queued before it.
		if (tryLock()) {
			doOperationIntern(action, mode, observer);
		} else {
			runnables.add(new ContainerRunner(action, mode, observer));
		}
	}

	private void callFinished(OperationObserver observer) {
		if (observer != null) {
			observer.finished();
		}
	}

	/**
	 * Called just after unlock, so lock() here acquires without waiting. When the queue is empty,
	 * the lock stays released.
	 */
	private void execNext() {
		if ( !runnables.isEmpty()) {
			DataRunnable runnable = runnables.remove(0);
			lock();
			if (runnable instanceof BackgroundRunner) {
				new BackgroundWorker((BackgroundRunner) runnable).execute();
			} else if (runnable instanceof ContainerRunner) {
				ContainerRunner runner = (ContainerRunner) runnable;
				doOperationIntern(runner.action, runner.mode, runner.opObserver);
			}
		}
	}

	private void doOperation(Operation operation) {
		doOperation(operation, Mode.ASYNCHRON);
	}

	private SwingWorker<Void, Integer> createContainerWorker(Action action, OperationObserver observer) {
		return new ContainerWorker(action, observer);
	}

	public void write() {
		doOperation(Operation.WRITE, Mode.ASYNCHRON);
	}

	public void create() {
		doOperation(Operation.CREATE, Mode.ASYNCHRON);
	}

	public void next() {
		doOperation(Operation.NEXT, Mode.ASYNCHRON);
	}

	public void previous() {
		doOperation(Operation.PREVIOUS, Mode.ASYNCHRON);
	}

	public void remove() {
		doOperation(Operation.REMOVE, Mode.ASYNCHRON);
	}

	/**
	 * Moving rows up or down runs synchronously on the event thread, unlike the other operations,
	 * which are asynchronous.
	 */
	public void moveup() {
		doOperation(Operation.MOVEUP, Mode.SYNCHRON);
	}

	public void movedown() {
		doOperation(Operation.MOVEDOWN, Mode.SYNCHRON);
	}

	public void duplicate() {
		doOperation(Operation.DUPLICATE, Mode.ASYNCHRON);
	}

	public void destroy() {
	}

	public void showHelpWindow() {
		getHelpWindow().show(getHelpName(), null);
	}

	public void showWizard() {
		AbstractWizard wizard = null;
		try {
			// The wizard gets the root window as its parent. Any failure, including a wizard class
			// that was never set, is shown in an exception dialog over the parent component.
			wizard = (AbstractWizard) wizardClass.getConstructor(Component.class).newInstance(
					SwingUtilities.getRoot(this));
			wizard.run(this, agent);
		} catch (Exception e) {
			BaseDialogUtilities.showExceptionDialog(getParent(), e);
		}

	}

	public void setWizard(Class<?> wizardClass) {
		if (wizardClass == null) {
			throw new IllegalArgumentException("Wizard must not be NULL");
		}
		this.wizardClass = wizardClass;
	}

	private HelpWindow getHelpWindow() {
		return HelpWindow.getInstance();
	}

	/**
	 * Buttons and model are disabled together so that no new request can be made from the UI while
	 * work runs; stopProgress enables them again.
	 */
	private void startProgress(String statusText) {
		getButtonArea().setEnabled(false);
		infoPane.startProgress(statusText);
		model.setEnabled(false);
	}

	private void stopProgress(final Type r, String text) {
		getButtonArea().setEnabled(true);
		infoPane.stopProgress(r, text);
		model.setEnabled(true);
	}

	private void inProgress() {
		infoPane.inProgress();
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		fireHyperlinkUpdate(event);
	}

	public void writeSynchron() {
		doSynchron(Operation.WRITE);
	}

	public void loadSynchron() {
		doSynchron(Operation.LOAD);
	}

	/**
	 * Starts the operation asynchronously but does not return until it has finished, by pumping
	 * the event queue itself. Other events, including the worker's done callback, keep being
	 * dispatched. The observer is passed directly, so the operation hook is not notified.
	 */
	private void doSynchron(final Operation operation) {
		assert EventQueue.isDispatchThread();
		// Marker event posted when the operation has finished; ends the local dispatch loop below
		class FinishedEvent extends AWTEvent {
			FinishedEvent(Object source) {
				// An id above RESERVED_ID_MAX keeps the marker out of the ranges AWT uses for its
				// own events.
				super(source, AWTEvent.RESERVED_ID_MAX + 1);
			}
		}
		doOperation(operation, Mode.ASYNCHRON, new OperationObserver() {
			public void finished() {
				getToolkit().getSystemEventQueue().postEvent(new FinishedEvent(DataPanel.this));
			}
		});
		// If the thread is interrupted while waiting, the method returns even though the operation
		// may still be running.
		try {
			EventQueue queue = this.getToolkit().getSystemEventQueue();
			for (;;) {
				// getNextEvent blocks until an event is available. A request queued behind a busy
				// lock keeps this loop running until it too has finished.
				AWTEvent event = queue.getNextEvent();
				if (event instanceof FinishedEvent) {
					break;
				}
				Object source = event.getSource();
				// ActiveEvents, such as invocation events, run themselves. Component and menu
				// events go to their source, and anything else is reported and dropped.
				if (event instanceof ActiveEvent) {
					((ActiveEvent) event).dispatch();
				} else if (source instanceof Component) {
					((Component) source).dispatchEvent(event);
				} else if (source instanceof MenuComponent) {
					((MenuComponent) source).dispatchEvent(event);
				} else {
					System.err.println("Unable to dispatch: " + event);
				}
			}
		} catch (InterruptedException e) {
		}
	}

	public void showValues() {
	}

	/**
	 * Work for runInBackground. doInBackground runs off the event thread; done or
	 * backgroundExceptionOccured runs on it. getStartInfo is read when the worker is created.
	 */
	public interface BackgroundRunner<T> extends DataRunnable {
		T doInBackground() throws Exception;

		void done(T result);

		void backgroundExceptionOccured(Exception ex);

		String getStartInfo();
	}

	public static abstract class AbstractBackgroundRunner<T> implements BackgroundRunner<T> {

		/**
		 * Delivers property changes on the event thread while the background thread waits in
		 * invokeAndWait.
		 */
		private class DataWorkerPropertyChangeSupport extends PropertyChangeSupport {
			DataWorkerPropertyChangeSupport(Object source) {
				super(source);
			}

			@Override
			public void firePropertyChange(final PropertyChangeEvent evt) {
				// invokeAndWait throws an Error when called from the event thread, hence the
				// assertion. Interruption and listener failures are rethrown as RuntimeException.
				assert !EventQueue.isDispatchThread();
				try {
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							DataWorkerPropertyChangeSupport.super.firePropertyChange(evt);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

		}

		private Component parentForMessageDialog;
		private final PropertyChangeSupport propertyChangeSupport;

		/**
		 * The dialog parent is used only by the default backgroundExceptionOccured.
		 */
		public AbstractBackgroundRunner(Component parentForMessageDialog) {
			this.parentForMessageDialog = parentForMessageDialog;
			this.propertyChangeSupport = new DataWorkerPropertyChangeSupport(this);
		}

		public void backgroundExceptionOccured(Exception ex) {
			BaseDialogUtilities.showExceptionDialog(getParentForMessageDialog(), ex);
		}

		public String getStartInfo() {
			return BaseDialogUtilities.getString("progress.genericOperation");
		}

		protected Component getParentForMessageDialog() {
			return parentForMessageDialog;
		}

		public void done(T result) {
		}

		/**
		 * Meant to be called from doInBackground; the call blocks until the listeners have run.
		 */
		public final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
			assert !EventQueue.isDispatchThread();
			getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
		}

		public final void addPropertyChangeListener(PropertyChangeListener listener) {
			getPropertyChangeSupport().addPropertyChangeListener(listener);

		}

		public final PropertyChangeSupport getPropertyChangeSupport() {
			return propertyChangeSupport;
		}
	}

	/**
	 * Uses the same lock and queue as doOperation, so background tasks and model operations run
	 * strictly one after another.
	 */
	public void runInBackground(BackgroundRunner runnable) {
		assert EventQueue.isDispatchThread();
		if (tryLock()) {
			new BackgroundWorker(runnable).execute();
		} else {
			runnables.add(runnable);
		}
	}

	public String getHelpName() {
		return helpName;
	}

	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}

	public void lock() {
		sync.acquire(1);
	}

	public boolean tryLock() {
		return sync.tryAcquire(1);
	}

	public void unlock() {
		sync.release(1);
	}

	public Condition newCondition() {
		return sync.newCondition();
	}

	/**
	 * True while an operation holds the lock, whichever thread asks.
	 */
	public boolean isLocked() {
		return sync.isHeldExclusively();
	}

	public boolean hasQueuedThreads() {
		return sync.hasQueuedThreads();
	}

	public void lockInterruptibly() throws InterruptedException {
		sync.acquireInterruptibly(1);
	}

	public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
		return sync.tryAcquireNanos(1, unit.toNanos(time));
	}

	/**
	 * State 0 means free and 1 means held. A second acquire fails even on the owning thread, and
	 * release does not check the owner.
	 */
	private static class Sync extends AbstractQueuedSynchronizer {
		@Override
		protected boolean isHeldExclusively() {
			return (getState() == 1);
		}

		@Override
		public boolean tryAcquire(int acquires) {
			assert acquires == 1;
			if (compareAndSetState(0, 1)) {
				setExclusiveOwnerThread(Thread.currentThread());
				return true;
			}
			return false;
		}

		@Override
		protected boolean tryRelease(int releases) {
			assert releases == 1;
			// Releasing a lock that is already free throws IllegalMonitorStateException.
			if (getState() == 0) {
				throw new IllegalMonitorStateException();
			}
			setExclusiveOwnerThread(null);
			setState(0);
			return true;
		}

		/**
		 * The ConditionObject relies on isHeldExclusively, which here only checks the state.
		 */
		Condition newCondition() {
			return new ConditionObject();
		}
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The hook is forwarded visibility, so a periodic reloader starts and stops as the panel
		// is shown and hidden.
		operationHook.setVisible(aFlag);
	}

	/**
	 * Configure periodic reloader (optional)
	 * 
	 * @param timer_seconds
	 *            - time interval in seconds
	 */
	public void setPeriodicReloader(int timer_seconds) {
		// Replaces the current hook. It must be installed before setVisible(true) to take effect
		// at showing time; the first countdown tick comes 10 s after showing.
		this.operationHook = new PeriodicReloader(timer_seconds, 10); // 10s delay after Visible
	}
}
