package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void blankWhitespaceAndUrlDecoding() {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isBlank(" a "));
        assertEquals("user@mail.es", StringUtils.removeWhitespace(" user @mail .es\n"));
        assertEquals("\u20ac/h", StringUtils.urlDecode("%E2%82%AC%2Fh"));
    }
}
