/*
 * Moves typed values between a Swing JTextField and the program. init sets up the field's width
 * and sometimes its document, setValue shows a value as text, and getValue reads the text back or
 * throws Editor.InvalidValueException. Most nested formats extend AbstractTextFieldFormat, whose
 * empty init and throwing getValue let display-only formats implement just setValue. Showing a
 * value is mostly left to Converter instances, while reading goes through OctetString, MacAddress,
 * Inet4CidrAddress, InetAddress or the MIB Syntax. Call init before setValue, because where init
 * calls setDocument the new document starts empty and any text set earlier is lost.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.components.textEditor.FixedLengthPlainDocument;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.ip.Inet4CidrAddress;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.ValueOutOfRangeException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/************************************************************************
 * Beschreibung: Das Interface TextFieldFormat muss von allen implementiert werden, die
 * FormattedTextFields nutzen. So kann das Setzen und Auslesen von TextFields zum Zwischenspeichern objektorientiert 
 * durchgeführt werden.  
 ************************************************************************/


public interface TextFieldFormat<V> 
{
  /**
   * Shared instance; interface fields are implicitly static and final, and this format keeps no
   * per-field state, so one instance can serve many fields.
   */
  public static BridgeIdFormat BRIDGE_ID_FORMAT =  new BridgeIdFormat();
  /**
   * Shared unsigned integer format with 20 columns; it keeps no per-field state.
   */
  public static IntegerFormat INTEGER_FORMAT =  new IntegerFormat(20);

  /**
   * Configures a field once, before any value is set or read.
   */
  public abstract void init(JTextField textField);

  /**
   * Parses the field's current text into a value, throwing Editor.InvalidValueException when the
   * text cannot be converted.
   */
  public abstract V getValue(JTextField textField) throws Editor.InvalidValueException;

  /**
   * Renders the value as text into the field.
   */
  public abstract void setValue(JTextField textField, V value) throws Editor.InvalidValueException;

  //Klasse zur Zwischenspeicherung und zum Setzen der Daten im Feld für Strings 
  public static class ASCIIFormat extends AbstractTextFieldFormat<OctetString>
  {

    /**
     * Minimum byte length of the returned OctetString; shorter input is padded with zero bytes,
     * longer input is returned unchanged and never truncated.
     */
    private int fixedReturnLength;

    public ASCIIFormat(int fixedReturnLength)
    {
      this.fixedReturnLength = fixedReturnLength;
    }
    @Override
    public OctetString getValue(JTextField textField) throws Editor.InvalidValueException
    {
      OctetString retString = new OctetString(textField.getText());
      // Example: fixedReturnLength 8 and text "abc" with a reported length of 3 give len 5, so
      // five zero bytes are appended for a total of 8; a length of 10 gives a negative len and no
      // padding.
      int len = fixedReturnLength - retString.getLength();
      if (len > 0)
      {
        byte octets[] = new byte[len];
        retString = retString.concat(new OctetString(octets));
      }
      return retString;
    }

    public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException
    {
      Converter<OctetString> converter = Converter.ASCII_CONVERTER;
      textField.setText(converter.convert(value));
    }
  }

  /**
   * Shows interface indexes as port IDs by using the agent's ifIndex converter; each subclass only
   * decides how to get the ifIndex out of its value.
   */
  public static abstract class AbstractPortFormat<V> extends AbstractTextFieldFormat<V>
  {
    public void init(JTextField textField)
    {
      textField.setColumns(8);
    }
    /**
     * Each constructor sets one of these two fields; getAgent resolves which one applies.
     */
    private AgentModel _agent;
    private AbstractContainer _container;

    public AbstractPortFormat(AgentModel agent)
    {
      _agent = agent;
    }

    public AbstractPortFormat(AbstractContainer container)
    {
      _container = container;
    }

