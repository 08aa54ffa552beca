/*
 * Evaluates postfix filter expressions against a MibTableEntry. Space-separated tokens are pushed
 * onto a stack, and each operator pops its operands and pushes a string result. Numbers, booleans
 * and quoted strings therefore all travel as text and are parsed again by the next operator.
 * setExpression can validate an expression by running it against TestEntry, which answers each
 * allowed attribute with an empty string. isFiltered, isFiltered1 and include then evaluate the
 * stored expression for each entry.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.IANAifType_MIB;
import com.renvaza.network.snmp.SnmpException;

import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Filtert MibTableEntries mit Filterausdrücken.
 * <br/>Operatoren: &nbsp;<code>+ - * getValue &gt;= &lt;= == != || &amp;&amp;</code>
 * <br/>Alle Elemente müssen mit Leerzeichen abgetrennt werden.
 * <br/>Postfix Notation
 * <br/>Beispiele:
 * <ul>
 *  <li><code> "TestString" "Hallo" ==</code>
 *   <blockquote>
 *    Überprüft ob "TestString" und "Hallo" gleich sind.
 *   </blockquote>
 *  </li>
 *  <li><code> "snmpPort" getValue 1 + 500 ==</code>
 *   <blockquote>
 *    Erzeugt ("snmpPort" getValue + 1) == 500
 *   </blockquote>
 *  </li>
 * </ul>
 */
public class EntryFilter {

    /**
     * The trailing space keeps the value that follows as a separate token when the constants are
     * concatenated.
     */
    private static final String IFTYPE_VALUE = "\"ifType\" getValue ";
    /**
     * Evaluates to true when ifType equals OTHER or L2VLAN. The double space produced by " == " +
     * " || " is harmless, because StringTokenizer skips consecutive delimiters.
     */
    public static final String IFTYPE_OTHER_VLAN_FILTER = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER +
            " == " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.L2VLAN +
            " == " + " || ";
    /**
     * Filter for OTHER LAG interfaces
     */
    public static final String IFTYPE_OTHER_LAG_FILTER = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER +
            " == " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.IEEE8023_ADLAG +
            " == " + " || ";

    /**
     * The same pattern with three comparisons: OTHER or IEEE8023_ADLAG, then or L2VLAN.
     */
    public static final String IFTYPE_OTHER_LAG_VLAN_FILTER = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER +
            " == " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.IEEE8023_ADLAG +
            " == " + " || " +
            IFTYPE_VALUE + IANAifType_MIB.IANAifType.L2VLAN +
            " == " + " || ";

    /**
     * Null means no filter, so isFiltered and isFiltered1 return false.
     */
    private String expression;

    /**
     * Gibt alle im Ausdruck vorhandenen Attribute zurück.
     * @return Attributnamen (Quotes werden weggelassen)
     */
    public Collection<String> getFilterNames() {
        // Takes the token just before each getValue as an attribute name and drops its first and
        // last character; the HashSet collapses duplicates.
        HashSet<String> attrNames = new HashSet<String>();
        if (expression != null) {
            StringTokenizer t = new StringTokenizer(expression, " ");
            String preS = null;
            while (t.hasMoreElements()) {
                String s = t.nextToken();


                if (s.equals("getValue")) {
                    // preS enthält den Attributnamen in Double Quotes
                    attrNames.add(preS.substring(1, preS.length() - 1));
                }
                preS = s;
            }
        }

        return attrNames;
    }

    /**
     * setzt den Ausdruck
     * @param expr
     * @throws java.lang.IllegalArgumentException bei ungültigem Ausdruck
     * @see #setExpression(java.lang.String, java.util.Collection)
     */
    public void setExpression(String expr) throws IllegalArgumentException {
        // Always validates, against a TestEntry that accepts any attribute name.
        setExpression(expr, true);
    }

    /**
     * setzt den Ausdruck
     * @param expr
     * @param check wenn true, wird über evaluate versucht den Ausdruck auf einer leeren Entry auszuführen
     * @throws java.lang.IllegalArgumentException bei ungültigem Ausdruck
     */
    public void setExpression(String expr, boolean check) {
        if (check) { //Ausdruck auf einer leeren Entry ausführen
            try {
                check(expr, new TestEntry());
            } catch (InvalidExpressionException iee) {
                throw new IllegalArgumentException("no valid expression <" + expr + ">", iee);
            }
        }

        // Stored only after validation passes, so a rejected expression leaves the previous one in
        // place.
        expression = expr;
    }

