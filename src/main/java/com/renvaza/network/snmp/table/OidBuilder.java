/*
 * Builds an OID from a space-separated postfix expression, reading index parts and attribute
 * values from a table entry. Tokens are pushed on a stack; keyword tokens pop their arguments and
 * push a result. Text in double quotes is a string, and any other token counts as an integer. The
 * final stack item, unquoted, becomes the Oid, or null when it is the word null. Parse and lookup
 * failures come back as RuntimeException carrying the expression.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;

import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * This is a small RPN(Reverse Polish Notation)-Calculator for evaluating Mib-OIDs.
 * Primary purpose is to evaluate an OID, that does not end with a fixed set of
 * ID's.
 */
public class OidBuilder {

	/**
	 * Returns a list of all attribute-names in a filter-expression.
	 */
	public static Collection<String> getFilterNames(String filter) {
		// Splits on spaces, and each getValue keyword takes the token before it with its first and
		// last characters removed; for example, quoted ifName followed by getValue yields ifName.
		// Duplicates collapse in the set.
		StringTokenizer tokenizer = new StringTokenizer(filter, operator);
		HashSet<String> res = new HashSet<String>();
		String token = null;
		String lastToken = null;
		while (tokenizer.hasMoreElements()) {
			token = tokenizer.nextToken();
			if (token.equals("getValue")) {
				res.add(lastToken.substring(1, lastToken.length() - 1));
			}
			lastToken = token;
		}
		return res;
	}

	/**
	 * The keywords that evaluate handles; all other tokens are pushed as they stand.
	 */
	private static boolean isOperand(Object obj) {
		return (obj.equals("+")) 
			|| (obj.equals("masterIndex0")) 
			|| (obj.equals("masterIndex1")) 
			|| (obj.equals("masterIndex")) 
			|| (obj.equals("masterIndexV2_1")) 
			|| (obj.equals("getValue"))
			|| (obj.equals("getOid"));
	}

	private static boolean isString(String obj) {
		return obj.startsWith("\"") && obj.endsWith("\"");
	}

	private static boolean isInteger(String obj) {
		// Any unquoted token counts as an integer, so a token such as a reaches parseInt and fails
		// with NumberFormatException.
		return !isString(obj);
	}

	private static String getWithoutQuotes(String obj, boolean shouldBeString) throws IllegalArgumentException {
		boolean strObj = isString(obj);
		if (shouldBeString && !strObj) {
			throw new IllegalArgumentException();
		}
		return strObj ? obj.substring(1, obj.length() - 1) : obj;
	}

	private static String evaluate(Stack<String> stack, String operand, MibTableEntry masterEntry) {
		if (operand.equals("+")) {
			// The right operand is on top of the stack, so it is popped first.
			String val2 = stack.pop();
			String val1 = stack.pop();
			// Two unquoted operands are added: 1 1 + gives 2. If either is quoted, the texts are
			// joined and quoted: 1 with quoted 1 gives quoted 11.
			if (isInteger(val1) && isInteger(val2)) {
				return Integer.toString(Integer.parseInt(val1) + Integer.parseInt(val2));
			}
			return quote(getWithoutQuotes(val1, false) + getWithoutQuotes(val2, false));
		}

		if (operand.equals("masterIndex0")) {
			return new Long(masterEntry.getIndex().getNodeAt(0)).toString();
		}

		if (operand.equals("masterIndex1")) {
			return new Long(masterEntry.getIndex().getNodeAt(1)).toString();
		}
		
		if (operand.equals("masterIndex")) {
			return quote(masterEntry.getIndex());
		}
		
		if (operand.equals("masterIndexV2_1")) {
			// The first index node is read as a count, and subOid receives that count plus one.
			long nextSubOidIndex = masterEntry.getIndex().getNodeAt(0);
			return quote(new Oid(masterEntry.getIndex().subOid((int)nextSubOidIndex + 1)));
		}

		if (operand.equals("getValue")) {
			String attrName = getWithoutQuotes(stack.pop(), true);
			Object value = masterEntry.getValue(attrName);
			// A missing value becomes the unquoted word null, which ends up as a null Oid if it is
			// the final result.
			return (value == null) ? "null" : quote(value);
		}

		if (operand.equals("getOid")) {
			String attrName = getWithoutQuotes(stack.pop(), true);
			// For a joined table the OID is looked up in the master table's attribute definitions.
			if (masterEntry.getMibTable() instanceof JoinedMibTable) {
				JoinedMibTable joinedTable = (JoinedMibTable) masterEntry.getMibTable();
				return quote(joinedTable.getMasterTable().getFromAllAttribute(attrName).getObjectId());
			} else {
				DefaultMibTable table = (DefaultMibTable) masterEntry.getMibTable();
				return quote(table.getFromAllAttribute(attrName).getObjectId());
			}
		}
		
		return null;
	}
	
	private static String quote(Object obj) {
		String p;
		if (obj instanceof String) {
			p = (String) obj;
		} else {
			p = obj.toString();
		}
		StringBuffer buffer = new StringBuffer(p.length() + 2);
		buffer.append("\"").append(p).append("\"");
		return buffer.toString();
	}
	
	/**
	 * A single space separates all tokens, so quoted strings cannot contain spaces.
	 */
	private final static String operator = " ".intern();

	/**
	 * Evaluates a RPN expression and returns a full OID.
	 * @param expression a RPN-expression for building an OID. The OperatorCharacter is a space.
	 * @param masterTableEntry the entry that supplies index and values for the expression.
	 * @return the OID, or null if the expression evaluates to "null".
	 */
	public static Oid evaluate(String expression, MibTableEntry masterTableEntry) throws RuntimeException {
		StringTokenizer tokenizer = new StringTokenizer(expression, operator);
		Stack stack = new Stack<String>();
		try {
			while (tokenizer.hasMoreElements()) {
				String token = tokenizer.nextToken();
				if (isOperand(token)) {
					stack.push(evaluate(stack, token, masterTableEntry));
				} else {
					stack.push(token);
				}
			}
			// The result is the only item expected on the stack; anything left below it means
			// extra operands and raises an error.
			String result = getWithoutQuotes((String) stack.pop(), false);
			if (!stack.isEmpty()) { throw new RuntimeException(getErrorText(expression)); }
			
			return (result.equals("null")) ? null : new Oid(result);
		} catch (OidException oe) {
			throw new RuntimeException(getErrorText(expression), oe);
		} catch (EmptyStackException ese) {
			throw new RuntimeException(getErrorText(expression), ese);
		} catch (NumberFormatException nfe) {
			throw new RuntimeException(getErrorText(expression), nfe);
		} catch (AttributeNotDefinedException anfe) {
			throw new RuntimeException(getErrorText(expression), anfe);
		}
	}

	private static String getErrorText(String expression) {
		return "Invalid RPN <" + expression + ">";
	}
	
	/**
	 * Prints the results of a few sample expressions.
	 */
	public static void main(String[] argv) {
		System.out.println(OidBuilder.evaluate("1 \"1\" +", null));
		System.out.println(OidBuilder.evaluate("1 1 +", null));
		System.out.println(OidBuilder.evaluate("a \"1\" +", null));
	}
}
