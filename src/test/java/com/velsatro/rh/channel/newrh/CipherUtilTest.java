/*
 * Checks that CipherUtil.doCheck returns false for a signature made with a different key, a null
 * signature, a null key, and a key that is not a key encoding. It also checks that CipherUtil.main
 * prints a sign line and a check line reporting true, by capturing standard output.
 */
package com.velsatro.rh.channel.newrh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class CipherUtilTest {

    @Test
    public void doCheck_refusesMissingOrBadKeysAndForeignSignatures() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair(); // a stranger's key pair
        Signature signer = Signature.getInstance("SHA256WithRSA");
        // The signer uses a second freshly generated private key, so the public key from keys
        // never matches the signature.
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update("data".getBytes(StandardCharsets.UTF_8));
        // Base64 is not imported, so it resolves to the class of this package.
        String sign = Base64.encode(signer.sign());
        String key = Base64.encode(keys.getPublic().getEncoded());
        assertFalse(CipherUtil.doCheck("data", sign, key));
        assertFalse(CipherUtil.doCheck("data", null, key));
        assertFalse(CipherUtil.doCheck("data", sign, null));
        assertFalse(CipherUtil.doCheck("data", sign, Base64.encode("not a key".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void main_printsSignAndCheck() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Standard output is redirected into a buffer and restored in finally, so a throwing main
        // does not leave System.out captured for later tests.
        System.setOut(new PrintStream(out));
        try {
            CipherUtil.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("sign=\n") && out.toString().contains("check=true"));
    }
}
