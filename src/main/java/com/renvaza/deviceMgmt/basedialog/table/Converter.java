package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.BridgeId;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.utils.MauTypeConstants;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/**
 * Interface for to define converter e.g. for table rendering.
 * <p>
 * May also be used to convert values e.g. modified by an editor back to the original value type.
 * 
 * @param <V>
 *            the value type to be converted
 */
public interface Converter<V> {

    /** Simple converter for a port index represented as Number */
    public static class PortConverter extends AbstractPortConverter<Number> {
        public PortConverter(AgentModel agent) {
            super(agent);
        }

        public PortConverter(AbstractContainer container) {
            super(container);
        }

        /**
         * portNumber must not be null; the name comes from the agent's ifIndex converter.
         */
        public String convert(Number portNumber) {
            return getPortID(portNumber.intValue());
        }
    }

    /**
     * Simple converter for an port id of the form [Timeslice].[Net/CPUPort].[Module].[Port] represented
     * as byte[4] OCTETSTRING.<br>
     * The second byte of the byte array indicates the port-number of the port.
     * */
    public static class PortIdConverter extends AbstractPortConverter<OctetString> {
        public PortIdConverter(AgentModel agent) {
            super(agent);
        }

        public PortIdConverter(AbstractContainer container) {
            super(container);
        }

        public String convert(OctetString portid) {
            return getPortID(portid.getInts()[1]);
        }
    }

    /** Base class for implementing a converter which converted port indices into a UI port representation */
    static abstract class AbstractPortConverter<V> implements Converter<V> {

        /**
         * Only one of agent and containerAgent is set, depending on the constructor.
         */
        private AgentModel agent;
        private AbstractContainer containerAgent;

        public AbstractPortConverter(AgentModel agent) {
            this.agent = agent;
        }

        public AbstractPortConverter(AbstractContainer container) {
            this.containerAgent = container;
        }

        /** @return the agent used to convert ifIndex to userport. */
        private AgentModel getAgent() {
            // The container is asked on every call, so a later agent change in the container is
            // followed.
            if (containerAgent != null) {
                return containerAgent.getAgent();
            }
            if (agent != null) {
                return agent;
            }
            throw new IllegalStateException("Agent is not ascertainable");
        }

        /** @return the port name for the given port index <code>index</code>. */
        public String getPortID(int index) {
            return getAgent().getIfIndexConverter().getPortID(index);
        }
    }

    /**
     * Simple default converter which converts the given value via toString() to a display string.<br>
     * It also handles the case of a <code>null</code> value.
     * */
    public static class DefaultConverter<V> implements Converter<V> {

        /**
         * A null value gives an empty string.
         */
        public String convert(V value) throws InvalidValueException {
            return value == null ? "" : value.toString();
        }
    }

    /** Shared {@link ASCIIConverter} instance */
    public static final ASCIIConverter ASCII_CONVERTER = new ASCIIConverter();

    /** Shared {@link BridgeIdConverter} instance */
    public static final BridgeIdConverter BRIDGE_ID_CONVERTER = new BridgeIdConverter();

    /** Shared {@link BridgePriorityConverter} instance */
    public static final BridgePriorityConverter BRIDGE_PRIORITY_CONVERTER = new BridgePriorityConverter();

    /** Shared {@link BridgeMacConverter} instance */
    public static final BridgeMacConverter BRIDGE_MAC_CONVERTER = new BridgeMacConverter();

    /** Shared {@link ACDAddressConverter} instance */
    public static final ACDAddressConverter ACD_ADDRESS_CONVERTER = new ACDAddressConverter();

    /** Shared {@link TimeTicksConverter} instance */
    public static final TimeTicksConverter TIME_TICKS_CONVERTER = new TimeTicksConverter();

    /** Shared {@link SnmpTagConverter} instance */
    public static final SnmpTagConverter SNMP_TAG_CONVERTER = new SnmpTagConverter();

    /** {@link OctetStringConverter} instance using the hexadecimal format */
    public static final OctetStringConverter HEX_OCTETSTRING_CONVERTER = new OctetStringConverter(OctetStringConverter.Format.HEX);

