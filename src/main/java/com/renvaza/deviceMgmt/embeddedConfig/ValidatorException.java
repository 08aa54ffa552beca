/*
 * Unchecked validation error tagged with one of the type constants. The message constructor takes
 * any type but VALUE_ERROR, which only the cause constructor sets, together with the offending
 * variable and value. toString then appends either those two or a readable label for the type.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

/**
 * Exception which is thrown in the validation logic.
 */
public class ValidatorException extends RuntimeException{

	/** Type constants */
	public static final int MISSING_ATTRIBUTES = 1;
	public static final int TABLE_MISSING = 2;
	public static final int BLOCK_MISSING = 3;
	public static final int DOUBLE_INDEX = 4;
	public static final int VALUE_ERROR = 5;
	public static final int BLOCK_ERROR = 6;
	
	private int type;
	private String variable;
	private String value;
	
	/**
	 * Throwing here keeps every VALUE_ERROR instance carrying a variable and value. Type numbers
	 * outside the constants are accepted and get an empty label from typeToString.
	 */
	public ValidatorException(int exceptionType, String message) throws IllegalArgumentException {
		super(message);
		if(exceptionType == VALUE_ERROR) throw new IllegalArgumentException("VALUE_ERROR is not allowed");
		this.type = exceptionType;
	}
	
	/**
	 * Constructs a value error
	 */
	public ValidatorException(String variable, String value,
			Throwable throwable) {
		super(throwable);
		this.type = VALUE_ERROR;
		this.variable = variable;
		this.value = value;
	}

	public int getType() {
		return type;
	}
	public String getVariable() {
		return variable;
	}
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Example: new ValidatorException(DOUBLE_INDEX, "x") prints the class name, ": x", then "
		// Type: double index".
		StringBuilder builder = new StringBuilder(super.toString());
		if(type == VALUE_ERROR){
			builder.append(" Variable: ").append(getVariable()).append(" Value: ").append(getValue());
		}else{
			builder.append(" Type: ").append(typeToString());
		}
		return builder.toString();
	}
	
	private String typeToString(){
		switch (type) {
		case VALUE_ERROR:
			return "value error";
		case MISSING_ATTRIBUTES:
			return "missing attributes";
		case TABLE_MISSING:
			return "table missing";
		case BLOCK_MISSING:
			return "block missing";
		case DOUBLE_INDEX:
			return "double index";
		case BLOCK_ERROR:
			return "blocks different";
		default:
			return "";
		}
	}
	
}
