/*
 * Describes one Unsigned8 value reference. Every constructor stores the target "R_" plus the name
 * and the TextId "T_" plus the name in a fixed attribute order, and the getters read attributes by
 * position. Visibility is either given by the caller or derived from the name. constV holds a
 * const string set by the constructors that take one.
 */
package com.renvaza.profinet;

public class Ref extends StandardElement {

	/**
	 * Stays "0x00" when the constructor without a constV parameter is used.
	 */
	public String constV = "0x00";

	public String getReferenceName() {
		// Index 0 is ValueItemTarget, so for a name "Mode" this returns "R_Mode", not "Mode".
		return attributes[0][1];
	}

	public String getTextId() {
		// Index 7 is TextId, so it depends on the attribute order in every constructor staying the
		// same.
		return attributes[7][1];
	}

	/**
	 * Visible is derived from the name: "DevStatus_Error" contains "DevStatus", so Visible is
	 * "false"; "Mode" gives "true".
	 */
	public Ref(String allowedValues, String defaultValue, String refenceName, boolean changeable, String constV, int byteOffset) {
		String target = "R_" + refenceName;
		String textId = "T_" + refenceName;
		setAttributes(new String[][] {
				{"ValueItemTarget",target},
				{"DataType","Unsigned8"},
				{"ByteOffset",Integer.toString(byteOffset)},
				{"DefaultValue",defaultValue},
				{"AllowedValues",allowedValues},
				{"Changeable",Boolean.toString(changeable)},
				// DevStatus & PortStatus besser unsichtbar
				{"Visible", containsDevStatusOrPortStatus(refenceName) ? Boolean.FALSE.toString() : Boolean.TRUE.toString()},
				{"TextId",textId}
		});

		this.constV = constV;
	}

	public Ref(String allowedValues, String defaultValue, String refenceName, boolean changeable, boolean visible,  String constV, int byteOffset) {
		String target = "R_" + refenceName;
		String textId = "T_" + refenceName;
		setAttributes(new String[][] {
				{"ValueItemTarget",target},
				{"DataType","Unsigned8"},
				{"ByteOffset",Integer.toString(byteOffset)},
				{"DefaultValue",defaultValue},
				{"AllowedValues",allowedValues},
				{"Changeable",Boolean.toString(changeable)},
				{"Visible", Boolean.toString(visible)},
				{"TextId",textId}
		});

		this.constV = constV;
	}

	public Ref(String allowedValues, String defaultValue, String refenceName, boolean changeable, boolean visible, int byteOffset) {
		String target = "R_" + refenceName;
		String textId = "T_" + refenceName;
		setAttributes(new String[][] {
				{"ValueItemTarget",target},
				{"DataType","Unsigned8"},
				{"ByteOffset",Integer.toString(byteOffset)},
				{"DefaultValue",defaultValue},
				{"AllowedValues",allowedValues},
				{"Changeable",Boolean.toString(changeable)},
				{"Visible",Boolean.toString(visible)},
				{"TextId",textId}
		});
	}

	/**
	 * Uses DefaultValue "0" and constV "0x00", and derives visibility from the name.
	 */
	public Ref(String refenceName, int byteOffset, String allowedValues, boolean changeable) {
		this(allowedValues, "0", refenceName, changeable, "0x00", byteOffset);
	}

	private static boolean containsDevStatusOrPortStatus(String refenceName) {
		// The match is case-sensitive and may occur anywhere in the name.
		return refenceName.indexOf("DevStatus") > -1 || refenceName.indexOf("PortStatus") > -1;
	}
}