    /**
     * setzt den Ausdruck. Es dürfen nur Attribute aus attrNames verwendet werden.
     */
    public void setExpression(String expr, Collection<String> attrNames) throws IllegalArgumentException {
        // Validates with a TestEntry limited to attrNames, so an unlisted attribute is rejected as
        // an IllegalArgumentException.
        try {
            check(expr, new TestEntry(attrNames));
        } catch (InvalidExpressionException iee) {
            throw new IllegalArgumentException("no valid expression <" + expr + ">", iee);

        } catch (AttributeNotDefinedException ande) {
            throw new IllegalArgumentException("expression <" + expr + "> contains an attribute, " +
                    "which is not defined in attrNames", ande);
        }

        expression = expr;
    }

    /**
     * Returns the single value left on the stack once every token has been processed.
     */
    private Object evaluate(String expr, MibTableEntry entry) throws InvalidExpressionException, AttributeNotDefinedException {
        Object result;

        StringTokenizer tok = new StringTokenizer(expr, " ");
        Stack<Object> stack = new Stack<Object>();
        while (tok.hasMoreElements()) {
            String val = tok.nextToken(" ");
            // Wenn ein Leerzeichen zwischen den Quotes vorkommt, muss der String zusammengesetzt werden
            if (val.startsWith("\"") && !val.endsWith("\"")) {
                String tmp = val + tok.nextToken("\"");
                val = tmp + tok.nextToken(" ");
            }

            if (isOperand(val)) { // evalute for Operands
                result = evaluate(stack, val, entry);
                stack.push(result);
            } else { // put all other elements (numbers, labels, strings...) on the stack
                stack.push(val);
            }
        }
        // Exactly one value must remain; for example, "1 2" leaves two and is rejected.
        if (stack.size() != 1) {
            throw new InvalidExpressionException("Expected Stack-Size = 1, got = " + stack.size());
        }
        return stack.pop();
    }

    /**
     * Recognises the operator tokens, including getValue; every other token is pushed as a
     * literal.
     */
    private static boolean isOperand(Object operator) {
        return operator.equals("-") || operator.equals("+") ||
                operator.equals(">=") || operator.equals("<=") ||
                operator.equals("!=") || operator.equals("==") ||
                operator.equals("||") || operator.equals("&&") ||
                operator.equals("getValue") || operator.equals("*");
    }

    /**
     * At least two characters are required, so a lone quote does not count as a string.
     */
    private static boolean isString(Object value) {
        String valueStr = value.toString();
        return valueStr.length() >= 2 && valueStr.startsWith("\"") && valueStr.endsWith("\"");
    }

    private static String subtractOneCharAtStartAndEnd(Object value) {
        String valueStr = value.toString();
        return valueStr.substring(1, valueStr.length() - 1);
    }

    /**
     * Lets == and != treat quoted and unquoted text alike; for example, "5" 5 == is true.
     */
    private String getWithoutQuotes(Object value) {
        if (isString(value)) {
            return subtractOneCharAtStartAndEnd(value);
        } else {
            // not only for the case value is an Integer, some other objects (like ObjectIdentifir) are possible as well
            return value.toString();
        }
    }

    /**
     * Pops the right operand first, so operand order is kept: 10 3 - gives 7. Arithmetic and
     * ordering operators use Integer.parseInt, so non-numeric text throws NumberFormatException
     * rather than InvalidExpressionException.
     */
    private String evaluate(Stack stack, String operand, MibTableEntry entry)
            throws InvalidExpressionException, AttributeNotDefinedException {
        try {
            if (operand.equals("+")) {
                final Object o2 = stack.pop();
                final Object o1 = stack.pop();
                // Strings werden konkateniert
                if (isString(o1)) {
                    // Strips the outer characters of both operands and quotes the joined text
                    // again; for example, "ab" "cd" + gives "abcd".
                    return "\"" + subtractOneCharAtStartAndEnd(o1) + subtractOneCharAtStartAndEnd(o2) + "\"";
                } else {
                    return Integer.toString(Integer.parseInt(o1.toString()) + Integer.parseInt(o2.toString()));
                }
            } else if (operand.equals("-")) {
                Object o2 = stack.pop();
                Object o1 = stack.pop();
                return Integer.toString(Integer.parseInt(o1.toString()) - Integer.parseInt(o2.toString()));
            } else if (operand.equals("*")) {
                Object o2 = stack.pop();
                Object o1 = stack.pop();
                return Integer.toString(Integer.parseInt(o1.toString()) * Integer.parseInt(o2.toString()));
            } else if (operand.equals(">=")) {
                Object o2 = stack.pop();
                Object o1 = stack.pop();
                return Boolean.toString(Integer.parseInt(o1.toString()) >= Integer.parseInt(o2.toString()));
            } else if (operand.equals("<=")) {
                Object o2 = stack.pop();
                Object o1 = stack.pop();
                return Boolean.toString(Integer.parseInt(o1.toString()) <= Integer.parseInt(o2.toString()));
            } else if (operand.equals("==")) {
                Object o2 = getWithoutQuotes(stack.pop());
                Object o1 = getWithoutQuotes(stack.pop());
                return Boolean.toString(o1.equals(o2));
            } else if (operand.equals("!=")) {

                Object o2 = getWithoutQuotes(stack.pop());
                Object o1 = getWithoutQuotes(stack.pop());
                return Boolean.toString(!o1.equals(o2));
            } else if (operand.equals("||")) {
                Object o2 = stack.pop();
                Object o1 = stack.pop();
                // Each operand counts as true only when its text is "true", ignoring case; both
                // sides are already evaluated, so nothing is skipped.
                return Boolean.toString(new Boolean(o1.toString()) || new Boolean(o2.toString()));
            } else if (operand.equals("&&")) {
                Object o2 = stack.pop();
                Object o1 = stack.pop();
                return Boolean.toString(new Boolean(o1.toString()) && new Boolean(o2.toString()));
            } else if (operand.equals("getValue")) {
                // The attribute name must be quoted. The value is pushed as plain text without
                // quotes, so comparing it with a quoted literal relies on == stripping the quotes.
                Object o = stack.pop();
                if (!isString(o)) {
                    throw new InvalidExpressionException("Operator " + operand + " expects a String in double Quote");
                }
                if (entry == null) {
                    throw new InvalidExpressionException("MibTableEntry is NULL, used for <" + o + ">");
                }
                Object value = entry.getValue(subtractOneCharAtStartAndEnd(o));
                if (value == null) {
                    throw new InvalidExpressionException("Value is NULL, used for <" + o + ">, Entry: " + entry.toString());
                }
                return value.toString();
            }
        } catch (EmptyStackException ese) {
            // Raised when an operator finds fewer operands on the stack than it needs.
            throw new InvalidExpressionException("Run out of Data for Operator: " + operand);
        }
        // Not reached for tokens that isOperand accepts.
        return null;
    }