    /**
     * The container is checked first and asked on every call, so a change of agent in the
     * container is picked up; if both fields are null, for example because a constructor got null,
     * the lookup fails with IllegalStateException.
     */
    private AgentModel getAgent()
    {
      if (_container != null)
      {
        return _container.getAgent();
      }
      else if (_agent != null)
      {
        return _agent;
      }
      else
      {
        throw new IllegalStateException("Agent is not ascertainable");
      }

    }

    protected String getPortID(int ifIndex)
    {
      return getAgent().getIfIndexConverter().getPortID(ifIndex);
    }
  }

  /**
   * Base for formats that can only display: init does nothing and reading is unsupported unless a
   * subclass overrides getValue.
   */
  public static abstract class AbstractTextFieldFormat<V> implements TextFieldFormat<V>
  {

    public void init(JTextField textField)
    {
      //nothing to do
    }

    public V getValue(JTextField textField) throws Editor.InvalidValueException
    {
      throw new UnsupportedOperationException("Not supported yet.");
    }
  }

  // setzt die zu den gesetzten Bits passenden Strings, getrennt durch " * ", auf das Feld
  public static class BitCodedFormat extends AbstractTextFieldFormat<Number>
  {

    /**
     * Index 0 holds the label for the value zero; index i, for i of 1 or more, labels bit i-1,
     * counting from the least significant bit.
     */
    private String mappedStrings[];
    int columns;

    public BitCodedFormat(String mappedStrings[], int columns)
    {
      this.mappedStrings = mappedStrings;
      this.columns = columns;
    }

    public void init(JTextField textField)
    {
      textField.setColumns(columns);
    }

    public void setValue(JTextField textField, Number value) throws Editor.InvalidValueException
    {
      StringBuffer sb = new StringBuffer();
      if (value != null)
      {
        // The value must really be an Integer, because the cast fails for other Number types; a
        // null value leaves the field unchanged.
        Vector<String> matchedStrings = getMatchedStrings(((Integer) value).longValue());
        Enumeration strings = matchedStrings.elements();
        while (strings.hasMoreElements())
        {
          String string = (String) strings.nextElement();
          // The separator goes only between labels, so a single match shows with no " * ".
          if (sb.length() == 0)
          {
            sb.append(string);
          }
          else
          {
            sb.append(" * ").append(string);
          }
        }
        // If no mapped bit is set, the field is cleared to an empty string.
        textField.setText(sb.toString());
      }
    }

      /**
		 * Loops through all bits and adds the mapped string of every set bit.
		 * A value of 0 yields the first mapped string.
		 *
		 * @param value
		 * @return the matched strings
		 */
		private Vector<String> getMatchedStrings(long value)
      {
        // Example: mappedStrings {"none","A","","C"} and value 5 (binary 101): at i=1 mask 1
        // matches "A", at i=2 mask 2 is skipped because the label is empty, at i=3 mask 4 matches
        // "C", giving "A * C"; set bits above the last index are ignored.
        Vector<String> matchedStrings = new Vector<String>();
        try
        {
          if (value == 0)
          {
            matchedStrings.add(mappedStrings[0]);
          }
          else
          {

            long mask = 1;
            for (int i = 1; i < mappedStrings.length; i++)
            {
              String mappedString = mappedStrings[i];
              if (mappedString.length() > 0)
              {
                if ((value & mask) != 0)
                {
                  matchedStrings.add(mappedString);
                }
              }
              // The mask shifts even for empty labels, so every index keeps its own bit position.
              mask = mask << 1;
            }
          }
          return matchedStrings;
        }
        catch (Exception e)
        {
          throw new Editor.InvalidValueException(e);
        }
      }


    }
	
    /**
     * Display-only bridge ID with 16 columns; getValue is inherited and unsupported.
     */
    public static class BridgeIdFormat extends AbstractTextFieldFormat<OctetString>
  {
    public void init(JTextField textField)
    {
      textField.setColumns(16);
    }

    public void setValue(JTextField textField, OctetString value) 
    {
      Converter<OctetString> converter = Converter.BRIDGE_ID_CONVERTER;
      textField.setText(converter.convert(value));
    }
  }
	
