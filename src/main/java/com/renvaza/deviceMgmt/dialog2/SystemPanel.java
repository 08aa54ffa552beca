package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.AbstractMultiDataManager;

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
public class SystemPanel extends AbstractMultiDataManager {

	private JScrollPane mainPanel;

	public SystemPanel(AbstractContainer sysContainer, AbstractContainer sysSwitchGroupContainer,
			AbstractContainer configContainer) {
		AbstractContainer[] containers = { sysContainer, sysSwitchGroupContainer, configContainer };

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		for (int i = 0; i < containers.length; i++) {
			constraints.gridy = i;
			// Only the last row takes vertical weight, so spare height collects below the
			// configuration container and the upper two stay at their preferred size at the top.
			constraints.weighty = (i == containers.length - 1) ? 1 : 0;
			// Registering here is what makes each action reach the containers in array order:
			// system, switch group, then configuration.
			add(containers[i]);
			panel.add(containers[i].getComponent(), constraints);
		}
		mainPanel = new JScrollPane(panel);
	}

	public Container getComponent() {
		return mainPanel;
	}
}
