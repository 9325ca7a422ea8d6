/*
 * Tests the static validators of ValidationHelper on fixed sample values: identity documents by
 * type, plate formatting and checking, password rules, email and phone number. Most checks pair an
 * accepted value with a near miss that differs in one place, so each assertion shows which part of
 * the input decides the result.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.norlanex.bsm.apparkbcncore.helper.ValidationHelper.EValidPasswordResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationHelperTest {

    @Test
    public void documentsCheckTheirControlCharacter() {
        assertTrue(ValidationHelper.isValidDocument("DNI_NIF", "12345678Z"));
        // The same digits with a different last letter are refused, so the letter is checked
        // against the number.
        assertFalse(ValidationHelper.isValidDocument("DNI_NIF", "12345678A"));
        assertTrue(ValidationHelper.isValidDNI_NIF_CIF("A58818501"));
        assertTrue(ValidationHelper.isValidDNI_NIF_CIF("a58818501")); // typed in lower case
        // Changing only the last character makes the CIF fail.
        assertFalse(ValidationHelper.isValidDNI_NIF_CIF("A58818502"));
        assertTrue(ValidationHelper.isValidDocument("NIE", "X1234567L"));
        // The NIE samples differ only in their first letter, so that letter is part of the check.
        assertFalse(ValidationHelper.isValidDocument("NIE", "W1234567L"));
        assertTrue(ValidationHelper.isValidDocument("Pasaporte", "AB1234567"));
        // One more digit makes the passport number too long.
        assertFalse(ValidationHelper.isValidDocument("Pasaporte", "AB12345678"));
    }

    @Test
    public void plateIsFormattedThenValidated() {
        // FormatPlate puts hyphens between the digit and letter groups, and spaces in the input
        // become hyphens the same way.
        assertEquals("1234-BCD", ValidationHelper.FormatPlate("1234BCD"));
        assertEquals("M-1234-AB", ValidationHelper.FormatPlate("M 1234 AB"));
        assertTrue(ValidationHelper.isValidPlate("1234-BCD", false));
        assertTrue(ValidationHelper.isValidPlate("M-1234-AB", false));
        assertFalse(ValidationHelper.isValidPlate("12-34", false));
        // The same "12-34" is refused with false and accepted with true, so that flag relaxes the
        // format check.
        assertTrue(ValidationHelper.isValidPlate("12-34", true));
    }

    @Test
    public void passwordLengthIsCheckedBeforeConfirmation() {
        // The length error is returned even though the confirmation also differs, so length is
        // checked first.
        assertEquals(EValidPasswordResult.eVPR_ERR_MinLength, ValidationHelper.isValidPassword("abc", "xyz"));
        // Four characters pass the length check, so the mismatch is what gets reported.
        assertEquals(EValidPasswordResult.eVPR_ERR_Verification, ValidationHelper.isValidPassword("abcd", "abce"));
        assertEquals(EValidPasswordResult.eVPR_Success, ValidationHelper.isValidPassword("abcd", "abcd"));
    }

    @Test
    public void contactDataNeedsFullMatches() {
        assertTrue(ValidationHelper.isValidEmail("user@example.com"));
        assertFalse(ValidationHelper.isValidEmail("  "));
        assertTrue(ValidationHelper.isValidPhoneNumber("+34", "612345678"));
        // Five digits are too few for a number with the +34 prefix.
        assertFalse(ValidationHelper.isValidPhoneNumber("+34", "61234"));
    }
}