  /**
   * Display-only bridge MAC with 12 columns.
   */
  public static class BridgeMacFormat extends AbstractTextFieldFormat<OctetString>
  {
    public void init(JTextField textField)
    {
      textField.setColumns(12);
    }

    public void setValue(JTextField textField, OctetString value) 
    {
      Converter<OctetString> converter = Converter.BRIDGE_MAC_CONVERTER;
      textField.setText(converter.convert(value));
    }
  }
	
  /**
   * Display-only bridge priority with 5 columns.
   */
  public static class BridgePriorityFormat extends AbstractTextFieldFormat<OctetString>
    {
      public void init(JTextField textField)
      {
        textField.setColumns(5);
      }

      public void setValue(JTextField textField, OctetString value)
      {
        Converter<OctetString> converter = Converter.BRIDGE_PRIORITY_CONVERTER;
        textField.setText(converter.convert(value));
      }
    }
	
  /**
   * Editable decimal field whose value is kept as a scaled integer; the converter supplies both
   * the display format and the scale factor.
   */
  public static class DecimalFormat implements TextFieldFormat<Integer>
  {
    private Converter.DecimalConverter converter;

    public DecimalFormat()
    {
     this.converter = new Converter.DecimalConverter();
    }

    public DecimalFormat(int integers, int fractions, int min, int max)
    {
      converter = new Converter.DecimalConverter(integers, fractions, min, max);
    }
	
	//setzet die Value auf das Feld und formatiert gleich mit
    public void setValue(JTextField textField, Integer value) throws Editor.InvalidValueException
    {
      textField.setText(converter.convert(value));
    }

    public void init(JTextField textField)
    {
      //nothing
    }

	// wandelt den Wert mit dem Faktor des Converters in einen Integer um (z.B. 18.05 -> 1805)
    public Integer getValue(JTextField textField) throws Editor.InvalidValueException
    {
      String input = textField.getText();
      try
      {
        // NumberFormat.parse reads from the start of the text and may ignore trailing characters,
        // so "12abc" parses as 12; only empty text or text with no parsable start throws
        // ParseException.
        Number number = converter.getNumberFormat().parse(input);
        // Math.round guards against products like x.xx * 100 landing just below the intended
        // integer in double arithmetic, where a plain int cast would drop one unit.
        return new Integer((int) Math.round(number.doubleValue() * converter.getFactor()));
      }
      catch (ParseException e)
      {
        // The NotConvertableException has a null message and carries only the rejected input.
        throw new Editor.InvalidValueException(new NotConvertableException(null, input));
      }
    }
  }

  /**
   * Accepts either an IPv4 address with netmask or one of the exclusion strings, which are let
   * through word for word.
   */
  public static class Inet4CidrAddressFormat extends AbstractTextFieldFormat<OctetString>
  {
    /**
     * The List constructor keeps the caller's list itself, so later changes to that list change
     * which inputs are accepted.
     */
    private List<String> exclusions = new ArrayList<String>();

    public Inet4CidrAddressFormat()
    {
    }

    public Inet4CidrAddressFormat(String... exclusions)
    {
      for (int i = 0; i < exclusions.length; i++)
      {
        this.exclusions.add(exclusions[i]);
      }
    }

    public Inet4CidrAddressFormat(List<String> exclusions)
    {
      this.exclusions = exclusions;
    }

