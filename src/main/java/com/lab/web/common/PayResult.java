/*
 * Pulls "resultStatus" and "result" out of the pay SDK's raw map. A null map, or a missing key,
 * leaves the matching getter returning null.
 */
package com.lab.web.common;

import java.util.Map;

/**
 * The pay SDK's answer; resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
