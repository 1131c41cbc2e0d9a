package com.lib.feedback.result;

/**
 * Answer to a feedback submit.
 */
public class SubmitResult extends BaseResult {

    public SubmitResult(String body) {
        super(body);
    }
}