    public OctetString getValue(JTextField textField) throws Editor.InvalidValueException
    {
      String input = textField.getText();
      // Matching uses equals, so it is exact and case-sensitive; an excluded word is returned as
      // the raw bytes of its text, not in CIDR encoding.
      if (exclusions.contains(input))
      {
        return new OctetString(input);
      }
      else if (!Inet4CidrAddress.isValidAddressWithNetmask(input))
      {
        String msg;
        // With exactly one exclusion the singular message is used; with none the plural message is
        // used with an empty list.
        if (exclusions.size() == 1)
        {
           msg = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressSingular"), input, exclusions.get(0));
        }
        else
        {
          StringBuilder exclusionsStr = new StringBuilder();
          // Joins names naturally: for {"a","b","c"}, i=0 appends ", ", i=1 equals size-2 and
          // appends " & ", i=2 appends nothing, giving "a, b & c"; two entries give "a & b".
          for (int i=0; i<exclusions.size(); i++)
          {
            exclusionsStr.append(exclusions.get(i));
            if (i < exclusions.size()-2)
              exclusionsStr.append(", ");
            else if (i == exclusions.size()-2)
              exclusionsStr.append(" & ");
          }
           msg = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddressPlural"), input, exclusionsStr);
        }
        throw new Editor.InvalidValueException(new NotConvertableException(msg, input));
      }
      else
      {
        // Only input that passed the netmask check reaches the Inet4CidrAddress conversion.
        return new Inet4CidrAddress(input).toOctetString();
      }
    }

    public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException
    {
      textField.setText(Converter.INET4_CIDR_ADDRESS_CONVERTER.convert(value));
    }
  }

  /**
   * Reads host text with InetAddress.getByName, so both literal addresses and host names are
   * accepted, and names may trigger a blocking lookup.
   */
  public static class InetAddress2Format extends AbstractTextFieldFormat<OctetString>
  {
    public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException
    {
      textField.setText(Converter.ACD_ADDRESS_CONVERTER.convert(value));
    }

    public OctetString getValue(JTextField textField) throws Editor.InvalidValueException
    {
      try
      {
        InetAddress address = java.net.InetAddress.getByName(textField.getText());
        // The result holds 4 bytes for an IPv4 address and 16 for IPv6.
        return new OctetString(address.getAddress());
      }
      catch (UnknownHostException ex)
      {
        throw new Editor.InvalidValueException(ex);
      }
    }
  }

  public static class InetAddressFormat extends AbstractTextFieldFormat<InetAddress>
  {
    /**
     * Passed to the converter on display, so this decides how a null address is shown.
     */
    private boolean nullValueAllowed = false;
    /**
     * Returned for empty input instead of parsing; defaults to InetAddressUtility.NULL_ADDRESS and
     * may be null if a constructor sets it so.
     */
    private InetAddress returnValue = InetAddressUtility.NULL_ADDRESS;
    public InetAddressFormat(boolean aNullValueAllowed)
    {
      nullValueAllowed = aNullValueAllowed;
    }

    public InetAddressFormat(boolean aNullValueAllowed, InetAddress aReturnValue)
    {
      this( aNullValueAllowed);
      returnValue = aReturnValue;
    }

    public void setValue(JTextField textField, InetAddress value) throws Editor.InvalidValueException
    {
      // A fresh converter is built on every call so that it uses the current nullValueAllowed.
      Converter.InetAddressConverter converter = new Converter.InetAddressConverter(nullValueAllowed);
      textField.setText(converter.convert(value));
    }

    public InetAddress getValue(JTextField textField) throws Editor.InvalidValueException
    {
      String inputText = textField.getText();
      InetAddress address;
      try
      {
        // Empty text is not validated; only non-empty text goes through getFromHostAddress, and a
        // failure there becomes a localized message naming the input.
        if (inputText.length() == 0)
        {
          address = returnValue;
        }
        else
        {
          address = InetAddressUtility.getFromHostAddress(inputText);
        }
      }
      catch (UnknownHostException ex)
      {
        String errorMessage = MessageFormat.format(BaseDialogUtilities.getString("error.invalidAddress"), inputText);
        throw new Editor.InvalidValueException(new NotConvertableException(errorMessage, inputText));
      }
      return address;
    }
  }

  public static class IntegerFormat extends AbstractTextFieldFormat<Integer>
  {

    private int columns = 20;
    private boolean signed = false;
    /**
     * No member of this class changes this flag, so a null value always clears the field.
     */
    private boolean nullValueAllowed = true;

