// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: kinds of password rule.
package com.cyvotia.authentication.model.validation;

/** What a {@link PasswordRule} checks; its numeric value is the limit. */
public enum PasswordRuleId {
    MinimumLength,
    Complexity_MinimumDigits,
    Complexity_MinimumSpecialChars,
    Complexity_MinimumUpperCase,
    Complexity_MinimumLowerCase,
    MaximumConsecutiveIdentical
}
