// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: one rule of the password policy.
package com.cyvotia.authentication.model.validation;

/**
 * One rule of the password policy that {@code App.fetchPasswordPolicyConfiguration} returns and
 * that sign-up and elevation enforce.
 */
public class PasswordRule {
    private final PasswordRuleId ruleId;
    private final int numericValue;

    public PasswordRule(PasswordRuleId ruleId, int numericValue) {
        this.ruleId = ruleId;
        this.numericValue = numericValue;
    }

    public PasswordRuleId getRuleId() {
        return ruleId;
    }

    public int getNumericValue() {
        return numericValue;
    }

    /** Whether the password keeps this rule; a null password keeps none. */
    public boolean isValid(String password) {
        if (password == null) {
            return false;
        }
        switch (ruleId) {
            case MinimumLength:
                return password.length() >= numericValue;
            case Complexity_MinimumDigits:
                return count(password, CharKind.DIGIT) >= numericValue;
            case Complexity_MinimumSpecialChars:
                return count(password, CharKind.SPECIAL) >= numericValue;
            case Complexity_MinimumUpperCase:
                return count(password, CharKind.UPPER) >= numericValue;
            case Complexity_MinimumLowerCase:
                return count(password, CharKind.LOWER) >= numericValue;
            case MaximumConsecutiveIdentical:
                return longestRun(password) <= numericValue;
            default:
                return true;
        }
    }

    private enum CharKind { DIGIT, SPECIAL, UPPER, LOWER }

    private static int count(String password, CharKind kind) {
        int n = 0;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            boolean match;
            switch (kind) {
                case DIGIT:
                    match = Character.isDigit(c);
                    break;
                case UPPER:
                    match = Character.isUpperCase(c);
                    break;
                case LOWER:
                    match = Character.isLowerCase(c);
                    break;
                default:
                    match = !Character.isLetterOrDigit(c) && !Character.isWhitespace(c);
                    break;
            }
            if (match) {
                n++;
            }
        }
        return n;
    }

    private static int longestRun(String password) {
        int longest = 0;
        int run = 0;
        for (int i = 0; i < password.length(); i++) {
            run = (i > 0 && password.charAt(i) == password.charAt(i - 1)) ? run + 1 : 1;
            longest = Math.max(longest, run);
        }
        return longest;
    }

    @Override
    public String toString() {
        return ruleId + "=" + numericValue;
    }
}