    public IntegerFormat(int columns)
    {
      this.columns = columns;
    }

    public IntegerFormat(int columns, boolean signed)
    {
      this.columns = columns;
      this.signed = signed;
    }

    /**
     * Installs a new IntegerDocument carrying the signed flag, which replaces any earlier document
     * and its text.
     */
    public void init(JTextField textField)
    {
      textField.setColumns(columns);
      IntegerDocument document = new IntegerDocument();
      document.setSigned(signed);
      textField.setDocument(document);
    }

    public void setValue(JTextField textField, Integer value) throws Editor.InvalidValueException
    {
      if (value == null && nullValueAllowed)
      {
        textField.setText("");
      }
      else
      {
        textField.setText(value.toString());
      }
    }

    public Integer getValue(JTextField textField) throws Editor.InvalidValueException
    {
      try
      {
        // Empty text and numbers outside the int range both raise NumberFormatException, so a
        // field cleared by setValue(null) cannot be read back.
        return Integer.parseInt(textField.getText());
      }
      catch (NumberFormatException e)
      {
        throw new Editor.InvalidValueException(e);
      }
    }
  }


  /**
   * Plain document that rejects any insert that would push its length past the limit.
   */
  public static final class LengthRestrictedDocument extends PlainDocument
  {

    private final int limit;

    public LengthRestrictedDocument(int limit)
    {
      this.limit = limit;
    }

    /**
     * Inserts the given text only if the resulting document length
     * does not exceed the limit.
     *
     * @param offs
     * @param str
     * @param a
     * @throws BadLocationException
     */
    public void insertString(int offs,
            String str,
            AttributeSet a)
            throws BadLocationException
    {
      if (str == null)
      {
        return;
      }

      // The whole insert is dropped rather than cut down: with limit 5 and length 3, inserting
      // "abc" (total 6) does nothing, while "ab" (total 5) is accepted.
      if (this.getLength() + str.length() <= limit)
      {
        super.insertString(offs, str, a);
      }
    }
  }

  /**
   * Format driven by a MIB Syntax: the syntax chooses the converter for display, parses the input
   * and decides the field's width and document in init.
   */
  public static class MIBFormat implements TextFieldFormat<Object>
  {
    private Syntax syntax;
    private Converter<Object> converter;
    /**
     * Null means init derives the width from the syntax.
     */
    private Integer columns = null;

    public MIBFormat(String attributeName, MibEnum mibEnum)
    {
      // The attribute must have an enum syntax, or construction fails with
      // IllegalArgumentException; the given MibEnum is then set on that syntax.
      syntax = Mib.getMib().getObjectType(attributeName).getSyntax();
      if (!syntax.isEnum())
      {
        throw new IllegalArgumentException("Given attribute is not a MibEnum: " + attributeName);
      }
      syntax.setEnum(mibEnum);
      // The converter is fetched after setEnum so that it is chosen from the syntax with the new
      // enum set.
      converter = (Converter<Object>) EditorUtilities.getSyntaxConverter(syntax);
    }

    public MIBFormat(Syntax syntax)
    {
      this.syntax = syntax;
      converter = (Converter<Object>) EditorUtilities.getSyntaxConverter(syntax);
    }

    public MIBFormat(String attributeName)
    {
      this(Mib.getMib().getObjectType(attributeName).getSyntax());
    }

    public MIBFormat(String attributeName, Integer columns)
    {
      this(attributeName);
      this.columns = columns;
    }

    public Object getValue(JTextField textField) throws Editor.InvalidValueException
    {
      try
      {
        String input = textField.getText();
        // Empty text is rejected up front only for address syntaxes; other syntaxes hand empty
        // text to convertValue2Asn1Class.
        if (syntax.isInetAddress() && input.length() == 0)
        {
          throw new Editor.InvalidValueException();
        }
        return syntax.convertValue2Asn1Class(textField.getText());
      }
      catch (ValueOutOfRangeException e)
      {
        throw new Editor.InvalidValueException(e);
      }
      catch (NotConvertableException e)
      {
        throw new Editor.InvalidValueException(e);
      }
    }

