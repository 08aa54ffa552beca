package com.renvaza.network.utils;

import com.renvaza.common.utils.Oid;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code MauTypeConstants} is a helper class containing the mauType
 * definitions.<br>
 * This class offers a Hash-Table to map the mau type index to an object of
 * class {@code MauType}.<br>
 * The supported speed and duplex mode is stored in {@code MauType}.<br>
 * In case no {@code MauType} could be resolved, {@code getMauType(int)}
 * returns {@code null}.
 * 
 */
public final class MauTypeConstants {
	/**
	 * Represents the definition of ethernet modes. Each mode is represented by
	 * an internal id (hash table key) and an OID ({@code ifMauType}) in order
	 * to get the MIB values specifying the ethernet mode like speed or duplex
	 * mode.<br>
	 * The duplex mode field contains the following values:
	 * <ul>
	 * <li>0 - {@code HALF_DUPLEX}</li>
	 * <li>1 - {@code FULL_DUPLEX}</li>
	 * <li>-1 - otherwise</li>
	 * </ul>
	 * 
	 */
	public static class MauType {

		/**
		 * Defines duplex mode when duplex is unknown.
		 * 
		 */
		public static final int UNKNOWN = -1;

		/**
		 * Defines HALF_DUPLEX as duplex mode.
		 * 
		 */
		public static final int HALF_DUPLEX = 0;

		/**
		 * Defines FULL_DUPLEX as duplex mode.
		 * 
		 */
		public static final int FULL_DUPLEX = 1;

		/**
		 * All fields are set only by the constructor and have no setters, so an instance does not
		 * change after construction.
		 */
		private Oid ifMauType;

		private int duplexMode;

		private int speed;

		private String alias;

		/**
		 * Construct this class with all parameters.
		 * 
		 * @param ifMauType
		 *            OID which uniquely identifies the related media
		 *            attachment unit.
		 * @param speed
		 *            Speed as Mbit/s.
		 * @param duplexMode
		 *            Duplex mode.
		 * @param alias
		 *            Name of the mau type as string.
		 * 
		 */
		public MauType(Oid ifMauType, int speed, int duplexMode, String alias) {
			// No checks are made; duplexMode is expected to be UNKNOWN, HALF_DUPLEX or
			// FULL_DUPLEX, and speed may be -1 as for key 0.
			this.ifMauType = ifMauType;
			this.speed = speed;
			this.duplexMode = duplexMode;
			this.alias = alias;
		}

		@Override
		public String toString() {
			// Only the alias is returned, so equal strings do not mean the same MAU type.
			return alias;
		}

		/**
		 * Returns the mau type speed in MBit/s.
		 * 
		 * @return Speed represented by this {@code MauType} instance in MBit/s.
		 * 
		 */
		public int getSpeed() {
			return speed;
		}

		/**
		 * Returns the mau type duplex mode.
		 * 
		 * @return Duplex mode represented by this {@code MauType} instance.
		 * 
		 */
		public int getDuplexMode() {
			return duplexMode;
		}

		/**
		 * Returns the mau type unique identifier.
		 * 
		 * @return OID which uniquely identifies this {@code MauType} instance.
		 * 
		 */
		public Oid getMauTypeOid() {
			return ifMauType;
		}
	}

