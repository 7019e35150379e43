package com.velnetor.neteaselib.rp.alipay;

/**
 * Reads the status of a third-party pay result string of the form
 * {@code resultStatus={9000};memo={...};result={...}}: 9000 paid, 8000 waiting, anything else failed.
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            String prefix = "resultStatus={";
            if (part.startsWith(prefix) && part.endsWith("}")) {
                resultStatus = part.substring(prefix.length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