    public void setValue(JTextField textField, Object value) throws Editor.InvalidValueException
    {
      textField.setText(converter.convert(value));
    }

    // Spaltenanzahl fuer numerische Typen aus dem Maximalwert, sonst null
    private Integer getMaxTextFieldLength(Syntax syntax)
    {
      // Example: an integer syntax with max 65535 gives "65535", 5 characters, plus 1 for 6
      // columns; without a known max it falls back to 10; enums and non-numeric syntaxes return
      // null, which keeps the field's width.
      Ranges size = syntax.getSize(true);
      Long max = null;
      if (size != null)
      {
        max = size.getMax();
      }
      if (!syntax.isEnum() && (syntax.isInteger() || syntax.isCounter() || syntax.isGauge()))
      {
        if (max != null)
        {
          return max.toString().length() + 1;
        }
        return 10;
      }
      return null;
    }

    public void init(JTextField textField)
    {
      if (columns != null)
      {
        textField.setColumns(columns);
      }
      else
      {
        Integer maxTextFieldLength = getMaxTextFieldLength(syntax);
        if (maxTextFieldLength != null)
        {
          textField.setColumns(maxTextFieldLength);
        }
      }
      // Each setDocument replaces the one before, so if several branches apply the last wins; the
      // gauge check, unlike the integer branch, does not exclude enums.
      if (syntax.isGauge())
      {
        IntegerDocument document = new IntegerDocument();
        document.setSigned(false);
        textField.setDocument(document);
      }
      else if (!syntax.isEnum() && (syntax.isInteger() || syntax.isCounter()))
      {
        textField.setDocument(new IntegerDocument());
      }
      if (syntax.isOctetString())
      {
        Ranges size = syntax.getSize(true);
        if (size != null)
        {
          List rangeList = size.getUnmodifiableRangeList();
          // Length is limited only for a single size range with an upper bound, so SIZE(0..32)
          // allows 32 characters, while several ranges leave input unlimited.
          if (rangeList.size() == 1)
          {
            Long upperValue = ((Ranges.Range) rangeList.get(0)).getUpperValue();
            if (upperValue != null)
            {
              textField.setDocument(new FixedLengthPlainDocument(upperValue.intValue()));
            }
          }
        }
      }
    }
  }

  public static class MacAddressFormat extends AbstractTextFieldFormat<OctetString>
  {
    private boolean nullValueAllowed = false;
    public MacAddressFormat(boolean aNullValueAllowed)
    {
      nullValueAllowed = aNullValueAllowed;
    }
    
    public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException
    {
      // Shows the value through a ReflectToClassConverter set up with MacAddress and the method
      // name toFormattedString, using this format's null-value flag.
      Converter.ReflectToClassConverter<OctetString> converter = new Converter.ReflectToClassConverter<OctetString>(MacAddress.class, "toFormattedString");
      converter.setNullValueAllowed(nullValueAllowed);
      textField.setText(converter.convert(value));
    }

    public OctetString getValue(JTextField textField) throws Editor.InvalidValueException
    {
      try
      {
        MacAddress address = new MacAddress(textField.getText());
        return address.toOctetString();
      }
      catch (Exception e)
      {
        // Any parse failure becomes an InvalidValueException without a cause, so the original
        // reason is not passed on.
        throw new Editor.InvalidValueException();
      }
    }
  }

  /**
   * Display uses the length and pattern converter, but getValue takes the raw text bytes and does
   * not undo that formatting.
   */
  public static class OctetStringFormat extends AbstractTextFieldFormat<OctetString>
  {

    private Converter<OctetString> converter;

    public OctetStringFormat(int length, int pattern)
    {
      converter = new Converter.OctetStringConverter(length, pattern);
    }

    public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException
    {
      textField.setText(converter.convert(value));
    }