	/*
	 * Hash table to map the mau type index to the object of MauType.
	 */
	public static final Map<Integer, MauType> mauTypeMapping = new LinkedHashMap<Integer, MauType>() {

		{
			// Keys 1 to 40 equal the last arc of their OID, e.g. key 22 holds 1.3.6.1.2.1.26.4.22.
			// Key 0 is the only entry with a negative speed, and its OID 0.0 lies outside that
			// arc. Insertion order is kept, so the OID lookup scans from key 0 upward.
			put(0, new MauType(new Oid("0.0"), -1, -1, "other or unknown"));
			put(1, new MauType(new Oid("1.3.6.1.2.1.26.4.1"), 10, MauType.UNKNOWN, "AUI"));
			put(2, new MauType(new Oid("1.3.6.1.2.1.26.4.2"), 10, MauType.UNKNOWN, "10Base5"));
			put(3, new MauType(new Oid("1.3.6.1.2.1.26.4.3"), 10, MauType.UNKNOWN, "FOIRL"));
			put(4, new MauType(new Oid("1.3.6.1.2.1.26.4.4"), 10, MauType.UNKNOWN, "10Base_2"));
			put(5, new MauType(new Oid("1.3.6.1.2.1.26.4.5"), 10, MauType.UNKNOWN, "10BASE_T"));
			put(6, new MauType(new Oid("1.3.6.1.2.1.26.4.6"), 10, MauType.UNKNOWN, "10BASE_FP"));
			put(7, new MauType(new Oid("1.3.6.1.2.1.26.4.7"), 10, MauType.UNKNOWN, "10BASE_FB"));
			put(8, new MauType(new Oid("1.3.6.1.2.1.26.4.8"), 10, MauType.UNKNOWN, "10BASE_FL"));
			put(9, new MauType(new Oid("1.3.6.1.2.1.26.4.9"), 10, MauType.UNKNOWN, "10BROAD_36"));
			// Entries 1 to 9 and 14 carry a speed but UNKNOWN duplex, so a known speed does not
			// imply a known duplex mode.
			put(10, new MauType(new Oid("1.3.6.1.2.1.26.4.10"), 10, MauType.HALF_DUPLEX, "10 Mbit/s HDX"));
			put(11, new MauType(new Oid("1.3.6.1.2.1.26.4.11"), 10, MauType.FULL_DUPLEX, "10 Mbit/s FDX"));
			// Aliases repeat between keys, e.g. 10 and 12 both read 10 Mbit/s HDX; only the key or
			// OID tells such entries apart.
			put(12, new MauType(new Oid("1.3.6.1.2.1.26.4.12"), 10, MauType.HALF_DUPLEX, "10 Mbit/s HDX"));
			put(13, new MauType(new Oid("1.3.6.1.2.1.26.4.13"), 10, MauType.FULL_DUPLEX, "10 Mbit/s FDX"));
			put(14, new MauType(new Oid("1.3.6.1.2.1.26.4.14"), 100, MauType.UNKNOWN, "100BASE_T4"));
			put(15, new MauType(new Oid("1.3.6.1.2.1.26.4.15"), 100, MauType.HALF_DUPLEX, "100 Mbit/s HDX"));
			put(16, new MauType(new Oid("1.3.6.1.2.1.26.4.16"), 100, MauType.FULL_DUPLEX, "100 Mbit/s FDX"));
			put(17, new MauType(new Oid("1.3.6.1.2.1.26.4.17"), 100, MauType.HALF_DUPLEX, "100 Mbit/s HDX"));
			put(18, new MauType(new Oid("1.3.6.1.2.1.26.4.18"), 100, MauType.FULL_DUPLEX, "100 Mbit/s FDX"));
			put(19, new MauType(new Oid("1.3.6.1.2.1.26.4.19"), 100, MauType.HALF_DUPLEX, "100BASE_T2HD"));
			put(20, new MauType(new Oid("1.3.6.1.2.1.26.4.20"), 100, MauType.FULL_DUPLEX, "100BASE_T2FD"));
			put(21, new MauType(new Oid("1.3.6.1.2.1.26.4.21"), 1000, MauType.HALF_DUPLEX, "1000 Mbit/s HDX"));
			put(22, new MauType(new Oid("1.3.6.1.2.1.26.4.22"), 1000, MauType.FULL_DUPLEX, "1000 Mbit/s FDX"));
			put(23, new MauType(new Oid("1.3.6.1.2.1.26.4.23"), 1000, MauType.HALF_DUPLEX, "1000 Mbit/s HDX"));
			put(24, new MauType(new Oid("1.3.6.1.2.1.26.4.24"), 1000, MauType.FULL_DUPLEX, "1000 Mbit/s FDX"));
			put(25, new MauType(new Oid("1.3.6.1.2.1.26.4.25"), 1000, MauType.HALF_DUPLEX, "1000 Mbit/s HDX"));
			put(26, new MauType(new Oid("1.3.6.1.2.1.26.4.26"), 1000, MauType.FULL_DUPLEX, "1000 Mbit/s FDX"));
			put(27, new MauType(new Oid("1.3.6.1.2.1.26.4.27"), 1000, MauType.HALF_DUPLEX, "1000 Mbit/s HDX"));
			put(28, new MauType(new Oid("1.3.6.1.2.1.26.4.28"), 1000, MauType.FULL_DUPLEX, "1000 Mbit/s FDX"));
			put(29, new MauType(new Oid("1.3.6.1.2.1.26.4.29"), 1000, MauType.HALF_DUPLEX, "1000 Mbit/s HDX"));
			put(30, new MauType(new Oid("1.3.6.1.2.1.26.4.30"), 1000, MauType.FULL_DUPLEX, "1000 Mbit/s FDX"));
			// Speed stays in Mbit/s above 1 Gbit/s: 10000 here means 10 Gbit/s. Entries 31 to 40
			// are all full duplex.
			put(31, new MauType(new Oid("1.3.6.1.2.1.26.4.31"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(32, new MauType(new Oid("1.3.6.1.2.1.26.4.32"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(33, new MauType(new Oid("1.3.6.1.2.1.26.4.33"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(34, new MauType(new Oid("1.3.6.1.2.1.26.4.34"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(35, new MauType(new Oid("1.3.6.1.2.1.26.4.35"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(36, new MauType(new Oid("1.3.6.1.2.1.26.4.36"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(37, new MauType(new Oid("1.3.6.1.2.1.26.4.37"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(38, new MauType(new Oid("1.3.6.1.2.1.26.4.38"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(39, new MauType(new Oid("1.3.6.1.2.1.26.4.39"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
			put(40, new MauType(new Oid("1.3.6.1.2.1.26.4.40"), 10000, MauType.FULL_DUPLEX, "10 Gbit/s"));
		}
	};

	/**
	 * Returns the associated mau type of the given mau type index.
	 * 
	 * @param mauTypeIndex
	 *            Unique identifier of a mau type.
	 * @return Mau type associated with the given index or {@code null}.
	 * 
	 */
	public static MauType getMauType(int mauTypeIndex) {
		// The int is boxed for the lookup; any index without an entry, including negatives and
		// values above 40, yields null.
		return mauTypeMapping.get(mauTypeIndex);
	}

	/**
	 * Returns the associated mau type of the given mau type OID.
	 * 
	 * @param ifMauType
	 *            OID which uniquely identifies the related media attachment
	 *            unit.
	 * @return Mau type associated with the given OID or {@code null}.
	 * 
	 */
	public static MauType getMauType(Oid ifMauType) {
		// Linear scan over all entries; the OIDs are distinct, so the first match is the only one.
		// Returns null when none matches.
		for (MauType mauType : mauTypeMapping.values()) {
			if (mauType.getMauTypeOid().equals(ifMauType)) {
				return mauType;
			}
		}
		return null;
	}
}
