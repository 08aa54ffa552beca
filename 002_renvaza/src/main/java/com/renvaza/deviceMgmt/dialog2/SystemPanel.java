package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The system view made of three containers shown one below the other: the
 * system data, the switch group and the configuration. Each action goes to
 * all three in this order.
 */
public class SystemPanel extends AbstractContainer {

	private AbstractContainer[] containers;

	private JScrollPane mainPanel;

	public SystemPanel(AbstractContainer sysContainer, AbstractContainer sysSwitchGroupContainer,
			AbstractContainer configContainer) {
		containers = new AbstractContainer[] { sysContainer, sysSwitchGroupContainer, configContainer };

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		for (int i = 0; i < containers.length; i++) {
			constraints.gridy = i;
			constraints.weighty = (i == containers.length - 1) ? 1 : 0;
			panel.add(containers[i].getComponent(), constraints);
		}
		mainPanel = new JScrollPane(panel);
	}

	@Override
	public void setAgent(AgentModel agent) {
		super.setAgent(agent);
		for (AbstractContainer container : containers) {
			container.setAgent(agent);
		}
	}

	@Override
	protected void preAction1(SNMPContainer.Action action) {
		for (AbstractContainer container : containers) {
			container.preAction(action);
		}
	}

	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		for (AbstractContainer container : containers) {
			container.doAction(action);
		}
	}

	@Override
	protected void postAction1(SNMPContainer.Action action) {
		for (AbstractContainer container : containers) {
			container.postAction(action);
		}
	}

	public Container getComponent() {
		return mainPanel;
	}
}
