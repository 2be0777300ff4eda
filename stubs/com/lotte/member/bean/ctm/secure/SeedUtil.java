package com.lotte.member.bean.ctm.secure;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in for the outside SEED library that can't be had. The key file is a properties file,
 * one line "sid = 32 hex digits" (a 128-bit key) per sid; UTF-8 text is encrypted with the SEED
 * block cipher (PKCS#7 padding) and the cipher text is given as Base64.
 */
public class SeedUtil {

    private final byte[] key;

    public SeedUtil(String file_path, String sid) {
        Properties keys = new Properties();
        try (InputStream in = new FileInputStream(file_path)) {
            keys.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("SEED key file can not be read: " + file_path, e);
        }
        String hex = keys.getProperty(sid);
        if (hex == null) {
            throw new IllegalArgumentException("SEED key of sid " + sid + " is not in " + file_path);
        }
        try {
            key = Hex.decodeHex(hex.trim().toCharArray());
        } catch (DecoderException e) {
            throw new IllegalArgumentException("SEED key of sid " + sid + " is not hex", e);
        }
        if (key.length != 16) {
            throw new IllegalArgumentException("SEED key of sid " + sid + " is not 128 bits");
        }
    }

    public String getSeedEncData(String data) {
        return Base64.encodeBase64String(seed(true, data.getBytes(StandardCharsets.UTF_8)));
    }

    public String getSeedDecData(String data) {
        return new String(seed(false, Base64.decodeBase64(data)), StandardCharsets.UTF_8);
    }

    private byte[] seed(boolean encrypt, byte[] input) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
        cipher.init(encrypt, new KeyParameter(key));
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        try {
            length += cipher.doFinal(output, length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException("SEED data can not be decrypted with this key", e);
        }
        return Arrays.copyOf(output, length);
    }
}
