/*
 * Contract for panels that do SNMP work in three steps, preAction, doAction and postAction, with
 * one Action object carried through all of them. doAction may throw any Exception, and
 * backgroundExceptionOccured takes an exception together with the action it belongs to.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;

import java.awt.Container;

public interface SNMPContainer extends HyperlinkCreator {
    public void backgroundExceptionOccured(SNMPContainer.Action action,
                Exception e);

    public enum Mode {
        SYNCHRON,
        ASYNCHRON
    }
    
    /**
     * Starts with doAction true; preAction may clear it to skip the work, and may attach UserData
     * for the later steps.
     */
    public static class Action {
        private boolean doAction;
        private Operation operation;
        private UserData userData;

        public Action(Operation operation) {
            this.operation = operation;
            doAction = true;
        }

        public final Operation getOperation() {
            return operation;
        }

        public UserData getUserData() {
            return userData;
        }

        public void setUserData(UserData userData) {
            this.userData = userData;
        }

        public boolean isDoAction() {
            return doAction;
        }

        public void setDoAction(boolean doAction) {
            this.doAction = doAction;
        }

        @Override
        public String toString() {
            return "Operation: " + operation + ", DoAction: " + doAction +
                    ", UserData <" + userData + ">";
        }
    }

    public void setAgent(AgentModel agentModel);

    public Container getComponent();

    public void setEnabled(boolean enabled);

    public void preAction(Action action);

    public void doAction(Action action) throws Exception;

    public void postAction(Action action);
}
