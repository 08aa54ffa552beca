package com.renvaza.deviceMgmt.basedialog;

import java.util.BitSet;

/**
 * Switches between a main panel and a next panel behind a create button. A bit set chooses two
 * optional loads: reloading the main panel when the user goes back, and loading the next panel in
 * the background before it is shown. The bits are indexed by Mode ids.
 */
public class RecordCreateManager extends DoubleDataPanelManager {
    /**
     * Preset with only the reload-after-back bit.
     */
    public final static BitSet LOAD_AFTER_BACK = new BitSet();
    static {
        LOAD_AFTER_BACK.set(Mode.LOAD_MAINPANEL_AFTER_BACK.getId());
    }

    public final static BitSet LOAD_ON_NEXT_AND_BACK_SET = new BitSet();
    static {
        LOAD_ON_NEXT_AND_BACK_SET.set(Mode.LOAD_ON_NEXT.getId());
        LOAD_ON_NEXT_AND_BACK_SET.set(Mode.LOAD_MAINPANEL_AFTER_BACK.getId());
    }

    /**
     * Each id is the bit index tested in the mode set.
     */
    public static enum Mode {
        LOAD_MAINPANEL_AFTER_BACK(1),
        LOAD_ON_NEXT(2);

        private int id;
        private Mode(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }
    
    private BitSet mode;
    
    /**
     * mode is dereferenced on every switch, so it must not be null.
     */
    public RecordCreateManager(DataPanel mainPanel, DataPanel nextPanel, BitSet mode) {
        super(mainPanel, nextPanel,
                BaseDialogUtilities.getString("button.create.text"));
        this.mode = mode;
    }

    @Override
    public void afterChangeToMainPanel() {
        if (mode.get(Mode.LOAD_MAINPANEL_AFTER_BACK.getId())) {
            getMainPanel().load();
        }
    }

    @Override
    protected boolean requestToChangeToNextPanel() {
        // Load the next panel first and switch to it once loading has finished.
        if (mode.get(Mode.LOAD_ON_NEXT.getId())) {
            getNextPanel().doOperation(Operation.LOAD,
                    SNMPContainer.Mode.ASYNCHRON,
                    new DataPanel.OperationObserver() {
                        @Override
                        public void finished() {
                            changeToNextPanel();
                        }
                    });
            // Returning false holds the switch; the observer's finished callback performs it once
            // the load ends.
            return false;
        }
        return true;
    }

}