    /** {@link OctetStringConverter} instance using the decimal format */
    public static final OctetStringConverter DEC_OCTETSTRING_CONVERTER = new OctetStringConverter(OctetStringConverter.Format.DECIMAL);

    /** Default Converter instance, which uses any values toString implementation */
    public static final DefaultConverter<Object> DEFAULT_CONVERTER = new DefaultConverter<Object>();

    /** Converter implementation for @see {@link MacAddress} */
    public static final ReflectToClassConverter<OctetString> MAC_ADDRESS_CONVERTER = new ReflectToClassConverter<OctetString>(MacAddress.class, "toFormattedString");

    /** Converter implementation for @see {@link PortList} */
    public static final ReflectToClassConverter<OctetString> PORTLIST_CONVERTER = new ReflectToClassConverter<OctetString>(PortList.class, "toString");

    /** Converter implementation for @see {@link TAddress} */
    public static final ReflectToClassConverter<OctetString> TADDRESS_CONVERTER = new ReflectToClassConverter<OctetString>(TAddress.class, "toString");

    /** Shared {@link Inet4CidrAddressConverter} instance */
    public static final Inet4CidrAddressConverter INET4_CIDR_ADDRESS_CONVERTER = new Inet4CidrAddressConverter();

    /** Shared {@link InetAddressConverter} instance not allowing <code>null</code> values */
    public static final InetAddressConverter INET_ADDRESS_CONVERTER = new InetAddressConverter();

    /** Shared {@link MauTypeConverter} instance */
    public static final MauTypeConverter MAU_TYPE_CONVERTER = new MauTypeConverter();

    /**
     * A general converter implementation that uses reflection to generate a target-type from the source
     * -type and invokes a method on the corresponding target-type instance to return a String value for
     * the call to {@link #convert(Object)}.
     * 
     * @param <V>
     *            the value type to be converted
     */
    public static class ReflectToClassConverter<V> implements Converter<V> {

        private Class<?> targetClazz;
        private Class<?>[] methodClasses;
        private Object[] methodArgs;
        private Method convertMethod;
        private boolean nullValueAllowed = false;

        /**
         * Constructor for this generic converter implementation, which uses reflection to translate an
         * object of type V into a target object specified by the given <code>targetClass</code> object.<br>
         * Afterwards it invokes a method on the target object instance specified by its
         * <code>methodToInvoke</code> and matching <code>args</code> method arguments to obtain a String
         * as result for the {@link #convert(Object)} method.
         * 
         * @param targetClass
         *            the target-class, the {@link #convert(Object)} method should invoke <code>methodToInvoke</code> on
         * @param methodToInvoke
         *            the name of the method to invoke on a target-object instance of type <code>targetClass</code>
         * @param args
         *            the method-arguments array corresponding to the chosen <code>targetClass</code> and
         *            <code>methodToInvoke</code> arguments
         */
        public ReflectToClassConverter(Class<?> targetClass, String methodToInvoke, Object... args) {
            targetClazz = targetClass;
            methodArgs = args;
            // Parameter types are the runtime classes of args, so getMethod only finds a method
            // declared with exactly those types; an int argument arrives boxed as Integer and does
            // not match an int parameter. A null argument throws NullPointerException.
            methodClasses = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                methodClasses[i] = args[i].getClass();
            }
            try {
                // The lookup happens once; a missing method fails at construction as
                // IllegalArgumentException, not later in convert.
                convertMethod = targetClazz.getMethod(methodToInvoke, methodClasses);
            } catch (Exception e) {
                throw new IllegalArgumentException("" + e);
            }
        }

