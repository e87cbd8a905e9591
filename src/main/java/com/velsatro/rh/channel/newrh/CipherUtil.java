/*
 * Checks an RSA signature with SHA256withRSA. doCheck Base64-decodes an X.509-encoded public key
 * and a signature, then verifies the signature over the UTF-8 bytes of the content. main runs one
 * sample check and prints the decoded signature and the result.
 */
package com.velsatro.rh.channel.newrh;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class CipherUtil {
    // RSA验签名检查
    public static boolean doCheck(String content, String sign, String publicKey)
    {
        // Starts false, so an early exit or a swallowed checked exception reports the signature as
        // invalid.
        boolean bool = false;
        // A null signature or key gives false before any crypto call. A null content is not
        // checked here and fails later with a NullPointerException at getBytes.
        if (sign == null) {
            return bool;
        }
        if (publicKey == null) {
            return bool;
        }
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key must be Base64 of an X.509 SubjectPublicKeyInfo structure. generatePublic
            // rejects other encodings with a checked exception, and that exception ends up as a
            // false result.
            byte[] encodedKey = com.huawei.hms.support.log.common.Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");

            signature.initVerify(pubKey);
            // The digest is taken over the UTF-8 bytes, so the signer must have signed exactly
            // these bytes; the same text in another charset gives a different digest and
            // verification returns false.
            signature.update( content.getBytes(StandardCharsets.UTF_8) );

            byte[] bsign = com.huawei.hms.support.log.common.Base64.decode(sign);
            bool = signature.verify( bsign );
        }
        catch (RuntimeException e)
        {
            // Unchecked exceptions, such as a NullPointerException from null content, reach the
            // caller instead of becoming false.
            throw e;
        }
        catch (Exception e)
        {
            // Checked failures leave bool false: unknown algorithm, bad key spec, invalid key or a
            // malformed signature.
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Decodes the sample content and signature strings before passing them in, and leaves the key
     * string as it is.
     */
    public static void main(String[] args)
    {
        String content = "eyJhdXRvUmVuZXdpbmciOmZhbHNlLCJvcmRlcklkIjoiMjAyMTA1MjExMDU1NDU2MDk0OWRjOWYwODEuMTAyMjM1ODE1IiwicGFja2FnZU5hbWUiOiJjb20uZmMuc25ibGQuaHVhd2VpIiwiYXBwbGljYXRpb25JZCI6MTAyMjM1ODE1LCJraW5kIjowLCJwcm9kdWN0SWQiOiIxNjIxODI0OTQyMTY3IiwicHJvZHVjdE5hbWUiOiLlhYPlrp0iLCJwdXJjaGFzZVRpbWUiOjE2MjE1NjU3NzIwMDAsInB1cmNoYXNlVGltZU1pbGxpcyI6MTYyMTU2NTc3MjAwMCwicHVyY2hhc2VTdGF0ZSI6MCwiZGV2ZWxvcGVyUGF5bG9hZCI6IjIwMjEwNTIxMTA1NTQyNTgzMTI4NyIsInB1cmNoYXNlVG9rZW4iOiIwMDAwMDE3OThjZGExNjY0NGRhMGFjOTZjM2ExZmI4OGE3MmZmYWI0NjYzNzEzODM3ZWY3N2RkOTg2ZTcwYzdkZjQ4NDExNTRjY2MxYTkxNng0MzRlLjEuMTAyMjM1ODE1IiwiY29uc3VtcHRpb25TdGF0ZSI6MCwiY29uZmlybWVkIjowLCJjdXJyZW5jeSI6IkNOWSIsInByaWNlIjoxLCJjb3VudHJ5IjoiQ04iLCJwYXlPcmRlcklkIjoiQThlZmU4ZjllZTljOThmYWMxOTFhOTJhMWM5NGM0MTUiLCJwYXlUeXBlIjoiNCIsInNka0NoYW5uZWwiOiIxIn0=";
        String sign = "WXYwSTRLcEdVTkdGaWozcnFGQWFNU0hGNC9hay84ZXo1cUh4Q1FpaVFLbnhoNENQd1dLTTc0eFZNT2Q2K2ozMExTR3lINmNJb0NxU2VtZS9MVk40a25iOEJnU3hTZWxXanEzSXF1eVV1c0pxd2JYS1Y0NEpvay9WaEJnbnhraTJnOGh3YnNCSCtlOXBTRWE3cVhTb0hNQVAzdEhTUG1TWVUwVlhzUWZMTzVrdG90bEdjSVE3RHRLcUQ3TmFxTGEzVE5rZXVTUWZHb2JuenNFQ3crckluUHlISkNocmVqUGlPa3dZY1JLTVlqbWloYjAvODNMWXh4UDAxUG9EMTlpYXNOSmQydzg4ZGJQZHdrR21ZOUJrZFA2QTd4WDJLRG05aHZTdlRoRFJRNmpLdkErbGVSazFrUmFwU3RsZHJGaDJrTnc1Q2pHbmNIc2NQd0EwM01rMDNFWE41UjFKUE56QVdNUGVyWks1TVJ0ZzlORDdqUWszaXhpOW5wdTZHNXplU29vY0I2R09zekh0TmdHZWZrZUduNFU4WkVjMEtSUTZ5enpnV2RaR2ZJamNhYzVZNC9LWTF5R2dVaDNlbDNsM2xCVExPUmVvRFZoRlJWRzRGMWI3SjFVUnBuYWJjMldKbis4ekE2NndBQW50ajhMQ0wzMnRLckdCenY2Zi81QTA=";
        String key = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAvrPOhFuL8slI3s+uo3xeIB9rA+PXacpOkmQdxRXLx1d8rqKRmGlAZKC3A4aNe1phJD1YTS/22Otv8vJcgB9ZcVJKc8J0srrhHcnc81ai1kYUt73pLjGUCmWa2WfYpbjycxbnsrV+BxwdrA9Yo6S/78FSXXSqqoJgdS+3mbDRZjTENp/gMxR8w1ukxYV1viNdpn2QiHBmPZFD+/QhSJ1Vt5bEg7Zzb2xl9EDtjuQdIvUP46xgy48sLnrcWMdXeU4NGlfjFpeTFSzvsRiQMqzOk7z+kmmdLWNFfZ+sZyuDNT0ciXgYTGtScGMu91oXalfTjPBvLmCkMrUNQkTlj8ME+Oic3QCUNX5pr92gDm8ELsNAwAWgw8m+sYhcXzFeE8ouD+VaPBB3AagrlgGJfh4ehmGtqXzWlpQTKeN21iCTtjD/EkIVaAgLvQlkaUWY6JtrGm437DTehr19NIJogHIxrt1FW+c1N+JNUNOm9CiMmrdDyrdMg0JRCRCHczT27uMbAgMBAAE=";

        boolean check = doCheck(
                Base64.decode(content),
                Base64.decode(sign),
                key);
        System.out.println("sign=\n" + Base64.decode(sign));
        System.out.println("check=" + check);
    }
}
