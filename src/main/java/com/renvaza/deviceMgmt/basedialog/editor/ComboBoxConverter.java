/*
 * Converters translate between a combo box's displayed item and a typed value in both directions:
 * getSelectedItem reads the current item and returns the value, and setSelectedItem turns a value
 * into the item to select. The nested implementations cover interface indexes, MIB enumerations,
 * IP addresses as InetAddress or raw bytes, and IPv4 CIDR strings with a list of literal
 * exceptions. Input that cannot be converted is reported as InvalidValueException.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.ip.Inet4CidrAddress;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public interface ComboBoxConverter<V> {
	V getSelectedItem(JComboBox comboBox) throws InvalidValueException;
	void setSelectedItem(JComboBox comboBox, V value) throws InvalidValueException;
	
	/**
	 * Maps the port ID strings shown in the box to interface indexes and back through the supplied
	 * IfIndexConverter.
	 */
	public class PortConverter implements ComboBoxConverter<Integer> {
		private IfIndexConverter converter;
		public PortConverter(IfIndexConverter converter) {
			this.converter = converter;
		}
		public Integer getSelectedItem(JComboBox comboBox) throws InvalidValueException {
			return converter.getIfIndex((String) comboBox.getSelectedItem());
		}
		public void setSelectedItem(JComboBox comboBox, Integer value) throws InvalidValueException {
			comboBox.setSelectedItem(converter.getPortID(value));
		}
	}

	public class MibEnumConverter implements ComboBoxConverter<Integer> {
		private MibEnum enumList;
		public MibEnumConverter(MibEnum enumList) {
			this.enumList = enumList;
		}
		public Integer getSelectedItem(JComboBox comboBox) throws InvalidValueException {
			try {
				// The enum label is the displayed item; a label or number unknown to the MibEnum
				// surfaces as InvalidValueException wrapping a NotConvertableException.
				return enumList.getEnumInt((String) comboBox.getSelectedItem());
			} catch (MibException e) {
				throw new InvalidValueException(new NotConvertableException());
			}
		}
		public void setSelectedItem(JComboBox comboBox, Integer value) throws InvalidValueException {
			try {
				comboBox.setSelectedItem(enumList.getEnumString(value));
			} catch (MibException e) {
				throw new InvalidValueException(new NotConvertableException());
			}
		}
	}
	
	public class InetAddrConverter2 implements ComboBoxConverter<OctetString> {
		public OctetString getSelectedItem(JComboBox comboBox) throws InvalidValueException {
			// A selection must be present, since toString is called on it directly; the string is
			// checked as a host address before being resolved to its address bytes.
			String value = comboBox.getSelectedItem().toString();
			try {
				if (InetAddressUtility.isValidHostAddress(value)) {
					return new OctetString(InetAddress.getByName(value).getAddress());
	        	} else {
	        		throw new InvalidValueException();
	        	}
			} catch (UnknownHostException e) {
				throw new InvalidValueException();
			}
		}
		public void setSelectedItem(JComboBox comboBox, OctetString value) throws InvalidValueException {
			comboBox.setSelectedItem(InetAddressUtility.getAddressFromByte(value.getBytes()).getHostAddress());
		}
	}
	
	public class InetAddrConverter implements ComboBoxConverter<InetAddress> {
		/**
		 * Same checks as InetAddrConverter2, but returns the InetAddress itself instead of its raw
		 * bytes.
		 */
		public InetAddress getSelectedItem(JComboBox comboBox) throws InvalidValueException {
			String value = comboBox.getSelectedItem().toString();
			try {
				if (InetAddressUtility.isValidHostAddress(value)) {
					return InetAddress.getByName(value);
	        	} else {
	        		throw new InvalidValueException();
	        	}
			} catch (UnknownHostException e) {
				throw new InvalidValueException();
			}
		}
		public void setSelectedItem(JComboBox comboBox, InetAddress value) throws InvalidValueException {
			comboBox.setSelectedItem(value.getHostAddress());
		}
	}
	
	public class Inet4CidrAddrConverter implements ComboBoxConverter<OctetString> {
		/**
		 * Strings accepted verbatim even though they are not CIDR addresses; the constructor
		 * copies the given list, while setExclusions adopts the caller's list itself.
		 */
		private List<String> exclusions = new ArrayList<String>();
		public Inet4CidrAddrConverter(List<String> exclude) {
			exclusions.addAll(exclude);
		}
		public void addExclusions(List<String> exclude) {
			exclusions.addAll(exclude);
		}
		public void setExclusions(List<String> exclude) {
			this.exclusions = exclude;
		}
		public OctetString getSelectedItem(JComboBox comboBox) throws InvalidValueException {
			String cidrString = comboBox.getSelectedItem().toString();
			OctetString value = null;
			// An excluded string is stored as the OctetString of its text, not as address bytes.
			if (exclusions.contains(cidrString)) {
				value = new OctetString(cidrString);
			} else if (Inet4CidrAddress.isValidAddressWithNetmask(cidrString)) {
        		value = new Inet4CidrAddress(cidrString).toOctetString();
        	} else {
        		String s;
        		// One exclusion uses the singular message; zero or several use the plural one,
        		// which gets an empty list for zero.
        		if (exclusions.size() == 1) {
        			s = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressSingular"),
        					cidrString, exclusions.get(0));
        		} else {
        			StringBuilder buf = new StringBuilder();
        			// Joins with commas and an ampersand before the last entry: [a, b, c] gives
        			// "a, b & c" because i=0 gets ", ", i=1 equals size-2 and gets " & ", and i=2
        			// gets nothing; [a, b] gives "a & b".
        			for (int i = 0; i < exclusions.size(); i++) {
        				buf.append(exclusions.get(i));
        				if (i < exclusions.size() - 2) {
        					buf.append(", ");
        				} else if (i == exclusions.size() - 2) {
        					buf.append(" & ");
        				}
        			}
        			s = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressPlural"),
        					cidrString, buf);
        		}
        		// The message and the rejected text travel in the NotConvertableException cause.
        		InvalidValueException exc = new InvalidValueException(new NotConvertableException(s, cidrString));
        		throw exc;
        	}
			return value;
		}
		public void setSelectedItem(JComboBox comboBox, OctetString value) throws InvalidValueException {
			comboBox.setSelectedItem(value.toDisplayString());
		}
	}
}