        /**
         * Constructor for this generic converter implementation, which uses reflection to translate an
         * object of type V into a target object specified by the given <code>targetClass</code> object.<br>
         * Afterwards it invokes a method on the target object instance specified by its
         * <code>methodToInvoke</code> and matching <code>args</code> method arguments to obtain a String
         * as result for the {@link #convert(Object)} method. If the given parameter
         * <code>isNullValueAllowed</code> is true, it returns an empty String for a <code>null</code>
         * value to convert.
         * 
         * @param targetClass
         *            the target-class, the {@link #convert(Object)} method should invoke
         *            <code>methodToInvoke</code> on
         * @param methodToInvoke
         *            the name of the method to invoke on a target-object instance of type
         *            <code>targetClass</code>
         * @param isNullValueAllowed
         *            if a <code>null</code> value to convert is allowed or not
         * @param args
         *            the method-arguments array corresponding to the chosen <code>targetClass</code> and
         *            <code>methodToInvoke</code> arguments
         */
        public ReflectToClassConverter(Class<?> targetClass, String methodToInvoke, boolean isNullValueAllowed, Object... args) {
            this(targetClass, methodToInvoke, args);
            this.nullValueAllowed = isNullValueAllowed;
        }

        /**
         * {@inheritDoc} <br>
         * <br>
         * Uses reflection to translate an object of type V into a target object specified by this
         * converters target-object's class.<br>
         * Afterwards it invokes a method on the target object instance to obtain a String as result for
         * the method call.
         */
        public String convert(V value) throws InvalidValueException {
            if (value == null && this.nullValueAllowed) {
                return "";
            }

            try {
                // targetClazz needs a public constructor taking exactly the value's runtime class,
                // e.g. MacAddress(OctetString) for MAC_ADDRESS_CONVERTER; a subclass value does
                // not match it. A null value that is not allowed fails at getClass inside the try
                // and surfaces as InvalidValueException.
                Object result = targetClazz.getConstructor(value.getClass()).newInstance(value);
                return (String) convertMethod.invoke(result, methodArgs);
            } catch (Exception e) {
                throw new InvalidValueException(e);
            }
        }