    public OctetString getValue(JTextField textField) throws Editor.InvalidValueException
    {
      return new OctetString(textField.getText());
    }
  }
//String auf Feld setzen
  public static class OctetStringPatternFormat extends AbstractTextFieldFormat<OctetString>
    {
      private Converter<OctetString> converter;

      public OctetStringPatternFormat(String[][] pattern)
      {
        converter = new Converter.PatternConverter(pattern);
      }

      public OctetString getValue(JTextField textField) throws Editor.InvalidValueException
      {
          // Input runs through the same pattern converter used for display before being wrapped
          // again as an OctetString.
          String converted = converter.convert(new OctetString(textField.getText()));
          return new OctetString(converted);
      }

      public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException
      {
        textField.setText(converter.convert(value));
      }
    }


  /**
   * The value's intValue is used directly as the ifIndex for the lookup.
   */
  public static class PortFormat extends AbstractTextFieldFormat.AbstractPortFormat<Number>
  {
    public PortFormat(AgentModel agent)
    {
      super(agent);
    }

    public PortFormat(AbstractContainer container)
    {
      super(container);
    }

    public void setValue(JTextField textField, Number value)
    {
      textField.setText(getPortID(value.intValue()));
    }
  }

  public static class PortIdFormat extends AbstractTextFieldFormat.AbstractPortFormat<OctetString>
    {
      public PortIdFormat(AgentModel agent)
      {
        super(agent);
      }

      public PortIdFormat(AbstractContainer container)
      {
        super(container);
      }

      public void setValue(JTextField textField, OctetString value)
      {
        OctetString octetString = value;
        // The ifIndex is the second int of the value, so the value must yield at least two ints.
        int ifIndex = octetString.getInts()[1];
        textField.setText(getPortID(ifIndex));
      }
    }

  /**
   * Display-only; the start and end strings are passed straight to the SubStringConverter.
   */
  public static class SubStringFormat extends AbstractTextFieldFormat<OctetString>
  {
    private Converter<OctetString> converter;

    public SubStringFormat(String start, String end)
    {
      converter = new Converter.SubStringConverter(start, end);
    }

    public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException
    {
      textField.setText(converter.convert(value));
    }
  }
	
	
	/**
	 * Editable time field: the converter's DateFormat renders the value and also parses input
	 * back.
	 */
	public static class TimeFormat implements TextFieldFormat<TimeTicks>
  {
    private Converter.TimeConverter converter;

    public TimeFormat(int format)
    {
      converter = new Converter.TimeConverter(format);
    }

    public void init(JTextField textField)
    {
      //nothing to do
    }

    public TimeTicks getValue(JTextField textField) throws Editor.InvalidValueException
    {
      TimeTicks ticks = new TimeTicks();
      try
      {
        DateFormat dateFormat = converter.getDateFormat();
        // Parsing in GMT keeps the result independent of the local time zone; for example, text
        // meaning one minute past the epoch gives 60000 ms, stored as 60.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Integer division drops the milliseconds, so the value passed to TimeTicks is whole
        // seconds since the epoch.
        ticks = new TimeTicks(dateFormat.parse(textField.getText()).getTime() / 1000);
        return ticks;
      }
      catch (ParseException e)
      {
        throw new Editor.InvalidValueException(e);
      }
    }

    public void setValue(JTextField textField, TimeTicks value) throws Editor.InvalidValueException
    {
      textField.setText(converter.convert(value));
    }
  }

  /**
   * Display-only TimeTicks field with 16 columns, shown through the shared TIME_TICKS_CONVERTER.
   */
  public static class TimeTicksFormat extends AbstractTextFieldFormat<TimeTicks>
  {

    public void init(JTextField textField)
    {
      textField.setColumns(16);
    }

    public void setValue(JTextField textField, TimeTicks value)
    {
      Converter<TimeTicks> converter = Converter.TIME_TICKS_CONVERTER;
      textField.setText(converter.convert(value));
    }
  }
}
