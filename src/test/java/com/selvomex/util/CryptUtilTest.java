/*
 * Tests that text encoded by CryptUtil decodes back with the default key or with a key named from
 * a properties key file, and that a named key gives other cipher text than the default. They also
 * check that cookie values encoded the same way are decoded by cookie name from a request, and
 * that the digest helpers give lowercase hex.
 */
package com.selvomex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CryptUtilTest {

    private static final String KEYS = "src/test/resources/seed-keys.properties";
    private static final String TEXT = "\ud64d\uae38\ub3d9 800101-1234567";

    @Test
    public void seedWithTheDefaultKeyComesBack() {
        String encoded = CryptUtil.encode(TEXT);

        assertNotEquals(TEXT, encoded);
        assertEquals(TEXT, CryptUtil.decode(encoded));
    }

    @Test
    public void seedWithAGivenKeyComesBackOnlyWithThatKey() {
        String encoded = CryptUtil.encode(TEXT, KEYS, "OTHER");

        assertNotEquals(CryptUtil.encode(TEXT), encoded);
        assertEquals(TEXT, CryptUtil.decode(encoded, KEYS, "OTHER"));
        // Decoding with the wrong key may either throw IllegalArgumentException or give other
        // text; both pass, and only getting the original text back fails.
        try {
            assertNotEquals(TEXT, CryptUtil.decode(encoded));
        } catch (IllegalArgumentException wrongKey) {
        }
    }

    @Test
    public void cookieValueIsDecoded() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Each cookie is decoded with the key it was encoded with: "id" with the default key, "no"
        // with the "OTHER" key from KEYS.
        request.setCookies(new Cookie("id", CryptUtil.encode("kim")), new Cookie("no", CryptUtil.encode("77", KEYS, "OTHER")));

        assertEquals("kim", CryptUtil.decode(request, "id"));
        assertEquals("77", CryptUtil.decode(request, "no", KEYS, "OTHER"));
    }

    @Test
    public void digestsAreHex() throws Exception {
        // 128 hex digits are 64 bytes, a 512-bit digest; the 32-digit value pins hexDigest to a
        // 128-bit digest, both in lowercase.
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", CryptUtil.sha512("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptUtil.hexDigest("abc"));
    }
}