        /**
         * Sets the rule whether a <code>null</code> value to convert, when invoking
         * {@link #convert(Object)} is allowed or not.
         * 
         * @param isNullValueAllowed
         *            the rule whether a <code>null</code> value to convert is allowed
         */
        public void setNullValueAllowed(boolean isNullValueAllowed) {
            this.nullValueAllowed = isNullValueAllowed;
        }
    }

    /** Converter implementation that converts {@link TimeTicks} values to their 10msec String representation */
    public static class TimeTicksConverter implements Converter<TimeTicks> {

        private TimeTicksConverter() {
        }

        public String convert(TimeTicks ticks) {
            // ticks must not be null.
            return ticks.interpreteAs10msecString();
        }
    }

    /** Converter implementation that converts {@link TimeTicks} values holding seconds to a date/time String */
    public static class TimeConverter implements Converter<TimeTicks> {
        private final static int dateStyle = DateFormat.MEDIUM;

        private final static int timeStyle = DateFormat.MEDIUM;

        private final static long EPOCHE1900 = 2208988800L;

        private final static long EPOCHE1970 = 2085978496L;

        public final static int OUTPUT_UTC_TIME = 1;

        public final static int OUTPUT_LOCAL_TIME = 2;

        private int outputFormat;

        private DateFormat df;

        /**
         * timeFormat must be OUTPUT_UTC_TIME or OUTPUT_LOCAL_TIME. The date format uses the
         * default component locale with medium date and time styles and is not thread-safe, so one
         * instance must not convert on several threads at once.
         */
        public TimeConverter(int timeFormat) {
            outputFormat = timeFormat;
            df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, JPanel.getDefaultLocale());
        }

        public String convert(TimeTicks timeticks) throws InvalidValueException {
            Date dt = null;

            // Set on every call, overriding any zone set through getDateFormat, so both output
            // modes print GMT.
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (outputFormat == TimeConverter.OUTPUT_UTC_TIME) {
                // With bit 31 set, the value is reduced by EPOCHE1900; otherwise EPOCHE1970 is
                // added. The result is in seconds and is scaled to milliseconds for Date. Example:
                // 2208988800 has bit 31 set and gives Date(0).
                if ((timeticks.longValue() & 2147483648l) > 0) {
                    dt = new Date((timeticks.longValue() - EPOCHE1900) * 1000l);
                } else {
                    dt = new Date((timeticks.longValue() + EPOCHE1970) * 1000l);
                }
            } else if (outputFormat == TimeConverter.OUTPUT_LOCAL_TIME) {
                // Local mode takes the value directly as seconds since 1970, without the bit test.
                dt = new Date(timeticks.longValue() * 1000l);
            }

            String result = df.format(dt);

            return result;
        }

        public DateFormat getDateFormat() {
            return df;
        }

        public int getOutputFormat() {
            return outputFormat;
        }
    }

    /** Converter implementation that converts {@link OctetString} values to a String with line breaks and tabs replaced by blanks */
    public static class SnmpTagConverter implements Converter<OctetString> {
        private final static String pattern = "[\r\n\t]";

        private final static String replacement = " ";

        /**
         * Each CR, LF or tab becomes one blank, so "a\r\nb" gives "a  b". in must not be null.
         */
        public String convert(OctetString in) throws InvalidValueException {
            return in.toString().replaceAll(pattern, replacement);
        }
    }

    /** Converter implementation that converts {@link OctetString} values to their ASCII String representation */
    public static class ASCIIConverter implements Converter<OctetString> {

        private ASCIIConverter() {
        }

        public String convert(OctetString octetstring) throws InvalidValueException {
            // null gives null here, not an empty string as in most other converters.
            return (octetstring != null) ? octetstring.toDisplayString() : null;
        }
    }

    /**
     * Converter implementation that converts {@link OctetString} values to one of the given Format
     * representations
     */
    public static class OctetStringConverter implements Converter<OctetString> {

        public static enum Format {
            HEX, DECIMAL
        };

        private int startPos;

        private int length;

        private Format format = Format.DECIMAL;

        /**
         * Without a format the output is decimal; length 0 means value.getLength() bytes.
         */
        public OctetStringConverter(int startPos, int length) {
            this.startPos = startPos;
            this.length = length;
        }

        public OctetStringConverter(int startPos, int length, Format format) {
            this(startPos, length);
            this.format = format;
        }

        public OctetStringConverter(Format format) {
            this(0, 0, format);
        }

        public String convert(OctetString value) throws InvalidValueException {
            if (value == null) {
                return "";
            }

            int len = ((length == 0) ? value.getLength() : length);

            try {
                switch (format) {
                case HEX:
                    return new OctetString(value.getBytes(startPos, len)).toHexString();
                case DECIMAL:
                    // BigInteger reads the bytes as big-endian two's complement: 01 00 gives
                    // "256", FF gives "-1".
                    return new BigInteger(value.getBytes(startPos, len)).toString();
                default:
                    return "";
                }
            } catch (IndexOutOfBoundsException indext) {
                throw new InvalidValueException(indext);
            }
        }
    }

    /** Converter implementation that converts {@link OctetString} values to their priority and MAC String representation */
    public static class BridgeIdConverter implements Converter<OctetString> {

        private BridgeIdConverter() {
        }

        public String convert(OctetString in) {
            // The output has the form "priority / mac".
            return BridgeId.parsePriorityFromBridgeId(in) + " / " + BridgeId.parseMacAddrFromBridgeId(in);
        }
    }

    /**
     * Converter implementation that converts {@link OctetString} values to their bridge priority String
     * representation
     */
    public static class BridgePriorityConverter implements Converter<OctetString> {

        private BridgePriorityConverter() {
        }

        public String convert(OctetString in) {
            return BridgeId.parsePriorityFromBridgeId(in);
        }
    }

    /** Converter implementation that converts {@link OctetString} values to their Mac String representation */
    public static class BridgeMacConverter implements Converter<OctetString> {

        private BridgeMacConverter() {
        }

        public String convert(OctetString in) {
            return BridgeId.parseMacAddrFromBridgeId(in);
        }
    }

    /** Converter implementation that converts {@link OctetString} values to their ACD String representation */
    public static class ACDAddressConverter implements Converter<OctetString> {

        private ACDAddressConverter() {
        }

        public String convert(OctetString in) throws InvalidValueException {
            try {
                // getByAddress accepts only 4 or 16 bytes; other lengths end as
                // InvalidValueException. in must not be null.
                return InetAddress.getByAddress(in.getBytes()).getHostAddress();
            } catch (UnknownHostException e) {
                throw new InvalidValueException(e);
            }
        }
    }

    /** Converter implementation that converts decimal integer values to a readable String representation */
    public static class DecimalConverter implements Converter<Integer> {
        private int factor;

        private NumberFormat df;

        /**
         * Default constructor, which creates a DecimalConverter instance to convert decimal integer
         * values to a normalized String-representation using the factor 100 for the conversion.<br>
         * The converted String value will have at least 1 integer digits, at least 1 fraction digits and
         * at most 1 fraction digits.
         */
        public DecimalConverter() {
            // Example: 1234 / 100 = 12.34, shown with one fraction digit as 12.3, using the
            // locale's decimal separator.
            this(100, 1, 1, 1);
        }

        public DecimalConverter(int factor, int minIntegerDigits, int minFractionDigits, int maxFractionDigits) {
            this.factor = factor;
            df = DecimalFormat.getNumberInstance(JPanel.getDefaultLocale());
            df.setMinimumIntegerDigits(minIntegerDigits);
            df.setMinimumFractionDigits(minFractionDigits);
            df.setMaximumFractionDigits(maxFractionDigits);
        }

        /**
         * Returns the formatted String value representation of <code>value</code>, using this converters
         * internal {@link NumberFormat} instance.<br>
         * The given <code>value</code> will be normalized by division with a factor, which was set at
         * creation of the converter instance before formatting it into a String-representation.
         * 
         * @param value
         *            the value to convert to its String-representation
         * @return the String representing the formatted <code>value</code>
         */
        private String getFormattedValue(Integer value) {
            // The cast to double keeps the fraction; int division would give 12 for 1234. value
            // must not be null.
            return df.format((double) value / factor);
        }

        /**
         * Getter for this formatters normalizing factor.
         * 
         * @return the factor used to normalize the values
         */
        public int getFactor() {
            return factor;
        }

        /**
         * Returns the internal NumberFormat instance this converter uses.
         * 
         * @return the converters NumberFormat instance
         */
        public NumberFormat getNumberFormat() {
            return df;
        }

        /**
         * {@inheritDoc}<br>
         * <br>
         * Uses {@link NumberFormat#format(double)} to format the given <code>value</code> after
         * normalizing it.
         */
        public String convert(Integer value) throws InvalidValueException {
            return getFormattedValue(value);
        }
    }

    /** Converter implementation that converts {@link Oid} used as {@link MauTypeConstants} values to a (hw) interface description */
    public static class MauTypeConverter implements Converter<Oid> {
        /**
         * The OID 0.1 marks a missing MAU and is shown as "-"; any other OID unknown to
         * MauTypeConstants throws InvalidValueException.
         */
        public final static Oid MAU_NOTAVAILABLE_OID = new Oid("0.1");

        private final static String MAU_NOTAVAILABLE = "-";

        private MauTypeConverter() {
        }

        public String convert(Oid oid) throws InvalidValueException {
            if (oid != null && oid.equals(MAU_NOTAVAILABLE_OID)) {
                return MAU_NOTAVAILABLE;
            }

            MauTypeConstants.MauType mauType = MauTypeConstants.getMauType(oid);
            if (mauType == null) {
                throw new InvalidValueException(new NotConvertableException("Unknown MauType"));
            }
            return mauType.toString();
        }
    }

    /**
     * Converter implementation that converts {@link OctetString} values to a substring of its String
     * representation
     */
    public static class SubStringConverter implements Converter<OctetString> {
        private String startToken;

        private String endToken;

        public SubStringConverter(String startToken, String endToken) {
            this.startToken = startToken;
            this.endToken = endToken;
        }

        /**
         * Returns the text between the first startToken and the first endToken; a null token means
         * the start or end of the text. Example: "a[b]c" with "[" and "]" gives "b".
         */
        public String convert(OctetString octetstring) throws InvalidValueException {
            String text = octetstring.toDisplayString();

            int start = (startToken == null ? 0 : (text.indexOf(startToken) + startToken.length()));
            int end = (endToken == null ? text.length() : (text.indexOf(endToken)));
            // A missing startToken gives start = length - 1, and a missing endToken gives end =
            // -1. Both cases throw InvalidValueException, as does an endToken found before the
            // startToken.
            if ((startToken != null && start < startToken.length()) || end < start) {
                throw new InvalidValueException();
            }
            return text.substring(start, end);
        }
    }

    /**
     * Converter implementation that converts {@link OctetString} values by the usage of regular
     * expression patterns
     */
    public static class PatternConverter implements Converter<OctetString> {
        private final Pattern[] pattern;

        private final String[][] patternAndReplacement;

        /**
         * Each row is {regex, replacement}. The first pattern that matches the whole text wins,
         * and its replacement may use groups: {"(\\d+)ms", "$1 ms"} turns "20ms" into "20 ms".
         */
        public PatternConverter(String[][] arrayOfPatternAndReplacementStrings) {
            pattern = new Pattern[arrayOfPatternAndReplacementStrings.length];
            for (int i = 0; i < arrayOfPatternAndReplacementStrings.length; i++) {
                pattern[i] = Pattern.compile(arrayOfPatternAndReplacementStrings[i][0]);
            }
            this.patternAndReplacement = arrayOfPatternAndReplacementStrings;
        }

        public String convert(OctetString octetstring) throws InvalidValueException {
            String in = octetstring.toString();
            int i;
            for (i = 0; i < pattern.length; i++) {
                Matcher m = pattern[i].matcher(in);
                if (m.matches()) {
                    in = m.replaceAll(patternAndReplacement[i][1]);
                    break;
                }
            }

            // i reaches pattern.length only when no pattern matched, since a match breaks out
            // first.
            if (i == pattern.length) {
                throw new InvalidValueException();
            }

            return in;
        }
    }

    /**
     * Converter implementation that converts {@link Integer} flag values to generate a String
     * representation out of the types set within the flag
     */
    public static class BitCodedConverter implements Converter<Number> {

        private String[] mappedStrings;

        /**
         * mappedStrings[0] is shown for value 0 and mappedStrings[i] for bit i - 1; {"none", "A",
         * "B", "C"} with 5 gives "A * C".
         */
        public BitCodedConverter(String[] mappedStrings) {
            this.mappedStrings = mappedStrings;
        }

        public String convert(Number in) throws InvalidValueException {
            StringBuilder str = new StringBuilder();

            if (in != null) {
                // in must be an Integer; any other Number type throws ClassCastException.
                List<String> result = getMatchedStrings(((Integer) in).longValue());

                for (String s : result) {
                    if (str.length() == 0) {
                        str.append(s);
                    } else {
                        str.append(" * ").append(s);
                    }
                }

                return str.toString();
            } else {
                return "";
            }
        }

        /** Collects the mapped strings of all set bits; bit 0 maps to index 1. */
        private List<String> getMatchedStrings(long in) {
            List<String> conv = new ArrayList<String>();

            // value 0 maps to the first string
            if (in == 0) {
                conv.add(mappedStrings[0]);
            } else {
                long cmp = 0x01;
                for (int i = 1; i < mappedStrings.length; i++) {
                    String str = mappedStrings[i];

                    // Empty strings hide their bit, and bits beyond mappedStrings.length - 2 are
                    // ignored.
                    if (str.length() > 0 && (in & cmp) != 0) {
                        conv.add(str);
                    }

                    // shift for next string
                    cmp <<= 1;
                }
            }

            return conv;
        }
    }

    /**
     * Converter implementation that converts {@link OctetString} flag values to generate a String
     * representation out of the types set within the flag
     */
    public static class BITSConverter implements Converter<OctetString> {

        private String[] mappedStrings;

        /**
         * Set bit i shows mappedStrings[i], and the names are joined with ", "; null gives "". A
         * set bit without a string throws InvalidValueException.
         */
        public BITSConverter(String[] mappedStrings) {
            this.mappedStrings = mappedStrings;
        }

        public String convert(OctetString in) throws InvalidValueException {
            StringBuilder str = new StringBuilder();

            if (in != null) {
                BitSet bitset = in.toBitSet();
                for (int i = bitset.nextSetBit(0); i >= 0; i = bitset.nextSetBit(i + 1)) {

                    if (i >= mappedStrings.length) {
                        throw new InvalidValueException(new IllegalArgumentException("No mapping defined for Bit: " + Integer.toString(i)));
                    }

                    if (str.length() == 0) {
                        str.append(mappedStrings[i]);
                    } else {
                        str.append(", ").append(mappedStrings[i]);
                    }
                }
            }

            return str.toString();
        }
    }

    /** Converter implementation that converts {@link InetAddress} to a String representation */
    public static class InetAddressConverter implements Converter<InetAddress> {

        private boolean nullValueAllowed = false;

        /**
         * The shared INET_ADDRESS_CONVERTER comes from here and rejects null: the
         * NullPointerException inside the try becomes InvalidValueException.
         */
        private InetAddressConverter() {
        };

        public InetAddressConverter(boolean nullValueAllowed) {
            this.nullValueAllowed = nullValueAllowed;
        }

        public String convert(InetAddress inetAddress) throws InvalidValueException {
            if (inetAddress == null && nullValueAllowed) {
                return "";
            }

            try {
                return inetAddress.getHostAddress();
            } catch (Exception e) {
                throw new InvalidValueException();
            }
        }
    }

    /**
     * Converter implementation that generates a String representation from an {@link OctetString} Cidr
     * address
     */
    public static class Inet4CidrAddressConverter implements Converter<OctetString> {

        private Inet4CidrAddressConverter() {
        }

        public String convert(OctetString value) throws InvalidValueException {
            // No CIDR parsing is done; value must not be null.
            return value.toDisplayString();
        }
    }

    /** Converter implementation to explicit define a value to String mapping for a target-string representation. */
    public static class MapConverter<V> implements Converter<V> {

        private List<Entry<V, String>> valueList = new ArrayList<Entry<V, String>>();

        private boolean showOriginalValue;

        /**
         * Values without an entry convert to null.
         */
        public MapConverter(List<Entry<V, String>> valueList) {
            this(valueList, false);
        }

        /**
         * Starts empty, so every value converts to null until add is called.
         */
        public MapConverter() {
            super();
        }

        /**
         * The single-pair form shows value.toString() for any other value.
         */
        public MapConverter(V value, String display) {
            this.showOriginalValue = true;
            add(new Entry<V, String>(value, display));
        }

        public MapConverter(List<Entry<V, String>> valueList, boolean showOriginalValue) {
            // Stores the given list itself, so add also changes the caller's list.
            this.valueList = valueList;
            this.showOriginalValue = showOriginalValue;
        }

        public void add(Entry<V, String> value) {
            valueList.add(value);
        }

        public String convert(V value) throws InvalidValueException {

            String displayValue = null;
            // There is no break, so with duplicate values the last matching entry wins. An entry
            // with a null value throws NullPointerException.
            for (Entry<V, String> entry : valueList) {
                if (entry.getValue().equals(value)) {
                    displayValue = entry.getDisplayValue();
                }
            }

            if (showOriginalValue && displayValue == null) {
                return value.toString();
            }

            return displayValue;
        }
    }

    /**
     * Converts the generic value type V to its appropriate String representation.<br>
     * <br>
     * For example, for the port index representation by Number, use the
     * "{@link PortConverter#convert(Number)}"-method of a {@link PortConverter}-instance.<br>
     * Furthermore, you can use a converters result type as a generic string converter.
     * 
     * @param value
     *            the value to convert to a String representation
     * @return the String representation of the <code>value</code>
     * @throws InvalidValueException
     *             if the value cannot be converted
     */
    public String convert(V value) throws InvalidValueException;
}
