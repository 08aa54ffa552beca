/*
 * Builds and runs a multi-step Swing wizard inside a modal dialog. The dialog has a card panel of
 * step panels, a west sidebar of numbered step headers, and a Back/Next/Finish/Cancel button row
 * whose clicks go to a WizardController. Button text, icon and enabled state live in a
 * WizardModel; this class listens to that model and copies each change onto the matching button.
 * run() calls the subclass pre-initialization hook on a background worker and then shows the
 * dialog. Finishing calls performPreWrite, then runs writeSynchron on a second worker, and closes
 * the dialog only if it returns true. Panels must be registered before run, because showDialog
 * refuses to open with an empty card panel.
 */
package com.renvaza.deviceMgmt.wizard;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.components.modal.ModalDialogFactory;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.RootPaneContainer;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

/**
 * Subclasses supply writeSynchron and may override the three perform* hooks to add work before the
 * dialog opens and before the final write.
 */
public abstract class AbstractWizard implements Wizardable, PropertyChangeListener {
	/**
	 * Codes accepted by close(); any other value reaches the assert in its default branch.
	 */
	static final int FINISH_RETURN_CODE = 0;
	static final int CANCEL_RETURN_CODE = 1;
	/**
	 * Action commands set on the four buttons; WizardController receives them all and uses the
	 * command to tell the buttons apart.
	 */
	public static final String NEXT_BUTTON_ACTION_COMMAND = "NextButtonActionCommand";
	public static final String BACK_BUTTON_ACTION_COMMAND = "BackButtonActionCommand";
	public static final String CANCEL_BUTTON_ACTION_COMMAND = "CancelButtonActionCommand";
	public static final String FINISH_BUTTON_ACTION_COMMAND = "FinishButtonActionCommand";
	protected JComponent ownerPanel;
	protected AgentModel agent;
	private ModalDialog wizardDialog;
	private String backText;
	private String nextText;
	private String finishText;
	private String cancelText;
	private Icon backIcon;
	private Icon nextIcon;
	private Icon finishIcon;
	private Icon cancelIcon;
	private EventListenerList listenerList = new EventListenerList();
	private WizardModel wizardModel;
	private WizardController wizardController;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JButton backButton;
	private JButton nextButton;
	private JButton cancelButton;
	private JButton finishButton;

	/**
	 * Sidebar columns filled in parallel: the number label and the header label at the same index
	 * belong to one step, and setCurrentPanel relies on that pairing.
	 */
	private JPanel contentAreaNo;
	private JPanel contentAreaDescr;

	/**
	 * Number given to the next sidebar row; registerWizardPanel and changeWizardPanel increase it,
	 * and unregisterPanel decreases it only when asked to.
	 */
	private int wizardPanelId = 1;

	/**
	 * Constructor for the wizard panels. The wizard dialog is created without
	 * a parent.
	 */
	public AbstractWizard() {
		wizardDialog = ModalDialogFactory.createDialog(null);
		// init must run before initComponents, because initComponents registers this object on the
		// WizardModel that init creates.
		init();
		initComponents();
	}

	/**
	 * Constructor for creating Wizard with desired parent.
	 * 
	 * @param alternateOwner
	 *            Desired parent for the Wizard.
	 */
	public AbstractWizard(Component alternateOwner) {
		wizardDialog = ModalDialogFactory.createJDialog(alternateOwner);
		init();
		initComponents();
	}

	protected JComponent getOwnerPanel() {
		return ownerPanel;
	}

	/**
	 * Replaces the dialog and builds a new model, card panel and sidebar, so panels registered
	 * earlier are dropped. Call it before registering panels. Wizard listeners survive because
	 * listenerList is not recreated.
	 */
	public void setOwner(Component owner) {
		wizardDialog = ModalDialogFactory.createJDialog(owner);
		init();
		initComponents();
	}

	public void setPreferredSize(Dimension size) {
		wizardDialog.setPreferredSize(size);
	}

	public void validate() {
		wizardDialog.validate();
	}

	public void repaint() {
		wizardDialog.repaint();
	}

	protected void setTitle(String title) {
		wizardDialog.setTitle(title);
	}

