package com.renvaza.deviceMgmt.basedialog.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ValueOutOfRangeException;

import java.util.Properties;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The conversion and range rules of the text field formats the dialogs edit their values with.
 */
class TextFieldFormatTest {

    @BeforeAll
    static void loadMib() throws Exception {
        Properties p = new Properties();
        p.setProperty("ignoreMultipleDefinitions", "true");
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                TextFieldFormatTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
    }

    /**
     * Returns the cause of the refusal, so a test can tell a range error from a conversion error.
     */
    private static Throwable rejected(TextFieldFormat<?> format, String input) {
        JTextField field = new JTextField();
        format.init(field);
        field.setText(input);
        return assertThrows(Editor.InvalidValueException.class, () -> format.getValue(field)).getCause();
    }

    /** a MIB object's editor (as RecordContainer builds it) keeps to the object's range */
    @Test
    void mibFormatChecksTheRange() throws Exception {
        // The object's range, and so the field's width and the accepted values, come from the
        // loaded MIB.
        TextFieldFormat.MIBFormat format = new TextFieldFormat.MIBFormat("hmAgentSwitchAddressAgingTimeout");
        JTextField field = new JTextField();
        format.init(field);
        // as wide as the largest value, and digits only
        assertEquals(8, field.getColumns());
        // Text with a non-digit is refused as a whole, which leaves the field empty.
        field.setText("12a");
        assertEquals("", field.getText());
        // A leading zero is read as decimal: "010" is 10.
        field.setText("010");
        assertEquals(10, format.getValue(field));
        field.setText("1000000");
        assertEquals(1000000, format.getValue(field));

        // Each input lies just outside the accepted ends, 10 and 1000000.
        for (String input : new String[] { "9", "1000001" }) {
            Throwable cause = rejected(format, input);
            // the cause BaseDialogUtilities reports as "out of range" with the range
            assertInstanceOf(ValueOutOfRangeException.class, cause);
            assertTrue(((ValueOutOfRangeException) cause).getRange().hasRanges());
        }
        // Empty text fails as a conversion, not as a range check.
        assertInstanceOf(NotConvertableException.class, rejected(format, ""));
        // an address must be given
        TextFieldFormat.MIBFormat address = new TextFieldFormat.MIBFormat("hmAgentRadiusServerAddress");
        // An empty field is refused.
        assertThrows(Editor.InvalidValueException.class, () -> address.getValue(new JTextField()));
    }

    /** a decimal editor (e.g. IOModulePanel's refresh interval) shows the value divided by its factor */
    @Test
    void decimalFormatScalesByTheFactor() throws Exception {
        // Factor 1000 with two fraction digits: 1500 reads back unchanged.
        TextFieldFormat.DecimalFormat format = new TextFieldFormat.DecimalFormat(1000, 1, 0, 2);
        JTextField field = new JTextField();
        format.setValue(field, 1500);
        assertEquals(1500, format.getValue(field));
        // 1234 / 1000 = 1.234, cut to 1.23, times 1000 gives 1230.
        format.setValue(field, 1234);
        // two fraction digits: the typed value keeps them only
        assertEquals(1230, format.getValue(field));

        assertInstanceOf(NotConvertableException.class, rejected(format, "x"));
    }

    /** SoftwarePanel's versions, cut out of one text; a device without a backup version has no "BAK" */
    @Test
    void subStringFormatCutsBetweenTheTokens() throws Exception {
        JTextField field = new JTextField();
        // The text between the tokens keeps the trailing space before "BAK"; the start token
        // itself is left out.
        new TextFieldFormat.SubStringFormat("RAM: ", "BAK").setValue(field, new OctetString("RAM: 09.0.02 BAK: 09.0.01"));
        assertEquals("09.0.02 ", field.getText());
        // With no end token in the text, setValue refuses the value.
        assertThrows(Editor.InvalidValueException.class,
                () -> new TextFieldFormat.SubStringFormat("RAM: ", "BAK").setValue(field, new OctetString("RAM: 09.0.02")));
    }
}
