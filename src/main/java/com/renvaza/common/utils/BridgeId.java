package com.renvaza.common.utils;

/**
 * This abstract class provides a parse functionality for the bridge id of the spanning tree.
 *
 */
public abstract class BridgeId
{
    /**
     * Parses the priority and the MAC address out of an bridge id octet string.
     *
     * @param aBridgeId Bridge Id to be parsed.
     *
     * @return priority and MAC address as string.
     */
    public static String parseBridgeId(final OctetString aBridgeId)
    {
        // The result has the form "priority / mac", for example "32768 / " followed by the MAC
        // address text.
        StringBuffer wBuffer = new StringBuffer(parsePriorityFromBridgeId(aBridgeId));

        wBuffer.append(" / ");

        wBuffer.append(parseMacAddrFromBridgeId(aBridgeId));

        return wBuffer.toString();
    }

    /**
     * Parses the priority portion from a bridge id octet string.
     *
     * @param aBridgeId Bridge Id to be parsed.
     *
     * @return Priority as string.
     */
    public static String parsePriorityFromBridgeId(final OctetString aBridgeId)
    {
        StringBuffer wBuffer = new StringBuffer(32);

        short[] wCharArray = aBridgeId.getShorts();

        // The first two entries are read as high and low byte, for example 0x80 and 0x00 give 128
        // * 256 + 0 = 32768.
        wBuffer.append(Integer.toString(wCharArray[0] * 256 + wCharArray[1]));

        return wBuffer.toString();
    }

    /**
     * Parses the MAC address portion from a bridge id octet string.
     *
     * @param aBridgeId Bridge Id to be parsed.
     *
     * @return MAC address as string.
     */
    public static String parseMacAddrFromBridgeId(final OctetString aBridgeId)
    {
        StringBuffer wBuffer = new StringBuffer(32);

        short[] wCharArray = aBridgeId.getShorts();

        // Entries 2 to 7 hold the six MAC octets, so an id with fewer than eight entries throws
        // ArrayIndexOutOfBoundsException.
        wBuffer.append(new MacAddress(new short[] { wCharArray[2], wCharArray[3], wCharArray[4], wCharArray[5],
                    wCharArray[6], wCharArray[7] }).toString());

        return wBuffer.toString();
    }
}