	/**
	 * Get state of back button.
	 * 
	 * @return true if the back button is enabled else false.
	 */
	public boolean getBackButtonEnabled() {
		return wizardModel.getBackButtonEnabled();
	}

	/**
	 * Set state of back button.
	 * 
	 * @param b
	 *            true enables the back button, otherwise false.
	 */
	public void setBackButtonEnabled(boolean b) {
		// The model stores the flag and fires a property change, and propertyChange then enables
		// or disables the actual button.
		wizardModel.setBackButtonEnabled(new Boolean(b));
	}

	/**
	 * Determine state of finish button.
	 * 
	 * @return true if the finish button is enabled else false.
	 */
	public boolean getFinishButtonEnabled() {
		return wizardModel.getFinishButtonEnabled();
	}

	/**
	 * Determine state of next button.
	 * 
	 * @return true if the next button is enabled else false.
	 */
	public boolean getNextButtonEnabled() {
		return wizardModel.getNextButtonEnabled();
	}

	/**
	 * Set state of next button.
	 * 
	 * @param b
	 *            true enables the next button, otherwise false.
	 */
	public void setNextButtonEnabled(boolean b) {
		wizardModel.setNextButtonEnabled(new Boolean(b));
	}

	/**
	 * Set state of finish button.
	 * 
	 * @param b
	 *            true enables the finish button, otherwise false.
	 */
	public void setFinishButtonEnabled(boolean b) {
		wizardModel.setFinishButtonEnabled(new Boolean(b));
	}

	/**
	 * Set state of back finish and next button.
	 * 
	 * @param back
	 *            true enables the back button, otherwise false.
	 * @param next
	 *            true enables the next button, otherwise false.
	 * @param finish
	 *            true enables the finish button, otherwise false.
	 */
	public void setButtonsEnabled(boolean back, boolean next, boolean finish) {
		setBackButtonEnabled(back);
		setNextButtonEnabled(next);
		setFinishButtonEnabled(finish);
	}

	/**
	 * Determine state of cancel button.
	 * 
	 * @return true if the cancel button is enabled else false.
	 */
	public boolean getCancelButtonEnabled() {
		return wizardModel.getCancelButtonEnabled();
	}

	/**
	 * Set state of cancel button.
	 * 
	 * @param b
	 *            true enables the cancel button, otherwise false.
	 */
	public void setCancelButtonEnabled(boolean b) {
		wizardModel.setCancelButtonEnabled(new Boolean(b));
	}

	private void init() {
		PropertyResourceBundle res;

		// Use the resourcebundle and get messages, icons etc.
		try {
			// The bundle is read only while backText is still null, so a second init through
			// setOwner reuses the texts and icons it already loaded.
			if (backText == null) {
				res = (PropertyResourceBundle) ResourceBundle
						.getBundle(
								"com.renvaza.deviceMgmt.wizard.wizard", JPanel.getDefaultLocale()); //$NON-NLS-1$

				// A missing key throws at this point, which skips every later assignment in the
				// block and leaves those fields null. The model below is still created.
				backText = res.getString("backButtonText");
				nextText = res.getString("nextButtonText");
				cancelText = res.getString("cancelButtonText");
				finishText = res.getString("finishButtonText");

				backIcon = DataLoader.getImage(res.getString("backButtonIcon")); //$NON-NLS-1$
				nextIcon = DataLoader.getImage(res.getString("nextButtonIcon")); //$NON-NLS-1$
				cancelIcon = DataLoader.getImage(res
						.getString("cancelButtonIcon")); //$NON-NLS-1$
				finishIcon = DataLoader.getImage(res
						.getString("finishButtonIcon")); //$NON-NLS-1$
			}
		} catch (MissingResourceException mre) {
			System.out.println(mre);
		}

		// A new, empty model on every call discards any panels and button state held by the
		// previous one.
		wizardModel = new WizardModel();
	}

