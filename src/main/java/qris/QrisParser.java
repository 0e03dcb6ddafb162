/*
 * Splits a QRIS string into tag-to-value fields, then picks the merchant, amount and account
 * values from the top level and from nested templates 26-51 and 62. Each nested template is parsed
 * in the same tag, length, value format. Any tag that is absent leaves its field null.
 */
package qris;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a QRIS (EMVCo merchant-presented) payload: a row of tag, two-digit length, value.
 */
public class QrisParser {

    public static class QrisData {
        public String merchantName, merchantCity, postalCode, countryCode, amount, acquirerBank, merchantPan;
        /** Point of initiation "12": the code carries its own amount. */
        public boolean isDynamic;
        /**
         * Package-private, and read only through getTransactionId.
         */
        String referenceLabel, billNumber;

        /** From the additional data (62): the reference label, else the bill number. */
        public String getTransactionId() {
            // Returns null when tag 62 is absent, or when it has neither sub-tag 05 nor sub-tag
            // 01.
            return referenceLabel != null ? referenceLabel : billNumber;
        }
    }

    /**
     * Reads a two-character tag at i, a two-digit length at i+2, then the value; "5802ID5905SHOPX"
     * gives {58=ID, 59=SHOPX}. A value that runs past the end stops parsing, a non-numeric length
     * throws NumberFormatException, and a repeated tag keeps its last value.
     */
    static Map<String, String> fields(String tlv) {
        Map<String, String> out = new LinkedHashMap<>();
        int i = 0;
        while (i + 4 <= tlv.length()) {
            int len = Integer.parseInt(tlv.substring(i + 2, i + 4));
            if (i + 4 + len > tlv.length()) break;
            out.put(tlv.substring(i, i + 2), tlv.substring(i + 4, i + 4 + len));
            i += 4 + len;
        }
        return out;
    }

    public static QrisData parse(String raw) {
        Map<String, String> top = fields(raw);
        QrisData data = new QrisData();
        data.isDynamic = "12".equals(top.get("01"));
        data.amount = top.get("54");
        data.countryCode = top.get("58");
        data.merchantName = top.get("59");
        data.merchantCity = top.get("60");
        data.postalCode = top.get("61");
        // the first merchant account template (26-51): acquirer's id, then the merchant PAN
        for (int tag = 26; tag <= 51 && data.acquirerBank == null; tag++) {
            String template = top.get(String.valueOf(tag));
            if (template == null) continue;
            Map<String, String> account = fields(template);
            data.acquirerBank = account.get("00");
            data.merchantPan = account.get("01");
        }
        if (top.containsKey("62")) {
            Map<String, String> extra = fields(top.get("62"));
            data.billNumber = extra.get("01");
            data.referenceLabel = extra.get("05");
        }
        return data;
    }
}
