package com.renvaza.deviceMgmt.basedialog;

import java.util.BitSet;

/**
 * <p>The enum Operation contains the operations a panel offers to the user
 * through the buttons of its {@link ButtonArea}: load, write, create, remove,
 * duplicate, move up/down and the navigation to the previous/next record.</p>
 * <p>A BitSet of operation ids (see {@link #getId()}) chooses the buttons of
 * a panel and the operations a container takes part in.</p>
 */
public enum Operation
{
    /**
     * Ids start at 1, so bit 0 of an operation BitSet is never set; ALL_OPERATIONS holds bits 1 to
     * 9.
     */
    LOAD(1),
    WRITE(2),
    CREATE(3),
    REMOVE(4),
    DUPLICATE(5),
    MOVEUP(6),
    MOVEDOWN(7),
    PREVIOUS(8),
    NEXT(9);

    /** BitSet with every operation turned on. */
    public final static BitSet ALL_OPERATIONS;

    /** BitSet with no operation: a panel without operation buttons. */
    public final static BitSet NO_OPERATIONS;

    /** BitSet with the load operation only. */
    public final static BitSet LOAD_BUTTON_SET;

    /** BitSet with the write operation only. */
    public final static BitSet WRITE_BUTTON_SET;

    /** BitSet with the load and the write operation. */
    public final static BitSet LOAD_WRITE_BUTTON_SET;

    /** BitSet with the load, the write and the remove operation. */
    public final static BitSet LOAD_WRITE_REMOVE_BUTTON_SET;

    /**
     * BitSet for panels whose records are created and removed: load, write,
     * create and remove.
     */
    public final static BitSet RECORD_BUTTON_SET;

    /**
     * The enum constants are built before this block runs, so values() and getId() can be used
     * here.
     */
    static
    {
        ALL_OPERATIONS = new BitSet();
        for (Operation operation : values())
        {
            ALL_OPERATIONS.set(operation.getId());
        }

        NO_OPERATIONS = new BitSet();

        LOAD_BUTTON_SET = new BitSet();
        LOAD_BUTTON_SET.set(LOAD.getId());

        WRITE_BUTTON_SET = new BitSet();
        WRITE_BUTTON_SET.set(WRITE.getId());

        LOAD_WRITE_BUTTON_SET = new BitSet();
        LOAD_WRITE_BUTTON_SET.set(LOAD.getId());
        LOAD_WRITE_BUTTON_SET.set(WRITE.getId());

        // Clone so that adding REMOVE leaves LOAD_WRITE_BUTTON_SET unchanged. The same applies to
        // the clone below.
        LOAD_WRITE_REMOVE_BUTTON_SET = (BitSet) LOAD_WRITE_BUTTON_SET.clone();
        LOAD_WRITE_REMOVE_BUTTON_SET.set(REMOVE.getId());

        // Result is load, write, remove and create, which are bits 1 to 4.
        RECORD_BUTTON_SET = (BitSet) LOAD_WRITE_REMOVE_BUTTON_SET.clone();
        RECORD_BUTTON_SET.set(CREATE.getId());
    }

    private int id;

    Operation(int id)
    {
        this.id = id;
    }

    /**
     * @return the position of this operation in an operation BitSet
     */
    public int getId()
    {
        return id;
    }
}