	private void initComponents() {
		wizardModel.addPropertyChangeListener(this);
		wizardController = new WizardController(this);
		wizardDialog.getContentPane().setLayout(new BorderLayout());
		// Closing the window from its title bar takes the same path as Cancel: listeners get
		// canceled and the dialog is disposed.
		wizardDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				close(CANCEL_RETURN_CODE);
			}
		});
		JPanel buttonPanel = new JPanel();
		JSeparator s = new JSeparator();
		Box buttonBox = new Box(BoxLayout.X_AXIS);
		cardPanel = new JPanel();
		cardPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		// The buttons start with no text or icon; these arrive only through the model property
		// changes handled in propertyChange.
		backButton = new JButton();
		nextButton = new JButton();
		cancelButton = new JButton();
		finishButton = new JButton();
		backButton.setActionCommand(BACK_BUTTON_ACTION_COMMAND);
		nextButton.setActionCommand(NEXT_BUTTON_ACTION_COMMAND);
		cancelButton.setActionCommand(CANCEL_BUTTON_ACTION_COMMAND);
		finishButton.setActionCommand(FINISH_BUTTON_ACTION_COMMAND);
		backButton.addActionListener(wizardController);
		nextButton.addActionListener(wizardController);
		cancelButton.addActionListener(wizardController);
		finishButton.addActionListener(wizardController);
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(s, BorderLayout.NORTH);
		buttonBox.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
		// From left to right the row reads Back, Next, a wider gap, Finish, Cancel, and sitting in
		// EAST keeps it right-aligned.
		buttonBox.add(backButton);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(nextButton);
		buttonBox.add(Box.createHorizontalStrut(30));
		buttonBox.add(finishButton);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(cancelButton);
		buttonPanel.add(buttonBox, BorderLayout.EAST);
		wizardDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		wizardDialog.getContentPane().add(cardPanel, BorderLayout.CENTER);

		Box box1 = Box.createHorizontalBox();

		contentAreaNo = new JPanel();
		// A grid with zero rows and one column stacks each added label vertically, one row per
		// step.
		contentAreaNo.setLayout(new GridLayout(0, 1));
		contentAreaNo.setOpaque(false);
		box1.add(contentAreaNo);

		Box box2 = Box.createHorizontalBox();
		box2.add(Box.createVerticalGlue());

		contentAreaDescr = new JPanel();
		contentAreaDescr.setLayout(new GridLayout(0, 1));
		contentAreaDescr.setOpaque(false);
		box2.add(contentAreaDescr);

		JPanel westPanel = new JPanel();
		westPanel.setBackground(new Color(199, 219, 242));
		westPanel.add(box1);
		westPanel.add(box2);
		westPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The sidebar shows the step numbers and step headers side by side, on a colored
		// background.
		wizardDialog.getContentPane().add(westPanel, BorderLayout.WEST);
	}

	/**
	 * Registers the <code>WizardListener</code> to receive events.
	 * 
	 * @param listener
	 *            The listener to registe.
	 */
	@Override
	public void addWizardListener(WizardListener listener) {
		listenerList.add(WizardListener.class, listener);
	}

	/**
	 * Removes the <code>WizardListener</code> to receive events.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeWizardListener(WizardListener listener) {
		listenerList.remove(WizardListener.class, listener);
	}

	/**
	 * Notify a WizardEvent after finish button have pressed.
	 * 
	 * @param evt
	 *            WizardEvent to notify
	 */
	protected void fireFinishedPerformed(WizardEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class/listener pairs in one flat array, so the loop reads every
		// second slot from the end. Listeners registered as A then B give [WL, A, WL, B]; i=2
		// notifies B and i=0 notifies A, so the newest listener hears first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				((WizardListener) listeners[i + 1]).finished(evt);
			}
		}
	}

	/**
	 * Notify a WizardEvent after cancel button have pressed.
	 * 
	 * @param evt
	 *            WizardEvent to notify
	 */
	protected void fireCanceledPerformed(WizardEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				((WizardListener) listeners[i + 1]).canceled(evt);
			}
		}
	}

	protected void showExceptionDialog(Component parent, Exception e) {
		BaseDialogUtilities.showExceptionDialog(parent, e);
	}

	/**
	 * Must be called on the event dispatch thread, although the assert checks this only when
	 * assertions are enabled. The owner component is later used to find the window whose glass
	 * pane shows the wait cursor.
	 */
	public void run(JComponent ownerComponent, AgentModel agentModel) {
		assert EventQueue.isDispatchThread();
		agent = agentModel;
		ownerPanel = ownerComponent;
		Starter starter = new Starter();
		starter.execute();
	}

	/**
	 * Performs init operations in the background before the wizard window is
	 * shown.
	 * 
	 * @throws Exception
	 *             if the initialization fails
	 */
	protected void performPreInitialization() throws Exception {
	};

	/**
	 * Returns, if the Wizard can start; or if required parameters are not
	 * available for the creation of the Wizard content.
	 * 
	 * @return <code>true</code> to allow switching to the first panel of this
	 *         wizard, otherwise <code>false</code>
	 */
	protected boolean performPreView() {
		return true;
	};

	/**
	 * Returns, if the Wizard can continue; or if the user info has to be
	 * retrieved once again.
	 * 
	 * @return <code>true</code> to allow writing the configuration to the
	 *         selected devices
	 */
	protected boolean performPreWrite() {
		return true;
	}

	private void finished() {
		assert EventQueue.isDispatchThread();
		// If performPreWrite returns false, nothing happens and the dialog stays open for the user
		// to change their input.
		if (performPreWrite()) {
			Finisher finisher = new Finisher();
			finisher.execute();
		}
	}

	/**
	 * Runs on a SwingWorker thread, not the event dispatch thread. Returning true fires finished
	 * and closes the dialog; false leaves it open; an exception is shown over the wizard's
	 * content.
	 */
	protected abstract boolean writeSynchron() throws Exception;

	private void showWaitCursor() {
		// getTopLevelAncestor returns null while the owner is not inside a window, and the cursor
		// change is then skipped.
		RootPaneContainer root = (RootPaneContainer) ownerPanel.getTopLevelAncestor();
		if (root != null) {
			root.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			root.getGlassPane().setVisible(true);
		}

	}

	private void showDefaultCursor() {
		RootPaneContainer root = (RootPaneContainer) ownerPanel.getTopLevelAncestor();
		if (root != null) {
			root.getGlassPane().setCursor(Cursor.getDefaultCursor());
			root.getGlassPane().setVisible(true);
		}
	}

	protected void showErrorMessageDialog(final String title,
			final String message) {
		// Safe to call from any thread: off the event dispatch thread the dialog is queued with
		// invokeLater, so this returns before the message appears.
		if (EventQueue.isDispatchThread()) {
			OptionPane.showMessageDialog(ownerPanel, message, title,
					JOptionPane.ERROR_MESSAGE);
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					OptionPane.showMessageDialog(ownerPanel, message, title,
							JOptionPane.ERROR_MESSAGE);
				}
			});
		}

	}

	protected void showErrorMessageDialog(String message) {
		showErrorMessageDialog("", message);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Dispatches on the property name. Unknown names are ignored, enabled values must be
		// Boolean and icon values must be Icon, or the cast throws.
		if (event.getPropertyName().equals(
				"currentPanelDescriptorProperty")) {
			// A new current panel makes the controller reapply that panel's own button rules.
			wizardController.resetButtonsToPanelRules();
		} else if (event.getPropertyName().equals(
				"nextButtonTextProperty")) {
			nextButton.setText(event.getNewValue().toString());
		} else if (event.getPropertyName().equals(
				"finishButtonTextProperty")) {
			finishButton.setText(event.getNewValue().toString());
		} else if (event.getPropertyName().equals(
				"backButtonTextProperty")) {
			backButton.setText(event.getNewValue().toString());
		} else if (event.getPropertyName().equals(
				"cancelButtonTextProperty")) {
			cancelButton.setText(event.getNewValue().toString());
		} else if (event.getPropertyName().equals(
				"finishButtonTextProperty")) {
			finishButton.setText(event.getNewValue().toString());
		} else if (event.getPropertyName().equals(
				"nextButtonEnabledProperty")) {
			nextButton.setEnabled(((Boolean) event.getNewValue())
					.booleanValue());
		} else if (event.getPropertyName().equals(
				"finishButtonEnabledProperty")) {
			finishButton.setEnabled(((Boolean) event.getNewValue())
					.booleanValue());
		} else if (event.getPropertyName().equals(
				"backButtonEnabledProperty")) {
			backButton.setEnabled(((Boolean) event.getNewValue()).booleanValue());
		} else if (event.getPropertyName().equals(
				"cancelButtonEnabledProperty")) {
			cancelButton.setEnabled(((Boolean) event.getNewValue())
					.booleanValue());
		} else if (event.getPropertyName().equals(
				"nextButtonIconProperty")) {
			nextButton.setIcon((Icon) event.getNewValue());
		} else if (event.getPropertyName().equals(
				"finishButtonIconProperty")) {
			finishButton.setIcon((Icon) event.getNewValue());
		} else if (event.getPropertyName().equals(
				"backButtonIconProperty")) {
			backButton.setIcon((Icon) event.getNewValue());
		} else if (event.getPropertyName().equals(
				"cancelButtonIconProperty")) {
			cancelButton.setIcon((Icon) event.getNewValue());
		}
	}

	void close(int retCod) {
		// Finish does not close the dialog directly: it goes through performPreWrite and the
		// background write. Cancel fires canceled and disposes at once, with no check first.
		switch (retCod) {
		case FINISH_RETURN_CODE:
			finished();
			break;
		case CANCEL_RETURN_CODE:
			fireCanceledPerformed(new WizardEvent((Object) this));
			this.dispose();
			break;
		default:
			assert false;
		}
	}

	private void dispose() {
		wizardDialog.dispose();
	}

	/**
	 * @return WizardModel instance for this Wizard
	 */
	public WizardModel getModel() {
		return wizardModel;
	}

	public void setCurrentPanel(Object panelDescriptorId) {
		// A null id is rejected before the old panel is told it is being hidden, so a bad call
		// leaves the wizard as it was.
		if (panelDescriptorId == null) {
			throw new IllegalArgumentException("Id is NULL");
		}
		WizardPanelDescriptor oldDescriptor = wizardModel
				.getCurrentPanelDescriptor();

		if (oldDescriptor != null) {
			oldDescriptor.aboutToHidePanel();
		}

		// Set the new panel descriptor id in the model.
		wizardModel.setCurrentPanel(panelDescriptorId);

		// Tell the new panel that is about to be shown.
		WizardPanelDescriptor newDescriptor = wizardModel
				.getCurrentPanelDescriptor();
		// Hooks run in a fixed order: the old panel's aboutToHidePanel, the model update, the new
		// panel's aboutToDisplayPanel, the sidebar update, the card switch, and finally
		// displayingPanel once the card is shown.
		newDescriptor.aboutToDisplayPanel();

		Component comp_content[] = contentAreaDescr.getComponents();
		Component comp_no[] = contentAreaNo.getComponents();
		// Bolds every sidebar row whose header equals the new panel's header, ignoring case, and
		// makes the rest plain. With rows "Select" and "Confirm", moving to Confirm bolds "2" and
		// "Confirm". The index i is also used on comp_no, so both columns must hold the same
		// number of labels.
		for (int i = 0; i < comp_content.length; i++) {
			if (comp_content[i] instanceof JLabel) {
				JLabel labelDescr = (JLabel) comp_content[i];
				JLabel labelId = (JLabel) comp_no[i];
				if (labelDescr.getText().equalsIgnoreCase(
						wizardModel.getCurrentPanelDescriptor()
								.getPanelHeader())) {
					labelDescr.setFont(Font.decode("Plain-bold"));
					labelId.setFont(Font.decode("Plain-bold"));
				} else {
					labelDescr.setFont(Font.decode("Plain"));
					labelId.setFont(Font.decode("Plain"));
				}
			}
		}

		String newId = panelDescriptorId.toString();
		// CardLayout accepts only String constraints, so an id passed to registerPanel must be a
		// String, and its toString here names the same card.
		cardLayout.show(cardPanel, newId);

		// Tell the new panel that it is now displayed.
		wizardModel.getCurrentPanelDescriptor().displayingPanel();
	}

	/**
	 * Package-level access to the localized button texts and icons loaded in init; each is null if
	 * its bundle lookup failed.
	 */
	String getCancelText() {
		return cancelText;
	}

	Icon getCancelIcon() {
		return cancelIcon;
	}

	String getBackText() {
		return backText;
	}

	Icon getBackIcon() {
		return backIcon;
	}

	String getFinishText() {
		return finishText;
	}

	Icon getFinishIcon() {
		return finishIcon;
	}

	String getNextText() {
		return nextText;
	}

	Icon getNextIcon() {
		return nextIcon;
	}

	/**
	 * Created from run on the event dispatch thread, so the constructor turns on the wait cursor
	 * there, before any background work starts.
	 */
	private class Starter extends SwingWorker<Void, Void> {

		private Starter() {
			showWaitCursor();
		}

		@Override
		protected Void doInBackground() throws Exception {
			performPreInitialization();
			return null;
		}

		@Override
		public void done() {
			try {
				get();
				// A false result from performPreView means the dialog is never shown.
				if (performPreView()) {
					showDialog();
				}
			} catch (Exception e) {
				showExceptionDialog(ownerPanel, e);
			} finally {
				showDefaultCursor();
			}
		}
	}

	private class Finisher extends SwingWorker<Boolean, Void> {

		private Finisher() {
			showWaitCursor();
		}

		@Override
		protected Boolean doInBackground() throws Exception {
			return writeSynchron();
		}

		@Override
		public void done() {
			try {
				// Unboxing the result means a null return from writeSynchron throws here and is
				// reported like any other failure.
				boolean result = get();
				if (result) {
					fireFinishedPerformed(new WizardEvent(this));
					dispose();
				}
			} catch (Exception e) {
				showExceptionDialog(wizardDialog.getContentPane(), e);
			} finally {
				showDefaultCursor();
			}
		}
	}

	private void showDialog() throws IllegalStateException {
		// At least one card must be registered; the dialog is then sized to its contents and
		// centered on the screen.
		if (cardPanel.getComponentCount() == 0) {
			throw new IllegalStateException("No Descriptor declared");
		}

		wizardDialog.pack();
		wizardDialog.setLocationRelativeTo(null);
		wizardDialog.setVisible(true);
	}

	/**
	 * Adds a step card and registers it in the model without adding a sidebar row;
	 * registerWizardPanel does the same and also adds a numbered header row.
	 */
	public void registerPanel(Object id, WizardPanelDescriptor panel) {
		cardPanel.add(panel.getPanelComponent(), id);
		panel.setWizard(this);
		wizardModel.registerPanel(id, panel);
	}

	public void registerWizardPanel(Object id, WizardPanelDescriptor panel) {
		cardPanel.add(panel.getPanelComponent(), id);
		panel.setWizard(this);
		wizardModel.registerPanel(id, panel);

		// Sidebar rows follow the order of registration, numbered from the current counter: three
		// calls give rows 1, 2 and 3 and leave the counter at 4.
		JLabel labelId = new JLabel(Integer.toString(wizardPanelId));
		labelId.setFont(Font.decode("Plain"));
		contentAreaNo.add(labelId);
		JLabel labelDescr = new JLabel(panel.getPanelHeader());
		labelDescr.setFont(Font.decode("Plain"));
		contentAreaDescr.add(labelDescr);
		wizardPanelId++;
	}

	/**
	 * Removes only the last sidebar row, never the card or the model entry, and fails on an empty
	 * sidebar because the index becomes -1. With rows 1 to 3 and the counter at 4, passing true
	 * leaves the counter at 3. Passing false keeps it at 4, so the next row added is labeled 4.
	 */
	public void unregisterPanel(boolean moveCurrentPanel) {
		int i = contentAreaNo.getComponentCount();
		contentAreaNo.remove(i - 1);
		contentAreaDescr.remove(i - 1);
		if (moveCurrentPanel) {
			wizardPanelId--;
		}

	}

	/**
	 * Appends a sidebar row without registering a card. The header text is read from bundle
	 * baseName under panelHeader plus "Title", so "summary" looks up "summaryTitle", and a missing
	 * key throws MissingResourceException after the number label has already been added.
	 */
	public void changeWizardPanel(String panelHeader, String baseName) {
		JLabel labelId = new JLabel(Integer.toString(wizardPanelId));
		labelId.setFont(Font.decode("Plain"));
		contentAreaNo.add(labelId);
		ResourceBundle res = ResourceBundle.getBundle(baseName,
				JPanel.getDefaultLocale());
		JLabel labelDescr = new JLabel(res.getString(panelHeader + "Title"));
		labelDescr.setFont(Font.decode("Plain"));
		contentAreaDescr.add(labelDescr);
		wizardPanelId++;

	}

}
