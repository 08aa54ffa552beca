package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * DoubleDataPanelManager
 */
public class DoubleDataPanelManager implements ActionListener
{
	/**
	 * This is taken from the main panel's parent on the first button event, so the main panel must
	 * be displayed at that moment.
	 */
	private Container rootContainer;
	
	/**
     * The data panel displayed first. Must be a direct child of the
     * container used to display the panels.
     */
	protected DataPanel mainPanel;
	
	/**
     * The data panel displayed after switching from the main panel.
     */
	protected DataPanel nextPanel;
	
	private JButton nextPanelButton;
	
	/**
     * Cancel button on the next panel, returns to the main panel.
     */
    private JButton mainPanelCancelButton;
    
    /**
     * Apply button on the next panel, writes it and returns to the main panel.
     */
    private JButton mainPanelApplyButton;
    
    /**
     * Construct a new DoubleDataPanelManager with the data panels between
     * which the user is going to switch with the JButton nextPanelButton 
     * @param mainPanel
     * @param nextPanel
     * @param nextPanelTxt the text of the button switching to the next panel
     */
    public DoubleDataPanelManager(DataPanel mainPanel, 
    							  DataPanel nextPanel,
    							  String nextPanelTxt)
	{
    	
    	this.mainPanel = mainPanel;
	    this.nextPanel = nextPanel;
	    
	    /* create buttons and add action listeners */
		nextPanelButton = new JButton(nextPanelTxt);
		mainPanel.getButtonArea().addToMainButtons(nextPanelButton);
		nextPanelButton.addActionListener(this);
		
		/* create main panel Apply button */
		mainPanelApplyButton = new JButton(BaseDialogUtilities.getString("button.apply.text"));
		nextPanel.getButtonArea().addToMainButtons(mainPanelApplyButton);
		mainPanelApplyButton.addActionListener(this);
		
		/* create main panel Cancel button */
		mainPanelCancelButton = new JButton(BaseDialogUtilities.getString("button.cancel.text"));
		nextPanel.getButtonArea().addToMainButtons(mainPanelCancelButton);
		mainPanelCancelButton.addActionListener(this);
	}
    
	 /**
     * Handler for the events on the sub panel button.
     */
	public final void actionPerformed(ActionEvent e) 
	{
		// As long as the main panel is shown first, the first event comes from the next-panel
		// button, and mainPanel is still a child of its container.
		if (rootContainer == null)
		{
			rootContainer = mainPanel.getParent();
		}
		
		if (e.getSource().equals(nextPanelButton)) 
        {
			// share the agent of the main panel with the next panel
			AgentModel tempAgent = mainPanel.getAgent();
            // An agent already set on the next panel is kept; the main panel's agent is only
            // handed over when the next panel has none.
            if (tempAgent != null && nextPanel.getAgent() == null)
            {
            	nextPanel.setAgent(tempAgent);
            }
            
			// if there is additional check before changing the panel
            if(requestToChangeToNextPanel())
            {
            	// set new panel as visible
            	changeToNextPanel();
            }
        }
		else if (e.getSource().equals(mainPanelCancelButton))
		{
			if(requestToChangeToMainPanel())
			{
				// set main panel as visible	
				changeToMainPanel();
			}
		}
		else if (e.getSource().equals(mainPanelApplyButton))
		{
			if(requestToChangeToMainPanel())
			{
				// The write runs asynchronously. The switch back happens only in finished, so the
				// next panel stays displayed during the write.
				getNextPanel().doOperation(Operation.WRITE, SNMPContainer.Mode.ASYNCHRON, new DataPanel.OperationObserver()
			    {
					@Override
			        public void finished()
			        {
						changeToMainPanel();
			        }
			    });
			}
		}
	}

	
	/**
     * Returns if in the case of swapping the panels, all preconditions
     * necessary for this action hold.
     * @return true permits the change of panels, false not
     */
    protected boolean requestToChangeToNextPanel()
    {
    	// By default the switch is always allowed; subclasses override this to veto it.
    	return true;
    }
    
    /**
     * Returns if in the case of swapping the panels, all preconditions
     * necessary for this action hold.
     * @return true permits the change of panels, false not
     */
    protected boolean requestToChangeToMainPanel()
    {
    	// A veto here blocks both the cancel and the apply button, so the write is not started
    	// either.
    	return true;
    }
    
    /**
     * Set the main panel visible. Replaces the data panel which 
     * is currently displayed by this data panel. This is done immediately. 
     * This method must be executed 
     * on the event dispatch thread. It might be executed by an alien thread,
     * in this case {@link EventQueue#invokeLater(Runnable)} or
     * {@link EventQueue#invokeAndWait(Runnable)} must be used
     */
    protected void changeToMainPanel()
    {
    	changePanel(nextPanel, mainPanel);
        
        // there may be some additional stuff to do
        afterChangeToMainPanel();
    }
    
    /**
     * Set the next panel visisble. Replaces the data panel which is currently 
     * displayed by this data panel. This is done immediately. This method must
     * be executed 
     * on the event dispatch thread. It might be executed by an alien thread,
     * in this case {@link EventQueue#invokeLater(Runnable)} or
     * {@link EventQueue#invokeAndWait(Runnable)} must be used
     */
    protected void changeToNextPanel()
    {
    	changePanel(mainPanel, nextPanel);
        
        // again there may be some additional stuff to do
        afterChangeToNextPanel();
    }
    
    /* switch between displayed panels */
    private void changePanel(DataPanel oldPanel, DataPanel newPanel)
    {
    	// This is only checked when assertions are enabled.
    	assert EventQueue.isDispatchThread();
        // exchange currently displayed data panel
        rootContainer.invalidate();
        // Panels are removed by reference. If oldPanel is not a child, remove does nothing and
        // newPanel is added next to it.
        rootContainer.remove(oldPanel);
        rootContainer.add(newPanel);
        
        // mark the container for revalidation
        RepaintManager.currentManager(rootContainer).
            addInvalidComponent((JComponent) rootContainer);
        // The cast above requires the root container to be a JComponent. validate lays out the
        // swapped child at once instead of waiting for the repaint manager.
        rootContainer.validate();
        rootContainer.repaint();
    }
    
    /**
     * Return the main panel
     * @return mainPanel
     */
    protected DataPanel getMainPanel()
    {
        return mainPanel;
    }
    
    /**
     * Return the next panel
     * @return nextPanel
     */
    protected DataPanel getNextPanel()
    {
        return nextPanel;
    }
    
    /**
     * The button sits on the main panel only; subclasses use this to block switching.
     */
    protected void setNextPanelButtonEnabled(boolean enabled)
    {
    	nextPanelButton.setEnabled(enabled);
    }
    
    /**
     * After the swapping of both panels, there may be the need to act some 
     * further lines of code. Subclasses may override this method to 
     * put their own code.
     */
    protected void afterChangeToMainPanel()
    {
    	// subclass to perform the needed action
    }
    
    /**
     * After the swapping of both panels, there may be the need to act some 
     * further lines of code. Subclasses may override this method to 
     * put their own code.
     */
    protected void afterChangeToNextPanel()
    {
    	// subclass to perform the needed action
    }

}