    /**
     * liefert den Filterstatus; bei ungültigem Ausdruck false
     */
    public boolean isFiltered(MibTableEntry entry) throws AttributeNotDefinedException {
        // An invalid expression gives false, but AttributeNotDefinedException and
        // NumberFormatException still propagate.
        try {
            return expression != null ? Boolean.valueOf(evaluate(expression, entry).toString()) : false;
        } catch (InvalidExpressionException iee) {
            return false;
        }
    }

    /**
     * The inverse of isFiltered1: with no expression every entry is included, and an invalid
     * expression throws instead of deciding.
     */
    public boolean include(MibTableEntry entry) throws AttributeNotDefinedException, EntryFilter.InvalidExpressionException {
        return !isFiltered1(entry);
    }

    /**
     * wie {@link #isFiltered}, gibt aber bei ungültigem Ausdruck eine Exception zurück
     * @param entry
     * @throws AttributeNotDefinedException
     * @throws InvalidExpressionException
     */
    public boolean isFiltered1(MibTableEntry entry) throws AttributeNotDefinedException, InvalidExpressionException {
        return expression != null ? Boolean.valueOf(evaluate(expression, entry).toString()) : false;
    }

    /**
     * prüft den Ausdruck
     * @param expr
     * @param entry
     * @throws InvalidExpressionException wenn der Ausdruck ungültig ist
     */
    private void check(String expr, MibTableEntry entry) throws InvalidExpressionException {
        // A null expression always passes the check.
        if (expr != null) {
            evaluate(expr, entry);
        }
    }

    private static class InvalidExpressionException extends Exception {

        public InvalidExpressionException(String msg) {
            super(msg);
        }
    }

    /**
     * an "empty" mibtableentry, used to check a expression
     */
    private static class TestEntry extends AbstractMibTableEntry {

        /**
         * Null allows any attribute name.
         */
        private Collection<String> attrNames;

        public TestEntry(Collection<String> attrNames) {
            this.attrNames = attrNames;
        }

        public TestEntry() {
        }

        @Override
        public void reload() throws InterruptedException, SnmpException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Object getValue(String propertyName) throws AttributeNotDefinedException {
            if (attrNames == null || attrNames.contains(propertyName)) {
                // The empty string keeps getValue from yielding null during checks, so a valid
                // expression is never rejected for a missing value.
                return "";
            } else {
                throw new AttributeNotDefinedException("Attribute not defined:" + propertyName);
            }
        }

        @Override
        public void setValue(String propertyName, Object value) throws AttributeNotDefinedException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public boolean containsAttributeName(String attrName) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void writeValue(List<String> propertyNames, List<Object> values, Integer timeout, Integer retries) throws InterruptedException, AttributeNotDefinedException, SnmpException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Object reloadValue(String propertyName) throws AttributeNotDefinedException, InterruptedException, SnmpException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public MibTable getMibTable() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Oid getIndex(String propertyName) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
